/*
 * Runs a Retrofit Call<String>, retries it on failure, and turns the JSON body into a typed result
 * for a RequestCallBack. Callers set up the helper through the chained setters, then call execute
 * or executeWithoutParse. The call and the callback must be set first, because both are lateinit.
 * Failures and empty bodies go through reRequest, which counts down requestTimes and re-enqueues a
 * clone of the call after requestInterval milliseconds. A shared map of BaseHttpManager instances,
 * keyed by host name, supplies the Retrofit service interfaces returned by getService.
 */
package com.dream.base.http

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.Observer
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import java.nio.charset.Charset
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * clazz is the target type handed to fastjson when the data field is converted; the no-argument
 * constructor leaves it null.
 */
open class HttpRequestHelper<T>(private val clazz: Class<T>?) {
    private lateinit var requestCall: Call<String>
    // Kotlin 调用方可直接赋值 call、callBack 等；Java 只看到下面返回 this 的 setXxx
    @set:JvmSynthetic var call: Call<String> get() = requestCall; set(value) { requestCall = value }
    /**
     * Reading callBack before it is set throws UninitializedPropertyAccessException, and every
     * result path ends in a call on it.
     */
    @set:JvmSynthetic lateinit var callBack: RequestCallBack<T>
    private var forceRequest: Boolean = false
    private var context: Context? = null
    private var owner: String? = null
    private var isCollection: Boolean = false
    private var requestService: ScheduledExecutorService? = null
    /**
     * Holds whichever call was enqueued last, the original or a retry clone, so cancelRequest and
     * the retry check act on the call in flight.
     */
    private var currentRequest: Call<*>? = null
    private val TAG = "HttpRequestHelper"
    @set:JvmSynthetic var autoOpenLogin = true

    private var isParseData = true

    companion object {
        val ONCE = 1
        val ALWAYS = Integer.MAX_VALUE

        private val UTF_8: Charset = Charset.forName("UTF-8")
        /**
         * This flag is shared by every helper instance. While it is false, a request goes out only
         * if forceRequest is set; otherwise nothing is enqueued and no callback fires.
         */
        var isCurrentTokenValid = true
        fun defaultAutoOpenLogin() = true
        /**
         * Registration happens only once per key, so a second initManager with the same url keeps
         * the first manager.
         */
        private var instanceMap = HashMap<String, BaseHttpManager>()

        fun <T : BaseHttpManager> initManager(manager: T, url: String) {
            if (!instanceMap.containsKey(url)) {
                instanceMap[url] = manager
            }
        }
    }

    constructor() : this(null) {}

    private val isMainThread: Boolean
        get() = Looper.getMainLooper() == Looper.myLooper()

    fun execute() {
        isParseData = true
        if (isCurrentTokenValid) {
            enqueue(requestCall)
        } else if (forceRequest) {
            enqueue(requestCall)
        }

    }

    fun executeWithoutParse() {
        isParseData = false
        if (isCurrentTokenValid) {
            enqueue(requestCall)
        } else if (forceRequest) {
            enqueue(requestCall)
        }

    }

