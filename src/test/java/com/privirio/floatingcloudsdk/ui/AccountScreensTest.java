/*
 * Drives the account screens end to end through ScreenTest's helpers (open, click, type, toast,
 * waitFor), while the game backend that host.server runs holds the user and answers every request.
 * Each test first shapes user 10001's record through user(). It then opens the user centre with
 * Main.velrono_showMyInfo, walks the screens, and checks both what they show and what the backend
 * stored afterwards. When a test needs server state that an earlier screen would have set, answer
 * sends the request straight through CloudNetEngine; buy builds on answer to create and pay an
 * order.
 */
package com.privirio.floatingcloudsdk.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.BaseApiHelper;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.TDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velrono.cpp.Main;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

import example.ExampleHostActivity;
import example.Host;
import standin.GameBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S01-S06, S35: the account and security screens against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends ScreenTest {

	/**
	 * The screens mask this number as 138****0001, keeping only the first three and last four
	 * digits.
	 */
	private static final String PHONE = "13800000001";

	/**
	 * Looks the user up afresh on each call, so fields set through it change the backend record
	 * that later requests read.
	 */
	private GameBackend.User user() {
		return host.server.game.user("10001");
	}

	/** The answer of a request sent as an earlier screen sends it. */
	private String answer(Consumer<CloudSDKHttpHandler> request) throws Exception {
		// A one-slot array lets the anonymous handler store the reply; null means no reply yet,
		// and Host.until polls for that.
		String[] body = new String[1];
		request.accept(new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
			@Override
			public void onSuccess(int code, String content) {
				body[0] = content;
			}

			@Override
			public void onFailure(int code, String message, Throwable throwable) {
				// A failure fills the slot as well, so the wait ends and the caller gets a string
				// starting with "failed" instead of waiting forever.
				body[0] = "failed " + code;
			}
		}));
		Host.until(() -> body[0] != null);
		return body[0];
	}

	/** An item bought on the pay screens (pay type Alipay) and paid by the provider. */
	private void buy(int itemType, String amount) throws Exception {
		// The new order's number is read from the OrderNum field of the JSON answer; paying that
		// order in the backend credits what the item grants.
		String order = JSON.parseObject(answer(h -> CloudNetEngine.doCreateOrder("10001", "17", amount, "1001",
				TDevice.getVersionName(), itemType, TDevice.getIMEI(), "", h))).getString("OrderNum");
		host.server.game.payOrder(order);
	}

	private int authBadge() {
		// The resource id that the badge drawable was created from is what tells the verified and
		// unverified badges apart.
		return shadowOf(view(R.id.iv_auth).getBackground()).getCreatedFromResId();
	}

	@Test
	public void userCentreShowsUserInfoAndOpensItsScreens() throws Exception {
		user().nickname = "小明";
		user().score = 123456;
		user().realName = "张三";
		user().idCard = "110101199001011234";
		user().phone = PHONE;
		buy(2, "30"); // 30 days of red-diamond membership, with 300,000 gold
		buy(1, "29"); // a month card (20,000 gold a day), with 290,000 gold

		Main.velrono_showMyInfo();
		open(UserCenterFragment.class);
		waitFor("小明");
		// Gold is shown in units of ten thousand: 123456 + 300000 + 290000 = 713456, which
		// displays as 71.34万.
		assertTrue(texts().containsAll(Arrays.asList("ID.10001", "红钻会员", "剩余30天", "71.34万")));
		assertEquals(R.drawable.sdk_user_center_smrz_yes, authBadge());
		// Reads off the messages sent so far, so the check after the click sees only the one that
		// the month-card claim sends.
		Host.messages();
		click(R.id.btn_get_gold);
		toast("月卡领取成功！");
		assertEquals(Collections.singletonList(JSON.parse("{\"type\":\"changeScore\",\"score\":\"0\"}")), messages());
		assertTrue(texts().contains("今日已领取"));
		// The claim adds one day of the month card: 713456 + 20000 = 733456.
		assertEquals(733456, user().score);

		click(R.id.iv_auth);
		open(UserAuthFragment.class);
		waitFor("已通过");
		// The ID number is shown with only its first four and last four characters.
		assertTrue(texts().containsAll(Arrays.asList("张三", "1101**********1234")));
		host.activity.onBackPressed();
		click(R.id.btn_band_phone);
		open(BindPhoneFragment.class);
		waitFor("138****0001");
		host.activity.onBackPressed();
		click(R.id.btn_setting);
		open(SettingSecurityFragment.class);
		host.activity.onBackPressed();
		click(R.id.btn_change_password);
		open(ChangeLoginPasswordFragment.class);
		host.activity.onBackPressed();
		click(R.id.btn_charge_record);
		open(RechargeRecordFragment.class);
	}

	@Test
	public void realNameSentAndResultShown() throws Exception {
		Main.velrono_showMyInfo();
		open(UserCenterFragment.class);
		waitFor("player1");
		// The default user has no real-name record, so the badge starts on the unverified
		// drawable.
		assertEquals(R.drawable.sdk_user_center_smrz_no, authBadge());
		click(R.id.iv_auth);
		open(UserAuthFragment.class);
		// Each confirm meets the next check in turn: empty name, then empty ID number, then an ID
		// number that the server rejects.
		click(R.id.btn_confirm);
		toast("真实姓名不能为空！");
		type(R.id.edt_name, " 李四 ");
		click(R.id.btn_confirm);
		toast("身份证号码不能为空！");
		type(R.id.edt_card_code, "12345");
		click(R.id.btn_confirm);
		toast("姓名或身份证号码不正确");
		type(R.id.edt_card_code, "11010119900101123X");
		click(R.id.btn_confirm);
		open(UserCenterFragment.class);
		// After a valid submit the screen returns to the user centre, whose badge switches to
		// verified once its reload finishes.
		Host.until(() -> authBadge() == R.drawable.sdk_user_center_smrz_yes);
		// The name was typed with spaces around it and is stored without them.
		assertEquals("李四", user().realName);
	}

	/**
	 * In landscape the bind-phone button opens the tabbed SecurityCenterFragment, whereas in
	 * portrait it opens BindPhoneFragment.
	 */
	@Test
	@Config(qualifiers = "land")
	public void securityCentreTabsShowTheirScreens() throws Exception {
		user().phone = PHONE;
		Main.velrono_showMyInfo();
		open(UserCenterFragment.class);
		waitFor("player1");
		click(R.id.btn_band_phone);
		open(SecurityCenterFragment.class);
		RadioGroup tabs = (RadioGroup) view(R.id.radio_group);
		// The first tab's page shows first; its submit label proves that it has loaded.
		waitFor("提交认证");
		ViewPager pages = (ViewPager) view(R.id.view_pager);
		tabs.check(R.id.rb_2);
		waitFor("问题一");
		assertEquals(1, pages.getCurrentItem());
		tabs.check(R.id.rb_3);
		waitFor("忘记密码？");
		assertEquals(2, pages.getCurrentItem());
		// The fourth tab has no named id here, so it is reached by its position, index 3 in the
		// group.
		tabs.check(tabs.getChildAt(3).getId());
		waitFor("138****0001");
		assertEquals(3, pages.getCurrentItem());
	}

	@Test
	public void securityQuestionsSetWithThePhoneCode() throws Exception {
		user().phone = PHONE;
		Main.velrono_showMyInfo();
		open(UserCenterFragment.class);
		click(R.id.btn_setting);
		open(SettingSecurityFragment.class);
		// Because a phone is bound, the page asks for a code sent to that phone.
		waitFor("您已绑定过手机138****0001，请输入验证码");
		click(R.id.rl_question_1);
		// Picking the same entry for both questions is refused at each pick. The final choice is
		// entry 0 for question one and entry 2 for question two, which the lookup at the end reads
		// back as the mother's-name and birthplace questions.
		pick(0);
		click(R.id.rl_question_2);
		pick(0);
		toast("密保问题不能相同！");
		pick(2);
		click(R.id.rl_question_1);
		pick(2);
		toast("密保问题不能相同！");
		pick(0);
		type(R.id.edt_question_1, "王芳");
		click(R.id.btn_confirm);
		// With the second answer still empty, the confirm is refused before any code is checked.
		toast("数据不能为空，请重新设置！");
		type(R.id.edt_question_2, "杭州");
		click(R.id.btn_verification_code);
		Host.until(() -> host.server.game.lastCode(PHONE) != null);
		// Prefixing x makes the code certainly wrong, so the server's refusal is seen before the
		// real code is sent.
		type(R.id.edt_verification_code, "x" + host.server.game.lastCode(PHONE));
		click(R.id.btn_confirm);
		toast("验证码错误");
		type(R.id.edt_verification_code, host.server.game.lastCode(PHONE));
		click(R.id.btn_confirm);
		Host.until(() -> view(R.id.ll_had).isShown());
		// the recovery screens now offer the questions set
		String way = answer(h -> CloudNetEngine.doGetFindPasswordWay("player1", h));
		assertEquals("您母亲的姓名是？", JSON.parseObject(way).getString("Question1"));
		assertEquals("您的出生地是？", JSON.parseObject(way).getString("Question2"));
	}

	@Test
	public void securityScreensShowWhyTheirInfoDidNotLoad() throws Exception {
		user().realName = "张三";
		user().idCard = "110101199001011234";
		Main.velrono_showMyInfo();
		open(UserCenterFragment.class);
		waitFor("player1");
		// The pay domain is saved so it can be put back, then pointed at port 1 on the local host
		// so that each info request fails.
		String game = BaseApiHelper.getInstance().getApiServerDomain("pay_domain_key");
		BaseApiHelper.getInstance().setApiServerDomain("pay_domain_key", "127.0.0.1:1");
		for (int button : new int[] {R.id.iv_auth, R.id.btn_band_phone, R.id.btn_setting}) {
			open(UserCenterFragment.class);
			click(button);
			waitFor("网络异常，请重试！");
			// The settings screen is left open because its retry link is pressed once the domain
			// is restored.
			if (button != R.id.btn_setting) {
				host.activity.onBackPressed();
			}
		}
		BaseApiHelper.getInstance().setApiServerDomain("pay_domain_key", game);
		((View) Host.find(host.screen().getView(), "点击重试").getParent()).performClick();
		waitFor("问题一");
		// the password changed elsewhere: the server refuses the details
		answer(h -> CloudNetEngine.doChangePassword(ExampleHostActivity.PASSWORD, "newpass123", h));
		host.activity.onBackPressed();
		open(UserCenterFragment.class);
		click(R.id.iv_auth);
		waitFor("用户名或密码错误");
	}

	@Test
	public void loginPasswordChangedWhenTheServerAcceptsTheOldOne() throws Exception {
		Main.velrono_showMyInfo();
		open(UserCenterFragment.class);
		click(R.id.btn_change_password);
		open(ChangeLoginPasswordFragment.class);
		type(R.id.edt_old_password, "wrong1");
		type(R.id.edt_new_password, "new-pass1");
		// The new password breaks the 8-16 letters-or-digits rule because of its hyphen.
		click(R.id.btn_confirm);
		toast("新密码不合法，请仔细核对(8-16位字母或数字组合)！");
		type(R.id.edt_new_password, "newpass123");
		type(R.id.edt_confirm_password, "newpass12");
		click(R.id.btn_confirm);
		toast("新密码和确认密码不一致！");
		type(R.id.edt_confirm_password, "newpass123");
		Host.messages();
		click(R.id.btn_confirm);
		toast("旧密码错误");
		// A wrong old password sends nothing to the game.
		assertEquals(Collections.emptyList(), Host.messages());
		type(R.id.edt_old_password, "secret1");
		click(R.id.btn_confirm);
		toast("密码修改成功");
		// Only a successful change tells the game the new password.
		assertEquals(Collections.singletonList(JSON.parse("{\"type\":\"changePassword\",\"password\":\"newpass123\"}")), messages());
	}

	@Test
	public void phoneBoundWithCodeThenUnbound() throws Exception {
		Main.velrono_showMyInfo();
		open(UserCenterFragment.class);
		click(R.id.btn_band_phone);
		open(BindPhoneFragment.class);
		// ll_none is shown while no phone is bound and ll_had once one is; the checks below rely
		// on this.
		Host.until(() -> view(R.id.ll_none).isShown());
		type(R.id.edt_phone, PHONE);
		click(R.id.btn_verification_code);
		Host.until(() -> host.server.game.lastCode(PHONE) != null);
		type(R.id.edt_verification_code, host.server.game.lastCode(PHONE));
		type(R.id.edt_password, "wrongbox");
		click(R.id.btn_confirm);
		toast("保险箱密码错误");
		type(R.id.edt_password, "box123");
		click(R.id.btn_confirm);
		Host.until(() -> view(R.id.ll_had).isShown());
		assertTrue(texts().contains("138****0001"));
		assertEquals(PHONE, user().phone);

		click(R.id.tv_unbind);
		open(UnBindPhoneFragment.class);
		assertTrue(texts().contains("138****0001"));
		click(R.id.btn_verification_code);
		Host.until(() -> host.server.game.lastCode(PHONE) != null);
		// Chooses a six-digit code that is sure to differ from the one actually sent.
		type(R.id.edt_verification_code, "000000".equals(host.server.game.lastCode(PHONE)) ? "111111" : "000000");
		click(R.id.btn_confirm);
		toast("验证码错误");
		type(R.id.edt_verification_code, host.server.game.lastCode(PHONE));
		click(R.id.btn_confirm);
		toast("解绑成功");
		open(BindPhoneFragment.class);
		Host.until(() -> view(R.id.ll_none).isShown());
		// Unbinding clears the phone in the backend record.
		assertNull(user().phone);
	}
}
