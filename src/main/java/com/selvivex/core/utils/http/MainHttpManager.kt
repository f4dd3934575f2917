/*
 * Supplies BaseHttpManager with a Retrofit instance for the given host. The instance is built on
 * the shared client from HttpClientManager and parses bodies with ResponseConverterFactory.
 */
package com.selvivex.core.utils.http

import com.dream.base.http.BaseHttpManager
import retrofit2.Retrofit

class MainHttpManager : BaseHttpManager {
    constructor(hostName:String):super(hostName)


    override fun initHttpClient(hostName: String): Retrofit {
        // Throws if HttpClientManager has no client, so that client must exist before this runs.
        val httpClient = HttpClientManager.getHttpClient()
         ?: throw Exception("HttpClient must not be null!")
        return Retrofit.Builder()
            .client(httpClient)
            .baseUrl(hostName)
            .addConverterFactory(ResponseConverterFactory())
            .build()
    }
}
