/*
 * Checks that a LoadingEvent posted on the app's event bus reaches the screen on top: true shows a
 * loading dialog and false hides that same dialog. The forgot-password screen is only a host,
 * started through the router and brought up before anything is posted.
 */
package com.selvivex.core.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import com.dream.base.utils.EventBusManager;
import com.dream.router.RouterUtil;
import com.selvivex.aigou.Ui;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingEventTest {
    @Rule public Ui ui = new Ui();

    @Test
    public void loadingEventShowsAndHidesTheScreensLoading() {
        RouterUtil.INSTANCE.startForgetPwdActivity(Ui.app());
        Ui.next();
        EventBusManager.Companion.getMEventBusManager().post(new LoadingEvent(true));
        // Held so the hide can be checked on the very dialog the show opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        EventBusManager.Companion.getMEventBusManager().post(new LoadingEvent(false));
        assertFalse(loading.isShowing());
    }
}
