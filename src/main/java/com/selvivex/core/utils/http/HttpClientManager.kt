/*
 * Builds the one shared OkHttp client. getHttpClient returns null until init has run, and each
 * call to init replaces the client.
 */
package com.selvivex.core.utils.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object HttpClientManager {
    private var httpClient: OkHttpClient? = null

    /**
     * 每个请求都带上 token、cookie 和 UA，响应里的 cookie 由 GetCookiesInterceptor 保存
     */
    fun init() {
        // Reads the cookie, token and user agent for every request, so a token saved after init is
        // still sent. A null token goes out as an empty header, and the old User-Agent is removed
        // so only one is sent.
        val headerInterceptor = Interceptor { chain ->
            val request = chain.request().newBuilder()
                .removeHeader("User-Agent")
                .addHeader("Cookie", GetCookiesInterceptor.sCookie)
                .addHeader("jy-token", TokenManager.getToken() ?: "")
                .addHeader("User-Agent", UserAgentProvider.getUserAgent())
                .build()
            chain.proceed(request)
        }
        httpClient = OkHttpClient.Builder()
            .readTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(headerInterceptor)
            .addInterceptor(GetCookiesInterceptor())
            .build()
    }

    fun getHttpClient(): OkHttpClient? = httpClient
}
