/*
 * A bottom-anchored menu dialog whose entries all report clicks to one registered listener, and
 * whose small badge images are switched on or off by a menu-status request sent when the dialog is
 * created. The request's XML reply is parsed into a list of maps, each carrying a Type and a Num,
 * and refreshUI maps each Type to one badge. Taps on entries send the tapped view's id, while
 * touches outside the content view and the back key send 0, so the listener tells them apart by
 * id. If no listener has been set through setOnPlatformClickListener, all of these events are
 * dropped.
 */
package com.privirio.floatingcloudsdk.ui.dialog;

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

public class MenuDialog extends CommonDialog implements View.OnClickListener {

    private OnSharePlatformClick mListener;
    /**
     * Receives the reply to the request sent from initData. Any exception from parsing or from
     * refreshUI, such as a null result or a non-numeric Num, is caught and printed, so badges
     * already switched before the exception keep their new state.
     */
    CloudSDKHttpHandler getMenuStatusHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String responseStr) {
            if (!TextUtils.isEmpty(responseStr)) {
                try {
                    GameMenuItems gameItems = XmlUtil.parserGameItems(responseStr);
                    String result = gameItems.getResult();
                    // Only the string result "10000" updates the badges; any other result shows a
                    // toast and leaves the badges as they were.
                    if (result.equals("10000")) {
                        List<Map<String, Object>> gameMenuItemsList = gameItems.getGameMenuList();
                        refreshUI(gameMenuItemsList);
                    } else {
                        ToastUtils.showShortToast("菜单状态获取失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // A failed request is ignored, so the badges keep their current state and no message is
        // shown.
        @Override
        public void onFailure(int statusCode, String responseStr, Throwable throwable) {

        }
    });

    public MenuDialog(Context context) {
        this(context, R.style.dialog_bottom_v2);
    }

    private View mContentView;
    private View mllChargeCenter;
    private View mBadgerChargeCenter;
    private View mBadgerCloudMessage;
    private View mBadgerSafeBox;
    private View mBadgerGameMission;
    private View mBadgerUserCenter;
    private View mBadgerHuoDong;
    private View mBadgerServersCenter;
    private View mBadgerSetting;

    public MenuDialog(Context context, int theme) {
        super(context, theme);
        mContentView = getLayoutInflater().inflate(R.layout.sdk_dialog_show_menu, null, false);
        // Alpha 200 of 255 makes the panel background partly see-through; setAlpha acts on the
        // background drawable, so child views keep full opacity.
        mContentView.findViewById(R.id.rl_plane).getBackground().setAlpha(200);

        mllChargeCenter = mContentView.findViewById(R.id.ll_charge_center);
        boolean isCheckMode = AppConfig.isCheck();
        // In check mode GONE removes the charge-center entry from the layout rather than just
        // hiding it.
        mllChargeCenter.setVisibility(isCheckMode?View.GONE:View.VISIBLE);
        mllChargeCenter.setOnClickListener(this);

        mContentView.findViewById(R.id.ll_cloud_message).setOnClickListener(this);

        View llSafeBox = mContentView.findViewById(R.id.ll_safe_box);
        llSafeBox.setOnClickListener(this);
        // The safe-box entry shows only when AppConfig.isVisible() is true, the reverse sense of
        // the check-mode test above.
        llSafeBox.setVisibility(AppConfig.isVisible()?View.VISIBLE:View.GONE);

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

        setContent(mContentView, 0);
    }

    private void initData() {
        // Runs on each onCreate; the reply arrives in getMenuStatusHandler.
        CloudNetEngine.doGetMenuStatus(getMenuStatusHandler);
    }

    private void refreshUI(List<Map<String, Object>> gameMenuItemsList) {

        if (gameMenuItemsList != null) {
            // Entries are checked independently: an entry whose Type is outside "1" to "8" changes
            // nothing, and when two entries share a Type the later one decides the badge.
            for (int i = 0; i < gameMenuItemsList.size(); i++) {

                // Type 类型 1:充值中心 2:云信使 3:安全箱 4:Gm 5:用户中心 6:活动 7:所有服务器 8:设置
                // Num  数量  大于0时显示小角标 否则不显示
                if(gameMenuItemsList.get(i).get("Type").equals("1")) {
                    // Num arrives as a string; for example "3" shows the charge-center badge and
                    // "0" or "-1" hides it. A missing Type or Num throws, which ends the loop
                    // early and is caught in onSuccess.
                    int num = Integer.parseInt((String) gameMenuItemsList.get(i).get("Num"));
                    mBadgerChargeCenter.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                }
                if(gameMenuItemsList.get(i).get("Type").equals("2")){
                    int num = Integer.parseInt((String) gameMenuItemsList.get(i).get("Num"));
                    mBadgerCloudMessage.setVisibility(num > 0 ? View.VISIBLE : View.GONE);

                }
                if(gameMenuItemsList.get(i).get("Type").equals("3")){
                    int num = Integer.parseInt((String) gameMenuItemsList.get(i).get("Num"));
                    mBadgerSafeBox.setVisibility(num > 0 ? View.VISIBLE : View.GONE);

                }
                if(gameMenuItemsList.get(i).get("Type").equals("4")){
                    int num = Integer.parseInt((String) gameMenuItemsList.get(i).get("Num"));
                    mBadgerGameMission.setVisibility(num > 0 ? View.VISIBLE : View.GONE);

                }
                if(gameMenuItemsList.get(i).get("Type").equals("5")){
                    int num = Integer.parseInt((String) gameMenuItemsList.get(i).get("Num"));
                    mBadgerUserCenter.setVisibility(num > 0 ? View.VISIBLE : View.GONE);

                }
                if(gameMenuItemsList.get(i).get("Type").equals("6")){
                    int num = Integer.parseInt((String) gameMenuItemsList.get(i).get("Num"));
                    mBadgerHuoDong.setVisibility(num > 0 ? View.VISIBLE : View.GONE);

                }
                if(gameMenuItemsList.get(i).get("Type").equals("7")){
                    int num = Integer.parseInt((String) gameMenuItemsList.get(i).get("Num"));
                    mBadgerServersCenter.setVisibility(num > 0 ? View.VISIBLE : View.GONE);

                }
                if(gameMenuItemsList.get(i).get("Type").equals("8")){
                    int num = Integer.parseInt((String) gameMenuItemsList.get(i).get("Num"));
                    mBadgerSetting.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                }
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch event, so one gesture outside the content, with its down, move and
        // up events, can report 0 several times. The event is still passed on to the default
        // handling afterwards.
        if (mContentView != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            Rect rect = new Rect();
            mContentView.getGlobalVisibleRect(rect);
            // touches outside the menu content are reported as id 0
            if (!rect.contains(x, y) && mListener != null) {
                mListener.onPlatformClick(0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // The tapped entry's resource id goes to the listener unchanged; 0 is sent only for
        // outside touches and the back key.
        int viewid = view.getId();
        if (mListener != null) {
            mListener.onPlatformClick(viewid);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets only the content layout's own background show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // Window width is set to the full display width in pixels, and bottom gravity anchors the
        // window to the screen's lower edge.
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
        // The status request is sent only after the window is configured, each time the dialog is
        // created.
        initData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back reports 0, the same as a touch outside, and then the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListener != null) {
                mListener.onPlatformClick(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 设置回调函数
     */
    public void setOnPlatformClickListener(OnSharePlatformClick l) {
        // Replaces any earlier listener; passing null stops all reports.
        mListener = l;
    }

    public interface OnSharePlatformClick {

        /**
         * 平台按钮点击事件处理
         */
        void onPlatformClick(int viewId);
    }

}
