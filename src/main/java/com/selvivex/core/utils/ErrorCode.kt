/*
 * Returns one fixed server error number through a function, not a constant.
 */
package com.selvivex.core.utils

object ErrorCode {
    /**
     * 服务器返回的登录失效（token 无效）错误码
     */
    fun getTokenInvalidCode(): Int = 10001
}
