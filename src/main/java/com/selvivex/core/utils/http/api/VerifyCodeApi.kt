/*
 * Retrofit declarations for form-encoded POSTs that send a code for a module and phone, and check
 * a given code against them, both returning raw String bodies.
 */
package com.selvivex.core.utils.http.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface VerifyCodeApi {
    @FormUrlEncoded
    @POST("sms/send")
    fun sendVerifyCode(@Field("module") module: String, @Field("phone") phone: String): Call<String>

    @FormUrlEncoded
    @POST("sms/check")
    fun checkVerifyCode(
        @Field("module") module: String,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): Call<String>
}
