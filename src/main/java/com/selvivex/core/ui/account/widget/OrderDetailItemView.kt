/*
 * A custom LinearLayout that inflates its own layout in init and, through setData, shows a title
 * above a list of OrderDetailStructureContent rows. Each setData call builds a fresh
 * OrderDetailItemAdapter and LinearLayoutManager for the list view itemDataContaier, so a later
 * call replaces the shown rows.
 */
package com.selvivex.core.ui.account.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dream.base.utils.DisplayUtil
import com.selvivex.core.R
import com.selvivex.core.entity.account.OrderDetailStructure
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.widget_order_detail_item.view.*

class OrderDetailItemView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.widget_order_detail_item, this, true)
    }

    fun setData(data: OrderDetailStructure) {
        // A blank title or a null or empty content list returns before anything is set, leaving
        // any earlier title and rows in place.
        if (TextUtils.isEmpty(data.title) || data.content.orEmpty().isEmpty()) {
            return
        }
        orderItemTitle.setText(data.title)
        val adapter = OrderDetailItemAdapter()
        val divider = HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.home_divider_color)
                .size(DisplayUtil.dip2px(context, 0.1f))
                .build()
        // A recycled row keeps the divider it got at its first bind.
        if (itemDataContaier.itemDecorationCount == 0) itemDataContaier.addItemDecoration(divider)
        itemDataContaier.layoutManager = LinearLayoutManager(context)
        itemDataContaier.adapter = adapter
        // The !! cannot throw here, since the guard above already returned on null content.
        adapter.setNewData(data.content!!)
    }

}
