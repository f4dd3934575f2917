/*
 * Binds exchange records, one MyExchangeEntity per row, into item_my_exchange_detail_view. Each
 * bind fills the name, price and status, loads the picture with Glide, and sets a click handler
 * that opens the detail screen for that exchange through RouterUtil.
 */
package com.selvivex.core.ui.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.account.MyExchangeEntity

class MyExchangeAdapter() :
    BaseQuickAdapter<MyExchangeEntity, BaseViewHolder>(R.layout.item_my_exchange_detail_view) {
    override fun convert(helper: BaseViewHolder?, item: MyExchangeEntity?) {
        bindExchange(helper, item)
    }

    protected fun bindExchange(holder: BaseViewHolder?, item: MyExchangeEntity?) {
        if (null == holder || null == item) return

        var root: View = holder.itemView
        root.findViewById<TextView>(R.id.exchangeGoodsName).setText(item.name)
        // Glide loads picture into the avatar view using the adapter's mContext.
        Glide.with(mContext).load(item.picture).into(root.findViewById<ImageView>(R.id.exchangeGoodsAvatar))
        // The template makes text out of price, so setText is never given a bare Int.
        root.findViewById<TextView>(R.id.exchangeValue).setText("${item.price}")
        root.findViewById<TextView>(R.id.exchangeStatus).setText(item.statusText)
        // The listener is set again on every bind and captures this row's item, so a recycled view
        // opens the entry it now shows.
        root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The detail screen receives orderDetailId as a string.
                RouterUtil.startMyExchangeDetailActivity(mContext, item.orderDetailId.toString())
            }
        })

    }
}
