/*
 * Drives a goods purchase through the payment sheet with WeChat selected, then feeds WeChat-style
 * pay answers into the two callback screens and checks how the app confirms or rejects the order
 * with the server. The payResp helper builds the intent a callback screen receives. The single
 * purchase test shares one order, o2, and a growing list of recorded pay-result requests across
 * its steps, so those steps must run in the order written.
 */
package com.selvivex.aigou.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.selvivex.aigou.Ui;
import com.selvivex.core.R;
import com.selvivex.core.ui.goods.GoodsDetailActivity;
import com.selvivex.core.ui.goods.GoodsDetailTest;
import com.selvivex.core.utils.http.TokenManager;
import com.tencent.mm.opensdk.modelpay.PayResp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat Pay from the payment sheet, and WeChat's answers to the two callback screens. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {
    @Rule public Ui ui = new Ui();

    /** The intent by which WeChat hands a PayResp with errCode to a callback screen. */
    private static Intent payResp(Class<? extends Activity> screen, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // toBundle writes the errCode into the extras, so the callback screen reads it back from
        // the intent the way it would from WeChat.
        resp.toBundle(extras);
        // The same sdk and pkg values go both into their own extras and into the checksum extra's
        // call, so the two must stay in step.
        int sdk = 0x27000D41;
        String pkg = "com.tencent.mm";
        return new Intent(Ui.app(), screen).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_content", (String) null)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdk, pkg));
    }

    @Test
    public void payThenWeChatAnswers() {
        TokenManager.INSTANCE.setToken("t");
        GoodsDetailActivity detail = GoodsDetailTest.open("g1", GoodsDetailTest.HOT);
        Ui.click(detail, "立即购买");
        View sheet = GoodsDetailTest.sheet();
        sheet.findViewById(R.id.weChatContainer).performClick();
        Ui.answer("order/create", "{\"orderId\":\"o2\",\"appId\":\"wx1\",\"prepayId\":\"p2\"}");
        sheet.findViewById(R.id.goodsBuyButton).performClick();
        // With no WeChat app present, the order is still created and only the launch of payment
        // fails with this toast; the later steps use the created order o2.
        Ui.waitUntil(() -> "无法打开微信支付".equals(Ui.toast()));
        assertEquals("goodsId=g1&count=1&payWay=wechat", Ui.requests("order/create").get(0).getBody().readUtf8());

        // Paid: the server confirms the order, and the detail shows the confirmation.
        Ui.answer("order/pay-result", "{\"success\":1,\"orderId\":\"o2\",\"buyTip\":\"购买成功\",\"beanTip\":\"获得199金豆\"}");
        // errCode 0 is WeChat's paid answer; the entry screen finishes at once and asks
        // order/pay-result about o2.
        assertTrue(Ui.start(payResp(WXPayEntryActivity.class, 0)).get().isFinishing());
        GoodsDetailTest.waitForDialog("购买成功");
        assertEquals("orderId=o2", Ui.requests("order/pay-result").get(0).getBody().readUtf8());
        // Kept so the cancel step can prove that no newer dialog was shown.
        Dialog confirmed = ShadowDialog.getLatestDialog();

        // WeChat says paid, the server does not.
        Ui.answer("order/pay-result", "{\"success\":0,\"orderId\":\"o2\"}");
        Ui.start(payResp(WXPayEntryActivity.class, 0));
        // The server's success 0 outweighs WeChat's errCode 0 and gives the failure toast; that
        // makes the second pay-result request.
        Ui.waitUntil(() -> "支付失败".equals(Ui.toast()));
        assertEquals(2, Ui.requests("order/pay-result").size());

        // Cancelled in WeChat: no question to the server.
        ShadowToast.reset();
        Ui.start(payResp(WXPayEntryActivity.class, -2));
        assertEquals("支付失败", Ui.toast());
        // Still two requests: errCode -2 fails locally without asking the server.
        assertEquals(2, Ui.requests("order/pay-result").size());
        assertSame(confirmed, ShadowDialog.getLatestDialog());
    }

    @Test
    public void entryClosesOnAnAnswer() {
        assertTrue(Ui.start(payResp(WXEntryActivity.class, 0)).get().isFinishing());
    }
}
