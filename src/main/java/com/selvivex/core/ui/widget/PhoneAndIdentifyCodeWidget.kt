/*
 * Collects a phone number and a six-character verification code, requests the code through
 * IdentifyCodeUtil.send, then either checks it through IdentifyCodeUtil.check or passes it
 * straight to OnNextStepListener. Text watchers on the two inputs set isPhoneEnable and
 * isIdentifyEnable, and updateLoginButton combines these with extraParams to enable nextButton.
 * The code input's text is mirrored into six InputItemEntity cells shown in a horizontal list.
 * onNextStep should be called before nextButton is pressed, because it supplies the listener and
 * decides whether the code is checked remotely.
 */
package com.selvivex.core.ui.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.utils.EventBusManager
import com.selvivex.core.R
import com.selvivex.core.event.LoadingEvent
import com.selvivex.core.entity.login.InputItemEntity
import com.selvivex.core.utils.IdentifyCodeUtil
import com.selvivex.core.utils.OnIdentifyCheckListener
import com.selvivex.core.utils.OnIdentifySendListener
import kotlinx.android.synthetic.main.widget_phone_and_identify_code_view.view.*

class PhoneAndIdentifyCodeWidget(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    // Always holds exactly six entries, one per code cell, and is rebuilt on every edit of the
    // code input.
    private lateinit var entityList: ArrayList<InputItemEntity>
    private lateinit var inputItemAdapter: InputItemAdapter

    // Set by the phone watcher: true only for text of exactly 11 characters starting with "1".
    private var isPhoneEnable: Boolean = false
    // Set by the code watcher: true only when the code input holds exactly 6 characters.
    private var isIdentifyEnable: Boolean = false
    var onNextStepListener: OnNextStepListener? = null
    // Set only through onNextStep. While false, checkIdentifyCode skips the remote check and
    // reports success directly.
    private var isCheckIdentifyCode: Boolean = false
    // Passed to identifyButton.startCountDown after a send succeeds.
    private var countDownTime : Long = 60L
    // Third condition for enabling nextButton. It defaults to true, so the button depends only on
    // the two inputs until setExtraParams(false) is called.
    private var extraParams: Boolean = true //额外参数
    // Comes from the identify_code_module attribute, or an empty string when the attribute is
    // absent. It is passed unchanged to both send and check.
    private lateinit var module: String
    //手机号
    private var inputPhoneNumber: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_phone_and_identify_code_view, this, true)
        // All attribute reads happen before recycle below, because the typed array must not be
        // used after it is recycled.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PhoneAndIdentifyCodeWidget)
        module = typedArray.getString(R.styleable.PhoneAndIdentifyCodeWidget_identify_code_module) ?: ""

        // A resource id of 0 means the attribute was not set, so the layout's own text is kept.
        if (typedArray.getResourceId(R.styleable.PhoneAndIdentifyCodeWidget_view_title, 0) != 0) {
            viewTitle.setText(typedArray.getResourceId(R.styleable.PhoneAndIdentifyCodeWidget_view_title, 0))
        }
        if (typedArray.getResourceId(R.styleable.PhoneAndIdentifyCodeWidget_view_desc, 0) != 0) {
            viewDesc.setText(typedArray.getResourceId(R.styleable.PhoneAndIdentifyCodeWidget_view_desc, 0))
        }
        if (typedArray.getResourceId(R.styleable.PhoneAndIdentifyCodeWidget_button_text, 0) != 0) {
            nextButton.setText(typedArray.getResourceId(R.styleable.PhoneAndIdentifyCodeWidget_button_text, 0))
        }
        typedArray.recycle()

        // Must run before the watchers are attached, since the code watcher calls updateInputText,
        // which needs entityList and inputItemAdapter.
        initInputItems()

        //发送验证码的方式
        identifyButton.setOnSendClickListener {
            sendIdentifyCode()
        }

        //手机号的输入框
        phoneInputView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the first character and the length are checked, so "1" followed by any ten
                // characters passes, while a 10-character string or one starting with "2" does
                // not.
                isPhoneEnable = if (TextUtils.isEmpty(s!!.toString())) {
                    false
                } else {
                    s.startsWith("1") && s.length == 11
                }

                updateLoginButton()
            }
        })

        //验证码输入框
        identifyCodeInputView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isIdentifyEnable = if (TextUtils.isEmpty(s!!.toString())) {
                    false
                } else {
                    // Reaching exactly six characters also hides the keyboard. Any other length
                    // leaves the flag false.
                    if (s.length == 6) {
                        hiddenKeyboard()
                        true
                    } else {
                        false
                    }
                }

                // Redraws the six cells on every change, before the button state is updated.
                updateInputText(s.toString())
                updateLoginButton()
            }

        })

        //下一步的点击事件
        nextButton.setOnClickListener {
            checkIdentifyCode()
        }
    }

    // Unlike showErrorMessage, this shows no toast. The message is hidden again by the next
    // updateLoginButton call.
    fun setErrorMessage(errorMessage: String) {
        identifyErrorMessage.visibility = View.VISIBLE
        identifyErrorMessage.text = errorMessage
    }

    /**
     * 控制额外参数
     */
    fun setExtraParams(isEnable: Boolean) {
        extraParams = isEnable
        updateLoginButton()
    }

    private fun initInputItems() {
        entityList = arrayListOf()
        // Only the first cell is marked as the next input, matching the empty code field at start.
        for (i in 0 until 6) {
            if (i ==0) {
                entityList.add(InputItemEntity().apply {
                    setNextInput(true)
                })
            } else {
                entityList.add(InputItemEntity())
            }
        }

        inputItemAdapter = InputItemAdapter()

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false)
        identifyShower.layoutManager = linearLayoutManager
        identifyShower.adapter = inputItemAdapter
        inputItemAdapter.setNewData(entityList)
    }

    // Example: "123" fills cells 0 to 2 with "1", "2" and "3", leaves cells 3 to 5 empty, and
    // marks cell 3 as the next input. With six characters, no cell is marked.
    private fun updateInputText(s: String) {
        var size = 0
        var list = arrayOf<Char>()
        if (!TextUtils.isEmpty(s)) {
            list = s.toCharArray().toTypedArray()
            size = list.size
        }

        entityList.clear()
        for (i in 0 until 6) {
            if (i < size) {
                entityList.add(InputItemEntity("" + list[i].toString(), false))
            } else {
                entityList.add(InputItemEntity())
            }
        }
        if (size != 6) {
            entityList[size].setNextInput(true)
        }
        inputItemAdapter.setNewData(entityList)
    }

    /**
     * 控制登录按键状态
     */
    private fun updateLoginButton() {
        // Any edit or setExtraParams call hides the error line, so errors stay visible only until
        // the user changes something.
        identifyErrorMessage.visibility = View.INVISIBLE
        nextButton.isEnabled = isIdentifyEnable && isPhoneEnable && extraParams
    }

    /**
     * 隐藏键盘
     */
    private fun hiddenKeyboard() {
        KeyboardUtils.hideSoftInput(identifyCodeInputView)
    }


    /**
     * 显示错误信息
     */
    private fun showErrorMessage(message: String) {
        ToastUtils.showShort(message)
        identifyErrorMessage.visibility = View.VISIBLE
        identifyErrorMessage.text = message
    }

    /**
     * 发送验证码
     */
    private fun sendIdentifyCode() {
        if (module == null) {
            showErrorMessage("module不能为空")
            return
        }
        // Repeats the watcher's phone rule on the trimmed text, but reports a separate message for
        // an empty or malformed number.
        val phone = phoneInputView.text.toString()
        val trim = phone.trim()
        if (TextUtils.isEmpty(trim)) {
            showErrorMessage("请输入手机号")
            return
        }
        if (!trim.startsWith("1") || trim.length != 11) {
            showErrorMessage("请输入正确的手机号")
            return
        }

        // The button enters its sending state before the asynchronous call. Failure resets it, and
        // success starts the countdown instead.
        identifyButton.startSending()

        IdentifyCodeUtil.send(trim, module, object : OnIdentifySendListener {
            override fun onResult(result: Boolean, message: String?) {
                if (result) {
                    ToastUtils.showShort("验证码发送成功")
                    identifyButton.startCountDown(countDownTime)
                    // Moves focus to the code input once a code has been sent.
                    changeFocus()
                } else {
                    showErrorMessage(message ?: "")
                    identifyButton.reset()
                }
            }
        })
    }

    private fun changeFocus() {
        identifyCodeInputView.isFocusable = true
        identifyCodeInputView.isFocusableInTouchMode = true
        identifyCodeInputView.requestFocus()
    }

    /**
     * 校验验证码的正确性
     */
    private fun checkIdentifyCode() {
        if (module == null) {
            showErrorMessage("module不能为空")
            return
        }
        val phone = phoneInputView.text.toString()
        val trim = phone.trim()
        if (TextUtils.isEmpty(trim)) {
            showErrorMessage("请输入手机号")
            return
        }
        if (!trim.startsWith("1") || trim.length != 11) {
            showErrorMessage("请输入正确的手机号")
            return
        }
        // The code's length is not rechecked here. Any non-empty trimmed code reaches the check or
        // the listener.
        val identifyCode = identifyCodeInputView.text.toString().trim()
        if (TextUtils.isEmpty(identifyCode)) {
            showErrorMessage("请输入验证码")
            return
        }
        // Stored only after every validation passes, so getPhoneNumber returns the initial empty
        // value until then.
        inputPhoneNumber = trim
        //校验验证码
        if (isCheckIdentifyCode) {
            // A loading event is posted before the remote check. Only the failure branch posts
            // LoadingEvent(false). On success, the result, message and code go to the listener.
            EventBusManager.mEventBusManager.post(LoadingEvent(true))
            IdentifyCodeUtil.check(trim, module, identifyCode, object : OnIdentifyCheckListener {
                override fun onResult(result: Boolean, message: String?) {
                    if (!result) {
                        EventBusManager.mEventBusManager.post(LoadingEvent(false))
                        showErrorMessage(message ?: "")
                    } else {
                        if (onNextStepListener != null) {
                            onNextStepListener!!.onIdentifyCodeCheck(result, message, identifyCode)
                        }
                    }
                }
            })
        } else {
            if (onNextStepListener != null) {
                // Without a remote check, the listener always receives true, an empty message and
                // the entered code.
                onNextStepListener!!.onIdentifyCodeCheck(true, "",identifyCode)
            }
        }

    }


    // setText fires the phone watcher, so isPhoneEnable and the button state follow the given
    // number. The field is then locked against editing.
    fun setupDefaultPhone(phone: String) {
        phoneInputView.setText(phone)
        phoneInputView.isEnabled = false
    }

    fun onNextStep(listener: OnNextStepListener, isCheck: Boolean) {
        this.onNextStepListener = listener
        // isCheck decides whether checkIdentifyCode verifies the code through IdentifyCodeUtil or
        // passes it straight to the listener.
        this.isCheckIdentifyCode = isCheck
    }

    // Returns the number saved by the last checkIdentifyCode call that passed validation, not the
    // live text of the field.
    fun getPhoneNumber(): String {
        return inputPhoneNumber
    }


    // Returns the module read from XML attributes at construction.
    fun getModule(): String {
        return module
    }

    fun setViewTitle(title: String) {
        viewTitle.text = title
    }

    fun setViewDesc(desc: String) {
        viewDesc.text = desc
    }
}
