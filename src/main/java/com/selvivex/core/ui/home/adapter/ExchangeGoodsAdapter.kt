/*
 * Binds each HomeGoodListData entry to an item_home_exchange_exchange_goods_view row. It fills the
 * name, the price, the picture and a struck-through reference price, and opens the goods detail
 * screen on tap. The right divider is shown on even layout positions and hidden on odd ones.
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
import com.selvivex.core.entity.home.HomeGoodListData

class ExchangeGoodsAdapter : BaseQuickAdapter<HomeGoodListData, BaseViewHolder>(R.layout.item_home_exchange_exchange_goods_view) {
    override fun convert(helper: BaseViewHolder?, item: HomeGoodListData?) {
        if (helper != null && item != null) {
            val itemView: View = helper.itemView
            // Position 4 gives 0, so the divider is visible; position 5 gives 1, so it is gone.
            // Both branches set visibility because a recycled row keeps whatever state its
            // previous item left.
            when (helper.layoutPosition % 2) {
                0 -> itemView.findViewById<View>(R.id.rightDivider).visibility = View.VISIBLE
                1 -> itemView.findViewById<View>(R.id.rightDivider).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.goodsName).text = item.name
            itemView.findViewById<TextView>(R.id.goodsCostBean).text = item.price
            ImageLoader.load(item.picture).into(itemView.findViewById<ImageView>(R.id.goodsPicture))
            itemView.findViewById<TextView>(R.id.goodsDesc).text = item.referencePrice
            // Assigning flags replaces every existing paint flag, leaving only strike-through and
            // anti-aliasing on this text.
            itemView.findViewById<TextView>(R.id.goodsDesc).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            // The listener is set again on each bind, so a recycled row opens the goodsId of the
            // item it now shows.
            itemView.setOnClickListener {
                RouterUtil.startGoodsDetailActivity(itemView.context, item.goodsId)
            }
        }
    }
}
