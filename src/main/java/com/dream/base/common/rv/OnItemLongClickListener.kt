/*
 * Long-press counterpart of OnItemClickListener, taking the same item and position.
 */
package com.dream.base.common.rv

/**
 * 列表项长按，返回是否已处理
 */
interface OnItemLongClickListener<T> {
    fun onItemLongClick(item: T, position: Int): Boolean
}
