/*
 * Mutable holder for an item-payment result, with an integer success value, a nullable message, an
 * order id and two tip strings.
 */
package com.selvivex.core.entity.goods

/**
 *
 * <p>描述：item支付</p>
 */
class OrderEnsureEntity {
    var success = 0
    var message: String? = ""
    var orderId: String? = ""
    var buyTip: String? = ""
    var beanTip: String? = ""

    constructor() {}
    /**
     * Sets only the message, so success stays 0 and the other strings stay empty.
     */
    constructor(message: String?) {
        this.message = message
    }
}
