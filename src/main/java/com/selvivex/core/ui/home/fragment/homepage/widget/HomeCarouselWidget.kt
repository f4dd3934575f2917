/*
 * A home-page row of fixed height home_carousel_height that inflates the carousel layout into
 * itself. It forwards initData to the CarouselWidget with id carouselContainer, which then loads
 * its own messages over the network.
 */
package com.selvivex.core.ui.home.fragment.homepage.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.selvivex.core.R
import com.selvivex.core.entity.home.IHomeDataType

/**
 * @desc 轮播 控件
 */

class HomeCarouselWidget : LinearLayout, WidgetInterface {
    constructor(context: Context) : super(context) {
        val height = resources.getDimension(R.dimen.home_carousel_height)
        LayoutInflater.from(context).inflate(R.layout.widget_home_page_carousel_view, this, true)
        // RecyclerView params suit this view's use as a RecyclerView row. The dimension is
        // truncated to whole pixels.
        this.layoutParams = RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height.toInt())
    }

    override fun initData(data: ArrayList<IHomeDataType>) {
        val carouselWidget = findViewById<CarouselWidget>(R.id.carouselContainer)
        carouselWidget.initData(data)
    }
}
