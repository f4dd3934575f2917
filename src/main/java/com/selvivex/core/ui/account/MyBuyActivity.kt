/*
 * Shows the buy records as a paged list through the hooks of CommonListActivity. Each page is
 * fetched from OrderApiService with the base class's currentPage and a record type filter. Nothing
 * in this class changes requestType, so every page is requested with typeAll.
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
import com.selvivex.core.entity.account.MyBuyRecordEntity
import com.selvivex.core.http.api.OrderApiService
import com.selvivex.core.ui.common.CommonListActivity
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

@Route(path = "/core/myBuy")
class MyBuyActivity : CommonListActivity<MyBuyRecordEntity>() {

    /**
     * Filter codes sent as the second argument of getBuyRecordList.
     */
    private val typeAll = 1
    private val typeSend = 2
    private val typeWait = 3

    private var requestType = typeAll

    override fun initView() {
        showTitleButtons(R.string.common_back, R.string.home_user_delivery_list, View.OnClickListener { finish() })
        super.initView()
    }

    override fun setRecyclerAdapter(): BaseQuickAdapter<MyBuyRecordEntity, BaseViewHolder> {
        return MyBuyRecordAdapter()
    }

    override fun setRecyclerLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun setRecyclerDecoration(): RecyclerView.ItemDecoration? {
        // Rows are separated by a 5 dp band in R.color.colorPrimary, rather than the
        // R.color.translate used on the account detail list.
        return HorizontalDividerItemDecoration.Builder(this)
                .size(DisplayUtil.dip2px(this, 5f))
                .colorResId(R.color.colorPrimary)
                .build()
    }

    override fun requestData(callBack: RequestCallBackAdapter<MyBuyRecordEntity>) {
        // Unlike AccountDetailActivity, no page reset happens before the request, so currentPage
        // is used exactly as the base class left it.
        val httpRequestHelper = HttpRequestHelper(MyBuyRecordEntity::class.java)
        httpRequestHelper.setCall(httpRequestHelper.getService(OrderApiService::class.java).getBuyRecordList(currentPage, requestType))
        httpRequestHelper.setRequestTimes(3)
        httpRequestHelper.setCollection(true)
        httpRequestHelper.setCallBack(callBack)
        httpRequestHelper.execute()
    }
}
