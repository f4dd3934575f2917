/*
 * Calls every start method of RouterUtil and checks, through the intent the app recorded, which
 * screen it targets and which string arguments it passes. Methods ending in ForResult get an
 * activity built from TestActivity, the others the application context; each go() consumes the
 * intent it reads, so every check sees only the navigation just made.
 */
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
    private final RouterUtil router = RouterUtil.INSTANCE;

    /** The screen the last navigation started, and its arg1..arg4. */
    private static String go() {
        // getNextStartedActivity removes the intent it returns, so a start that sent nothing
        // leaves null here and the check fails at getComponent.
        Intent intent = shadowOf(Ui.app()).getNextStartedActivity();
        // Dropping the common package prefix leaves a short form such as "home.HomeActivity".
        String out = intent.getComponent().getClassName().replace("com.selvivex.core.ui.", "");
        // Extras arg1 to arg4 are appended in order when present, so the address screen reads
        // "address.AddressActivity o1 p.png 商品 2".
        for (int i = 1; i <= 4; i++) {
            if (intent.hasExtra("arg" + i)) out += " " + intent.getStringExtra("arg" + i);
        }
        return out;
    }

    @Test
    public void everyStartOpensItsScreen() {
        Context context = Ui.app();
        // ForResult starts need an Activity, which Robolectric builds and sets up here.
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        router.startHomeActivity(context); assertEquals("home.HomeActivity", go());
        router.startSettingActivity(context); assertEquals("setting.SettingActivity", go());
        router.startLoginActivityForResult(activity, 1); assertEquals("login.LoginActivity", go());
        router.startLoginChoiceActivityForResult(activity, 1); assertEquals("login.LoginChoiceActivity", go());
        router.startBindPhoneActivity(context); assertEquals("binding.BindPhoneActivity", go());
        router.startUserProfileActivity(context); assertEquals("setting.UserProfileActivity", go());
        router.startUpdateNicknameActivityForResult(activity, 1); assertEquals("setting.UpdateNicknameActivity", go());
        router.startRegisterActivityForResult(activity, 1); assertEquals("register.RegisterActivity", go());
        router.startGoodsDeliveryActivity(context); assertEquals("account.GoodsDeliveryActivity", go());
        router.startWelcomeActivity(context); assertEquals("splash.WelcomeActivity", go());
        router.startAddressActivity(context, "o1", "p.png", "商品", "2"); assertEquals("address.AddressActivity o1 p.png 商品 2", go());
        router.startForgetPwdActivity(context); assertEquals("login.ForgetPwsActivity", go());
        // Two extras are appended here: the title first, then the URL.
        router.startH5Activity(context, "条款", "http://h5/t"); assertEquals("common.H5Activity 条款 http://h5/t", go());
        router.startGoodsDetailActivity(context, "g1"); assertEquals("goods.GoodsDetailActivity g1", go());
        router.startH5GameActivity(context, "http://game"); assertEquals("common.H5GameActivity http://game", go());
        router.startHelpAndAboutActivity(context); assertEquals("setting.HelpAndAboutActivity", go());
        router.startAccountDetailActivity(context); assertEquals("account.AccountDetailActivity", go());
        router.startMyGussActivity(context); assertEquals("account.MyGussActivity", go());
        router.startMyGussDetailActivity(context, "q1", "游戏"); assertEquals("account.MyGussDetailActivity q1 游戏", go());
        router.startMyExchangeActivity(context); assertEquals("account.MyExchangeActivity", go());
        router.startMyExchangeDetailActivity(context, "e1"); assertEquals("account.MyExchangeDetailActivity e1", go());
        router.startMyBuyActivity(context); assertEquals("account.MyBuyActivity", go());
        router.startMyBuyDetailActivity(context, "b1"); assertEquals("account.MyBuyDetailActivity b1", go());
    }
}
