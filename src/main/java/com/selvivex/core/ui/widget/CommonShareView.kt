/*
 * Share panel with WeChat, Moments, QQ and Qzone buttons plus a cancel button. A tap on a platform
 * first checks login, then dismisses the popup and hands the share to ShareUtil with module and
 * moduleId. If that succeeds, ShareApi is asked for a share alert using module, moduleId and
 * shareMethod, and only then is success reported. Callers set the popup, the module values and the
 * listener before any tap. Otherwise empty strings are sent, the popup is not dismissed and
 * results reach no one.
 */
package com.selvivex.core.ui.widget

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.SimpleRequestCallback
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.share.ShareAlertEntity
import com.selvivex.core.ui.widget.pop.SharePopupWindow
import com.selvivex.core.utils.ShareUtil
import com.selvivex.core.utils.http.TokenManager
import com.selvivex.core.http.api.ShareApi
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.widget_common_share_view.view.*

/**
 * 通用分享项展示组件
 */
class CommonShareView(context: Context) : LinearLayout(context) {

    // Set by initPopWindow. While null, share and cancel do nothing to any popup.
    private var popWindow: SharePopupWindow? = null

    // The context must be an Activity, because ShareUtil.shareUrl needs one; any other context throws
    // ClassCastException here.
    private var activity: Activity = context as Activity

    // While null, notifyShareResult drops every result.
    private var shareStatusListener: ShareStatusListener? = null

    /**
     * 分享被哪个模块的对象触发
     */
    private var module: String = ""

    /**
     * 所属模块对象的ID
     */
    private var moduleId: String = ""

    /**
     * 各端的不同要求，提交字段标识
     */
    private var shareMethod: String = ""


    // The inflate call attaches the layout to this view. The synthetic references such as
    // shareToWeChat only resolve after it.
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_common_share_view, this, true)
        shareToWeChat.setOnClickListener { share(SHARE_MEDIA.WEIXIN) }
        shareToMoment.setOnClickListener { share(SHARE_MEDIA.WEIXIN_CIRCLE) }
        shareToQQ.setOnClickListener { share(SHARE_MEDIA.QQ) }
        shareToQQZone.setOnClickListener { share(SHARE_MEDIA.QZONE) }
        cancelButton.setOnClickListener { popWindow?.dismiss() }
    }


    fun setShareStatusListener(shareStatusListener: ShareStatusListener) {
        this.shareStatusListener = shareStatusListener
    }

    fun initPopWindow(popWindow: SharePopupWindow?) {
        this.popWindow = popWindow
    }

    fun setShareModule(module: String, moduleId: String, method: String) {
        this.module = module
        this.moduleId = moduleId
        this.shareMethod = method
    }

    // Nothing in this class makes the QQ buttons visible again.
    fun showOnlyWeChat() {
        shareToQQZone.visibility = View.GONE
        shareToQQ.visibility = View.GONE
    }

    private fun share(type: SHARE_MEDIA) {
        // When not logged in, the login choice screen opens and the method stops. The popup stays
        // open and no result is reported.
        if (!TokenManager.isLogin()) {
            RouterUtil.startLoginChoiceActivity(context)
            return
        }
        popWindow?.dismiss()
        ShareUtil.shareUrl(activity, type, module, moduleId, object : ShareUtil.ShareResultListener {
            override fun onResult(platform: SHARE_MEDIA?, isSuccess: Boolean, message: String) {
                // A failed platform share is reported at once with ShareUtil's message. Success is
                // reported only after the share alert request.
                if (isSuccess) {
                    fetchShareAlert()
                } else {
                    notifyShareResult(isSuccess, message)
                }
            }
        })
    }

    private fun fetchShareAlert() {
        val httpRequest = HttpRequestHelper(ShareAlertEntity::class.java)
        httpRequest.setCall(
            httpRequest.getService(ShareApi::class.java)
                .getShareAlert(module, moduleId, shareMethod)
        )
        httpRequest.setRequestTimes(3)
        httpRequest.setCallBack(object : SimpleRequestCallback<ShareAlertEntity>() {
            // Both onSuccess overloads end in the same true result with the fixed success text.
            override fun onSuccess(data: ShareAlertEntity?) {
                handleSuccess(data as ShareAlertEntity)
            }

            // A failed alert request is reported as a failed share, even though the platform share
            // itself succeeded.
            override fun onError(code: Int, errorMessage: String) {
                notifyShareResult(false, errorMessage)
            }

            override fun onSuccess() {
                notifyShareResult(true, "分享成功")
            }


            fun handleSuccess(data: ShareAlertEntity) {
                notifyShareResult(true, "分享成功")
            }

        })

        httpRequest.execute()
    }


    private fun notifyShareResult(isSuccess: Boolean, message: String) {
        shareStatusListener?.shareStatus(isSuccess, message)
    }


    // Receives false with the platform or request error message, or true with the fixed success
    // text.
    interface ShareStatusListener {
        fun shareStatus(isSuccess: Boolean, message: String)
    }

}
