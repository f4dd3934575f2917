/*
 * Keeps a device ID in memory and in the SPUtils store named by AppConstants.CACHE, reading the
 * stored value once when the object first loads.
 */
package com.selvivex.core.utils

import com.blankj.utilcode.util.SPUtils
import com.selvivex.core.constants.AppConstants

/**
 * @Desc: 存储设备ID
 */
object DeviceManager {
    private val mSpUtils = SPUtils.getInstance(AppConstants.CACHE)
    private const val KEY_DEVICE_ID = "deviceId"
    private var mDeviceId: String? = mSpUtils.getString(KEY_DEVICE_ID, "")

    fun setDeviceId(deviceId: String){
        // The in-memory copy is set before saving, so getDeviceId returns the new value at once.
        mDeviceId = deviceId
        saveDeviceId(deviceId)
    }

    fun getDeviceId(): String? {
        return mDeviceId
    }

    private fun saveDeviceId(deviceId: String?) {
        mSpUtils.put(KEY_DEVICE_ID, deviceId)
    }
}
