/*
 * Fills in the address screen opened through RouterUtil and checks the validation toasts in order,
 * the area picker, the saved form and the screen's result. When the screen is opened with an
 * order, saving sends add-address and then apply-delivery. The helpers set an EditText, tap save
 * and return its toast, and collect every view of a type depth first.
 */
package com.selvivex.core.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import com.dream.base.http.HttpRequestHelper;
import com.dream.router.RouterUtil;
import com.selvivex.aigou.Ui;
import com.selvivex.core.R;
import com.selvivex.core.utils.http.TokenManager;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The address form: its checks, the area picker over assets/area_list.json, saving, and the delivery application. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
    @Rule public Ui ui = new Ui();

    @Before
    public void logIn() {
        TokenManager.INSTANCE.setToken("t");
        HttpRequestHelper.Companion.setCurrentTokenValid(true);
    }

    static String body(String path) throws Exception {
        return URLDecoder.decode(Ui.requests(path).get(0).getBody().readUtf8(), "UTF-8");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String saveMessage(Activity activity) {
        activity.findViewById(R.id.saveButton).performClick();
        return Ui.toast();
    }

    static <V extends View> List<V> all(View view, Class<V> type, List<V> out) {
        // A matching view is taken as it is and its children are not searched.
        if (type.isInstance(view)) out.add(type.cast(view));
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    @Test
    public void addressIsCheckedPickedAndSaved() throws Exception {
        // Code 10002 means there is no saved address yet, so the form starts empty.
        Ui.answer("user/pre-address", 10002, "暂无收货地址", null);
        RouterUtil.INSTANCE.startAddressActivity(Ui.app());
        Activity address = Ui.next();
        Ui.waitUntil(() -> Ui.requests("user/pre-address").size() == 1);
        // Save checks the name, then the phone, then the area, and toasts the first one that
        // fails.
        assertEquals("请输入收货人姓名", saveMessage(address));
        type(address, R.id.userName, "李四");
        // 23900001111 is refused as a phone number here, while 13900001111 below passes.
        type(address, R.id.userPhone, "23900001111");
        assertEquals("请输入正确的联系方式", saveMessage(address));
        type(address, R.id.userPhone, "13900001111");
        assertEquals("请选择收货地址", saveMessage(address));

        // the picker opens once the area data has loaded; Guangdong, Shenzhen, Nanshan
        Ui.waitUntil(() -> {
            address.findViewById(R.id.areaChoice).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && Ui.texts(dialog.getWindow().getDecorView(), new StringBuilder()).indexOf("城市选择") >= 0;
        });
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<ListView> columns = all(picker, ListView.class, new ArrayList<>());
        // Positions 2, 1 and 1 of the three columns select the province, city and district that
        // the address text must show below.
        columns.get(0).performItemClick(null, 2, 2);
        columns.get(1).performItemClick(null, 1, 1);
        columns.get(2).performItemClick(null, 1, 1);
        Ui.idle();
        all(picker, Button.class, new ArrayList<>()).get(1).performClick(); // 确定
        Ui.idle();
        Ui.waitForText(address, "广东省深圳市南山区");

        type(address, R.id.userAddress, "科技园1号");
        Ui.answer("user/add-address", "{addressId:'a9'}");
        address.findViewById(R.id.saveButton).performClick();
        Ui.waitUntil(address::isFinishing);
        // A new address is sent with an empty addressId.
        assertEquals("name=李四&phone=13900001111&province=广东省&city=深圳市&area=南山区&address=科技园1号&addressId=",
                body("user/add-address"));
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        // The result returns the addressId the server gave, in ARG_1.
        assertEquals("a9", shadowOf(address).getResultIntent().getStringExtra(RouterUtil.INSTANCE.getARG_1()));
    }

    @Test
    public void savedAddressIsReadBackAndSentWithDelivery() throws Exception {
        Ui.answer("user/pre-address", "{addressId:'a1',username:'张三',phone:'13800000000',province:'北京市',city:'北京市',area:'东城区',address:'某路1号'}");
        // Opening with an order id and goods texts turns the save into a delivery application.
        RouterUtil.INSTANCE.startAddressActivity(Ui.app(), "o1", "", "充值卡", "数量：1");
        Activity address = Ui.next();
        Ui.waitForText(address, "北京市北京市东城区");
        assertTrue(Ui.texts(address).contains("申请发货\n充值卡\n数量：1\n张三\n13800000000\n所在地区\n北京市北京市东城区\n某路1号"));

        type(address, R.id.userMark, "请尽快");
        Ui.answer("user/add-address", "{addressId:'a1'}");
        // refused: the toast shows, the loading closes and the form stays for another try
        Ui.answer("order/apply-delivery", 10000, "该订单已申请发货", null);
        address.findViewById(R.id.saveButton).performClick();
        Ui.waitUntil(() -> Ui.toasted("该订单已申请发货"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(address.isFinishing());

        // An answer with no data counts as success: the screen toasts 申请成功 and finishes.
        Ui.answer("order/apply-delivery", null);
        address.findViewById(R.id.saveButton).performClick();
        Ui.waitUntil(address::isFinishing);
        assertEquals("申请成功", Ui.toast());
        // The saved address keeps its id a1, which the delivery form then sends along with the
        // note.
        assertTrue(body("user/add-address").endsWith("&addressId=a1"));
        assertEquals("orderId=o1&addressId=a1&name=张三&phone=13800000000&province=北京市&city=北京市&area=东城区&address=某路1号&mark=请尽快",
                body("order/apply-delivery"));
    }
}
