/*
 * Binds the mixed rows built by GoodsDeliveryActivity: goods entries followed by a description
 * text. The init block maps each GoodsDeliveryWarp type to a layout, and bindWarp casts the
 * wrapped data by that same type. A typeGoods row must therefore carry a GoodsDelivery and a
 * typeDesc row a String, or the cast throws.
 */
package com.selvivex.core.ui.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.utils.ImageLoader
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.account.GoodsDelivery
import com.selvivex.core.entity.account.GoodsDeliveryWarp

/**
 * Starts with no data; rows arrive later through setNewData.
 */
class GoodsDeliveryAdapter : BaseMultiItemQuickAdapter<GoodsDeliveryWarp<*>, BaseViewHolder>(null) {

    init {
        addItemType(GoodsDeliveryWarp.typeGoods, R.layout.item_goods_delivery_view)
        addItemType(GoodsDeliveryWarp.typeDesc, R.layout.item_goods_delivery_desc)
    }

    override fun convert(helper: BaseViewHolder?, item: GoodsDeliveryWarp<*>?) {
        bindWarp(helper, item)
    }

    protected fun bindWarp(holder: BaseViewHolder?, warp: GoodsDeliveryWarp<*>?) {
        if (holder == null || warp == null) {
            return
        }

        val layoutView = holder.itemView

        val type = warp.type
        // Rows of any other type are left as laid out.
        if (type == GoodsDeliveryWarp.typeGoods) {
            bindGoods(layoutView, warp.data as GoodsDelivery)
        } else if (type == GoodsDeliveryWarp.typeDesc) {
            val desc = warp.data as String
            layoutView.findViewById<TextView>(R.id.goodsDeliveryDesc).text = desc
        }
    }

    private fun bindGoods(layoutView: View, goods: GoodsDelivery) {
        layoutView.findViewById<TextView>(R.id.goodsStatus).text = goods.message
        layoutView.findViewById<TextView>(R.id.goodsName).text = goods.name
        layoutView.findViewById<TextView>(R.id.goodsDesc).text = goods.hintInfo
        ImageLoader.load(goods.picture).into(layoutView.findViewById<ImageView>(R.id.goodsPicture))

        // 申请发货按钮
        layoutView.findViewById<TextView>(R.id.requestButton).isEnabled = goods.status != 0

        // 按钮初始化
        layoutView.findViewById<TextView>(R.id.requestButton).setOnClickListener {
            // The listener is set again on every bind, so a recycled row passes the goods it
            // currently shows rather than an earlier one.
            RouterUtil.startAddressActivity(mContext, goods.goodsId, goods.picture, goods.name, goods.message)
        }
    }
}
