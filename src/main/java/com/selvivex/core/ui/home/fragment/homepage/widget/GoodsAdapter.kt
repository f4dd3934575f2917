/*
 * Binds each home-page item, cast to HomeHotGoodsList, into a goods card showing its picture,
 * name, synopsis, price prefixed with a currency string resource, and a coin amount. Both the
 * whole card and its buy button open the goods detail screen for that item's goodsId through
 * RouterUtil.
 */
package com.selvivex.core.ui.home.fragment.homepage.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.utils.ImageLoader
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.home.HomeHotGoodsList
import com.selvivex.core.entity.home.IHomeDataType

class GoodsAdapter : BaseQuickAdapter<IHomeDataType, BaseViewHolder>(R.layout.item_home_page_goods_view) {
    override fun convert(helper: BaseViewHolder?, item: IHomeDataType?) {
        // If either the holder or the item is null, the method returns without binding anything.
        if (helper == null || item == null) {
            return
        }
        val data = item as HomeHotGoodsList
        val itemView: View = helper.itemView
        ImageLoader.load(data.picture).into(itemView.findViewById<ImageView>(R.id.goodsIcon))
        itemView.findViewById<TextView>(R.id.goodsName).text = data.name
        itemView.findViewById<TextView>(R.id.goodsDesc).text = data.synopsis
        itemView.findViewById<TextView>(R.id.goodsPrice).text = mContext.getResources().getString(R.string.ren_min_bi) + data.price
        // For example, giveMoney 100 with addedMoney 0 shows "100", and with addedMoney 5 it shows
        // "100 + 5".
        val coin = if (data.addedMoney == 0) {
            data.giveMoney.toString()
        } else {
            data.giveMoney.toString() + " + " + data.addedMoney
        }
        itemView.findViewById<TextView>(R.id.goodsCoin).text = coin
        // Listeners are set again on every bind, so a recycled view opens the goods it currently
        // shows.
        itemView.setOnClickListener {
            RouterUtil.startGoodsDetailActivity(itemView.context, data.goodsId)
        }

        itemView.findViewById<TextView>(R.id.buyButton).setOnClickListener({ view ->
            RouterUtil.startGoodsDetailActivity(itemView.context, data.goodsId)
        })
    }
}
