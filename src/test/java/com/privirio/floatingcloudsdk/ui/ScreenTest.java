package com.privirio.floatingcloudsdk.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import example.Host;

/** The example game started afresh for each test, and what a player does on the open screen. */
public abstract class ScreenTest {

	protected Host host;

	@Before
	public void startGame() throws Exception {
		host = new Host();
	}

	@After
	public void stopGame() {
		host.stop();
	}

	/** Waits until the top screen is a T, and returns it. */
	protected <T extends Fragment> T open(Class<T> type) throws Exception {
		Host.until(() -> type.isInstance(host.screen()));
		return type.cast(host.screen());
	}

	/** The view with this id on the open screen, one in view first (screens started inside a container hide those before). */
	protected View view(int id) {
		View shown = shown(host.screen().getView(), id);
		return shown != null ? shown : host.screen().getView().findViewById(id);
	}

	private static View shown(View view, int id) {
		if (view.getVisibility() != View.VISIBLE || view.getId() == id) {
			return view.getVisibility() == View.VISIBLE ? view : null;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** Taps a view of the open screen; toasts shown before are forgotten. */
	protected void click(int id) {
		ShadowToast.reset();
		view(id).performClick();
		Host.idle();
	}

	/** Taps row n of the list in the open dialog. */
	protected void pick(int n) {
		ShadowToast.reset();
		list(Host.dialog().getWindow().getDecorView()).performItemClick(null, n, n);
		Host.idle();
	}

	private static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = list(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	protected void toast(String text) throws Exception {
		Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected List<String> texts() {
		return Host.texts(host.screen().getView());
	}

	/** The messages the game received since the last call, as JSON objects. */
	protected static List<Object> messages() {
		List<Object> out = new ArrayList<>();
		for (String message : Host.messages()) {
			out.add(JSON.parse(message));
		}
		return out;
	}

	protected void waitFor(String text) throws Exception {
		Host.until(() -> texts().contains(text));
	}
}
