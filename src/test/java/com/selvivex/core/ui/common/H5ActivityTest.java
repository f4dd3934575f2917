/*
 * Checks the web page screen. Which URLs count as inside the cookie domain depends on the app init
 * info, which is loaded again for each case. An empty link is met with a toast and the screen
 * closes.
 */
package com.selvivex.core.ui.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.dream.router.RouterUtil;
import com.selvivex.aigou.Ui;
import com.selvivex.core.init.InitTask;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    @Rule public Ui ui = new Ui();

    /** The init info the server hands the app (InitTask), with agreement as the marker of this answer. */
    public static void initInfo(String cookieDomain, String intro, String agreement) {
        // A null cookieDomain is written as JSON null, not as a quoted string. The wait matches on
        // agreement, so an init result left from an earlier call is never taken as this one.
        Ui.answer("app/init", "{\"cookieDomain\":" + (cookieDomain == null ? null : "\"" + cookieDomain + "\"")
                + ",\"softIntroduce\":\"" + intro + "\",\"agreement\":\"" + agreement + "\"}");
        InitTask.INSTANCE.start();
        Ui.waitUntil(() -> InitTask.INSTANCE.getInitInfo() != null
                && agreement.equals(InitTask.INSTANCE.getInitInfo().getAgreement()));
    }

    @Test
    public void tokenCookieGoesOnlyToTheCookieDomainAndItsSubdomains() {
        initInfo(".aigou.example", "", "a1");
        // The domain is matched by host. The host itself and its subdomains match, letter case is
        // ignored, and http and https both pass.
        assertTrue(H5Activity.Companion.isCookieDomainUrl("https://aigou.example/intro"));
        assertTrue(H5Activity.Companion.isCookieDomainUrl("http://m.AIGOU.example/x?y=1"));
        // A host that only ends with the same letters does not match, and neither does one that
        // merely starts with the domain. A javascript scheme does not match even with the right
        // host.
        assertFalse(H5Activity.Companion.isCookieDomainUrl("https://badaigou.example/"));
        assertFalse(H5Activity.Companion.isCookieDomainUrl("https://aigou.example.evil.org/"));
        assertFalse(H5Activity.Companion.isCookieDomainUrl("javascript://aigou.example/"));
        // A full URL given as the cookie domain is reduced to its host, so subdomains such as www
        // still match.
        initInfo("https://aigou.example/", "", "a2");
        assertTrue(H5Activity.Companion.isCookieDomainUrl("https://www.aigou.example/"));
        initInfo(null, "", "a3");
        // With no cookie domain, no URL gets the token cookie.
        assertFalse(H5Activity.Companion.isCookieDomainUrl("https://aigou.example/"));
    }

    @Test
    public void pageWithoutLinkSaysSoAndCloses() {
        RouterUtil.INSTANCE.startH5Activity(Ui.app(), "软件介绍", "");
        Activity page = Ui.next();
        assertTrue(Ui.toasted("网页链接有误"));
        assertTrue(page.isFinishing());
    }
}
