/*
 * Public entry points of the collection library. Each event method checks its arguments, builds a
 * map of fields and passes it with an integer action code to ApiNet.postData, which builds,
 * encrypts and sends the payload. Page and play methods get their maps from PageTracker, so an end
 * call is dropped unless a start call for the same page name came before it. Ids, debug mode and
 * the reporting flag are written straight into CollectConfig statics. Invalid input is logged
 * through Logger2 and the event is skipped instead of thrown.
 */
package a.collect;

import app.collect.event.CollectConfig;
import a.collect.event.EventBuilder;
import sdk.collect.event.EventReporter;
import sdk.collect.event.PageTracker;
import app.collect.util.Logger2;
import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectManager {

    public static void setPgkId(int pkgId) {
        CollectConfig.pkgId = pkgId;
    }

    public static void setGameId(int gameId) {
        CollectConfig.gameId = gameId;
    }

    /**
     * 初始化，首次启动时上报安装事件
     */

    public static void init(Activity activity, int appId, int appVer, int jvr, int jverCode) {
        // The preferences manager is set up first because this method reads and writes the
        // first-start flag through it.
        SharedPreferencesManager.getInstance().init(activity);
        CollectConfig.init(activity, appId, appVer, jvr, jverCode);
        boolean started = SharedPreferencesManager.getInstance().getBoolean("IS_FIRST_START", false);
        if (!started) {
            SharedPreferencesManager.getInstance().saveValue("IS_FIRST_START", true);
            // The flag is read back after saving, so the install event (1003) is sent only when
            // the write took effect. On every later launch the stored true skips the whole block.
            boolean saved = SharedPreferencesManager.getInstance().getBoolean("IS_FIRST_START", false);
            if (saved) {
                Map<String, Object> map = new HashMap<>();
                ApiNet.postData(1003, map);   //第一次安装
            }
        }
    }

    /**
     * 打开 APP
     * @param referrerInfo 打开或唤醒App的渠道入口
     * @param path app启动路径
     * @param extraData 唤醒参数
     * @param attr 事件扩展属性
     */
    public static void eventOpenApp(String referrerInfo, String path, String extraData, String attr) {
        // Nothing is checked here: null arguments go into the map as null values.
        Map<String, Object> map = new HashMap<>();
        map.put("referrerInfo", referrerInfo);
        map.put("extraData", extraData);
        map.put("path", path);
        map.put("attr", attr);
        ApiNet.postData(1002, map);
    }

    /**
     * 登录事件
     */
    public static void eventLogin(int accountType, int loginFrom, int loginType) {
        // The map is built before the checks. A zero loginType or loginFrom logs an error and
        // sends nothing.
        Map<String, Object> map = new HashMap<>();
        if (loginType == 0) {
            Logger2.error("\u767b\u5f55\u7c7b\u578b\u53c2\u6570\u4e0d\u5bf9");
            return;
        }
        map.put("loginType", loginType);// 登陆类型
        if (loginFrom == 0) {
            Logger2.error("\u767b\u5f55\u7c7b\u578b\u53c2\u6570\u4e0d\u5bf9");
            return;
        }
        map.put("loginFrom", loginFrom);
        map.put("accountType", accountType);// 帐号类型
        // Device and contact fields come from CollectConfig as they stand when the event is sent,
        // not from the caller.
        map.put("isPhone", CollectConfig.armDevice);
        map.put("phoneNum", CollectConfig.phoneNumber);// 手机号码
        map.put("location", CollectConfig.location);// 地理位置
        ApiNet.postData(1004, map);
    }

    public static void eventRegister(int register, String attr) {
        // A register status of 0 is rejected, and the value is logged.
        if (register == 0) {
            Logger2.error("\u6ce8\u518c\u7c7b\u578b\u4e0d\u5339\u914d" + register);
            return;
        }
        //检查格式是否正确
        if (attr != null && attr.length() > 1) {

            // Only strings longer than one character are parsed. For example, null or "x" pass
            // unchecked, "{}" parses, and "[1]" throws JSONException and aborts the event. The
            // parse is only a check; the original string is what gets sent.
            try {
                new JSONObject(attr);
            } catch (JSONException ex) {

                Logger2.error("\u9644\u52a0\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u9a8c\u8bc1\u662f\u5426\u662fjson\u5b57\u7b26\u4e32" + attr);
                return;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("status", register);
        map.put("attr", attr);// 事件扩展属性(json格式)
        ApiNet.postData(1011, map);

    }

    public static void eventBeginReport(String eventId, String eventName, String attr) {
        if (attr != null && attr.length() > 1) {

            try {
                new JSONObject(attr);
            } catch (JSONException ex) {
                Logger2.error("\u9644\u52a0\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u9a8c\u8bc1\u662f\u5426\u662fjson\u5b57\u7b26\u4e32");
                return;
            }
        }
        // Begin, end and plain custom events all use action 1006; they differ only in the map
        // EventBuilder returns.
        ApiNet.postData(1006, EventBuilder.buildBeginEvent(eventId, eventName, attr));
    }



    public static void eventErrorReport(String errorId, String attr) {
        Map<String, Object> map = new HashMap<>();
        if(!TextUtils.isEmpty(errorId)){
            map.put("errorId", errorId);// 错误ID
            // Unlike the other events, attr is left out of the map entirely when it is empty.
            if(!TextUtils.isEmpty(attr)) {
                map.put("attr", attr);// 事件扩展属性(json格式)
            }
            ApiNet.postData(1008, map);
        }else{
            Logger2.error("\u9519\u8befID\u4e0d\u80fd\u4e3a\u7a7a");
        }

    }

    public static void eventEndReport(String eventId, String eventName, String attr) {
        if (attr != null && attr.length() > 1) {
            try {
                new JSONObject(attr);
            } catch (JSONException ex) {
                Logger2.error("\u9644\u52a0\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u9a8c\u8bc1\u662f\u5426\u662fjson\u5b57\u7b26\u4e32");
                return;
            }
        }
        // End events are built by EventBuilder.buildEndEvent; nothing here pairs them with an
        // earlier begin.
        ApiNet.postData(1006, EventBuilder.buildEndEvent(eventId, eventName, attr));
    }

    /**
     * 泛用事件上报
     * @param upload_type 上报类型
     * @param param_name_key 事件ID
     * @param param_name_value 事件扩展属性
     */

    public static void eventSupperReport(int upload_type, String param_name_key, String param_name_value) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventId", param_name_key);// 事件ID
        map.put("attr", param_name_value);// 泛用事件.String类型参数
        // upload_type is passed straight through as the action code with no check, and the value
        // is sent as attr without JSON checking.
        ApiNet.postData(upload_type, map);
    }

    public static void eventByItReport(String eventTypeName, String packageName, String key, String value, String startTime, String endTime, String attr) {
        // The call is handed unchanged to EventReporter; none of the checks used by the other
        // methods apply.
        EventReporter.report(eventTypeName, packageName, key, value, startTime, endTime, attr);
    }

    /**
     * 精准上报事件
     */

    public static void eventReport(String eventId, String eventName, String attr) {
        //检查格式是否正确
        if (attr != null && attr.length() > 1) {
            try {
                new JSONObject(attr);
            } catch (JSONException ex) {
                Logger2.error("\u9644\u52a0\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u9a8c\u8bc1\u662f\u5426\u662fjson\u5b57\u7b26\u4e32");
                return;
            }
        }
        ApiNet.postData(1006, EventBuilder.buildEvent(eventId, eventName, attr));
    }


    /**
     * 访问开始
     */
    public static void pagerStart(String pageName, String attr) {
        // Page events need a name, because PageTracker keys its start and end records by it.
        if (TextUtils.isEmpty(pageName)) {
            Logger2.error("\u9875\u9762\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (attr != null && attr.length() > 1) {
            try {
                new JSONObject(attr);
            } catch (JSONException ex) {
                Logger2.error("\u9644\u52a0\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u9a8c\u8bc1\u662f\u5426\u662fjson\u5b57\u7b26\u4e32" + attr);
                return;
            }
        }
        // pageStart also records a fresh page key under this name, which pagerEnd or onPause later
        // consumes.
        Map<String, Object> map = PageTracker.pageStart(pageName);
        map.put("attr", attr);// 事件扩展属性(json格式)
        ApiNet.postData(1005, map);
    }

    public static void pagerEnd(String pageName, String attr) {
        if (TextUtils.isEmpty(pageName)) {
            Logger2.error("\u9875\u9762\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (attr != null && attr.length() > 1) {
            try {
                new JSONObject(attr);
            } catch (JSONException ex) {
                Logger2.error("\u9644\u52a0\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u9a8c\u8bc1\u662f\u5426\u662fjson\u5b57\u7b26\u4e32");
                return;
            }
        }
        Map<String, Object> map = PageTracker.pageEnd(pageName);
        // A null map means no unmatched start exists for this page name, so the end is dropped
        // without a log.
        if (map == null) {
            return;
        }
        map.put("attr", attr);// 事件扩展属性(json格式)
        ApiNet.postData(1005, map);
    }

    /**
     * 用户游戏播放
     */
    public static void playStart(String pageName, String gameId, String roomId, String attr) {
        // pageStart runs before the ids are parsed, so its key is recorded even when the call then
        // aborts.
        Map<String, Object> map = PageTracker.pageStart(pageName);
        try {
            // Both ids must be decimal integers. For example, "12a" or null throws
            // NumberFormatException and the event is dropped.
            map.put("gameSession", Integer.parseInt(gameId));
            map.put("roomId", Integer.parseInt(roomId));// 房间id
        } catch (NumberFormatException e) {
            Logger2.error("");
            return;
        }
        if (attr != null && attr.length() > 1) {
            try {
                new JSONObject(attr);
            } catch (JSONException ex) {
                Logger2.error("\u9644\u52a0\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u9a8c\u8bc1\u662f\u5426\u662fjson\u5b57\u7b26\u4e32");
                return;
            }
        }
        map.put("attr", attr);// 事件扩展属性(json格式)
        ApiNet.postData(1010, map);
    }

    public static void playEnd(String pageName, String gameId, String roomId, String attr) {
        // pageEnd removes the stored key here, before any check. If a later check aborts, the key
        // is already consumed, and a retry finds no start.
        Map<String, Object> map = PageTracker.pageEnd(pageName);
        if (map == null) {
            return;
        }
        try {
            map.put("gameSession", Integer.parseInt(gameId));
            map.put("roomId", Integer.parseInt(roomId));// 房间id
        } catch (NumberFormatException e) {
            Logger2.error("");
            return;
        }
        if (attr != null && attr.length() > 1) {
            try {
                new JSONObject(attr);
            } catch (JSONException ex) {
                Logger2.error("\u9644\u52a0\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u9a8c\u8bc1\u662f\u5426\u662fjson\u5b57\u7b26\u4e32");
                return;
            }
        }
        map.put("attr", attr);// 事件扩展属性(json格式)
        ApiNet.postData(1010, map);
    }

    /**
     * 开发者调用接口
     */
    public static void onPause(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            Logger2.error("\u9875\u9762\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // Sends the same end record as pagerEnd, but without an attr field.
        Map<String, Object> map = PageTracker.pageEnd(pageName);
        if (map == null) {
            return;
        }
        ApiNet.postData(1005, map);

    }

    public static void onResume(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            Logger2.error("\u9875\u9762\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // Starts a new page key. Calling this twice before onPause replaces the first key, so only
        // one end is sent.
        ApiNet.postData(1005, PageTracker.pageStart(pageName));
    }

    /**
     * 设置debug
     */
    public static void setDebug(boolean debug) {
        CollectConfig.debug = debug;
        // Enabling debug overwrites both URLs in CollectConfig; a later call with false leaves
        // them as they are.
        if (CollectConfig.debug) {
            CollectConfig.trackUrl = "";
            CollectConfig.initUrl = "";
        }
    }

    public static void setUserId(String userId) {
        String message = "";
        if (!TextUtils.isEmpty(userId)) {
            try {
                // A parsed id is stored both in CollectConfig and in preferences, and the method
                // returns before the log call.
                CollectConfig.userId = Long.parseLong(userId);
                SharedPreferencesManager.getInstance().saveValue("userId",CollectConfig.userId);
                return;
            } catch (NumberFormatException e) {
                // A parse failure appends the raw id to the logged message; an empty or null id
                // reaches the log call without parsing.
                message = message + userId;
            }
        }
        Logger2.error(message);
    }

    public static void setLogEnabled(boolean enabled) {
        CollectConfig.reportingEnabled = enabled;
    }

}
