package example;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example as a game starts: the stand-in server, its user, and the host activity.
 */
public class Host {

	public final StandInServer server;
	public final ExampleHostActivity activity;
	/** The activity's lifecycle, as the system drives it (new intents, pause/stop, destroy). */
	public final ActivityController<ExampleHostActivity> controller;

	public Host() throws Exception {
		server = StandInServer.start();
		server.game.addUser(String.valueOf(ExampleHostActivity.USER_ID), ExampleHostActivity.ACCOUNT,
				ExampleHostActivity.PASSWORD, "box123");
		ExampleHostActivity.gameServer = server.domain("game");
		ExampleHostActivity.collector = server.url("collect");
		server.account.addApp(ExampleHostActivity.APP_ID, ExampleHostActivity.APP_SECRET);
		metaData("pay_domain_debug", server.domain("account"));
		UnityPlayer.takeMessages();
		controller = Robolectric.buildActivity(ExampleHostActivity.class).setup();
		activity = controller.get();
		idle();
	}

	public void stop() {
		server.stop();
	}

	/** Sets one of the host's manifest meta-data values, as another build of the game would give it. */
	public static void metaData(String name, String value) {
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName)
				.applicationInfo.metaData.putString(name, value);
	}

	/** Runs what is due on the main thread, and what the stand-in's answers post there, for a while. */
	public static void idle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	/** Runs the main thread until the condition holds (five seconds at most). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		idle();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The messages the game received since the last call. */
	public static List<String> messages() {
		List<String> out = new ArrayList<>();
		for (String[] m : UnityPlayer.takeMessages()) {
			out.add(m[2]);
		}
		return out;
	}

	/** The screen on top of fl_container, or null. */
	public Fragment screen() {
		Fragment top = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden() && f.getId() == R.id.fl_container) {
				top = f;
			}
		}
		return top;
	}

	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The texts a player sees in a view tree, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	/** The first visible view in the tree showing this text, or null. */
	public static View find(View view, String text) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void collect(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
