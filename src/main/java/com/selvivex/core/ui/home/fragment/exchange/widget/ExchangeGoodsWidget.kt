/*
 * Shows the exchange goods as a two-column grid inside a CommonDataContainer and pages through
 * them with pull-to-refresh and load-more. Both gestures only change currentPage and call
 * requestData. Its callback uses currentPage to decide whether results replace or extend the
 * adapter's data. It also steps the page back when a later page returns no list or any request
 * fails.
 */
package com.selvivex.core.ui.home.fragment.exchange.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import com.dream.base.http.SimpleRequestCallback
import com.dream.base.utils.DisplayUtil
import com.dream.base.widget.CommonDataContainer
import com.selvivex.core.R
import com.selvivex.core.entity.home.HomeGoodListData
import com.selvivex.core.ui.home.IRefreshListener
import com.selvivex.core.ui.home.adapter.ExchangeGoodsAdapter
import com.selvivex.core.ui.home.fragment.exchange.GoodsListUtil
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 换货区
 */
class ExchangeGoodsWidget(context: Context) : CommonDataContainer(context), IRefreshListener {

    private val defaultPage = 1
    /**
     * This is the page of the latest request. Refresh resets it to 1 and load-more advances it,
     * while failed or listless later pages step it back so the same page is requested again.
     */
    private var currentPage = defaultPage
    private lateinit var goodsAdapter: ExchangeGoodsAdapter


    init {
        val layoutManager = GridLayoutManager(context, 2)
        val divider = HorizontalDividerItemDecoration.Builder(context)
                .size(DisplayUtil.dip2px(context, 1F))
                .colorResId(R.color.home_divider_color)
                .build()
        goodsAdapter = ExchangeGoodsAdapter()
        setupRecyclerView(layoutManager, divider, goodsAdapter)

        // The first page is fetched during construction, before the listeners below are attached.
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

    override fun refresh() {

    }

    private fun requestData() {
        // An error on page 1 leaves currentPage at 0, and this raises it back to 1 so no request
        // asks for page 0.
        if (currentPage < defaultPage) {
            currentPage = defaultPage
        }
        GoodsListUtil.queryGoodsList(GoodsListUtil.typeExchange, currentPage, object : SimpleRequestCallback<HomeGoodListData>() {
            override fun onSuccess(dataList: List<HomeGoodListData>) {
                finishStatus()
                showContent()
                // Page 1 results replace everything the adapter held, which is how a refresh drops
                // old items; later pages are appended.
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
                    // A later page that succeeds without a list is undone, e.g. page 3 becomes 2,
                    // so the next load-more asks for page 3 again.
                    --currentPage
                }
            }

            override fun onError(code: Int, errorMessage: String) {
                finishStatus()
                if (currentPage == defaultPage) {
                    showEmpty()
                }
                // This runs on every error, including page 1, which drops to 0 until requestData
                // clamps it.
                --currentPage
            }
        })
    }

    /**
     * Both indicators are stopped because the callback does not know which gesture started the
     * request.
     */
    private fun finishStatus() {
        finishRefresh()
        finishLoadMore()
    }
}
