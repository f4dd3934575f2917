/*
 * One item waiting for shipment. hintInfo is nullable, while the other text fields default to
 * empty.
 */
package com.selvivex.core.entity.account

/**
 * 待发货商品，status 不为 0 时可以申请发货
 */
class GoodsDelivery {
    var goodsId: String = ""
    var name: String = ""
    var picture: String = ""
    var message: String = ""
    var hintInfo: String? = ""
    var status: Int = 0
}
