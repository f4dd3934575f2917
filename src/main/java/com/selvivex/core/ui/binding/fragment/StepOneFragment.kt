/*
 * Shows the current user's bound number in the phone and code widget, and when the widget reports
 * back from its code check, asks the hosting BindPhoneActivity to move to its next step. The
 * activity owns the step order.
 */
package com.selvivex.core.ui.binding.fragment

import android.view.View
import com.dream.base.BaseFragment
import com.selvivex.core.R
import com.selvivex.core.entity.EmptyFragmentExtra
import com.selvivex.core.entity.global.UserDetail
import com.selvivex.core.ui.binding.BindPhoneActivity
import com.selvivex.core.ui.widget.OnNextStepListener
import com.selvivex.core.ui.widget.PhoneAndIdentifyCodeWidget
import com.selvivex.core.utils.UserDetailCallBack
import com.selvivex.core.utils.UserDetailUtil

/**
 * 换绑第一步：验证当前绑定的手机号（phone-unbind 验证码）
 */
class StepOneFragment : BaseFragment<EmptyFragmentExtra>(R.layout.fragment_bind_phone_step_one) {
    override fun initViews(rootView: View) {
        val widget = rootView.findViewById<PhoneAndIdentifyCodeWidget>(R.id.unbindPhoneWidget)
        UserDetailUtil.getLocalUserDetail(object : UserDetailCallBack {
            override fun onResult(userDetail: UserDetail?) {
                // A null detail leaves the widget's phone field as the layout left it.
                userDetail?.let { widget.setupDefaultPhone(it.mobile) }
            }
        })
        // Moving on works only under a BindPhoneActivity host. Under any other host the as? cast
        // yields null and the callback does nothing.
        widget.onNextStep(object : OnNextStepListener {
            override fun onIdentifyCodeCheck(isSuccess: Boolean, message: String?, identifyCode: String) {
                (activity as? BindPhoneActivity)?.nextStep()
            }
        }, true)
    }
}
