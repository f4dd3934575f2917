/*
 * Shows the user's exchange records as a paged list on top of CommonListActivity. This class
 * supplies the adapter, the linear layout, a 5dp divider and the request for one page. Results go
 * to the callback the base class passes into requestData, so this class never touches the
 * adapter's data itself.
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
import com.selvivex.core.entity.account.MyExchangeEntity
import com.selvivex.core.http.api.OrderApiService
import com.selvivex.core.ui.common.CommonListActivity
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

@Route(path = "/core/myExchange")
class MyExchangeActivity : CommonListActivity<MyExchangeEntity>() {

    /**
     * The title bar is set up before the base class runs its own view setup.
     */
    override fun initView() {
        showTitleButtons(R.string.common_back, R.string.home_user_options_my_goods, View.OnClickListener { finish() })
        super.initView()
    }

    override fun setRecyclerAdapter(): BaseQuickAdapter<MyExchangeEntity, BaseViewHolder> = MyExchangeAdapter()
    override fun setRecyclerLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)
    override fun setRecyclerDecoration(): RecyclerView.ItemDecoration? {
        return HorizontalDividerItemDecoration.Builder(this)
                .size(DisplayUtil.dip2px(this, 5f))
                .colorResId(R.color.colorPrimary)
                .build()
    }

    /**
     * If currentPage is below defaultPage, resetPage(defaultPage) is called before currentPage is
     * read for the request. For example, currentPage 0 with defaultPage 1 calls resetPage(1)
     * first.
     */
    override fun requestData(callBack: RequestCallBackAdapter<MyExchangeEntity>) {
        if (currentPage < defaultPage) {
            resetPage(defaultPage)
        }
        val request = HttpRequestHelper(MyExchangeEntity::class.java)
        request.setCall(request.getService(OrderApiService::class.java).getMyExchangeList(currentPage))
        // The base class's callback receives the parsed list, so loading and paging state stay in
        // CommonListActivity.
        request.setCallBack(callBack)
        request.setCollection(true)
        request.execute()
    }

}
