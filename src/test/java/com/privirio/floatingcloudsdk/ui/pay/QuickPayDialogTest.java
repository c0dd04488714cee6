package com.privirio.floatingcloudsdk.ui.pay;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.widget.SimplePayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import java.util.Arrays;
import java.util.Collections;

import example.ExampleHostActivity;
import example.Host;
import standin.GameBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J18: the game's quick pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayDialogTest {

	@Test
	public void dialogOrdersThePriceWithThePayWayTapped() throws Exception {
		final Host host = new Host();
		Main.velrono_showPayWithPriceAndPayType(30, 2, ExampleHostActivity.GAME_ID);
		Host.until(() -> Host.dialog() instanceof SimplePayDialog);
		Host.dialog().findViewById(R.id.iv_wx).performClick();
		Host.until(() -> host.server.game.orders(Pay.USER).size() == 1);
		GameBackend.Order order = host.server.game.orders(Pay.USER).get(0);
		assertEquals(Arrays.asList("29", "30", "2"), Arrays.asList(order.payType, order.rmb, order.itemType));
		assertFalse(order.paid);
		// a WeChat / Alipay order ends there for the SDK, which hides the game's wait view
		Host.idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("{\"type\":\"u8HideDilog\",\"isHide\":\"1\",\"msg\":\"隐藏进度窗\"}"), Host.messages());

		// a price the server refuses: the game hides its wait view and the player is told
		Main.velrono_showPayWithPriceAndPayType(0, 0, ExampleHostActivity.GAME_ID);
		Host.idle();
		Host.dialog().findViewById(R.id.iv_zfb).performClick();
		Host.until(() -> "创建订单失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Host.messages().toString().contains("\"type\":\"u8HideDilog\""));
		host.stop();
	}
}
