/*
 * Stand-in for the app's REST backend and CDN, written for local runs and tests. It is a small
 * in-memory server on the JDK's com.sun.net.httpserver with Gson; it is not the real service.
 * Usage: java -cp <classes>:<gson.jar> stubserver.StubServer [port]
 * Port: args[0], else env STUB_SERVER_PORT, else 8480. Binds 127.0.0.1.
 * Base directory: system property stubserver.base, else "stubs" (relative to the working
 * directory): the food table is <base>/stubserver/data/foods.json, CDN files are <base>/cdn/.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Api api;
    private final Cdn cdn;
    private final Path base;

    private StubServer(HttpServer server, ExecutorService executor, Path base) {
        this.server = server;
        this.executor = executor;
        this.base = base;
        this.cdn = new Cdn(base.resolve("cdn"));
        this.api = new Api(new Foods(base.resolve("stubserver").resolve("data").resolve("foods.json")), cdn);
    }

    public static void main(String[] args) {
        int port = 8480;
        String env = System.getenv("STUB_SERVER_PORT");
        if (args.length > 0) {
            port = Integer.parseInt(args[0].trim());
        } else if (env != null && !env.trim().isEmpty()) {
            port = Integer.parseInt(env.trim());
        }
        StubServer s = start(port);
        System.out.println("Stub server listening on http://127.0.0.1:" + s.port() + "/ (base " + s.base + ")");
    }

    /** Starts a server with fresh in-memory state. Port 0 picks a free port (see {@link #port()}). */
    public static StubServer start(int port) {
        Path base = Paths.get(System.getProperty("stubserver.base", "stubs")).toAbsolutePath().normalize();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            StubServer s = new StubServer(http, executor, base);
            http.createContext("/", s::handle);
            http.setExecutor(executor);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) {
        try {
            Reply reply;
            String method = exchange.getRequestMethod();
            try {
                Request request = Request.read(exchange);
                boolean fetch = method.equals("GET") || method.equals("HEAD");
                reply = (Api.isApiPath(request.path) || !fetch) ? api.handle(request) : cdn.serve(request);
            } catch (HttpError e) {
                reply = Reply.json(e.status, e.body);
                if (e.status == 401) reply.header("WWW-Authenticate", "Token");
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.json(500, detail("A server error occurred."));
            }
            send(exchange, method, reply);
        } catch (IOException e) {
            // The client went away; nothing to answer.
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String method, Reply reply) throws IOException {
        for (String[] h : reply.headers) exchange.getResponseHeaders().add(h[0], h[1]);
        if (reply.contentType != null) exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        long length = reply.file != null ? Files.size(reply.file) : reply.body.length;
        boolean noBody = method.equals("HEAD") || reply.status == 204 || reply.status == 304 || length == 0;
        if (noBody && length > 0) exchange.getResponseHeaders().set("Content-Length", Long.toString(length));
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : length);
        if (noBody) return;
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply.file != null) Files.copy(reply.file, out);
            else out.write(reply.body);
        }
    }

    static JsonObject detail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("detail", message);
        return o;
    }

    /** One HTTP answer: a JSON body, raw bytes, or a file streamed from disk. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Path file;
        final List<String[]> headers = new ArrayList<>();

        Reply(int status, String contentType, byte[] body, Path file) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.file = file;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json", GSON.toJson(json).getBytes(StandardCharsets.UTF_8), null);
        }

        static Reply ok(JsonElement json) {
            return json(200, json);
        }

        static Reply empty(int status) {
            return new Reply(status, null, new byte[0], null);
        }

        Reply header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    /** An error answer whose JSON body ApiError parses (detail, error, or field -> [messages]). */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        HttpError(int status, JsonObject body) {
            super(body.toString(), null, false, false);
            this.status = status;
            this.body = body;
        }

        static HttpError detail(int status, String message) {
            return new HttpError(status, StubServer.detail(message));
        }

        static HttpError error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("error", message);
            return new HttpError(status, o);
        }

        /** DRF-style validation error: 400 {"field": ["message"]}. */
        static HttpError field(String field, String message) {
            JsonArray messages = new JsonArray();
            messages.add(message);
            JsonObject o = new JsonObject();
            o.add(field, messages);
            return new HttpError(400, o);
        }

        static HttpError notFound() {
            return detail(404, "Not found.");
        }
    }
}
