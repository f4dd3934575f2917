/*
 * Receives WeChat pay results. Each intent the activity gets is passed to the SDK, which calls
 * onResp; only pay responses are acted on. On success the order's pay result is looked up through
 * GoodsPayRepository and an OrderEnsureEvent is posted on the event bus; on failure a
 * LoadingEvent(false) is posted and a "支付失败" toast is shown. The activity finishes right after a
 * pay response and does not wait for the lookup, whose callback runs on its own.
 */
package com.selvivex.aigou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.dream.base.utils.EventBusManager;
import com.selvivex.aigou.R;
import com.selvivex.core.event.LoadingEvent;
import com.selvivex.core.event.OrderEnsureEvent;
import com.selvivex.core.entity.goods.OrderEnsureEntity;
import com.selvivex.core.ui.goods.GoodsPayRepository;
import com.selvivex.core.ui.goods.PayResultListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.jetbrains.annotations.Nullable;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.we_chat_pay_key));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The SDK calls back into this activity's onReq or onResp.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type are ignored and do not finish the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                // Only errCode 0 counts as success; any other code takes the failure path.
                case 0:
                    ensureOrder();
                    break;
                default:
                    EventBusManager.Companion.getMEventBusManager().post(new LoadingEvent(false));
                    ToastUtils.showShort("支付失败");
                    break;
            }
            // Runs on both paths, before the pay result lookup in ensureOrder has answered.
            finish();
        }
    }

    private void ensureOrder() {
        // businessType is not used; result alone decides the outcome, and orderEntity, which may
        // be null, is passed on unchanged in the event.
        GoodsPayRepository.Companion.queryPayResult(new PayResultListener() {
            @Override
            public void onPayResult(int businessType, boolean result, @Nullable OrderEnsureEntity orderEntity) {
                if (result) {
                    EventBusManager.Companion.getMEventBusManager().post(new OrderEnsureEvent(orderEntity));
                } else {
                    // No LoadingEvent(false) is posted here, unlike the failure path in onResp.
                    ToastUtils.showShort("支付失败");
                }
            }
        });

    }
}
