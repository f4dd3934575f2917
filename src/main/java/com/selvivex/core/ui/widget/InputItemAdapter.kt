/*
 * Binds each code-cell entry to one text view, showing its text and marking the cell selected when
 * the entry is the next one to fill.
 */
package com.selvivex.core.ui.widget

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selvivex.core.R
import com.selvivex.core.entity.login.InputItemEntity

/**
 * 验证码的六个显示格子，下一个待输入的格子高亮
 */
class InputItemAdapter : BaseQuickAdapter<InputItemEntity, BaseViewHolder>(R.layout.item_input_code_view) {
    override fun convert(helper: BaseViewHolder?, item: InputItemEntity?) {
        // A null holder or item leaves the cell unbound.
        if (helper != null && item != null) {
            val cell = helper.itemView.findViewById<TextView>(R.id.inputItemText)
            cell.text = item.text
            cell.isSelected = item.isNextInput()
        }
    }
}
