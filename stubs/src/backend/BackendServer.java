// Backend replacement: a small working stand-in for the booking backend that the app calls, HTTP and
// JSON on 127.0.0.1 (the app's api_base_url setting points here). Each area of the API registers its
// endpoints on it and works from its own small data; nothing is answered from a canned reply.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    public static final int PORT = 8089;
    /** The home page's banner, whose link is the help chat's page. */
    private static final String HOME_BANNER = "{\"title\":\"Need help? Chat with us\",\"redirectUrl\":\"https://www.busbooking.example/tara/chat?lang=en\"}";
    private static BackendServer running;

    /** One endpoint: the request's JSON body and the caller's user (null without a valid token) to a JSON answer. */
    public interface Endpoint {
        JsonObject handle(JsonObject body, JsonObject user) throws ApiError;
    }

    /** An error answer with its HTTP status and message. */
    public static class ApiError extends Exception {
        final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final Gson gson = new Gson();
    /** Users by profile id; tokens to profile ids. */
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1:PORT once; a server already listening there is used as it is. */
    public static synchronized void start() throws IOException {
        if (running != null) return;
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        running = new BackendServer(http);
        running.register();
        http.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend listening on http://127.0.0.1:" + PORT + "/");
    }

    private void register() {
        new LoginEndpoints(this).register();
        BookingEndpoints bookings = new BookingEndpoints(this);
        bookings.register();
        new PassengerEndpoints(this, bookings).register();
        route("/bus/search", new SearchEndpoint());
        route("/home/banner", (body, user) -> gson.fromJson(HOME_BANNER, JsonObject.class));
    }

    void route(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> serve(exchange, endpoint));
    }

    /** A new token for the user, which later requests send as "Authorization: Bearer <token>". */
    String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("profileId").getAsString());
        return token;
    }

    private void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        int status = 200;
        JsonObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : gson.fromJson(text, JsonObject.class);
            System.out.println("[backend] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String profileId = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
            answer = endpoint.handle(body, profileId == null ? null : users.get(profileId));
        } catch (ApiError e) {
            status = e.status;
            answer = new JsonObject();
            answer.addProperty("status", "error");
            answer.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = new JsonObject();
            answer.addProperty("status", "error");
            answer.addProperty("message", "bad request: " + e.getMessage());
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
