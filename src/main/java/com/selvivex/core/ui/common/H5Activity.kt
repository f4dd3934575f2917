/*
 * Opens a web page in the Tencent X5 WebView. The router passes a title and a URL as extras. An
 * empty URL closes the activity with a toast; otherwise a title bar with a back button is shown,
 * and the WebView is configured and loaded. Configuration enables JavaScript, DOM storage, the
 * database and an 8 MB app cache, and clears the stored cookies and the cache. The current token
 * is set as an ag-token cookie only when the URL's host falls inside the cookie domain from
 * InitTask's init info. A chrome client copies load progress into the progress bar.
 */
package com.selvivex.core.ui.common

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.init.InitTask
import com.selvivex.core.utils.http.TokenManager
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import kotlinx.android.synthetic.main.activity_h5.*

/**
 * 通用H5页
 */
@Route(path = "/core/h5")
class H5Activity : BaseActivity(R.layout.activity_h5) {
    var pageTitle = ""
    var url = ""

    override fun initView() {

    }

    override fun initData() {
        // Missing extras become empty strings, so the check below covers both an absent URL and an
        // empty one.
        pageTitle = intent.getStringExtra(RouterUtil.ARG_1) ?: ""
        url = intent.getStringExtra(RouterUtil.ARG_2) ?: ""
        if(TextUtils.isEmpty(url)) {
            ToastUtils.showShort("网页链接有误")
            // The return is needed because finish() does not end this method; without it the
            // WebView would be set up and would load an empty URL.
            finish()
            return
        }
        showTitleButtons(resources.getString(R.string.common_back),pageTitle, object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        initWebView()
    }

    /**
     * 初始化webview参数
     */
    private fun initWebView(){
        val webSettings = findViewById<WebView>(R.id.x5WebView).settings
        webSettings.setBuiltInZoomControls(false)
        webSettings.savePassword = false
        //设置支持javascript
        webSettings.javaScriptEnabled = true
        //设置字体大小
        webSettings.setTextSize(WebSettings.TextSize.NORMAL)
        webSettings.domStorageEnabled = true
        //设置缓存
        webSettings.setAppCacheMaxSize(1024*1024*8)
        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCachePath(application.cacheDir.absolutePath)
        webSettings.databaseEnabled = true
        webSettings.blockNetworkImage = false //是否阻塞加载网络图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //https页面不加载http混合内容
            webSettings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        //Android webview设置cookies同步到WEB页面
        val cookieManager = CookieManager.getInstance()
        // Clears every stored cookie before the token cookie is set below, so the page starts
        // without cookies left from earlier visits.
        cookieManager.removeAllCookie()
        //设置cookie可用
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookie()
        // The token goes only to hosts inside the configured cookie domain; other pages load
        // without it.
        if (isCookieDomainUrl(url)) {
            val cookieValue = "ag-token=" + TokenManager.getToken() + ";"
            cookieManager.setCookie(url, cookieValue)
        }
        // clearCache(true) also drops cached disk files, so each open fetches the page fresh even
        // though the app cache is enabled above.
        findViewById<WebView>(R.id.x5WebView).clearCache(true)
        findViewById<WebView>(R.id.x5WebView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar hides; any lower value shows it again, e.g. when a new page
                // starts loading.
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    webProgressbar.visibility =  View.GONE
                } else {
                    //更新进度
                    webProgressbar.visibility =  View.VISIBLE
                }
                //设置进度值
                webProgressbar.progress = newProgress
            }
        }
        //加载URl
        findViewById<WebView>(R.id.x5WebView).loadUrl(url)
    }

    companion object {
        /**
         * 链接是否属于cookie域
         */
        fun isCookieDomainUrl(link: String): Boolean {
            // If there is no init info or no cookieDomain, no link qualifies.
            var domain = InitTask.getInitInfo()?.cookieDomain?.toString()?.trim() ?: return false
            // A domain given as a full URL is reduced to its host.
            if (domain.contains("://")) {
                domain = Uri.parse(domain).host ?: return false
            }
            // Leading dots are dropped, e.g. '.a.b' becomes 'a.b'; a domain made only of dots
            // becomes empty and is rejected.
            domain = domain.trimStart('.')
            if (domain.isEmpty()) return false
            val uri = Uri.parse(link)
            val scheme = uri.scheme ?: return false
            // Only http and https links can qualify, compared without regard to case.
            if (!scheme.equals("http", true) && !scheme.equals("https", true)) return false
            val host = uri.host ?: return false
            // Matches the exact host or a subdomain: with domain 'a.b', host 'm.a.b' passes but
            // 'xa.b' fails, because the suffix must begin with a dot.
            return host.equals(domain, true) || host.endsWith(".$domain", true)
        }
    }
}
