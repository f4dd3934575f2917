/*
 * Event carrying an order confirmation entity, which may be null.
 */
package com.selvivex.core.event

import com.selvivex.core.entity.goods.OrderEnsureEntity

class OrderEnsureEvent(val data: OrderEnsureEntity?)
