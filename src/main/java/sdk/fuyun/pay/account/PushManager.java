/*
 * Reports the push message that was received and binds the device's push registration id to the
 * signed-in user, sending each server reply through ApiManager.callBack under "push_report" or
 * "push_bind". The pending message id lives in the static pushMsgId and in preferences under
 * "PUSH_MSG_ID", both written by savePushMsgId so they stay in step. bindPushRegistration first
 * flushes any pending report, then rebinds unless the same user was bound within the last hour,
 * judged from the "PUSH_BIND_TIME" and "USER_ID" preferences.
 */
package sdk.fuyun.pay.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import sdk.fuyun.pay.ApiManager;
import sdk.fuyun.pay.bean.ApiConfig;
import sdk.fuyun.pay.bean.BaseBean;
import sdk.fuyun.pay.net.ApiNet;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;

public class PushManager extends ApiManager {
    /**
     * null means not yet loaded from preferences; an empty string means no report is pending.
     */
    private static String pushMsgId;

    public static void uploadPushRecord() {
        // Preferences are read only while the field is null, so after the first load an empty
        // value is not read again in this process.
        if (pushMsgId == null) {
            pushMsgId = SharedPreferencesManager.getInstance().getString("PUSH_MSG_ID", "", true);
        }
        if (!TextUtils.isEmpty(pushMsgId)) {
            // The report time has second precision and uses the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String bindTime = format.format(date);
            // Snapshot of the id actually sent, so the asynchronous reply can tell whether
            // pushMsgId was changed by savePushMsgId in the meantime.
            final String msgId = pushMsgId;
            Map<String, String> map = new HashMap<>();
            map.put("msgId", pushMsgId);
            map.put("date", bindTime);
            map.put("os", "*");
            map.put("targetAppId", ApiConfig.getAppId());
            if (!TextUtils.isEmpty(ApiConfig.getUserId())) {
                map.put("userId", ApiConfig.getUserId());
            }
            ApiNet.pushRecordReport(map, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    callBack("push_report", content);
                    // The pending id is cleared only after a successful response, and only while it
                    // is still the id reported here, so the same record is not reported twice and a
                    // newer id saved meanwhile stays pending. After a failure the id stays and the
                    // next call sends it again.
                    if (JSON.parseObject(content, BaseBean.class).checkSuccess() && msgId.equals(pushMsgId)) {
                        savePushMsgId("");
                    }
                }

                @Override
                public void onFailure(int responseCode, String msg, Throwable throwable) {
                    // The failure is delivered as a getErrorFail envelope.
                    callBack("push_report", getErrorFail(msg));
                }
            }));
        }

    }

    public static void savePushMsgId(String msgId) {
        pushMsgId = msgId;
        SharedPreferencesManager.getInstance().saveValue("PUSH_MSG_ID", msgId, true);
    }


    public static void bindPushRegistration(String cid, String rid) {
        if (TextUtils.isEmpty(ApiConfig.getUserId())) {
            // Stops before any request, and the payload here is plain text rather than a JSON
            // envelope.
            callBack("push_bind", "userid为空");
            return;
        }
        // Any pending message report is sent first, even when the bind below is skipped.
        uploadPushRecord();
        // With a last bind at T and the same user, a call at T plus 30 minutes is skipped
        // (1,800,000 ms is under 3,600,000); at T plus 61 minutes, or with a different stored user
        // id, the bind proceeds. A stored 0 means never bound, so the first call is not throttled.
        long pushBindTime = SharedPreferencesManager.getInstance().getLong("PUSH_BIND_TIME", 0, true);
        // 距上次绑定不足一小时且用户未变化时不重复绑定
        if (!((System.currentTimeMillis() - pushBindTime) < (60 * 60 * 1000) && ApiConfig.getUserId().equals(SharedPreferencesManager.getInstance().getString("USER_ID", "", true)))) {
            Map<String, String> map = new HashMap<>();

            // The device id is replaced by cid before the rid check, so it changes even when the
            // method then returns without binding.
            ApiConfig.setDeviceId(cid);
            if (TextUtils.isEmpty(rid)) {
                // Falls back to the rid saved under "rid"; if that is empty too, the method
                // returns without a request and without updating the bind time.
                rid = SharedPreferencesManager.getInstance().getString("rid", "", true);
            }
            if (TextUtils.isEmpty(rid)) {
                return;
            }
            map.put("resgistrationId", rid);
            map.put("userId", ApiConfig.getUserId());

            ApiNet.bindPush(map, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    callBack("push_bind", content);
                }

                @Override
                public void onFailure(int responseCode, String msg, Throwable throwable) {
                    callBack("push_bind", getErrorFail(msg));
                }
            }));
            // Time and user are recorded once the request is started, not when it succeeds, so a
            // failed bind is not retried for the same user within the hour.
            SharedPreferencesManager.getInstance().saveValue("PUSH_BIND_TIME", System.currentTimeMillis(), true);

            SharedPreferencesManager.getInstance().saveValue("USER_ID", ApiConfig.getUserId(), true);
        }

    }
}
