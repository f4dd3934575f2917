/*
 * State of one code input cell. nextInput stays private behind Java-style accessors, so callers
 * use setNextInput and isNextInput.
 */
package com.selvivex.core.entity.login

/**
 * 验证码的一个格子：text 为已输入的字符，nextInput 表示下一个待输入
 */
class InputItemEntity(var text: String = "", private var nextInput: Boolean = false) {
    fun setNextInput(nextInput: Boolean) {
        this.nextInput = nextInput
    }

    fun isNextInput(): Boolean = nextInput
}
