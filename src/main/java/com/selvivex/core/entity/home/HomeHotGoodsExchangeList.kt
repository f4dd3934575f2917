/*
 * Home section item for an exchange product, with price next to referencePrice.
 */
package com.selvivex.core.entity.home

class HomeHotGoodsExchangeList : IHomeDataType() {
    var goodsId: String = ""
    var name: String = ""
    var picture: String = ""
    var price: String = ""
    var referencePrice: String = ""
}
