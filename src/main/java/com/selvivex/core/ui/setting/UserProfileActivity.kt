/*
 * Shows the user's avatar, nickname and phone, and lets the user replace the avatar, open the
 * nickname and phone screens, or log out. The avatar row opens a popup whose two buttons start the
 * camera or the image picker for a result. onActivityResult turns either reply into bytes and
 * passes them to uploadAvatar, which posts them as one multipart part and draws the avatar url
 * that comes back. onResume fetches the user detail again each time the screen returns. Logout
 * calls the server first, and only on success clears the stored token and user detail and closes
 * the screen.
 */
package com.selvivex.core.ui.setting

import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.dream.base.utils.ImageLoader
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.constants.AppConstants
import com.selvivex.core.entity.Void
import com.selvivex.core.entity.global.UserDetail
import com.selvivex.core.ui.setting.popup.ImageChoicePopupWindow
import com.selvivex.core.utils.UserDetailCallBack
import com.selvivex.core.utils.UserDetailUtil
import com.selvivex.core.utils.http.TokenManager
import com.selvivex.core.utils.http.inter.ILoginRequest
import com.selvivex.core.utils.http.inter.ISettingRequest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream

/**
 * 个人资料：头像、昵称、手机号、退出登录
 */
@Route(path = "/core/userProfile")
class UserProfileActivity : BaseActivity(R.layout.activity_user_profile) {
    /**
     * Request codes that onActivityResult uses to tell a camera reply from an album reply; they
     * must differ from each other and from the nickname request code.
     */
    private val cameraRequestCode = 1
    private val albumRequestCode = 2
    /**
     * Created lazily on first access in initView, with this activity as its context.
     */
    private val imageChoicePopupWindow by lazy { ImageChoicePopupWindow(this) }

    override fun initData() {
        showTitleButtons(R.string.common_back, R.string.user_profile, View.OnClickListener { finish() })
    }

    override fun initView() {
        // The first listener starts the camera and the second starts the image picker; each one
        // dismisses the popup before leaving the screen.
        imageChoicePopupWindow.onButtonClick(View.OnClickListener {
            imageChoicePopupWindow.dismiss()
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraRequestCode)
        }, View.OnClickListener {
            imageChoicePopupWindow.dismiss()
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), albumRequestCode)
        })
        findViewById<View>(R.id.avatarRow).setOnClickListener { imageChoicePopupWindow.showPop(parentRootView) }
        findViewById<View>(R.id.nicknameRow).setOnClickListener {
            // Started for a result, but onActivityResult returns early for any request code except
            // the two above, so nothing here handles the nickname reply.
            RouterUtil.startUpdateNicknameActivityForResult(this, AppConstants.updateUserNicknameRequestCode)
        }
        findViewById<View>(R.id.phoneRow).setOnClickListener { RouterUtil.startBindPhoneActivity(this) }
        findViewById<View>(R.id.logoutButton).setOnClickListener { logout() }
    }

    /**
     * Reloaded on every return, so a new nickname or phone shows at once.
     */
    override fun onResume() {
        super.onResume()
        // showUser drops a null detail, leaving whatever was shown before on screen.
        UserDetailUtil.getLocalAndRemoteUserDetail(object : UserDetailCallBack {
            override fun onResult(userDetail: UserDetail?) {
                showUser(userDetail)
            }
        })
    }

    private fun showUser(userDetail: UserDetail?) {
        userDetail ?: return
        ImageLoader.load(userDetail.avatar).circle(true).into(findViewById<ImageView>(R.id.profileAvatar))
        findViewById<TextView>(R.id.profileNickname).text = userDetail.nickName
        findViewById<TextView>(R.id.profilePhone).text = userDetail.mobile
    }

    /**
     * The camera hands back a thumbnail bitmap, the album a content uri.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a reply without an Intent, ends here and nothing is uploaded.
        if (resultCode != RESULT_OK || data == null) {
            return
        }
        // Any null along either path, or an unknown request code, falls through to the elvis
        // return, so uploadAvatar only ever receives bytes.
        val image = when (requestCode) {
            // The camera intent sets no EXTRA_OUTPUT, so the picture arrives as the Bitmap extra
            // "data"; a missing or non-Bitmap extra gives null. The bitmap is re-encoded as JPEG
            // at quality 90 into memory.
            cameraRequestCode -> (data.extras?.get("data") as? Bitmap)?.let {
                val stream = ByteArrayOutputStream()
                it.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                stream.toByteArray()
            }
            // The picked uri is read fully into memory, and use closes the stream even if reading
            // throws. A missing uri or a stream that cannot be opened gives null.
            albumRequestCode -> data.data?.let { uri -> contentResolver.openInputStream(uri)?.use { it.readBytes() } }
            else -> null
        } ?: return
        uploadAvatar(image)
    }

    /**
     * The server answers with the new avatar url.
     */
    private fun uploadAvatar(image: ByteArray) {
        showLoading()
        // The bytes go out under form field "avatar" with file name "avatar.jpg", wrapped in a
        // one-element list for uploadMemberIcon.
        val part = MultipartBody.Part.createFormData("avatar", "avatar.jpg", image.toRequestBody("image/jpeg".toMediaType()))
        val helper = HttpRequestHelper(UserDetail::class.java)
        helper.setCall(helper.getService(ISettingRequest::class.java).uploadMemberIcon(listOf(part)))
        helper.setCallBack(object : RequestCallBackAdapter<UserDetail>() {
            override fun onSuccess(data: UserDetail) {
                dismissLoading()
                // The new url is saved through UserDetailUtil and also drawn straight from the
                // response, without waiting for the next onResume.
                UserDetailUtil.updateAvatar(data.avatar)
                ImageLoader.load(data.avatar).circle(true).into(findViewById<ImageView>(R.id.profileAvatar))
            }

            override fun onError(code: Int, errorMessage: String) {
                dismissLoading()
                ToastUtils.showShort(errorMessage)
            }
        })
        helper.execute()
    }

    private fun logout() {
        showLoading()
        val helper = HttpRequestHelper(Void::class.java)
        helper.setCall(helper.getService(ILoginRequest::class.java).logout())
        // Both onSuccess overloads end in onLogout, so a success with or without a body logs out
        // the same way.
        helper.setCallBack(object : RequestCallBackAdapter<Void>() {
            override fun onSuccess() {
                onLogout()
            }

            override fun onSuccess(data: Void) {
                onLogout()
            }

            // On failure the token and user detail are kept and the screen stays open.
            override fun onError(code: Int, errorMessage: String) {
                dismissLoading()
                ToastUtils.showShort(errorMessage)
            }
        })
        helper.execute()
    }

    /**
     * Runs only after the server accepts the logout. It hides loading, clears the token and then
     * the user detail, and closes the screen.
     */
    private fun onLogout() {
        dismissLoading()
        TokenManager.clear()
        UserDetailUtil.clear()
        finish()
    }
}
