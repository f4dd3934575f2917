/*
 * Keeps one map of canned answers and one list of received requests, both static and guarded by
 * the answers lock because MockWebServer calls the dispatcher on its own threads. before()
 * installs the dispatcher that records and answers, answer() fills the map, and requests() reads
 * the list back. The looper helpers let main-thread callbacks run, and the view helpers walk the
 * screen's visible tree depth first.
 */
package com.selvivex.aigou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.dream.base.http.BaseHttpManager;
import com.dream.base.http.HttpRequestHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Retrofit;

/**
 * What the tests do as the user and as the server: answers per path on TestHost.SERVER, screens
 * started from the intents the app sends, the main looper run while answers arrive, and what the
 * screen shows read back. Used as a JUnit rule, it resets the answers before each test.
 */
public class Ui extends ExternalResource {
    /**
     * Keyed by the path without its leading slash, as answer() receives it.
     */
    private static final Map<String, String> answers = new HashMap<>();
    /**
     * Every request the dispatcher saw since before(), in arrival order.
     */
    private static final List<RecordedRequest> requests = new ArrayList<>();

    @Override
    protected void before() {
        // Cleared under the same lock the dispatcher takes, as server threads may still be
        // answering.
        synchronized (answers) {
            answers.clear();
            requests.clear();
        }
        // The app's start requests may wait on MockWebServer's own queue dispatcher: shut it down to release them.
        Dispatcher old = TestHost.SERVER.getDispatcher();
        TestHost.SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (answers) {
                    requests.add(request);
                    // substring(1) drops the leading '/' so "/goods/list" matches the key
                    // "goods/list"; a path with no answer gets 404.
                    String body = answers.get(request.getRequestUrl().encodedPath().substring(1));
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                }
            }
        });
        old.shutdown();
    }

    /**
     * Answers still on their way, and retries (200 ms apart by default), are taken by this test's app,
     * not by the next test's: the main looper runs until no call has been under way for 300 ms.
     */
    @Override
    protected void after() {
        List<okhttp3.Dispatcher> clients = new ArrayList<>();
        try {
            // The managers are read reflectively from HttpRequestHelper's static instanceMap, and
            // each manager's Retrofit gives the OkHttpClient whose dispatcher counts running
            // calls.
            Field managers = HttpRequestHelper.class.getDeclaredField("instanceMap");
            Field retrofit = BaseHttpManager.class.getDeclaredField("retrofit");
            managers.setAccessible(true);
            retrofit.setAccessible(true);
            for (Object manager : ((Map<?, ?>) managers.get(null)).values()) {
                clients.add(((OkHttpClient) ((Retrofit) retrofit.get(manager)).callFactory()).dispatcher());
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of skipping the wait.
            throw new AssertionError(e);
        }
        // Each look that finds a running call pushes the deadline 300 ms ahead, so the loop ends
        // only after 300 ms in which none was seen.
        long quietUntil = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < quietUntil) {
            idle();
            for (okhttp3.Dispatcher calls : clients) {
                if (calls.runningCallsCount() > 0) quietUntil = System.currentTimeMillis() + 300;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle delivers callbacks posted by calls that ended during the final pause.
        idle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The server answers path (e.g. "goods/list") with {"code":code,"message":message,"data":data}. */
    public static void answer(String path, int code, String message, String data) {
        synchronized (answers) {
            // Message and data go in as raw text: message must not contain a quote, data must
            // already be JSON, and null leaves out the data key, e.g. answer(p, 5, "x", null)
            // gives {"code":5,"message":"x"}.
            answers.put(path, "{\"code\":" + code + ",\"message\":\"" + message + "\""
                    + (data == null ? "" : ",\"data\":" + data) + "}");
        }
    }

    public static void answer(String path, String data) {
        // Code 0 with an empty message is the form the tests treat as success.
        answer(path, 0, "", data);
    }

    /** The requests the app made to path, oldest first. */
    public static List<RecordedRequest> requests(String path) {
        List<RecordedRequest> out = new ArrayList<>();
        synchronized (answers) {
            for (RecordedRequest request : requests) {
                // Matches the full encoded path with its slash, unlike the answer keys, and takes
                // no notice of the query.
                if (request.getRequestUrl().encodedPath().equals("/" + path)) out.add(request);
            }
        }
        return out;
    }

    /** Builds, shows and resumes the screen that the app asked for last. */
    public static <A extends Activity> A next() {
        // Each call removes the intent it returns, so a second call moves on to the next started
        // screen.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen was started");
        return Ui.<A>start(intent).get();
    }

    @SuppressWarnings("unchecked")
    public static <A extends Activity> ActivityController<A> start(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must name an explicit
            // activity class.
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            // visible() attaches the window so views get laid out and can be drawn, read or
            // clicked.
            ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup().visible();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs the tasks queued on the main looper, including callbacks that network threads
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; answers arrive on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds, polling every 20 ms with an idle before each check.
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Waits until the screen shows text. */
    public static void waitForText(Activity activity, String text) {
        waitUntil(() -> texts(activity).contains(text));
    }

    /** The texts of the visible TextViews of the screen, one a line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    public static StringBuilder texts(View view, StringBuilder out) {
        // A view that is not VISIBLE, whether gone or invisible, hides its whole subtree from the
        // result.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty TextViews add no line; subclasses such as buttons and edit fields are read too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The first view of that type under view, depth first. */
    public static <V extends View> V find(View view, Class<V> type) {
        // The view itself is checked before its children; null means no match anywhere below.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the visible view that shows text. */
    public static void click(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        // On a miss the error lists what the screen does show, which helps spot a changed label.
        if (view == null) throw new AssertionError("no view shows " + text + " in\n" + texts(activity));
        view.performClick();
        idle();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // The text must equal the whole label exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the latest toast (utilcode shows it in a custom view). */
    public static String toast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown.
        if (toast == null) return null;
        StringBuilder out = texts(toast.getView(), new StringBuilder());
        return out.toString().trim();
    }

    /** Whether a toast showed text, however many came after it (late answers of earlier requests toast too). */
    public static boolean toasted(String text) {
        idle();
        for (Toast toast : shadowOf(app()).getShownToasts()) {
            // Each toast's view texts are trimmed and compared whole, so a partial match does not
            // count.
            if (texts(toast.getView(), new StringBuilder()).toString().trim().equals(text)) return true;
        }
        return false;
    }

    public static File screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the screen must have been made
        // visible and measured first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named by the screen's class, so a second shot of the same screen replaces
        // the first.
        File png = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
