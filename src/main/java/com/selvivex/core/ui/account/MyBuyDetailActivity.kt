/*
 * Shows the detail of one purchase order. The order id is read from the launching intent, and the
 * list container is set up with refresh and load-more switched off. Each time the screen resumes,
 * the detail is fetched. It is then turned into a list that has one profile row, followed by one
 * row per structure entry. requestDetail depends on initData having stored a non-empty orderId,
 * and a failed request shows the error and closes the screen.
 */
package com.selvivex.core.ui.account

import android.view.View
import android.text.TextUtils
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.dream.base.utils.DisplayUtil
import com.dream.base.widget.CommonDataContainer
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.account.MyBuyRecordDetailEntity
import com.selvivex.core.entity.account.OrderDetailWrap
import com.selvivex.core.http.api.OrderApiService
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_my_buy_detail.*

@Route(path = "/core/myBuyDetail")
class MyBuyDetailActivity : BaseActivity(R.layout.activity_my_buy_detail) {

    // Comes from the RouterUtil.ARG_1 extra and stays null or empty when the extra is missing.
    private var orderId: String? = null

    override fun initData() {
        orderId = intent.getStringExtra(RouterUtil.ARG_1)
        // A null or empty id cannot be requested, so the screen shows a "failed to get order info"
        // toast and finishes.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showShort("订单信息获取失败")
            finish()
        }
    }

    private lateinit var mAdapter: MyBuyDetailAdapter
    override fun initView() {
        showTitleButtons(R.string.common_back, R.string.order_detail, View.OnClickListener { finish() })
        // Refresh and load-more are switched off because the whole order comes back in one
        // response, reloaded in onResume.
        buyOrderDetailContainer.setRefreshEnabled(false)
        buyOrderDetailContainer.setLoadMoreEnabled(false)
        mAdapter = MyBuyDetailAdapter()
        val dividerItemDecoration = HorizontalDividerItemDecoration.Builder(this)
                .size(DisplayUtil.dip2px(this, 5f))
                .colorResId(R.color.colorPrimary)
                .build()
        // The adapter handed over here is the one initDetail later fills, so it must be created
        // before this call.
        buyOrderDetailContainer.setupRecyclerView(LinearLayoutManager(this), dividerItemDecoration, mAdapter)
    }

    private fun requestDetail() {
        showLoading()
        val request = HttpRequestHelper<MyBuyRecordDetailEntity>(MyBuyRecordDetailEntity::class.java)
        val api = request.getService(OrderApiService::class.java)
        // The `!!` throws if orderId is null, so this relies on initData having read a non-empty
        // id.
        request.setCall(api.getOrderDetail(orderId!!))
        request.requestTimes = 3
        request.setCallBack(object : RequestCallBackAdapter<MyBuyRecordDetailEntity>() {
            override fun onSuccess(data: MyBuyRecordDetailEntity) {
                dismissLoading()
                initDetail(data)
            }

            // On any error the loading indicator is hidden, the message is shown, and the activity
            // closes rather than showing an empty detail.
            override fun onError(code: Int, errorMessage: String) {
                dismissLoading()
                ToastUtils.showShort("" + errorMessage)
                finish()
            }
        })
        request.execute()
    }

    // Builds the rows in order: one profile row wrapping the whole entity, then one structure row
    // per element of entity.structure. For example, three structures give four rows, and a null
    // structure gives only the profile row.
    private fun initDetail(entity: MyBuyRecordDetailEntity) {
        buyOrderDetailStatus.visibility = View.VISIBLE
        buyOrderDetailStatus.text = "订单状态：${entity.statusText}"
        val items = ArrayList<OrderDetailWrap<*>>()
        items.add(OrderDetailWrap(entity, OrderDetailWrap.typeProfile))
        val structures = entity.structure
        if (structures != null) {
            for (index in structures.indices)
                items.add(OrderDetailWrap(structures[index], OrderDetailWrap.typeStructure))
        }
        // setNewData replaces the previous list, so repeated resumes do not stack duplicate rows.
        mAdapter.setNewData(items)
    }

    override fun onResume() {
        super.onResume()
        // Requesting here instead of once at creation reloads the order every time the screen
        // comes back to the front.
        requestDetail()
    }
}
