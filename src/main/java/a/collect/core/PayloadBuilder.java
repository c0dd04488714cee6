package a.collect.core;

import app.collect.event.CollectConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Raw report: the action code, the common fields from CollectConfig and the event's own fields under "data".
 * Nothing is built (so nothing is sent) while reporting is switched off.
 */
public class PayloadBuilder {

    public static String buildPayload(int action, Map<String, Object> data) {
        if (!CollectConfig.reportingEnabled) {
            return null;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("action", action);
            payload.put("appId", CollectConfig.appId);
            payload.put("appVer", CollectConfig.appVer);
            payload.put("jvr", CollectConfig.jvr);
            payload.put("jverCode", CollectConfig.jverCode);
            payload.put("pkgId", CollectConfig.pkgId);
            payload.put("gameId", CollectConfig.gameId);
            payload.put("userId", CollectConfig.userId);
            payload.put("time", System.currentTimeMillis());
            payload.put("data", new JSONObject(data));
            return payload.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
