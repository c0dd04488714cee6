/*
 * Sends one "ByIt" report: report() copies its seven string arguments into a map, under keys that
 * have the same names, and posts it through ApiNet with the action code 1007.
 */
package sdk.collect.event;

import a.collect.ApiNet;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    /** The "ByIt" event takes 1007, a code no other report uses. */
    private static final int ACTION_BY_IT = 1007;

    public static void report(String eventTypeName, String packageName, String key, String value,
                              String startTime, String endTime, String attr) {
        // A new map is made for each call, so nothing is shared between reports.
        Map<String, Object> map = new HashMap<>();
        map.put("eventTypeName", eventTypeName);
        map.put("packageName", packageName);
        map.put("key", key);
        map.put("value", value);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("attr", attr);
        ApiNet.postData(ACTION_BY_IT, map);
    }
}
