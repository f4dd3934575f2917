/*
 * Checks under Robolectric that UserDetailUtil sends the stored token as the jy-token header on
 * user/detail, hands back the profile and keeps it for getLocalUserDetail with updateNickname
 * applied, and on the token-invalid code calls back with null and empties the token kept in the
 * cache preferences.
 */
package com.selvivex.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.selvivex.aigou.Ui;
import com.selvivex.core.entity.global.UserDetail;
import com.selvivex.core.utils.http.TokenManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDetailUtilTest {
    @Rule public Ui ui = new Ui();
    private final List<UserDetail> results = new ArrayList<>();

    private UserDetail fetch() {
        // Cleared so that index 0 always holds this fetch's answer; the first test then reads the
        // local copy at index 1.
        results.clear();
        UserDetailUtil.INSTANCE.getRemoteUserDetail(results::add);
        // The remote answer may arrive after getRemoteUserDetail returns, so the read waits until
        // the callback has added something, null included.
        Ui.waitUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void fetchesAndCachesTheProfile() {
        TokenManager.INSTANCE.setToken("tok-2");
        Ui.answer("user/detail", "{\"mobile\":\"13800000000\",\"nickName\":\"小明\",\"avatar\":\"a.png\"}");
        assertEquals("小明", fetch().getNickName());
        assertTrue(Ui.requests("user/detail").stream().anyMatch(request -> "tok-2".equals(request.getHeader("jy-token"))));
        UserDetailUtil.INSTANCE.updateNickname("小红");
        UserDetailUtil.INSTANCE.getLocalUserDetail(results::add);
        // Mobile can only come from the fetched profile and the nickname only from the update, so
        // this proves the local copy merges both.
        assertEquals("13800000000 小红", results.get(1).getMobile() + " " + results.get(1).getNickName());
    }

    @Test
    public void invalidTokenClearsTheStoredToken() {
        TokenManager.INSTANCE.setToken("tok-3");
        Ui.answer("user/detail", ErrorCode.INSTANCE.getTokenInvalidCode(), "登录失效", null);
        assertNull(fetch());
        assertFalse(TokenManager.INSTANCE.isLogin());
        // The stored key is emptied rather than left at tok-3.
        assertEquals("", SPUtils.getInstance("cache").getString("token"));
    }
}
