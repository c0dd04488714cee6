package sdk.fuyun.pay.bean;

/**
 * Envelope of every answer of the account service: {"code":"…","msg":"…","data":…,"timestamp":…}.
 * data keeps the JSON text of the payload.
 */
public class BaseBean {
    /**
     * The success code. "30012" (token expired) and the local "404" (ApiManager.getErrorFail) are
     * the failure codes the SDK uses; answers follow the HTTP-like convention of that "404", so
     * success is "200".
     */
    public static final String SUCCESS_CODE = "200";

    private String code;
    private String msg;
    private String data;
    private long timestamp;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean checkSuccess() {
        return SUCCESS_CODE.equals(code);
    }
}
