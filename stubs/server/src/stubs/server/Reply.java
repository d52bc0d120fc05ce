// Server replacement used in place of the organisation's server: it is no part of the app.
// The answer to one request: status, content type, headers and body.
package stubs.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    private static final Gson GSON = new Gson();

    private final int code;
    private final String contentType;
    private final byte[] body;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply xml(String xml) {
        return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply xml(Xml xml) {
        return xml(xml.toString());
    }

    /** A JSON answer: a string is sent as it is, anything else through Gson. */
    public static Reply json(Object value) {
        String text = value instanceof String ? (String) value : GSON.toJson(value);
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String text, String contentType) {
        return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** An empty 200 answer. */
    public static Reply ok() {
        return new Reply(200, "text/plain; charset=utf-8", new byte[0]);
    }

    /** An error status with a short plain-text reason. */
    public static Reply status(int code, String reason) {
        return new Reply(code, "text/plain; charset=utf-8", reason.getBytes(StandardCharsets.UTF_8));
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public int code() {
        return code;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }

    public Map<String, String> headers() {
        return headers;
    }
}
