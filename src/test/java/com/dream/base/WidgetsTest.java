/*
 * Checks the base page's loading dialog, the shared list adapter, the multi-state view, fragment
 * back-stack behaviour and the server dialog. Each test first opens a settings page through page()
 * and adds its own views into the page's baseContainerView, so the page's layout stays around
 * them.
 */
package com.dream.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dream.base.common.rv.CommonAdapter;
import com.dream.base.common.rv.CommonHolder;
import com.dream.base.common.rv.OnItemClickListener;
import com.dream.base.widget.MultipleStatusView;
import com.dream.router.RouterUtil;
import com.selvivex.aigou.Ui;
import com.selvivex.core.R;
import com.selvivex.core.dialog.ServerDialog;
import com.selvivex.core.ui.login.fragment.CodeLoginFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shared widgets and dialogs, on the settings page. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    @Rule public Ui ui = new Ui();

    /**
     * Sends the app's own navigation intent for the settings screen, then Ui.next builds and
     * resumes whatever activity that intent names.
     */
    private static BaseActivity page() {
        RouterUtil.INSTANCE.startSettingActivity(Ui.app());
        return Ui.next();
    }

    @Test
    public void loadingDialogShowsItsTextAndCancelsOnlyWhenAllowed() {
        BaseActivity page = page();
        // The test expects this first show to survive a back press; the later
        // showLoadingCancelable(true) is the case that closes on back.
        page.showLoading(false, "提交中");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The text is read from the dialog's own window, since the dialog is not part of the
        // page's view tree.
        assertTrue(Ui.texts(loading.getWindow().getDecorView(), new StringBuilder()).toString().contains("提交中"));
        loading.onBackPressed();
        assertTrue(loading.isShowing());
        page.dismissLoading();
        assertFalse(loading.isShowing());
        page.showLoadingCancelable(true);
        loading.onBackPressed();
        assertFalse(loading.isShowing());
    }

    @Test
    public void commonAdapterBindsRowsAndReportsClicks() {
        Activity page = page();
        CommonAdapter<String> adapter = new CommonAdapter<String>() {
            @Override
            public CommonHolder<String> onCreateViewHolder(ViewGroup parent, int type) {
                return new CommonHolder<String>(parent, R.layout.item_guss_game_code_view) {
                    @Override
                    public void bindData(String data) {
                        setText(R.id.gussCode, data);
                    }
                };
            }
        };
        List<String> clicked = new ArrayList<>();
        // Each click records the item followed by its position, so the second row gives "B-2" + 1
        // = "B-21".
        adapter.setOnItemClickListener((OnItemClickListener<String>) (item, position) -> clicked.add(item + position));
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        // The list then goes into the page's container so it gets a size and creates child rows
        // that Ui.texts and getChildAt can reach.
        list.setAdapter(adapter);
        ((ViewGroup) page.findViewById(R.id.baseContainerView)).addView(list);
        ArrayList<String> rows = new ArrayList<>(Arrays.asList("A-1", "B-2"));
        adapter.setData(rows);
        adapter.addData("C-3");
        // Running the main looper lets the RecyclerView lay out the three rows before their texts
        // are read in adapter order.
        Ui.idle();
        assertTrue(Ui.texts(page).contains("A-1\nB-2\nC-3\n"));
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("B-21"), clicked);
        // After position 0 is removed, the first child row must show B-2, so the adapter's data
        // and its views have to move together.
        adapter.removeData(0);
        Ui.idle();
        assertEquals("B-2", ((TextView) list.getChildAt(0)).getText().toString());
        // rows is either the adapter's own list, then [B-2, C-3], or an untouched copy, then [A-1,
        // B-2]; both give two rows, so the count checks that passing the same list again neither
        // doubles nor empties it.
        adapter.setData(rows); // the same list again
        Ui.idle();
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void multipleStatusViewShowsOneStateAtATime() {
        Activity page = page();
        // The empty state comes from the emptyView attribute, here a layout holding a gussCode
        // view, which lets the test find that state by id.
        MultipleStatusView status = new MultipleStatusView(page, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.emptyView, "@layout/item_guss_game_code_view").build());
        TextView content = new TextView(page);
        status.addView(content);
        ViewGroup container = page.findViewById(R.id.baseContainerView);
        container.addView(status);
        status.showEmptyView();
        View empty = status.findViewById(R.id.gussCode);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        status.showContentView();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        container.removeView(status); // detached, e.g. scrolled out of a list, then back
        container.addView(status);
        status.showEmptyView();
        assertEquals(View.VISIBLE, status.findViewById(R.id.gussCode).getVisibility());
        assertEquals(View.GONE, content.getVisibility());
    }

    @Test
    public void fragmentKeepsItsViewWhenItComesBackFromTheBackStack() {
        BaseActivity page = page();
        FragmentManager fragments = page.getSupportFragmentManager();
        Fragment login = new CodeLoginFragment();
        fragments.beginTransaction().add(R.id.baseContainerView, login).commitNow();
        View view = login.getView();
        // The replace is put on the back stack so the pop brings the login fragment back; the
        // checks then require its view to be the very object from before, hung again in the
        // container.
        fragments.beginTransaction().replace(R.id.baseContainerView, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        assertSame(view, login.getView());
        assertSame(page.findViewById(R.id.baseContainerView), view.getParent());
    }

    @Test
    public void serverDialogClosesOnCancelAndLeavesConfirmToItsListener() {
        ServerDialog dialog = new ServerDialog(page());
        dialog.show();
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
        List<View> sure = new ArrayList<>();
        // The listener is set before the second show and collects the clicked view, so one click
        // must add exactly one entry while the dialog stays open.
        dialog.onSureClickListener(sure::add);
        dialog.show();
        dialog.findViewById(R.id.sureView).performClick();
        assertEquals(1, sure.size());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancelView).performClick();
        assertFalse(dialog.isShowing());
    }
}
