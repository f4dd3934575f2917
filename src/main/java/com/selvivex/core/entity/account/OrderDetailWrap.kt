/*
 * Pairs a payload with a view type for a multi-type adapter. The constructor takes the data first
 * and the type second, the reverse of GoodsDeliveryWarp.
 */
package com.selvivex.core.entity.account

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * typeProfile 包装订单本身，typeStructure 包装一个 OrderDetailStructure
 */
class OrderDetailWrap<T>(val data: T, val type: Int) : MultiItemEntity {
    companion object {
        const val typeProfile = 1
        const val typeStructure = 2
    }

    override fun getItemType(): Int = type
}
