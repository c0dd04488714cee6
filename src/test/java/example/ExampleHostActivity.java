package example;

import android.os.Bundle;

import org.velrono.cpp.CloudSDKUnityProxyActivity;
import org.velrono.cpp.Main;
import org.velrono.cpp.SDKUtil;
import org.velrono.cpp.ThirdSdk;

/**
 * The game's part, as a Unity game does it: its activity subclasses CloudSDKUnityProxyActivity,
 * makes the first calls on the bridge in onCreate, and hands each SDK message on to the game
 * (here the Unity stand-in, which prints it).
 */
public class ExampleHostActivity extends CloudSDKUnityProxyActivity {

	public static final int GAME_ID = 1001;
	public static final String CHANNEL = "12-34";
	public static final int USER_ID = 10001;
	public static final String ACCOUNT = "player1";
	public static final String PASSWORD = "secret1";
	public static final int LOGIN_TYPE = 1;

	/** The game server's host[:port][/path], as the game's own settings give it. */
	public static String gameServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.init(this, this);
		ThirdSdk.getInstence().initThirdSdk(this);
		Main.velrono_serverSet(gameServer, gameServer);
		Main.velrono_initWithSiteid(GAME_ID, CHANNEL);
		Main.velrono_setUserInfo(USER_ID);
		Main.velrono_setLoginInfo(ACCOUNT, PASSWORD, LOGIN_TYPE);
	}

	@Override
	public void doCallback(String msg) {
		SDKUtil.SendMessage(msg);
	}
}
