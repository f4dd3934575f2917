/*
 * Row view for the hot exchange home section. It inflates its layout into itself, shows items in a
 * two-column grid through HomePageExchangeGoodsAdapter, and takes data through WidgetInterface.
 */
package com.selvivex.core.ui.home.fragment.homepage.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.selvivex.core.R
import com.selvivex.core.entity.home.IHomeDataType
import com.selvivex.core.ui.home.adapter.HomePageExchangeGoodsAdapter

/**
 * @desc 热门兑换 控件，两列
 */
class HomeHotGoodsExchangeWidget : LinearLayout, WidgetInterface {
    private val exchangeAdapter: HomePageExchangeGoodsAdapter by lazy {
        HomePageExchangeGoodsAdapter()
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_home_page_hot_exchange_view, this, true)
        // Two columns, so 5 items take 3 rows and the last row holds a single item.
        findViewById<RecyclerView>(R.id.exchangeContainer).layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.exchangeContainer).adapter = exchangeAdapter
        // Full-width row parameters for placing this view inside the home RecyclerView.
        this.layoutParams = RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun initData(data: ArrayList<IHomeDataType>) {
        // An empty list is ignored, so the items shown earlier stay.
        if (data.size != 0) {
            exchangeAdapter.setNewData(data)
        }
    }
}
