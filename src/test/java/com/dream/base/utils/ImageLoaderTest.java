/*
 * Loads an image from MockWebServer into an ImageView and checks both the listener events and the
 * drawable that ends up shown. Native graphics mode makes PNG encoding, decoding and pixel reads
 * real, which the colour check needs.
 */
package com.dream.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.selvivex.aigou.R;
import com.selvivex.aigou.TestHost;
import com.selvivex.aigou.Ui;
import com.selvivex.core.ui.test.TestActivity;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    @Rule public Ui ui = new Ui();
    private final List<String> heard = new ArrayList<>();

    /**
     * Each load gets a fresh TestActivity and a 40×40 ImageView, so the view has a size to load
     * for; it returns once two events, start and one outcome, were heard.
     */
    private ImageView load(ImageLoader.Request request) {
        heard.clear();
        Activity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        ImageView view = new ImageView(screen);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(view, 40, 40);
        request.listener(new ImageLoader.LoadListener() {
            public void onStart() { heard.add("start"); }
            public void onError(String error) { heard.add("error"); }
            public void onSuccess() { heard.add("success"); }
        }).into(view);
        Ui.waitUntil(() -> heard.size() == 2);
        return view;
    }

    @Test
    public void showsTheImageOrTheErrorImage() {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Buffer png = new Buffer();
        // An 8×8 red bitmap is encoded to PNG into a buffer that serves as the body of /red.png.
        red.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        TestHost.SERVER.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) {
                // Each answer gets a clone, since sending a body drains its buffer and a second
                // request would get nothing; every other path is a 404.
                return request.getPath().equals("/red.png") ? new MockResponse().setBody(png.clone()) : new MockResponse().setResponseCode(404);
            }
        });
        RoundedBitmapDrawable round = (RoundedBitmapDrawable) load(ImageLoader.load(TestHost.SERVER.url("/red.png").toString()).circle(true)).getDrawable();
        assertEquals("[start, success]", heard.toString());
        assertTrue(round.isCircular());
        // Pixel (4, 4) lies well inside any circular crop, so it must still be red.
        assertEquals(Color.RED, round.getBitmap().getPixel(4, 4));

        ImageView failed = load(ImageLoader.load(TestHost.SERVER.url("/gone.png").toString()).error(R.mipmap.ic_logo));
        assertEquals("[start, error]", heard.toString());
        // The 404 for /gone.png must leave the error resource set on the request as the shown
        // drawable.
        assertEquals(R.mipmap.ic_logo, shadowOf(failed.getDrawable()).getCreatedFromResId());
    }
}
