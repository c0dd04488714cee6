/*
 * Shows the user's profile: avatar, name, ID, level progress, VIP and monthly-card status, three
 * balances, and buttons that open other screens. initView binds every view and sends all clicks to
 * one shared listener. initData requests user info, and getUserInfoHandler parses it into userInfo
 * and passes it to refreshUI, which fills the screen and shows the content. The state layout's
 * retry action, and a 200 result from the verification screen under request code 100, both call
 * initData again. Claiming the monthly card goes through getGoldHandler. The screens that open
 * depend on screen orientation.
 */
package com.privirio.floatingcloudsdk.ui;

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
import com.privirio.floatingcloudsdk.utils.NumberUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.TextProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserCenterFragment extends HomeFragment {

    /**
     * Replaced on every non-null response, even when Result is not 10000. The click listener reads
     * the verification flag from here.
     */
    private UserInfo userInfo;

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

    private TextView mTvVipDate;
    private TextView mTvVipOnlyDate;
    private TextView mTvNobleDate;
    private TextView mTvNobleOnlyDate;

    private Button mBtnGetGold;

    private View mBtnSetting;
    private View mBtnChargeRecord;
    private View mBtnChangePassword;
    private View mBtnBandPhone;

    public static UserCenterFragment newInstance() {

        Bundle args = new Bundle();

        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    public void initData() {
        super.initData();
        CloudNetEngine.doGetUserInfo(getUserInfoHandler);
    }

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
        // Every clickable view shares onClickListener, which tells them apart by view id.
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

        // Retry from the error or empty view repeats the user-info request.
        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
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
     * Failure only shows a toast and does not change the state layout. Result is compared as the
     * string "10000". Any other value shows the server message and leaves the screen unfilled.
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
                if (userInfo.getResult().equals("10000")) {//获取用户信息成功
                    refreshUI(userInfo);
                } else {//获取用户信息失败
                    ToastUtils.showShortToast(userInfo.getMessage());
                }
            }
        }
    });

    /**
     * 100 is the request code used when the verification screen is opened in portrait. 200 is what
     * that screen sets after a successful submission, so the profile is reloaded to update the
     * verification badge.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == 200) {//实名认证界面
                initData();
            }
        }
    }

    private void refreshUI(UserInfo userInfo) {
        if (userInfo == null) return;
        setUserHeader(userInfo);
        mTvName.setText(userInfo.getNickname());
        // For example, a game id of 12345 is shown as "ID.12345", and level 7 as "LV.7".
        mTvId.setText(String.format("ID.%d", userInfo.getGameid()));
        mTvLevel.setText(String.format("LV.%d", userInfo.getLevel()));

        // The bar's maximum is the next-level value and its progress is the current experience, so
        // 30 of 100 fills 30%.
        mProgreeBar.setMax(userInfo.getExperienceNext());
        mProgreeBar.setProgress(userInfo.getExperience());

        // A flag of 0 selects the "no" badge; any other value selects the "yes" badge.
        mIvAuth.setBackgroundResource(userInfo.getIsvisitorzz() == 0 ? R.drawable.sdk_user_center_smrz_no : R.drawable.sdk_user_center_smrz_yes);

        if (userInfo.getVip() > 0) {//vip 显示剩余天数
            mTvVipOnlyDate.setVisibility(View.VISIBLE);
            // Takes the first ten characters, the yyyy-MM-dd part, so the expiry string must be at
            // least ten characters long.
            String memberOverdate = userInfo.getMemberOverdate().substring(0, 10);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String nowDateString = simpleDateFormat.format(new Date());

            // 86,400,000 milliseconds.
            long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
            long diff = 0;
            try {
                // Both dates are parsed at midnight, so the difference counts whole days: an
                // expiry three days after today gives 3 × 86,400,000 ms, so day = 3. If parsing
                // fails, diff stays 0 and the label reads 0 days.
                diff = simpleDateFormat.parse(memberOverdate).getTime() - simpleDateFormat.parse(nowDateString).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long day = diff / nd;


            mTvVipOnlyDate.setText(String.format("剩余%d天", day));
            // Red is used for 1 day or less, which includes 0 and negative counts; green for
            // anything longer.
            if (day <= 1) {
                mTvVipOnlyDate.setTextColor(AppContext.context().getResources().getColor(R.color.red));
            } else {
                mTvVipOnlyDate.setTextColor(AppContext.context().getResources().getColor(R.color.green));
            }
            // VIP values 1 to 3 get their own icon and title. Any other positive value falls back
            // to the gray icon and the generic title.
            switch (userInfo.getVip()) {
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
            mTvVipDate.setText(userInfo.getMemberOverdate());
            mTvVipDesc.setVisibility(View.GONE);
        } else {
            mIvVip.setBackgroundResource(R.drawable.sdk_user_center_vip_gray);
            mTvVip.setText("VIP会员");
            // INVISIBLE keeps the date's space in the layout, while the remaining-days label is
            // removed with GONE.
            mTvVipDate.setVisibility(View.INVISIBLE);
            mTvVipDate.setText(userInfo.getMemberOverdate());

            mTvVipOnlyDate.setVisibility(View.GONE);
            mTvVipDesc.setVisibility(View.VISIBLE);
        }
        int monthcardlevel = userInfo.getMonthcardlevel();
        // A level above 0 shows the card date. The claim button appears only while the claimed
        // flag is 0. The remaining-days label is hidden in both cases until refreshGold shows it.
        if (monthcardlevel > 0) {
            mTvNobleDesc.setVisibility(View.GONE);
            mTvNobleDate.setVisibility(View.VISIBLE);
            mTvNobleDate.setText(userInfo.getMonthcarddate());
            if (userInfo.getIsReceivemonthcard() == 0) {//未领取
                mTvNobleOnlyDate.setVisibility(View.GONE);
                mBtnGetGold.setVisibility(View.VISIBLE);
            } else {
                mTvNobleOnlyDate.setVisibility(View.GONE);
                mBtnGetGold.setVisibility(View.GONE);
            }
            // Only levels 1 to 3 set an icon; another positive level keeps whatever icon the view
            // already had.
            if (monthcardlevel == 1) {
                mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_29);
            }
            if (monthcardlevel == 2) {
                mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_99);
            }
            if (monthcardlevel == 3) {
                mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_199);
            }
        } else {
            mTvNobleOnlyDate.setVisibility(View.GONE);
            mBtnGetGold.setVisibility(View.GONE);
            mTvNobleDesc.setVisibility(View.VISIBLE);
            mTvNobleDate.setVisibility(View.INVISIBLE);
            mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_gray);
        }
        // Each balance is turned into a string before NumberUtil formats it for display.
        mTvGold.setText(NumberUtil.moneyNumberFormat(String.valueOf(userInfo.getScore())));
        mTvWelfare.setText(NumberUtil.moneyNumberFormat(String.valueOf(userInfo.getGoldEgg())));
        mTvPoints.setText(NumberUtil.moneyNumberFormat(String.valueOf(userInfo.getGamePoint())));
        mStateLayout.showContentView();

    }

    /**
     * The VIP and card descriptions both open the recharge center, and the claim button sends the
     * claim request. The verification badge opens the security center in landscape, and in
     * portrait opens the verification screen for a result under request code 100. The badge's mode
     * comes from userInfo's verification flag.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_vip_desc) {//充值中心
                start(RechargeCenterFragment.newInstance());
            } else if (id == R.id.tv_noble_desc) {//充值中心
                start(RechargeCenterFragment.newInstance());
            } else if (id == R.id.btn_get_gold) {//领取月卡
                CloudNetEngine.doGetGold(getGoldHandler);
            } else if (id == R.id.iv_auth) {//实名认证
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    start(SecurityCenterFragment.newInstance(userInfo.getIsvisitorzz() == 0 ? false : true));
                } else {
                    startForResult(UserAuthFragment.newInstance(userInfo.getIsvisitorzz() == 0 ? false : true), 100);
                }

            } else {
                // In landscape, every remaining button except the charge record opens the security
                // center: settings, change password and bind phone.
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏模式 只可以进入安全中心和充值记录
                    if (id == R.id.btn_charge_record) {//充值记录
                        start(RechargeRecordFragment.newInstance());
                    } else {//安全中心
                        start(SecurityCenterFragment.newInstance(userInfo.getIsvisitorzz() == 0 ? false : true));
                    }
                } else {
                    if (id == R.id.btn_setting) {//设置
                        start(SettingSecurityFragment.newInstance());
                    } else if (id == R.id.btn_change_password) {//修改密码
                        start(ChangeLoginPasswordFragment.newInstance());
                    } else if (id == R.id.btn_band_phone) {//绑定手机
                        start(BindPhoneFragment.newInstance());
                    } else if (id == R.id.btn_charge_record) {//充值记录
                        start(RechargeRecordFragment.newInstance());
                    }
                }

            }
        }
    };

    private void setUserHeader(UserInfo userInfo) {
        int drawableId;
        // The key joins sex minus 1 with faceid modulo 3; for example sex 2 and faceid 7 give
        // "head1_1". A sex other than 1 or 2, or a negative faceid, which gives a negative
        // remainder, falls through to the default face.
        String fieldText = String.format("head%d_%d", userInfo.getSex() - 1, userInfo.getFaceid() % 3);
        if (fieldText.equals("head0_0")) {
            drawableId = R.drawable.head0_0;
        } else if (fieldText.equals("head0_1")) {
            drawableId = R.drawable.head0_1;
        } else if (fieldText.equals("head0_2")) {
            drawableId = R.drawable.head0_2;
        } else if (fieldText.equals("head1_0")) {
            drawableId = R.drawable.head1_0;
        } else if (fieldText.equals("head1_1")) {
            drawableId = R.drawable.head1_1;
        } else if (fieldText.equals("head1_2")) {
            drawableId = R.drawable.head1_2;
        } else {
            drawableId = R.drawable.sdk_user_center_face;
        }
        mIvIcon.setBackgroundResource(drawableId);
    }

    /**
     * 领取月卡
     */
    CloudSDKHttpHandler getGoldHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String response, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }

        // An empty response is ignored. A Result other than 10000 shows the server's Message.
        @Override
        public void onSuccess(int statusCode, String response) {
            if (!TextUtils.isEmpty(response)) {
                final JSONObject jsonObject = JSON.parseObject(response);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");
                jsonObject.getIntValue("ReceiveJBNum");
                if (result == 10000) {//领取成功
                    // The screen is updated locally instead of requesting user info again. The SDK
                    // callback then receives a changeScore event whose score is the string "0".
                    refreshGold();
                    JSONObject jsonCallback = new JSONObject();
                    jsonCallback.put("type", "changeScore");
                    jsonCallback.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(jsonCallback.toJSONString());
                    ToastUtils.showShortToast("月卡领取成功！");

                } else//领取失败
                    ToastUtils.showShortToast(message);
            }
        }
    });

    /**
     * Hides the claim button and shows a fixed "claimed today" label. The next refreshUI hides
     * this label again, because both monthly-card branches set it to GONE.
     */
    private void refreshGold() {
        mBtnGetGold.setVisibility(View.GONE);
        mTvNobleOnlyDate.setVisibility(View.VISIBLE);
        mTvNobleOnlyDate.setText("今日已领取");
    }
}
