/*
 * Screen that shows one exchange order. initData reads the order id from the route extras and
 * finishes on a blank id. initView sets up a list that does not refresh and requests the detail
 * when an id exists. The response fills a status line and gives OrderDetailAdapter a profile row
 * plus one row per structure block, and a request error shows the message and closes the screen.
 */
package com.selvivex.core.ui.account

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.dream.base.utils.DisplayUtil
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.account.MyExchangeDetailEntity
import com.selvivex.core.entity.account.OrderDetailWrap
import com.selvivex.core.http.api.OrderApiService
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_my_exchange_detail.*

/**
 * 兑换详情
 */
@Route(path = "/core/myExchangeDetail")
class MyExchangeDetailActivity : BaseActivity(R.layout.activity_my_exchange_detail) {

    private var orderId: String? = null
    // Created with the activity, so setupRecyclerView and initDetail work on the same adapter
    // instance.
    private val mAdapter = OrderDetailAdapter()

    override fun initData() {
        orderId = intent.getStringExtra(RouterUtil.ARG_1)
        // isEmpty covers both null and an empty string. finish() does not return from the method,
        // so initView checks again.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showShort("订单信息获取失败")
            finish()
        }
    }

    override fun initView() {
        showTitleButtons(R.string.common_back, R.string.order_detail, View.OnClickListener { finish() })
        // The detail comes from one request, so both pull gestures are turned off.
        exchangeOrderDetailContainer.setRefreshEnabled(false)
        exchangeOrderDetailContainer.setLoadMoreEnabled(false)
        // Puts a 5dp colorPrimary gap between rows. For example, at density 2 the gap is 10 px.
        val divider = HorizontalDividerItemDecoration.Builder(this)
                .size(DisplayUtil.dip2px(this, 5f))
                .colorResId(R.color.colorPrimary)
                .build()
        exchangeOrderDetailContainer.setupRecyclerView(LinearLayoutManager(this), divider, mAdapter)
        if (!TextUtils.isEmpty(orderId)) {
            // The check just above makes the !! hold, so no request goes out for a blank id.
            requestDetail(orderId!!)
        }
    }

    private fun requestDetail(orderId: String) {
        // The loading view shown here is dismissed in both callbacks, so it never stays up after
        // the request ends.
        showLoading()
        val request = HttpRequestHelper(MyExchangeDetailEntity::class.java)
        request.setCall(request.getService(OrderApiService::class.java).getExchangeDetail(orderId))
        request.setCallBack(object : RequestCallBackAdapter<MyExchangeDetailEntity>() {
            override fun onSuccess(data: MyExchangeDetailEntity) {
                dismissLoading()
                initDetail(data)
            }

            override fun onError(code: Int, errorMessage: String) {
                dismissLoading()
                ToastUtils.showShort("" + errorMessage)
                finish()
            }
        })
        // execute runs only after both the call and the callback are set on the helper.
        request.execute()
    }

    // 一行商品信息，其后每个信息块一行
    private fun initDetail(entity: MyExchangeDetailEntity) {
        exchangeOrderDetailStatus.visibility = View.VISIBLE
        exchangeOrderDetailStatus.text = "订单状态：${entity.statusText}"
        val items = ArrayList<OrderDetailWrap<*>>()
        items.add(OrderDetailWrap(entity, OrderDetailWrap.typeProfile))
        // When structure is null, the list holds only the profile row.
        entity.structure?.forEach { items.add(OrderDetailWrap(it, OrderDetailWrap.typeStructure)) }
        mAdapter.setNewData(items)
    }
}
