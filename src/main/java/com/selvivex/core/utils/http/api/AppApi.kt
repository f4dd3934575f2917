/*
 * Retrofit declarations for two form-encoded POSTs, a first-launch report with device fields and
 * an init call with the channel, both returning raw String bodies.
 */
package com.selvivex.core.utils.http.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AppApi {
    @FormUrlEncoded
    @POST("app/first-launch")
    fun firstLunch(
        @Field("os") os: String,
        @Field("apiLevel") apiLevel: String,
        @Field("versionName") versionName: String,
        @Field("model") model: String,
        @Field("channel") channel: String
    ): Call<String>

    @FormUrlEncoded
    @POST("app/init")
    fun initApp(@Field("channel") channel: String): Call<String>
}
