/*
 * Exposes the current base URL as the host name, read again on every access.
 */
package com.dream.base.http

/**
 * 当前请求使用的 manager 的注册名，即 HttpConfig.baseUrl
 */
object HostConfig {
    val hostName: String
        get() = HttpConfig.baseUrl
}
