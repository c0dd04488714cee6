/*
 * Wraps one report in a Volley POST whose URL is chosen from the report's action and whose body is
 * the DES text; success calls ApiNet.postCache, while failure stores the raw report and sets the
 * pending flag.
 */
package app.collect.event;

import a.collect.ApiNet;
import a.collect.cache.ReportCache;
import app.collect.util.Logger2;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * POSTs one encoded report. A report that fails is kept in ReportCache and sent again after the next
 * report that gets through.
 */
public class InitRequest extends Request<String> {
    private static final int ACTION_INSTALL = 1003;

    private final String rawData;
    private final String encryptData;

    public InitRequest(String rawData, String encryptData) {
        // No error listener is passed because deliverError is overridden here.
        super(Method.POST, urlOf(rawData), null);
        this.rawData = rawData;
        this.encryptData = encryptData;
        // Each POST goes to the network, not to Volley's response cache.
        setShouldCache(false);
    }

    private static String urlOf(String rawData) {
        try {
            // optInt gives 0 for a missing action, so only action 1003 reaches initUrl; text that
            // does not parse is logged and sent to trackUrl.
            if (new JSONObject(rawData).optInt("action") == ACTION_INSTALL) {
                return CollectConfig.initUrl;
            }
        } catch (JSONException e) {
            Logger2.error(rawData);
        }
        return CollectConfig.trackUrl;
    }

    @Override
    public String getBodyContentType() {
        return "text/plain; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return encryptData.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded but deliverResponse ignores it; a null cache entry stores nothing.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
    }

    @Override
    protected void deliverResponse(String response) {
        ApiNet.postCache();
    }

    @Override
    public void deliverError(VolleyError error) {
        Logger2.error(String.valueOf(error));
        ReportCache.save(rawData);
        CollectConfig.initPending = true;
    }
}
