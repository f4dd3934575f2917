/*
 * Starts the app from its launcher intent and pages through the guide screen that the first screen
 * opens, printing and screenshotting each page. After tapping the guide's clickable pages, the
 * first activity receives the next intent the app sent, and the test waits for the home text
 * before printing texts and a screenshot.
 */
package com.selvivex.aigou;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as run.sh runs it against the server stand-in: the LAUNCHER intent, the
 * first-start guide tapped through as a user would, then the home screen's texts and a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = Ui.app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Activity> home = Ui.start(launch);

        // Ui.next builds the screen the launcher activity started.
        Activity guide = Ui.next();
        ViewPager pager = Ui.find(guide.getWindow().getDecorView(), ViewPager.class);
        System.out.println("== " + guide.getClass().getSimpleName() + ": " + pager.getAdapter().getCount() + " pages");
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            Ui.idle();
            System.out.println("guide page " + (page + 1) + ", screenshot " + Ui.screenshot(guide));
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only children with click listeners are clicked, which is how the page ending the
            // guide is found without knowing its id.
            if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
        }
        // The intent the guide sent is handed to the first activity as a new intent instead of
        // building another screen.
        home.newIntent(shadowOf(app).getNextStartedActivity()).resume();

        Ui.waitUntil(() -> Ui.texts(home.get()).contains("热门"));
        System.out.println("== " + home.get().getClass().getSimpleName());
        System.out.println(Ui.texts(home.get()));
        System.out.println("screenshot " + Ui.screenshot(home.get()));
    }
}
