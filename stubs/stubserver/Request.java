/*
 * Stand-in for the app's REST backend and CDN, written for local runs and tests: one parsed HTTP
 * request (path, query, headers, cookies, and a form or JSON body read as one field map).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import stubserver.StubServer.HttpError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Request {
    final String method;
    /** Decoded path without the leading slash, e.g. "api/events/1/2/" or "content/content.pb". */
    final String path;
    final Map<String, String> query;
    private final Headers headers;
    private final byte[] body;
    private JsonObject fields;

    private Request(String method, String path, Map<String, String> query, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    static Request read(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path == null) path = "";
        while (path.startsWith("/")) path = path.substring(1);
        Map<String, String> query = new HashMap<>();
        decodePairs(exchange.getRequestURI().getRawQuery(), query);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        }
        return new Request(exchange.getRequestMethod().toUpperCase(Locale.ROOT), path, query,
                exchange.getRequestHeaders(), buffer.toByteArray());
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    Map<String, String> cookies() {
        Map<String, String> cookies = new HashMap<>();
        List<String> lines = headers.get("Cookie");
        for (String line : lines == null ? Collections.<String>emptyList() : lines) {
            for (String part : line.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return cookies;
    }

    /** The key of an "Authorization: Token <key>" header, or null. */
    String token() {
        String value = header("Authorization");
        if (value == null) return null;
        value = value.trim();
        if (!value.regionMatches(true, 0, "Token ", 0, 6)) return null;
        String key = value.substring(6).trim();
        return key.isEmpty() ? null : key;
    }

    /** The body as a field map: JSON objects as sent, form fields as JSON strings. */
    JsonObject fields() {
        if (fields != null) return fields;
        String text = new String(body, StandardCharsets.UTF_8);
        String type = header("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).contains("json")) {
            if (text.trim().isEmpty()) {
                fields = new JsonObject();
            } else {
                try {
                    JsonElement parsed = JsonParser.parseString(text);
                    if (!parsed.isJsonObject()) throw HttpError.detail(400, "JSON parse error - expected an object.");
                    fields = parsed.getAsJsonObject();
                } catch (JsonParseException e) {
                    throw HttpError.detail(400, "JSON parse error - " + e.getMessage());
                }
            }
        } else {
            Map<String, String> form = new LinkedHashMap<>();
            decodePairs(text, form);
            fields = new JsonObject();
            for (Map.Entry<String, String> e : form.entrySet()) fields.addProperty(e.getKey(), e.getValue());
        }
        return fields;
    }

    /** A body field as text; null when absent or JSON null. */
    String field(String name) {
        return text(fields().get(name));
    }

    /** A body field that must be present and not blank (400 "This field is required." otherwise). */
    String required(String name) {
        String value = field(name);
        if (value == null || value.trim().isEmpty()) throw HttpError.field(name, "This field is required.");
        return value;
    }

    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void decodePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
