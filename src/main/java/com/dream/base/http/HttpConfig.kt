/*
 * Holds the mutable base URL, which is an empty string until something assigns it.
 */
package com.dream.base.http

object HttpConfig {
    var baseUrl: String = ""
}
