/*
 * Checks the paging rules of the common list screen through the bean ledger. A first page replaces
 * the rows and a later page appends to them. A failed page is asked for again, and code 10002 ends
 * load-more on a later page but shows the empty state on page 1. At the end the page number of
 * every ledger request is read back, to prove the exact order in which pages were asked for.
 */
package com.selvivex.core.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.dream.base.http.HttpRequestHelper;
import com.dream.router.RouterUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvivex.aigou.Ui;
import com.selvivex.core.utils.http.TokenManager;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paging and the no-data code of CommonListActivity, through the bean ledger (AccountDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommonListActivityTest {
    @Rule public Ui ui = new Ui();

    /** n ledger rows whose reasons are prefix0, prefix1, ...; even rows are spending, odd rows gains. */
    static String rows(int n, String prefix) {
        // Builds single-quoted JSON rows in which number and action both get prefix plus index,
        // and type is i % 2. For rows(2, "A"), A0 gets type 0, shown as spending, and A1 gets type
        // 1, shown as a gain.
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            out.append(i > 0 ? "," : "").append("{number:'").append(prefix).append(i)
                    .append("',addTime:'2024-01-01',type:").append(i % 2).append(",bean:'10',action:'").append(prefix).append(i).append("'}");
        }
        return out.append("]").toString();
    }

    @Test
    public void pagesReplaceAppendAndEndOnNoData() {
        TokenManager.INSTANCE.setToken("t");
        HttpRequestHelper.Companion.setCurrentTokenValid(true);
        Ui.answer("user/bean-log", rows(2, "A"));
        RouterUtil.INSTANCE.startAccountDetailActivity(Ui.app());
        Activity ledger = Ui.next();
        Ui.waitForText(ledger, "A1");
        // Each row renders as number, date, kind label, beans and reason, joined by newlines. This
        // one contains check therefore covers both the order of the rows and the mapping from type
        // to label.
        assertTrue(Ui.texts(ledger).contains("账单编号 A0\n2024-01-01\n支出：\n10\nA0\n账单编号 A1\n2024-01-01\n获得："));
        SmartRefreshLayout refresh = Ui.find(ledger.getWindow().getDecorView(), SmartRefreshLayout.class);
        RecyclerView list = Ui.find(ledger.getWindow().getDecorView(), RecyclerView.class);

        // a later page is appended
        Ui.answer("user/bean-log", rows(1, "B"));
        assertTrue(refresh.autoLoadMore());
        Ui.waitForText(ledger, "B0");
        assertEquals(3, list.getAdapter().getItemCount());
        // a failed page is asked for again; no data on a later page ends the list
        Ui.answer("user/bean-log", 10000, "服务器繁忙", null);
        Ui.waitUntil(refresh::autoLoadMore);
        // Waits until the failed page-3 request has been recorded before the answer is changed, so
        // that the repeated page-3 request is the one that receives 10002.
        Ui.waitUntil(() -> Ui.requests("user/bean-log").size() == 3);
        Ui.answer("user/bean-log", 10002, "暂无数据", null);
        Ui.waitUntil(refresh::autoLoadMore);
        Ui.waitUntil(() -> "没有更多数据".equals(Ui.toast()));
        // After 10002 on a later page, load-more is switched off, so autoLoadMore refuses and no
        // request is made. The three rows already loaded stay.
        assertFalse(refresh.autoLoadMore());
        assertEquals(3, list.getAdapter().getItemCount());

        // a refresh starts again from page 1, replaces the rows and turns load-more back on
        Ui.answer("user/bean-log", rows(1, "C"));
        // A refresh asks for page 1 again and replaces the three rows with one. The later
        // autoLoadMore succeeding shows that load-more is on again.
        assertTrue(refresh.autoRefresh());
        Ui.waitForText(ledger, "C0");
        assertEquals(1, list.getAdapter().getItemCount());
        Ui.answer("user/bean-log", rows(1, "D"));
        Ui.waitUntil(refresh::autoLoadMore);
        Ui.waitForText(ledger, "D0");
        assertEquals(2, list.getAdapter().getItemCount());

        // no data on page 1 shows the empty state
        Ui.answer("user/bean-log", 10002, "暂无数据", null);
        Ui.waitUntil(refresh::autoRefresh);
        Ui.waitForText(ledger, "暂无数据");
        assertEquals(View.GONE, list.getVisibility());
        // Traced order: 1 (A), 2 (B), 3 (failed), 3 (no data), 1 (C on refresh), 2 (D), 1 (no data
        // on refresh). The failed page is repeated, and each refresh starts again from 1.
        assertEquals("[1, 2, 3, 3, 1, 2, 1]", pages(Ui.requests("user/bean-log")).toString());
    }

    static List<String> pages(List<RecordedRequest> requests) {
        List<String> out = new ArrayList<>();
        // The regex keeps only the digits after page=, and a body without page= would be kept
        // whole. Okio's readUtf8 drains the recorded body, so this reads each request only once.
        for (RecordedRequest request : requests) out.add(request.getBody().readUtf8().replaceAll(".*page=(\\d+).*", "$1"));
        return out;
    }
}
