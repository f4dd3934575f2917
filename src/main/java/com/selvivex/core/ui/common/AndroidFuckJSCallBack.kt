package com.selvivex.core.ui.common

/**
 * WebView js调用android回调
 */
interface AndroidFuckJSCallBack {
    /**调用登录*/
    fun onLogin()

    /**
     * 调用分享
     * @param obj 分享数据
     */
    fun share(obj:String)

    /**
     * 调用积分充值
     */
    fun onShowBuyPop()

    /**
     * 调用积分商城
     */
    fun onShop()
}
