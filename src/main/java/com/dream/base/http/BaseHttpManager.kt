/*
 * A subclass builds the Retrofit for a host in initHttpClient, and getService then creates typed
 * API proxies from it.
 */
package com.dream.base.http

import retrofit2.Retrofit

/**
 * 一个服务器地址对应一个 Retrofit，由子类决定怎么创建
 */
abstract class BaseHttpManager(hostName: String) {
    private val retrofit: Retrofit = initHttpClient(hostName)

    abstract fun initHttpClient(hostName: String): Retrofit

    fun <S> getService(service: Class<S>): S = retrofit.create(service)
}
