/*
 * Binds an exchange order detail as a list of OrderDetailWrap rows of two kinds: a profile row and
 * structure rows. The adapter starts with no data and registers one layout for each wrapper type.
 * On binding, the type decides how the wrapper's data is cast and which views are filled.
 */
package com.selvivex.core.ui.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selvivex.core.R
import com.selvivex.core.entity.account.MyExchangeDetailEntity
import com.selvivex.core.entity.account.OrderDetailStructure
import com.selvivex.core.entity.account.OrderDetailWrap
import com.selvivex.core.ui.account.widget.OrderDetailItemView

class OrderDetailAdapter() :
    BaseMultiItemQuickAdapter<OrderDetailWrap<*>, BaseViewHolder>(null) {

    /**
     * Each wrapper type gets its own layout, so every row's type must be one of these two.
     */
    init {
        addItemType(OrderDetailWrap.typeProfile, R.layout.adapter_exchange_detail_profile)
        addItemType(OrderDetailWrap.typeStructure, R.layout.adapter_exchange_detail_structure)
    }

    override fun convert(helper: BaseViewHolder?, item: OrderDetailWrap<*>?) {
        bindDetail(helper, item)
    }

    /**
     * Exactly one branch runs for each row, based on item.type. Any type not listed here leaves
     * the row unbound.
     */
    open protected fun bindDetail(holder: BaseViewHolder?, item: OrderDetailWrap<*>?) {
        if (null == holder || null == item) {
            return
        }

        var root: View = holder.itemView
        if (item.type == OrderDetailWrap.typeProfile) {
            // data must really be a MyExchangeDetailEntity when the type is typeProfile. Otherwise
            // the cast throws ClassCastException.
            var entity: MyExchangeDetailEntity = (item.data) as MyExchangeDetailEntity
            Glide.with(mContext).load(entity.picture).into(root.findViewById<ImageView>(R.id.profileOrderPic))
            root.findViewById<TextView>(R.id.profileOrderName).setText(entity.name)
            // A fixed label is placed before the price.
            root.findViewById<TextView>(R.id.profileOrderCost).text = "所需金豆：${entity.price}"
        } else if (item.type == OrderDetailWrap.typeStructure) {
            // Structure rows need OrderDetailStructure data, and OrderDetailItemView.setData does
            // all the layout for them.
            var entity: OrderDetailStructure = (item.data) as OrderDetailStructure
            root.findViewById<OrderDetailItemView>(R.id.orderStructureItem).setData(entity)
        }

    }
}
