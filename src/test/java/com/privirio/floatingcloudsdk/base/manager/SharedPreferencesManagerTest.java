package com.privirio.floatingcloudsdk.base.manager;

import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesManagerTest {

	@Test
	public void beansAndFlatValuesShareTheStore() {
		SharedPreferencesManager store = SharedPreferencesManager.getInstance();
		store.init(RuntimeEnvironment.getApplication());
		// first run: objects to read from
		assertEquals("", store.getGameInfo(true).getGameID());
		assertEquals("", store.getUserInfo(true).getUserid());

		GameInfo game = new GameInfo();
		game.setGameID("1001");
		game.setSiteID("2");
		game.setUnionID("1");
		store.saveGameInfo(game, true);
		assertEquals("2", store.getGameInfo(true).getSiteID());

		// the flat savers (login info, then the user id) make up the UserInfo
		store.saveUserInfo("tester", "pw123456", 2, true);
		store.saveValue("userID", "10001");
		UserInfo user = store.getUserInfo(true);
		assertEquals("10001", user.getUserid());
		assertEquals("tester", user.getAccount());
		assertEquals("pw123456", user.getPassword());

		// a bean saved is read back by the flat getters; a null password clears the stored one
		user.setAccount("other");
		user.setLoginType(3);
		store.saveUserInfo(user, true);
		assertEquals("other", store.getStringValue("account", true));
		assertEquals(3, store.getIntValue("loginType", true));
		store.saveUserInfo("other", null, 0, true);
		assertEquals("", store.getUserInfo(true).getPassword());
		assertEquals("10001", store.getStringValue("userID", true));
	}
}
