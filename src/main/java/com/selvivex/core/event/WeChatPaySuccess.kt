/*
 * data is a plain constructor parameter, not a property, so receivers cannot read it.
 */
package com.selvivex.core.event

import com.selvivex.core.entity.goods.OrderEnsureEntity

class WeChatPaySuccess(data: OrderEnsureEntity)
