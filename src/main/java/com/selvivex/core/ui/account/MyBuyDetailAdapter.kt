/*
 * Binds the rows of the purchase detail list and picks a layout from each OrderDetailWrap's type.
 * Profile rows show the order's picture, name and price. Structure rows hand an
 * OrderDetailStructure to OrderDetailItemView. The type given to a wrap must match the class of
 * its data, because convert casts data by type alone.
 */
package com.selvivex.core.ui.account

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.utils.ImageLoader
import com.selvivex.core.R
import com.selvivex.core.entity.account.MyBuyRecordDetailEntity
import com.selvivex.core.entity.account.OrderDetailStructure
import com.selvivex.core.entity.account.OrderDetailWrap
import com.selvivex.core.ui.account.widget.OrderDetailItemView
import kotlinx.android.synthetic.main.adapter_exchange_detail_profile.view.*
import kotlinx.android.synthetic.main.adapter_exchange_detail_structure.view.*

class MyBuyDetailAdapter : BaseMultiItemQuickAdapter<OrderDetailWrap<*>, BaseViewHolder>(null) {

    // Every type used by the activity needs a layout registered here before rows are bound.
    init {
        addItemType(OrderDetailWrap.typeProfile, R.layout.adapter_exchange_detail_profile)
        addItemType(OrderDetailWrap.typeStructure, R.layout.adapter_exchange_detail_structure)
    }

    override fun convert(helper: BaseViewHolder?, item: OrderDetailWrap<*>?) {
        // A null holder or item leaves the row unbound.
        if (helper == null || item == null) {
            return
        }
        val itemView = helper.itemView
        when (item.type) {
            OrderDetailWrap.typeProfile -> {
                // Throws ClassCastException if a typeProfile wrap holds anything other than
                // MyBuyRecordDetailEntity, which is the entity the activity wraps.
                val data = item.data as MyBuyRecordDetailEntity
                ImageLoader.load(data.picture).cache(false).into(itemView.profileOrderPic)
                itemView.profileOrderName.text = data.name
                itemView.profileOrderCost.text = "价格：${data.price}"
            }

            OrderDetailWrap.typeStructure -> {
                // Same cast rule applies: typeStructure wraps must carry an OrderDetailStructure.
                val structure = item.data as OrderDetailStructure
                (itemView.orderStructureItem as OrderDetailItemView).setData(structure)
            }
        }
    }

}
