/*
 * Base activity that shows a paged RecyclerView list inside the CommonDataContainer view, leaving
 * data loading and list setup to subclasses. initData takes the adapter, layout manager and
 * optional decoration from the subclass, hands them to the container, and installs pull-to-refresh
 * and load-more listeners. initView shows the loading dialog and calls requestData for the first
 * page. Every request reports back through the one shared callBack. The callback uses currentPage,
 * the page state shared by the listeners and the callback, to choose between replacing and
 * appending rows and between an empty view and a "no more data" toast.
 */
package com.selvivex.core.ui.common

import android.support.v7.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.BaseActivity
import com.dream.base.http.RequestCallBackAdapter
import com.dream.base.widget.CommonDataContainer
import com.selvivex.core.R
import com.selvivex.core.utils.ResponseCode
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 列表页通用Activity
 */
abstract class CommonListActivity<T>:BaseActivity(layoutRes = R.layout.activity_common_list){

    /**adapter对象，由外部创建传入*/
    private lateinit var mAdapter: BaseQuickAdapter<T,BaseViewHolder>
    /**布局管理器，由外部创建传入*/
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    /**默认的分割不需要，如有需求由外部创建传入*/
    private var mDecoration: RecyclerView.ItemDecoration? = null
    /**默认请求页*/
    protected val defaultPage = 1
    /**当前请求页*/
    protected var currentPage = defaultPage
    /**自定义回调*/
    protected var callBack: RequestCallBackAdapter<T> = object : RequestCallBackAdapter<T>() {
        // The refresh indicators are stopped for any error code. Only noDataCode changes the view:
        // on the first page it shows the empty state, and on a later page it shows a toast and
        // turns load-more off so scrolling stops asking for pages.
        override fun onError(code: Int, errorMessage: String) {
            finishRefreshStatus()
            if(code==ResponseCode.noDataCode){
                if(currentPage==defaultPage) {
                    findViewById<CommonDataContainer>(R.id.commonListContainer).showEmpty()
                }else {
                    ToastUtils.showShort("没有更多数据")
                    findViewById<CommonDataContainer>(R.id.commonListContainer).setLoadMoreEnabled(false)
                }
            }

            // Steps back the page that failed, for any error code, so the next load-more asks for
            // the same page again; e.g. a failed request for page 3 leaves currentPage at 2, and
            // the next load-more requests 3.
            currentPage = currentPage-1
        }

        // Success with no list is treated as empty only on the first page; on later pages it just
        // ends the indicators.
        override fun onSuccess() {
            finishRefreshStatus()
            if(currentPage==defaultPage){
                findViewById<CommonDataContainer>(R.id.commonListContainer).showEmpty()
            }
        }

        // The first page replaces the adapter contents, so a refresh discards old rows; any later
        // page appends.
        override fun onSuccess(dataList: List<T>) {
            finishRefreshStatus()
            if(currentPage==defaultPage)
                setupData(dataList)
            else
                addNewData(dataList)
        }
    }

    /**
     * 替换列表列表数据
     */
    private fun setupData(dataList: List<T>){
        // Switches the container from its empty or loading state back to the list before the rows
        // are set.
        findViewById<CommonDataContainer>(R.id.commonListContainer).showContent()
        mAdapter.setNewData(dataList)
    }

    /**
     * 添加列表列表数据
     */
    private fun addNewData(dataList: List<T>){
        mAdapter.addData(dataList)
    }

    override fun initView() {
        showLoading()
        requestData(callBack)
    }

    override fun initData() {
        // mAdapter is lateinit, so it must be assigned here before the callback's setupData or
        // addNewData can touch it.
        mAdapter = setRecyclerAdapter()
        mLayoutManager = setRecyclerLayoutManager()

        mDecoration = setRecyclerDecoration()

        // The non-null branch needs !! only because mDecoration is a mutable property that a smart
        // cast cannot narrow.
        if(mDecoration==null){
            findViewById<CommonDataContainer>(R.id.commonListContainer).setupRecyclerView(mLayoutManager,null,mAdapter)
        }else{
            findViewById<CommonDataContainer>(R.id.commonListContainer).setupRecyclerView(mLayoutManager,mDecoration!!,mAdapter)
        }

        findViewById<CommonDataContainer>(R.id.commonListContainer).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts from the first page and re-enables load-more, which an earlier
                // no-data response may have disabled.
                currentPage = defaultPage
                findViewById<CommonDataContainer>(R.id.commonListContainer).setLoadMoreEnabled(true)
                requestData(callBack)
            }
        })
        findViewById<CommonDataContainer>(R.id.commonListContainer).setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; onError undoes this if the request
                // fails.
                currentPage = currentPage +1
                requestData(callBack)
            }
        })
    }

    /**
     * 回到第page页（一般为defaultPage），并重新允许加载更多
     */
    protected fun resetPage(page: Int) {
        // Same reset as pull-to-refresh, but it does not request any data itself.
        currentPage = page
        findViewById<CommonDataContainer>(R.id.commonListContainer).setLoadMoreEnabled(true)
    }

    /**
     * Called at the start of every callback branch, so the refresh indicator, the load-more
     * indicator and the loading dialog all end, whichever action started the request.
     */
    protected fun finishRefreshStatus(){
        findViewById<CommonDataContainer>(R.id.commonListContainer).finishRefresh()
        findViewById<CommonDataContainer>(R.id.commonListContainer).finishLoadMore()
        dismissLoading()
    }

    /**
     * The same callBack instance is passed on every call, so every result goes through its
     * page-aware branches.
     */
    abstract fun requestData(callBack:RequestCallBackAdapter<T>)

    abstract fun setRecyclerAdapter(): BaseQuickAdapter<T,BaseViewHolder>

    abstract fun setRecyclerLayoutManager(): RecyclerView.LayoutManager

    abstract fun setRecyclerDecoration(): RecyclerView.ItemDecoration?
}
