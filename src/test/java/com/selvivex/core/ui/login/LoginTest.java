/*
 * Drives the phone login screen end to end under Robolectric. Each test starts logged out with the
 * user-detail reply primed, opens the login choice screen and taps through to the pager-based
 * login screen. It then fills forms and checks which requests went out, with what form bodies, and
 * whether the screen closed with RESULT_OK. It covers password login, SMS-code login, a
 * forgotten-password reset followed by a login with the new password, and the WeChat entry. The
 * form helpers come statically from PhoneAndIdentifyCodeWidgetTest, so its rules on pager pages
 * and view ids apply here too.
 */
package com.selvivex.core.ui.login;

import static android.app.Activity.RESULT_OK;
import static com.selvivex.core.ui.widget.PhoneAndIdentifyCodeWidgetTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.blankj.utilcode.util.SPUtils;
import com.selvivex.aigou.Ui;
import com.selvivex.core.R;
import com.selvivex.core.utils.UserDetailUtil;
import com.selvivex.core.utils.http.TokenManager;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule public Ui ui = new Ui();
    /**
     * Kept as fields because tests later hand the login screen's result back to the choice screen
     * that launched it.
     */
    private Activity choice;
    private Activity login;

    /**
     * user(null, ...) clears any token and cached detail, so every test begins logged out. The
     * detail reply is primed now so that the fetch following a successful login finds it.
     */
    @Before
    public void loginScreen() {
        user(null, "{\"mobile\":\"13800000001\",\"nickName\":\"小明\"}");
        choice = choice();
        Ui.click(choice, "手机号登录");
        login = Ui.next();
    }

    /**
     * Page 0 of the login screen's pager is the password form. The phone is the one in the primed
     * user detail, so the later detail check matches.
     */
    private void loginByPassword(String password) {
        View form = page(login, 0);
        type(form, R.id.phoneInputView, "13800000001");
        type(form, R.id.pwdInputView, password);
        click(form, R.id.loginButton);
    }

    /** The screen closed with RESULT_OK, the token is stored and sent, and the user detail is cached. */
    private void assertLoggedIn(String token) {
        // The login result arrives asynchronously, so the checks below only hold once the screen
        // is finishing.
        Ui.waitUntil(login::isFinishing);
        assertEquals(RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(token, SPUtils.getInstance("cache").getString("token"));
        // An earlier test's retry may ask for the detail too, without the token.
        assertTrue(Ui.requests("user/detail").stream().anyMatch(request -> token.equals(request.getHeader("jy-token"))));
        // A one-element array lets the lambda write the nickname out. The assertion expects the
        // callback to have run by the time getLocalUserDetail returns.
        String[] nick = new String[1];
        UserDetailUtil.INSTANCE.getLocalUserDetail(detail -> nick[0] = detail.getNickName());
        assertEquals("小明", nick[0]);
    }

    @Test
    public void loginByPasswordReturnsOkThroughTheChoiceScreen() {
        Ui.answer("app/login", "{\"token\":\"tk1\"}");
        loginByPassword("123456");
        assertLoggedIn("tk1");
        assertEquals("phone=13800000001&password=123456", body("app/login", 0));
        // Feeds the login screen's RESULT_OK back into the choice screen, as happens on return.
        // The choice screen must then finish with RESULT_OK itself, passing success on to its own
        // caller.
        shadowOf(choice).receiveResult(login.getIntent(), RESULT_OK, null);
        assertTrue(choice.isFinishing());
        assertEquals(RESULT_OK, shadowOf(choice).getResultCode());
    }

    @Test
    public void passwordFormChecksAndTheServersRefusal() {
        View form = page(login, 0);
        View button = form.findViewById(R.id.loginButton);
        // A number starting with 2 keeps the button disabled, as does a five-character password;
        // both checks act before any click.
        type(form, R.id.phoneInputView, "23800000000");
        type(form, R.id.pwdInputView, "123456");
        assertFalse(button.isEnabled());
        type(form, R.id.phoneInputView, "13800000001");
        type(form, R.id.pwdInputView, "12345");
        assertFalse(button.isEnabled());
        // Six spaces pass the length rule that gated the button, yet the click is refused with the
        // missing-password toast, so blank input is checked on click.
        type(form, R.id.pwdInputView, "      ");
        click(form, R.id.loginButton);
        assertEquals("请输入密码", Ui.toast());
        // Ten digits plus a space give the wrong-number toast on click. None of the refused
        // attempts above reached app/login.
        type(form, R.id.phoneInputView, "1380000000 ");
        type(form, R.id.pwdInputView, "123456");
        click(form, R.id.loginButton);
        assertEquals("请输入正确的手机号", Ui.toast());
        assertTrue(Ui.requests("app/login").isEmpty());
        // The toggle makes the password visible. Only the variation bits are compared because the
        // input type also carries the text class bits.
        click(form, R.id.toggleShowType);
        int type = ((EditText) form.findViewById(R.id.pwdInputView)).getInputType();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, type & InputType.TYPE_MASK_VARIATION);

        // A reply with code 10000 and a message is a refusal: the message is toasted, the screen
        // stays open and no token is stored.
        Ui.answer("app/login", 10000, "密码错误", null);
        loginByPassword("123456");
        Ui.waitUntil(() -> "密码错误".equals(Ui.toast()));
        assertFalse(login.isFinishing());
        assertFalse(TokenManager.INSTANCE.isLogin());
    }

    @Test
    public void loginByCode() {
        Ui.answer("app/login-by-code", "{\"token\":\"tk2\"}");
        // The title bar's right button moves the pager to step 1, the SMS-code form, and relabels
        // itself to offer password login back.
        click(login.getWindow().getDecorView(), R.id.rightButtonContainer);
        assertEquals(1, step(login));
        assertEquals("密码登录", ((TextView) login.findViewById(R.id.rightButtonText)).getText().toString());
        View form = page(login, 1);
        sendCode(form, "13800000001", "246810");
        assertEquals("module=login&phone=13800000001", body("sms/send", 0));
        click(form, R.id.nextButton);
        assertLoggedIn("tk2");
        assertEquals("phone=13800000001&module=login&code=246810", body("app/login-by-code", 0));
        // Code login sends the code straight to app/login-by-code; no separate sms/check round
        // trip is made, unlike in the reset flow.
        assertTrue(Ui.requests("sms/check").isEmpty());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        Ui.answer("sms/check", null);
        Ui.answer("user/forget-password", null);
        Ui.answer("app/login", "{\"token\":\"tk3\"}");
        // The forget button opens a separate two-step screen. Step 1's code goes to sms/check
        // before the pager moves on, and the same module, phone and code are sent again with the
        // new password.
        click(page(login, 0), R.id.forgetButton);
        Activity forget = Ui.next();
        sendCode(page(forget, 0), "13800000001", "135790");
        click(page(forget, 0), R.id.nextButton);
        Ui.waitUntil(() -> step(forget) == 1);
        View stepTwo = page(forget, 1);
        // Five characters keep next disabled; six enable it.
        type(stepTwo, R.id.pwdInputView, "65432");
        assertFalse(stepTwo.findViewById(R.id.nextButton).isEnabled());
        type(stepTwo, R.id.pwdInputView, "654321");
        click(stepTwo, R.id.nextButton);
        Ui.waitUntil(forget::isFinishing);
        assertEquals("修改成功", Ui.toast());
        assertEquals("module=find-password&phone=13800000001&code=135790", body("sms/check", 0));
        assertEquals("module=find-password&phone=13800000001&code=135790&password=654321", body("user/forget-password", 0));

        // After the reset screen closes, the login screen is still open on its password form, so
        // the new password logs in there.
        loginByPassword("654321");
        assertLoggedIn("tk3");
        assertEquals("phone=13800000001&password=654321", body("app/login", 0));
    }

    @Test
    public void weChatLoginEndsInItsToast() {
        // The tap ends in the authorisation-failure toast. No app/wechat-login request is made and
        // the choice screen stays open.
        Ui.click(choice, "微信登录");
        assertEquals("微信授权失败", Ui.toast());
        assertTrue(Ui.requests("app/wechat-login").isEmpty());
        assertFalse(choice.isFinishing());
    }
}
