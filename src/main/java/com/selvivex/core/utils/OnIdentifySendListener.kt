/*
 * Callback that receives the results of IdentifyCodeUtil.send.
 */
package com.selvivex.core.utils

/**
 * 发送短信验证结果回调
 */
interface OnIdentifySendListener {
    /**
     * Never called when send rejects an empty phone or module.
     */
    fun onResult(isSuccess: Boolean, errorMessage: String?)
}
