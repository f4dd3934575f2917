/*
 * Callback contract that delivers a UserDetail result, which may be null.
 */
package com.selvivex.core.utils

import com.selvivex.core.entity.global.UserDetail

interface UserDetailCallBack {
    fun onResult(userDetail: UserDetail?)
}
