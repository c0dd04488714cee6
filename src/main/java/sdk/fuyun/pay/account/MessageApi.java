package sdk.fuyun.pay.account;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;

import java.util.HashMap;
import java.util.Map;

import sdk.fuyun.pay.ApiManager;
import sdk.fuyun.pay.bean.BaseBean;
import sdk.fuyun.pay.net.ApiNet;

/**
 * The user's mail. Each method reports under its function name and, on 30012, refreshes the token
 * and lets continueRequest send the same params again (so the keys are the ones it reads).
 */
public class MessageApi extends ApiManager {

    /**
     * @param isAll true for every message, false for the unread ones only
     */
    public static void getMsgs(boolean isAll, int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("isLogin", isAll ? "1" : "0");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        ApiNet.getMsgs(withToken(params), handler("getmsgs", params));
    }

    public static void readMsg(String msgIds) {
        Map<String, String> params = new HashMap<>();
        params.put("msgIds", msgIds);
        ApiNet.readMsg(withToken(params), handler("readmsg", params));
    }

    public static void deleteMsg(String msgIds) {
        Map<String, String> params = new HashMap<>();
        params.put("msgIds", msgIds);
        ApiNet.delMsg(withToken(params), handler("delmsg", params));
    }

    /**
     * The id goes under "msgIds", the key continueRequest reads for this request.
     */
    public static void getAttachment(String attachmentId) {
        Map<String, String> params = new HashMap<>();
        params.put("msgIds", attachmentId);
        ApiNet.getAttachment(withToken(params), handler("getattachment", params));
    }

    private static Map<String, String> withToken(Map<String, String> params) {
        params.put("access_token", getAccessToken());
        return params;
    }

    private static CloudSDKHttpHandler handler(final String key, final Map<String, String> params) {
        return new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack(key, getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack(key, content);
                if (refreshTokenCode.equals(JSON.parseObject(content, BaseBean.class).getCode())) {
                    AccountApi.refreshAccessToken(key, params);
                }
            }
        });
    }
}
