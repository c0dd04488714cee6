/*
 * Runs the settings screen. The music and sound-effect switches are stored as "on" or "off" in
 * SharedPreferencesManager, and each change is reported to the host as a JSON callback through
 * CloudGameSDK. The version label joins the version name with the game's union and site IDs.
 * Switch account sends a changeUser callback and then closes the SDK, share opens the invite
 * screen, and help opens the about screen.
 */
package com.privirio.floatingcloudsdk.ui.u8sdk;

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
import com.privirio.floatingcloudsdk.ui.About91YFragment;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.ui.InviteFriendFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;

public class U8SettingFragment extends HomeFragment {

    /**
     * Preference keys. The stored values are "on" or "off", and a missing key is read as "on".
     */
    private static final String MUSIC_SETTING = "music_setting";
    private static final String SOUND_EFFECT_SETTING = "sound_effect_setting";

    private SwitchCompat mSettingMusic;
    private SwitchCompat mSettingEffect;
    private View mSettingShare;
    private TextView mTvVersion;
    private View mSettingHelp;

    private SharedPreferencesManager spInstance;
    private Button mBtnSwitch;

    /**
     * Routed by view id. The else branch serves ll_setting_help and any other view that uses this
     * listener.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_setting_share) {
                start(InviteFriendFragment.newInstance());

            } else if (id == R.id.btn_switch_account) {

                JSONObject object = new JSONObject();
                object.put("type", "changeUser");
                // The changeUser callback goes out before finishSDK is called.
                CloudGameSDK.getInstance().onCallback(object.toJSONString());
                CloudGameSDK.getInstance().finishSDK();

            } else {
                start(About91YFragment.newInstance());
            }
        }
    };

    /**
     * Saves the new state, then reports it. For example, turning music off stores "off" and sends
     * {"type":"setSound","state":"false"}, where state is a string and not a JSON boolean. Any
     * switch other than the music switch is treated as the sound-effect switch.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            JSONObject object = new JSONObject();
            int id = buttonView.getId();
            if (id == R.id.sw_setting_music) {
                object.put("type", "setSound");
                if (isChecked) {
                    spInstance.saveValue(MUSIC_SETTING, "on");
                    object.put("state", "true");
                } else {
                    spInstance.saveValue(MUSIC_SETTING, "off");
                    object.put("state", "false");

                }
                CloudGameSDK.getInstance().onCallback(object.toJSONString());

            } else {
                object.put("type", "setSoundEffect");
                if (isChecked) {
                    spInstance.saveValue(SOUND_EFFECT_SETTING, "on");
                    object.put("state", "true");
                } else {
                    spInstance.saveValue(SOUND_EFFECT_SETTING, "off");
                    object.put("state", "false");
                }
                CloudGameSDK.getInstance().onCallback(object.toJSONString());
            }

        }
    };

    public static U8SettingFragment newInstance() {

        Bundle args = new Bundle();

        U8SettingFragment fragment = new U8SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "设置";
    }

    @Override
    public int getLayoutId() {
        return R.layout.u8_activity_setting;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        spInstance = SharedPreferencesManager.getInstance();
        String sp_music = spInstance.getString(MUSIC_SETTING, "on");
        String sp_sound_effect = spInstance.getString(SOUND_EFFECT_SETTING, "on");

        mSettingMusic = (SwitchCompat) view.findViewById(R.id.sw_setting_music);
        // The listener is attached before setChecked. If the stored state differs from the
        // switch's current state, opening the screen fires onCheckedChanged, which saves the value
        // again and sends a callback.
        mSettingMusic.setOnCheckedChangeListener(onCheckedChangeListener);
        mSettingMusic.setChecked(TextUtils.equals(sp_music, "on"));

        mSettingEffect = (SwitchCompat) view.findViewById(R.id.sw_setting_effect);
        mSettingEffect.setOnCheckedChangeListener(onCheckedChangeListener);
        mSettingEffect.setChecked(TextUtils.equals(sp_sound_effect, "on"));

        mSettingShare = view.findViewById(R.id.ll_setting_share);

        mTvVersion = (TextView) view.findViewById(R.id.tv_version);
        String version = TDevice.getVersionName() + "."
                + AppContext.getInstance().getGameInfo().getUnionID() + "."
                + AppContext.getInstance().getGameInfo().getSiteID();

        String format = String.format("版本号 %s", version);
        mTvVersion.setText(format);

        mSettingHelp = view.findViewById(R.id.ll_setting_help);
        mBtnSwitch = (Button) view.findViewById(R.id.btn_switch_account);
        mBtnSwitch.setOnClickListener(onClickListener);
        // Share and help get listeners through fresh lookups, not through mSettingShare or
        // mSettingHelp.
        view.findViewById(R.id.ll_setting_share).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_setting_help).setOnClickListener(onClickListener);
    }
}
