/*
 * Binds home-page entries typed as IHomeDataType to the same goods row layout as the exchange
 * list. Each item is cast to HomeHotGoodsExchangeList before its fields are read. The divider
 * alternates by position parity, the reference price gets a fixed label prefix and strike-through,
 * and a tap routes to the goods detail screen.
 */
package com.selvivex.core.ui.home.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.router.RouterUtil
import com.dream.base.utils.ImageLoader
import com.selvivex.core.R
import com.selvivex.core.entity.home.HomeHotGoodsExchangeList
import com.selvivex.core.entity.home.IHomeDataType

class HomePageExchangeGoodsAdapter : BaseQuickAdapter<IHomeDataType, BaseViewHolder>(R.layout.item_home_exchange_exchange_goods_view) {
    override fun convert(helper: BaseViewHolder?, item: IHomeDataType?) {
        if (helper != null && item != null) {
            val itemView: View = helper.itemView
            // This unchecked cast throws ClassCastException if the list ever holds another
            // IHomeDataType implementation, so only HomeHotGoodsExchangeList items may be added.
            val data = item as HomeHotGoodsExchangeList
            // Even positions show the divider and odd ones hide it. Both cases are set because
            // recycled rows keep old visibility.
            when (helper.layoutPosition % 2) {
                0 -> itemView.findViewById<View>(R.id.rightDivider).visibility = View.VISIBLE
                1 -> itemView.findViewById<View>(R.id.rightDivider).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.goodsName).text = data.name
            itemView.findViewById<TextView>(R.id.goodsCostBean).text = data.price
            ImageLoader.load(data.picture).into(itemView.findViewById<ImageView>(R.id.goodsPicture))
            itemView.findViewById<TextView>(R.id.goodsDesc).text = "京东价 ${data.referencePrice}"
            // This replaces all paint flags with strike-through plus anti-aliasing.
            itemView.findViewById<TextView>(R.id.goodsDesc).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            itemView.setOnClickListener {
                RouterUtil.startGoodsDetailActivity(itemView.context, data.goodsId)
            }
        }
    }
}
