package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN: one small in-process HTTPS server on 127.0.0.1 (a free port) that stands in for the
 * game company's three backends, each under its own path: the event collector (/collect), the
 * account and pay service (/account) and the game server (/game). Tests and the example start it
 * and point the SDK's own settings at it. Its certificate is the self-signed one in standin.p12
 * (for 127.0.0.1 and localhost), which the test JVM trusts (pom.xml, surefire's argLine).
 */
public class StandInServer {

    public final CollectBackend collect = new CollectBackend();
    public final AccountBackend account = new AccountBackend();
    public final GameBackend game = new GameBackend();

    private final HttpsServer server;

    private StandInServer() throws IOException {
        server = newHttpsServer();
        server.createContext("/collect/", collect);
        server.createContext("/account/", account);
        server.createContext("/game/", game);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    /** An HTTPS server on 127.0.0.1 (a free port) with the certificate in standin.p12, not yet started. */
    public static HttpsServer newHttpsServer() throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        return server;
    }

    private static SSLContext tls() throws IOException {
        char[] password = "standin".toCharArray();
        try (InputStream in = StandInServer.class.getResourceAsStream("standin.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port/backend, the form the SDK's domain settings take (no scheme). */
    public String domain(String backend) {
        return "127.0.0.1:" + server.getAddress().getPort() + "/" + backend;
    }

    /** https://host:port/backend */
    public String url(String backend) {
        return "https://" + domain(backend);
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
