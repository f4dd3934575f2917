/*
 * Fills in the user agent and builds the client synchronously on the calling thread, and only then
 * signals the listener.
 */
package com.selvivex.core.utils.http

import android.content.Context
import android.os.Handler
import android.os.Looper

object HttpInitializer {
    /**
     * 建好 OkHttp 客户端后在主线程回调 onFinish
     */
    fun init(context: Context, listener: InitFinishListener) {
        UserAgentProvider.init(context)
        HttpClientManager.init()
        if (Looper.myLooper() == Looper.getMainLooper()) listener.onFinish()
        else Handler(Looper.getMainLooper()).post { listener.onFinish() }
    }
}
