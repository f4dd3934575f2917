/*
 * Drives the phone-binding screen through its two steps, with the steps chained as a page index
 * the tests read through step and page. The first step verifies the number that is bound now and
 * the second step binds a new one. The tests check the form bodies sent to sms/send, sms/check and
 * user/bind-and-unbind-phone, and the toasts that come back. Every test starts through open, whose
 * mobile decides the first step shown. The second test also checks that a refused binding keeps
 * the screen open, and that leaving it always goes through a confirm dialog.
 */
package com.selvivex.core.ui.binding;

import static com.selvivex.core.ui.widget.PhoneAndIdentifyCodeWidgetTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import com.dream.router.RouterUtil;
import com.selvivex.aigou.Ui;
import com.selvivex.core.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    @Rule public Ui ui = new Ui();

    /**
     * The mobile decides the starting step. A number opens step 0 with that number shown
     * read-only, and an empty string opens step 1 directly. The sms/check answer is set before the
     * screen starts, because only the first step verifies its code there.
     */
    private static Activity open(String mobile) {
        user("tk", "{\"mobile\":\"" + mobile + "\",\"nickName\":\"小明\"}");
        Ui.answer("sms/check", null);
        RouterUtil.INSTANCE.startBindPhoneActivity(Ui.app());
        return Ui.next();
    }

    @Test
    public void changeTheBoundPhone() {
        Activity bind = open("13800000001");
        Ui.answer("user/bind-and-unbind-phone", null);
        assertEquals("已经绑定：13800000001", Ui.toast());
        // The toast "已经绑定：…" comes with step 0. Its number is the one stored for the user, not one
        // typed by the test.
        assertEquals(0, step(bind));
        View old = page(bind, 0);
        TextView phone = old.findViewById(R.id.phoneInputView);
        assertEquals("13800000001", phone.getText().toString());
        assertFalse(phone.isEnabled());
        sendCode(old, null, "111111");
        // Sending a code on the unbind step uses module=phone-unbind and the old number. The typed
        // code only goes out later, with sms/check, once nextButton is pressed.
        assertEquals("module=phone-unbind&phone=13800000001", body("sms/send", 0));
        click(old, R.id.nextButton);
        Ui.waitUntil(() -> step(bind) == 1);
        assertEquals("module=phone-unbind&phone=13800000001&code=111111", body("sms/check", 0));

        View now = page(bind, 1);
        // On step 1 the phone field is editable, so a new number is typed here, and the code
        // request switches to module=phone-bind.
        sendCode(now, "13900000002", "222222");
        assertEquals("module=phone-bind&phone=13900000002", body("sms/send", 1));
        click(now, R.id.nextButton);
        Ui.waitUntil(bind::isFinishing);
        assertEquals("重新绑定成功", Ui.toast());
        assertEquals("module=phone-bind&phone=13900000002&code=222222", body("user/bind-and-unbind-phone", 0));
        // The second step's code is never sent to sms/check. It goes straight into the bind call,
        // so only the first step's check is ever recorded.
        assertEquals(1, Ui.requests("sms/check").size());
    }

    @Test
    public void withoutPhoneStartsAtStepTwoShowsRefusalAndAsksBeforeLeaving() {
        Activity bind = open("");
        // A non-zero code with a message is a refusal. The message has to show both as a toast and
        // under the code field, and the screen must not finish.
        Ui.answer("user/bind-and-unbind-phone", 10000, "该手机号已被绑定", null);
        assertEquals("并没有绑定", Ui.toast());
        assertEquals(1, step(bind));
        View now = page(bind, 1);
        sendCode(now, "13900000002", "222222");
        click(now, R.id.nextButton);
        Ui.waitUntil(() -> "该手机号已被绑定".equals(Ui.toast()));
        assertEquals("该手机号已被绑定", ((TextView) now.findViewById(R.id.identifyErrorMessage)).getText().toString());
        assertFalse(bind.isFinishing());

        // Back and customBackContainer raise the same dialog. The negative button only dismisses
        // it, and the screen stays. The second tap shows the same dialog again, and only the
        // positive button finishes the screen.
        bind.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        assertFalse(dialog.isShowing());
        assertFalse(bind.isFinishing());
        click(bind.getWindow().getDecorView(), R.id.customBackContainer);
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertTrue(bind.isFinishing());
    }
}
