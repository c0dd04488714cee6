/*
 * Sends collected events through one shared Volley queue. postData turns an action code and a map
 * into a payload, encrypts it and posts it as an InitRequest, while postCache resends one cached
 * payload as long as CollectConfig.initPending is set. init must run first, because doPost drops
 * requests while the queue is null.
 */
package a.collect;

import a.collect.cache.ReportCache;
import app.collect.event.CollectConfig;
import app.collect.event.InitRequest;
import a.collect.core.PayloadBuilder;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class ApiNet {
    private static RequestQueue mQueue;

    public static void doPost(Request<?> request) {
        // Requests posted before init are dropped without error; they are not queued.
        if (mQueue != null) {
            mQueue.add(request);
        }
    }


    public static void init(Activity activity) {
        mQueue = Volley.newRequestQueue(activity);
    }

    public static void postCache() {
        if (CollectConfig.initPending) {
            String rawData = ReportCache.load();
            if (!TextUtils.isEmpty(rawData)) {
                String encryptData = CollectConfig.encrypt(rawData);
                if (!TextUtils.isEmpty(encryptData)) {
                    // The cached entry is removed before the request is queued.
                    ReportCache.remove(rawData);
                    doPost(new InitRequest(rawData, encryptData));
                } else {
                    // A failed encryption clears the flag, so later calls skip the cache entirely.
                    CollectConfig.initPending = false;
                }
            }
        }
    }

    public static void postData(int action, Map<String, Object> data) {
        String rawData = PayloadBuilder.buildPayload(action, data);
        if (!TextUtils.isEmpty(rawData)) {
            String encryptData = CollectConfig.encrypt(rawData);
            if (!TextUtils.isEmpty(encryptData))
                doPost(new InitRequest(rawData, encryptData));
        }
    }
}
