/*
 * Runs the first-launch and init tasks directly against the mock server and checks what they
 * store. First launch keeps its flag until the server returns a device id, which it then saves.
 * Init saves the app settings and then fetches the user profile. Both send channel=mumayi;
 * lastForm reads the newest body of a path because some paths are asked more than once.
 */
package com.selvivex.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.selvivex.aigou.Ui;
import com.selvivex.core.entity.global.UserDetail;
import com.selvivex.core.entity.init.InitInfo;
import com.selvivex.core.utils.DeviceManager;
import com.selvivex.core.utils.UserDetailUtil;
import java.util.List;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tasks the application runs once HTTP is up. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTasksTest {
    @Rule public Ui ui = new Ui();
    /**
     * The store that holds isFirstLunch and deviceId.
     */
    private final SPUtils cache = SPUtils.getInstance("cache");

    private static String lastForm(String path) {
        List<RecordedRequest> sent = Ui.requests(path);
        return sent.get(sent.size() - 1).getBody().readUtf8();
    }

    @Test
    public void firstLaunchReportsTheDeviceOnceItIsStored() {
        cache.put("isFirstLunch", true);
        // An error code 10000 makes the task toast the server's message and keep the flag set, so
        // a later start tries again.
        Ui.answer("app/first-launch", 10000, "设备信息有误", null);
        FirstLunchTask.INSTANCE.start();
        Ui.waitUntil(() -> "设备信息有误".equals(Ui.toast()));
        assertTrue(cache.getBoolean("isFirstLunch", false));

        Ui.answer("app/first-launch", "{\"deviceId\":\"dev-9\"}");
        FirstLunchTask.INSTANCE.start();
        Ui.waitUntil(() -> "dev-9".equals(DeviceManager.INSTANCE.getDeviceId()));
        assertEquals("dev-9", cache.getString("deviceId"));
        assertFalse(cache.getBoolean("isFirstLunch", true));
        String form = lastForm("app/first-launch");
        assertTrue(form, form.startsWith("os=Android&apiLevel=35&versionName=1.0.7&model=") && form.endsWith("&channel=mumayi"));
        // A further start finds the flag cleared and keeps it that way.
        FirstLunchTask.INSTANCE.start();
        assertFalse(FirstLunchTask.INSTANCE.isUserFirstLunch());
    }

    @Test
    public void initFetchesTheAppSettingsThenTheProfile() {
        Ui.answer("app/init", "{\"cookieDomain\":\"init.test\",\"androidExamine\":true,\"agreement\":\"http://a/t.html\"}");
        Ui.answer("user/detail", "{\"nickName\":\"启动用户\"}");
        InitTask.INSTANCE.start();
        Ui.waitUntil(() -> InitTask.INSTANCE.getInitInfo() != null && "init.test".equals(InitTask.INSTANCE.getInitInfo().getCookieDomain()));
        InitInfo info = InitTask.INSTANCE.getInitInfo();
        assertTrue(info.getAndroidExamine());
        assertEquals("http://a/t.html", info.getAgreement());
        assertEquals("channel=mumayi", lastForm("app/init"));
        UserDetail[] cached = new UserDetail[1];
        // getLocalUserDetail hands the user to a callback, so the test polls until the profile
        // from user/detail is cached; the one-slot array lets the lambda store it.
        Ui.waitUntil(() -> {
            UserDetailUtil.INSTANCE.getLocalUserDetail(user -> cached[0] = user);
            return cached[0] != null && "启动用户".equals(cached[0].getNickName());
        });
    }
}
