/*
 * Sets up the app process at startup. It reads a test-mode flag and an optional test URL from the
 * "spUtils" preferences, then sets global settings such as the log switch, base URL, user-agent
 * prefix and navigation bar color. Only in the main process does it initialize routing, utilities,
 * crash reporting, HTTP, WeChat and Umeng. HTTP setup finishes asynchronously, and the request
 * helper and startup tasks wait for its listener.
 */
package com.selvivex.aigou

import android.content.Context
import android.support.multidex.MultiDex
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.dream.base.BaseActivity
import com.dream.base.http.HttpConfig
import com.dream.base.http.HttpRequestHelper
import com.dream.base.utils.ProcessUtil
import com.selvivex.core.MainApplication
import com.selvivex.core.constants.AppConstants
import com.selvivex.core.init.FirstLunchTask
import com.selvivex.core.init.InitTask
import com.selvivex.core.utils.http.MainHttpManager
import com.selvivex.core.utils.http.HttpConstant
import com.selvivex.core.utils.http.HttpInitializer
import com.selvivex.core.utils.http.InitFinishListener
import com.selvivex.core.utils.http.UrlManager
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

class AiGouApplication : MainApplication() {

    companion object {
        /**
         * Stays false until the HTTP initializer calls back, so it shows whether the HTTP setup
         * has completed.
         */
        var isHttpInitFinish = false
    }

    override fun onCreate() {
        super.onCreate()
        val sp = getSharedPreferences("spUtils", Context.MODE_PRIVATE)
        // A missing key reads as false, so installs without the test-mode entry skip the test URL
        // and debug logging.
        AppConstants.isShowLog = sp.getBoolean(AppConstants.testModeKey, false)
        if (AppConstants.isShowLog) {
            val testUrl = sp.getString(AppConstants.testModelUrl, "")
            // An empty or missing test URL leaves UrlManager.mTestUrl as it was; it is stored
            // before UrlManager.baseUrl is read below.
            if (!TextUtils.isEmpty(testUrl))
                UrlManager.mTestUrl = testUrl
        }
        MainApplication.instance = this
        BaseActivity.navigationBarColor = resources.getColor(R.color.colorPrimary)
        HttpConfig.baseUrl = UrlManager.baseUrl
        HttpConstant.BASE_UA = "com.selvivex.aigou/"
        // Other processes of the app skip library, HTTP and SDK setup and run only the global
        // assignments above.
        if (ProcessUtil.isMainProcess(this, BuildConfig.APPLICATION_ID)) {
            initLibs()
            initHttp()
            PlatformConfig.setWeixin(getString(R.string.we_chat_pay_key), getString(R.string.We_chat_secret))
            UMConfigure.setLogEnabled(AppConstants.isShowLog)
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, getString(R.string.um_push_key))
        }
    }

    private fun initLibs(){
        // ARouter's log and debug switches are turned on before ARouter.init runs.
        if (AppConstants.isShowLog) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)
        Utils.init(this)
        CrashReport.initCrashReport(this)
    }

    private fun initHttp() {
        HttpInitializer.init(this, object : InitFinishListener {
            override fun onFinish() {
                // The flag is set before the request helper is built, and initTask runs only from
                // this callback, so startup tasks never start before HTTP setup reports it is
                // finished.
                isHttpInitFinish = true

                HttpRequestHelper.initManager(MainHttpManager(UrlManager.baseUrl), UrlManager.baseUrl)
                initTask()
            }
        })
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex is installed here because attachBaseContext runs before onCreate and before any
        // library class is loaded.
        MultiDex.install(this)
    }

    private fun initTask() {
        FirstLunchTask.start()
        InitTask.start()
    }
}
