/*
 * Both touch hooks return false, so the pager neither intercepts nor consumes swipes and touches
 * pass on to its children.
 */
package com.selvivex.core.ui.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 不能滑动切换的ViewPager，只能通过setCurrentItem切换
 */
class NoScrollViewPager(context: Context, attributeSet: AttributeSet) : ViewPager(context, attributeSet) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    override fun onTouchEvent(ev: MotionEvent?): Boolean = false
}
