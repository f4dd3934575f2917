/*
 * Checks under Robolectric that a committed MirroredPreferences value lands both in the app's
 * SharedPreferences "ids" and in a copy under the external-storage folder "utdid", and that a new
 * instance refills the app side from that copy once the app side has been wiped.
 */
package com.ta.utdid2.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MirroredPreferencesTest {

    @Test
    public void valuesSurviveInTheExternalCopy() {
        // The copy lives on external storage, so the shadowed state is set to mounted before any
        // instance is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        MirroredPreferences prefs = new MirroredPreferences(app, "utdid", "ids", false, false);
        prefs.putString("utdid", "设备-1");
        assertTrue(prefs.commit());
        File dir = new File(Environment.getExternalStorageDirectory(), "utdid");
        assertEquals("设备-1", new PreferencesDirectory(dir.getPath()).getPreferences("ids", 0).getString("utdid", ""));

        new MirroredPreferences(app, "utdid", "ids", false, false);
        // Wipes only the app-side file, so the external copy is the only place the value can come
        // from next.
        app.getSharedPreferences("ids", 0).edit().clear().commit();
        assertEquals("设备-1", new MirroredPreferences(app, "utdid", "ids", false, false).getString("utdid"));
        // The restore writes back into the app preferences rather than only answering from the
        // copy.
        assertEquals("设备-1", app.getSharedPreferences("ids", 0).getString("utdid", ""));
    }
}
