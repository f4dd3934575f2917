/*
 * Runs password login with a phone field, a password field, a show/hide toggle and a login button.
 * Each field's text watcher sets one validity flag, and updateLoginButton enables the button only
 * when both flags are true. A tap on the button runs requestLogin, which checks the trimmed input
 * again and passes it to the host LoginActivity's loginByPwd.
 */
package com.selvivex.core.ui.login.fragment

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseFragment
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.EmptyFragmentExtra
import com.selvivex.core.ui.login.LoginActivity

class PwdLoginFragment : BaseFragment<EmptyFragmentExtra>(R.layout.fragment_pwd_login) {

    /**
     * Assigned in initViews; requestLogin and updateLoginButton read it, and both run only from
     * listeners registered there, after the assignment.
     */
    lateinit var rootView: View
    // true while the password is masked
    private var isPwdType: Boolean = true
    private var isPhoneEnable: Boolean = false
    private var isPwdEnable: Boolean = false

    override fun initViews(rootView: View) {
        this.rootView = rootView
        rootView.findViewById<ImageView>(R.id.toggleShowType).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                isPwdType = !isPwdType
                if (isPwdType) {
                    rootView.findViewById<ImageView>(R.id.toggleShowType)
                        .setImageResource(R.mipmap.ic_login_pwd_visible_icon)
                    rootView.findViewById<EditText>(R.id.pwdInputView)
                        .setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                } else {
                    rootView.findViewById<ImageView>(R.id.toggleShowType)
                        .setImageResource(R.mipmap.ic_login_pwd_invisible_icon)
                    rootView.findViewById<EditText>(R.id.pwdInputView)
                        .setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                }
                // Moves the cursor to the end of the current text, so after the input type
                // switches, typing continues after the last character.
                rootView.findViewById<EditText>(R.id.pwdInputView)
                    .setSelection(rootView.findViewById<EditText>(R.id.pwdInputView).text.toString().length)
            }
        })

        rootView.findViewById<EditText>(R.id.phoneInputView).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, "13800000000" gives true, while "23800000000" (wrong first digit)
                // and "1380000000" (ten digits) give false. This check runs on the raw text,
                // whereas requestLogin trims the text first.
                isPhoneEnable =
                    !TextUtils.isEmpty(s!!.toString()) && s.startsWith("1") && s.length == 11
                updateLoginButton()
            }
        })

        rootView.findViewById<EditText>(R.id.pwdInputView).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Six or more characters counts as valid, so "12345" leaves the button disabled
                // and "123456" enables it if the phone is valid.
                isPwdEnable = if (TextUtils.isEmpty(s)) false else s!!.length >= 6
                updateLoginButton()
            }
        })

        rootView.findViewById<Button>(R.id.loginButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                requestLogin()
            }
        })

        rootView.findViewById<TextView>(R.id.forgetButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                RouterUtil.startForgetPwdActivity(context)
            }
        })
    }

    /**
     * Validates in order: a blank phone, then a bad phone format, then a blank password, stopping
     * at the first failure with a short toast. The password is only checked for being blank here,
     * not for the six-character minimum the watcher uses.
     */
    private fun requestLogin() {
        var phoneNumber = rootView.findViewById<EditText>(R.id.phoneInputView).text.toString()
        phoneNumber = phoneNumber.trim()
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShort("请输入手机号")
            return
        }
        if (!phoneNumber.startsWith("1") || phoneNumber.length != 11) {
            ToastUtils.showShort("请输入正确的手机号")
            return
        }
        var password = rootView.findViewById<EditText>(R.id.pwdInputView).text.toString()
        password = password.trim()
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码")
            return
        }
        // The login goes through only when the host is a LoginActivity; for any other host the tap
        // does nothing.
        activity?.run {
            if (this is LoginActivity) {
                loginByPwd(phoneNumber, password)
            }
        }
    }

    /**
     * Called from both text watchers, so the button follows the most recent edit to either field.
     */
    private fun updateLoginButton() {
        rootView.findViewById<Button>(R.id.loginButton).isEnabled =
            isPhoneEnable && isPwdEnable
    }

}
