/*
 * Detail of one guess record. codeList starts as an empty list rather than null.
 */
package com.selvivex.core.entity.account

/**
 * codeList 为本次竞猜的号码
 */
class MyGussDetailEntity {
    var gamePic: String = ""
    var gameName: String = ""
    var addTime: String = ""
    var totalMoney: String = ""
    var bonus: String = ""
    var rank: String = ""
    var codeList: List<String> = ArrayList()
}
