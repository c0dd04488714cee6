/*
 * Builds a bottom-anchored floating menu dialog of eight entries and reports taps to a single
 * listener as view ids. The constructor inflates and wires the layout; onCreate stretches the
 * window to screen width and starts a menu-status request whose success handler parses the XML
 * reply and turns per-entry counts into badge visibility through refreshUI. Touches outside the
 * content, and the back key, report 0 instead of an id. The listener is shared state read by every
 * callback, and events arriving while it is null are dropped.
 */
package com.privirio.floatingcloudsdk.ui.u8sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.bean.GameMenuItems;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.utils.XmlUtil;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

import java.util.List;
import java.util.Map;

/**
 * 悬浮窗菜单
 */
public class U8MenuDialog extends CommonDialog implements View.OnClickListener {


    /**
     * Badge marker views, one per menu entry; refreshUI shows a badge when the server reports a
     * count above zero for its entry and hides it otherwise.
     */
    private View mBadgerChargeCenter;
    private View mBadgerCloudMessage;
    private View mBadgerSafeBox;
    private View mBadgerGameMission;
    private View mBadgerUserCenter;
    private View mBadgerHuoDong;
    private View mBadgerServersCenter;
    private View mBadgerSetting;

    public interface OnSharePlatformClick {
        /**
         * @param viewId 0:取消，否则为被点击菜单项的视图id
         */
        void onPlatformClick(int viewId);
    }

    private View mllChargeCenter;
    /**
     * Inflated in a field initializer, which runs after the superclass constructor returns, so the
     * dialog's inflater is ready and the view exists before the constructor body reads it.
     */
    private View mContentView = getLayoutInflater().inflate(R.layout.u8_sdk_dialog_show_menu, null, false);
    private OnSharePlatformClick mListener;

    /**
     * Delegates to the themed constructor, so field initializers and view wiring run once, there.
     */
    public U8MenuDialog(Context context) {
        this(context, R.style.dialog_bottom_v2);
    }