    /**
     * Every HTTP response goes to parse, whatever its status. Retrofit gives a null body for
     * non-2xx responses, so those end in reRequest as an empty body.
     */
    private fun enqueue(call: Call<String>) {
        currentRequest = call
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                parse(response)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // A call cancelled by cancelRequest is neither retried nor reported.
                if (call.isCanceled) return
                LogUtils.i(TAG, "" + t.message)
                // If the message is null, the string concatenation yields the text "null", so the
                // fallback branch still has a string to report.
                val errorMsg = t.message + ""
                // Connection and DNS errors, and timeouts, get fixed user-facing messages; every
                // transport failure uses error code -1.
                if (errorMsg.contains("Failed to connect") || errorMsg.contains("Unable to resolve host")) {
                    reRequest(-1, "找不到服务器")
                } else if (errorMsg.contains("time out")) {
                    reRequest(-1, "请求超时")
                } else {
                    reRequest(-1, errorMsg)
                }
            }
        })
    }

    /**
     * Exceptions from the shutdown or the cancel are logged rather than rethrown. A cancelled
     * call's onFailure returns early, so cancellation never reaches the callback.
     */
    fun cancelRequest() {
        try {
            if (requestService != null) {
                requestService!!.shutdownNow()
            }
            if (currentRequest != null) {
                currentRequest!!.cancel()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "cancel异常 ->" + e.message)
        }

    }

    /**
     * 请求次数
     */
    @set:JvmSynthetic var requestTimes: Int = ONCE

    /**
     * 请求间隔
     */
    @set:JvmSynthetic var requestInterval: Long = 200

    /**
     * Each failure spends one attempt. With requestTimes 3: the first failure leaves 2 and
     * retries, the second leaves 1 and retries, and the third reaches 0 and reports onError with
     * the last code and message.
     */
    private fun reRequest(errorCode: Int, error: String) {
        requestTimes--
        if (requestTimes == 0) {
            setError(errorCode, error)
            return
        }
        LogUtils.i(TAG, "重新请求  => $requestTimes")
        // Retry once after the configured delay
        Observable.timer(requestInterval, TimeUnit.MILLISECONDS).take(1).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
            override fun onNext(t: Long) {

            }

            override fun onComplete() {
                // A Retrofit Call can be enqueued only once, so each retry enqueues a clone of the
                // original call, unless cancelRequest came during the wait.
                if (currentRequest?.isCanceled == true) return
                val call = requestCall.clone()
                enqueue(call)
            }

            override fun onError(e: Throwable) {}

            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}
        })
    }

    /**
     * The body is expected to be a JSON object of the form {code, message, data}. A body without a
     * code key produces no callback at all.
     */
    private fun parse(response: Response<String>?) {
        if (response == null) {
            reRequest(ErrorCodes.requestError, "数据请求异常")
        } else if (TextUtils.isEmpty(response.body())) {
            reRequest(ErrorCodes.requestError, "数据请求异常")
        } else {
            if (requestService != null) {
                requestService!!.shutdownNow()
                requestService = null
            }
            val data = response.body()!!.toString()
            LogUtils.i(TAG, "response result :  $data")
            val jsonObject = JSONObject.parse(data) as JSONObject
            if (jsonObject.containsKey("code")) {
                val code = jsonObject.getInteger("code")
                // A non-zero server code goes straight to onError with the server's message and is
                // never retried.
                if (code != 0) {
                    val errorMessage = jsonObject.getString("message")
                    setError(code, errorMessage)
                } else {
                    var result: String? = null
                    if (jsonObject.containsKey("data")) {
                        result = jsonObject.getString("data")
                    }
                    // A missing or empty data field is reported through the argument-less
                    // onSuccess.
                    if (TextUtils.isEmpty(result)) {
                        notifySuccess()
                    } else if (isCollection) {
                        try {
                            val list = JSONObject.parseArray(result, clazz)
                            setSuccessList(list)
                        } catch (e: Exception) {
                            // A conversion failure is reported with the envelope's code, which is
                            // 0 on this path, plus the exception message.
                            setError(code, e.message + "")
                        }

                    } else {
                        try {
                            setSuccess(JSONObject.parseObject(result, clazz))
                        } catch (e: Exception) {
                            setError(code, e.message + "")
                        }

                    }
                }
            }

        }
    }

    /**
     * Looks up the manager registered for HostConfig.hostName and throws if initManager was never
     * called for that host.
     */
    fun <S> getService(service: Class<S>): S {
        if (instanceMap.containsKey(HostConfig.hostName)) {
            return instanceMap[HostConfig.hostName]!!.getService(service)
        }
        throw Exception("You must init http manager whit this hostName!")
    }

    fun <S> getService(service: Class<S>, hostName: String): S {
        if (instanceMap.containsKey(hostName)) {
            return instanceMap[hostName]!!.getService(service)
        }
        throw Exception("You must init http manager whit this hostName!")
    }

    private fun notifySuccess() {
        callBack.onSuccess()
    }

    private fun setSuccessList(data: List<T>) {
        callBack.onSuccess(data)
    }

    private fun setSuccess(data: T) {
        callBack.onSuccess(data)
    }

    private fun setError(code: Int, error: String) {
        callBack.onError(code, error)
    }

    fun setForceRequest(isForceRequest: Boolean): HttpRequestHelper<T> {
        this.forceRequest = isForceRequest
        return this
    }

    fun setContext(context: Context): HttpRequestHelper<T> {
        this.context = context
        return this
    }

    fun setRequestTimes(requestTimes: Int): HttpRequestHelper<T> {
        // Values below 1 become 1, so setRequestTimes(0) means a single attempt with no retry.
        this.requestTimes = if (requestTimes < 1) 1 else requestTimes
        return this
    }

    /**
     * The delay is in milliseconds, matching the TimeUnit that reRequest uses.
     */
    fun setRequestInterval(delay: Int): HttpRequestHelper<T> {
        requestInterval = delay.toLong()
        return this
    }

    fun setAutoOpenLogin(autoOpenLogin: Boolean): HttpRequestHelper<T> {
        this.autoOpenLogin = autoOpenLogin
        return this
    }

    fun setCollection(collection: Boolean): HttpRequestHelper<T> {
        this.isCollection = collection
        return this
    }

    fun setCallBack(callBack: RequestCallBack<T>): HttpRequestHelper<T> {
        this.callBack = callBack
        return this
    }

    fun setCall(requestCall: Call<String>): HttpRequestHelper<T> {
        this.requestCall = requestCall
        return this
    }

}
