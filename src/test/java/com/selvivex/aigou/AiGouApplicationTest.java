/*
 * Checks what the real application sets up at start and how it tracks activities. The first test
 * compares its settings with the server URL TestHost stored; the second builds two screens and
 * follows them through the application's activity list as they finish and are destroyed.
 */
package com.selvivex.aigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import com.dream.base.BaseApplication;
import com.dream.base.http.HttpConfig;
import com.selvivex.core.MainApplication;
import com.selvivex.core.ui.setting.SettingActivity;
import com.selvivex.core.ui.test.TestActivity;
import com.selvivex.core.utils.http.UrlManager;
import com.selvivex.core.utils.http.UserAgentProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AiGouApplicationTest {
    @Rule public Ui ui = new Ui();

    @Test
    public void startUsesTheStoredTestServer() {
        String server = TestHost.SERVER.url("/").toString();
        // Both base URLs must equal the MockWebServer URL, showing the app read the test-server
        // setting TestHost stored.
        assertEquals(server, UrlManager.INSTANCE.getBaseUrl());
        assertEquals(server, HttpConfig.INSTANCE.getBaseUrl());
        assertTrue(AiGouApplication.Companion.isHttpInitFinish());
        assertSame(Ui.app(), MainApplication.Companion.getInstance());
        assertTrue(UserAgentProvider.INSTANCE.getUserAgent().endsWith(" com.selvivex.aigou/1.0.7"));
        Activity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        // A screen started after the app is up gets the app's primary colour as its navigation bar
        // colour.
        assertEquals(ContextCompat.getColor(Ui.app(), R.color.colorPrimary), screen.getWindow().getNavigationBarColor());
    }

    @Test
    public void keepsTheActivityStack() {
        BaseApplication app = (BaseApplication) Ui.app();
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        Activity top = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertSame(top, app.currentActivity());
        assertEquals(TestActivity.class.getName(), app.getTopActivityName());
        assertSame(first.get(), app.findActivity(SettingActivity.class));

        // The screen is destroyed before the null check; the test requires it gone from the list
        // only after destroy.
        app.finishActivity(SettingActivity.class);
        assertTrue(first.get().isFinishing());
        first.destroy();
        assertNull(app.findActivity(SettingActivity.class));
        assertSame(top, app.currentActivity());

        // appExit is expected to finish every tracked screen and leave no current one.
        app.appExit();
        assertTrue(top.isFinishing());
        assertNull(app.currentActivity());
    }
}
