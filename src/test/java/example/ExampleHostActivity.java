package example;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import a.collect.CollectManager;
import app.collect.event.CollectConfig;
import com.privirio.floatingcloudsdk.base.AppConfig;
import sdk.fuyun.pay.ApiManager;
import sdk.fuyun.pay.IDataCall;

import org.velrono.cpp.CloudSDKUnityProxyActivity;
import org.velrono.cpp.Main;
import org.velrono.cpp.SDKUtil;
import org.velrono.cpp.ThirdSdk;

/**
 * The game's part, as a Unity game does it: its activity subclasses CloudSDKUnityProxyActivity,
 * makes the first calls on the bridge in onCreate, sets up the account API and the event collector,
 * and hands each SDK message and account result on to the game (here the Unity stand-in, which
 * prints it).
 */
public class ExampleHostActivity extends CloudSDKUnityProxyActivity {

	public static final int GAME_ID = 1001;
	public static final String CHANNEL = "12-34";
	public static final int USER_ID = 10001;
	public static final String ACCOUNT = "player1";
	public static final String PASSWORD = "secret1";
	public static final int LOGIN_TYPE = 1;
	public static final String APP_ID = "example";
	public static final String APP_SECRET = "example-secret";

	/** The game server's host[:port][/path], as the game's own settings give it. */
	public static String gameServer;
	/** The event collector's https://host[:port][/path], as the game's own settings give it. */
	public static String collector;

	/** Each account result goes to the game as {"type":"apiManager","api":…,"result":…}. */
	private static final IDataCall RESULTS = new IDataCall() {
		@Override
		public void sdkCallBack(String type, String json) {
			JSONObject message = new JSONObject(true);
			message.put("type", "apiManager");
			message.put("api", type);
			message.put("result", json);
			SDKUtil.SendMessage(message.toJSONString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.init(this, this);
		ThirdSdk.getInstence().initThirdSdk(this);
		Main.velrono_serverSet(gameServer, gameServer);
		Main.velrono_initWithSiteid(GAME_ID, CHANNEL);
		Main.velrono_setUserInfo(USER_ID);
		Main.velrono_setLoginInfo(ACCOUNT, PASSWORD, LOGIN_TYPE);
		ApiManager.getInstance().initNetwork(this, true, false);
		ApiManager.init(APP_ID, String.valueOf(GAME_ID), AppConfig.getsUnionID(), AppConfig.getsSiteID(), APP_SECRET);
		ApiManager.setCallback(RESULTS);
		CollectConfig.trackUrl = collector + "/track";
		CollectConfig.initUrl = collector + "/init";
		CollectManager.setGameId(GAME_ID);
		CollectManager.init(this, GAME_ID, 1, 1, 1);
	}

	@Override
	public void doCallback(String msg) {
		SDKUtil.SendMessage(msg);
	}
}
