/*
 * Builds a dialog with cancel, confirm and close controls, and each of them dismisses it by
 * default. onSureClickListener swaps out the confirm handler.
 */
package com.selvivex.core.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dream.base.dialog.BaseDialog
import com.selvivex.core.R

class ServerDialog(context: Context) : BaseDialog(R.layout.dialog_server, context) {

    override fun isOutTouchDismiss(): Boolean {
        return true
    }

    override fun isCancelDismiss(): Boolean {
        return true
    }

    init {
        findViewById<TextView>(R.id.cancelView).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.sureView).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Replaces the dismiss handler set in init. After this call, the confirm button closes the
     * dialog only if the given listener calls dismiss itself.
     */
    fun onSureClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.sureView).setOnClickListener(listener)
    }
}
