/*
 * Screen for recovering a password through security questions: when its data is initialized it
 * requests the account's security settings, and the JSON reply is read field by field, with a
 * toast shown only when Result is not 10000.
 */
package com.privirio.floatingcloudsdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.BaseFragment;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

public class FindPswBySecurityFragment extends BaseFragment {
    /**
     * Arguments are an empty bundle; the fragment reads nothing from them.
     */
    public static FindPswBySecurityFragment newInstance() {
        Bundle args = new Bundle();
        FindPswBySecurityFragment fragment = new FindPswBySecurityFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_find_psw_by_security;
    }

    @Override
    protected void initData() {
        // The reply is handled by getSettingSecurityInfoHandler, a field initialized when the
        // fragment is constructed, so it exists before this runs.
        CloudNetEngine.doGetSettingSecurityInfo(getSettingSecurityInfoHandler);
    }

    @Override
    protected void initView(View view) {
        TextView tv_question_1 = (TextView) view.findViewById(R.id.tv_question_1);
        TextView tv_question_2 = (TextView) view.findViewById(R.id.tv_question_2);
        EditText edt_answer_1 = (EditText) view.findViewById(R.id.edt_answer_1);
        EditText edt_answer_2 = (EditText) view.findViewById(R.id.edt_answer_2);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

    }


    CloudSDKHttpHandler getSettingSecurityInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String responseStr) {
            // A null or empty reply does nothing.
            if (!TextUtils.isEmpty(responseStr)) {
                // parseObject throws on malformed JSON, and nothing in this handler catches it.
                JSONObject jsonObject = JSON.parseObject(responseStr);
                // fastjson's getIntValue returns 0 for a missing key, so a reply without Result
                // shows the error toast; the string reads return null when a key is absent.
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");
                int isSetProtect = jsonObject.getIntValue("IsSetProtect");
                String question1 = jsonObject.getString("Question1");
                String question2 = jsonObject.getString("Question2");
                int isPhoneBind = jsonObject.getIntValue("IsPhoneBind");
                String phone = jsonObject.getString("Phone");
                if (result != 10000) {
                    ToastUtils.showShortToast("数据异常，请稍后重试！");
                    return;
                }
            }
        }

        // Network failures are ignored and show no message.
        @Override
        public void onFailure(int statusCode, String responseStr, Throwable throwable) {

        }
    });
}
