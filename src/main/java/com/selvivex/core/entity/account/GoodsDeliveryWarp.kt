/*
 * Wraps a list item with a view type so that a multi-type BaseQuickAdapter can pick the row layout
 * from getItemType.
 */
package com.selvivex.core.entity.account

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * typeGoods 包装 GoodsDelivery，typeDesc 包装说明文字
 */
class GoodsDeliveryWarp<T>(val type: Int, val data: T) : MultiItemEntity {
    companion object {
        const val typeGoods = 1
        const val typeDesc = 2
    }

    override fun getItemType(): Int = type
}
