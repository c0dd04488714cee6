package org.velrono.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import example.ExampleHostActivity;
import example.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What the system hands the game's activity: links, file-picker results, the screen-capture grant (J21-J23). */
@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {

	/**
	 * Created anew for every test, so no activity or server state carries over between tests.
	 */
	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** J21: a link with p (an object) and sid starts the game with {..., "type":"start"} and is counted; p not an object does nothing. */
	@Test
	public void deepLinkLaunch() throws Exception {
		// Uri.encode keeps the JSON's quotes and braces intact inside the query value; the link's
		// own "type":"x" is expected to come out as "type":"start".
		Uri link = Uri.parse("velrono://game/start?p=" + Uri.encode("{\"room\":\"7\",\"type\":\"x\"}") + "&sid=share9");
		Robolectric.buildActivity(ExampleHostActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
		Host.until(() -> host.server.game.starts("share9") == 1);
		List<String> messages = Host.messages();
		// Both sides are parsed before comparing, so key order and spacing in the sent message do
		// not matter.
		assertEquals(JSON.parseObject("{\"room\":\"7\",\"type\":\"start\"}"), JSON.parseObject(messages.get(messages.size() - 1)));

		// newIntent delivers a second link to the activity that is already running; here p is a
		// JSON array, not an object.
		host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("velrono://game/start?p=" + Uri.encode("[7]") + "&sid=share8")));
		Host.idle();
		// The empty list shows that no message was sent for the array link, and the count below
		// shows that no start was recorded for its sid.
		assertEquals(Collections.emptyList(), Host.messages());
		assertEquals(0, host.server.game.starts("share8"));
	}

	/** J22: the online-service page's file input gets the picked file, or null when the player cancels. */
	@Test
	public void filePickerResult() {
		Main.velrono_showService();
		Host.idle();
		// Clicking the online button opens the page whose WebView is looked up next.
		host.screen().getView().findViewById(R.id.btn_online).performClick();
		Host.idle();
		WebView page = (WebView) host.screen().getView().findViewById(R.id.webView);
		final List<Uri[]> received = new ArrayList<Uri[]>();
		ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				received.add(value);
			}
		};
		ShadowActivity activity = shadowOf(host.activity);
		Uri picked = Uri.parse("content://media/external/images/1");
		// The shadow returns the WebChromeClient installed on the page, and calling
		// onShowFileChooser directly plays the part of the page's file input.
		shadowOf(page).getWebChromeClient().onShowFileChooser(page, input, null);
		// The chooser is started for a result, so it is taken from the shadow's queue of
		// started-for-result intents; its action is checked at the end.
		Intent chooser = activity.getNextStartedActivityForResult().intent;
		// receiveResult routes the OK result, with the picked Uri as data, back through the
		// activity's onActivityResult using that intent's request code.
		activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		// A second chooser round with the same callback is cancelled with null data, which must
		// reach the input as null rather than as an empty array.
		shadowOf(page).getWebChromeClient().onShowFileChooser(page, input, null);
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Two values prove that each chooser round answered its callback exactly once.
		assertEquals(2, received.size());
		assertArrayEquals(new Uri[]{picked}, received.get(0));
		assertNull(received.get(1));
	}

	/** J23: the grant asked for with request 0 mirrors the screen into a virtual display, released with the activity. */
	@Test
	public void screenCaptureGrant() throws Exception {
		// Asking for screen capture starts the system prompt for a result; the request code must
		// be 0 for the grant to be matched.
		CloudGameSDK.getInstance().screenCapture();
		ShadowActivity.IntentForResult prompt = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(0, prompt.requestCode);
		// the system's grant: a projection token whose calls all succeed
		final Class<?> projection = Class.forName("android.media.projection.IMediaProjection");
		final List<String> calls = new ArrayList<String>();
		// AIDL's asInterface first asks the binder for a local interface, so overriding
		// queryLocalInterface hands the platform this proxy with no IPC.
		Binder token = new Binder() {
			@Override
			public IInterface queryLocalInterface(String descriptor) {
				// Every method name is recorded. asBinder returns this Binder (inside the lambda,
				// this is the enclosing anonymous Binder), boolean calls return true, int and long
				// calls return zero, and everything else returns null.
				return (IInterface) Proxy.newProxyInstance(projection.getClassLoader(), new Class<?>[]{projection}, (proxy, method, args) -> {
					calls.add(method.getName());
					Class<?> type = method.getReturnType();
					return method.getName().equals("asBinder") ? this : type == boolean.class ? (Object) true
							: type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
				});
			}
		};
		Bundle extras = new Bundle();
		// The projection token travels as a binder extra of the result intent, under the key
		// MediaProjectionManager reads.
		extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
		shadowOf(host.activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent().putExtras(extras));
		// Looper time advances by two seconds so that delayed tasks posted after the grant also
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		DisplayManager displays = (DisplayManager) host.activity.getSystemService(Context.DISPLAY_SERVICE);
		// The newest display must be the virtual display named "mediaprojection".
		assertEquals("mediaprojection", displays.getDisplays()[displays.getDisplays().length - 1].getName());
		// Destroying the activity must release the virtual display, leaving only the default one,
		// and the last call on the projection must be stop.
		host.controller.pause().stop().destroy();
		assertEquals(1, displays.getDisplays().length);
		assertEquals("stop", calls.get(calls.size() - 1));
	}
}
