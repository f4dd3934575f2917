/*
 * Fetches share content from a server by type and id, then hands it to the Umeng ShareAction for
 * the chosen platform, reporting outcomes through ShareResultListener. shareUrl starts the
 * request, ShareUrlCallback passes the response to share, and ShareMediaListener turns the
 * platform's outcome into a message. shareSuccess is a separate request that asks the server for
 * an alert message for a module, with request times set to 3. Both requests run asynchronously, so
 * results reach the listener only through these callbacks.
 */
package com.selvivex.core.utils

import android.app.Activity
import com.blankj.utilcode.util.LogUtils
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.selvivex.core.entity.share.ShareAlertEntity
import com.selvivex.core.entity.share.ShareEntity
import com.selvivex.core.entity.share.ShareModuleEntity
import com.selvivex.core.http.api.ShareApi
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object ShareUtil {
    /**
     * Values passed as shareType to shareUrl; they are mutable vars, so reassigning one changes
     * what later requests send.
     */
    var TYPE_ROOM = "room"
    var TYPE_APP = "app"
    var TYPE_ARTICLE = "article"
    var TYPE_INVITE = "invite"
    var TYPE_CAROUSEL = "carousel"
    var TYPE_TOGETHER = "together"
    var TYPE_RED_PACKET = "redPacket"
    var TYPE_TICKET = "ticket"
    var TYPE_PRIZE = "prize" //奖品
    var TYPE_DIST = "dist"

    private val TAG = "ShareUtil"

    fun shareUrl(
        activity: Activity,
        platform: SHARE_MEDIA,
        shareType: String,
        shareId: String,
        listener: ShareResultListener
    ) {
        var request: HttpRequestHelper<ShareEntity> = HttpRequestHelper(ShareEntity::class.java)
        var api = request.getService(ShareApi::class.java)
        request.setCall(api.getShareInfo(shareType, shareId))
        // The platform travels with the callback so that server errors are still reported against
        // the requested platform.
        request.setCallBack(ShareUrlCallback(activity, platform, listener))
        request.execute()
    }

    fun shareSuccess(shareModuleEntity: ShareModuleEntity, listener: ShareResultListener) {
        var request: HttpRequestHelper<ShareAlertEntity> = HttpRequestHelper(ShareAlertEntity::class.java)
        var api = request.getService(ShareApi::class.java)
        request.setCall(
            api.getShareAlert(
                shareModuleEntity.module,
                shareModuleEntity.moduleId,
                shareModuleEntity.method
            )
        )
        // Only this request sets request times; shareUrl keeps the helper's default.
        request.setRequestTimes(3)
        request.setCallBack(ShareAlertCallback(listener))
        request.execute()
    }

    private class ShareAlertCallback(private val listener: ShareResultListener) :
        RequestCallBackAdapter<ShareAlertEntity>() {
        override fun onSuccess(data: ShareAlertEntity) {
            // Platform is null because this result comes from the server alert, not from a share,
            // so listeners must accept a null platform.
            listener.onResult(null, true, data.alertMessage)
        }

        override fun onError(code: Int, errorMessage: String) {
            listener.onResult(null, false, errorMessage)
        }
    }

    private class ShareUrlCallback(private val activity: Activity, private val media: SHARE_MEDIA, private val listener: ShareResultListener) : RequestCallBackAdapter<ShareEntity>() {
        override fun onSuccess(data: ShareEntity) {
            // Any exception thrown while building or launching the share becomes a generic failure
            // result instead of escaping the callback.
            try {
                share(activity, media, data, listener)
            } catch (e: Exception) {
                listener.onResult(media, false, "分享失败")
            }

        }

        override fun onError(code: Int, errorMessage: String) {
            listener.onResult(media, false, errorMessage)
        }
    }

    @Throws(Exception::class)
    private fun share(activity: Activity, media: SHARE_MEDIA, data: ShareEntity, listener: ShareResultListener) {
        var action: ShareAction = ShareAction(activity)
        action.setPlatform(media)
        // shareType "1" sends a web card with title, description and thumbnail; "2" sends only the
        // image; any other value reports failure and returns before share() is called.
        if (data.shareType.equals("1")) {
            var umWeb = UMWeb(data.url)
            umWeb.setTitle(data.subject)
            umWeb.setDescription(data.text)
            umWeb.setThumb(UMImage(activity, data.image))
            action.withMedia(umWeb)
        } else if (data.shareType.equals("2")) {
            action.withMedia(UMImage(activity, data.image))
        } else {
            listener.onResult(media, false, "分享失败")
            return
        }
        // The callback is attached before share() so that the platform's outcome reaches the
        // listener.
        action.setCallback(ShareMediaListener(listener, media))
        action.share()
    }

    private class ShareMediaListener(private val listener: ShareResultListener, private val media: SHARE_MEDIA) : UMShareListener {

        override fun onStart(platform: SHARE_MEDIA) {
            LogUtils.i(TAG, "onStart")
        }

        override fun onResult(platform: SHARE_MEDIA) {
            // The message is built as 分享 plus an optional platform phrase plus 成功; for example,
            // WEIXIN gives 分享到微信成功, while an unlisted platform gives 分享成功.
            var resultMessage: StringBuffer = StringBuffer("分享")
            when {
                platform === SHARE_MEDIA.WEIXIN -> {
                    resultMessage.append("到微信")
                }
                platform === SHARE_MEDIA.WEIXIN_CIRCLE -> {
                    resultMessage.append("到朋友圈")
                }
                platform === SHARE_MEDIA.QQ -> {
                    resultMessage.append("到QQ")
                }
                platform === SHARE_MEDIA.QZONE -> {
                    resultMessage.append("到QQ空间")
                }
            }
            resultMessage.append("成功")
            // Reports the media requested in shareUrl, not the platform argument supplied by the
            // SDK.
            listener.onResult(media, true, resultMessage.toString())
        }

        override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
            // Adding an empty string turns a null throwable message into the text "null", so the
            // message is never a null String.
            listener.onResult(media, false, throwable.message + "")
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            listener.onResult(media, false, "分享已取消")
        }
    }

    /**
     * Receives every outcome of both shareUrl and shareSuccess; platform is null only for
     * shareSuccess results.
     */
    interface ShareResultListener {
        fun onResult(platform: SHARE_MEDIA?, isSuccess: Boolean, message: String)
    }


}
