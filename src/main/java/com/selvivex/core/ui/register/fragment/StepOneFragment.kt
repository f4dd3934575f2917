/*
 * Provides the first registration step: a phone-and-identify-code widget plus a terms checkbox and
 * a terms link. When the widget reports its code check, the fragment hands the phone number and
 * code to the hosting RegisterActivity, which moves on to step two. Each click on the checkbox
 * passes its checked state to the widget through setExtraParams. The terms link opens the
 * agreement page only once the init info is available.
 */
package com.selvivex.core.ui.register.fragment

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.dream.base.BaseFragment
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.EmptyFragmentExtra
import com.selvivex.core.init.InitTask
import com.selvivex.core.ui.register.RegisterActivity
import com.selvivex.core.ui.widget.OnNextStepListener
import com.selvivex.core.ui.widget.PhoneAndIdentifyCodeWidget

class StepOneFragment : BaseFragment<EmptyFragmentExtra>(R.layout.fragment_register_step_one) {
    override fun initViews(rootView: View) {
        rootView.findViewById<PhoneAndIdentifyCodeWidget>(R.id.registerWidget)
                .onNextStep(object : OnNextStepListener {
                    override fun onIdentifyCodeCheck(isSuccess: Boolean, message: String?, identifyCode: String) {
                        dismissLoading()
                        // When the fragment is detached or hosted by another activity, nothing is
                        // forwarded.
                        if (activity != null && activity is RegisterActivity) {
                            (activity as RegisterActivity).onNextStep(rootView.findViewById<PhoneAndIdentifyCodeWidget>(R.id.registerWidget).getPhoneNumber(), identifyCode)
                        }
                    }
                }, true)
        val termCheckBox = rootView.findViewById<CheckBox>(R.id.termCheckBox)
        termCheckBox.setOnClickListener(TermCheckBoxListener(rootView))
        rootView.findViewById<TextView>(R.id.termContentButton).setOnClickListener {
            if (InitTask.getInitInfo() != null) {
                val initInfo = InitTask.getInitInfo()
                // If agreement is null, the concatenation turns the page address into the text
                // "null".
                RouterUtil.startH5Activity(context, "服务条款", initInfo?.agreement + "")
            }
        }
    }

    /**
     * Looks up both views through rootView on each click, so the widget always gets the checkbox's
     * current state.
     */
    internal class TermCheckBoxListener(private val rootView: View) : View.OnClickListener {

        override fun onClick(v: View?) {
            rootView.findViewById<PhoneAndIdentifyCodeWidget>(R.id.registerWidget)
                    .setExtraParams(rootView.findViewById<CheckBox>(R.id.termCheckBox).isChecked)
        }
    }
}
