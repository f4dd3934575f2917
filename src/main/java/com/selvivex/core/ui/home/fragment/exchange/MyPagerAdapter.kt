/*
 * Serves a fixed list of prebuilt views as ViewPager pages, and uses each view itself as its page
 * key.
 */
package com.selvivex.core.ui.home.fragment.exchange

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * One page per given view, in list order.
 */
open class MyPagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The same instance is added again each time a page is recreated. It must have no parent
        // at that point, which destroyItem ensures by removing it.
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
