/*
 * Covers the goods detail screen, the payment sheet it opens, and the bean exchange. Goods JSON is
 * built by goods, and open waits until the detail has loaded. The helpers sheet, row, amounts and
 * waitForDialog read the popup and dialogs that Robolectric records. Buying runs order/create,
 * then the Alipay step, then order/pay-result and a dialog. Exchanging runs login for a result,
 * then an address screen, then order/exchange and a dialog.
 */
package com.selvivex.core.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alipay.sdk.app.PayTask;
import com.dream.router.RouterUtil;
import com.selvivex.aigou.Ui;
import com.selvivex.core.R;
import com.selvivex.core.ui.goods.pop.GoodsPayPopupWindow;
import com.selvivex.core.ui.login.LoginChoiceActivity;
import com.selvivex.core.utils.http.TokenManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The goods detail, the payment sheet with Alipay, and the bean exchange. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    @Rule public Ui ui = new Ui();

    /**
     * A hot item with price 19.9, 199 beans given and nothing added, as the sheet amounts below
     * expect.
     */
    public static final String HOT = goods("g1", "每日坚果礼盒", "19.9", 199, 0, "hot");
    static final String BEAN = goods("e1", "不锈钢保温杯", "300", 0, 0, "exchange");

    static String goods(String id, String name, String price, int give, int added, String type) {
        // Only the fields the screens read are filled, and picture is left empty.
        return "{\"goodsId\":\"" + id + "\",\"name\":\"" + name + "\",\"picture\":\"\",\"synopsis\":\"简介\",\"price\":\""
                + price + "\",\"giveMoney\":" + give + ",\"addedMoney\":" + added + ",\"type\":\"" + type + "\"}";
    }

    /** Opens the detail of goods as the goods lists do, and waits for it to show. */
    public static GoodsDetailActivity open(String id, String goods) {
        // The detail answer has to be in place before the screen starts. goodsDetailButton only
        // turns visible once the detail has loaded.
        Ui.answer("goods/detail", goods);
        RouterUtil.INSTANCE.startGoodsDetailActivity(Ui.app(), id);
        GoodsDetailActivity detail = Ui.next();
        Ui.waitUntil(() -> detail.findViewById(R.id.goodsDetailButton).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The payment sheet that is showing. */
    public static View sheet() {
        // The latest popup must be the one showing. A dismissed sheet fails here rather than
        // having its views read.
        PopupWindow pop = shadowOf(Ui.app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /** Waits for a dialog that shows text. */
    public static void waitForDialog(String text) {
        // The dialog is found through its decor view text, so a dialog that is shown but carries
        // other text keeps the wait going.
        Ui.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && Ui.texts(dialog.getWindow().getDecorView(), new StringBuilder()).toString().contains(text);
        });
    }

    private static String amounts(View sheet) {
        // Count, bean text and pay amount, joined by spaces. For HOT with a count of 1 this gives
        // "1 199 19.9".
        return text(sheet, R.id.goodsCount) + " " + text(sheet, R.id.showGiveBean) + " " + text(sheet, R.id.showPayMoney);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The clickable row that shows text. */
    private static View row(View view, String text) {
        // A depth-first search for the first TextView whose text equals the given text exactly.
        // From there it climbs to the nearest ancestor with a click listener. It returns null when
        // no text matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) view = (View) view.getParent();
            return view;
        }
        // The loop condition checks for ViewGroup first, so a view that is not a group ends the
        // search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void opensFromTheHomeGoodsList() {
        Ui.answer("home/index", "[{\"type\":\"hotGoodsList\",\"list\":[" + HOT + "]}]");
        Activity home = Ui.start(Ui.app().getPackageManager().getLaunchIntentForPackage(Ui.app().getPackageName())).get();
        shadowOf(Ui.app()).getNextStartedActivity(); // the first-start guide, not looked at here
        Ui.waitForText(home, "每日坚果礼盒");
        Ui.answer("goods/detail", HOT);
        // The row found is the clickable item around the name. Its click must ask goods/detail
        // with goodsId=g1.
        row(home.getWindow().getDecorView(), "每日坚果礼盒").performClick();
        GoodsDetailActivity detail = Ui.next();
        Ui.waitForText(detail, "¥19.9");
        assertTrue(Ui.texts(detail).contains("立即购买"));
        assertEquals("goodsId=g1", Ui.requests("goods/detail").get(0).getBody().readUtf8());
    }

    @Test
    public void paySheetPaysThroughAlipay() {
        TokenManager.INSTANCE.setToken("t");
        GoodsDetailActivity detail = open("g1", HOT);
        Ui.click(detail, "立即购买");
        View sheet = sheet();
        // The sheet starts at a count of 1 with HOT's own give and price.
        assertEquals("1 199 19.9", amounts(sheet));

        Ui.answer("order/create", "{\"orderId\":\"o1\",\"payInfo\":\"alipay-order\"}");
        // When the payment is not paid, the toast says it was cancelled and the sheet closes.
        // Neither pay-result nor pay-notify is asked.
        sheet.findViewById(R.id.goodsBuyButton).performClick();
        Ui.waitUntil(() -> "支付已取消".equals(Ui.toast()));
        assertFalse(shadowOf(Ui.app()).getLatestPopupWindow().isShowing());
        assertEquals("goodsId=g1&count=1&payWay=alipay", Ui.requests("order/create").get(0).getBody().readUtf8());
        assertTrue(Ui.requests("order/pay-result").isEmpty());
        assertTrue(Ui.requests("order/pay-notify").isEmpty());

        // Paid at Alipay: the server is asked, and its answer is confirmed in the dialog.
        PayTask.setPaid(true);
        try {
            Ui.answer("order/pay-result", "{\"success\":1,\"orderId\":\"o1\",\"buyTip\":\"购买成功\",\"beanTip\":\"获得199金豆\"}");
            Ui.click(detail, "立即购买");
            sheet().findViewById(R.id.goodsBuyButton).performClick();
            waitForDialog("获得199金豆");
            assertEquals("orderId=o1", Ui.requests("order/pay-result").get(0).getBody().readUtf8());
        } finally {
            PayTask.setPaid(false);
        }
    }

    @Test
    public void paySheetAmounts() {
        // The hot list has 苹果 first (price 6, 60 beans) and then HOT with addedMoney 20. The sheet
        // opened without goods picks the first entry.
        Ui.answer("goods/hot-list", "[" + goods("g2", "苹果", "6", 60, 0, "hot") + "," + HOT.replace("\"addedMoney\":0", "\"addedMoney\":20") + "]");
        GoodsDetailActivity detail = open("g1", HOT);
        new GoodsPayPopupWindow(detail, false).showPop(detail.getWindow().getDecorView());
        Ui.waitUntil(() -> shadowOf(Ui.app()).getLatestPopupWindow() != null);
        View sheet = sheet();
        // Price is shown as a decimal, so 6 appears as 6.0. Two of them give "2 120 12.0".
        assertEquals("1 60 6.0", amounts(sheet));
        sheet.findViewById(R.id.increaseCount).performClick();
        assertEquals("2 120 12.0", amounts(sheet));
        // Seven decreases from 2 stop at 1, because the count never goes below 1.
        for (int i = 0; i < 7; i++) sheet.findViewById(R.id.decreaseCount).performClick();
        assertEquals("1 60 6.0", amounts(sheet));

        Ui.idle();
        // Choosing HOT and raising the count to 2 gives 199 × 2 = 398 beans plus 20 × 2 = 40
        // added, and a pay amount of 19.9 × 2 = 39.8.
        row(sheet, "每日坚果礼盒").performClick();
        sheet.findViewById(R.id.increaseCount).performClick();
        assertEquals("2 398 + 40 39.8", amounts(sheet));
    }

    @Test
    public void beanExchangeAfterLoginWithAnAddress() {
        // Without a token, the exchange button opens the login choice instead of exchanging.
        TokenManager.INSTANCE.clear();
        GoodsDetailActivity detail = open("e1", BEAN);
        assertTrue(Ui.texts(detail).contains("所需金豆：300"));
        Ui.click(detail, "立即兑换");
        Intent login = shadowOf(Ui.app()).getNextStartedActivity();
        assertEquals(LoginChoiceActivity.class.getName(), login.getComponent().getClassName());

        TokenManager.INSTANCE.setToken("t");
        // A RESULT_OK login with a token now set makes the detail open the address screen next.
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        Intent addressIntent = shadowOf(Ui.app()).getNextStartedActivity();
        Ui.answer("user/pre-address", "{\"addressId\":\"a9\",\"username\":\"张三\",\"phone\":\"13800000000\","
                + "\"province\":\"广东省\",\"city\":\"深圳市\",\"area\":\"南山区\",\"address\":\"科技园1号\"}");
        Ui.answer("user/add-address", "{\"addressId\":\"a9\"}");
        Activity address = Ui.start(addressIntent).get();
        Ui.waitForText(address, "张三");
        Ui.click(address, "确定");
        Ui.waitUntil(address::isFinishing);

        Ui.answer("order/exchange", "{\"success\":1,\"orderId\":\"x1\",\"buyTip\":\"兑换成功\",\"beanTip\":\"消耗300金豆\"}");
        // The address screen's own result is handed back, and this sends order/exchange with the
        // goods id and the chosen address id.
        shadowOf(detail).receiveResult(addressIntent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        waitForDialog("消耗300金豆");
        assertEquals("goodsId=e1&addressId=a9", Ui.requests("order/exchange").get(0).getBody().readUtf8());
    }
}
