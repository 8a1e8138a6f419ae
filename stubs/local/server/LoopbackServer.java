/*
 * Stand-in for the servers the app calls (config/art CDN and log endpoint), which can't be had here.
 * Serves stubs/cdn on http://127.0.0.1:18765/ (the port the sample catalogue's PicturePrefix names):
 * files with Content-Length and an ETag (304 when If-None-Match matches), 404 for the rest, and records
 * the bodies of log POSTs. Used by the tests and the start command; the app itself never names it.
 */
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoopbackServer {
    public static final int PORT = 18765;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    private static LoopbackServer instance;

    private final File root;
    /** Log bodies received; one list per process, shared by every class loader (test sandbox) in it. */
    public final List<String> logs;

    @SuppressWarnings("unchecked")
    private LoopbackServer(File root) throws IOException {
        this.root = root;
        synchronized (System.class) {
            List<String> shared = (List<String>) System.getProperties().get(LoopbackServer.class.getName());
            if (shared != null) {
                logs = shared;
                return;
            }
            logs = new CopyOnWriteArrayList<>();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", this::handle);
            server.start();
            System.getProperties().put(LoopbackServer.class.getName(), logs);
        }
    }

    /** Starts the server once per process, serving stubs/cdn of the working directory. */
    public static synchronized LoopbackServer start() throws IOException {
        if (instance == null) {
            instance = new LoopbackServer(new File("stubs/cdn").getAbsoluteFile());
        }
        return instance;
    }

    public static String url(String path) {
        return BASE + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                logs.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                exchange.getResponseHeaders().set("Cache-Control", "no-store");
                send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath()) || !file.isFile()) {
                send(exchange, 404, new byte[0]);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String etag = "\"" + md5(body) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            send(exchange, 200, body);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(data.length);
        }
    }
}
