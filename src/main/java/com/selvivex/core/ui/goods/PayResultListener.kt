/*
 * Callback reporting a payment's type, success and optional order result.
 */
package com.selvivex.core.ui.goods

import com.selvivex.core.entity.goods.OrderEnsureEntity

interface PayResultListener {
    fun onPayResult(type: Int, isSuccess: Boolean, resultDetail: OrderEnsureEntity?)
}
