/*
 * Singleton of app-wide names, flags and request codes; the var members can be changed at runtime
 * and every reader sees the change.
 */
package com.selvivex.core.constants

object AppConstants {
    val ROOT_FILE_NAME = "aigou"
    var isShowLog = false
    var isDev = true
    var CACHE = "cache"
    var isShowWelcome = "isShowWelcome"
    val testModeKey = "isOnTestModel"
    var testModelUrl = "testModelUrl"
    /**
     * Codes 100 to 107 are distinct, so a returned code identifies one request.
     */
    val bindPhoneRequestCode = 100
    val gameLoginRequestCode = 101
    val goodsDetailAddressRequestCode = 102
    val goodsDetailLoginRequestCode = 103
    val homeLoginRequestCode = 104
    val loginChoiceRegisterRequestCode = 105
    val loginChoiceRequestCode = 106
    val updateUserNicknameRequestCode = 107
    val firstLunchKey="isFirstLunch"
}
