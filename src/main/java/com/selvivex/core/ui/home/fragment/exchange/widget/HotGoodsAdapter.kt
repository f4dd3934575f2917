/*
 * Binds each goods item to a list row showing its name, synopsis, price, coin amount and picture.
 * Tapping a row opens the goods detail screen for that item's goodsId.
 */
package com.selvivex.core.ui.home.fragment.exchange.widget

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.utils.ImageLoader
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.home.HomeGoodListData

internal class HotGoodsAdapter : BaseQuickAdapter<HomeGoodListData, BaseViewHolder>(R.layout.item_home_exchange_hot_goods_view) {
    override fun convert(helper: BaseViewHolder?, item: HomeGoodListData?) {
        // Rows with a missing holder or item are left unbound.
        if (null == helper || null == item) return
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.goodsName).text = item.name
        itemView.findViewById<TextView>(R.id.goodsDesc).text = item.synopsis
        // The price text is the R.string.ren_min_bi resource followed by the raw price value.
        itemView.findViewById<TextView>(R.id.goodsPrice).text = mContext.resources.getString(R.string.ren_min_bi) + item.price
        // Shows giveMoney alone when addedMoney is 0, otherwise both, e.g. giveMoney 50 and
        // addedMoney 10 give "50 + 10".
        val coin = if (item.addedMoney == 0) "" + item.giveMoney
        else "" + item.giveMoney + " + " + item.addedMoney
        itemView.findViewById<TextView>(R.id.goodsCoin).text = coin
        ImageLoader.load(item.picture).into(itemView.findViewById<ImageView>(R.id.goodsIcon))
        itemView.setOnClickListener {
            RouterUtil.startGoodsDetailActivity(itemView.context, item.goodsId)
        }
    }
}
