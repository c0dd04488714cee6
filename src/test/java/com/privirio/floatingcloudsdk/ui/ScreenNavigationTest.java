/*
 * Runs the screen base classes inside Host's activity and inside a plain Robolectric activity. The
 * first test goes through Main.velrono_showSet and a settings entry, counting back-stack entries
 * to show that pushing adds one and popping removes one. The other two tests declare minimal
 * subclasses of NoBackFragment and BaseActivity on the about layout and drive the fragment manager
 * and key events by hand, so the base classes' own code is what gets checked.
 */
package com.privirio.floatingcloudsdk.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.BaseActivity;
import com.privirio.floatingcloudsdk.base.NoBackFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velrono.cpp.Main;

import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A screen opened into fl_container inflates with its resources; start pushes the next screen and
 * pop returns to the first. A screen's view made again keeps one title view at the right, and the
 * back key on a BaseActivity goes back once.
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
		// The settings screen and the help screen each hold one back-stack entry.
		assertEquals(2, host.activity.getSupportFragmentManager().getBackStackEntryCount());

		((About91YFragment) host.screen()).pop();
		Host.idle();
		assertTrue(host.screen() instanceof SettingFragment);
		assertEquals(1, host.activity.getSupportFragmentManager().getBackStackEntryCount());
	}

	/** A screen on NoBackFragment with a view at the right of its title. */
	public static class TitledScreen extends NoBackFragment {
		@Override
		protected CharSequence setTitleText() {
			return "关于";
		}

		@Override
		protected View setRightView() {
			return new TextView(_mActivity);
		}

		@Override
		public int getLayoutId() {
			return R.layout.activity_about;
		}
	}

	@Test
	public void aScreenWhoseViewIsMadeAgainKeepsOneRightView() {
		TitledScreen screen = new TitledScreen();
		FragmentManager fm = host.activity.getSupportFragmentManager();
		// commitNow applies each step at once; detaching and then attaching destroys and rebuilds
		// the view, so the title is built a second time.
		fm.beginTransaction().add(android.R.id.content, screen).commitNow();
		fm.beginTransaction().detach(screen).commitNow();
		fm.beginTransaction().attach(screen).commitNow();
		// A single child means the rebuilt title did not keep the first right view beside the new
		// one.
		assertEquals(1, ((ViewGroup) screen.getView().findViewById(R.id.title_container)).getChildCount());
	}

	/** A screen on BaseActivity. */
	public static class TitledActivity extends BaseActivity {
		@Override
		public int getLayoutId() {
			return R.layout.activity_about;
		}

		@Override
		public View.OnClickListener getRightClickListener() {
			return null;
		}

		@Override
		public View getRightView() {
			return null;
		}

		@Override
		public String getTitleText() {
			return "关于";
		}
	}

	@Test
	public void theBackKeyOnABaseActivityGoesBackOnce() {
		TitledActivity activity = Robolectric.setupActivity(TitledActivity.class);
		FragmentManager fm = activity.getSupportFragmentManager();
		// Two entries are stacked; commit is asynchronous, so executePendingTransactions applies
		// both before the key is sent.
		fm.beginTransaction().add(new Fragment(), "first").addToBackStack(null).commit();
		fm.beginTransaction().add(new Fragment(), "second").addToBackStack(null).commit();
		fm.executePendingTransactions();
		// A full down-and-up pair, as a real key press sends; together they pop one entry, leaving
		// 1.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, fm.getBackStackEntryCount());
	}
}
