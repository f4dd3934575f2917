/*
 * Binds one purchase record per list row, showing its time, picture, name, status, amount and
 * order number. A tap on the row opens that order's detail screen through RouterUtil.
 */
package com.selvivex.core.ui.account

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.utils.ImageLoader
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.account.MyBuyRecordEntity
import kotlinx.android.synthetic.main.adapter_my_buy_item_view.view.*

class MyBuyRecordAdapter : BaseQuickAdapter<MyBuyRecordEntity, BaseViewHolder>(R.layout.adapter_my_buy_item_view) {
    override fun convert(helper: BaseViewHolder?, item: MyBuyRecordEntity?) {
        if (helper == null || item == null) return
        val view = helper.itemView
        view.goodsBuyTime.text = item.addTime
        ImageLoader.load(item.picture).cache(false).into(view.goodsPicture)
        view.goodsName.text = item.name
        view.goodsStatus.text = item.statusText
        view.goodsPrice.text = item.orderMoney
        view.goodsOrderId.text = item.orderNo
        // The listener is reset on every bind so that a recycled row opens the record it currently
        // shows, and it passes orderId, not the displayed orderNo.
        view.setOnClickListener { RouterUtil.startMyBuyDetailActivity(mContext, item.orderId) }
    }
}
