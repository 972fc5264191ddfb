// Local stand-in for the two servers the app calls: the more-apps API and the online audio catalogue.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Serves a data folder on 127.0.0.1:
 * POST /console/api/api.php (form field account_name) answers apps/&lt;account_name&gt;.json,
 * GET /audiostatus answers audiostatus.json, and any other GET answers the file at that path
 * (the catalogue's Audio links). A missing file answers 404.
 * Run: java stubs/server/LocalServer.java &lt;port&gt; &lt;data-folder&gt;
 */
public class LocalServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + new File(args[1]).getAbsolutePath() + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Port 0 takes a free port; getAddress().getPort() tells which. stop(0) ends it.
     */
    public static HttpServer start(int port, File dataFolder) throws IOException {
        final Path root = dataFolder.toPath().toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String method = exchange.getRequestMethod();
                if (path.equals("/console/api/api.php") && method.equals("POST")) {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    send(exchange, root, "apps/" + formField(body, "account_name") + ".json");
                } else if (path.equals("/audiostatus") && method.equals("GET")) {
                    send(exchange, root, "audiostatus.json");
                } else if (method.equals("GET")) {
                    send(exchange, root, path.substring(1));
                } else {
                    exchange.sendResponseHeaders(405, -1);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** The decoded value of one field of a form-encoded body, or "" when it is absent. */
    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** Sends the file at the relative path with its length, or 404 when it is not a file inside root. */
    private static void send(HttpExchange exchange, Path root, String relative) throws IOException {
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = file.toString().endsWith(".json") ? "application/json; charset=utf-8"
                : URLConnection.guessContentTypeFromName(file.toString());
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
