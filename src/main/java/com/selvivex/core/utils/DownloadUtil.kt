/*
 * Downloads a URL into a directory with OkHttp and reports progress, failure and the saved file
 * path to a listener. download stores the listener and enqueues the call. The callback streams the
 * body to disk and posts each event as a Message to a Handler. The Handler turns the what codes
 * into listener calls on the looper of the thread that built this object. The listener field is
 * replaced on each download, so overlapping downloads report to the latest listener.
 */
package com.selvivex.core.utils

import android.os.Handler
import android.os.Message
import com.blankj.utilcode.util.LogUtils
import com.selvivex.core.utils.http.GetCookiesInterceptor
import com.selvivex.core.utils.http.TokenManager
import com.selvivex.core.utils.http.UserAgentProvider
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * 下载工具类
 * <p>
 */
class DownloadUtil {
    var listener : OnDownloadListener? = null
    private val TAG = "DownloadUtil"

    /**
     * Codes for Message.what; handleMessage maps each one to a single listener call.
     */
    val DOWNLOAD_PROGRESS = 1
    val DOWNLOAD_FAIL = 0
    val DOWNLOAD_SUCCESS = 2
    /**
     * In milliseconds, used as both the read timeout and the connect timeout.
     */
    val TIME_OUT = 7676

    /**
     * Rebuilds every request with the shared cookie, the token (or an empty value when none is
     * stored) and a single User-Agent, since the old one is removed before the new one is added.
     */
    private val interceptor: Interceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .removeHeader("User-Agent")
            .addHeader("Cookie", GetCookiesInterceptor.sCookie)
            .addHeader("jy-token", TokenManager.getToken() ?: "")
            .addHeader("User-Agent", UserAgentProvider.getUserAgent())
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .url(chain.request().url)
            .build()
        //打印最终的结果
        LogUtils.i(TAG, "chain.request().url() -> " + chain.request().url)
        chain.proceed(request)
    }
    /**
     * Interceptors run in the order they are added, so the header interceptor sees the request
     * before GetCookiesInterceptor.
     */
    private val okHttpClient  = OkHttpClient.Builder()
        .readTimeout(TIME_OUT.toLong(),TimeUnit.MILLISECONDS)
        .connectTimeout(TIME_OUT.toLong(),TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(interceptor)
        .addInterceptor(GetCookiesInterceptor())
        .build()

    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Progress messages carry an Int percent and success messages carry a String path,
                // matching the casts here.
                DOWNLOAD_PROGRESS -> listener?.onDownloading(msg.obj as Int)

                DOWNLOAD_FAIL -> listener?.onDownloadFailed()

                DOWNLOAD_SUCCESS -> listener?.onDownloadSuccess(msg.obj as String)

            }
        }
    }

    fun download(
        url: String, saveDir: String,
        listener: OnDownloadListener
    ) {
        this.listener = listener
        val request: Request = Request.Builder()
            .url(url)
            .build()
        val call = okHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(
                call: Call,
                e: IOException
            ) {
                val msg = Message.obtain()
                msg.what = DOWNLOAD_FAIL
                mHandler.sendMessage(msg)
            }

            @Throws(IOException::class)
            override fun onResponse(
                call: Call,
                response: Response
            ) {
                var inputStream: InputStream? = null
                val buf = ByteArray(2048)
                var len = 0
                var fos: FileOutputStream? = null
                // 储存下载文件的目录
                val savePath: String = isExistDir(saveDir)
                try {
                    // Throws on purpose to reach the catch below, which reports failure; the error
                    // body is closed unread.
                    if (!response.isSuccessful) {
                        response.close()
                        throw NullPointerException()
                    }
                    inputStream = response.body!!.byteStream()
                    val total = response.body!!.contentLength()
                    // Named after the last URL segment; an existing file with that name is
                    // truncated and overwritten.
                    val file = File(savePath, getNameFromUrl(url))
                    fos = FileOutputStream(file)
                    var sum = 0L
                    // Reads up to 2048 bytes per pass and posts one progress message for each
                    // chunk.
                    while (inputStream.read(buf).also { len = it } != -1) {
                        fos.write(buf, 0, len)
                        sum += len.toLong()
                        val msg = Message.obtain()
                        msg.what = DOWNLOAD_PROGRESS
                        // Percent of contentLength. For example, 1024 of 4096 bytes gives 25. An
                        // unknown length (-1) gives 0.
                        msg.obj = if (total > 0) (sum * 1.0f / total * 100).toInt() else 0
                        mHandler.sendMessage(msg)
                    }
                    // Success is posted only after the stream reaches its end.
                    fos.flush()
                    val msg = Message.obtain()
                    msg.what = DOWNLOAD_SUCCESS
                    msg.obj = file.absolutePath
                    mHandler.sendMessage(msg)
                } catch (e: java.lang.Exception) {
                    // Any exception in the try, including the deliberate one for an unsuccessful
                    // response, yields a single failure message.
                    val msg = Message.obtain()
                    msg.what = DOWNLOAD_FAIL
                    mHandler.sendMessage(msg)
                } finally {
                    // Each stream is closed in its own try block, so a failure closing one stream
                    // still lets the other close.
                    try {
                        inputStream?.close()
                    } catch (ignored: IOException) {
                    }
                    try {
                        fos?.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Callers sharing this instance also share its listener field.
         */
        var instance: DownloadUtil = DownloadUtil()
    }

    /**
     * @param url
     * @return 从下载连接中解析出文件名
     */
    fun getNameFromUrl(url: String): String {
        return try {
            url.substring(url.lastIndexOf("/") + 1)
        } catch (e: java.lang.Exception) {
            ""
        }
    }

    /**
     * @param saveDir
     * @return
     * @throws IOException 判断下载目录是否存在
     */
    @Throws(IOException::class)
    private fun isExistDir(saveDir: String): String {
        val dir = File(saveDir)
        // mkdirs returns false when the directory already exists; createNewFile then returns false
        // without changing anything.
        if (!dir.mkdirs()) {
            dir.createNewFile()
        }
        return dir.absolutePath
    }
}
