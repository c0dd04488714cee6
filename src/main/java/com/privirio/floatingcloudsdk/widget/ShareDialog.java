/*
 * Shows a bottom dialog of share targets and reports every user action to one listener as an int.
 * Tapping a target row or the cancel button reports that view's id. Releasing the back key or
 * touching outside the content view reports 0. The constructor inflates the content and registers
 * the click handlers, and onCreate stretches the window to the display width at the bottom with a
 * transparent background.
 */
package com.privirio.floatingcloudsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.privirio.floatingcloudsdk.R;

public class ShareDialog extends CommonDialog implements View.OnClickListener {

	private Context context;
	private View mContentView;
	private View ly_share_cat_friend, ly_share_cat_circle;
	private OnSharePlatformClick mListener;

	public ShareDialog(Context context) {
		this(context, R.style.dialog_bottom_v2);
	}

	/**
	 * The public constructor always passes the dialog_bottom_v2 theme.
	 */
	private ShareDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

		mContentView = getLayoutInflater().inflate(
				R.layout.sdk_dialog_cotent_share, null, false);

		mContentView.findViewById(R.id.ly_share_qq).setOnClickListener(this);
		mContentView.findViewById(R.id.ly_share_sina_weibo).setOnClickListener(
				this);
		mContentView.findViewById(R.id.ly_share_weichat).setOnClickListener(
				this);
		mContentView.findViewById(R.id.ly_share_weichat_circle)
				.setOnClickListener(this);
		mContentView.findViewById(R.id.ly_share_qzone).setOnClickListener(this);
		Button btnCancel = (Button)mContentView.findViewById(R.id.btn_cancel);
		// The cancel button is optional in the layout, so a click handler is attached only when
		// the button is found.
		if(btnCancel !=null){
			btnCancel.setOnClickListener(this);
		}
		
		setContent(mContentView, 0);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch event outside the content rectangle calls the listener with 0, not only a
		// tap, so one gesture can report several times. The event still goes on to super
		// afterwards.
		if (mContentView != null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			Rect rect = new Rect();
			mContentView.getGlobalVisibleRect(rect);
			if (!rect.contains(x, y)) {
				if(mListener!=null){
					mListener.onPlatformClick(0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if(mListener!=null){
			mListener.onPlatformClick(id);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The width comes from the default display, so the dialog spans the full screen width.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.width = display.getWidth();
		getWindow().setAttributes(attributes);

	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key reports 0 before super handles the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mListener!=null){
				mListener.onPlatformClick(0);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public void setOnPlatformClickListener(OnSharePlatformClick lis) {
		this.mListener = lis;
	}

	public interface OnSharePlatformClick {
		void onPlatformClick(int platform);
	}
}
