/*
 * Keeps the signed-in user's detail in memory and hands it to callers through UserDetailCallBack.
 * A remote fetch through LoginApi fills this cache on success, while clear and the update methods
 * change it in place. The combined call reports the cached value at once and then the remote
 * result, so its callback can fire twice.
 */
package com.selvivex.core.utils

import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.selvivex.core.entity.global.UserDetail
import com.selvivex.core.utils.http.TokenManager
import com.selvivex.core.http.api.LoginApi

object UserDetailUtil {
    /**
     * Null until a remote fetch succeeds, and again after clear; every caller shares this one
     * value.
     */
    private var userDetail: UserDetail? = null

    /**
     * 清理用户信息
     */
    fun clear() {
        userDetail = null
    }

    fun getLocalUserDetail(callBack: UserDetailCallBack) {
        callBack.onResult(userDetail)
    }


    /**
     * 同时返回缓存数据和远程数据
     */
    fun getLocalAndRemoteUserDetail(callBack: UserDetailCallBack) {
        getLocalUserDetail(callBack)
        getRemoteUserDetail(callBack)
    }

    /**
     * 从远程获取用户信息, 失败时返回 null
     */
    fun getRemoteUserDetail(callBack: UserDetailCallBack) {
        val helper = HttpRequestHelper<UserDetail>(UserDetail::class.java)
        helper.call = helper.getService<LoginApi>(LoginApi::class.java).getUserDetail()
        helper.setCallBack(object : RequestCallBackAdapter<UserDetail>() {
            override fun onSuccess() {
                // A success without a body reports null and leaves the cache as it was.
                callBack.onResult(null)
            }


            override fun onSuccess(data: UserDetail) {
                this@UserDetailUtil.userDetail = data
                callBack.onResult(data)
            }

            override fun onError(code: Int, errorMessage: String) {
                // 登录失效时清除本地 token
                if (code == ErrorCode.getTokenInvalidCode() && TokenManager.isLogin()) {
                    TokenManager.clear();
                }
                callBack.onResult(null)
            }
        })
        helper.setRequestTimes(3)
        helper.execute()
    }



    /**
     * 更新头像
     */
    fun updateAvatar(avatar: String) {
        // Does nothing when no detail is cached yet; the same holds for updateNickname.
        userDetail?.apply {
            this.avatar = avatar
        }
    }

    /**
     * 更新昵称
     */
    fun updateNickname(nickName: String) {
        userDetail?.apply {
            this.nickName = nickName
        }
    }
}
