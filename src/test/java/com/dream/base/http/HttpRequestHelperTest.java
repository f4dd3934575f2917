/*
 * Drives HttpRequestHelper against the shared MockWebServer with a goods-list call for page 99 and
 * records every callback in heard as one short string. helper builds the call, run executes it and
 * waits, and mine picks this test's requests out of everything Ui recorded. Retries, cancelling,
 * the token gate and cookie keeping are each checked by counting requests and comparing what was
 * heard.
 */
package com.dream.base.http;

import static org.junit.Assert.assertEquals;

import com.selvivex.aigou.TestHost;
import com.selvivex.aigou.Ui;
import com.selvivex.core.entity.home.HomeGoodListData;
import com.selvivex.core.http.api.GoodsListService;
import com.selvivex.core.utils.http.GetCookiesInterceptor;
import com.selvivex.core.utils.http.MainHttpManager;
import com.selvivex.core.utils.http.TokenManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mall's goods list call, page 99 (no screen asks for it), through HttpRequestHelper. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {
    @Rule public Ui ui = new Ui();
    private final List<String> heard = new ArrayList<>();

    /**
     * A null host uses the helper's default service; any other host asks for the service bound to
     * that base URL, which the last test registers with initManager before using it.
     */
    private HttpRequestHelper<HomeGoodListData> helper(String host) {
        HttpRequestHelper<HomeGoodListData> helper = new HttpRequestHelper<>(HomeGoodListData.class);
        GoodsListService api = host == null ? helper.getService(GoodsListService.class) : helper.getService(GoodsListService.class, host);
        // The 10 ms interval keeps retries quick enough to finish inside run's 150 ms pause.
        return helper.setCall(api.getGoodsList("hot", 99)).setRequestInterval(10).setCallBack(new RequestCallBack<HomeGoodListData>() {
            public void onSuccess() { heard.add("empty"); }
            public void onSuccess(HomeGoodListData data) { heard.add("one " + data.getName()); }
            public void onSuccess(List<HomeGoodListData> list) { heard.add("list " + list.size() + " " + list.get(1).getName()); }
            public void onError(int code, String message) { heard.add(code + " " + message); }
        });
    }

    private static List<RecordedRequest> mine() {
        // Reading the body consumes its buffer, so a clone is read and the recorded request stays
        // intact for later calls of mine.
        return Ui.requests("goods/list").stream().filter(request -> request.getBody().clone().readUtf8().endsWith("page=99"))
                .collect(Collectors.toList());
    }

    /** What the callback heard, after a pause in which a retry would show. */
    private String run(HttpRequestHelper<HomeGoodListData> helper) throws InterruptedException {
        heard.clear();
        helper.execute();
        // Waits for the first callback, then sleeps so that a retry or a second callback, 10 ms
        // later, would also be recorded before the result is joined with '|'.
        Ui.waitUntil(() -> !heard.isEmpty());
        Thread.sleep(150);
        Ui.idle();
        return String.join("|", heard);
    }

    @Test
    public void parsesEntityListAndEmptyDataWithTokenHeader() throws Exception {
        TokenManager.INSTANCE.setToken("tok-h");
        Ui.answer("goods/list", "{\"name\":\"公告\"}");
        assertEquals("one 公告", run(helper(null)));
        assertEquals("tok-h", mine().get(0).getHeader("jy-token"));
        assertEquals(true, mine().get(0).getHeader("User-Agent").endsWith(" com.selvivex.aigou/1.0.7"));
        Ui.answer("goods/list", "[{\"name\":\"a\"},{\"name\":\"b\"}]");
        assertEquals("list 2 b", run(helper(null).setCollection(true)));
        // Code 0 with no data key is expected to reach the no-argument onSuccess.
        Ui.answer("goods/list", 0, "", null);
        assertEquals("empty", run(helper(null)));
    }

    @Test
    public void failuresAreRetriedAndServerErrorsAreNot() throws Exception {
        // With no answer set, Ui's dispatcher returns 404, so all three attempts fail and only
        // then is the error reported.
        assertEquals(ErrorCodes.requestError + " 数据请求异常", run(helper(null).setRequestTimes(3)));
        assertEquals(3, mine().size());
        heard.clear();
        helper(null).setRequestTimes(3).setRequestInterval(300).execute();
        // The first request of this run is the fourth in total; answering after it lets the retry
        // 300 ms later succeed, giving requests four and five.
        Ui.waitUntil(() -> mine().size() == 4);
        Ui.answer("goods/list", "{\"name\":\"重试\"}");
        Ui.waitUntil(() -> !heard.isEmpty());
        assertEquals("[one 重试]", heard.toString());
        Ui.answer("goods/list", 10000, "参数错误", null);
        assertEquals("10000 参数错误", run(helper(null).setRequestTimes(3)));
        // A business error code is not retried: 3 + 2 + 1 = 6 requests in this test.
        assertEquals(6, mine().size());

        // Starting and shutting down a server yields a URL whose port no longer listens, so the
        // connection fails.
        MockWebServer gone = new MockWebServer();
        gone.start();
        String url = gone.url("/").toString();
        gone.shutdown();
        HttpRequestHelper.Companion.initManager(new MainHttpManager(url), url);
        assertEquals("-1 找不到服务器", run(helper(url)));
    }

    @Test
    public void aCancelledRequestIsNotSentAgain() throws Exception {
        Dispatcher answers = TestHost.SERVER.getDispatcher();
        TestHost.SERVER.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Delaying every answer by a second keeps the first request under way while
                // cancelRequest runs.
                return answers.dispatch(request).setHeadersDelay(1, TimeUnit.SECONDS);
            }
        });
        HttpRequestHelper<HomeGoodListData> helper = helper(null).setRequestTimes(3);
        helper.execute();
        Ui.waitUntil(() -> mine().size() == 1);
        helper.cancelRequest();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            Ui.idle();
        }
        assertEquals(1, mine().size());
        assertEquals("[]", heard.toString());
    }

    @Test
    public void invalidTokenHoldsRequestsUnlessForced() throws Exception {
        Ui.answer("goods/list", "{\"name\":\"强制\"}");
        HttpRequestHelper.Companion.setCurrentTokenValid(false);
        try {
            // While the token is marked invalid this unforced call is expected to send nothing, so
            // the single counted request is the forced one.
            helper(null).execute();
            assertEquals("one 强制", run(helper(null).setForceRequest(true)));
            assertEquals(1, mine().size());
        } finally {
            // The flag is static, so it is restored even if an assertion fails; otherwise later
            // tests would be held.
            HttpRequestHelper.Companion.setCurrentTokenValid(true);
        }
    }

    @Test
    public void keepsTheFirstCookieForLaterRequests() throws Exception {
        TestHost.SERVER.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) {
                // Two cookies are set and the Cookie header is echoed as the name, so the second
                // run shows which cookie the first response left behind.
                return new MockResponse().addHeader("Set-Cookie", "sid=abc; Path=/").addHeader("Set-Cookie", "x=1")
                        .setBody("{\"code\":0,\"message\":\"\",\"data\":{\"name\":\"" + request.getHeader("Cookie") + "\"}}");
            }
        });
        try {
            run(helper(null));
            assertEquals("one sid=abc", run(helper(null)));
        } finally {
            GetCookiesInterceptor.Companion.setSCookie("");
        }
    }
}
