/*
 * Shows the signed-in player's profile page. initData requests user info through CloudNetEngine,
 * and the getUserInfoHandler callback parses the JSON into UserInfo, stores it in the userInfo
 * field and hands it to refreshUI, which fills in the avatar, level bar, VIP and month-card panels
 * and three balances, then shows the content view. Every panel click goes through one shared
 * listener, which either opens another fragment (choosing by the inherited screenOrientation) or
 * asks the server to claim the month-card reward. The auth-icon and security click paths read
 * userInfo, so they need the info request to have succeeded first. Two things rerun initData to
 * reload the page: the state layout's retry action, and a result of 200 from the
 * identity-verification screen.
 */
package com.privirio.floatingcloudsdk.ui.u8sdk;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.UserInfo;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.BindPhoneFragment;
import com.privirio.floatingcloudsdk.ui.ChangeLoginPasswordFragment;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.ui.RechargeCenterFragment;
import com.privirio.floatingcloudsdk.ui.RechargeRecordFragment;
import com.privirio.floatingcloudsdk.ui.SecurityCenterFragment;
import com.privirio.floatingcloudsdk.ui.SettingSecurityFragment;
import com.privirio.floatingcloudsdk.ui.UserAuthFragment;
import com.privirio.floatingcloudsdk.utils.NumberUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.TextProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Profile screen built on HomeFragment, which supplies the mStateLayout, screenOrientation, start
 * and startForResult members used below.
 */
public class U8UserCenterFragment extends HomeFragment {
    private ImageView mIvIcon;
    private TextView mTvName;
    private ImageView mIvAuth;
    private TextView mTvId;
    private TextView mTvLevel;
    private TextProgressBar mProgreeBar;
    private ImageView mIvVip;
    private TextView mTvVip;
    private TextView mTvVipDesc;
    private ImageView mIvNoble;
    private TextView mTvNoble;
    private TextView mTvNobleDesc;
    private TextView mTvGold;
    private TextView mTvWelfare;
    private TextView mTvPoints;
    private View mBtnSetting;
    private View mBtnChargeRecord;
    private View mBtnChangePassword;
    private View mBtnBandPhone;
    private TextView mTvVipDate;
    private TextView mTvVipOnlyDate;
    private TextView mTvNobleDate;
    private TextView mTvNobleOnlyDate;
    private Button mBtnGetGold;

    /**
     * Holds the last response parsed by getUserInfoHandler. It stays null until a response parses,
     * and each reload replaces it, even when the result code is not a success.
     */
    private UserInfo userInfo;