    public U8MenuDialog(Context context, int theme) {
        super(context, theme);
        // Alpha 200 of 255 leaves the panel background about 78% opaque.
        mContentView.findViewById(R.id.rl_plane).getBackground().setAlpha(200);

        mllChargeCenter = mContentView.findViewById(R.id.ll_charge_center);
        // 审核模式下隐藏充值中心
        mllChargeCenter.setVisibility(AppConfig.isCheck() ? View.GONE : View.VISIBLE);
        mllChargeCenter.setOnClickListener(this);

        // All eight entries share this dialog as click handler, so the listener has to tell them
        // apart by these R.id values.
        mContentView.findViewById(R.id.ll_cloud_message).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_safe_box).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_game_mission).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_user_center).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_huodong).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_servers_center).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_setting).setOnClickListener(this);

        mBadgerChargeCenter = mContentView.findViewById(R.id.iv_badger_charge_center);
        mBadgerCloudMessage = mContentView.findViewById(R.id.iv_badger_cloud_message);
        mBadgerSafeBox = mContentView.findViewById(R.id.iv_badger_safe_box);
        mBadgerGameMission = mContentView.findViewById(R.id.iv_badger_game_mission);
        mBadgerUserCenter = mContentView.findViewById(R.id.iv_badger_user_center);
        mBadgerHuoDong = mContentView.findViewById(R.id.iv_badger_huodong);
        mBadgerServersCenter = mContentView.findViewById(R.id.iv_badger_servers_center);
        mBadgerSetting = mContentView.findViewById(R.id.iv_badger_setting);

        // Registers the fully wired view as the content through CommonDialog.
        setContent(mContentView, 0);
    }

    private void initData() {
        // The reply is handled by getMenuStatusHandler below.
        CloudNetEngine.doGetMenuStatus(getMenuStatusHandler);
    }

    /**
     * Created as a field, so it exists before onCreate calls initData; a failed request is ignored
     * and leaves every badge as inflated.
     */
    CloudSDKHttpHandler getMenuStatusHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {

        }

        @Override
        public void onSuccess(int statusCode, String content) {
            // An empty body is skipped silently. Any exception from parsing or refreshUI, such as
            // a null result or a non-numeric Num, is caught and printed, and badges updated before
            // the throw stay changed.
            if (!TextUtils.isEmpty(content)) {
                try {
                    GameMenuItems items = XmlUtil.parserGameItems(content);
                    String result = items.getResult();
                    // Only the result code 10000 counts as success; any other code shows a toast
                    // and leaves the badges alone.
                    if (result.equals("10000")) {
                        List<Map<String, Object>> rtnData = items.getGameMenuList();
                        refreshUI(rtnData);
                    } else {
                        ToastUtils.showShortToast("菜单状态获取失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    });

    /**
     * Each entry's Type, 1 through 8, selects one badge and its Num string decides visibility:
     * Type 2 with Num 3 shows the cloud message badge, while Num 0 hides it. Unknown types are
     * ignored, and if a type repeats, the last entry wins.
     */
    private void refreshUI(final List<Map<String, Object>> rtnData) {
        if (rtnData == null) {
            return;
        }
        for (int i = 0; i < rtnData.size(); i++) {
            //充值中心
            if (rtnData.get(i).get("Type").equals("1")) {
                int num = Integer.parseInt((String) rtnData.get(i).get("Num"));
                mBadgerChargeCenter.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            }
            //云消息
            if (rtnData.get(i).get("Type").equals("2")) {
                int num = Integer.parseInt((String) rtnData.get(i).get("Num"));
                mBadgerCloudMessage.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            }
            //保险箱
            if (rtnData.get(i).get("Type").equals("3")) {
                int num = Integer.parseInt((String) rtnData.get(i).get("Num"));
                mBadgerSafeBox.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            }
            //游戏任务
            if (rtnData.get(i).get("Type").equals("4")) {
                int num = Integer.parseInt((String) rtnData.get(i).get("Num"));
                mBadgerGameMission.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            }
            //个人中心
            if (rtnData.get(i).get("Type").equals("5")) {
                int num = Integer.parseInt((String) rtnData.get(i).get("Num"));
                mBadgerUserCenter.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            }
            //活动中心
            if (rtnData.get(i).get("Type").equals("6")) {
                int num = Integer.parseInt((String) rtnData.get(i).get("Num"));
                mBadgerHuoDong.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            }
            //服务中心
            if (rtnData.get(i).get("Type").equals("7")) {
                int num = Integer.parseInt((String) rtnData.get(i).get("Num"));
                mBadgerServersCenter.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            }
            //游戏设置
            if (rtnData.get(i).get("Type").equals("8")) {
                int num = Integer.parseInt((String) rtnData.get(i).get("Num"));
                mBadgerSetting.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A point outside the content's visible rectangle reports 0 once for every such event of a
        // gesture (down, move, up), not once per touch; the event then still goes to the default
        // handling.
        if (mContentView != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            Rect rect = new Rect();
            mContentView.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                if (mListener != null) {
                    mListener.onPlatformClick(0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holds a single listener, so each call replaces the earlier one; null stops all reports.
     */
    public void setOnPlatformClickListener(OnSharePlatformClick listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The registered entries all carry resource ids, which are never 0, so a tap cannot be
        // mistaken for the 0 sent on outside touches or back.
        int id = v.getId();
        if (mListener != null) {
            mListener.onPlatformClick(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Transparent window background so that only the layout's own semi-transparent panel
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Anchors the dialog at the bottom of the screen and stretches it to the full display
        // width.
        p.gravity = Gravity.BOTTOM;
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        getWindow().setAttributes(p);

        // Badge counts are requested when onCreate runs, which for a Dialog happens before it is
        // first shown.
        initData();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back-key release reports 0 before the default handling, which may itself dismiss the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListener != null) {
                mListener.onPlatformClick(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
