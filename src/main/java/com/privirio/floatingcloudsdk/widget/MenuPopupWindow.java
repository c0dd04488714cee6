/*
 * Builds a bottom-anchored popup menu and shows it only after the server returns per-entry counts.
 * showPopupWindow inflates the layout, binds every row and badge view, creates the PopupWindow and
 * then calls initData. The response reaches getMenuStatusHandler, which calls refreshUI to toggle
 * the badges and then show to display the popup. Showing the popup animates the host window's
 * alpha down, and the dismiss listener animates it back up. Row clicks go by view id to one
 * OnSharePlatformClick listener. mContext must be an Activity, because show and setWindowAlpha
 * both cast it to one.
 */
package com.privirio.floatingcloudsdk.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.bean.GameMenuItems;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.utils.XmlUtil;

import java.util.List;
import java.util.Map;

public class MenuPopupWindow implements View.OnClickListener {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private OnSharePlatformClick mListener;
    /**
     * Root of the inflated menu layout. Each showPopupWindow call replaces it with a fresh
     * inflation.
     */
    private View popupWindow_view;

    /**
     * Badge views that refreshUI shows or hides by the "Type" key. showPopupWindow binds them
     * again on each call, so they always belong to the newest popup.
     */
    private View mBadgerChargeCenter;
    private View mBadgerCloudMessage;
    private View mBadgerSafeBox;
    private View mBadgerGameMission;
    private View mBadgerUserCenter;
    private View mBadgerHuoDong;
    private View mBadgerServersCenter;
    private View mBadgerSetting;
    /**
     * Charge-center row. It is hidden whenever AppConfig.isCheck() is true when the popup is
     * built.
     */
    private View mllChargeCenter;

    public MenuPopupWindow(Context context) {
        mContext = context;
    }

    /**
     * Sends the request asynchronously and returns at once. The popup appears only later, from the
     * handler's success path.
     */
    private void initData() {
        CloudNetEngine.doGetMenuStatus(getMenuStatusHandler);
    }
    /**
     * Runs once per showPopupWindow call. It fills the badges and then shows the popup, so the
     * badge views and mPopupWindow must already be bound when the response arrives.
     */
    CloudSDKHttpHandler getMenuStatusHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

