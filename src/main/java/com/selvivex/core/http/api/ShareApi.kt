/*
 * Retrofit calls that fetch share content and a share alert message, both returned as raw String
 * bodies.
 */
package com.selvivex.core.http.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ShareApi {
    @FormUrlEncoded
    @POST("share/info")
    fun getShareInfo(@Field("shareType") shareType: String, @Field("shareId") shareId: String): Call<String>

    /**
     * The three fields match the fields of ShareModuleEntity one to one.
     */
    @FormUrlEncoded
    @POST("share/alert")
    fun getShareAlert(
        @Field("module") module: String,
        @Field("moduleId") moduleId: String,
        @Field("method") method: String
    ): Call<String>
}
