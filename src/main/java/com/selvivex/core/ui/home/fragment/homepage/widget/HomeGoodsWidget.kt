/*
 * Row view for the hot goods home section. It inflates its layout into itself, lists the goods
 * vertically through GoodsAdapter, and takes data through WidgetInterface.
 */
package com.selvivex.core.ui.home.fragment.homepage.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.selvivex.core.R
import com.selvivex.core.entity.home.IHomeDataType

/**
 * @desc 热销商品 控件
 */
class HomeGoodsWidget : LinearLayout, WidgetInterface {
    private val goodsAdapter: GoodsAdapter by lazy {
        GoodsAdapter()
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_home_page_goods_view, this, true)
        findViewById<RecyclerView>(R.id.homeGoodsContainer).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.homeGoodsContainer).adapter = goodsAdapter
        // RecyclerView.LayoutParams because the widget is itself a RecyclerView row: full width,
        // with height wrapping its list.
        this.layoutParams = RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun initData(data: ArrayList<IHomeDataType>) {
        // An empty list is ignored, so the goods shown earlier stay.
        if (data.size != 0) {
            goodsAdapter.setNewData(data)
        }
    }
}
