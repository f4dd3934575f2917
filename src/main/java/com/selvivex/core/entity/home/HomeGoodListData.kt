/*
 * One item class serves both product kinds, and any field a kind does not use keeps its default.
 */
package com.selvivex.core.entity.home

/**
 * 商城列表的商品：现金商品读 synopsis、addedMoney、giveMoney，兑换商品读 referencePrice
 */
class HomeGoodListData {
    var goodsId: String = ""
    var name: String = ""
    var picture: String = ""
    var synopsis: String = ""
    var price: String = ""
    var referencePrice: String = ""
    var addedMoney: Int = 0
    var giveMoney: Int = 0
}
