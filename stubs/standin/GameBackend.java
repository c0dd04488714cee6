package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/** STAND-IN part of StandInServer: to be written. */
public class GameBackend implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandInServer.send(exchange, 404, "text/plain", "");
    }
}
