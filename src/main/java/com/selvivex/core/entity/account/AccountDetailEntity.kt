/*
 * One ledger entry as returned by the server, with the amount and time kept as strings.
 */
package com.selvivex.core.entity.account

/**
 * 金豆明细，type 为 0 表示支出
 */
class AccountDetailEntity {
    var number: String = ""
    var addTime: String = ""
    var type: Int = 0
    var bean: String = ""
    var action: String = ""
}
