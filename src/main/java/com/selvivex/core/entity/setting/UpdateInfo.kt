/*
 * Update check result. versionCode is a string and apkUrl may be null.
 */
package com.selvivex.core.entity.setting

class UpdateInfo {
    var versionCode: String = ""
    var apkUrl: String? = null
    var forceUpdate: Boolean = false
    var changeLog: String = ""
}
