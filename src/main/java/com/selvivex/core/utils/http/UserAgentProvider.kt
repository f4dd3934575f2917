/*
 * Holds the user agent string built by init; getUserAgent returns an empty string until init has
 * run.
 */
package com.selvivex.core.utils.http

import android.content.Context
import com.blankj.utilcode.util.AppUtils

object UserAgentProvider {
    private var userAgent: String = ""

    /**
     * 系统 UA 后接 "com.selvivex.aigou/版本名"
     */
    fun init(context: Context) {
        userAgent = HttpConstant.getUserAgent(context) + " " + HttpConstant.BASE_UA + AppUtils.getAppVersionName()
    }

    fun getUserAgent(): String = userAgent
}
