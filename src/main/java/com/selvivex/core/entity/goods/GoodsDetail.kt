/*
 * Full product detail. addedMoney and giveMoney are integers, price stays a string, and type tells
 * the two product kinds apart.
 */
package com.selvivex.core.entity.goods

/**
 * type：hot 为现金商品（送金豆），exchange 为金豆兑换商品
 */
class GoodsDetail {
    var goodsId: String = ""
    var name: String = ""
    var picture: String = ""
    var synopsis: String = ""
    var price: String = ""
    var addedMoney: Int = 0
    var giveMoney: Int = 0
    var type: String = ""
}
