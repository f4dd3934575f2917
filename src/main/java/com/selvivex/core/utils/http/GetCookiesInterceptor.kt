/*
 * OkHttp interceptor that copies the first Set-Cookie header of each response into the shared
 * sCookie, keeping only its name=value part, and passes the response on unchanged.
 */
package com.selvivex.core.utils.http

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class GetCookiesInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse: Response = chain.proceed(chain.request())

        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            val cookies = originalResponse.headers("Set-Cookie")
            if (cookies.size > 0) {
                val cookie = cookies[0]
                // 只保留第一个 ";" 之前的 name=value 部分
                val end = cookie.indexOf(";")
                // For example, "sid=abc; Path=/" is stored as "sid=abc".
                sCookie = if (end >= 0) cookie.substring(0, end) else cookie
            }
        }
        return originalResponse
    }

    companion object {
        /**
         * Empty until a response carries Set-Cookie; each later such response overwrites it, and
         * responses without the header leave it as it is.
         */
        var sCookie: String = ""
    }
}
