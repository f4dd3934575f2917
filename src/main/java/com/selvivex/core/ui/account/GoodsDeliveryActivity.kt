/*
 * Lists the goods the user can ask to have delivered, loading them from OrderApiService on start
 * and again on pull-to-refresh. initView must run before the first result arrives, since it
 * creates mAdapter, wires the refresh container and shows the loading dialog that both callbacks
 * dismiss. Each successful response is wrapped into typed rows by initGoods and replaces the
 * adapter's whole list.
 */
package com.selvivex.core.ui.account

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dream.base.BaseActivity
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.dream.base.utils.DisplayUtil
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.account.GoodsDelivery
import com.selvivex.core.entity.account.GoodsDeliveryWarp
import com.selvivex.core.http.api.OrderApiService
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_goods_delivery.*

@Route(path = "/core/goodsDelivery")
class GoodsDeliveryActivity : BaseActivity(R.layout.activity_goods_delivery) {

    // Created in initView; while it is null, the safe call in initGoods leaves the list unchanged.
    private var mAdapter: GoodsDeliveryAdapter? = null

    override fun initData() {
        requestGoodsList()
    }

    private fun requestGoodsList() {
        val httpRequestHelper = HttpRequestHelper(GoodsDelivery::class.java)
        httpRequestHelper.setCall(httpRequestHelper.getService(OrderApiService::class.java).getGoodsDeliveryList())
        httpRequestHelper.setCallBack(object : RequestCallBackAdapter<GoodsDelivery>() {
            // On failure the refresh spinner stops and the empty view replaces any rows shown
            // before.
            override fun onError(code: Int, errorMessage: String) {
                goodsDeliveryContainer.finishRefresh()
                goodsDeliveryContainer.showEmpty()
                dismissLoading()
            }

            override fun onSuccess(dataList: MutableList<GoodsDelivery>) {
                dismissLoading()
                goodsDeliveryContainer.finishRefresh()
                // An empty result shows the empty view and skips initGoods, so the description row
                // never appears on its own.
                if (dataList.isEmpty()) {
                    goodsDeliveryContainer.showEmpty()
                    return
                }

                initGoods(dataList)
            }
        })
        httpRequestHelper.setCollection(true)
        httpRequestHelper.execute()
    }

    private fun initGoods(dataList: List<GoodsDelivery>) {
        // For two goods the list becomes goods, goods, desc: one typeGoods row per item in server
        // order, then one typeDesc row.
        val multipleList = arrayListOf<GoodsDeliveryWarp<*>>()
        dataList.indices.forEach {
            multipleList.add(GoodsDeliveryWarp(GoodsDeliveryWarp.typeGoods, dataList[it]))
        }

        multipleList.add(GoodsDeliveryWarp(GoodsDeliveryWarp.typeDesc, resources.getString(R.string.goods_delivery_desc)))
        // setNewData replaces the previous rows, so a refresh does not append duplicates.
        mAdapter?.setNewData(multipleList)
        goodsDeliveryContainer.showContent()
    }

    override fun initView() {
        showTitleButtons(R.string.common_back, R.string.home_user_options_my_buy, View.OnClickListener { finish() })
        showTitleRightButton(R.string.delivery_record, View.OnClickListener {
            RouterUtil.startMyBuyActivity(this)
        })

        val divider = HorizontalDividerItemDecoration.Builder(this)
                .size(DisplayUtil.dip2px(this, 10f))
                .colorResId(R.color.translate)
                .build()

        val manager = LinearLayoutManager(this)
        mAdapter = GoodsDeliveryAdapter()
        goodsDeliveryContainer.setupRecyclerView(manager, divider, mAdapter!!)

        // A pull re-runs the same request, and the callbacks end the refresh whether it succeeds
        // or fails.
        goodsDeliveryContainer.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestGoodsList()
            }
        })

        showLoadingCancelable(true)
    }

}
