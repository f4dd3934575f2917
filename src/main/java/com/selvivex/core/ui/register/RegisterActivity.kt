/*
 * Runs a two-step phone registration inside a non-swipeable pager, then registers the account and
 * closes with a result. Step one reports the phone and identify code through onNextStep, and step
 * two reports the password through onRegister. The three values collected this way feed the
 * register request. On success the token is stored, the remote user detail is fetched, and only
 * then does the activity set RESULT_OK and finish. A LoadingEvent delivered over the event bus can
 * show or hide the loading indicator while the activity is registered, from initView to onDestroy.
 */
package com.selvivex.core.ui.register

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.SimpleRequestCallback
import com.dream.base.utils.DisplayUtil
import com.dream.base.utils.EventBusManager
import com.jaeger.library.StatusBarUtil
import com.selvivex.core.R
import com.selvivex.core.entity.global.UserDetail
import com.selvivex.core.entity.login.LoginResponse
import com.selvivex.core.event.LoadingEvent
import com.selvivex.core.ui.register.fragment.StepOneFragment
import com.selvivex.core.ui.register.fragment.StepTwoFragment
import com.selvivex.core.ui.widget.NoScrollViewPager
import com.selvivex.core.utils.ChannelUtil
import com.selvivex.core.utils.UserDetailCallBack
import com.selvivex.core.utils.UserDetailUtil
import com.selvivex.core.utils.http.TokenManager
import com.selvivex.core.http.api.LoginApi
import org.greenrobot.eventbus.Subscribe

@Route(path = "/core/register")
class RegisterActivity : BaseActivity(R.layout.activity_register) {

    /**
     * The list order sets the pager positions: index 0 is step one and index 1 is step two, and
     * the adapter reads this list directly.
     */
    private val fragmentList = ArrayList<Fragment>()
    private lateinit var stepAdapter: FragmentPagerAdapter
    /**
     * Starting at -1 makes the first changeStep(0) count as a change, so the pager is set and the
     * bar is drawn on startup.
     */
    private var currentStep: Int = -1
    /**
     * These three values are filled across the two steps and stay empty until the matching
     * callback runs.
     */
    private var registerPhone: String = ""
    private var registerIdentifyCode: String = ""
    private var registerPwd: String = ""

    override fun initView() {
        EventBusManager.mEventBusManager.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.mEventBusManager.unregister(this)
    }

    /**
     * Any LoadingEvent posted while this activity is registered toggles its loading indicator.
     */
    @Subscribe
    fun onEvent(event: LoadingEvent) {
        if (event.isShowLoading) {
            showLoading()
        } else {
            dismissLoading()
        }
    }

    override fun initData() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, com.dream.base.R.color.home_primary_color), 0)
        findViewById<LinearLayout>(R.id.customBackContainer).setOnClickListener { finish() }
        fragmentList.add(StepOneFragment())
        fragmentList.add(StepTwoFragment())
        stepAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }
        }
        val stepContainer = findViewById<NoScrollViewPager>(R.id.stepContainer)
        stepContainer.adapter = stepAdapter
        changeStep(0)
    }

    /**
     * A request for the step already shown is ignored, so the pager and the bar only update on a
     * real change.
     */
    private fun changeStep(step: Int) {
        if (currentStep != step) {
            currentStep = step
            findViewById<NoScrollViewPager>(R.id.stepContainer).currentItem = currentStep
            updateStepBar()
        }
    }

    private fun updateStepBar() {
        // The width grows with the step: step 0 gives (0+1)/2 = half the screen, and step 1 gives
        // (1+1)/2 = the full screen width.
        val width = (currentStep.toFloat() + 1f) / 2f * ScreenUtils.getScreenWidth()
        // The bar is 1dp high, converted to pixels.
        val layoutParams = LinearLayout.LayoutParams(width.toInt(), DisplayUtil.dip2px(this, 1f))
        findViewById<View>(R.id.registerStepBar).layoutParams = layoutParams
    }

    /**
     * Stores the phone and code from step one, then moves the pager to step two.
     */
    fun onNextStep(phone: String, identifyCode: String) {
        registerPhone = phone
        registerIdentifyCode = identifyCode
        changeStep(1)
    }

    fun onRegister(pwd: String) {
        registerPwd = pwd
        requestRegister()
    }

    private fun requestRegister() {
        // If the phone or the password is empty, a toast is shown and no request is sent.
        if (TextUtils.isEmpty(registerPhone)) {
            ToastUtils.showShort("请输入规范的手机号")
        } else if (TextUtils.isEmpty(registerPwd)) {
            ToastUtils.showShort("请输入验证码")
        } else {
            // This loading indicator is dismissed in onError, or after the user-detail lookup
            // returns.
            showLoading()
            val channel = ChannelUtil.getChannel(this)
            val httpRequestHelper = HttpRequestHelper(LoginResponse::class.java)
            val api = httpRequestHelper.getService<LoginApi>(LoginApi::class.java)
            httpRequestHelper.requestTimes = 3
            httpRequestHelper.setCall(api.register(registerIdentifyCode, registerPhone, registerPwd, "", channel))
            httpRequestHelper.setCallBack(object : SimpleRequestCallback<LoginResponse>() {
                override fun onSuccess(responseData: LoginResponse?) {
                    // Throws if the success payload is null.
                    handleLoginResponse(responseData!!)
                }

                override fun onError(responseCode: Int, errorMessage: String) {
                    ToastUtils.showShort(errorMessage)
                    dismissLoading()
                }

                // The token is saved before the user detail is fetched, and the loading indicator
                // stays up until that lookup answers.
                fun handleLoginResponse(loginResponse: LoginResponse) {
                    TokenManager.setToken(loginResponse.token)
                    getRemoteUserDetail()
                    ToastUtils.showShort("注册成功")
                }
            })
            httpRequestHelper.execute()
        }
    }

    private fun getRemoteUserDetail() {
        UserDetailUtil.getRemoteUserDetail(object : UserDetailCallBack {
            // The activity finishes with RESULT_OK even when userDetail comes back null.
            override fun onResult(userDetail: UserDetail?) {
                dismissLoading()
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * On step two, back returns to step one instead of leaving; on step one it leaves the screen
     * as usual.
     */
    override fun onBackPressed() {
        if (currentStep == 1) {
            changeStep(0)
        } else {
            super.onBackPressed()
        }
    }

    private fun jumpBindAndFinish() {
        if (TokenManager.isLogin()) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }
}
