/*
 * Single-method callback, onFinish, used to signal that some work has finished.
 */
package com.selvivex.core.utils.http

interface InitFinishListener {
    fun onFinish()
}
