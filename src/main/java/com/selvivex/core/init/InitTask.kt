/*
 * Sends the app channel to the init API when mFlag is true and keeps the returned InitInfo in
 * memory for getInitInfo. A successful response also triggers a remote user-detail fetch. Until a
 * request succeeds, getInitInfo returns null.
 */
package com.selvivex.core.init

import com.blankj.utilcode.util.LogUtils
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.selvivex.core.entity.global.UserDetail
import com.selvivex.core.entity.init.InitInfo
import com.selvivex.core.utils.http.api.AppApi
import com.selvivex.core.utils.ChannelUtil
import com.selvivex.core.utils.UserDetailCallBack
import com.selvivex.core.utils.UserDetailUtil

object InitTask {

    /**
     * When false, start returns without sending any request.
     */
    var mFlag: Boolean = true

    private var initInfo: InitInfo? = null

    fun getInitInfo(): InitInfo? = initInfo

    /**
     * 启动任务
     */
    fun start() {
        if (mFlag) {
            val channel = ChannelUtil.getChannel()
            LogUtils.i("InitTask", "channel -> $channel")
            val requestHelper = HttpRequestHelper<InitInfo>(InitInfo::class.java)
            val api = requestHelper.getService(AppApi::class.java)
            requestHelper.call = api.initApp(channel)
            requestHelper.autoOpenLogin = HttpRequestHelper.defaultAutoOpenLogin()
            requestHelper.callBack = InitCallback()
            requestHelper.autoOpenLogin = false
            // The interval of 1500 and the count of 10 are handed to HttpRequestHelper, which
            // decides how they pace repeated attempts.
            requestHelper.requestInterval = 1500
            requestHelper.requestTimes = 10
            requestHelper.execute()
        }

    }

    private class InitCallback : RequestCallBackAdapter<InitInfo>() {

        override fun onSuccess(data: InitInfo) {
            // The result is stored before the user-detail fetch starts, so getInitInfo returns it
            // regardless of how that fetch ends.
            initInfo = data
            UserDetailUtil.getRemoteUserDetail(object : UserDetailCallBack {
                override fun onResult(userDetail: UserDetail?) {

                }
            })
        }

        /**
         * Errors are ignored, so initInfo keeps any earlier value, or null if none arrived.
         */
        override fun onError(code: Int, errorMessage: String) {
        }
    }
}
