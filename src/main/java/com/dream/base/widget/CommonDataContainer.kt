/*
 * A FrameLayout that stacks a RecyclerView, wrapped in a SmartRefreshLayout, under a centered
 * empty-state text, with every view filling the parent. The init block builds the views in code,
 * so no layout resource is needed. A caller sets up the list once, then wires the refresh and
 * load-more listeners. When a load ends it calls finishRefresh or finishLoadMore, and it switches
 * between showEmpty and showContent according to its data.
 */
package com.dream.base.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 列表容器：下拉刷新、上拉加载的RecyclerView，以及无数据时的空页面
 */
open class CommonDataContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val recyclerView = RecyclerView(context)
    private val refreshLayout = SmartRefreshLayout(context)
    private val emptyView = TextView(context)

    init {
        // The refresh layout is added before the empty text, so the empty text is drawn above it
        // when both are visible.
        refreshLayout.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(refreshLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        emptyView.text = "暂无数据"
        emptyView.gravity = Gravity.CENTER
        // The view starts with the list showing and the empty text hidden, and showEmpty and
        // showContent swap the two.
        emptyView.visibility = View.GONE
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * 设置列表，decoration可为空
     */
    fun setupRecyclerView(manager: RecyclerView.LayoutManager, decoration: RecyclerView.ItemDecoration?, adapter: RecyclerView.Adapter<*>) {
        recyclerView.layoutManager = manager
        if (decoration != null) {
            // Each call with a decoration adds one more, so calling this twice stacks the
            // dividers.
            recyclerView.addItemDecoration(decoration)
        }
        recyclerView.adapter = adapter
    }

    fun setRefreshEnabled(enabled: Boolean) {
        refreshLayout.setEnableRefresh(enabled)
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        refreshLayout.setEnableLoadMore(enabled)
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refreshLayout.setOnRefreshListener(listener)
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        refreshLayout.setOnLoadMoreListener(listener)
    }

    fun finishRefresh() {
        // Ends the refresh state that the layout entered when the refresh listener fired. Without
        // this call the indicator keeps showing.
        refreshLayout.finishRefresh()
    }

    fun finishLoadMore() {
        // Ends the load-more state in the same way for the footer.
        refreshLayout.finishLoadMore()
    }

    fun showEmpty() {
        // Only the list and the empty text swap, and the refresh layout itself stays visible.
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    fun showContent() {
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }
}
