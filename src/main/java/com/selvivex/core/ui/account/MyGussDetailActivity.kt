/*
 * Loads and shows the details of one guess, identified by an id and a name passed as router
 * extras. initData checks both extras, and if either is null or empty it shows a toast and closes
 * the screen; otherwise it requests the detail. On success the header views are filled and the
 * entity's codeList fills a list, while any error is shown as a toast and closes the screen.
 * initView turns off refresh and load-more on the list container.
 */
package com.selvivex.core.ui.account

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.dream.base.utils.ImageLoader
import com.dream.base.widget.CommonDataContainer
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.account.MyGussDetailEntity
import com.selvivex.core.http.api.OrderApiService

@Route(path = "/core/myGussDetail")
class MyGussDetailActivity : BaseActivity(R.layout.activity_my_guss_detail) {

    /**
     * Filled from the intent in initData, and requestGussDetail relies on both this and gussName
     * being non-empty.
     */
    var gussId: String? = null
    var gussName: String? = null

    override fun initData() {
        gussId = intent.getStringExtra(RouterUtil.ARG_1)
        gussName = intent.getStringExtra(RouterUtil.ARG_2)
        // TextUtils.isEmpty is true for null as well as for an empty string, so a missing extra
        // also ends here.
        if (TextUtils.isEmpty(gussId) || TextUtils.isEmpty(gussName)) {
            ToastUtils.showShort("获取竞猜详情失败")
            finish()
        } else {
            requestGussDetail()
        }
    }

    private fun requestGussDetail() {
        showLoading()
        val requestHelper = HttpRequestHelper(MyGussDetailEntity::class.java)
        val apiService = requestHelper.getService(OrderApiService::class.java)
        // The !! cannot throw here, because initData only calls this method after both values
        // passed the empty check.
        requestHelper.call = apiService.getMyGussDetail(gussId!!, gussName!!)
        requestHelper.callBack = object : RequestCallBackAdapter<MyGussDetailEntity>() {
            override fun onSuccess(data: MyGussDetailEntity) {
                dismissLoading()
                initGameInfo(data)
            }

            // Every failure closes the screen after the toast, so a half-filled detail is never
            // left on screen.
            override fun onError(errorCode: Int, errorMessage: String) {
                ToastUtils.showShort("" + errorMessage)
                dismissLoading()
                finish()
            }
        }
        requestHelper.execute()
    }

    private fun initGameInfo(entity: MyGussDetailEntity) {
        ImageLoader.load(entity.gamePic).circle(true).into(findViewById<ImageView>(R.id.gameAvatar))
        findViewById<TextView>(R.id.gameName).text = entity.gameName
        findViewById<TextView>(R.id.gameTime).text = entity.addTime
        findViewById<TextView>(R.id.gamePay).text = entity.totalMoney
        findViewById<TextView>(R.id.gameWin).text = entity.bonus
        findViewById<TextView>(R.id.gameRank).text = entity.rank

        val adapter = GussGameItemAdapter()
        // The list is given no item decoration, and its rows come only from the entity's codeList.
        findViewById<CommonDataContainer>(R.id.gussDetailContainer)
                .setupRecyclerView(LinearLayoutManager(this), null, adapter)
        adapter.setNewData(entity.codeList)
    }

    override fun initView() {
        showTitleButtons(R.string.common_back, R.string.home_user_options_my_guss_detail, View.OnClickListener { this@MyGussDetailActivity.finish() })
        // The detail is loaded once in initData, so pull-to-refresh and load-more would have
        // nothing to fetch.
        findViewById<CommonDataContainer>(R.id.gussDetailContainer).setRefreshEnabled(false)
        findViewById<CommonDataContainer>(R.id.gussDetailContainer).setLoadMoreEnabled(false)
    }
}
