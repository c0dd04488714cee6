/*
 * Keeps unsent report strings as one JSON array text under a single preferences key. Each call
 * parses the whole array, changes it and writes it back, and class-level synchronization keeps
 * these cycles from interleaving.
 */
package a.collect.cache;

import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Raw reports whose send failed, kept in the preferences until they are sent again.
 */
public class ReportCache {
    private static final String KEY = "REPORT_CACHE";

    /**
     * Appends at the end, so load, which reads index 0, returns the earliest saved report; the
     * same string saved twice is kept twice.
     */
    public static synchronized void save(String rawData) {
        JSONArray reports = reports();
        reports.put(rawData);
        SharedPreferencesManager.getInstance().saveValue(KEY, reports.toString());
    }

    /** The oldest kept report, or null when none is kept. */
    public static synchronized String load() {
        JSONArray reports = reports();
        return reports.length() > 0 ? reports.optString(0) : null;
    }

    /**
     * Only the first equal entry is removed; a string not in the array leaves the stored value
     * unwritten.
     */
    public static synchronized void remove(String rawData) {
        JSONArray reports = reports();
        for (int i = 0; i < reports.length(); i++) {
            if (reports.optString(i).equals(rawData)) {
                reports.remove(i);
                SharedPreferencesManager.getInstance().saveValue(KEY, reports.toString());
                return;
            }
        }
    }

    /**
     * Stored text that does not parse is read as an empty array, and the next save overwrites it.
     */
    private static JSONArray reports() {
        try {
            return new JSONArray(SharedPreferencesManager.getInstance().getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
