/*
 * Startup settings from the server. cookieDomain is nullable, and the text fields default to
 * empty.
 */
package com.selvivex.core.entity.init

/**
 * androidExamine 为 true 时（审核中）商城隐藏
 */
class InitInfo {
    var cookieDomain: String? = null
    var androidExamine: Boolean = false
    var agreement: String = ""
    var softIntroduce: String = ""
}
