/*
 * Builds the data maps for custom events; begin and end calls pair up through a static map from
 * eventId to the most recent begin's key, guarded by the class lock.
 */
package a.collect.event;

import app.collect.event.CollectConfig;
import app.collect.util.Digest;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields of a custom event; a begin and its end share an eventKey, as a page start and end share a pageKey.
 */
public class EventBuilder {
    /**
     * Holds one open key per eventId: a second begin before the end replaces the first key.
     */
    private static HashMap<String, String> eventKeys = new HashMap<>();
    private static final int ACTION_BEGIN = 1;
    private static final int ACTION_END = 2;

    public static Map<String, Object> buildEvent(String eventId, String eventName, String attr) {
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", eventId);
        event.put("eventName", eventName);
        event.put("attr", attr);
        return event;
    }

    public static synchronized Map<String, Object> buildBeginEvent(String eventId, String eventName, String attr) {
        Map<String, Object> event = buildEvent(eventId, eventName, attr);
        event.put("action", ACTION_BEGIN);
        // The key hashes the id, the current millis and appId joined as text, e.g. "lvl", 1234 and
        // 5 give the hash of "lvl12345".
        String eventKey = Digest.hash(eventId + System.currentTimeMillis() + CollectConfig.appId);
        event.put("eventKey", eventKey);
        eventKeys.put(eventId, eventKey);
        return event;
    }

    public static synchronized Map<String, Object> buildEndEvent(String eventId, String eventName, String attr) {
        Map<String, Object> event = buildEvent(eventId, eventName, attr);
        event.put("action", ACTION_END);
        // An end with no open begin gets a null eventKey; remove also closes the pair, so a second
        // end gets null too.
        event.put("eventKey", eventKeys.remove(eventId));
        return event;
    }
}
