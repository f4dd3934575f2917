/*
 * One row of the exchange order list, with the price kept as a string.
 */
package com.selvivex.core.entity.account

class MyExchangeEntity {
    var orderDetailId: String = ""
    var name: String = ""
    var picture: String = ""
    var price: String = ""
    var statusText: String = ""
}
