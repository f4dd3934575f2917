/*
 * Holds the shared numeric error codes used by the HTTP layer.
 */
package com.dream.base.http

object ErrorCodes {
    /**
     * 没有响应或响应体为空
     */
    const val requestError = -2
}
