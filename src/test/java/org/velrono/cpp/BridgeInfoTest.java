package org.velrono.cpp;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import example.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge's getters and small services (J09-J14, J20, J25). */
@RunWith(RobolectricTestRunner.class)
public class BridgeInfoTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host();
		// Waiting for exactly one recorded launch of game 1001 means the example activity's
		// start-up calls have reached the server before any getter is read.
		Host.until(() -> host.server.game.launches("1001") == 1);
	}

	@After
	public void stop() {
		host.stop();
	}

	/** J09 */
	@Test
	public void deviceAndGameInfo() {
		// The example passes channel "12-34", which comes back as union 12 and site 34.
		assertEquals(12, Main.velrono_getUnionID());
		assertEquals(34, Main.velrono_getSiteID());
		assertFalse(Main.velrono_getUUID().isEmpty());
		assertEquals(Main.velrono_getUUID(), Main.velrono_getUUID());
		assertFalse(Main.velrono_phoneModel().contains(" "));
		assertTrue(Main.velrono_getSystemInfo().contains(Main.velrono_getOSVersion()));
		assertFalse(Main.velrono_getNetType().isEmpty());
	}

	/** J10: the host's settings in the manifest. */
	@Test
	public void metaData() {
		assertTrue(Main.velrono_showDebug());
		assertEquals("example", Main.velrono_getAppStringMetaData("UMENG_CHANNEL"));
		assertEquals(28, Main.velrono_getAppIntMetaData("payType"));
		// A missing key differs by reader: Main gives null and ThirdSdk gives an empty string,
		// while ThirdSdk returns the integer payType as the text "28".
		assertNull(Main.velrono_getAppStringMetaData("none"));
		assertEquals("28", ThirdSdk.getMetaDataSdk("payType"));
		assertEquals("", ThirdSdk.getMetaDataSdk("none"));
	}

	/** J11: on until the player turns music off in the settings. */
	@Test
	public void soundSettings() {
		assertTrue(Main.velrono_getSoundState());
		Main.velrono_showSet();
		Host.idle();
		// Drains the messages sent while the settings screen opened, so the switch's setSound
		// message is at index 0.
		Host.messages();
		host.screen().getView().findViewById(com.privirio.floatingcloudsdk.R.id.sw_setting_music).performClick();
		assertEquals(JSON.parseObject("{\"type\":\"setSound\",\"state\":\"false\"}"), JSON.parseObject(Host.messages().get(0)));
		assertFalse(Main.velrono_getSoundState());
		assertTrue(Main.velrono_getSoundEffectState());
	}

	/** J12: gender 1-2 and index mod 3 pick a head; anything else the default face. */
	@Test
	public void headImageUri() {
		String base = "android.resource://" + host.activity.getPackageName() + "/drawable/";
		// Gender 1 gives head0, and index 4 mod 3 is 1, so the result is head0_1; gender 2 with
		// index 2 gives head1_2.
		assertEquals(base + "head0_1", Main.velrono_getHeadPath(1, 4));
		assertEquals(base + "head1_2", Main.velrono_getHeadPath(2, 2));
		// Gender 3 is outside 1-2, so the default face is used whatever the index.
		assertEquals(base + "sdk_user_center_face", Main.velrono_getHeadPath(3, 0));
	}

	/** J13 */
	@Test
	public void copyToClipboard() {
		Main.velrono_onClickCopy("ROOM-7788");
		// The clipboard and toast are read only after the main looper has run.
		Host.idle();
		ClipboardManager clip = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ROOM-7788", clip.getText().toString());
		assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
	}

	/** J14 */
	@Test
	public void otherGamesAndApks() throws Exception {
		ShadowPackageManager pm = shadowOf(host.activity.getPackageManager());
		assertFalse(Main.velrono_isPackageSetup("com.example.othergame"));
		Main.velrono_startGame("com.example.othergame");
		// With the package not installed, the start call launches nothing.
		assertNull(shadowOf(host.activity).getNextStartedActivity());

		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.othergame";
		pm.installPackage(other);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.othergame";
		launcher.activityInfo.name = "com.example.othergame.Start";
		// Registers the package and a MAIN/LAUNCHER entry for it; with both in place the bridge
		// reports it installed and starts the entry's class.
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.example.othergame"), launcher);
		assertTrue(Main.velrono_isPackageSetup("com.example.othergame"));
		Main.velrono_startGame("com.example.othergame");
		assertEquals("com.example.othergame.Start", shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());

		// The APK is a real file under the cache directory, which the file-provider URI below maps
		// to its cache path.
		File apk = File.createTempFile("game", ".apk", host.activity.getCacheDir());
		Main.velrono_InstallApk(apk.getPath() + ".missing");
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		Main.velrono_InstallApk(apk.getPath());
		Intent install = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Android 7+ lets the installer read the package only through a granted content URI.
		assertEquals("content://com.privirio.floatingcloudsdk.fileprovider/cache/" + apk.getName(), install.getDataString());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	/** J20: the image is marked and the share is logged (nothing is shared). */
	@Test
	public void shareImageWithWatermark() {
		Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			// The first image is a real 400x300 PNG; the second is three bytes that are not an
			// image, and that call only has to return without throwing.
			Main.velrono_ShareImage(1, "thumb.png", "shot.png", 400, 300, 24, png.toByteArray());
			Main.velrono_ShareImage(1, "thumb.png", "shot.png", 400, 300, 24, new byte[]{1, 2, 3});
		} finally {
			// Standard output is restored in finally, so the capture cannot swallow later output
			// even if a share call throws.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("------unity platform = 1 thumbImagePath = thumb.png"));
	}

	/** J25: the game renames its receivers; empty names keep the current ones. */
	@Test
	public void callbackRoutingNames() {
		try {
			SDKUtil.SetSDKCallBackName("GameRoot", "");
			SDKUtil.SetSDKCallBackNameu8("", "OnChannel");
			Main.velrono_hideMenu();
			ThirdSdk.hideWaitSdk();
			List<String[]> sent = UnityPlayer.takeMessages();
			// hideMenu's message is second to last because hideWaitSdk sends after it, and it goes
			// to GameRoot with the unchanged method SDKCallBack.
			assertArrayEquals(new String[]{"GameRoot", "SDKCallBack", "{\"type\":\"hideMenu\"}"}, sent.get(sent.size() - 2));
			// The channel route also targets GameRoot, with its method renamed to OnChannel.
			assertEquals("GameRoot.OnChannel", sent.get(sent.size() - 1)[0] + "." + sent.get(sent.size() - 1)[1]);
			assertEquals(1, SDKUtil.GetWeChatShareType(2));
		} finally {
			// Restores the receiver names the other tests expect from the message routing.
			SDKUtil.SetSDKCallBackName("SDKMgr", "SDKCallBack");
			SDKUtil.SetSDKCallBackNameu8("SDKMgr", "AndroidCallBack");
		}
	}
}
