/*
 * A callback that lets an Activity or Fragment be asked to refresh one row by its position.
 */
package com.dream.base.common.rv

/**
 * 描述：当需要在Fragment中或者Activity中notifyItem改变的时候，需要使用此接口。
 */
interface OnItemChangeNotifyListener {
    fun onItemChange(position: Int)
}
