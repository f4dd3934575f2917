/*
 * Shows the hot goods as a single-column list inside a CommonDataContainer, paged by
 * pull-to-refresh and load-more. Both gestures only set currentPage and call requestData. Its
 * callback uses currentPage to choose between replacing and appending adapter data, and it steps
 * the page back when a later page returns no list or any request fails.
 */
package com.selvivex.core.ui.home.fragment.exchange.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import com.dream.base.http.SimpleRequestCallback
import com.dream.base.utils.DisplayUtil
import com.dream.base.widget.CommonDataContainer
import com.selvivex.core.R
import com.selvivex.core.entity.home.HomeGoodListData
import com.selvivex.core.ui.home.fragment.exchange.GoodsListUtil
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class HotGoodsWidget(context: Context) : CommonDataContainer(context) {


    private val defaultPage = 1
    private var currentPage = defaultPage
    private var goodsAdapter: HotGoodsAdapter

    init {

        val divider = HorizontalDividerItemDecoration.Builder(context)
                .size(DisplayUtil.dip2px(context, 1F))
                .colorResId(R.color.home_divider_color)
                .build()
        goodsAdapter = HotGoodsAdapter()
        val layoutManager = LinearLayoutManager(context)
        setupRecyclerView(layoutManager, divider, goodsAdapter)
        // Refresh and load-more are switched on explicitly before the first request is sent.
        setRefreshEnabled(true)
        setLoadMoreEnabled(true)
        requestData()

        setOnRefreshListener(OnRefreshListener {
            currentPage = defaultPage
            requestData()
        })
     setOnLoadMoreListener(OnLoadMoreListener {
            currentPage++
            requestData()
        })

    }


    private fun requestData() {
        // Brings currentPage back to 1 after a failed first-page request has decremented it to 0.
        if (currentPage < defaultPage) {
            currentPage = defaultPage
        }
        GoodsListUtil.queryGoodsList(GoodsListUtil.typeHot, currentPage, object : SimpleRequestCallback<HomeGoodListData>() {
            override fun onSuccess(dataList: List<HomeGoodListData>) {
                finishStatus()
                showContent()
                // Page 1 results replace the list so a refresh drops stale rows; other pages
                // extend it.
                if (currentPage == defaultPage) {
                    goodsAdapter.setNewData(dataList)
                } else {
                    goodsAdapter.addData(dataList)
                }
            }

            override fun onSuccess() {
                finishStatus()
                if (currentPage == defaultPage) {
                    showEmpty()
                } else {
                    // A later page that succeeds without a list is undone, so an empty page 4
                    // leaves currentPage at 3 and the next load-more retries page 4.
                    --currentPage
                }
            }

            override fun onError(code: Int, errorMessage: String) {
                finishStatus()
                if (currentPage == defaultPage) {
                    showEmpty()
                }
                // This runs for every error; on page 1 it leaves 0, which the clamp at the top of
                // requestData corrects.
                --currentPage
            }
        })
    }

    /**
     * Ends both indicators because the callback cannot tell which gesture triggered the request.
     */
    private fun finishStatus() {
        finishRefresh()
        finishLoadMore()
    }
}
