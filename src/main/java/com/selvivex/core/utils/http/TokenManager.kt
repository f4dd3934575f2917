/*
 * Holds the login token in memory and mirrors it to SharedPreferences through SPUtils, so it
 * survives restarts. Login state is simply whether the in-memory token is non-empty.
 */
package com.selvivex.core.utils.http

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.selvivex.core.constants.AppConstants

object TokenManager {
    private var KEY_TOKEN = "token"
    private val mSpUtils: SPUtils = SPUtils.getInstance(AppConstants.CACHE)
    /**
     * Read once, when the object is first used; a missing entry reads as empty, so isLogin starts
     * out false.
     */
    private var mToken: String? = mSpUtils.getString(KEY_TOKEN, "")

    fun getToken(): String? {
        return mToken
    }

    fun setToken(token: String) {
        mToken = token
        saveToken(token)
    }

    fun clear() {
        // Null in memory but empty on disk; isLogin treats both as logged out.
        mToken = null
        mSpUtils.put(KEY_TOKEN, "")
    }

    private fun saveToken(token: String) {
        mSpUtils.put(KEY_TOKEN, token)
    }

    /**
     * 是否已经登录
     */
    fun isLogin(): Boolean {
        return !StringUtils.isEmpty(mToken)
    }
}
