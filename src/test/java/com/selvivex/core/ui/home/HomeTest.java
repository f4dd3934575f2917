/*
 * Covers how the app starts and the home screen's three tabs. The first-start guide is shown only
 * while the welcome flag is unset. The feed sections lead on to games and goods, and the mall
 * lists page and refresh. Review mode adds tab buttons to the mall, and the user-centre rows open
 * their screens or login. open, tap, opened and goodsQueries are the shared helpers, and tap and
 * opened are also used by other tests. opened consumes the next started activity, so every tap
 * that starts a screen must be followed by exactly one opened.
 */
package com.selvivex.core.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvivex.aigou.Ui;
import com.selvivex.core.constants.AppConstants;
import com.selvivex.core.init.InitTask;
import com.selvivex.core.ui.home.fragment.exchange.widget.ExchangeGoodsWidget;
import com.selvivex.core.ui.home.fragment.exchange.widget.HotGoodsWidget;
import com.selvivex.core.ui.home.fragment.homepage.widget.TypeOutWidget;
import com.selvivex.core.utils.http.TokenManager;
import java.util.*;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start, the home's three pages: feed, mall and user centre. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule public Ui ui = new Ui();

    /**
     * One of every feed section. The last section has a type no widget handles, so it must not be
     * shown.
     */
    static final String FEED = "[{'type':'carouselList','list':[{'message':'x'}]},"
            + "{'type':'signList','list':[{'title':'每日签到','allProg':1,'currentProg':1,'achieveStatus':0},"
            + "{'title':'消费领豆','allProg':2,'currentProg':1,'achieveStatus':0}]},"
            + "{'type':'gameList','list':[{'gameId':'g1','name':'猜大小','url':'http://127.0.0.1/game'}]},"
            + "{'type':'hotGoodsList','list':[{'goodsId':'h1','name':'热卖耳机','synopsis':'无线','price':'99','addedMoney':5,'giveMoney':10}]},"
            + "{'type':'hotGoodsExchangeList','list':[{'goodsId':'e1','name':'兑换水杯','price':'300','referencePrice':'49'}]},"
            + "{'type':'newThing','list':[{'name':'未知'}]}]";

    static ActivityController<HomeActivity> open() {
        // Setting the welcome flag to false keeps the guide from starting, so the home screen is
        // the only activity opened.
        SPUtils.getInstance(AppConstants.INSTANCE.getCACHE()).put(AppConstants.INSTANCE.isShowWelcome(), false);
        return Ui.start(new Intent(Ui.app(), HomeActivity.class));
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the nearest clickable view around the first visible text containing text. */
    public static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no " + text + " in\n" + Ui.texts(root, new StringBuilder()));
        View view = found.get(0);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        Ui.idle();
    }

    public static Intent opened(String screen) {
        // getNextStartedActivity takes the intent off Robolectric's queue. The class name only has
        // to end with screen, and the intent is used as the failure message.
        Intent intent = shadowOf(Ui.app()).getNextStartedActivity();
        assertTrue(intent + "", intent.getComponent().getClassName().endsWith(screen));
        return intent;
    }

    static List<String> goodsQueries() {
        List<String> out = new ArrayList<>();
        // The body is cloned because readUtf8 would drain it, and goodsQueries runs again on every
        // poll of a wait.
        for (RecordedRequest request : Ui.requests("goods/list")) out.add(request.getBody().clone().readUtf8());
        return out;
    }

    @Test
    public void guideOnFirstStartOnlyThenHome() throws Exception {
        // Removing the flag makes this the first start, so launching has to open the guide.
        SPUtils.getInstance(AppConstants.INSTANCE.getCACHE()).remove(AppConstants.INSTANCE.isShowWelcome());
        Intent launch = Ui.app().getPackageManager().getLaunchIntentForPackage(Ui.app().getPackageName());
        ActivityController<HomeActivity> first = Ui.start(launch);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, Ui.app().getPackageManager()
                .getActivityInfo(first.get().getComponentName(), 0).launchMode);
        Activity guide = Ui.next();
        ViewPager pager = Ui.find(guide.getWindow().getDecorView(), ViewPager.class);
        // The guide has four pages. Only on the last one does a child have a click listener, and
        // clicking it opens home and finishes the guide.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        Ui.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
        }
        opened("HomeActivity");
        assertTrue(guide.isFinishing());

        // The flag is set by now, so a second launch starts nothing.
        ActivityController<HomeActivity> second = Ui.start(launch);
        assertNull(shadowOf(Ui.app()).getNextStartedActivity());
        first.destroy();
        second.destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void feedShowsEverySectionAndLeadsOn() {
        Ui.answer("home/index", FEED);
        Ui.answer("home/carousel", "[{'message':'新人领金豆'}]");
        ActivityController<HomeActivity> controller = open();
        HomeActivity home = controller.get();
        Ui.waitForText(home, "新人领金豆");
        String texts = Ui.texts(home);
        for (String text : new String[] {"每日签到", "未达成", "猜大小", "热卖耳机", "¥99", "10 + 5", "兑换水杯", "京东价 49"}) {
            // Each expected text must be followed by a newline, so it has to end a field. For
            // example, "10 + 5" is giveMoney followed by addedMoney.
            assertTrue(text + " in\n" + texts, texts.contains(text + "\n"));
        }
        assertFalse(texts.contains("未知"));
        // The unknown section type adds no view to TypeOutWidget.
        assertEquals(0, Ui.find(home.getWindow().getDecorView(), TypeOutWidget.class).getChildCount());

        tap(home, "猜大小");
        assertEquals("http://127.0.0.1/game", opened("H5GameActivity").getStringExtra("arg1"));
        tap(home, "热卖耳机");
        assertEquals("h1", opened("GoodsDetailActivity").getStringExtra("arg1"));
        tap(home, "兑换水杯");
        assertEquals("e1", opened("GoodsDetailActivity").getStringExtra("arg1"));
        controller.destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void signInNeedsLoginThenFinishesTaskAndReloadsFeed() {
        Ui.answer("home/index", FEED);
        TokenManager.INSTANCE.clear();
        ActivityController<HomeActivity> controller = open();
        HomeActivity home = controller.get();
        Ui.waitForText(home, "未达成");
        // With no token, sign-in opens login and never calls task/finish.
        Ui.click(home, "签到");
        opened("LoginChoiceActivity");
        assertTrue(Ui.requests("task/finish").isEmpty());

        TokenManager.INSTANCE.setToken("t");
        Ui.answer("task/finish", "{'type':1,'bean':10}");
        int feeds = Ui.requests("home/index").size();
        Ui.click(home, "签到");
        // With a token, a dialog shows while the task finishes. After a success the feed is
        // fetched again and the dialog is closed.
        assertNotNull(ShadowDialog.getLatestDialog());
        Ui.waitUntil(() -> Ui.requests("home/index").size() > feeds);
        assertEquals("type=1", Ui.requests("task/finish").get(0).getBody().readUtf8());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A refusal shows its message as a toast and also closes the dialog.
        Ui.answer("task/finish", 10000, "今日已签到", null);
        Ui.click(home, "签到");
        Ui.waitUntil(() -> Ui.toasted("今日已签到"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();
    }

    @Test
    public void mallPagesAndRefreshes() {
        // %<s reuses the previous argument, so id and name are the same string. That is why the
        // detail's arg1 is checked against a name.
        String goods = "[{'goodsId':'%s','name':'%<s','price':'9','giveMoney':3}]";
        Ui.answer("goods/list", String.format(goods, "商品一"));
        ActivityController<HomeActivity> controller = open();
        HomeActivity home = controller.get();
        Ui.click(home, "商城");
        // Opening the mall asks both lists for page 1, the hot goods and the exchange goods.
        Ui.waitUntil(() -> goodsQueries().containsAll(Arrays.asList("type=hot&page=1", "type=exchange&page=1")));
        Ui.waitForText(home, "商品一");

        HotGoodsWidget hot = Ui.find(home.getWindow().getDecorView(), HotGoodsWidget.class);
        SmartRefreshLayout pull = Ui.find(hot, SmartRefreshLayout.class);
        RecyclerView.Adapter<?> rows = Ui.find(hot, RecyclerView.class).getAdapter();
        Ui.answer("goods/list", String.format(goods, "商品二"));
        // a pull starts once the one before has finished
        Ui.waitUntil(pull::autoLoadMore);
        Ui.waitUntil(() -> rows.getItemCount() == 2);
        assertTrue(goodsQueries().contains("type=hot&page=2"));

        Ui.answer("goods/list", 10002, "没有更多了", null);
        Ui.waitUntil(pull::autoLoadMore);
        Ui.waitUntil(pull::autoLoadMore);
        // Here 10002 does not stop load-more: two pulls both ask for page 3 and the rows stay at
        // 2.
        Ui.waitUntil(() -> Collections.frequency(goodsQueries(), "type=hot&page=3") == 2);
        assertEquals(2, rows.getItemCount());

        Ui.answer("goods/list", String.format(goods, "商品三"));
        // A refresh replaces the two rows with a single one.
        Ui.waitUntil(pull::autoRefresh);
        Ui.waitUntil(() -> rows.getItemCount() == 1);
        tap(home, "商品三");
        assertEquals("商品三", opened("GoodsDetailActivity").getStringExtra("arg1"));

        Ui.answer("goods/list", null);
        Ui.waitUntil(pull::autoRefresh);
        // A null list on refresh shows the empty text inside the hot widget.
        Ui.waitUntil(() -> Ui.texts(hot, new StringBuilder()).toString().contains("暂无数据"));

        ExchangeGoodsWidget exchange = Ui.find(home.getWindow().getDecorView(), ExchangeGoodsWidget.class);
        // The exchange list still holds its first answer, so its first item opens 商品一.
        Ui.find(exchange, RecyclerView.class).getChildAt(0).performClick();
        assertEquals("商品一", opened("GoodsDetailActivity").getStringExtra("arg1"));
        controller.destroy();
    }

    @Test
    public void reviewModeShowsTabButtons() {
        // The mall's tab buttons show only when the init info has androidExamine set. Each case
        // waits for its own init result before a new home screen is opened.
        for (boolean examine : new boolean[] {true, false}) {
            Ui.answer("app/init", "{'androidExamine':" + examine + "}");
            InitTask.INSTANCE.start();
            Ui.waitUntil(() -> InitTask.INSTANCE.getInitInfo() != null && InitTask.INSTANCE.getInitInfo().getAndroidExamine() == examine);
            ActivityController<HomeActivity> controller = open();
            HomeActivity home = controller.get();
            Ui.click(home, "商城");
            assertEquals(examine, Ui.texts(home).contains("金豆兑换"));
            if (examine) {
                ViewPager pager = Ui.find(home.getWindow().getDecorView(), ViewPager.class);
                Ui.click(home, "金豆兑换");
                assertEquals(1, pager.getCurrentItem());
                Ui.click(home, "热卖商品");
                assertEquals(0, pager.getCurrentItem());
            }
            controller.destroy();
        }
    }

    @Test
    public void tabsUserCentreRowsAndLogin() {
        TokenManager.INSTANCE.clear();
        Ui.answer("user/detail", "{'nickName':'小爱','avatar':'','mobile':'13800000000'}");
        ActivityController<HomeActivity> controller = open();
        HomeActivity home = controller.get();
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        // The feed, mall and user centre are fragments shown by hiding the others.
        assertTrue(!pages.get(0).isHidden() && pages.get(1).isHidden() && pages.get(2).isHidden());
        Ui.click(home, "商城");
        assertTrue(pages.get(0).isHidden() && !pages.get(1).isHidden());
        Ui.click(home, "我的");
        assertTrue(pages.get(1).isHidden() && !pages.get(2).isHidden());
        String[][] rows = {{"账户明细", "AccountDetailActivity"}, {"我的竞猜", "MyGussActivity"},
                {"我的兑换", "MyExchangeActivity"}, {"待发货商品", "GoodsDeliveryActivity"},
                {"收货地址", "AddressActivity"}, {"帮助与关于", "HelpAndAboutActivity"}, {"设置", "SettingActivity"}};
        for (String[] row : rows) {
            tap(home, row[0]);
            opened(row[1]);
        }
        tap(home, "登录 / 注册");
        // The login row starts for a result with the home login request code, which is also why
        // opened still finds LoginChoiceActivity.
        assertEquals(AppConstants.INSTANCE.getHomeLoginRequestCode(), shadowOf(home).getNextStartedActivityForResult().requestCode);
        opened("LoginChoiceActivity");

        TokenManager.INSTANCE.setToken("t");
        // Pausing and resuming with a token loads the user again, so the nickname shows and leads
        // to the profile.
        controller.pause().resume();
        Ui.waitForText(home, "小爱");
        tap(home, "小爱");
        opened("UserProfileActivity");

        // A new intent carrying mallPage in arg1 switches to the mall, and the mall's own pager
        // moves to item 1.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("arg1", HomeActivity.mallPage));
        Ui.idle();
        assertTrue(!pages.get(1).isHidden() && pages.get(2).isHidden());
        assertEquals(1, Ui.find(pages.get(1).getView(), ViewPager.class).getCurrentItem());
        controller.destroy();
    }
}
