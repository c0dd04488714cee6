/*
 * Shows a title-less, non-cancelable dialog with one message TextView. Every constructor goes
 * through init, which builds the content. The static show, hide and dismiss helpers accept null
 * and return true only when the dialog was null. They return false after acting on a non-null
 * dialog.
 */
package com.privirio.floatingcloudsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

/**
 * 操作提示（等待）框
 * 
 */

public class WaitDialog extends Dialog {

	private TextView _messageTv;

	public WaitDialog(Context context) {
		super(context);

		init(context);
	}

	public WaitDialog(Context context, int theme) {
		super(context, theme);

		init(context);
	}

	protected WaitDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		init(context);
	}

	/**
	 * Returns false when a dialog was dismissed and true when null was passed. For example,
	 * dismiss(null) returns true.
	 */
	public static boolean dismiss(WaitDialog dialog) {
		boolean ret = true;
		if (dialog != null) {
			dialog.dismiss();
			ret = false;
		}

		return ret;
	}

	public static boolean hide(WaitDialog dialog) {
		boolean ret = true;
		if (dialog != null) {
			dialog.hide();
			ret = false;
		}

		return ret;
	}

	private void init(Context context) {
		// Not cancelable, but onBackPressed below dismisses it anyway, so back closes it without
		// the cancel path.
		this.setCancelable(false);
		// Must run before setContentView, which Dialog requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(context).inflate(
				R.layout.sdk_dialog_wait, null);
		_messageTv = (TextView) view.findViewById(R.id.waiting_tv);

		setContentView(view);
	}

	public static boolean show(WaitDialog dialog) {
		boolean ret = true;
		if (dialog != null) {
			dialog.show();
			ret = false;
		}

		return ret;
	}

	/**
	 * Leaves only the layout's other content visible, and the message takes no space.
	 */
	public void hideMessage() {
		_messageTv.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setMessage(int resId) {
		_messageTv.setText(resId);
	}

	public void setMessage(String message) {
		_messageTv.setText(message);
	}
}
