package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * STAND-IN: one small in-process HTTP server on 127.0.0.1 (a free port) that stands in for the
 * game company's three backends, each under its own path: the event collector (/collect), the
 * account and pay service (/account) and the game server (/game). Tests and the example start it
 * and point the SDK's own settings at it.
 */
public class StandInServer {

    public final CollectBackend collect = new CollectBackend();
    public final AccountBackend account = new AccountBackend();
    public final GameBackend game = new GameBackend();

    private final HttpServer server;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect/", collect);
        server.createContext("/account/", account);
        server.createContext("/game/", game);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port/backend, the form the SDK's domain settings take (no scheme). */
    public String domain(String backend) {
        return "127.0.0.1:" + server.getAddress().getPort() + "/" + backend;
    }

    /** http://host:port/backend */
    public String url(String backend) {
        return "http://" + domain(backend);
    }

    static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
