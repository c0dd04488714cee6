/*
 * Builds the settings screen: two switches for music and sound effects, a version label, and rows
 * that open other fragments or switch the account. The on/off state of each switch is kept in
 * shared preferences as the strings "on" and "off". Each switch change saves the preference and
 * also sends the host a JSON message of type setSound or setSoundEffect through
 * CloudGameSDK.onCallback. The switch-account button sends a changeUser message and then calls
 * finishSDK.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;
import com.privirio.floatingcloudsdk.utils.TDevice;

public class SettingFragment extends HomeFragment {

    /**
     * These are preference keys. The values stored under them are only "on" or "off", and a
     * missing key reads as "on".
     */
    private static final String MUSIC_SETTING = "music_setting";
    private static final String SOUND_EFFECT_SETTING = "sound_effect_setting";
    private SwitchCompat mSettingMusic, mSettingEffect;
    private View mSettingShare;
    private View mSettingHelp;
    private SharedPreferencesManager spInstance;
    private TextView mTvVersion;
    private Button mBtnSwitch;

    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View setRightView() {
        return null;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        spInstance = SharedPreferencesManager.getInstance();
        // Both settings default to "on" when nothing has been saved, so on first use both switches
        // end up checked.
        String music_setting = spInstance.getString(MUSIC_SETTING, "on");
        String sound_effect_setting = spInstance.getString(SOUND_EFFECT_SETTING, "on");
        mSettingMusic = (SwitchCompat) view.findViewById(R.id.sw_setting_music);
        // The listener is attached before setChecked. If the restored state differs from the
        // switch's current state, setChecked fires the listener, which saves the same value again
        // and sends a callback to the host.
        mSettingMusic.setOnCheckedChangeListener(onCheckedChangeListener);
        mSettingMusic.setChecked(TextUtils.equals(music_setting, "on"));
        mSettingEffect = (SwitchCompat) view.findViewById(R.id.sw_setting_effect);
        mSettingEffect.setOnCheckedChangeListener(onCheckedChangeListener);
        mSettingEffect.setChecked(TextUtils.equals(sound_effect_setting, "on"));
        mSettingShare = view.findViewById(R.id.ll_setting_share);
        mTvVersion = (TextView) view.findViewById(R.id.tv_version);
        // The version text joins the app version name, the union ID and the site ID with dots
        // after the label. For example, version 1.2, union 5 and site 7 give 1.2.5.7.
        String versionName = String.format("版本号 %s", TDevice.getVersionName() + "." + AppContext.getInstance().getGameInfo().getUnionID() + "." + AppContext.getInstance().getGameInfo().getSiteID());
        mTvVersion.setText(versionName);
        mSettingHelp = view.findViewById(R.id.ll_setting_help);
        mBtnSwitch = (Button) view.findViewById(R.id.btn_switch_account);
        mBtnSwitch.setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_setting_share).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_setting_help).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Any click that is neither the share row nor switch-account falls to the last branch.
            // Of the views given this listener, that is only the help row.
            if (viewId == R.id.ll_setting_share){
                start(InviteFriendFragment.newInstance());
            }else if (viewId == R.id.btn_switch_account){//切换账号
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type","changeUser");
                // Sends {"type":"changeUser"} to the host with no account data, then closes the
                // SDK.
                CloudGameSDK.getInstance().onCallback(jsonObject.toJSONString());
                CloudGameSDK.getInstance().finishSDK();
            }else {
                start(About91YFragment.newInstance());
            }
        }
    };


    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            JSONObject jsonObject = new JSONObject();
            // Any switch other than the music switch is treated as the effect switch. Both
            // branches send the state as the string "true" or "false", not as a JSON boolean.
            if (buttonView.getId() == R.id.sw_setting_music) {
                jsonObject.put("type", "setSound");
                if (isChecked) {
                    spInstance.saveValue(MUSIC_SETTING, "on");
                    jsonObject.put("state","true");
                } else{
                    spInstance.saveValue(MUSIC_SETTING, "off");
                    jsonObject.put("state","false");
                }
                CloudGameSDK.getInstance().onCallback(jsonObject.toJSONString());
            } else {
                jsonObject.put("type", "setSoundEffect");
                if (isChecked){
                    spInstance.saveValue(SOUND_EFFECT_SETTING, "on");
                    jsonObject.put("state","true");
                }
                else{
                    spInstance.saveValue(SOUND_EFFECT_SETTING, "off");
                    jsonObject.put("state","false");
                }
                CloudGameSDK.getInstance().onCallback(jsonObject.toJSONString());
            }
        }
    };


    @Override
    protected CharSequence setTitleText() {
        return "设置";
    }
}
