/*
 * Reuses the register password step with its own layout, and sends the new password to
 * ForgetPwsActivity instead of registering.
 */
package com.selvivex.core.ui.login.fragment

import com.selvivex.core.R
import com.selvivex.core.ui.login.ForgetPwsActivity
import com.selvivex.core.ui.register.fragment.StepTwoFragment

/**
 * 找回密码第二步：设置新密码
 */
class ForgetPwsStepTwoFragment : StepTwoFragment(R.layout.fragment_forget_pwd_step_two) {
    override fun onPassword(password: String) {
        (activity as? ForgetPwsActivity)?.updatePws(password)
    }
}
