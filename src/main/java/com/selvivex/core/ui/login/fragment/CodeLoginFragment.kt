/*
 * Runs code-based login: it sets up the phone-and-code widget and, when the widget reports a code
 * check, passes the widget's module, its phone number and the entered code to the hosting
 * activity's loginByCode. Nothing is sent if the host is not a LoginActivity.
 */
package com.selvivex.core.ui.login.fragment

import android.view.View
import com.dream.base.BaseFragment
import com.selvivex.core.R
import com.selvivex.core.entity.EmptyFragmentExtra
import com.selvivex.core.ui.login.LoginActivity
import com.selvivex.core.ui.widget.OnNextStepListener
import com.selvivex.core.ui.widget.PhoneAndIdentifyCodeWidget

class CodeLoginFragment : BaseFragment<EmptyFragmentExtra>(R.layout.fragment_code_login) {
    override fun initViews(rootView: View) {
        rootView.findViewById<PhoneAndIdentifyCodeWidget>(R.id.identifyWidget).apply {
            onNextStep(object : OnNextStepListener {
                override fun onIdentifyCodeCheck(
                    isSuccess: Boolean,
                    message: String?,
                    identifyCode: String
                ) {
                    // Module and phone number are read when the callback fires, so they are
                    // whatever the widget holds at that moment, not at setup.
                    val module = this@apply.getModule()
                    val phoneNumber = this@apply.getPhoneNumber()
                    activity?.run {
                        if (this is LoginActivity) {
                            loginByCode(phoneNumber, module, identifyCode)
                        }
                    }
                }
            }, false)
        }
    }
}
