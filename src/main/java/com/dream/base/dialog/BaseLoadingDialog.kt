/*
 * A loading dialog built on BaseDialog that answers false to both dismiss hooks, so it starts out
 * not dismissable. It uses its own default layout unless a caller passes one, and it can be made
 * cancellable later through the platform Dialog setters.
 */
package com.dream.base.dialog

import android.content.Context
import android.support.annotation.LayoutRes
import android.widget.TextView
import com.dream.base.R

/**
 * 加载框，默认不可取消；自定义布局如需显示文字，使用id baseLoadingText
 */
class BaseLoadingDialog(@LayoutRes layoutRes: Int, context: Context) : BaseDialog(layoutRes, context) {

    constructor(context: Context) : this(R.layout.dialog_base_loading, context)

    override fun isCancelDismiss(): Boolean {
        return false
    }

    override fun isOutTouchDismiss(): Boolean {
        return false
    }

    /**
     * Turns on both cancel paths at once, touch outside and back press.
     */
    fun enableCancel() {
        setOutTouchCancel(true)
        setBackPressCancel(true)
    }

    fun setLoadingText(text: String) {
        // The safe call means a custom layout without baseLoadingText is left unchanged instead of
        // throwing.
        findViewById<TextView>(R.id.baseLoadingText)?.text = text
    }

    fun setOutTouchCancel(cancel: Boolean) {
        setCanceledOnTouchOutside(cancel)
    }

    fun setBackPressCancel(cancel: Boolean) {
        setCancelable(cancel)
    }
}
