/*
 * Callback that receives the results of IdentifyCodeUtil.check.
 */
package com.selvivex.core.utils

/**
 * 验证结果回调
 */
interface OnIdentifyCheckListener {
    /**
     * errorMessage is null whenever isSuccess is true.
     */
    fun onResult(isSuccess: Boolean, errorMessage: String?)
}
