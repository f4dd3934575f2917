/*
 * Declares Retrofit calls for phone binding, the version check, the about info, the avatar upload
 * and the nickname change. Each returns a Call<String> that is not sent until run.
 */
package com.selvivex.core.utils.http.inter

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * In uploadMemberIcon, each MultipartBody.Part in the list becomes its own body part, so the
 * caller builds each part's name and content.
 */
interface ISettingRequest {
    /**
     * 绑定/解绑手机号码
     * @param module 模块
     */
    @FormUrlEncoded
    @POST("user/bind-and-unbind-phone")
    fun phoneChange(
        @Field("module") module: String,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): Call<String>

    /**
     * 获取新版本号
     * @param source 来源
     */
    @FormUrlEncoded
    @POST("app/version")
    fun checkUpdate(
        @Field("source") source: String
    ): Call<String>

    /**
     * Takes no parameters, so this POST carries no fields.
     */
    @POST("public/about")
    fun about(): Call<String>

    /**
     * 上传头像
     */
    @Multipart
    @POST("user/upload-avatar")
    fun uploadMemberIcon(
        @Part partList: List<MultipartBody.Part>
    ): Call<String>

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("user/change-nickname")
    fun updateNickname(
        @Field("name") name: String
    ): Call<String>

}
