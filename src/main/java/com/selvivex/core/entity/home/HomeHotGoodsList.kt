/*
 * Home section item for a cash product, with integer addedMoney and giveMoney next to a string
 * price.
 */
package com.selvivex.core.entity.home

class HomeHotGoodsList : IHomeDataType() {
    var goodsId: String = ""
    var name: String = ""
    var picture: String = ""
    var synopsis: String = ""
    var price: String = ""
    var addedMoney: Int = 0
    var giveMoney: Int = 0
}
