/*
 * Runs the second binding step. When the phone and identify-code widget reports a successful code
 * check, the entered number and code are sent as a phone-change request with the phone-bind type.
 * A success from either callback overload shows a toast and closes the host activity. An error
 * clears the loading state and shows the message both as a toast and on the widget.
 */
package com.selvivex.core.ui.binding.fragment

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseFragment
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.SimpleRequestCallback
import com.selvivex.core.R
import com.selvivex.core.entity.EmptyFragmentExtra
import com.selvivex.core.utils.http.inter.ISettingRequest
import com.selvivex.core.ui.widget.OnNextStepListener
import com.selvivex.core.ui.widget.PhoneAndIdentifyCodeWidget
import com.selvivex.core.utils.IdentifyCodeUtil

class StepTwoFragment : BaseFragment<EmptyFragmentExtra>(R.layout.fragment_bind_phone_step_two) {
    /**
     * Kept so the asynchronous error callback can reach the widget after initViews has returned.
     */
    private lateinit var rootView: View
    override fun initViews(view: View) {
        this.rootView = view
        view.findViewById<PhoneAndIdentifyCodeWidget>(R.id.phoneCodeWidget).onNextStep(object : OnNextStepListener {
            override fun onIdentifyCodeCheck(isSuccess: Boolean, message: String?, identifyCode: String) {
                // A failed check does nothing here, so no request is sent.
                if (isSuccess) {
                    val phone = view.findViewById<PhoneAndIdentifyCodeWidget>(R.id.phoneCodeWidget).getPhoneNumber()
                    requestBind(phone, IdentifyCodeUtil.typePhoneBind, identifyCode)
                }
            }
        }, false)
    }

    private fun requestBind(phone: String, typeCode: String, identifyCode: String) {
        showLoading()
        // The response type is Void, so only whether the request succeeds or fails matters.
        val requestHelper = HttpRequestHelper<Void>(Void::class.java)
        val userCall =
            requestHelper.getService(ISettingRequest::class.java)
                .phoneChange(typeCode, phone, identifyCode)
        requestHelper.setCall(userCall)
        requestHelper.setCallBack(object : SimpleRequestCallback<Void>() {
            override fun onSuccess(data: Void) {
                finishActivity()
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                dismissLoading()
                ToastUtils.showShort("" + errorMsg)
                rootView.findViewById<PhoneAndIdentifyCodeWidget>(R.id.phoneCodeWidget)
                    .setErrorMessage("" + errorMsg)
            }

            // The no-argument success overload ends the same way as the one that receives data.
            override fun onSuccess() {
                finishActivity()
            }
        })
        requestHelper.execute()
    }

    /**
     * Shared exit for both success overloads: it clears the loading state, confirms with a toast,
     * then finishes the host activity if the fragment is still attached.
     */
    private fun finishActivity() {
        dismissLoading()
        ToastUtils.showShort("重新绑定成功")
        activity?.finish()
    }
}
