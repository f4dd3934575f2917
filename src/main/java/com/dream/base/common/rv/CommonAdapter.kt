/*
 * Bridges a list of items to a RecyclerView through CommonHolder subclasses, which the concrete
 * adapter creates. onBindViewHolder hands each item to the holder's bindData and, only if a
 * listener was registered before binding, wires item clicks back to it. The add, remove and set
 * methods change dataList and then send the matching notify call, so the list and the view stay in
 * step.
 */
package com.dream.base.common.rv

import android.support.v7.widget.RecyclerView

/**
 * 描述：通用的适配器，可以适配所有的数据类型
 */
abstract class CommonAdapter<T> : RecyclerView.Adapter<CommonHolder<T>>() {

    private var mItemClickListener: OnItemClickListener<T>? = null
    private var mItemLongClickListener: OnItemLongClickListener<T>? = null

    private var dataList: ArrayList<T> = arrayListOf()

    /**
     * Listeners are attached at bind time, so a listener set after rows are shown reaches them
     * only once they are bound again; the click passes the position captured during this bind.
     */
    override fun onBindViewHolder(holder: CommonHolder<T>, position: Int) {
        val item = dataList[position]
        holder.bindData(item)
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener {
                mItemClickListener?.onItemClick(item, position)
            }
        }
        if (mItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener {
                mItemLongClickListener?.onItemLongClick(item, position)!!
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener<T>) {
        mItemClickListener = itemClickListener
    }

    fun setOnItemLongClickListener(itemLongClickListener: OnItemLongClickListener<T>) {
        mItemLongClickListener = itemLongClickListener
    }

    // 存数据
    fun setData(data: ArrayList<T>) {
        // The list handed in again is already the adapter's own: clearing it would empty it.
        if (data !== dataList) {
            dataList.clear()
            addData(data)
        }
        // From here on the adapter holds the caller's list itself, so later changes the caller
        // makes to it show up after the next notify.
        dataList = data
        notifyDataSetChanged()
    }

    fun addData(data: List<T>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(item: T) {
        dataList.add(item)
        // The new item is appended, so its index is the old size: with three items it lands at 3.
        notifyItemInserted(dataList.size - 1)
    }

    fun removeData(position: Int){
        dataList.removeAt(position)
        notifyItemRemoved(position)
    }
}
