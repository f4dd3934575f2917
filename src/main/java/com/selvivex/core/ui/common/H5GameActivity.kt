/*
 * Runs a web game in a Tencent X5 WebView whose URL arrives in the ARG_1 extra, and exposes an
 * AndroidFuckJSInterface named "android" to the page's JavaScript. The page's login, share, buy
 * and shop requests come back through the AndroidFuckJSCallBack methods and are turned into native
 * screens and popups. Before every load, the login token is written as a cookie for cookie-domain
 * URLs. A successful login started from the page reloads the game so the new cookie is sent. An
 * OrderEnsureEvent from the bus opens the payment confirmation dialog.
 */
package com.selvivex.core.ui.common

import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.base.utils.EventBusManager
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.constants.AppConstants
import com.selvivex.core.dialog.PayEnsureDialog
import com.selvivex.core.entity.share.ShareModuleEntity
import com.selvivex.core.event.OrderEnsureEvent
import com.selvivex.core.ui.goods.pop.GoodsPayPopupWindow
import com.selvivex.core.ui.home.HomeActivity
import com.selvivex.core.ui.widget.CommonShareView
import com.selvivex.core.ui.widget.pop.SharePopupWindow
import com.selvivex.core.utils.http.TokenManager
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView
import org.greenrobot.eventbus.Subscribe

/**
 * H5游戏页，页面经 js 对象 android 调用 AndroidFuckJSInterface
 */
@Route(path = "/core/h5Game")
class H5GameActivity : BaseActivity(R.layout.activity_h5_game), AndroidFuckJSCallBack {
    /**
     * The URL is read once in initData and reused by every loadGame call, including the reload
     * after login.
     */
    private var url = ""
    /**
     * The popup is built on the page's first buy request and reused for later ones.
     */
    private val payPopupWindow by lazy { GoodsPayPopupWindow(this, true) }

    override fun initView() {
    }

    override fun initData() {
        url = intent.getStringExtra(RouterUtil.ARG_1) ?: ""
        // With a missing or empty URL, the screen closes before it registers with the bus or
        // configures the WebView.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("网页链接有误")
            finish()
            return
        }
        // Registration happens only after the URL check passes.
        EventBusManager.mEventBusManager.register(this)
        findViewById<WebView>(R.id.gameWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.gameWebView).settings.domStorageEnabled = true
        // Page scripts reach this bridge as window.android, and the bridge reports back to this
        // activity.
        findViewById<WebView>(R.id.gameWebView).addJavascriptInterface(AndroidFuckJSInterface(this), "android")
        loadGame()
    }

    /**
     * The login cookie goes only to the cookie domain, as in H5Activity.
     */
    private fun loadGame() {
        // The cookie is set before loadUrl so that the first request already carries it, for
        // example "ag-token=<token>;". Hosts outside the cookie domain get no cookie.
        if (TokenManager.isLogin() && H5Activity.isCookieDomainUrl(url)) {
            CookieManager.getInstance().setCookie(url, "ag-token=" + TokenManager.getToken() + ";")
        }
        findViewById<WebView>(R.id.gameWebView).loadUrl(url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the login launched by onLogin, with gameLoginRequestCode, reloads the page. A
        // cancelled login leaves the page as it is.
        if (requestCode == AppConstants.gameLoginRequestCode && resultCode == RESULT_OK) {
            loadGame()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.mEventBusManager.unregister(this)
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. An event with null data
     * is ignored.
     */
    @Subscribe
    fun onEvent(event: OrderEnsureEvent) {
        event.data?.let { PayEnsureDialog(this).showDialog(it) }
    }

    // The bridge calls arrive on the WebView's own thread.
    override fun onLogin() {
        // The login result returns to onActivityResult, which reloads the game.
        runOnUiThread { RouterUtil.startLoginChoiceActivityForResult(this, AppConstants.gameLoginRequestCode) }
    }

    override fun share(obj: String) {
        runOnUiThread {
            // The page sends JSON text. Its module, moduleId and method fields set up the share
            // popup, and every share outcome is shown as a toast.
            val module = JSON.parseObject(obj, ShareModuleEntity::class.java)
            val sharePopupWindow = SharePopupWindow(this, object : CommonShareView.ShareStatusListener {
                override fun shareStatus(isSuccess: Boolean, message: String) {
                    ToastUtils.showShort(message)
                }
            })
            sharePopupWindow.initShareModuleInfo(module.module, module.moduleId, module.method)
            sharePopupWindow.showPop(parentRootView)
        }
    }

    override fun onShowBuyPop() {
        runOnUiThread { payPopupWindow.showPop(parentRootView) }
    }

    override fun onShop() {
        // Sends HomeActivity a page index of mallPage in ARG_1. When that reaches
        // HomeActivity.onNewIntent, it switches to the mall and its bean-exchange tab.
        runOnUiThread { startActivity(Intent(this, HomeActivity::class.java).putExtra(RouterUtil.ARG_1, HomeActivity.mallPage)) }
    }
}
