/*
 * Reads the channel string stored under a fixed meta-data key in the app manifest; if the lookup
 * throws for any reason, it returns Platforms.MAIN instead.
 */
package com.selvivex.core.utils

import android.content.Context
import android.content.pm.PackageManager
import com.selvivex.core.MainApplication

object ChannelUtil {
    private val umChannel: String = "UMENG_CHANNEL"

    fun getChannel(): String {
        return getChannel(MainApplication.instance)
    }

    fun getChannel(context: Context): String {
        var channel: String
        try {
            val packageManager = context.packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // A missing key or absent meta-data makes this throw, because the result is assigned
            // to a non-null String, so it falls back to Platforms.MAIN.
            channel = applicationInfo.metaData.getString(umChannel)
        } catch (e: Exception) {
            channel = Platforms.MAIN
        }
        return channel
    }
}
