/*
 * Prompts for a text value, pre-filled from the string stored in SPUtils under
 * AppConstants.testModelUrl, and passes what was typed to a callback. showDialog stores the
 * callback and shows the dialog. Pressing the button reads the field, calls the callback and then
 * dismisses. The dialog never writes the value back to SPUtils; that is left to the callback.
 */
package com.selvivex.core.dialog

import android.content.Context
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.dream.base.dialog.BaseDialog
import com.selvivex.core.R
import com.selvivex.core.constants.AppConstants

class DevInputDialog(context: Context) : BaseDialog(R.layout.dialog_dev_input, context) {

    override fun isOutTouchDismiss(): Boolean {
        return false
    }

    override fun isCancelDismiss(): Boolean {
        return true
    }

    /**
     * Stays null until showDialog runs, so a click before then still dismisses the dialog but
     * hands the input to no one.
     */
    private var listener: OnSureClickListener? = null

    init {
        // Read once, in the constructor, so a value saved later appears only in a newly built
        // dialog. An empty string is used when nothing is stored.
        val savedUrl = SPUtils.getInstance().getString(AppConstants.testModelUrl, "")
        findViewById<EditText>(R.id.inputView).setText(savedUrl)
        findViewById<Button>(R.id.inputButton).setOnClickListener {
            // Reads the field at click time, so any edits the user made to the pre-filled text are
            // included.
            var input = findViewById<EditText>(R.id.inputView).text.toString()
            listener?.onSure(input)
            dismiss()
        }
    }

    fun showDialog(listener: OnSureClickListener) {
        this.listener = listener
        show()
    }

    interface OnSureClickListener {
        fun onSure(input: String)
    }
}
