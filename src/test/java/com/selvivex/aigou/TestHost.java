/*
 * Shadows Application.onCreate so the app's start runs with a platform name, ARouter routes and a
 * test-server setting already in place. SERVER is the one MockWebServer that all tests and Ui
 * share.
 */
package com.selvivex.aigou;

import android.app.Application;
import android.content.Context;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's part of starting the app under Robolectric, shared by the start example and the tests
 * (robolectric.properties names it). Robolectric creates the real AiGouApplication; its onCreate first
 * reaches Application.onCreate, and there, before the app reads its settings, this does what the
 * device and the user would have done:
 * - the device's VM name, by which Retrofit and OkHttp choose their Android platform (Retrofit then
 *   answers on the main thread, as on a device);
 * - the device's part for ARouter: there is no dex file to scan (sourceDir already names
 *   Robolectric's resource apk, an existing non-dex file, so the scan finds nothing instead of
 *   failing), so every generated route group is registered directly;
 * - the user's part: the app's test-server setting, stored as DevInputDialog stores it, pointing at
 *   the server: the one given by -Daigou.server, else {@link #SERVER}.
 */
@Implements(Application.class)
public class TestHost extends ShadowApplication {
    /**
     * Static, so one server lives for the whole test JVM and every test's dispatcher is set on it.
     */
    public static final MockWebServer SERVER = new MockWebServer();

    @RealObject private Application app;

    @Implementation
    protected void onCreate() throws Exception {
        // Must run before the app creates its Retrofit or OkHttp objects, which read the platform
        // when built.
        System.setProperty("java.vm.name", "Dalvik");
        for (String name : routeGroupClasses()) {
            IRouteGroup group = (IRouteGroup) Class.forName(name).getConstructor().newInstance();
            // The group name is the part after the last '$', e.g. ARouter$$Group$$x registers as
            // x.
            LogisticsCenter.addRouteGroupDynamic(name.substring(name.lastIndexOf('$') + 1), group);
        }
        // An empty aigou.server property falls back to SERVER's root URL.
        String server = System.getProperty("aigou.server", "");
        // commit writes synchronously, so the values are stored before onCreate returns and the
        // app reads them.
        app.getSharedPreferences("spUtils", Context.MODE_PRIVATE).edit()
                .putBoolean("isOnTestModel", true)
                .putString("testModelUrl", server.isEmpty() ? SERVER.url("/").toString() : server)
                .commit();
    }

    /** The generated com.alibaba.android.arouter.routes.ARouter$$Group$$* classes of the app. */
    private static List<String> routeGroupClasses() throws IOException {
        List<String> names = new ArrayList<>();
        URL routes = TestHost.class.getClassLoader().getResource("com/alibaba/android/arouter/routes/");
        // Needs the routes package as a directory on the classpath, since its files are listed
        // through java.io.File.
        for (String file : new File(routes.getPath()).list()) {
            if (file.startsWith("ARouter$$Group$$") && file.endsWith(".class")) {
                // Dropping the 6 characters of ".class" gives the binary class name Class.forName
                // expects.
                names.add("com.alibaba.android.arouter.routes." + file.substring(0, file.length() - 6));
            }
        }
        return names;
    }
}
