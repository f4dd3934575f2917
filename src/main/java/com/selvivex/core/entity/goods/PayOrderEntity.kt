/*
 * Result of creating an order. Both payment channels' payloads share this one flat object, and any
 * field not filled in keeps its empty-string default.
 */
package com.selvivex.core.entity.goods

/**
 * 下单结果：支付宝用 payInfo，微信支付用其余字段
 */
class PayOrderEntity {
    var orderId: String = ""
    var payInfo: String = ""
    var appId: String = ""
    var partnerId: String = ""
    var prepayId: String = ""
    var nonceStr: String = ""
    var timeStamp: String = ""
    var packageValue: String = ""
    var sign: String = ""
}
