/*
 * Base class for full-width, focusable popups that keeps one shared count of shown popups across
 * every instance. The popup registers itself as its own dismiss listener. A show raises the count,
 * and a dismiss lowers it. Subclasses implement showPop to choose where the popup appears, usually
 * by calling showAtLocation.
 */
package com.selvivex.core.ui.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.blankj.utilcode.util.LogUtils
import com.selvivex.core.R

abstract class BasePopupWindow(popView: View, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) :
    PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, true),
    PopupWindow.OnDismissListener {
    /**
     * 用于显示的布局
     */
    protected var layoutView: View = popView

    /**
     * 展示此View的Activity
     */
    protected var activity: Activity? = null

    constructor(layoutView: View) : this(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT)

    companion object {
        private val TAG = "BasePopupWindow"

        /**
         * 记录 popWindow 显示数量
         */
        var isPopShowingCount = 0

        /**
         * 返回是否 popWindow 显示 状态
         */
        val isCustomPopShowing: Boolean
            get() = isPopShowingCount > 0
    }

    init {
        this.isTouchable = true
        this.isOutsideTouchable = true
        //设置背景
        this.setBackgroundDrawable(BitmapDrawable(layoutView.context.resources, null as Bitmap?))
        //设置动画
        this.animationStyle = R.style.live_pay_popup_window_animation

        val context = layoutView.context

        // The activity is set only when the layout's context is an Activity. Otherwise it stays
        // null, and showAtLocation never shows the popup.
        if (context is Activity) {
            this.activity = context
        }

        //监听弹窗关闭
        this.setOnDismissListener(this)
    }

    abstract fun showPop(rootView: View)

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        if (activity != null) {
            // Activity.isDestroyed exists only from API 17. Below that level, the popup is shown
            // without checking it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity?.isDestroyed == false) {
                    isPopShowingCount++
                    super.showAtLocation(parent, gravity, x, y)
                }
            } else {
                isPopShowingCount++
                super.showAtLocation(parent, gravity, x, y)
            }
        }
    }

    override fun onDismiss() {
        LogUtils.i(TAG, "BasePopupWindow onDismiss")
        isPopShowingCount--
        if (isPopShowingCount < 0) {
            isPopShowingCount = 0
        }
    }
}