        @Override
        public void onSuccess(int statusCode, String content) {
            // A null or empty body leaves the popup unshown, with no toast.
            if(!TextUtils.isEmpty(content)){
                try {
                    GameMenuItems gameMenuItems = XmlUtil.parserGameItems(content);
                    // Only a Result of "10000" refreshes the badges and shows the popup; any other
                    // Result shows the toast instead. An exception from parsing or from refreshUI
                    // lands in the catch below, so the popup stays hidden.
                    if(gameMenuItems.getResult().equals("10000")){
                       List<Map<String,Object>> list = gameMenuItems.getGameMenuList();
                        refreshUI(list);
                        // Anchors the popup to the activity's decor view, so it sits at the bottom
                        // of the whole window.
                        show(((Activity) mContext).getWindow().getDecorView());
                    }
                    else
                    {
                        ToastUtils.showShortToast("菜单状态获取失败！");
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        // A failed request is ignored, so nothing is shown and the user gets no message.
        @Override
        public void onFailure(int errorCode, String errorMsg, Throwable t) {

        }
    });


    /**
     * Walks the list and matches each entry's "Type" string against "1" to "8", one per badge. The
     * entry's "Num" string is parsed as an int, and the badge is VISIBLE when that int is above
     * zero and GONE otherwise. For example, {Type:"2", Num:"3"} shows the cloud-message badge, and
     * Num "0" hides it. Entries with other types are skipped, and badges with no entry keep their
     * layout default. If a type repeats, the later entry wins. A non-numeric Num throws to the
     * caller's catch.
     */
    private void refreshUI(List<Map<String,Object>> list){
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("Type").equals("1")) {//充值中心提示
                    int num = Integer.parseInt((String)list.get(i).get("Num"));
                    mBadgerChargeCenter.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                }
                if (list.get(i).get("Type").equals("2")) {//云信箱
                    int num = Integer.parseInt((String)list.get(i).get("Num"));
                    mBadgerCloudMessage.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                }
                if (list.get(i).get("Type").equals("3")) {//保险箱
                    int num = Integer.parseInt((String)list.get(i).get("Num"));
                    mBadgerSafeBox.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                }
                if (list.get(i).get("Type").equals("4")) {//游戏任务
                    int num = Integer.parseInt((String)list.get(i).get("Num"));
                    mBadgerGameMission.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                }
                if (list.get(i).get("Type").equals("5")) {//个人中心
                    int num = Integer.parseInt((String)list.get(i).get("Num"));
                    mBadgerUserCenter.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                }
                if (list.get(i).get("Type").equals("6")) {//精彩活动
                    int num = Integer.parseInt((String)list.get(i).get("Num"));
                    mBadgerHuoDong.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                }
                if (list.get(i).get("Type").equals("7")) {//云端服务中心
                    int num = Integer.parseInt((String)list.get(i).get("Num"));
                    mBadgerServersCenter.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                }
                if (list.get(i).get("Type").equals("8")) {//游戏设置
                    int num = Integer.parseInt((String)list.get(i).get("Num"));
                    mBadgerSetting.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                }

            }
        }

    }

    /**
     * The isShowing check stops a second showAtLocation while the popup is already up, but the
     * dimming animation below still runs.
     */
    private void show(View view){
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(true);
    }

    /**
     * Dismissing fires the OnDismissListener set in showPopupWindow, which restores the window
     * alpha.
     */
    public void dismiss(){
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the raw view id of the tapped row, so the listener compares it against the R.id
        // row ids.
        int id = v.getId();
        if(mListener != null){
            mListener.onPlatformClick(id);
        }
    }

    public void setOnPlatformClickListener(OnSharePlatformClick lis) {
        this.mListener = lis;
    }

    public interface OnSharePlatformClick {
        void onPlatformClick(int platform);
    }

    /**
     * Animates the host activity window's alpha over 400 ms. true goes from 1.0 to 0.5 and false
     * goes from 0.5 back to 1.0. On versions below Honeycomb it returns without doing anything,
     * because ValueAnimator is not available there.
     */
    public void setWindowAlpha(boolean isAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;
        final Window window = ((Activity) mContext).getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ValueAnimator alpha = null;
        if (isAlpha) {
            alpha = ValueAnimator.ofFloat(1.0f, 0.5f);
        } else {
            alpha = ValueAnimator.ofFloat(0.5f, 1.0f);
        }
        alpha.setDuration(400);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes the same LayoutParams object back on every frame, so each alpha step
                // reaches the window.
                Float value = (Float) animation.getAnimatedValue();
                lp.alpha = value.floatValue();
                window.setAttributes(lp);
            }

        });
        alpha.start();
    }
    // mPopupWindow显示时有动画
    public void showPopupWindow() {
        // Every call builds a new view tree and a new PopupWindow, overwriting the fields from any
        // earlier call.
        popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.sdk_dialog_show_menu, null, false);
        mllChargeCenter = popupWindow_view.findViewById(R.id.ll_charge_center);
        mllChargeCenter.setVisibility(AppConfig.isCheck()?View.GONE:View.VISIBLE);
        popupWindow_view.findViewById(R.id.ll_charge_center).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.ll_cloud_message).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.ll_safe_box).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.ll_game_mission).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.ll_user_center).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.ll_huodong).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.ll_servers_center).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.ll_setting).setOnClickListener(this);

        mBadgerChargeCenter = popupWindow_view.findViewById(R.id.iv_badger_charge_center);
        mBadgerCloudMessage = popupWindow_view.findViewById(R.id.iv_badger_cloud_message);
        mBadgerSafeBox = popupWindow_view.findViewById(R.id.iv_badger_safe_box);
        mBadgerGameMission = popupWindow_view.findViewById(R.id.iv_badger_game_mission);
        mBadgerUserCenter = popupWindow_view.findViewById(R.id.iv_badger_user_center);
        mBadgerHuoDong = popupWindow_view.findViewById(R.id.iv_badger_huodong);
        mBadgerServersCenter = popupWindow_view.findViewById(R.id.iv_badger_servers_center);
        mBadgerSetting = popupWindow_view.findViewById(R.id.iv_badger_setting);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        mPopupWindow = new PopupWindow(popupWindow_view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.dialog_bottom_v2);
        // Sets a background drawable so that the outside-touch and focus settings below can
        // dismiss the PopupWindow.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the back key dismiss the popup and keeps key input inside it while it is
        // shown.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(false);
            }
        });
        // Runs last, so the badge views and mPopupWindow already exist when the response handler
        // uses them.
        initData();
    }
}
