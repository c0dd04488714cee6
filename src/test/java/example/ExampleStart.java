package example;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velrono.cpp.Main;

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
		Host.idle();
		System.out.println("== messages the game received ==");
		for (String message : Host.messages()) {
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
