/*
 * The password step: the button is enabled once the input reaches six characters, and a click
 * hands the trimmed password to onPassword. Subclasses override onPassword and pass their own
 * layout to reuse this step.
 */
package com.selvivex.core.ui.register.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseFragment
import com.selvivex.core.R
import com.selvivex.core.entity.EmptyFragmentExtra
import com.selvivex.core.ui.register.RegisterActivity

/**
 * 注册第二步：设置密码（找回密码的第二步同此，只换布局与提交）
 */
open class StepTwoFragment(layoutRes: Int = R.layout.fragment_register_step_two) : BaseFragment<EmptyFragmentExtra>(layoutRes) {
    override fun initViews(rootView: View) {
        val pwdInputView = rootView.findViewById<EditText>(R.id.pwdInputView)
        val nextButton = rootView.findViewById<Button>(R.id.nextButton)
        // 与密码登录相同：至少6位才能提交
        pwdInputView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts raw length, spaces included. Six spaces enable the button, but they trim
                // to empty and get the 请输入密码 toast.
                nextButton.isEnabled = s != null && s.length >= 6
            }
        })
        nextButton.setOnClickListener {
            val password = pwdInputView.text.toString().trim()
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort("请输入密码")
            } else {
                onPassword(password)
            }
        }
    }

    /**
     * By default the password goes to RegisterActivity. Under any other host this does nothing.
     */
    protected open fun onPassword(password: String) {
        (activity as? RegisterActivity)?.onRegister(password)
    }
}
