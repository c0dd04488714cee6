package example;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velrono.cpp.Main;

import java.util.ArrayList;
import java.util.List;

import sdk.fuyun.pay.ApiManager;

/**
 * The README's start command: the example game under Robolectric, with the stand-in server
 * in-process; the game's menu button opens the floating menu. Prints what the game would see.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		Main.velrono_showMenu(1);
		// one account call, answered to the game with its other messages
		ApiManager.userShort("13800000000");
		List<String> messages = new ArrayList<>();
		Host.until(() -> {
			messages.addAll(Host.messages());
			return messages.toString().contains("\"api\":\"usershort\"") && !host.server.collect.reports(1003).isEmpty();
		});
		messages.addAll(Host.messages());
		System.out.println("== the collector's install report, as it received it ==");
		System.out.println(host.server.collect.reports(1003).get(0).payload);
		System.out.println("== messages the game received ==");
		for (String message : messages) {
			System.out.println(message);
		}
		Dialog menu = Host.dialog();
		System.out.println("== open: " + (menu != null ? "floating menu" : "no menu") + " ==");
		if (menu != null) {
			System.out.println(Host.texts(menu.getWindow().getDecorView()));
		}
		Fragment screen = host.screen();
		if (screen != null) {
			System.out.println("== screen: " + screen.getClass().getSimpleName() + " ==");
			System.out.println(Host.texts(screen.getView()));
		}
		host.stop();
	}
}
