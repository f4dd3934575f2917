/*
 * Opens the game web page and calls each method of the JavaScript bridge named "android" as the
 * page would, from a thread other than the main one. It checks what each call opens or shows: the
 * mall tab, login for a result with a page reload on success, the payment sheet, and the share
 * sheet with its login gate. It also checks that an order event shows a dialog. js and popup are
 * the shared helpers, and the share and payment steps read the latest popup window, so their order
 * matters.
 */
package com.selvivex.core.ui.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import com.dream.base.utils.EventBusManager;
import com.dream.router.RouterUtil;
import com.selvivex.aigou.Ui;
import com.selvivex.core.constants.AppConstants;
import com.selvivex.core.entity.goods.OrderEnsureEntity;
import com.selvivex.core.event.OrderEnsureEvent;
import com.selvivex.core.ui.goods.pop.GoodsPayPopupWindow;
import com.selvivex.core.ui.home.HomeActivity;
import com.selvivex.core.ui.home.HomeTest;
import com.selvivex.core.ui.widget.BasePopupWindow;
import com.selvivex.core.ui.widget.pop.SharePopupWindow;
import com.selvivex.core.utils.http.TokenManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class H5GameTest {
    @Rule public Ui ui = new Ui();

    static final String URL = "http://127.0.0.1/page/game?id=g1";

    /** The page calls the bridge on the WebView's own thread. */
    static void js(Runnable call) throws InterruptedException {
        // The call runs on its own thread and is joined before Ui.idle, so the bridge method has
        // returned before anything is asserted.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        Ui.idle();
    }

    static PopupWindow popup() {
        // Robolectric keeps the latest popup the app has shown. Before any popup has shown this
        // may be null, which the instanceof checks in the waits allow for.
        return shadowOf(Ui.app()).getLatestPopupWindow();
    }

    @Test
    public void bridgeCallsDoWhatTheySay() throws Exception {
        // Without a token, login and the share target both have to go through the login screen.
        TokenManager.INSTANCE.clear();
        RouterUtil.INSTANCE.startH5GameActivity(Ui.app(), URL);
        ActivityController<H5GameActivity> controller = Ui.start(shadowOf(Ui.app()).getNextStartedActivity());
        H5GameActivity game = controller.get();
        WebView web = Ui.find(game.getWindow().getDecorView(), WebView.class);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        AndroidFuckJSInterface bridge = (AndroidFuckJSInterface) shadowOf(web).getJavascriptInterface("android");

        js(bridge::integralMall);
        assertEquals(HomeActivity.mallPage, HomeTest.opened("HomeActivity").getIntExtra("arg1", -1));

        js(bridge::login);
        IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(AppConstants.INSTANCE.getGameLoginRequestCode(), login.requestCode);
        // A blank page is loaded first so that a reload can be seen. A cancelled login leaves the
        // blank page, and a RESULT_OK loads URL again.
        web.loadUrl("about:blank");
        shadowOf(game).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        shadowOf(game).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // Clears the started activities so that the later opened checks see only the login screen
        // that sharing opens.
        shadowOf(Ui.app()).clearNextStartedActivities();

        Ui.answer("goods/hot-list", "[{'goodsId':'h1','name':'金豆礼包','price':'6','giveMoney':60,'type':'hot'}]");
        js(bridge::integralRecharge);
        Ui.waitUntil(() -> popup() instanceof GoodsPayPopupWindow && popup().isShowing());
        assertTrue(Ui.texts(popup().getContentView(), new StringBuilder()).toString().contains("金豆礼包"));
        popup().dismiss();

        // The count of popups showing is read first, so that the share sheet can be shown to add
        // exactly one and then take it away again.
        int shown = BasePopupWindow.Companion.isPopShowingCount();
        js(() -> bridge.share("{'module':'game','moduleId':'g1','method':'h5'}"));
        PopupWindow share = popup();
        assertTrue(share instanceof SharePopupWindow && share.isShowing());
        assertEquals(shown + 1, BasePopupWindow.Companion.isPopShowingCount());
        // With no token, tapping the share target opens the login choice and leaves the sheet
        // showing.
        HomeTest.tap(share.getContentView(), "微信");
        HomeTest.opened("LoginChoiceActivity");
        assertTrue(share.isShowing());
        TokenManager.INSTANCE.setToken("t");
        Ui.answer("share/info", "{'shareType':'1','url':'http://127.0.0.1/s','subject':'猜大小','text':'来玩','image':''}");
        // With a token, share/info is asked with the game module and its id. The sheet closes and
        // the popup count drops back. The toast that follows comes from the share app not being
        // installed, and no share/alert request is made.
        HomeTest.tap(share.getContentView(), "微信");
        assertFalse(share.isShowing());
        assertEquals(shown, BasePopupWindow.Companion.isPopShowingCount());
        Ui.waitUntil(() -> Ui.toasted("未安装微信"));
        assertEquals("shareType=game&shareId=g1", Ui.requests("share/info").get(0).getBody().readUtf8());
        assertTrue(Ui.requests("share/alert").isEmpty());

        OrderEnsureEntity paid = new OrderEnsureEntity();
        paid.setBuyTip("购买成功");
        // An OrderEnsureEvent posted on the event bus has to show a dialog with its buy tip.
        EventBusManager.Companion.getMEventBusManager().post(new OrderEnsureEvent(paid));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Ui.texts(dialog.getWindow().getDecorView(), new StringBuilder()).toString().contains("购买成功"));

        controller.destroy();
        // Once the activity is destroyed, a new share sheet never shows.
        SharePopupWindow late = new SharePopupWindow(game, (ok, message) -> { });
        late.showPop(web);
        assertFalse(late.isShowing());
    }

    @Test
    public void noUrlClosesTheGame() {
        // Started with no URL extra, the game screen closes itself after the toast.
        Activity game = Ui.start(new Intent(Ui.app(), H5GameActivity.class)).get();
        assertTrue(Ui.toasted("网页链接有误"));
        assertTrue(game.isFinishing());
    }
}
