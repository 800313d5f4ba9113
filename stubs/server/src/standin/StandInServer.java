package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the /NetVideo platform, the /ImageServer upload service and
 * the static pages and downloads). It keeps its data in memory, seeded at every start from the
 * JSON files of the data directory (system property {@code standin.data}, default
 * {@code stubs/server/data}), and answers each path through the route an area class registered.
 * Requests are handled one at a time, so routes need no locking.
 */
public final class StandInServer {

    /** Answers one call; returns the body text (JSON unless the route says otherwise). */
    public interface Handler {
        String handle(Req req) throws Exception;
    }

    static final String JSON = "application/json;charset=UTF-8";
    static final String HTML = "text/html;charset=UTF-8";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> contentTypes = new HashMap<>();
    final File wwwDir;
    final File filesDir;
    private boolean verbose;

    /** Every area's routes, in one place. Add one line per area class. */
    private void registerAreas() {
        FileRoutes.register(this);
        LoginRoutes.register(this);
        AlarmRoutes.register(this);
        SourceRoutes.register(this);
        StaffRoutes.register(this);
        InspectionRoutes.register(this);
        DailyRoutes.register(this);
        CompanyRoutes.register(this);
        MineRoutes.register(this);
        HomeRoutes.register(this);
    }

    private StandInServer(int port) throws IOException {
        File dataDir = new File(System.getProperty("standin.data", "stubs/server/data"));
        store = Store.load(dataDir);
        wwwDir = new File(dataDir.getAbsoluteFile().getParentFile(), "www");
        filesDir = Files.createTempDirectory("standin-files").toFile();
        registerAreas();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newSingleThreadExecutor();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with a fresh store on the port (0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        File[] files = filesDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        filesDir.delete();
    }

    /** Registers the JSON answer of an exact path (any method). A path belongs to one route. */
    public void route(String path, Handler handler) {
        route(path, JSON, handler);
    }

    public void route(String path, String contentType, Handler handler) {
        if (routes.containsKey(path)) {
            throw new IllegalStateException("route registered twice: " + path);
        }
        routes.put(path, handler);
        contentTypes.put(path, contentType);
    }

    Handler handler(String path) {
        return routes.get(path);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Handler handler = routes.get(path);
            if (handler != null) {
                Req req = Req.parse(this, ex, body);
                String text = handler.handle(req);
                // Seed data may write its URLs as http://{host}/...: they get the host the client used.
                text = text == null ? "" : text.replace("http://{host}/", req.url("/"));
                send(ex, 200, contentTypes.get(path), text.getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = FileRoutes.staticFile(this, path);
            if (file != null && "GET".equals(ex.getRequestMethod())) {
                send(ex, 200, FileRoutes.contentType(file), Files.readAllBytes(file.toPath()));
                return;
            }
            code = 404;
            System.err.println("stand-in server: no route for " + ex.getRequestMethod() + " " + path);
            send(ex, 404, "text/plain;charset=UTF-8", ("no route for " + path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            code = 500;
            System.err.println("stand-in server: " + path + " failed");
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
            }
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** java standin.StandInServer PORT: runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        server.verbose = true;
        System.out.println("Stand-in server listening on port " + server.port()
                + " (data: " + new File(System.getProperty("standin.data", "stubs/server/data")).getAbsolutePath() + ")");
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (address instanceof Inet4Address) {
                    System.out.println("  http://" + address.getHostAddress() + ":" + server.port() + "/");
                }
            }
        }
    }
}
