/*
 * Binds each title and message entry of an order detail into one row. When an entry's copyStatus
 * equals 1, a copy button puts its message on the system clipboard. convert is the adapter's bind
 * hook and hands off to convertContent, which finds each view through the row's itemView.
 */
package com.selvivex.core.ui.account.widget

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selvivex.core.R
import com.selvivex.core.entity.account.OrderDetailStructureContent

class OrderDetailItemAdapter : BaseQuickAdapter<OrderDetailStructureContent, BaseViewHolder>(R.layout.adapter_order_detail_structure_item) {

    override fun convert(holder: BaseViewHolder?, item: OrderDetailStructureContent?) {
        convertContent(holder, item)
    }

    protected fun convertContent(holder: BaseViewHolder?, item: OrderDetailStructureContent?) {
        // A null holder or item leaves the row untouched, so a recycled row keeps whatever it
        // showed before.
        if (holder == null || item == null) {
            return
        }

        holder.itemView.findViewById<TextView>(R.id.itemSubject).setText(item.title)
        holder.itemView.findViewById<TextView>(R.id.itemContent).setText(item.message)
        // Any other copyStatus, such as 0, hides the button with GONE so it takes no space in the
        // row.
        if (item.copyStatus == 1) {
            holder.itemView.findViewById<TextView>(R.id.copyButton).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.copyButton).setOnClickListener {
                val cmb = mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clipboard receives the message of the item this row was bound to when the
                // listener was set.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", item.message))
                ToastUtils.showShort("复制成功")
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.copyButton).visibility = View.GONE
        }
    }

}
