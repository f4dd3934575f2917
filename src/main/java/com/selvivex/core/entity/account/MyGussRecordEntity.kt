/*
 * One guess record row. guessId identifies it for the detail request, which also takes gameName.
 */
package com.selvivex.core.entity.account

/**
 * status：0 未开奖，1、2 已开奖（显示 bonus）
 */
class MyGussRecordEntity {
    var guessId: String = ""
    var gameName: String = ""
    var gamePic: String = ""
    var totalMoney: String = ""
    var addTime: String = ""
    var status: Int = 0
    var bonus: String = ""
}
