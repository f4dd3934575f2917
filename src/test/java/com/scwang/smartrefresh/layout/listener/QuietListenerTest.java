/*
 * Subclasses SimpleMultiPurposeListener with only onRefresh and triggers two automatic refreshes
 * on a bare SmartRefreshLayout, expecting the override to hear both.
 */
package com.scwang.smartrefresh.layout.listener;

import static org.junit.Assert.assertEquals;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuietListenerTest {

    @Test
    public void aSubclassHearsWhatItOverrides() {
        StringBuilder heard = new StringBuilder();
        SmartRefreshLayout layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        layout.setOnRefreshListener(new SimpleMultiPurposeListener() {
            public void onRefresh(RefreshLayout refreshing) {
                heard.append("refresh ");
                // Finishing here ends the first refresh before the second autoRefresh, which the
                // expected two calls rely on.
                refreshing.finishRefresh();
            }
        });
        layout.autoRefresh();
        layout.autoRefresh();
        assertEquals("refresh refresh ", heard.toString());
    }
}
