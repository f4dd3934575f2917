/*
 * One title and message line inside an order detail block.
 */
package com.selvivex.core.entity.account

/**
 * copyStatus 为 1 时显示复制按钮
 */
class OrderDetailStructureContent {
    var title: String = ""
    var message: String = ""
    var copyStatus: Int = 0
}
