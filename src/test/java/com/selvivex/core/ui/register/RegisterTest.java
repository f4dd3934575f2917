/*
 * Walks a new user through registration from the login choice screen. Step 1 takes the phone and
 * SMS code, which must be verified before the pager moves to step 2, where a password is set. The
 * screen then closes with RESULT_OK, the returned token is stored and the user detail is fetched
 * with it. It also checks that back on step 2 returns to step 1 instead of closing the screen.
 */
package com.selvivex.core.ui.register;

import static android.app.Activity.RESULT_OK;
import static com.selvivex.core.ui.widget.PhoneAndIdentifyCodeWidgetTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import com.selvivex.aigou.Ui;
import com.selvivex.core.R;
import com.selvivex.core.utils.http.TokenManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule public Ui ui = new Ui();

    @Test
    public void newUserRegistersWithCodeAndPassword() {
        user(null, "{\"mobile\":\"13800000009\",\"nickName\":\"新用户\"}");
        Ui.answer("sms/check", null);
        Ui.answer("app/register", "{\"token\":\"tk9\"}");
        Activity choice = choice();
        Ui.click(choice, "注册");
        Activity register = Ui.next();
        sendCode(page(register, 0), "13800000009", "112233");
        click(page(register, 0), R.id.nextButton);
        Ui.waitUntil(() -> step(register) == 1);
        // Back from step 2 only moves the pager back, and next has to be pressed again to return
        // to step 2.
        register.onBackPressed();
        assertEquals(0, step(register));
        assertFalse(register.isFinishing());
        click(page(register, 0), R.id.nextButton);
        Ui.waitUntil(() -> step(register) == 1);

        View stepTwo = page(register, 1);
        type(stepTwo, R.id.pwdInputView, "12345");
        assertFalse(stepTwo.findViewById(R.id.nextButton).isEnabled());
        type(stepTwo, R.id.pwdInputView, "abc123");
        click(stepTwo, R.id.nextButton);
        Ui.waitUntil(register::isFinishing);
        // The body carries the code and phone from step 1, the step-2 password, an empty invite
        // field and the channel value the build sends.
        assertEquals("code=112233&phone=13800000009&password=abc123&invite=&channel=mumayi", body("app/register", 0));
        assertEquals(RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("tk9", TokenManager.INSTANCE.getToken());
        // An earlier test's retry may ask for the detail too, without the token.
        assertTrue(Ui.requests("user/detail").stream().anyMatch(request -> "tk9".equals(request.getHeader("jy-token"))));
        // Handing RESULT_OK back to the choice screen makes it finish with RESULT_OK as well, just
        // as after a login.
        shadowOf(choice).receiveResult(register.getIntent(), RESULT_OK, null);
        assertTrue(choice.isFinishing());
        assertEquals(RESULT_OK, shadowOf(choice).getResultCode());
    }
}
