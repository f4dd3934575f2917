/*
 * Binds account ledger rows, one AccountDetailEntity per row, into item_account_detail_view. The
 * adapter library calls convert for each row it binds, and convert hands off to bindEntry, which
 * fills the number, time, amount and description views. The entry's type picks the colour and
 * label of the status view.
 */
package com.selvivex.core.ui.account

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selvivex.core.R
import com.selvivex.core.entity.account.AccountDetailEntity

class AccountDetailAdapter() :
    BaseQuickAdapter<AccountDetailEntity, BaseViewHolder>(R.layout.item_account_detail_view) {
    override fun convert(helper: BaseViewHolder?, item: AccountDetailEntity?) {
        bindEntry(helper, item)
    }

    open protected fun bindEntry(holder: BaseViewHolder?, item: AccountDetailEntity?) {
        // A row with no holder or no item is left as it is.
        if (null == holder || null == item) return

        var root: View = holder.itemView
        root.findViewById<TextView>(R.id.orderId).text = ("账单编号 ${item.number}")
        root.findViewById<TextView>(R.id.orderTime).setText(item.addTime)
        // Only type 0 gets the blue colour and the first label; every other value, such as 1 or an
        // unexpected 5, gets the enabled-button colour and the second label.
        if (item.type == 0) {

            root.findViewById<TextView>(R.id.orderStatue)
                .setTextColor(root.context.resources.getColor(R.color.blue_text_color))
            root.findViewById<TextView>(R.id.orderStatue).setText("支出：")
        } else {
            root.findViewById<TextView>(R.id.orderStatue).setTextColor(
                root.context.resources.getColor(R.color.home_task_button_enable_color)
            )
            root.findViewById<TextView>(R.id.orderStatue).setText("获得：")
        }
        // The template turns bean into text, so setText never receives an Int, which it would
        // treat as a string resource id.
        root.findViewById<TextView>(R.id.orderBean).setText("${item.bean}")
        root.findViewById<TextView>(R.id.orderDesc).setText(item.action)

    }
}
