/*
 * Exercises the user profile screen for a logged-in user. It loads the detail from user/detail,
 * replaces the avatar from the camera or the album, opens the nickname and phone screens, and logs
 * out. open, cached and choose are package-level helpers, while tap and opened come from HomeTest.
 * Avatar uploads go to user/upload-avatar as multipart, and the cached detail changes only when an
 * upload succeeds.
 */
package com.selvivex.core.ui.setting;

import static com.selvivex.core.ui.home.HomeTest.opened;
import static com.selvivex.core.ui.home.HomeTest.tap;
import static com.selvivex.aigou.Ui.toasted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import com.dream.router.RouterUtil;
import com.selvivex.aigou.Ui;
import com.selvivex.core.constants.AppConstants;
import com.selvivex.core.entity.global.UserDetail;
import com.selvivex.core.utils.UserDetailUtil;
import com.selvivex.core.utils.http.TokenManager;
import java.io.ByteArrayInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    @Rule public Ui ui = new Ui();

    /**
     * Waits for the mobile number to appear, so the detail request has completed before a test
     * acts on the screen.
     */
    static Activity open() {
        TokenManager.INSTANCE.setToken("t");
        Ui.answer("user/detail", "{'nickName':'小爱','avatar':'http://127.0.0.1/a.png','mobile':'13800000000'}");
        RouterUtil.INSTANCE.startUserProfileActivity(Ui.app());
        Activity profile = Ui.next();
        Ui.waitForText(profile, "13800000000");
        return profile;
    }

    /**
     * Returns the cached detail, or null after logout, through a one-element array that the
     * callback writes.
     */
    static UserDetail cached() {
        UserDetail[] out = new UserDetail[1];
        UserDetailUtil.INSTANCE.getLocalUserDetail(user -> out[0] = user);
        return out[0];
    }

    /**
     * Opens the avatar popup and taps one option. It checks that the popup closed and returns the
     * activity the profile started for a result, whose intent the test answers later.
     */
    static IntentForResult choose(Activity profile, String button) {
        tap(profile, "头像");
        PopupWindow popup = shadowOf(Ui.app()).getLatestPopupWindow();
        tap(popup.getContentView(), button);
        assertFalse(popup.isShowing());
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    @Test
    public void avatarFromCameraOrAlbumIsUploaded() {
        Activity profile = open();
        IntentForResult camera = choose(profile, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Ui.answer("user/upload-avatar", "{'avatar':'http://127.0.0.1/new.png'}");
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The camera result carries a 4x4 bitmap in the data extra. It is uploaded as avatar.jpg
        // in the avatar part, and the cached avatar becomes the URL from the reply.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Ui.waitUntil(() -> "http://127.0.0.1/new.png".equals(cached().getAvatar()));
        String part = Ui.requests("user/upload-avatar").get(0).getBody().readUtf8();
        assertTrue(part, part.contains("name=\"avatar\"; filename=\"avatar.jpg\""));

        IntentForResult album = choose(profile, "从相册选择");
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked URI is given readable content so the upload can carry its bytes. The refusal
        // then leaves the cached avatar at the camera upload's URL.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("PICKED".getBytes()));
        Ui.answer("user/upload-avatar", 10000, "头像格式错误", null);
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Ui.waitUntil(() -> toasted("头像格式错误"));
        assertTrue(Ui.requests("user/upload-avatar").get(1).getBody().readUtf8().contains("PICKED"));
        assertEquals("http://127.0.0.1/new.png", cached().getAvatar());
    }

    @Test
    public void nicknamePhoneAndLogout() {
        Activity profile = open();
        tap(profile, "昵称");
        IntentForResult nickname = shadowOf(profile).getNextStartedActivityForResult();
        // The nickname screen is started for a result with the request code from AppConstants.
        assertEquals(AppConstants.INSTANCE.getUpdateUserNicknameRequestCode(), nickname.requestCode);
        opened("UpdateNicknameActivity");
        tap(profile, "手机号");
        opened("BindPhoneActivity");

        // A refused logout toasts its message and keeps both the token and the screen. Only a
        // successful logout clears the token and the cached detail and closes the screen.
        Ui.answer("user/logout", 10000, "网络繁忙", null);
        Ui.click(profile, "退出登录");
        Ui.waitUntil(() -> toasted("网络繁忙"));
        assertTrue(TokenManager.INSTANCE.isLogin() && !profile.isFinishing());
        Ui.answer("user/logout", null);
        Ui.click(profile, "退出登录");
        Ui.waitUntil(profile::isFinishing);
        assertFalse(TokenManager.INSTANCE.isLogin());
        assertNull(cached());
    }
}
