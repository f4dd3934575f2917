package com.selvivex.core.ui.common

import android.webkit.JavascriptInterface

/**
 * webview js桥接类
 */
class AndroidFuckJSInterface(callback: AndroidFuckJSCallBack) {

    /**
     * WebView calls every bridge method on its own background thread, so UI work in the callback
     * must switch to the main thread.
     */
    private val callbackListener = callback

    /**webview 调用积分充值   android 回调*/
    @JavascriptInterface
    fun integralRecharge(){
        callbackListener.onShowBuyPop()
    }

    /**webview 调用积分商城  android 回调*/
    @JavascriptInterface
    fun integralMall(){
        callbackListener.onShop()
    }

    /**webview 调用登录  android 回调*/
    @JavascriptInterface
    fun login(){
        callbackListener.onLogin()
    }

    /**webview 调用分享  android 回调*/
    @JavascriptInterface
    fun share(obj:String){
        callbackListener.share(obj)
    }
}
