/*
 * Retrofit calls for delivery, exchange, purchase, ledger and guess records. List calls take a
 * page number and detail calls take an id, and MyExchangeDetailActivity calls getExchangeDetail
 * with its orderId. Each call returns the raw body as a String.
 */
package com.selvivex.core.http.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OrderApiService {
    /**
     * Takes no page, so the whole delivery list comes back in one response.
     */
    @POST("order/delivery-list")
    fun getGoodsDeliveryList(): Call<String>

    @FormUrlEncoded
    @POST("order/exchange-list")
    fun getMyExchangeList(@Field("page") page: Int): Call<String>

    @FormUrlEncoded
    @POST("order/exchange-detail")
    fun getExchangeDetail(@Field("orderId") orderId: String): Call<String>

    @FormUrlEncoded
    @POST("user/bean-log")
    fun getAccountDetailList(@Field("page") page: Int): Call<String>

    /**
     * @param type 1 全部，2 已发货，3 待发货
     */
    @FormUrlEncoded
    @POST("order/buy-list")
    fun getBuyRecordList(@Field("page") page: Int, @Field("type") type: Int): Call<String>

    @FormUrlEncoded
    @POST("order/buy-detail")
    fun getOrderDetail(@Field("orderId") orderId: String): Call<String>

    @POST("guess/game-list")
    fun getMyGussGameList(): Call<String>

    /**
     * This is the only call here with an explicit pageSize. gameName and bonus are sent with it as
     * filter fields.
     */
    @FormUrlEncoded
    @POST("guess/record-list")
    fun getMyGussRecordList(
        @Field("gameName") gameName: String,
        @Field("page") page: Int,
        @Field("pageSize") pageSize: Int,
        @Field("bonus") bonus: Int
    ): Call<String>

    /**
     * Needs gameName as well as guessId, matching the fields of a record row.
     */
    @FormUrlEncoded
    @POST("guess/detail")
    fun getMyGussDetail(@Field("guessId") guessId: String, @Field("gameName") gameName: String): Call<String>
}
