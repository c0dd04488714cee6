package org.velrono.cpp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.api.ApiPay;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.BaseApiHelper;
import com.privirio.floatingcloudsdk.utils.DesUtil;
import com.privirio.floatingcloudsdk.ui.GameTaskFragment;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import example.ExampleHostActivity;
import example.Host;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import sdk.fuyun.pay.ApiManager;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's first bridge calls (J01-J07): binding, game start, servers, environment, identity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeStartTest {

	private Host host;
	@Rule
	public final TestName test = new TestName();

	@Before
	public void start() throws Exception {
		// J03 starts a fresh install of a version under review
		if (test.getMethodName().equals("gameCheckHidesTheChargeCentre")) {
			versionUnderReview();
		}
		host = new Host();
		Host.until(() -> host.server.game.launches("1001") == 1);
	}

	@After
	public void stop() {
		AppConfig.setIsCheck(false);
		AppConfig.setsPlatform(0);
		host.stop();
	}

	/** The version the game server has under review (game-data.json: "1001:9.9.9"). */
	private static void versionUnderReview() {
		String name = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).versionName = "9.9.9";
	}

	/** J01 */
	@Test
	public void bindsToTheHostActivity() {
		assertSame(host.activity, Main.mSDKActivity);
		assertNotNull(Main.mSDKContainer.findViewById(R.id.fl_container));
		assertFalse(CloudGameSDK.getInstance().isSDKVisibly());
		CloudGameSDK.getInstance().onCallback("{\"type\":\"start\"}");
		assertEquals(Collections.singletonList("{\"type\":\"start\"}"), Host.messages());
	}

	/** J02: the example's start reached the game server once, and the game id is kept for later requests; it also set up the collector and the account API. */
	@Test
	public void gameStartReachesTheServer() throws Exception {
		assertEquals(1, host.server.game.launches("1001"));
		assertEquals(1001, Main.velrono_getGameID());
		Host.until(() -> host.server.collect.reports(1003).size() == 1);
		Host.messages();
		ApiManager.aliLoginInfo();
		List<String> messages = new ArrayList<>();
		Host.until(() -> {
			messages.addAll(Host.messages());
			return !messages.isEmpty();
		});
		JSONObject answer = JSON.parseObject(messages.get(0));
		assertEquals("alipay-authinfo", answer.getString("api"));
		assertEquals("200", JSON.parseObject(answer.getString("result")).getString("code"));
	}

	/** J02 */
	@Test
	public void emptyChannelIsRefused() {
		// a new process: no channel read yet
		AppConfig.setsUnionID("");
		AppConfig.setsSiteID("");
		Main.velrono_initWithSiteid(1002, "");
		Host.idle();
		assertEquals("配置为空，初始化失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, host.server.game.launches("1002"));
	}

	/** Issue 4: a DES body and sign as CloudNetEngine makes them (a deep link's startcount) pass; one value changed, refused. */
	@Test
	public void gameServerChecksSignAndDesBody() throws Exception {
		final Map<String, String> bodies = new HashMap<String, String>();
		HttpsServer relay = StandInServer.newHttpsServer();
		relay.createContext("/game/", exchange -> {
			synchronized (bodies) {
				bodies.put(exchange.getRequestURI().getPath(), read(exchange.getRequestBody()));
			}
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		relay.start();
		try {
			String domain = "127.0.0.1:" + relay.getAddress().getPort() + "/game";
			Main.velrono_serverSet(domain, domain);
			host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("velrono://game/start?p=%7B%7D&sid=share5")));
			Host.until(() -> {
				synchronized (bodies) {
					return bodies.containsKey("/game/startcount");
				}
			});
		} finally {
			relay.stop(0);
		}
		String raw = bodies.get("/game/startcount");
		String tampered = DesUtil.encryptDES(DesUtil.decryptDES(raw, "YOUR_DES_KEY").replace("sid=share5", "sid=share6"), "YOUR_DES_KEY");
		Main.velrono_serverSet(host.server.domain("game"), host.server.domain("game"));
		ApiPay api = BaseApiHelper.getInstance().getApiServer("pay_domain_key", ApiPay.class);
		MediaType json = MediaType.parse("application/json;charset=utf-8");
		assertTrue(api.createCommit("startcount", RequestBody.create(json, raw)).execute().body().contains("10000"));
		assertTrue(api.createCommit("startcount", RequestBody.create(json, tampered)).execute().body().contains("10002"));
		assertEquals(1, host.server.game.starts("share5"));
		assertEquals(0, host.server.game.starts("share6"));
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** J03: on its first start, the game check of a version under review sets the flag, and the menu hides the charge centre. */
	@Test
	public void gameCheckHidesTheChargeCentre() throws Exception {
		Host.until(Main::velrono_getisGameChek);
		Main.velrono_showMenu(1);
		Host.idle();
		assertEquals(View.GONE, Host.dialog().findViewById(R.id.ll_charge_center).getVisibility());
	}

	/** J04: "test" from the manifest; release (3) takes the first server of velrono_serverSet. */
	@Test
	public void environmentChoosesTheServer() throws Exception {
		assertEquals(2, Main.velrono_getIsDebug());
		Main.velrono_setEnableDebugMode(3);
		assertEquals(3, Main.velrono_getIsDebug());
		versionUnderReview();
		Main.velrono_serverSet(host.server.domain("game"), "localhost:1/none");
		Host.until(Main::velrono_getisGameChek);
	}

	/** J05: the identity the game hands on signs the user's requests (here the menu's badges). */
	@Test
	public void loginIdentityReachesTheGameServer() throws Exception {
		host.server.game.addUser("20002", "player2", "secret2", "box2");
		Main.velrono_setUserInfo(20002);
		Main.velrono_setLoginInfo("player2", "wrong", 1);
		Main.velrono_showMenu(1);
		Host.until(() -> "菜单状态获取失败！".equals(ShadowToast.getTextOfLatestToast()));
		Main.velrono_setLoginInfo("player2", "secret2", 1);
		Main.velrono_showMenu(1);
		Host.until(() -> Host.dialog().findViewById(R.id.iv_badger_cloud_message).getVisibility() == View.VISIBLE);
	}

	/** J06: platform 1 orders go through the Yz functions with item type 8. */
	@Test
	public void platformOneOrdersItemTypeEight() throws Exception {
		Main.velrono_setPlatform(1);
		Main.velrono_showPayWithPriceAndPayType(6, 2, 1001);
		Host.idle();
		Host.dialog().findViewById(R.id.iv_zfb).performClick();
		Host.until(() -> host.server.game.lastOrder() != null);
		assertEquals("8", host.server.game.lastOrder().get("itemtype"));
	}

	/** J07: "go to task" of a task in the sub-game the player is in does nothing; from another sub-game it sends doTask. */
	@Test
	public void subGameDecidesGoToTask() throws Exception {
		Main.velrono_setSubGameID(1002);
		assertEquals("a restarted app reads the stored sub-game", 1002, new AppContext().getSubGameID());
		Main.velrono_showMenu(1);
		Host.idle();
		Host.dialog().findViewById(R.id.ll_game_mission).performClick();
		Host.until(() -> Host.find(host.screen().getView(), "领取任务") != null);
		Host.find(host.screen().getView(), "领取任务").performClick();
		Host.until(() -> Host.find(host.screen().getView(), "去完成") != null);
		Host.messages();
		Host.find(host.screen().getView(), "去完成").performClick();
		Host.idle();
		assertTrue(host.screen() instanceof GameTaskFragment);
		assertEquals(Collections.emptyList(), Host.messages());
		Main.velrono_setSubGameID(ExampleHostActivity.GAME_ID);
		Host.find(host.screen().getView(), "去完成").performClick();
		Host.idle();
		assertTrue(Host.messages().get(0).contains("\"type\":\"doTask\""));
		assertFalse(CloudGameSDK.getInstance().isSDKVisibly());
	}
}
