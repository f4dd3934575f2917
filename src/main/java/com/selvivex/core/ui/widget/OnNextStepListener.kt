/*
 * Callback that reports whether an identify-code check succeeded, with an optional message and the
 * code.
 */
package com.selvivex.core.ui.widget

interface OnNextStepListener {
    fun onIdentifyCodeCheck(
        isSuccess: Boolean,
        message: String?,
        identifyCode: String
    )
}
