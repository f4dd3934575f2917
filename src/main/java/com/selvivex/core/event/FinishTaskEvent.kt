/*
 * Carries a FinishTaskEntity; because it is a var, receivers may replace it.
 */
package com.selvivex.core.event

import com.selvivex.core.entity.home.FinishTaskEntity

class FinishTaskEvent(var entity: FinishTaskEntity)
