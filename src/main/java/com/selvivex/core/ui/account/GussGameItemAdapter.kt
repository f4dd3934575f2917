/*
 * A BaseQuickAdapter that shows each guess code string in the gussCode text view of its row
 * layout.
 */
package com.selvivex.core.ui.account

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selvivex.core.R

/**
 * 竞猜详情中的号码列表
 */
class GussGameItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_guss_game_code_view) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        // A null helper skips the row, and a null item sets the text to null, which leaves it
        // blank.
        helper?.itemView?.findViewById<TextView>(R.id.gussCode)?.text = item
    }
}
