/*
 * Runs the first step of password recovery: the code-check callback of the phone-and-code widget
 * passes the widget's phone number and the entered code to the host's onNextStep. The call is made
 * only when the host is a ForgetPwsActivity; any other host gets no call.
 */
package com.selvivex.core.ui.login.fragment

import android.view.View
import com.dream.base.BaseFragment
import com.selvivex.core.R
import com.selvivex.core.entity.EmptyFragmentExtra
import com.selvivex.core.ui.login.ForgetPwsActivity
import com.selvivex.core.ui.widget.OnNextStepListener
import com.selvivex.core.ui.widget.PhoneAndIdentifyCodeWidget

class ForgetPwsStepOneFragment : BaseFragment<EmptyFragmentExtra>(R.layout.fragment_forget_pwd_step_one) {

    override fun initViews(rootView: View) {
        rootView.findViewById<PhoneAndIdentifyCodeWidget>(R.id.findPwdWidget).apply {
            this@apply.onNextStep(object : OnNextStepListener {
                override fun onIdentifyCodeCheck(
                    isSuccess: Boolean,
                    message: String?,
                    identifyCode: String
                ) {
                    activity?.run {
                        if (this is ForgetPwsActivity) {
                            // Inside run, an unqualified onNextStep resolves to the activity's
                            // method; the widget's own onNextStep is reached through this@apply,
                            // as on the registration line above.
                            onNextStep(this@apply.getPhoneNumber(), identifyCode)
                        }
                    }
                }
            }, true)
        }
    }

}
