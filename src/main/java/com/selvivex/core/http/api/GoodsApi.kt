/*
 * Retrofit declarations for the product, address and order endpoints. Every call is a POST that
 * returns the raw body as a String for the caller to parse. Form-encoded methods send each
 * argument under its @Field name, and the methods without parameters send no fields.
 */
package com.selvivex.core.http.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GoodsApi {
    @POST("goods/hot-list")
    fun getHotGoods(): Call<String>

    @FormUrlEncoded
    @POST("goods/detail")
    fun getGoodsDetail(@Field("goodsId") goodsId: String): Call<String>

    @POST("user/pre-address")
    fun preAddress(): Call<String>

    /**
     * All seven values are sent as strings, and the addressId field comes last.
     */
    @FormUrlEncoded
    @POST("user/add-address")
    fun addAddress(
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("area") area: String,
        @Field("address") address: String,
        @Field("addressId") addressId: String
    ): Call<String>

    /**
     * The Kotlin parameter detailAddress is sent as the form field named address, and mark is sent
     * as a string like every other field.
     */
    @FormUrlEncoded
    @POST("order/apply-delivery")
    fun applyDelivery(
        @Field("orderId") orderId: String,
        @Field("addressId") addressId: String,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("area") area: String,
        @Field("address") detailAddress: String,
        @Field("mark") mark: String
    ): Call<String>

    /**
     * 下单，payWay：alipay / wechat
     */
    @FormUrlEncoded
    @POST("order/create")
    fun createOrder(
        @Field("goodsId") goodsId: String,
        @Field("count") count: String,
        @Field("payWay") payWay: String
    ): Call<String>

    /**
     * Takes only the orderId that createOrder's result carries in PayOrderEntity.
     */
    @FormUrlEncoded
    @POST("order/pay-result")
    fun payResult(@Field("orderId") orderId: String): Call<String>

    /**
     * 金豆兑换
     */
    @FormUrlEncoded
    @POST("order/exchange")
    fun exchange(
        @Field("goodsId") goodsId: String,
        @Field("addressId") addressId: String
    ): Call<String>
}
