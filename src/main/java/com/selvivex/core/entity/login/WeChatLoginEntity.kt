/*
 * Holds a single token string from a login response.
 */
package com.selvivex.core.entity.login

class WeChatLoginEntity {
    var token: String = ""
}
