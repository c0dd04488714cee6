package sdk.fuyun.pay.bean;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.utils.MD5Util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Common request fields and the request encoding of the account service. Each request sets the
 * timestamp and its params, then CustomEncrypt() gives "data": Base64 (UTF-8) of the JSON object
 * of the common fields, the timestamp, "extraStr" (the params as JSON text) and "sign". The sign is
 * sign(fields, appsecret); the secret itself is never sent.
 */
public class ApiConfig {
    private static String appId;
    private static String gameId;
    private static String unionId;
    private static String siteId;
    private static String version;
    private static String deviceId;
    private static String signType;
    private static String charset;
    private static String appsecret;
    private static String userId;
    private static String timestamp;
    private static String extraStr;

    public static void setAppId(String appId) {
        ApiConfig.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setGameId(String gameId) {
        ApiConfig.gameId = gameId;
    }

    public static void setUnionId(String unionId) {
        ApiConfig.unionId = unionId;
    }

    public static void setSiteId(String siteId) {
        ApiConfig.siteId = siteId;
    }

    public static void setVersion(String version) {
        ApiConfig.version = version;
    }

    public static void setDeviceId(String deviceId) {
        ApiConfig.deviceId = deviceId;
    }

    public static void setSignType(String signType) {
        ApiConfig.signType = signType;
    }

    public static void setCharset(String charset) {
        ApiConfig.charset = charset;
    }

    public static void setAppsecret(String appsecret) {
        ApiConfig.appsecret = appsecret;
    }

    public static void setUserId(String userId) {
        ApiConfig.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setTimestamp(String timestamp) {
        ApiConfig.timestamp = timestamp;
    }

    /**
     * The current request's params, kept as JSON text.
     */
    public static void setExtraStr(Map<String, String> params) {
        extraStr = JSON.toJSONString(params == null ? new HashMap<String, String>() : params);
    }

    public static Map<String, String> CustomEncrypt() {
        Map<String, String> fields = new TreeMap<String, String>();
        put(fields, "appId", appId);
        put(fields, "gameId", gameId);
        put(fields, "unionId", unionId);
        put(fields, "siteId", siteId);
        put(fields, "version", version);
        put(fields, "deviceId", deviceId);
        put(fields, "signType", signType);
        put(fields, "charset", charset);
        put(fields, "userId", userId);
        put(fields, "timestamp", timestamp);
        put(fields, "extraStr", extraStr);
        fields.put("sign", sign(fields, appsecret));
        Map<String, String> result = new HashMap<String, String>();
        result.put("data", Base64.encodeToString(JSON.toJSONString(fields).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return result;
    }

    /**
     * MD5 (lower-case hex) of "k1=v1&k2=v2&…&key=secret": every field but "sign", with a non-empty
     * value, in key order.
     */
    public static String sign(Map<String, String> fields, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(fields).entrySet()) {
            if (!"sign".equals(entry.getKey()) && entry.getValue() != null && entry.getValue().length() > 0) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return MD5Util.MD5(text.append("key=").append(secret).toString());
    }

    private static void put(Map<String, String> fields, String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }
}
