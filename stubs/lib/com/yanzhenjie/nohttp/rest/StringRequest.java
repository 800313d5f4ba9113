// Stands in for NoHttp's StringRequest (com.yanzhenjie.nohttp.rest), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A request whose answer is read as text, in the charset the server names (UTF-8 when it names
 * none).
 */
public class StringRequest extends Request<String> {

    public StringRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public String parseResponse(byte[] body, String contentType) {
        if (body == null) {
            return "";
        }
        return new String(body, charsetOf(contentType));
    }

    static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // Unknown charset name: fall back to UTF-8.
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
