/*
 * Gives list rows a ViewHolder that inflates its layout into the parent without attaching it, then
 * caches child views by id. getView looks up each id only once and stores the result in mView, and
 * the setter helpers go through it, so repeated binds skip findViewById. Each setter returns the
 * holder so calls can be chained, and subclasses fill rows in bindData.
 */
package com.dream.base.common.rv

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * 描述：通用的ViewHolder，用于缓存控件，以及设置一些常用的参数
 */
abstract class CommonHolder<in T>(root: ViewGroup, layoutRes: Int)
    : RecyclerView.ViewHolder(LayoutInflater.from(root.context).inflate(layoutRes, root, false)) {

    /**
     * Keyed by view id and filled lazily by getView and getViewGroup, so it only holds ids that
     * have already been requested.
     */
    private val mView: SparseArray<View> = SparseArray()

    // 用于绑定数据
    abstract fun bindData(data: T?)

    // 用于缓存View控件
    @Suppress("UNCHECKED_CAST")
    fun <V : View> getView(viewId: Int): V {
        var view: View? = mView.get(viewId)
        if (view == null) {
            view = itemView.findViewById<View>(viewId)
            mView.put(viewId, view)
        }
        // The cast to V is unchecked because of erasure, so asking for the wrong type fails where
        // the caller uses the result, not here.
        return view as V
    }

    // 用于缓存ViewGroup
    @Suppress("UNCHECKED_CAST")
    fun <V : ViewGroup> getViewGroup(viewId: Int): V {
        var view: View? = mView.get(viewId)
        if (view == null) {
            view = itemView.findViewById<View>(viewId)
            mView.put(viewId, view)
        }
        return view as V
    }

    // -------------------------------------控件的赋值-------------------------------------

    /**
     * 设置textview的文字
     */
    @SuppressLint("SetTextI18n")
    fun setText(viewId: Int, text: CharSequence): RecyclerView.ViewHolder {
        val view = getView<TextView>(viewId)
        // Concatenating with an empty string turns any CharSequence into a plain String through
        // toString, so styled spans are not kept.
        view.text = "" + text
        return this
    }

    /**
     * 设置textview的hint
     */
    fun setHintText(viewId: Int, text: CharSequence): RecyclerView.ViewHolder {
        val view = getView<TextView>(viewId)
        view.hint = "" + text
        return this
    }

    /**
     * 设置ImageView的图片资源
     */
    fun setImageResource(viewId: Int, resId: Int): RecyclerView.ViewHolder {
        val view = getView<ImageView>(viewId)
        view.setImageResource(resId)
        return this
    }

    fun setImagePath(viewId: Int, imageLoader: HolderImageLoader): RecyclerView.ViewHolder {
        // The view type is inferred as ImageView from loadImage's parameter, and the path comes
        // from the loader itself.
        imageLoader.loadImage(getView(viewId), imageLoader.path)
        return this
    }

    // 用于单独对控件的显示与消失
    fun setViewVisibility(viewId: Int, visibility: Int): RecyclerView.ViewHolder {
        val view = getView<View>(viewId)
        view.visibility = visibility
        return this
    }
    /**
     * Carries the image path along with the loading logic, so setImagePath needs only the view id
     * and this object.
     */
    abstract class HolderImageLoader(val path: String) {
        abstract fun loadImage(iv: ImageView, path: String)
    }

    // 给当前的Item添加控件的点击事件
    fun setOnItemClickListener(listener: View.OnClickListener) {
        // This replaces any click listener that CommonAdapter set on the same itemView during
        // binding, and the reverse also holds.
        itemView.setOnClickListener(listener)
    }

    // 给当前的Item添加控件的长点击事件
    fun setOnItemLongClickListener(listener: View.OnLongClickListener) {
        itemView.setOnLongClickListener(listener)
    }
}
