/*
 * Two-step password reset screen that hosts one fragment per step in a pager. initData registers
 * for LoadingEvent on the event bus, builds the pager and shows step 0. onNextStep stores the
 * phone and verification code and moves to step 1, and updatePws then sends the phone, code and
 * new password in one request and closes the screen on success. The stored phone and code are the
 * state shared between the steps, so updatePws relies on onNextStep having run first. A thin bar
 * under the header grows with the current step.
 */
package com.selvivex.core.ui.login

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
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
import com.selvivex.core.event.LoadingEvent
import com.selvivex.core.utils.http.inter.ILoginRequest
import com.selvivex.core.ui.login.fragment.ForgetPwsStepOneFragment
import com.selvivex.core.ui.login.fragment.ForgetPwsStepTwoFragment
import com.selvivex.core.utils.IdentifyCodeUtil
import kotlinx.android.synthetic.main.activity_forget_pwd.*

import org.greenrobot.eventbus.Subscribe

@Route(path = "/core/forgetPwd")
class ForgetPwsActivity : BaseActivity(R.layout.activity_forget_pwd) {


    private lateinit var stepAdapter   : FragmentPagerAdapter


    /**
     * Starts at -1 so the first changeStep(0) passes the same-step check and lays out the bar.
     */
    private var currentStep : Int   = -1


    private var registerPhone : String = ""
    private var identifyCode  : String = ""
    private var password      : String = ""

    private val fragmentList = arrayListOf<Fragment>()


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so the bus stops delivering LoadingEvent to a
        // destroyed activity.
        EventBusManager.mEventBusManager.unregister(this)
    }

    /**
     * Loading state arrives through the bus, so senders need no reference to this activity.
     */
    @Subscribe
    fun onEvent(event: LoadingEvent){
        if (event.isShowLoading){
            showLoadingCancelable(true)
        } else {
            dismissLoading()
        }
    }


    override fun initData() {


        EventBusManager.mEventBusManager.register(this)

        // 设置状态栏颜色
        StatusBarUtil.setColor(this,ContextCompat.getColor(this,com.dream.base.R.color.home_primary_color),0)

        customBackContainer.setOnClickListener { finish() }

        // NoScrollViewPager
        fragmentList.add(ForgetPwsStepOneFragment())
        fragmentList.add(ForgetPwsStepTwoFragment())

        stepAdapter = object : FragmentPagerAdapter(supportFragmentManager){
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }
        }

        findPwdStepContainer.adapter = stepAdapter

        // 设置当前步骤值
        changeStep(0)

    }


    /**
     * 根据进度条 修改进度提示条值
     */
    private fun updateStepBar() {

        // Width is (step + 1) / 2 of the screen: step 0 gives half, e.g. 540px on a 1080px screen,
        // and step 1 the full width. Height is 1dp converted to pixels.
        val layoutParams =
                LinearLayout.LayoutParams(((currentStep.toFloat()+1) / 2 * ScreenUtils.getScreenWidth()).toInt(), DisplayUtil.dip2px(this,1.toFloat()))

        findPwdStepBar.layoutParams = layoutParams

    }



    /**
     * 下一步
     */
    fun onNextStep(phone : String, identifyCode : String) {
        this.registerPhone = phone
        this.identifyCode = identifyCode
        // Hides any loading dialog still showing before switching to the second page.
        dismissLoading()
        changeStep(1)
    }


    private fun changeStep(step: Int) {
        // Ignores a request for the step already shown, so the pager and bar are not reset.
        if ( currentStep != step ) {
            currentStep = step
            findPwdStepContainer.currentItem    = step
            updateStepBar()
        }
    }



    /**
     * 修改密码
     */
    fun updatePws( pwd : String ) {

        password = pwd

        showLoading()

        val httpRequestHelper = HttpRequestHelper(Void::class.java)
        httpRequestHelper.call = httpRequestHelper.getService(ILoginRequest::class.java).changePwd(IdentifyCodeUtil.typeFindPwd,registerPhone,identifyCode,password)
        httpRequestHelper.requestTimes = 3
        // Both success overloads, with or without a body, end in updateSuccess. Errors only show a
        // toast and hide loading, which leaves the form open for another try.
        httpRequestHelper.callBack = object : SimpleRequestCallback<Void>() {
            override fun onSuccess(data: Void) {
                updateSuccess()
            }

            override fun onSuccess() {
                updateSuccess()
            }

            override fun onError(httpCode: Int, errorMessage: String) {
                ToastUtils.showShort("" + errorMessage)
                dismissLoading()
            }

        }
        httpRequestHelper.execute()

    }


    override fun initView() {    }


    private fun updateSuccess() {
        ToastUtils.showShort("修改成功")
        dismissLoading()
        finish()
    }




}
