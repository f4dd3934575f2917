package com.dream.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.selvivex.aigou.Ui;
import com.selvivex.core.ui.test.TestActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterUtilTest {
    @Rule public Ui ui = new Ui();
    private final RouterUtil r = RouterUtil.INSTANCE;

    /** The screen the last navigation started, and its arg1..arg4. */
    private static String go() {
        Intent intent = shadowOf(Ui.app()).getNextStartedActivity();
        String out = intent.getComponent().getClassName().replace("com.selvivex.core.ui.", "");
        for (int i = 1; i <= 4; i++) {
            if (intent.hasExtra("arg" + i)) out += " " + intent.getStringExtra("arg" + i);
        }
        return out;
    }

    @Test
    public void everyStartOpensItsScreen() {
        Context c = Ui.app();
        Activity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        r.startHomeActivity(c); assertEquals("home.HomeActivity", go());
        r.startSettingActivity(c); assertEquals("setting.SettingActivity", go());
        r.startLoginActivityForResult(a, 1); assertEquals("login.LoginActivity", go());
        r.startLoginChoiceActivityForResult(a, 1); assertEquals("login.LoginChoiceActivity", go());
        r.startBindPhoneActivity(c); assertEquals("binding.BindPhoneActivity", go());
        r.startUserProfileActivity(c); assertEquals("setting.UserProfileActivity", go());
        r.startUpdateNicknameActivityForResult(a, 1); assertEquals("setting.UpdateNicknameActivity", go());
        r.startRegisterActivityForResult(a, 1); assertEquals("register.RegisterActivity", go());
        r.startGoodsDeliveryActivity(c); assertEquals("account.GoodsDeliveryActivity", go());
        r.startWelcomeActivity(c); assertEquals("splash.WelcomeActivity", go());
        r.startAddressActivity(c, "o1", "p.png", "商品", "2"); assertEquals("address.AddressActivity o1 p.png 商品 2", go());
        r.startForgetPwdActivity(c); assertEquals("login.ForgetPwsActivity", go());
        r.startH5Activity(c, "条款", "http://h5/t"); assertEquals("common.H5Activity 条款 http://h5/t", go());
        r.startGoodsDetailActivity(c, "g1"); assertEquals("goods.GoodsDetailActivity g1", go());
        r.startH5GameActivity(c, "http://game"); assertEquals("common.H5GameActivity http://game", go());
        r.startHelpAndAboutActivity(c); assertEquals("setting.HelpAndAboutActivity", go());
        r.startAccountDetailActivity(c); assertEquals("account.AccountDetailActivity", go());
        r.startMyGussActivity(c); assertEquals("account.MyGussActivity", go());
        r.startMyGussDetailActivity(c, "q1", "游戏"); assertEquals("account.MyGussDetailActivity q1 游戏", go());
        r.startMyExchangeActivity(c); assertEquals("account.MyExchangeActivity", go());
        r.startMyExchangeDetailActivity(c, "e1"); assertEquals("account.MyExchangeDetailActivity e1", go());
        r.startMyBuyActivity(c); assertEquals("account.MyBuyActivity", go());
        r.startMyBuyDetailActivity(c, "b1"); assertEquals("account.MyBuyDetailActivity b1", go());
    }
}
