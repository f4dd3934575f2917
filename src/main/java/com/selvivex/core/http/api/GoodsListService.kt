/*
 * Retrofit calls for the goods list, the home sections, the carousel and task completion, each a
 * POST that returns the raw body as a String.
 */
package com.selvivex.core.http.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GoodsListService {
    /**
     * @param type hot / exchange
     */
    @FormUrlEncoded
    @POST("goods/list")
    fun getGoodsList(@Field("type") type: String, @Field("page") page: Int): Call<String>

    @POST("home/index")
    fun getHomeData(): Call<String>

    /**
     * @param type 1 签到，2 领金豆
     */
    @FormUrlEncoded
    @POST("task/finish")
    fun finishTask(@Field("type") type: Int): Call<String>

    @POST("home/carousel")
    fun getCarouselList(): Call<String>
}
