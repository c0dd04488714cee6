/*
 * Drives the service, settings, about and invite screens from the calls the game makes into Main,
 * then checks what each screen shows, what it posts to the game server in host.server and which
 * JSON messages reach the game. ScreenTest creates a fresh Host before each test and stops it
 * after. The PostingWebView shadow, installed for the whole class by @Config, turns
 * WebView.postUrl into a real HTTP POST. Tests then read its static url and page fields after
 * waiting, because those fields keep whatever the last post left.
 */
package com.privirio.floatingcloudsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.utils.TDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.velrono.cpp.Main;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S27-S33 and J24: service, settings, about and share screens against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceScreensTest.PostingWebView.class)
public class ServiceScreensTest extends ScreenTest {

	/** A WebView that posts as a browser does (to the stand-in) and reports the page's title. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Address of the last post. It is set once the body is written and before the response is
		 * read, so a post that fails earlier leaves the previous value.
		 */
		static String url;
		/**
		 * Whole response body of the last post. Tests read it, and postUrl takes the title from
		 * it.
		 */
		static String page;
		/**
		 * The WebView this shadow backs, which Robolectric injects. It is handed to the chrome
		 * client as the view the title belongs to.
		 */
		@RealObject
		private WebView webView;

		/**
		 * Robolectric runs this instead of WebView.postUrl for every WebView in these tests.
		 */
		@Implementation
		protected void postUrl(String url, byte[] postData) {
			// Any network or I/O failure becomes an AssertionError, so the test fails at the post
			// rather than later with no page.
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setDoOutput(true);
				// The bytes are sent unchanged, with the content type a browser uses for a posted
				// form.
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Closing the request body before reading the response completes the request.
				try (OutputStream out = connection.getOutputStream()) {
					out.write(postData);
				}
				PostingWebView.url = url;
				// With the "\\A" delimiter, next() returns the whole stream as one token. An empty
				// body makes next() throw, and the catch turns that into an AssertionError.
				page = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// This runs only after a successful post. (?s) lets .* span lines, so
			// "<head><title>X</title></head>" is replaced by just X. A page without a title
			// element is passed on whole.
			getWebChromeClient().onReceivedTitle(webView, page.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
		}
	}

	@Test
	public void serviceHubOpensGameDescriptionAndProblemPages() throws Exception {
		// open() waits until the hub fragment is on top before its texts are read.
		Main.velrono_showService();
		open(ServersCenterFragment.class);
		assertTrue(texts().contains("91y龙珠捕鱼"));
		click(R.id.btn_game_desc);
		open(BrowserFragment.class);
		waitFor("游戏说明");
		// The description page is posted to callcenter.aspx on the game server. The next check
		// shows the post carried the logged-in player's name and ID.
		assertEquals(host.server.url("game") + "/callcenter.aspx", PostingWebView.url);
		assertTrue(PostingWebView.page.contains("player1（ID 10001）"));
		// Back returns to the hub so its next button can be tapped.
		host.activity.onBackPressed();
		click(R.id.btn_problems);
		open(BrowserFragment.class);
		waitFor("常见问题");
	}

	@Test
	public void onlineServicePagePosted() throws Exception {
		Main.velrono_showService();
		open(ServersCenterFragment.class);
		click(R.id.btn_online);
		open(ServersOnLineFragment.class);
		// This waits on the page body, not the fragment, because the post completes after the
		// screen has opened.
		Host.until(() -> PostingWebView.page != null && PostingWebView.page.contains("<title>在线客服</title>"));
		assertEquals(host.server.url("game") + "/callcenter.aspx", PostingWebView.url);
		assertTrue(PostingWebView.page.contains("<input type=\"file\""));
		assertTrue(texts().contains("91y客服"));
		// an alert of the page is answered, so its script goes on
		boolean[] answered = {false};
		WebView page = (WebView) view(R.id.webView);
		// The JsResult's callback flips the flag. onJsAlert has to confirm or cancel the result,
		// or the page's script would stay blocked.
		shadowOf(page).getWebChromeClient().onJsAlert(page, PostingWebView.url, "已提交", new JsResult(r -> answered[0] = true));
		assertTrue(answered[0]);
	}

