/*
 * Holds the token string returned by a login.
 */
package com.selvivex.core.entity.login

class LoginResponse {
    var token: String = ""
}
