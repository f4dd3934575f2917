/*
 * Shows the account detail records as a paged list by filling in the hooks of CommonListActivity:
 * the adapter, a vertical layout manager, a divider and the page request. The base class owns the
 * paging state read here (currentPage, defaultPage, resetPage), and requestData hands each fetched
 * page of AccountDetailEntity to the callback the base class passes in.
 */
package com.selvivex.core.ui.account

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.dream.base.utils.DisplayUtil
import com.selvivex.core.R
import com.selvivex.core.entity.account.AccountDetailEntity
import com.selvivex.core.http.api.OrderApiService
import com.selvivex.core.ui.common.CommonListActivity
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

@Route(path = "/core/accountDetail")
class AccountDetailActivity : CommonListActivity<AccountDetailEntity>() {

    /**
     * The title bar is set up before super.initView(), and its back button simply closes the
     * screen.
     */
    override fun initView() {
        showTitleButtons(R.string.common_back, R.string.home_user_options_account, View.OnClickListener { finish() })
        super.initView()
    }

    override fun setRecyclerAdapter(): BaseQuickAdapter<AccountDetailEntity, BaseViewHolder> {
        return AccountDetailAdapter()
    }

    override fun setRecyclerLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun setRecyclerDecoration(): RecyclerView.ItemDecoration? {
        // Puts a 5 dp gap between rows, coloured with R.color.translate.
        return HorizontalDividerItemDecoration.Builder(this)
                .size(DisplayUtil.dip2px(this, 5f))
                .colorResId(R.color.translate)
                .build()
    }

    override fun requestData(callBack: RequestCallBackAdapter<AccountDetailEntity>) {
        // Runs only while currentPage is below defaultPage, and before the request is built, so
        // a failed first page is asked for again from page 1.
        if (currentPage < defaultPage) {
            resetPage(defaultPage)
        }
        val httpRequestHelper = HttpRequestHelper(AccountDetailEntity::class.java)
        // The request asks OrderApiService for the current page number, so the page reset above
        // must already have happened when this line runs.
        httpRequestHelper.setCall(httpRequestHelper.getService(OrderApiService::class.java).getAccountDetailList(currentPage))
        httpRequestHelper.setCallBack(callBack)
        httpRequestHelper.setCollection(true)
        httpRequestHelper.execute()
    }
}
