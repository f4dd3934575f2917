/*
 * Checks a persisted flag in the cache preferences to decide whether the app is starting for the
 * first time. On a first start, it sends the platform, SDK level, version name, model and channel
 * to the first-launch API. When that succeeds, the returned device id goes to DeviceManager and
 * the flag is cleared, so later starts skip the request. When it fails, only a toast is shown and
 * the flag stays true, so the request runs again on the next start.
 */
package com.selvivex.core.init

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.selvivex.core.MainApplication
import com.selvivex.core.constants.AppConstants
import com.selvivex.core.entity.init.FirstLunchInfo
import com.selvivex.core.utils.http.api.AppApi
import com.selvivex.core.utils.ChannelUtil
import com.selvivex.core.utils.DeviceManager

object FirstLunchTask {

    /**
     * Set by start and reused by saveLunchInfo, so start must run before any callback can reach
     * saveLunchInfo.
     */
    private var spUtils: SPUtils? = null

    private const val TAG = "FirstLunchTask"

    /**
     * 是否是用户第一次启动（安装）app
     */
    var isUserFirstLunch = false

    /**
     * 启动任务
     */
    fun start() {
        try {
            spUtils = SPUtils.getInstance(AppConstants.CACHE)
        } catch (e: Exception) {
            e.printStackTrace()
            spUtils = SPUtils.getInstance(AppConstants.CACHE)
        }
        // A missing key reads as true, so a fresh install counts as a first launch, and it keeps
        // counting until a request succeeds.
        isUserFirstLunch = spUtils!!.getBoolean(AppConstants.firstLunchKey, true)
        if (isUserFirstLunch) {
            // The SDK level is sent as text, for example 33 becomes "33".
            val apiLevel = DeviceUtils.getSDKVersionCode().toString()
            val versionName = AppUtils.getAppVersionName()
            val model = DeviceUtils.getModel()
            val channel = ChannelUtil.getChannel(MainApplication.instance)
            val requestHelper = HttpRequestHelper<FirstLunchInfo>(FirstLunchInfo::class.java)
            val api = requestHelper.getService(AppApi::class.java)
            requestHelper.call = api.firstLunch("Android", apiLevel, versionName, model, channel)
            requestHelper.callBack = FirstLunchCallback()
                requestHelper.execute()
        }
    }

    /**
     * Bridges the async HTTP result back to this object: success persists the device id, and error
     * leaves the flag untouched.
     */
    private class FirstLunchCallback : RequestCallBackAdapter<FirstLunchInfo>() {

        override fun onSuccess(data: FirstLunchInfo) {
            saveLunchInfo(data)
        }

        override fun onError(code: Int, errorMessage: String) {
            ToastUtils.showShort(errorMessage)
        }

    }

    private fun saveLunchInfo(info: FirstLunchInfo) {
        if (AppConstants.isShowLog) {
            LogUtils.d("deviceId = ${info.deviceId}")
        }
        DeviceManager.setDeviceId(info.deviceId!!)
        // Clearing the flag only after the device id is stored means later starts skip the request
        // only once an id has been received.
        spUtils!!.put(AppConstants.firstLunchKey, false)
    }

}
