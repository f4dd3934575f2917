/*
 * Exercises the about page's update check: tapping check update posts to app/version, and the
 * answer decides whether an UpdateDialog appears, a no-newer-version toast shows, or a download
 * starts. A "later" tap is remembered in the SPUtils store named by UPDATE_DELAY, under DELAY_TIME
 * plus the version code, and the tests move that stored time back to simulate elapsed hours. The
 * store is cleared and the about page reopened before each test, so no postponement leaks between
 * tests. The download test swaps the mock server's dispatcher to stream an APK slowly and binds
 * NotificationService by hand.
 */
package com.selvivex.core.entity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.blankj.utilcode.util.SPUtils;
import com.selvivex.aigou.TestHost;
import com.selvivex.aigou.Ui;
import com.selvivex.base.service.aigou.NotificationService;
import com.dream.base.utils.EventBusManager;
import com.selvivex.core.R;
import com.selvivex.core.event.LoadingEvent;
import com.selvivex.core.ui.common.H5ActivityTest;
import com.selvivex.core.ui.setting.dialog.UpdateDialog;
import com.selvivex.core.utils.StorageUtil;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check of the about page (HelpAndAboutActivity -> UpdateManager -> UpdateDialog). */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    @Rule public Ui ui = new Ui();
    /**
     * The postponement store the update manager writes to; the tests read and rewrite its
     * timestamps directly.
     */
    private final SPUtils delays = SPUtils.getInstance(UpdateManager.Companion.getUPDATE_DELAY());
    private Activity about;

    @Before
    public void openAbout() {
        delays.clear();
        about = com.selvivex.core.ui.setting.HelpAndAboutTest.about();
    }

    /**
     * Builds the app/version answer; an empty apkUrl is enough wherever no download is started.
     */
    private static String version(String code, String apkUrl) {
        return "{\"versionCode\":\"" + code + "\",\"changeLog\":\"1. 修复登录问题\",\"apkUrl\":\"" + apkUrl + "\"}";
    }

    /** Taps "check update" and waits for the answer; returns the update dialog on screen, if any. */
    private Dialog check() throws InterruptedException {
        // Counting first lets the wait below match this check's request rather than an earlier
        // one.
        int sent = Ui.requests("app/version").size();
        about.findViewById(R.id.checkUpdate).performClick();
        Ui.waitUntil(() -> Ui.requests("app/version").size() > sent);
        // The request being recorded does not mean its answer has been handled, so the main looper
        // is idled 20 times at 25 ms, about half a second, for the dialog or toast to appear.
        for (int i = 0; i < 20; i++) { // the answer comes back
            Thread.sleep(25);
            Ui.idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null for any other dialog or for an update dialog already dismissed, so callers
        // can assert that nothing new was shown.
        return dialog instanceof UpdateDialog && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void updateDialogShowsTheChangeLogAndLaterPostponesThatVersionForADay() throws Exception {
        // Version 9 is newer than the installed 8, which the no-update test answers with.
        Ui.answer("app/version", version("9", ""));
        Dialog dialog = check();
        assertTrue(Ui.texts(dialog.getWindow().getDecorView(), new StringBuilder()).toString().contains("1. 修复登录问题"));
        assertEquals("source=mumayi", Ui.requests("app/version").get(0).getBody().readUtf8());

        dialog.findViewById(R.id.nextUpdateView).performClick();
        assertFalse(dialog.isShowing());
        // Right after "later", the same version is not offered again.
        assertNull(check());
        String key = UpdateManager.Companion.getDELAY_TIME() + "9";
        // Moving the stored time back 23 hours keeps it inside one day, so still no dialog;
        // another 2 hours makes 25, past the day, and a fresh dialog instance appears.
        delays.put(key, delays.getLong(key) - TimeUnit.HOURS.toMillis(23));
        assertNull(check());
        delays.put(key, delays.getLong(key) - TimeUnit.HOURS.toMillis(2));
        Dialog again = check();
        assertNotSame(dialog, again);
        again.dismiss();

        // The postponement belongs to version 9 only, so version 10 is offered at once.
        Ui.answer("app/version", version("10", ""));
        assertTrue(check() != null);
    }

    /** Hears the LoadingEvents that close a screen's loading. */
    public static class Loading {
        /**
         * The isShowLoading value of each heard event, in arrival order.
         */
        final List<Boolean> shown = new ArrayList<>();

        @Subscribe
        public void on(LoadingEvent event) {
            shown.add(event.isShowLoading());
        }
    }

    @Test
    public void noNewerVersionShowsItsToastAndEndsTheLoading() throws Exception {
        Ui.answer("app/version", version("8", "")); // the installed version
        Loading loading = new Loading();
        EventBusManager.Companion.getMEventBusManager().register(loading);
        assertNull(check());
        EventBusManager.Companion.getMEventBusManager().unregister(loading);
        // Exactly one event was heard, and it hid the loading.
        assertEquals("[false]", loading.shown.toString());
        assertTrue(Ui.toasted("暂无新版本"));
        ShadowToast.reset();
        // An answer with no data ends the same way as an older version.
        Ui.answer("app/version", null);
        assertNull(check());
        assertTrue(Ui.toasted("暂无新版本"));
    }

    private static Notification download() {
        NotificationManager manager = Ui.app().getSystemService(NotificationManager.class);
        // The first posted notification, or null once none is left.
        return shadowOf(manager).size() == 0 ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void updateDownloadsWithProgressAndRefusesAnApkNotSignedLikeTheApp() throws Exception {
        // A package of this app with no signature, so it cannot match the app's own signature.
        byte[] apk = Files.readAllBytes(Paths.get("target/app-res.apk")); // this app's package, unsigned
        Dispatcher answers = TestHost.SERVER.getDispatcher();
        TestHost.SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Only .apk paths are intercepted; every other path still goes to the earlier
                // dispatcher, so app/version answers keep working. A twentieth of the body every
                // 100 ms makes the download last about two seconds, long enough to see progress in
                // both the dialog and the notification.
                return !request.getPath().endsWith(".apk") ? answers.dispatch(request) : new MockResponse()
                        .setBody(new Buffer().write(apk)).throttleBody(apk.length / 20, 100, TimeUnit.MILLISECONDS);
            }
        });
        // Robolectric does not connect bindService by itself; the created service's binder is
        // registered for its component so the app's bind reaches this instance.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        shadowOf(Ui.app()).setComponentNameAndServiceForBindService(
                new ComponentName(Ui.app(), NotificationService.class), service.onBind(new Intent()));
        // Storage permissions are granted so the download may write the file.
        shadowOf(Ui.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Ui.answer("app/version", version("9", TestHost.SERVER.url("/apk/aigou-9.apk").toString()));
        Dialog dialog = check();

        dialog.findViewById(R.id.confirmView).performClick();
        ProgressBar progress = dialog.findViewById(R.id.loadingProgress);
        Ui.waitUntil(() -> progress.getProgress() > 0);
        TextView background = dialog.findViewById(R.id.cancelView);
        assertEquals("后台下载", background.getText().toString());
        // Moving to the background closes the dialog while the notification keeps showing
        // progress.
        background.performClick();
        assertFalse(dialog.isShowing());
        Ui.waitUntil(() -> download() != null && download().extras.getInt(Notification.EXTRA_PROGRESS) > 0);
        assertEquals("正在下载...", download().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // After the download, the signature check fails: the notification is removed, the file is
        // deleted and no installer screen is started.
        Ui.waitUntil(() -> Ui.toasted("安装包校验失败"));
        assertNull(download());
        assertFalse(new File(StorageUtil.INSTANCE.getSaveDir(Ui.app()), "aigou-9.apk").exists());
        assertNull(shadowOf(Ui.app()).getNextStartedActivity());
    }
}
