/*
 * Share popup built on a CommonShareView. The constructor gives that view the status listener and
 * this popup. showPop places it at the bottom-right of the root view. Callers then pass module
 * details and can limit the view to WeChat.
 */
package com.selvivex.core.ui.widget.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import com.selvivex.core.ui.widget.BasePopupWindow
import com.selvivex.core.ui.widget.CommonShareView

/**
 * 分享pop window
 */
class SharePopupWindow(context: Context, listener: CommonShareView.ShareStatusListener) : BasePopupWindow(CommonShareView(context)) {
    /**
     * 分享view
     */
    var liveShareView = layoutView as CommonShareView

    init {
        liveShareView.setShareStatusListener(listener)
        liveShareView.initPopWindow(this)
    }

    override fun showPop(rootView: View) {
        showAtLocation(rootView, Gravity.BOTTOM or Gravity.RIGHT, 0, 0)
    }

    /**
     * 传递分享模块信息
     */
    fun initShareModuleInfo(module: String,
                            moduleId: String,
                            method: String) {
        liveShareView.setShareModule(module, moduleId, method)
    }

    fun isOnlyShowWeChat(isOnly: Boolean) {
        // Passing false does nothing, so it never brings back options that were hidden earlier.
        if (isOnly) {
            liveShareView.showOnlyWeChat()
        }
    }
}
