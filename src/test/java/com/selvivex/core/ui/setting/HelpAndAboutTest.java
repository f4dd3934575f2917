/*
 * Covers the help-and-about screen and its neighbours. It checks that the screen shows the version
 * and opens the intro and terms pages in a web screen. It also checks that six quick taps on the
 * logo open a developer dialog, whose URL is saved to the preferences read at the next start. The
 * intro and terms URLs and the cookie domain come from H5ActivityTest.initInfo, and the token
 * cookie must appear only for URLs under that domain. Settings and the test page are checked only
 * for opening and closing.
 */
package com.selvivex.core.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dream.router.RouterUtil;
import com.selvivex.aigou.Ui;
import com.selvivex.core.R;
import com.selvivex.core.constants.AppConstants;
import com.selvivex.core.dialog.DevInputDialog;
import com.selvivex.core.ui.common.H5ActivityTest;
import com.selvivex.core.utils.http.TokenManager;
import com.selvivex.core.utils.http.UrlManager;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {
    @Rule public Ui ui = new Ui();

    /**
     * Public and static so other tests can open the screen the same way the router does.
     */
    public static Activity about() {
        RouterUtil.INSTANCE.startHelpAndAboutActivity(Ui.app());
        return Ui.next();
    }

    @Test
    public void aboutShowsTheVersionAndOpensIntroAndTermsWithTheTokenCookieOnlyOnTheCookieDomain() {
        String intro = "https://h5.aigou.example/intro.html";
        String terms = "https://terms.other.example/terms.html";
        // With aigou.example as the cookie domain, the intro host falls under it and the terms
        // host does not; the cookie assertions below rely on that split.
        H5ActivityTest.initInfo("aigou.example", intro, terms);
        TokenManager.INSTANCE.setToken("t1");
        Activity about = about();
        assertTrue(Ui.texts(about).contains("v1.0.7"));

        about.findViewById(R.id.softIntro).performClick();
        Activity page = Ui.next();
        assertTrue(Ui.texts(page).contains("软件介绍"));
        WebView web = Ui.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(intro, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The token t1 is set as the ag-token cookie for the intro URL, which sits on the cookie
        // domain.
        assertEquals("ag-token=t1", CookieManager.getInstance().getCookie(intro));
        ProgressBar bar = page.findViewById(R.id.webProgressbar);
        // Progress below 100 moves the bar; at 100 the bar is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        Ui.click(about, "《服务条款》");
        page = Ui.next();
        assertTrue(Ui.texts(page).contains("服务条款"));
        assertEquals(terms, shadowOf(Ui.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // Opening the terms page, which is off the cookie domain, sets no cookie for it. The intro
        // URL's cookie is gone as well.
        assertNull(CookieManager.getInstance().getCookie(terms));
        assertNull(CookieManager.getInstance().getCookie(intro));
    }

    /**
     * Clicks are fired back to back with no clock advance between them, and pending work runs only
     * after the last one.
     */
    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) view.performClick();
        Ui.idle();
    }

    @Test
    public void sixQuickTapsOpenTheDeveloperDialogWhoseUrlTheNextStartUses() {
        Activity about = about();
        View logo = about.findViewById(R.id.testModelButton);
        // Five taps, a 600 ms pause, then five more: the pause resets the count, so ten taps in
        // total open nothing. One further tap makes six in a row and the dialog appears.
        tap(logo, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap(logo, 5);
        assertNull(ShadowDialog.getLatestDialog());
        tap(logo, 1);
        Dialog dev = ShadowDialog.getLatestDialog();
        assertTrue(dev instanceof DevInputDialog && dev.isShowing());
        EditText input = dev.findViewById(R.id.inputView);
        // The dialog opens filled with the current test URL.
        assertEquals(UrlManager.INSTANCE.getMTestUrl(), input.getText().toString());
        input.setText("http://localhost:8081/v1/");
        dev.findViewById(R.id.inputButton).performClick();
        assertFalse(dev.isShowing());
        // what AiGouApplication.onCreate reads at the next start
        SharedPreferences prefs = Ui.app().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean(AppConstants.INSTANCE.getTestModeKey(), false));
        assertEquals("http://localhost:8081/v1/", prefs.getString(AppConstants.INSTANCE.getTestModelUrl(), ""));

        // After another pause, six taps reopen the same dialog. Confirming an empty URL turns test
        // mode off: reading with a default of true returns false only if false was written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap(logo, 6);
        assertTrue(dev.isShowing());
        input.setText("");
        dev.findViewById(R.id.inputButton).performClick();
        assertFalse(prefs.getBoolean(AppConstants.INSTANCE.getTestModeKey(), true));
        // Back dismisses the dialog once it is shown again.
        dev.show();
        dev.onBackPressed();
        assertFalse(dev.isShowing());
    }

    @Test
    public void settingsPageShowsItsTitleAndBackCloses() {
        RouterUtil.INSTANCE.startSettingActivity(Ui.app());
        Activity setting = Ui.next();
        assertTrue(Ui.texts(setting).contains("帮助与关于"));
        setting.findViewById(R.id.backContainer).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void testPageOpensAndItsButtonDoesNothingYet() {
        // The test page is opened by its route path rather than by a RouterUtil method, and its
        // button leaves the page open.
        ARouter.getInstance().build("/core/test").navigation(Ui.app());
        Activity test = Ui.next();
        Ui.click(test, "网络请求测试");
        assertFalse(test.isFinishing());
    }
}
