/*
 * Issues page keys and matches them between start and end records. pageStart hashes the page name,
 * the current time in milliseconds and CollectConfig.appId into a key and stores it by name.
 * pageEnd removes that key to pair the end with its start. Both methods are synchronized because
 * they share the static map.
 */
package sdk.collect.event;

import app.collect.event.CollectConfig;
import app.collect.util.Digest;

import java.util.HashMap;
import java.util.Map;

public class PageTracker {
    private static HashMap<String, String> pageKeys = new HashMap<>();
    private static final int ACTION_START = 1;
    private static final int ACTION_END = 2;

    public static synchronized Map<String, Object> pageStart(String pageName) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("pageName", pageName);
        attributes.put("action", ACTION_START);
        String pageKey = Digest.hash(pageName + System.currentTimeMillis() + CollectConfig.appId);
        attributes.put("pageKey", pageKey);
        // A repeated start for the same name overwrites the earlier key.
        pageKeys.put(pageName, pageKey);
        return attributes;
    }

    public static synchronized Map<String, Object> pageEnd(String pageName) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("pageName", pageName);
        attributes.put("action", ACTION_END);
        if (pageKeys.containsKey(pageName)) {
            // Removing the key means a second end for the same name returns null.
            attributes.put("pageKey", pageKeys.remove(pageName));
            return attributes;
        } else {
            return null;
        }
    }
}
