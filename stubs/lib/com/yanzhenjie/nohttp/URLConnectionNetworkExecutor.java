// Stands in for NoHttp's URLConnectionNetworkExecutor (com.yanzhenjie.nohttp), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;

/**
 * Network layer on HttpURLConnection. GET sends the parameters in the query string; POST sends
 * them as a url-encoded form, or as a multipart form (with the File parts) when the request asks
 * for one or holds a file.
 */
public class URLConnectionNetworkExecutor {

    /**
     * Here the executor runs the whole exchange and returns a finished Response that never throws;
     * in NoHttp itself the executor's execute takes the request, only opens and sends the
     * connection, and hands back a Network object, while reading and parsing the answer happen
     * elsewhere in the library.
     */
    public <T> Response<T> execute(Request<T> request, int connectTimeout, int readTimeout) {
        if (request.isCanceled()) {
            return new Response<>(-1, null, new CancellationException("Request canceled"));
        }
        HttpURLConnection connection = null;
        try {
            RequestMethod method = request.getRequestMethod();
            String url = request.url();
            if (!method.allowBody()) {
                String query = formBody(request);
                if (!query.isEmpty()) {
                    url += (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) + query;
                }
            }
            Logger.d(method + " " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            request.setConnection(connection);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(method.name());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            if (method.allowBody()) {
                byte[] body;
                String contentType;
                if (request.isMultipartFormEnable()) {
                    String boundary = "----NoHttpFormBoundary" + UUID.randomUUID().toString().replace("-", "");
                    body = multipartBody(request, boundary);
                    contentType = "multipart/form-data; boundary=" + boundary;
                } else {
                    body = formBody(request).getBytes(StandardCharsets.UTF_8);
                    contentType = "application/x-www-form-urlencoded; charset=utf-8";
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = readAll(in);
            T result = request.parseResponse(bytes, connection.getContentType());
            Logger.d(code + " " + url);
            return new Response<>(code, result, null);
        } catch (UnknownHostException e) {
            Logger.e("Unknown host: " + request.url(), e);
            return new Response<>(-1, null, new UnKnownHostError("Unknown host: " + e.getMessage(), e));
        } catch (Exception e) {
            Logger.e("Request failed: " + request.url(), e);
            Exception exception = request.isCanceled() ? new CancellationException("Request canceled") : e;
            return new Response<>(-1, null, exception);
        } finally {
            request.setConnection(null);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String formBody(Request<?> request) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : request.getParams()) {
            if (e.getValue() instanceof File) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] multipartBody(Request<?> request, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : request.getParams()) {
            String name = e.getKey().replace("\"", "%22");
            write(out, "--" + boundary + "\r\n");
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(out, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                        + file.getName().replace("\"", "%22") + "\"\r\n");
                write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
            } else {
                write(out, "Content-Disposition: form-data; name=\"" + name + "\"\r\n");
                write(out, "Content-Type: text/plain; charset=utf-8\r\n\r\n");
                write(out, String.valueOf(e.getValue()));
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
