/*
 * Shows an order confirmation built from an OrderEnsureEntity. showDialog copies its buyTip and
 * beanTip into two text views and then opens the dialog. Both the confirm text and the close icon
 * only dismiss it. Nothing reports which one was pressed.
 */
package com.selvivex.core.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dream.base.dialog.BaseDialog
import com.selvivex.core.R
import com.selvivex.core.entity.goods.OrderEnsureEntity

class PayEnsureDialog(context: Context) : BaseDialog(R.layout.dialog_pay_ensure, context) {

    override fun isOutTouchDismiss(): Boolean {
        return true
    }

    override fun isCancelDismiss(): Boolean {
        return false
    }

    init {
        findViewById<TextView>(R.id.sureView).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }
    }

    fun showDialog(result: OrderEnsureEntity) {
        // Appending an empty string turns the tip, null included, into text for setText.
        findViewById<TextView>(R.id.goodsDesc).setText(result.buyTip + "")
        findViewById<TextView>(R.id.beanDesc).setText(result.beanTip + "")
        show()
    }
}
