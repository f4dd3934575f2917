/*
 * Converts dp values to whole pixels using the device display density.
 */
package com.dream.base.utils

import android.content.Context

/**
 * 尺寸转换
 */
object DisplayUtil {

    /**
     * dp转px，四舍五入
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        // Adding 0.5 before the truncating toInt rounds half up. For example, 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
