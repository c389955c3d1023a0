package contentserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in servers in stubs/server (test code, not the app): one request of the JDK's
 * HttpServer, with its query and form parameters read, and the JSON, file or error answers.
 */
class Http {

    /** An answer other than 2xx; carries the body's {"error":{"code":..,"message":..}}. */
    static class Failure extends RuntimeException {
        final int status;
        final JsonObject body;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            body = new JsonObject();
            body.addProperty("success", 0);
            body.add("error", error);
        }

        /** A failure with its own body, e.g. FruitAd's {"success":false,"errors":{..}}. */
        Failure(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    final HttpExchange exchange;
    final String method;
    /** The path below the handler's context, e.g. "comments/77/delete" under "/api/". */
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    /** The request body as text (JSON bodies), or "" */
    final String body;

    Http(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        String full = exchange.getRequestURI().getPath();
        String context = exchange.getHttpContext().getPath();
        path = full.length() > context.length() ? full.substring(context.length()) : "";
        parse(exchange.getRequestURI().getRawQuery());
        body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
    }

    private void parse(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The parameter, or null when it is missing or empty. */
    String param(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    String required(String name) {
        String value = param(name);
        if (value == null) throw new Failure(422, 301, "Missing parameter " + name);
        return value;
    }

    /** A whole-number parameter, or the fallback when it is missing; not a number fails with 422. */
    long number(String name, long fallback) {
        String value = param(name);
        if (value == null) return fallback;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Failure(422, 301, "Not a number: " + name);
        }
    }

    void json(int status, JsonElement json) throws IOException {
        send(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    void send(int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
