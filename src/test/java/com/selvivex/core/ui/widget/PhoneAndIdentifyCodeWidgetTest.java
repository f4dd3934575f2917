/*
 * Checks the SMS-code form as the register screen's first step shows it, and supplies the static
 * helpers the account tests import. Each test here starts logged out on register step 1, reached
 * through the login choice screen. The helpers find a step's view or the current step through the
 * activity's ViewPager and type and click by view id. They also send a code and wait for the
 * countdown label, and read a request's decoded form body.
 */
package com.selvivex.core.ui.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dream.base.http.HttpRequestHelper;
import com.dream.router.RouterUtil;
import com.selvivex.aigou.Ui;
import com.selvivex.core.R;
import com.selvivex.core.utils.UserDetailUtil;
import com.selvivex.core.utils.http.TokenManager;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SMS code form's checks, as the register screen's first step hosts it; helpers for the account tests. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndIdentifyCodeWidgetTest {
    @Rule public Ui ui = new Ui();

    /** Logged out (token null), or logged in with token and the user's detail cached as after a login. */
    public static void user(String token, String detail) {
        // Clears the token and cached detail and marks the current token valid, so state from an
        // earlier test does not carry over. The detail reply is primed even when logged out
        // because a later login fetches it.
        TokenManager.INSTANCE.clear();
        UserDetailUtil.INSTANCE.clear();
        HttpRequestHelper.Companion.setCurrentTokenValid(true);
        Ui.answer("user/detail", detail);
        if (token == null) return;
        TokenManager.INSTANCE.setToken(token);
        // With a token, the detail is fetched once and the wait lasts until its callback has run,
        // so the cache is filled as after a real login.
        boolean[] done = new boolean[1];
        UserDetailUtil.INSTANCE.getRemoteUserDetail(userDetail -> done[0] = true);
        Ui.waitUntil(() -> done[0]);
    }

    /** The login choice screen, opened as the app opens it. */
    public static Activity choice() {
        RouterUtil.INSTANCE.startLoginChoiceActivity(Ui.app());
        return Ui.next();
    }

    /** The view of step i of the screen's pager. */
    public static View page(Activity activity, int i) {
        ViewPager pager = Ui.find(activity.getWindow().getDecorView(), ViewPager.class);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The step the screen's pager shows. */
    public static int step(Activity activity) {
        return Ui.find(activity.getWindow().getDecorView(), ViewPager.class).getCurrentItem();
    }

    /**
     * setText replaces the whole field, so each call overrides earlier input rather than appending
     * to it.
     */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        Ui.idle();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        Ui.idle();
    }

    /** Types phone (null: keeps the preset one), has the server send a code and types it. */
    public static void sendCode(View form, String phone, String code) {
        // The send reply is primed first. The button's countdown suffix shows the request
        // succeeded and the timer started.
        Ui.answer("sms/send", null);
        if (phone != null) type(form, R.id.phoneInputView, phone);
        TextView button = form.findViewById(R.id.identifyButton);
        button.performClick();
        Ui.waitUntil(() -> button.getText().toString().endsWith("秒后重发"));
        type(form, R.id.identifyCodeInputView, code);
    }

    /** The form the app sent in request i to path. */
    public static String body(String path, int i) {
        // The recorded body is cloned before reading because readUtf8 consumes an okio buffer;
        // without the clone a second call for the same request would read nothing. It is
        // URL-decoded so phone numbers and Chinese text compare as written.
        return Uri.decode(Ui.requests(path).get(i).getBody().clone().readUtf8());
    }

    private Activity register;
    private View form;

    @Before
    public void registerStepOne() {
        user(null, null);
        Ui.click(choice(), "注册");
        register = Ui.next();
        form = page(register, 0);
    }

    @Test
    public void sendingChecksThePhoneAndShowsTheServersRefusal() {
        TextView button = form.findViewById(R.id.identifyButton);
        TextView error = form.findViewById(R.id.identifyErrorMessage);
        // An empty phone shows the prompt both as a toast and in the error label. A number
        // starting with 2 is refused locally, so no sms/send goes out.
        click(form, R.id.identifyButton);
        assertEquals("请输入手机号", Ui.toast());
        assertEquals("请输入手机号", error.getText().toString());
        type(form, R.id.phoneInputView, "23800000000");
        click(form, R.id.identifyButton);
        assertEquals("请输入正确的手机号", Ui.toast());
        assertTrue(Ui.requests("sms/send").isEmpty());

        // The server's refusal goes into the error label, while the button keeps its label and
        // stays enabled so the user can retry.
        Ui.answer("sms/send", 10000, "该手机号已注册", null);
        type(form, R.id.phoneInputView, "13800000001");
        click(form, R.id.identifyButton);
        Ui.waitUntil(() -> "该手机号已注册".equals(Ui.toast()));
        assertEquals("module=register&phone=13800000001", body("sms/send", 0));
        assertEquals("该手机号已注册", error.getText().toString());
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());

        // A null phone keeps the number already typed. After a successful send the button is
        // disabled while the countdown runs.
        sendCode(form, null, "");
        assertEquals("验证码发送成功", Ui.toast());
        assertFalse(button.isEnabled());
    }

    @Test
    public void nextNeedsPhoneSixDigitsAndTermsAndAWrongCodeStops() {
        View next = form.findViewById(R.id.nextButton);
        // Five digits keep next disabled, and inputItemText shows 1 for this step. Six digits
        // enable it, and unticking the terms box disables it again.
        sendCode(form, "13800000001", "12345");
        assertFalse(next.isEnabled());
        assertEquals("1", ((TextView) form.findViewById(R.id.inputItemText)).getText());
        type(form, R.id.identifyCodeInputView, "123456");
        assertTrue(next.isEnabled());
        click(form, R.id.termCheckBox);
        assertFalse(next.isEnabled());
        click(form, R.id.termCheckBox);
        assertTrue(next.isEnabled());

        // A wrong code shows the error and stays on step 0. Typing a new code hides the error as
        // INVISIBLE, which keeps its space in the layout.
        Ui.answer("sms/check", 10000, "验证码错误", null);
        click(form, R.id.nextButton);
        Ui.waitUntil(() -> "验证码错误".equals(Ui.toast()));
        assertEquals("module=register&phone=13800000001&code=123456", body("sms/check", 0));
        View error = form.findViewById(R.id.identifyErrorMessage);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, step(register));
        type(form, R.id.identifyCodeInputView, "654321");
        assertEquals(View.INVISIBLE, error.getVisibility());
    }
}
