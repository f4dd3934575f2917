/*
 * Lets the user register, log in with an account, or log in through WeChat, and tells its caller
 * about success by finishing with RESULT_OK. Register and account login are started for a result,
 * and onActivityResult closes this screen when either returns OK. WeChat login starts in
 * weChatLogin, which asks the Umeng share API for WeChat platform info and copies the returned
 * fields into this activity's properties. loginByWeChat then sends those fields to the server, and
 * loginSuccess stores the returned token, starts a user detail fetch and ends the activity.
 */
package com.selvivex.core.ui.login

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.SimpleRequestCallback
import com.dream.router.RouterUtil
import com.jaeger.library.StatusBarUtil
import com.selvivex.core.R
import com.selvivex.core.constants.AppConstants
import com.selvivex.core.entity.global.UserDetail
import com.selvivex.core.entity.login.WeChatLoginEntity
import com.selvivex.core.utils.ChannelUtil
import com.selvivex.core.utils.UserDetailCallBack
import com.selvivex.core.utils.UserDetailUtil
import com.selvivex.core.utils.http.TokenManager
import com.selvivex.core.http.api.LoginApi
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_login_choice.*

@Route(path = "/core/loginChoice")
class LoginChoiceActivity : BaseActivity(R.layout.activity_login_choice) {

    // These are filled from the WeChat authorization map, and a value from an earlier attempt
    // stays if a later map lacks its key.
    var openId : String? = null
    var uid : String? = null
    var accessToken : String? = null
    var refreshToken : String? = null
    var expiration : String? = null
    var weChatLoginEntity : WeChatLoginEntity? = null
    // This is the retry budget for weChatLogin. Because the method decrements before it checks, a
    // value of 5 allows four authorization requests before the failure toast.
    var loginCount : Int = 5

    override fun initView() {
    }

    override fun initData() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, com.dream.base.R.color.home_primary_color), 0)
        customBackContainer.setOnClickListener {
            finish()
        }
        registerButton.setOnClickListener {
            RouterUtil.startRegisterActivityForResult(this@LoginChoiceActivity, AppConstants.loginChoiceRequestCode)
        }
        loginButton.setOnClickListener {
            RouterUtil.startLoginActivityForResult(this@LoginChoiceActivity, AppConstants.gameLoginRequestCode)
        }
        weChatLoginButton.setOnClickListener {
            // Resetting the budget here gives each tap a fresh set of attempts.
            loginCount = 5
            weChatLogin()
        }
    }

    // Requests WeChat authorization, retrying until loginCount runs out.
    private fun weChatLogin(){
        // Traced from a tap, the count goes 4, 3, 2 and 1, and each of those sends a request. The
        // next retry drops it to 0 and shows the toast instead.
        loginCount -= 1
        if (loginCount == 0){
            ToastUtils.showShort("微信授权失败")
        } else {
            val authListener = object : UMAuthListener {
                override fun onStart(platform: SHARE_MEDIA?) {}
                // A cancel ends the flow with no retry and no message.
                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {}
                // An error re-enters weChatLogin, which spends one unit of the budget.
                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) { weChatLogin() }
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                    if (data == null){
                        weChatLogin()
                    } else {
                        if (data.containsKey("openid")){
                           openId = data["openid"]
                        }
                        if (data.containsKey("uid")){
                            uid = data["uid"]
                        }
                        if (data.containsKey("accessToken")){
                            accessToken = data["accessToken"]
                        }
                        if (data.containsKey("refreshToken")){
                            refreshToken = data["refreshToken"]
                        }
                        if (data.containsKey("expiration")){
                            expiration = data["expiration"]
                        }
                        // Both openid and accessToken must be non-empty before the server call.
                        // Otherwise another authorization attempt is made.
                        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                            loginByWeChat()
                        } else {
                            weChatLogin()
                        }
                    }
                }
            }
            // The result arrives asynchronously in authListener, so weChatLogin returns before any
            // retry or login happens.
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
        }
    }

    private fun loginByWeChat(){
        val channel = ChannelUtil.getChannel()
        val helper = HttpRequestHelper(WeChatLoginEntity::class.java)
        helper.setRequestTimes(3)
        // The channel from ChannelUtil is sent along with the five WeChat values.
        helper.setCall(helper.getService(LoginApi::class.java).loginWithWeChat(openId + "", uid + "", accessToken + "", refreshToken + "",
                expiration + "", channel))
        helper.setCallBack(object : SimpleRequestCallback<WeChatLoginEntity>(){
            override fun onSuccess(data : WeChatLoginEntity?) {
                handleLoginSuccess(data as WeChatLoginEntity)
            }

            // A server failure only shows a toast. It does not restart WeChat authorization or
            // change loginCount.
            override fun onError(errorCode: Int, errorMessage: String) {
                dismissLoading()
                ToastUtils.showShort("登录失败，请重试")
            }

            fun handleLoginSuccess(data : WeChatLoginEntity){
                dismissLoading()
                // The response is kept on the activity before loginSuccess closes the screen.
                weChatLoginEntity = data
                loginSuccess(data)
            }

        })
        helper.execute()
    }

    private fun loginSuccess(data : WeChatLoginEntity){
        // The token is stored before the user detail fetch starts. The fetch callback is empty, so
        // the activity finishes without waiting for it.
        TokenManager.setToken(data.token + "")
        UserDetailUtil.getRemoteUserDetail(object : UserDetailCallBack{
            override fun onResult(userDetail: UserDetail?) {
            }
        })
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both request codes are handled the same way: an OK result from the register or account
        // login screen is passed to this screen's caller and this screen closes. Any other result
        // leaves it open.
        when(requestCode){
            AppConstants.gameLoginRequestCode -> {
                if (resultCode == Activity.RESULT_OK){
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            AppConstants.loginChoiceRequestCode -> {
                if (resultCode == Activity.RESULT_OK){
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
        // super is still called for every request code, so the base class also receives the
        // result.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
