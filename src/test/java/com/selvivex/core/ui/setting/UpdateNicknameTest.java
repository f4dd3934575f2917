/*
 * Checks the nickname editor, opened for a result. It starts filled with the cached nickname and
 * refuses blank, too-short and unchanged names with a toast before any request. When the server
 * refuses, it shows the message and stays open. On success it closes with RESULT_OK and the cached
 * user detail carries the new name.
 */
package com.selvivex.core.ui.setting;

import static android.app.Activity.RESULT_OK;
import static com.selvivex.core.ui.widget.PhoneAndIdentifyCodeWidgetTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.dream.router.RouterUtil;
import com.selvivex.aigou.Ui;
import com.selvivex.core.R;
import com.selvivex.core.utils.UserDetailUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateNicknameTest {
    @Rule public Ui ui = new Ui();

    @Test
    public void checksTheNameThenChangesItAndReturnsOk() {
        user("tk", "{\"mobile\":\"13800000001\",\"nickName\":\"爱购用户\"}");
        // A bare Activity, built and set up by Robolectric, is the caller, since starting the
        // editor for a result with request code 107 needs one.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RouterUtil.INSTANCE.startUpdateNicknameActivityForResult(caller, 107);
        Activity edit = Ui.next();
        View root = edit.getWindow().getDecorView();
        assertEquals("爱购用户", ((TextView) root.findViewById(R.id.nicknameInputView)).getText().toString());
        // Each pair is an input and its expected toast: blank after trimming, two characters
        // against the 3-to-8 rule, and the current name padded with spaces, which counts as
        // unchanged.
        String[][] refused = {{"  ", "请输入昵称"}, {"ab", "请输入3到8位字符"}, {" 爱购用户 ", "昵称与修改前一致"}};
        for (String[] attempt : refused) {
            type(root, R.id.nicknameInputView, attempt[0]);
            click(root, R.id.updateButton);
            assertEquals(attempt[1], Ui.toast());
        }
        assertTrue(Ui.requests("user/change-nickname").isEmpty());

        // A 10000 reply is a refusal: its message is toasted and the editor stays open.
        Ui.answer("user/change-nickname", 10000, "昵称不能超过16个字", null);
        type(root, R.id.nicknameInputView, "爱购小明");
        click(root, R.id.updateButton);
        Ui.waitUntil(() -> "昵称不能超过16个字".equals(Ui.toast()));
        assertFalse(edit.isFinishing());

        Ui.answer("user/change-nickname", null);
        click(root, R.id.updateButton);
        Ui.waitUntil(edit::isFinishing);
        assertEquals("修改成功", Ui.toast());
        // Index 1 because the refused attempt was request 0; the successful one is the second with
        // the same name.
        assertEquals("name=爱购小明", body("user/change-nickname", 1));
        assertEquals(RESULT_OK, shadowOf(edit).getResultCode());
        String[] nick = new String[1];
        UserDetailUtil.INSTANCE.getLocalUserDetail(detail -> nick[0] = detail.getNickName());
        assertEquals("爱购小明", nick[0]);
    }
}
