/*
 * A titled group of detail lines, in which both the title and the content may be null.
 */
package com.selvivex.core.entity.account

/**
 * 订单详情里的一个信息块
 */
class OrderDetailStructure {
    var title: String? = ""
    var content: List<OrderDetailStructureContent>? = null
}
