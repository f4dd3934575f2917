/*
 * Builds a User-Agent string for HTTP requests. It uses the WebView default agent where the API
 * level allows, and otherwise the JVM http.agent property. Control and non-ASCII characters are
 * then escaped so the value can be sent as a header.
 */
package com.selvivex.core.utils.http

import android.content.Context
import android.os.Build
import android.webkit.WebSettings

object HttpConstant {
    /**
     * getUserAgent neither reads nor writes this field.
     */
    var BASE_UA: String = ""
    fun getUserAgent(context: Context): String {
        var userAgent: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context)
            } catch (e: Exception) {
                // Fallback used when the WebView lookup throws.
                userAgent = System.getProperty("http.agent")
            }
        } else {
            userAgent = System.getProperty("http.agent")
        }
        // 将非可打印 ASCII 字符转义为 \\uXXXX
        val sb = StringBuffer()
        var i = 0
        val length = userAgent.length
        while (i < length) {
            val c = userAgent[i]
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", c.code))
            } else {
                sb.append(c)
            }
            i++
        }
        return sb.toString()
    }

}
