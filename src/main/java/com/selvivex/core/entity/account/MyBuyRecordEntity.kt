/*
 * One row of the purchase record list, keyed by orderId, with the money and time kept as strings.
 */
package com.selvivex.core.entity.account

class MyBuyRecordEntity {
    var orderId: String = ""
    var orderNo: String = ""
    var name: String = ""
    var picture: String = ""
    var addTime: String = ""
    var statusText: String = ""
    var orderMoney: String = ""
}
