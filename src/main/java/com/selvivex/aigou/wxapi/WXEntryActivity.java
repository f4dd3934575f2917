/*
 * Receives callbacks from the WeChat SDK for this app. Each incoming intent, at creation or later,
 * is passed to the SDK's IWXAPI instance, which calls onReq or onResp here; the Umeng base class
 * also handles both, and the activity closes once a response has been handled.
 */
package com.selvivex.aigou.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.selvivex.aigou.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调类
 */
public class WXEntryActivity extends WXCallbackActivity {

    private String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from the we_chat_pay_key string resource; handleIntent then
        // dispatches the launching intent to onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.we_chat_pay_key));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newest intent instead of the one the activity was created
        // with.
        setIntent(intent);
        //处理返回结果
        api.handleIntent(intent, this);
    }

    /**
     * 微信发送的请求回调
     */
    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        // Closes the activity after the base class has handled the response.
        finish();
    }

    /**
     * 微信请求的回调
     */
    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
        LogUtils.i(TAG,"onReq");
    }


}
