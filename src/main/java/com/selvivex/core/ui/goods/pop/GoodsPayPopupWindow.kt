/*
 * Shows a bottom-right popup holding a GoodsPayChoiceWidget and dims the host Activity window
 * while it is open. showPop(rootView) fetches the hot goods list over HTTP once, caches it, and
 * reuses the cache on later calls. showPop(rootView, goods) shows one given item directly. init
 * captures the window attributes and original alpha and registers this class as its own dismiss
 * listener, so onDismiss restores the original dimming.
 */
package com.selvivex.core.ui.goods.pop

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.SimpleRequestCallback
import com.selvivex.core.entity.goods.GoodsDetail
import com.selvivex.core.http.api.GoodsApi
import com.selvivex.core.ui.goods.widget.GoodsPayChoiceWidget
import com.selvivex.core.ui.widget.BasePopupWindow

class GoodsPayPopupWindow(
    context: Context,
    private val isShowDialog: Boolean
) : BasePopupWindow(GoodsPayChoiceWidget(context)), PopupWindow.OnDismissListener {
    var layout: GoodsPayChoiceWidget = layoutView as GoodsPayChoiceWidget
    private val mContext: Context = context
    var rootView: View? = null
    private var lp: WindowManager.LayoutParams? = null
    private var cachedDataList: List<GoodsDetail>? = null
    /**
     * Window alpha captured at construction; it stays 0 if the context is not an Activity.
     */
    private var currentAlpha = 0f

    /**
     * Stores rootView before requesting because the async success callback reads it with !!.
     */
    override fun showPop(rootView: View) {
        this.rootView = rootView
        requestHotGoods()
    }

    fun showPop(rootView: View, goods: GoodsDetail?) {
        layout.initGoods(goods)
        showAtLocation(rootView, Gravity.BOTTOM or Gravity.RIGHT, 0, 0)
        backgroundAlpha(0.5f)
    }

    public override fun onDismiss() {
        backgroundAlpha(currentAlpha)
    }

    /**
     * Sets alpha on the captured LayoutParams and reassigns them so the window applies the new
     * value; when lp is null the alpha assignment does nothing.
     */
    private fun backgroundAlpha(alpha: Float) {
        // context不是Activity时强转会失败，此处忽略异常
        try {
            lp?.alpha = alpha
            (mContext as Activity).window.attributes = lp
        } catch (ignored: Exception) {
        }
    }

    private fun requestHotGoods() {
        // A cache hit skips the network request; only a non-empty successful response is cached,
        // so errors and empty lists retry on the next call.
        if (cachedDataList != null) {
            layout.initGoodsInfo(cachedDataList!!)
            showAtLocation(rootView!!, Gravity.BOTTOM or Gravity.RIGHT, 0, 0)
            backgroundAlpha(0.5f)
            return
        }
        val helper = HttpRequestHelper(
            GoodsDetail::class.java
        )
        val api = helper.getService(GoodsApi::class.java)
        helper.setCall(api.getHotGoods())
        helper.setCollection(true)
        helper.setCallBack(object : SimpleRequestCallback<GoodsDetail>() {
            override fun onError(code: Int, errorMessage: String) {
                ToastUtils.showShort("获取商品信息失败")
            }

            override fun onSuccess(dataList: List<GoodsDetail>) {
                // An empty list is handled like an error, and the popup is not shown.
                if (dataList.isEmpty()) {
                    ToastUtils.showShort("获取商品信息失败")
                    return
                }
                cachedDataList = dataList

                layout.initGoodsInfo(dataList)
                showAtLocation(rootView!!, Gravity.BOTTOM or Gravity.RIGHT, 0, 0)
                backgroundAlpha(0.5f)
            }
        })
        helper.execute()
    }

    /**
     * Runs after the property initializers above it, so layout is already assigned when initPop is
     * called.
     */
    init {
        if (context is Activity) {
            lp = context.window.attributes
            currentAlpha = lp!!.alpha
        }
        layout.initPop(this)
        layout.isShowDialog(isShowDialog)
        setOnDismissListener(this)
    }
}
