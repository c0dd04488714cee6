package sdk.fuyun.pay.net;

import retrofit2.Call;

/**
 * The call type the account services return; BaseApiHelper.callEnqueue runs it.
 */
public interface ICloudSDKCall<T> extends Call<T> {
}
