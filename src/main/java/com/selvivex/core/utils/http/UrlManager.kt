/*
 * Picks the API base URL: the test host when AppConstants.isShowLog is true, otherwise the
 * production host, checked again on every access.
 */
package com.selvivex.core.utils.http

import com.selvivex.core.constants.AppConstants

object UrlManager {
    var mTestUrl: String = "https://test-api.example/v1/"
    var mUrl:String = "https://api.example/v1/"
    val baseUrl :String get() {
        return if(AppConstants.isShowLog) mTestUrl else mUrl
    }
}
