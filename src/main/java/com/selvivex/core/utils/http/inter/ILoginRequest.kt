/*
 * Declares Retrofit calls for phone login, logout and password change. Each call returns a Call
 * whose body is typed as String, and nothing is sent until it is executed or enqueued.
 */
package com.selvivex.core.utils.http.inter

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ILoginRequest {
    @FormUrlEncoded
    @POST("app/login")
    fun loginByPhone(
        @Field("phone") phone: String,
        @Field("password") password: String
    ): Call<String>

    @POST("user/logout")
    fun logout(): Call<String>

    /**
     * 修改/忘记密码
     * @param module 模块
     * @param phone 手机号码
     * @param code 验证码
     * @param password 密码
     */
    @FormUrlEncoded
    @POST("user/forget-password")
    fun changePwd(
        @Field("module") module: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Call<String>
}
