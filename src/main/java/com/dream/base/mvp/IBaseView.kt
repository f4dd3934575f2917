/*
 * Contract a screen implements to toggle a loading indicator and show a short message.
 */
package com.dream.base.mvp

/**
 * 页面的基础能力：加载框与提示
 */
interface IBaseView {
    fun showLoading()

    fun dismissLoading()

    fun showToast(toastText: String)
}
