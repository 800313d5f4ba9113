package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One call to a route: its parameters, merged from the query string, an urlencoded form body and
 * multipart text fields (UTF-8), and its multipart file parts. For an upload's inner call the
 * parameters are the fields of the json part's "param", plus "imageUrls" (one value per stored
 * file), and the file parts are the stored files.
 */
public final class Req {

    /** A multipart file part; url is set once the upload service has stored it. */
    public static final class FilePart {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;
        public String url;

        FilePart(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    private final StandInServer server;
    private final String host;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, FilePart> files = new LinkedHashMap<>();
    private JsonObject param;

    private Req(StandInServer server, String method, String path, String host) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.host = host;
    }

    /** First value of the parameter, or null. */
    public String get(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String get(String name, String def) {
        String value = get(name);
        return value == null ? def : value;
    }

    /** The parameter as an int; def when absent or not a number. */
    public int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** Every value of a repeated parameter (or the elements of a json array in "param"). */
    public List<String> all(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.emptyList() : Collections.unmodifiableList(values);
    }

    public Map<String, List<String>> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The file part of that name, or null. */
    public FilePart file(String name) {
        return files.get(name);
    }

    public Collection<FilePart> files() {
        return Collections.unmodifiableCollection(files.values());
    }

    /**
     * For a record's picture field: the URL of the stored file part (e.g. "pic") when one was
     * sent, else the parameter as sent (an earlier URL; the app sends a local path only together
     * with the file).
     */
    public String fileUrlOr(String part, String paramName) {
        FilePart file = files.get(part);
        return file != null && file.url != null ? file.url : get(paramName, "");
    }

    /** The json part's "param" object in an upload's inner call (null in other calls). */
    public JsonObject param() {
        return param;
    }

    public Store store() {
        return server.store();
    }

    /** Absolute URL of a path on this server, as the client reached it. */
    public String url(String path) {
        return "http://" + host + path;
    }

    /** The request an upload passes to its inner route. */
    Req inner(String innerPath, JsonObject param, List<String> imageUrls) {
        Req req = new Req(server, method, innerPath, host);
        req.param = param;
        for (Map.Entry<String, JsonElement> e : param.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonArray()) {
                List<String> values = req.values(e.getKey());
                for (JsonElement item : v.getAsJsonArray()) {
                    values.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
            } else if (v.isJsonPrimitive()) {
                req.values(e.getKey()).add(v.getAsString());
            } else if (v.isJsonObject()) {
                req.values(e.getKey()).add(v.toString());
            }
        }
        req.values("imageUrls").addAll(imageUrls);
        req.files.putAll(files);
        return req;
    }

    private List<String> values(String name) {
        return params.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static Req parse(StandInServer server, HttpExchange ex, byte[] body) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + server.port();
        }
        Req req = new Req(server, ex.getRequestMethod(), ex.getRequestURI().getPath(), host);
        req.addUrlEncoded(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            req.addMultipart(body, type);
        } else if (body.length > 0 && (type == null || type.toLowerCase().contains("urlencoded"))) {
            req.addUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    private void addUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values(URLDecoder.decode(name, StandardCharsets.UTF_8)).add(URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    private void addMultipart(byte[] body, String contentType) throws IOException {
        Matcher b = BOUNDARY.matcher(contentType);
        if (!b.find()) {
            throw new IOException("multipart without boundary");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break;
            }
            int headersStart = pos + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int end = indexOf(body, nextDelimiter, Math.max(headersEnd, headersStart));
            if (headersEnd < 0 || end < 0) {
                throw new IOException("malformed multipart body");
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            addPart(headers, Arrays.copyOfRange(body, headersEnd + 4, end));
            pos = end + 2;
        }
    }

    private void addPart(String headers, byte[] data) {
        String disposition = "";
        String partType = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            if (key.equalsIgnoreCase("Content-Disposition")) {
                disposition = line.substring(colon + 1);
            } else if (key.equalsIgnoreCase("Content-Type")) {
                partType = line.substring(colon + 1).trim();
            }
        }
        Matcher name = NAME.matcher(disposition);
        if (!name.find()) {
            return;
        }
        Matcher fileName = FILE_NAME.matcher(disposition);
        if (fileName.find()) {
            files.put(name.group(1), new FilePart(name.group(1), new File(fileName.group(1)).getName(), partType, data));
        } else {
            Charset charset = StandardCharsets.UTF_8;
            Matcher c = partType == null ? null : CHARSET.matcher(partType);
            if (c != null && c.find() && Charset.isSupported(c.group(1))) {
                charset = Charset.forName(c.group(1));
            }
            values(name.group(1)).add(new String(data, charset));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
