/*
 * Checks DownloadUtil's download against the test server. The listener logs each call as a string:
 * progress numbers first, then either done with the path or failed. The download helper waits
 * until the last entry is one of those outcomes. One test saves a file and checks the headers
 * sent; the other covers a closed port and a 404.
 */
package com.selvivex.core.utils;

import static org.junit.Assert.assertEquals;

import com.selvivex.aigou.TestHost;
import com.selvivex.aigou.Ui;
import com.selvivex.core.utils.http.TokenManager;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {
    @Rule public Ui ui = new Ui();
    private final List<String> heard = new ArrayList<>();
    /**
     * Progress is logged as a bare number, so the entry just before done can be checked to be 100.
     */
    private final OnDownloadListener listener = new OnDownloadListener() {
        public void onDownloadSuccess(String path) { heard.add("done " + path); }
        public void onDownloading(int progress) { heard.add("" + progress); }
        public void onDownloadFailed() { heard.add("failed"); }
    };

    private String download(String url, File dir) {
        heard.clear();
        DownloadUtil.Companion.getInstance().download(url, dir.getPath(), listener);
        // Waits on the last entry, since progress entries come first. The regex accepts done
        // followed by anything, or exactly failed.
        Ui.waitUntil(() -> !heard.isEmpty() && heard.get(heard.size() - 1).matches("done.*|failed"));
        return heard.get(heard.size() - 1);
    }

    @Test
    public void savesTheFileWithProgressAndHeaders() throws Exception {
        TokenManager.INSTANCE.setToken("tok-4");
        Ui.answer("apk/aigou.apk", "\"安装包\"");
        File dir = new File(Ui.app().getCacheDir(), "apk");
        File saved = new File(dir, "aigou.apk");
        assertEquals("done " + saved, download(TestHost.SERVER.url("/apk/aigou.apk").toString(), dir));
        // The file holds the raw response body byte for byte, including the whole
        // code/message/data envelope, not just the data value.
        assertEquals("{\"code\":0,\"message\":\"\",\"data\":\"安装包\"}", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertEquals("100", heard.get(heard.size() - 2));
        RecordedRequest sent = Ui.requests("apk/aigou.apk").get(0);
        // The download carries the token header and a User-Agent ending in the package name and
        // version.
        assertEquals("tok-4", sent.getHeader("jy-token"));
        assertEquals(true, sent.getHeader("User-Agent").endsWith("com.selvivex.aigou/1.0.7"));
    }

    @Test
    public void reportsAnUnreachableServerAndAMissingFile() throws Exception {
        // Starting and then shutting down a server yields a URL on a port where nothing listens,
        // so the connection fails.
        MockWebServer gone = new MockWebServer();
        gone.start();
        String url = gone.url("/apk/aigou.apk").toString();
        gone.shutdown();
        File dir = new File(Ui.app().getCacheDir(), "apk");
        assertEquals("failed", download(url, dir));
        assertEquals("failed", download(TestHost.SERVER.url("/apk/none.apk").toString(), dir)); // a 404
        // A 404 reports failed and leaves no file behind.
        assertEquals(false, new File(dir, "none.apk").exists());
    }
}
