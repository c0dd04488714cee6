package standin;

import com.privirio.floatingcloudsdk.utils.DesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the event collector that a.collect.CollectManager reports to (the game points
 * CollectConfig.trackUrl and initUrl at it). Each POSTed report is decoded the way
 * CollectConfig.encrypt encodes it (DES, Base64, with the collector's key) and kept with the path it
 * came to, so a test can read back what the library sent. A body that does not decode gets 400.
 */
public class CollectBackend implements HttpHandler {

    /** The key CollectConfig.encrypt uses. */
    private static final String KEY = "YOUR_COLLECT_KEY";

    /** One report as it arrived: the path it was posted to and the decoded JSON. */
    public static class Report {
        public final String path;
        public final JSONObject payload;

        Report(String path, JSONObject payload) {
            this.path = path;
            this.payload = payload;
        }
    }

    public final List<Report> received = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.send(exchange, 405, "text/plain", "");
            return;
        }
        String body = StandInServer.readBody(exchange);
        try {
            received.add(new Report(exchange.getRequestURI().getPath(), new JSONObject(DesUtil.decryptDES(body, KEY))));
        } catch (Exception e) {
            StandInServer.send(exchange, 400, "text/plain", "bad report");
            return;
        }
        StandInServer.send(exchange, 200, "text/plain", "ok");
    }

    /** The reports received so far with this action code. */
    public List<Report> reports(int action) {
        List<Report> result = new ArrayList<>();
        for (Report report : received) {
            if (report.payload.optInt("action") == action) {
                result.add(report);
            }
        }
        return result;
    }
}
