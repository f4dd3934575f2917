/*
 * Retrofit calls for code login, the third-party login, registration and the user profile. Each is
 * a POST whose raw String body the caller parses, for example into LoginResponse or UserDetail.
 */
package com.selvivex.core.http.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginApi {
    /**
     * module is sent along with the phone number and the code.
     */
    @FormUrlEncoded
    @POST("app/login-by-code")
    fun loginByCode(
        @Field("phone") phone: String,
        @Field("module") module: String,
        @Field("code") code: String
    ): Call<String>

    /**
     * Token and expiration values all go out as strings, together with channel.
     */
    @FormUrlEncoded
    @POST("app/wechat-login")
    fun loginWithWeChat(
        @Field("openId") openId: String,
        @Field("uid") uid: String,
        @Field("accessToken") accessToken: String,
        @Field("refreshToken") refreshToken: String,
        @Field("expiration") expiration: String,
        @Field("channel") channel: String
    ): Call<String>

    /**
     * Registration sends the verification code, the phone number and an invite value, plus channel
     * as the third-party login does.
     */
    @FormUrlEncoded
    @POST("app/register")
    fun register(
        @Field("code") code: String,
        @Field("phone") phone: String,
        @Field("password") password: String,
        @Field("invite") invite: String,
        @Field("channel") channel: String
    ): Call<String>

    @POST("user/detail")
    fun getUserDetail(): Call<String>
}
