/*
 * User profile fields, of which only nickName is nullable.
 */
package com.selvivex.core.entity.global

class UserDetail {
    var mobile: String = ""
    var nickName: String? = ""
    var avatar: String = ""
}
