/*
 * Base dialog that keeps the Activity it was built with and refuses to show itself once that
 * Activity is destroyed. Setup in the constructor fixes the layout, the cancel rules taken from
 * the two abstract hooks, and a zero background dim. show and dismiss are overridden with guards
 * and reach Dialog's own methods only through showDialog and dismissDialog.
 */
package com.dream.base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.support.annotation.LayoutRes
import com.blankj.utilcode.util.LogUtils
import com.dream.base.R

abstract class BaseDialog : Dialog {

    private var activity: Activity? = null

    constructor(@LayoutRes layoutRes: Int, context: Context, style: Int) : super(context, style) {
        // The context must be an Activity; any other Context makes this cast throw.
        activity = context as Activity
        setContentView(layoutRes)
        // These abstract hooks run inside the base constructor, before the subclass's own
        // properties are initialized, so their results must not depend on subclass state.
        setDismissParams(isCancelDismiss(), isOutTouchDismiss())
        window!!.setDimAmount(0f)
    }

    constructor(@LayoutRes layoutRes: Int, context: Context) : this(layoutRes, context, R.style.CustomDialog)

    private fun setDismissParams(isCancelDismiss: Boolean, isOutTouchDismiss: Boolean) {
        this.setCanceledOnTouchOutside(isOutTouchDismiss)
        this.setCancelable(isCancelDismiss)
    }

    abstract fun isCancelDismiss(): Boolean
    abstract fun isOutTouchDismiss(): Boolean

    override fun show() {
        if (activity != null) {
            // Activity.isDestroyed exists only from API 17, so older devices skip that check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity!!.isDestroyed) {
                    showDialog()
                } else {
                    LogUtils.e("Activity is destroyed,can't show dialog!")
                }
            } else {
                showDialog()
            }
        } else {
            LogUtils.e("Activity is null,can't show dialog!")
        }
    }

    override fun dismiss() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // While the activity is being destroyed the dialog's window is still attached and
                // must be closed with it.
                if (!activity!!.isDestroyed || window?.decorView?.isAttachedToWindow == true) {
                    dismissDialog()
                } else {
                    LogUtils.e("Activity is destroyed,can't dismiss dialog!")
                }
            } else {
                dismissDialog()
            }
        } else {
            LogUtils.e("Activity is null,can't dismiss dialog!")
        }
    }

    /**
     * Calls Dialog.show directly, bypassing the Activity checks in the override above.
     */
    private fun showDialog() {
        super.show()
    }

    private fun dismissDialog() {
        super.dismiss()
    }

}
