/*
 * Walks the password screens: recovering a forgotten login password by phone code or by security
 * answers for an account other than the logged-in one, and changing or recovering the safe-box
 * password. Tests type into the screens through ScreenTest's helpers and read the toasts, while
 * the game backend decides the server-side checks. The result helper sends a request straight
 * through CloudNetEngine and returns its Result field. Tests use it to set state before the
 * screens run, and to prove afterwards that the server accepted a new password.
 */
package com.privirio.floatingcloudsdk.ui;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.BaseApiHelper;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velrono.cpp.Main;

import java.util.Collections;
import java.util.function.Consumer;

import example.Host;
import standin.GameBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** S17-S22: the safe-box password changed, and forgotten passwords recovered against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest extends ScreenTest {

	private static final String PHONE = "13800000001";

	private int result(Consumer<CloudSDKHttpHandler> request) throws Exception {
		// 0 marks no answer yet, so the wait depends on the server not answering with a Result of
		// 0; a failure is reported as -1.
		int[] result = {0};
		request.accept(new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
			@Override
			public void onSuccess(int code, String content) {
				result[0] = JSON.parseObject(content).getIntValue("Result");
			}

			@Override
			public void onFailure(int code, String message, Throwable throwable) {
				result[0] = -1;
			}
		}));
		Host.until(() -> result[0] != 0);
		return result[0];
	}

	@Test
	public void forgottenLoginPasswordOfAnotherAccountRecoveredByPhoneCode() throws Exception {
		// This second account holds the shared phone, so its recovery offers the phone route.
		host.server.game.addUser("10002", "player2", "old2", "box2").phone = PHONE;
		Main.velrono_showForgetPassword();
		open(ForgetLoginPswFragmet.class);
		click(R.id.btn_confirm);
		toast("请输入账号!");
		type(R.id.edt_password, "nobody");
		click(R.id.btn_confirm);
		toast("账号不存在");
		type(R.id.edt_password, "player2");
		click(R.id.btn_confirm);
		open(FindPasswordFragment.class);
		Host.until(() -> view(R.id.layout_phone).isShown());
		// With no security questions set for this account, only the phone route is shown.
		assertFalse(view(R.id.layout_security).isShown());

		click(R.id.layout_phone);
		open(FindPswByPhoneFragment.class);
		assertTrue(texts().contains("138****0001"));
		click(R.id.btn_verification_code);
		Host.until(() -> host.server.game.lastCode(PHONE) != null);
		// Picks a six-digit code certain not to match the one sent.
		type(R.id.edt_verification_code, "000000".equals(host.server.game.lastCode(PHONE)) ? "111111" : "000000");
		click(R.id.btn_confirm);
		toast("验证码错误");
		type(R.id.edt_verification_code, host.server.game.lastCode(PHONE));
		click(R.id.btn_confirm);
		toast("验证码校验正确！");

		open(SettingNewPasswordFragment.class);
		type(R.id.edt_password, "newpass123");
		type(R.id.edt_confirm_password, "newpass124");
		click(R.id.btn_confirm);
		toast("新密码和确认密码不相同");
		type(R.id.edt_confirm_password, "newpass123");
		// Reads off the earlier messages, so the check after the reset sees only the reset's own
		// message.
		Host.messages();
		click(R.id.btn_confirm);
		toast("密码已重置，请使用新密码登录");
		assertEquals(Collections.singletonList(JSON.parse("{\"type\":\"changePassword\",\"password\":\"newpass123\"}")), messages());
		// After the reset the flow goes back to the phone page.
		open(FindPswByPhoneFragment.class);
		// the game logs the player in; the server now takes the new password as the old one
		Main.velrono_setUserInfo(10002);
		Main.velrono_setLoginInfo("player2", "newpass123", 1);
		// The server answers 10000 here on success; the old password it accepts is the one just
		// set.
		assertEquals(10000, result(h -> CloudNetEngine.doChangePassword("newpass123", "newpass456", h)));
	}

	@Test
	public void forgottenLoginPasswordOfAnotherAccountRecoveredBySecurityAnswers() throws Exception {
		// The questions and answers are set in the backend so that the security route can be
		// taken.
		GameBackend.User other = host.server.game.addUser("10003", "player3", "old3", "box3");
		other.question1 = "您母亲的姓名是？";
		other.answer1 = "王芳";
		other.question2 = "您的出生地是？";
		other.answer2 = "杭州";
		Main.velrono_showForgetPassword();
		open(ForgetLoginPswFragmet.class);
		type(R.id.edt_password, "player3");
		click(R.id.btn_confirm);
		open(FindPasswordFragment.class);
		Host.until(() -> view(R.id.layout_security).isShown());
		click(R.id.layout_security);
		Host.until(() -> texts().contains("您的出生地是？"));
		type(R.id.edt_answer_1, "王芳");
		type(R.id.edt_answer_2, "杭州");
		click(R.id.btn_confirm);
		toast("密保回答正确！");
		open(SettingNewPasswordFragment.class);
		type(R.id.edt_password, "newpass123");
		type(R.id.edt_confirm_password, "newpass123");
		click(R.id.btn_confirm);
		toast("密码已重置，请使用新密码登录");
	}

	@Test
	public void safeBoxPasswordChanged() throws Exception {
		Main.velrono_showSafebox();
		open(SafeBoxFragment.class);
		click(R.id.btn_revise);
		open(ModifyPasswordRootFragment.class);
		// The modify page loads its form asynchronously, so the test waits until the old-password
		// field exists.
		Host.until(() -> view(R.id.edt_old_password) != null);
		type(R.id.edt_old_password, "newbox123");
		type(R.id.edt_new_password, "newbox123");
		type(R.id.edt_new_password_confirm, "newbox123");
		click(R.id.btn_confirm);
		// The same-password rule is checked before the old password ever reaches the server.
		toast("旧密码和新密码不能相同");
		type(R.id.edt_old_password, "wrongbox1");
		click(R.id.btn_confirm);
		toast("旧保险箱密码错误");
		type(R.id.edt_old_password, "box123");
		click(R.id.btn_confirm);
		toast("保险箱密码修改成功");
		open(SafeBoxFragment.class);
	}

	@Test
	public void forgottenSafeBoxPasswordPageShowsTheNetworkError() throws Exception {
		Main.velrono_showSafebox();
		open(SafeBoxFragment.class);
		click(R.id.btn_revise);
		open(ModifyPasswordRootFragment.class);
		Host.until(() -> view(R.id.tv_forget_password) != null);
		// The domain is broken only after the modify page has loaded, so only the forgot-password
		// page's request fails.
		BaseApiHelper.getInstance().setApiServerDomain("pay_domain_key", "127.0.0.1:1");
		click(R.id.tv_forget_password);
		waitFor("网络异常，请重试！");
	}

	@Test
	public void forgottenSafeBoxPasswordRecoveredBySecurityAnswers() throws Exception {
		// Sets security questions for the logged-in user through the API first, so the safe-box
		// recovery offers the question route.
		assertEquals(10000, result(h -> CloudNetEngine.doCommitSecurityInfo("您母亲的姓名是？", "您的出生地是？", "王芳", "杭州", "", h)));
		Main.velrono_showSafebox();
		open(SafeBoxFragment.class);
		click(R.id.btn_revise);
		open(ModifyPasswordRootFragment.class);
		Host.until(() -> view(R.id.tv_forget_password) != null);
		click(R.id.tv_forget_password);
		Host.until(() -> view(R.id.layout_security) != null && view(R.id.layout_security).isShown());
		// No phone is bound for this user, so the phone route stays hidden.
		assertFalse(view(R.id.layout_phone).isShown());

		click(R.id.layout_security);
		Host.until(() -> texts().contains("您的出生地是？"));
		type(R.id.edt_answer_1, "王芳");
		type(R.id.edt_answer_2, "上海");
		click(R.id.btn_confirm);
		// A wrong second answer is refused; a correct first answer alone is not enough.
		toast("密保答案错误");
		type(R.id.edt_answer_2, "杭州");
		click(R.id.btn_confirm);
		toast("密保回答正确！");
		Host.until(() -> view(R.id.edt_confirm_password) != null);
		type(R.id.edt_password, "newbox123");
		type(R.id.edt_confirm_password, "newbox123");
		Host.messages();
		click(R.id.btn_confirm);
		toast("保险箱密码已重置");
		// Unlike a login password reset, the safe-box reset sends nothing to the game.
		assertEquals(Collections.emptyList(), Host.messages());
		// the server now takes the new safe-box password as the old one
		assertEquals(10000, result(h -> CloudNetEngine.doModifySafeBoxPassword("box12345", "newbox123", h)));
	}
}
