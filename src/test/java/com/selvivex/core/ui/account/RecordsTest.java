/*
 * Opens each user-centre record screen through RouterUtil as a logged-in user, answers its list
 * path with JSON, and checks the row texts, the paging form sent on load more, and the detail
 * opened from a row. The helpers decode a recorded form, take a RecyclerView child view and find a
 * screen's SmartRefreshLayout. DETAIL serves both the buy and the exchange detail; in the expected
 * text, only its copyStatus 1 entry is followed by a copy button.
 */
package com.selvivex.core.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import com.dream.base.http.HttpRequestHelper;
import com.dream.router.RouterUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvivex.aigou.Ui;
import com.selvivex.core.R;
import com.selvivex.core.utils.http.TokenManager;
import java.net.URLDecoder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The record lists of the user centre, their details, the guess game chooser and the goods to deliver. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    @Rule public Ui ui = new Ui();

    static final String DETAIL = "{picture:'',name:'蓝牙耳机',price:'500',statusText:'已发货',structure:[{title:'订单信息',"
            + "content:[{title:'订单编号',message:'N20240101',copyStatus:1},{title:'下单时间',message:'2024-01-01',copyStatus:0}]}]}";

    @Before
    public void logIn() {
        // Setting both the token and its valid flag makes the screens send their requests as a
        // logged-in user.
        TokenManager.INSTANCE.setToken("t");
        HttpRequestHelper.Companion.setCurrentTokenValid(true);
    }

    static String body(String path, int index) throws Exception {
        // Forms are URL-encoded; decoding makes the Chinese values comparable as written.
        return URLDecoder.decode(Ui.requests(path).get(index).getBody().readUtf8(), "UTF-8");
    }

    static View row(View root, int index) {
        // getChildAt counts laid-out child views, not adapter positions, so index 0 is the first
        // visible row.
        return Ui.find(root, RecyclerView.class).getChildAt(index);
    }

    static SmartRefreshLayout refresh(Activity screen) {
        return Ui.find(screen.getWindow().getDecorView(), SmartRefreshLayout.class);
    }

    @Test
    public void buyRecordOpensDetailThatCopiesAndReloads() throws Exception {
        Ui.answer("order/buy-list", "[{orderId:'o1',orderNo:'N001',name:'充值卡',picture:'',addTime:'2024-01-01',statusText:'待发货',orderMoney:'¥10.00'}]");
        RouterUtil.INSTANCE.startMyBuyActivity(Ui.app());
        Activity list = Ui.next();
        Ui.waitForText(list, "充值卡");
        assertTrue(Ui.texts(list).contains("N001\n待发货\n充值卡\n¥10.00"));
        // Load more asks for page 2, and the same list answer is served again.
        refresh(list).autoLoadMore();
        Ui.waitUntil(() -> Ui.requests("order/buy-list").size() == 2);
        // The buy list always sends type=1, with pages counted from 1.
        assertEquals("page=1&type=1 page=2&type=1", body("order/buy-list", 0) + " " + body("order/buy-list", 1));

        Ui.answer("order/buy-detail", DETAIL);
        row(list.getWindow().getDecorView(), 0).performClick();
        // The row click only records the intent; starting it through Ui gives a controller that
        // can pause and resume the detail.
        ActivityController<Activity> detail = Ui.start(shadowOf(Ui.app()).getNextStartedActivity());
        Ui.waitForText(detail.get(), "N20240101");
        assertTrue(Ui.texts(detail.get()).contains("订单状态：已发货\n蓝牙耳机\n价格：500\n订单信息\n订单编号\nN20240101\n复制\n下单时间"));
        assertEquals("orderId=o1", body("order/buy-detail", 0));
        Ui.click(detail.get(), "复制");
        ClipboardManager clipboard = (ClipboardManager) Ui.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("N20240101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", Ui.toast());
        // Resuming fetches the detail again, which makes the second request.
        detail.pause().resume();
        Ui.waitUntil(() -> Ui.requests("order/buy-detail").size() == 2);
    }

    @Test
    public void exchangeRecordOpensDetail() throws Exception {
        Ui.answer("order/exchange-list", "[{orderDetailId:'e1',name:'蓝牙耳机',picture:'',price:'500',statusText:'已发货'}]");
        RouterUtil.INSTANCE.startMyExchangeActivity(Ui.app());
        Activity list = Ui.next();
        Ui.waitForText(list, "蓝牙耳机");
        assertTrue(Ui.texts(list).contains("蓝牙耳机\n消耗金豆：\n500\n已发货"));
        refresh(list).autoLoadMore();
        Ui.waitUntil(() -> Ui.requests("order/exchange-list").size() == 2);
        // The exchange list form carries only the page.
        assertEquals("page=2", body("order/exchange-list", 1));

        Ui.answer("order/exchange-detail", DETAIL);
        row(list.getWindow().getDecorView(), 0).performClick();
        Activity detail = Ui.next();
        Ui.waitForText(detail, "N20240101");
        assertTrue(Ui.texts(detail).contains("订单状态：已发货\n蓝牙耳机\n所需金豆：500\n订单信息\n订单编号\nN20240101"));
        assertEquals("orderId=e1", body("order/exchange-detail", 0));

        // a detail the server refuses closes with its message
        Ui.answer("order/exchange-detail", 10000, "订单不存在", null);
        RouterUtil.INSTANCE.startMyExchangeDetailActivity(Ui.app(), "e2");
        Activity refused = Ui.next();
        Ui.waitUntil(refused::isFinishing);
        assertEquals("订单不存在", Ui.toast());
    }

    static String guess(String id, String game, int status) {
        // In the expected texts, status 0 is shown as 未开奖.
        return "{guessId:'" + id + "',gameName:'" + game + "',gamePic:'',totalMoney:'100',addTime:'2024-01-01',status:" + status + ",bonus:'奖励 300'}";
    }

    @Test
    public void gameChooserSwitchesGuessRecords() throws Exception {
        Ui.answer("guess/game-list", "[{name:'幸运转盘'},{name:'猜大小'}]");
        Ui.answer("guess/record-list", "[" + guess("g1", "幸运转盘", 0) + "," + guess("g2", "幸运转盘", 1) + "]");
        RouterUtil.INSTANCE.startMyGussActivity(Ui.app());
        Activity guesses = Ui.next();
        Ui.waitForText(guesses, "奖励 300");
        assertTrue(Ui.texts(guesses).contains("幸运转盘\n2024-01-01\n投入：\n100\n未开奖"));
        refresh(guesses).autoLoadMore();
        // Load more receives the same two records again, so the adapter holds 4.
        Ui.waitUntil(() -> Ui.find(guesses.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == 4);
        // With no game chosen yet, the first name from game-list is sent as gameName.
        assertEquals("gameName=幸运转盘&page=2&pageSize=20&bonus=0", body("guess/record-list", 1));

        Ui.answer("guess/record-list", "[" + guess("g5", "猜大小", 0) + "]");
        guesses.findViewById(R.id.rightButtonContainer).performClick(); // 分类
        Ui.idle();
        // The chooser is a popup window rather than a view of the activity; it is the newest root
        // view that WindowManagerGlobal knows.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        View popup = windows.getRootView(names[names.length - 1]);
        // The second entry picks 猜大小, which reloads from page 1 with that gameName.
        Ui.find(popup, RecyclerView.class).getChildAt(1).performClick();
        Ui.waitUntil(() -> Ui.find(guesses.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == 1);
        assertEquals("gameName=猜大小&page=1&pageSize=20&bonus=0", body("guess/record-list", 2));
        assertTrue(Ui.texts(guesses).startsWith("返回\n我的竞猜\n猜大小\n"));

        Ui.answer("guess/detail", "{gamePic:'',gameName:'猜大小',addTime:'2024-01-02',totalMoney:'200',bonus:'300',rank:'3',codeList:['12345','67890']}");
        row(guesses.getWindow().getDecorView(), 0).performClick();
        Activity detail = Ui.next();
        Ui.waitForText(detail, "67890");
        assertTrue(Ui.texts(detail).contains("猜大小\n2024-01-02\n投入：\n200\n奖励：\n300\n排名：\n3\n12345\n67890"));
        assertEquals("guessId=g5&gameName=猜大小", body("guess/detail", 0));
    }

    @Test
    public void noGamesShowsEmpty() {
        // Code 10002 makes the screen show the server's message as its empty state.
        Ui.answer("guess/game-list", 10002, "暂无数据", null);
        RouterUtil.INSTANCE.startMyGussActivity(Ui.app());
        Ui.waitForText(Ui.next(), "暂无数据");
    }

    @Test
    public void deliveryListAppliesRefreshesAndEmpties() {
        Ui.answer("order/delivery-list", "[{goodsId:'o1',name:'充值卡',picture:'',message:'数量：1',hintInfo:'实付 ¥10.00',status:1},"
                + "{goodsId:'o2',name:'月卡',picture:'',message:'数量：2',hintInfo:'',status:0}]");
        RouterUtil.INSTANCE.startGoodsDeliveryActivity(Ui.app());
        Activity delivery = Ui.next();
        Ui.waitForText(delivery, "月卡");
        assertTrue(Ui.texts(delivery).contains("充值卡\n实付 ¥10.00\n数量：1\n申请发货\n月卡"));
        View root = delivery.getWindow().getDecorView();
        assertTrue(Ui.texts(delivery).endsWith(delivery.getString(R.string.goods_delivery_desc) + "\n"));
        // A row with status 0 gets a disabled request button.
        assertFalse(row(root, 1).findViewById(R.id.requestButton).isEnabled());

        row(root, 0).findViewById(R.id.requestButton).performClick();
        Intent apply = shadowOf(Ui.app()).getNextStartedActivity();
        assertTrue(apply.getComponent().getClassName().endsWith("AddressActivity"));
        // ARG_1 carries the goodsId and ARG_3 the name to the address screen.
        assertEquals("o1 充值卡", apply.getStringExtra(RouterUtil.INSTANCE.getARG_1()) + " " + apply.getStringExtra(RouterUtil.INSTANCE.getARG_3()));
        delivery.findViewById(R.id.rightButtonContainer).performClick(); // 发货记录
        assertTrue(shadowOf(Ui.app()).getNextStartedActivity().getComponent().getClassName().endsWith("MyBuyActivity"));

        Ui.answer("order/delivery-list", 10002, "暂无数据", null);
        // autoRefresh returns true when a refresh actually starts.
        assertTrue(refresh(delivery).autoRefresh());
        Ui.waitForText(delivery, "暂无数据");
        Ui.answer("order/delivery-list", "[{goodsId:'o3',name:'周卡',picture:'',message:'',hintInfo:'',status:1}]");
        // Retried until autoRefresh starts, because right after the previous refresh it may return
        // false.
        Ui.waitUntil(refresh(delivery)::autoRefresh);
        Ui.waitForText(delivery, "周卡");
        assertFalse(Ui.texts(delivery).contains("暂无数据"));
    }
}
