/*
 * Callback for a tap on a list item, given the item and its adapter position.
 */
package com.dream.base.common.rv

/**
 * 列表项点击
 */
interface OnItemClickListener<T> {
    fun onItemClick(item: T, position: Int)
}
