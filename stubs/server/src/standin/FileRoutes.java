package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The image server's upload service and the plain files: uploaded files are served under
 * /files/NAME, and any other GET path that no route claims is looked up under the www directory
 * beside the data directory (news pages, APK downloads, seed pictures).
 */
final class FileRoutes {

    static final String UPLOAD = "/ImageServer/rest/upload/uploadFile";

    private static int fileCount;

    private FileRoutes() {
    }

    static void register(StandInServer s) {
        s.route(UPLOAD, req -> upload(s, req));
    }

    /**
     * Multipart: a "json" part {"url": inner path under /NetVideo, "param": {...}} and any file
     * parts. Stores the files, calls the inner route with param's fields plus "imageUrls" and the
     * stored files, and answers {"ret":0,"content":{"imageUrls":[...],"platformRet":"<inner answer>"}}.
     */
    private static String upload(StandInServer s, Req req) throws Exception {
        String jsonText = req.get("json");
        if (jsonText == null) {
            return Json.text(Json.obj("ret", -1, "msg", "json part missing"));
        }
        JsonObject json = JsonParser.parseString(jsonText).getAsJsonObject();
        JsonElement param = json.get("param");
        String innerPath = "/NetVideo" + Store.str(json, "url");
        StandInServer.Handler inner = s.handler(innerPath);
        if (inner == null) {
            System.err.println("stand-in server: no route for upload target " + innerPath);
            return Json.text(Json.obj("ret", -1, "msg", "no route for " + innerPath));
        }
        List<String> urls = new ArrayList<>();
        for (Req.FilePart part : req.files()) {
            part.url = req.url("/files/" + save(s, part));
            urls.add(part.url);
        }
        JsonObject params = param != null && param.isJsonObject() ? param.getAsJsonObject() : new JsonObject();
        String answer = inner.handle(req.inner(innerPath, params, urls));
        JsonArray imageUrls = new JsonArray();
        urls.forEach(imageUrls::add);
        return Json.ok(Json.obj("imageUrls", imageUrls, "platformRet", answer == null ? "" : answer));
    }

    private static String save(StandInServer s, Req.FilePart part) throws IOException {
        String name = (++fileCount) + "-" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(s.filesDir, name).toPath(), part.data);
        return name;
    }

    /** The file a GET of the path serves, or null. */
    static File staticFile(StandInServer s, String path) throws IOException {
        File root = path.startsWith("/files/") ? s.filesDir : s.wwwDir;
        File file = new File(root, path.startsWith("/files/") ? path.substring("/files/".length()) : path);
        String rootPath = root.getCanonicalPath() + File.separator;
        return file.isFile() && file.getCanonicalPath().startsWith(rootPath) ? file : null;
    }

    static String contentType(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".html") || name.endsWith(".htm")) {
            return StandInServer.HTML;
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (name.endsWith(".json")) {
            return StandInServer.JSON;
        }
        return "application/octet-stream";
    }
}
