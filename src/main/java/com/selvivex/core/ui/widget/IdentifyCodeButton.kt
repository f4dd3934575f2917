/*
 * Text view that runs a send-code cycle. startSending disables it with a sending label,
 * startCountDown keeps it disabled while counting seconds, and reset re-enables it with its first
 * text; reset is called by the timer's finish or by the caller.
 */
package com.selvivex.core.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/**
 * 发送验证码按钮：发送中和倒计时期间不可点击
 */
class IdentifyCodeButton(context: Context, attributeSet: AttributeSet) : TextView(context, attributeSet) {
    /**
     * Read after the TextView constructor has applied the layout text, so reset can restore that
     * text or the default.
     */
    private val sendText: CharSequence = if (TextUtils.isEmpty(text)) "获取验证码" else text
    private var countDownTimer: CountDownTimer? = null

    init {
        text = sendText
    }

    fun setOnSendClickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }

    fun startSending() {
        isEnabled = false
        text = "发送中..."
    }

    fun startCountDown(seconds: Long) {
        // Cancels any earlier timer so that two countdowns never write the label at once.
        countDownTimer?.cancel()
        isEnabled = false
        countDownTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 59,400 ms left shows 60 and not 59.
                text = "${(millisUntilFinished + 999) / 1000}秒后重发"
            }

            override fun onFinish() {
                reset()
            }
        }.start()
    }

    fun reset() {
        countDownTimer?.cancel()
        countDownTimer = null
        isEnabled = true
        text = sendText
    }
}