    /**
     * Callback for the user-info request. A null body is ignored. When Result equals the string
     * "10000" the page is refreshed; any other code shows the server's Message as a toast and
     * leaves the current views as they were.
     */
    CloudSDKHttpHandler getUserInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String response, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            if (response != null) {
                userInfo = JSON.parseObject(response, UserInfo.class);
                if (userInfo.getResult().equals("10000")) {
                    refreshUI(userInfo);
                } else {
                    ToastUtils.showShortToast(userInfo.getMessage());
                }
            }
        }
    });

    /**
     * A single listener, shared by every clickable view wired in initView, that dispatches on the
     * view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_vip_desc) {
                start(RechargeCenterFragment.newInstance());
            } else if (id == R.id.tv_noble_desc) {
                start(RechargeCenterFragment.newInstance());
            } else if (id == R.id.btn_get_gold) {
                CloudNetEngine.doGetGold(getGoldHandler);
            } else {
                // In landscape the auth icon opens the security center. In portrait it opens the
                // verification screen with request code 100, so onFragmentResult can reload once
                // that screen finishes. Both pass whether getIsvisitorzz is non-zero, the same
                // flag refreshUI uses to pick the auth icon.
                if (v.getId() == R.id.iv_auth) {
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        start(SecurityCenterFragment.newInstance(userInfo.getIsvisitorzz() != 0));
                    } else {
                        startForResult(UserAuthFragment.newInstance(userInfo.getIsvisitorzz() != 0), 100);
                    }
                    return;
                }
                // In landscape, the setting, password and bind-phone buttons all lead to the
                // security center; only the charge-record button keeps its own screen.
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (v.getId() == R.id.btn_charge_record) {
                        start(RechargeRecordFragment.newInstance());
                    } else {
                        start(SecurityCenterFragment.newInstance(userInfo.getIsvisitorzz() != 0));
                    }
                    return;
                }
                // In portrait, each button opens its own screen.
                if (v.getId() == R.id.btn_setting) {
                    start(SettingSecurityFragment.newInstance());
                } else if (v.getId() == R.id.btn_change_password) {
                    start(ChangeLoginPasswordFragment.newInstance());
                } else if (v.getId() == R.id.btn_band_phone) {
                    start(BindPhoneFragment.newInstance());
                } else if (v.getId() == R.id.btn_charge_record) {
                    start(RechargeRecordFragment.newInstance());
                }
            }
        }
    };

    /**
     * Callback for claiming the month-card reward. Here Result is read as an int, unlike the
     * string compared in getUserInfoHandler, so 10000 means success. An empty body is ignored.
     */
    CloudSDKHttpHandler getGoldHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String response, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = JSON.parseObject(response);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");
                jsonObject.getIntValue("ReceiveJBNum");
                // On success, the claim button is swapped for a claimed label without refetching
                // user info. The game side is told through CloudGameSDK.onCallback with a JSON
                // string whose type is changeScore and whose score is "0".
                if (result == 10000) {
                    refreshGold();
                    JSONObject callback = new JSONObject();
                    callback.put("type", "changeScore");
                    callback.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(callback.toJSONString());
                    ToastUtils.showShortToast("月卡领取成功！");
                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }
    });

    /**
     * Puts the month-card row into its claimed state locally. The next refreshUI rebuilds this row
     * from isReceivemonthcard and hides the label again.
     */
    private void refreshGold() {
        mBtnGetGold.setVisibility(View.GONE);
        mTvNobleOnlyDate.setVisibility(View.VISIBLE);
        mTvNobleOnlyDate.setText("今日已领取");
    }

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static U8UserCenterFragment newInstance() {
        Bundle args = new Bundle();
        U8UserCenterFragment fragment = new U8UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.u8_activity_user_center;
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    /**
     * The retry action and onFragmentResult also call this, and each call issues a fresh user-info
     * request.
     */
    @Override
    public void initData() {
        super.initData();
        CloudNetEngine.doGetUserInfo(getUserInfoHandler);
    }

    /**
     * Looks up every view and wires the shared listener. It must run before refreshUI, which
     * writes to these fields.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mIvAuth = (ImageView) view.findViewById(R.id.iv_auth);
        mTvId = (TextView) view.findViewById(R.id.tv_id);
        mTvLevel = (TextView) view.findViewById(R.id.tv_level);
        mProgreeBar = (TextProgressBar) view.findViewById(R.id.progress_bar);
        mIvVip = (ImageView) view.findViewById(R.id.iv_vip);
        mTvVip = (TextView) view.findViewById(R.id.tv_vip);
        mTvVipDesc = (TextView) view.findViewById(R.id.tv_vip_desc);
        mIvNoble = (ImageView) view.findViewById(R.id.iv_noble);
        mTvNoble = (TextView) view.findViewById(R.id.tv_noble);
        mTvNobleDesc = (TextView) view.findViewById(R.id.tv_noble_desc);
        mTvGold = (TextView) view.findViewById(R.id.tv_gold);
        mTvWelfare = (TextView) view.findViewById(R.id.tv_welfare);
        mTvPoints = (TextView) view.findViewById(R.id.tv_points);

        mTvVipDate = (TextView) view.findViewById(R.id.tv_vip_date);
        mTvVipOnlyDate = (TextView) view.findViewById(R.id.tv_vip_only_date);
        mTvNobleDate = (TextView) view.findViewById(R.id.tv_noble_date);
        mTvNobleOnlyDate = (TextView) view.findViewById(R.id.tv_noble_only_date);
        mBtnGetGold = (Button) view.findViewById(R.id.btn_get_gold);
        mBtnGetGold.setOnClickListener(onClickListener);

        mBtnSetting = view.findViewById(R.id.btn_setting);
        mBtnChargeRecord = view.findViewById(R.id.btn_charge_record);
        mBtnChangePassword = view.findViewById(R.id.btn_change_password);
        mBtnBandPhone = view.findViewById(R.id.btn_band_phone);
        mBtnSetting.setOnClickListener(onClickListener);
        mBtnChargeRecord.setOnClickListener(onClickListener);
        mBtnChangePassword.setOnClickListener(onClickListener);
        mBtnBandPhone.setOnClickListener(onClickListener);
        mIvAuth.setOnClickListener(onClickListener);
        mTvVipDesc.setOnClickListener(onClickListener);
        mTvNobleDesc.setOnClickListener(onClickListener);

        // Retrying from the state layout's error or empty view repeats the user-info request.
        mStateLayout.setErrorAndEmptyAction(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
    }

    /**
     * 刷新界面
     */
    private void refreshUI(UserInfo result) {
        // A null input does nothing, so showContentView is not reached.
        if (result == null) {
            return;
        }
        setUserHeader(result);
        mTvName.setText(result.getNickname());
        mTvId.setText(String.format("ID.%d", result.getGameid()));
        mTvLevel.setText(String.format("LV.%d", result.getLevel()));
        // The level bar runs from zero to the experience needed for the next level and is filled
        // to the current experience.
        mProgreeBar.setMax(result.getExperienceNext());
        mProgreeBar.setProgress(result.getExperience());
        mIvAuth.setBackgroundResource(result.getIsvisitorzz() == 0 ? R.drawable.sdk_user_center_smrz_no : R.drawable.sdk_user_center_smrz_yes);

        // Remaining VIP days come from parsing two dates back to local midnight: the first ten
        // characters of memberOverdate (expected as yyyy-MM-dd) and today's formatted date. Their
        // difference is therefore a whole number of days. For example, an expiry three days after
        // today gives 3 x 86,400,000 ms, so days is 3 and shown in green; expiring today gives 0,
        // shown in red. If either parse fails, diff stays 0 and the label reads 0 in red.
        if (result.getVip() > 0) {
            mTvVipOnlyDate.setVisibility(View.VISIBLE);
            String subMemberOverdate = result.getMemberOverdate().substring(0, 10);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd");
            String today = simpleFormatter.format(new Date());
            long diff = 0;
            try {
                diff = simpleFormatter.parse(subMemberOverdate).getTime() - simpleFormatter.parse(today).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The divisor 86,400,000 fits in an int. The long diff divided by it is boxed into a
            // Long for the %d format.
            Long days = diff / (1000 * 60 * 60 * 24);
            mTvVipOnlyDate.setText(String.format("剩余%d天", days));
            if (days <= 1) {
                mTvVipOnlyDate.setTextColor(AppContext.context().getResources().getColor(R.color.red));
            } else {
                mTvVipOnlyDate.setTextColor(AppContext.context().getResources().getColor(R.color.green));
            }
            // Tiers 1 to 3 get their own colored diamond icon and name; any other positive tier
            // falls back to the gray generic VIP look.
            switch (result.getVip()) {
                case 1:
                    mIvVip.setBackgroundResource(R.drawable.sdk_user_center_vip_red);
                    mTvVip.setText("红钻会员");
                    break;
                case 2:
                    mIvVip.setBackgroundResource(R.drawable.sdk_user_center_vip_blue);
                    mTvVip.setText("蓝钻会员");
                    break;
                case 3:
                    mIvVip.setBackgroundResource(R.drawable.sdk_user_center_vip_yellow);
                    mTvVip.setText("黄钻会员");
                    break;
                default:
                    mIvVip.setBackgroundResource(R.drawable.sdk_user_center_vip_gray);
                    mTvVip.setText("VIP会员");
                    break;
            }
            mTvVipDate.setVisibility(View.VISIBLE);
            mTvVipDate.setText(result.getMemberOverdate());
            mTvVipDesc.setVisibility(View.GONE);
        } else {
            mIvVip.setBackgroundResource(R.drawable.sdk_user_center_vip_gray);
            mTvVip.setText("VIP会员");
            // For non-members the date label is set INVISIBLE, so it keeps its layout space, and
            // the recharge link is shown in place of the remaining-days text.
            mTvVipDate.setVisibility(View.INVISIBLE);
            mTvVipDate.setText(result.getMemberOverdate());
            mTvVipOnlyDate.setVisibility(View.GONE);
            mTvVipDesc.setVisibility(View.VISIBLE);
        }

        // In the month-card panel, the claim button appears only when a card is held and
        // isReceivemonthcard is 0. Every refresh hides the claimed label that refreshGold shows.
        int monthCardLevel = result.getMonthcardlevel();
        if (monthCardLevel > 0) {
            mTvNobleDesc.setVisibility(View.GONE);
            mTvNobleDate.setVisibility(View.VISIBLE);
            mTvNobleDate.setText(result.getMonthcarddate());

            if (result.getIsReceivemonthcard() == 0) {
                mTvNobleOnlyDate.setVisibility(View.GONE);
                mBtnGetGold.setVisibility(View.VISIBLE);
            } else {
                mTvNobleOnlyDate.setVisibility(View.GONE);
                mBtnGetGold.setVisibility(View.GONE);
            }

            // Only levels 1, 2 and 3 map to an icon; any other positive level keeps the view's
            // existing background.
            if (monthCardLevel == 1) {
                mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_29);
            }
            if (monthCardLevel == 2) {
                mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_99);
            }
            if (monthCardLevel == 3) {
                mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_199);
            }
        } else {
            mTvNobleOnlyDate.setVisibility(View.GONE);
            mBtnGetGold.setVisibility(View.GONE);
            mTvNobleDesc.setVisibility(View.VISIBLE);
            mTvNobleDate.setVisibility(View.INVISIBLE);
            mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_gray);
        }
        // Each of the three balances is turned into a string and passed through
        // NumberUtil.moneyNumberFormat for display.
        mTvGold.setText(NumberUtil.moneyNumberFormat(String.valueOf(result.getScore())));
        mTvWelfare.setText(NumberUtil.moneyNumberFormat(String.valueOf(result.getGoldEgg())));
        mTvPoints.setText(NumberUtil.moneyNumberFormat(String.valueOf(result.getGamePoint())));

        // Content is shown only when a parsed result reaches this point; error codes and failed
        // requests leave the state layout as it was.
        mStateLayout.showContentView();
    }

    @Override
    protected CharSequence setTitleText() {
        return "个人中心";
    }

    @Override
    protected View setRightView() {
        return null;
    }


    /**
     * Reloads the page only when the screen started with request code 100 returns result code 200;
     * any other result is ignored.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            this.initData();
        }
    }

    /**
     * 设置头像
     */
    private void setUserHeader(UserInfo result) {
        // Builds a drawable name from sex minus one and faceid modulo 3, then matches it against
        // six known heads. For example, sex 2 and faceid 7 give head1_1. Any other name keeps the
        // default face, such as sex 3, or a negative faceid whose remainder is negative, like
        // head0_-1.
        String avatarName = String.format("head%d_%d", result.getSex() - 1, result.getFaceid() % 3);
        int mAvatarResId = R.drawable.sdk_user_center_face;// 默认头像
        if (avatarName.equals("head0_0")) {
            mAvatarResId = R.drawable.head0_0;
        } else if (avatarName.equals("head0_1")) {
            mAvatarResId = R.drawable.head0_1;
        } else if (avatarName.equals("head0_2")) {
            mAvatarResId = R.drawable.head0_2;
        } else if (avatarName.equals("head1_0")) {
            mAvatarResId = R.drawable.head1_0;
        } else if (avatarName.equals("head1_1")) {
            mAvatarResId = R.drawable.head1_1;
        } else if (avatarName.equals("head1_2")) {
            mAvatarResId = R.drawable.head1_2;
        }
        mIvIcon.setBackgroundResource(mAvatarResId);
    }

}