	@Test
	public void feedbackSentWithTypeTextAndPicture() throws Exception {
		Main.velrono_showService();
		open(ServersCenterFragment.class);
		click(R.id.btn_suggestion);
		open(SuggestionFragment.class);
		// An empty submit must be refused. The later check of feedback().get(0) also proves it
		// sent nothing, because otherwise index 0 would hold an empty remark.
		click(R.id.btn_confirm);
		toast("反馈内容不能为空！");
		RecyclerView types = (RecyclerView) view(R.id.recyclerView);
		// Measuring and laying out the list lets it bind view holders. Without this,
		// findViewHolderForAdapterPosition returns null.
		types.measure(0, 0);
		types.layout(0, 0, 1000, 100);
		// Taps the third feedback type; the test only checks later that optiontype is not empty.
		types.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.textView).performClick();
		type(R.id.edt_content, "充值后金币未到账");
		type(R.id.edt_phone, "13800000001");
		type(R.id.edt_qq, "12345");
		click(R.id.iv_picture);
		// The camera item starts an activity for result, which ShadowActivity records.
		// receiveResult then hands back a 40×30 bitmap in the "data" extra, as a camera thumbnail
		// result does.
		Host.dialog().findViewById(R.id.item_camera).performClick();
		ShadowActivity activity = shadowOf(host.activity);
		Intent camera = activity.getNextStartedActivityForResult().intent;
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		activity.receiveResult(camera, Activity.RESULT_OK, photo);
		assertNotNull(((ImageView) view(R.id.iv_picture)).getDrawable());
		click(R.id.btn_confirm);
		toast("提交成功，感谢您的反馈");
		// A successful submit returns to the hub.
		open(ServersCenterFragment.class);
		java.util.Map<String, String> sent = host.server.game.feedback().get(0);
		assertEquals("充值后金币未到账", sent.get("remark"));
		assertEquals("13800000001", sent.get("phone"));
		assertFalse(sent.get("optiontype").isEmpty());
		assertTrue(Integer.parseInt(sent.get("size")) > 0);
	}

	@Test
	public void settingsSwitchesStoredAndReadBack() throws Exception {
		Main.velrono_showSet();
		open(SettingFragment.class);
		assertTrue(texts().contains("版本号 1.0.12.34"));
		assertTrue(Main.velrono_getSoundState() && Main.velrono_getSoundEffectState());
		// Drains the messages collected so far, so the next assertion sees only the one the music
		// switch sends.
		Host.messages();
		click(R.id.sw_setting_music);
		// The state travels as the string "false", and the stored sound state follows it while the
		// effect state stays on.
		assertEquals(Collections.singletonList(JSON.parse("{\"type\":\"setSound\",\"state\":\"false\"}")), messages());
		assertFalse(Main.velrono_getSoundState());
		assertTrue(Main.velrono_getSoundEffectState());
		click(R.id.sw_setting_effect);
		assertFalse(Main.velrono_getSoundEffectState());
		// Reopening the screen checks that both switches are read back from stored state.
		host.activity.onBackPressed();
		Main.velrono_showSet();
		open(SettingFragment.class);
		assertFalse(((CompoundButton) view(R.id.sw_setting_music)).isChecked());
		assertFalse(((CompoundButton) view(R.id.sw_setting_effect)).isChecked());
		Host.messages();
		click(R.id.btn_switch_account);
		assertEquals(Collections.singletonList(JSON.parse("{\"type\":\"changeUser\"}")), messages());
		// Switching account also hides the SDK.
		assertFalse(CloudGameSDK.getInstance().isSDKVisibly());
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		Main.velrono_showSet();
		open(SettingFragment.class);
		click(R.id.ll_setting_help);
		open(About91YFragment.class);
		assertTrue(texts().containsAll(Arrays.asList("关于", TDevice.getAppName(), "版本号 1.0")));
	}

	@Test
	public void inviteShowsTheInvitationLinkAsQrCode() throws Exception {
		Main.velrono_showShare();
		open(InviteFriendFragment.class);
		// Waits until the image view is shown before reading its bitmap.
		Host.until(() -> view(R.id.iv_bt).isShown());
		Bitmap code = ((BitmapDrawable) ((ImageView) view(R.id.iv_bt)).getDrawable()).getBitmap();
		// getPixels copies ARGB rows into the array. RGBLuminanceSource turns them into luminance,
		// HybridBinarizer into black and white, and QRCodeReader decodes the text.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		// The link carries game id 1001 and inviter 10001.
		assertEquals(host.server.url("game") + "/invite.aspx?gameid=1001&inviter=10001", link);
		Host.messages();
		click(R.id.ll_we_chat);
		click(R.id.ll_friend_circle);
		// Tapping both share entries sends no message to the game.
		assertEquals(Collections.emptyList(), Host.messages());
	}

	@Test
	public void backReturnsToTheScreenBeforeAndClosesTheSdkAtTheFirst() throws Exception {
		Main.velrono_showSet();
		open(SettingFragment.class);
		click(R.id.ll_setting_help);
		open(About91YFragment.class);
		click(R.id.iv_black);
		open(SettingFragment.class);
		click(R.id.ll_setting_share);
		open(InviteFriendFragment.class);
		// The key-event route and onBackPressed both pop one screen, here from invite back to
		// settings.
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		open(SettingFragment.class);
		// Back on the first screen closes the SDK.
		host.activity.onBackPressed();
		Host.idle();
		assertFalse(CloudGameSDK.getInstance().isSDKVisibly());

		Main.velrono_showMyInfo();
		open(UserCenterFragment.class);
		// The second chain checks that the title bar's iv_black icon behaves like back, including
		// closing the SDK from the first screen.
		click(R.id.btn_band_phone);
		open(BindPhoneFragment.class);
		click(R.id.iv_black);
		open(UserCenterFragment.class);
		click(R.id.iv_black);
		Host.idle();
		assertFalse(CloudGameSDK.getInstance().isSDKVisibly());
	}
}
