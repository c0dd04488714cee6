package com.privirio.floatingcloudsdk.ui;

import com.privirio.floatingcloudsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velrono.cpp.Main;

import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A screen opened into fl_container inflates with its resources; start pushes the next screen and
 * pop returns to the first.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenNavigationTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void screenInflatesAndStartPopMoveBetweenScreens() {
		Main.velrono_showSet();
		Host.idle();
		assertTrue(host.screen() instanceof SettingFragment);
		assertTrue(Host.texts(host.screen().getView()).contains("设置"));

		host.screen().getView().findViewById(R.id.ll_setting_help).performClick();
		Host.idle();
		assertTrue(host.screen() instanceof About91YFragment);
		assertEquals(2, host.activity.getSupportFragmentManager().getBackStackEntryCount());

		((About91YFragment) host.screen()).pop();
		Host.idle();
		assertTrue(host.screen() instanceof SettingFragment);
		assertEquals(1, host.activity.getSupportFragmentManager().getBackStackEntryCount());
	}
}
