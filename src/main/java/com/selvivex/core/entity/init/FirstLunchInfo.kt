/*
 * First launch response, holding a device id that may be null.
 */
package com.selvivex.core.entity.init

class FirstLunchInfo {
    var deviceId: String? = null
}
