/*
 * A Retrofit converter factory that handles String results only.
 */
package com.selvivex.core.utils.http

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 响应体原样作为 String 交给 HttpRequestHelper 解析
 */
class ResponseConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Returning null makes Retrofit ask the next factory for any other type.
        if (type != String::class.java) return null
        // string() reads the whole body into memory and closes it.
        return Converter<ResponseBody, String> { it.string() }
    }
}
