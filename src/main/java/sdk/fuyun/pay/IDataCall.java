package sdk.fuyun.pay;

/**
 * The game's listener, registered with ApiManager.setCallback. Every result arrives here: type is
 * the request's key (e.g. "balance", "wx_login") and json is the server body or a getErrorFail
 * text.
 */
public interface IDataCall {
    void sdkCallBack(String type, String json);
}
