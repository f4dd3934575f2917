/*
 * Holds one compile-time server code constant, usable in constant expressions.
 */
package com.selvivex.core.utils

object ResponseCode {
    /**
     * 服务器返回的“没有数据”（分页到底）错误码
     */
    const val noDataCode = 10002
}
