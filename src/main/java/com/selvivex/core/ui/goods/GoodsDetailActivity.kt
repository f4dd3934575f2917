/*
 * Loads a goods item by the id in ARG_1 and lets the user buy or exchange it. Hot (cash) goods
 * open GoodsPayPopupWindow. All other types first pick a delivery address, then send an exchange
 * request whose result is shown in PayEnsureDialog. A user who is not logged in is sent to login,
 * and onActivityResult repeats the action once login succeeds. Bus events show the order
 * confirmation (OrderEnsureEvent) and hide the loading dialog when a payment fails (LoadingEvent).
 * Registration and unregistration both depend on the same non-empty id check.
 */
package com.selvivex.core.ui.goods

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.dream.base.utils.EventBusManager
import com.dream.base.utils.ImageLoader
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.constants.AppConstants
import com.selvivex.core.dialog.PayEnsureDialog
import com.selvivex.core.entity.goods.GoodsDetail
import com.selvivex.core.entity.goods.OrderEnsureEntity
import com.selvivex.core.event.LoadingEvent
import com.selvivex.core.event.OrderEnsureEvent
import com.selvivex.core.http.api.GoodsApi
import com.selvivex.core.ui.goods.pop.GoodsPayPopupWindow
import com.selvivex.core.utils.http.TokenManager
import kotlinx.android.synthetic.main.activity_goods_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商品详情：现金商品（hot）购买，金豆商品（exchange）兑换
 */
@Route(path = "/core/goodsDetail")
class GoodsDetailActivity : BaseActivity(R.layout.activity_goods_detail) {

    /**
     * Marks cash goods. Any other type value takes the bean-exchange path in both initGoods and
     * onGoodsAction.
     */
    private val hotType = "hot"
    private var goodsId: String? = null
    /**
     * Stays null until the detail loads. onGoodsAction ignores taps until then.
     */
    private var goods: GoodsDetail? = null

    override fun initData() {
        goodsId = intent.getStringExtra(RouterUtil.ARG_1)
        if (TextUtils.isEmpty(goodsId)) {
            ToastUtils.showShort("获取商品信息失败")
            finish()
            return
        }
        // Registered only for a valid id. onDestroy unregisters under the same condition, so the
        // two calls stay paired.
        EventBusManager.mEventBusManager.register(this)
    }

    override fun initView() {
        showTitleButtons(R.string.common_back, R.string.goods_detail, View.OnClickListener { finish() })
        goodsDetailButton.setOnClickListener { onGoodsAction() }
        // The detail request runs only with a non-empty id.
        if (!TextUtils.isEmpty(goodsId)) {
            requestDetail(goodsId!!)
        }
    }

    private fun requestDetail(goodsId: String) {
        showLoading()
        val helper = HttpRequestHelper(GoodsDetail::class.java)
        helper.setCall(helper.getService(GoodsApi::class.java).getGoodsDetail(goodsId))
        helper.setCallBack(object : RequestCallBackAdapter<GoodsDetail>() {
            override fun onSuccess(data: GoodsDetail) {
                dismissLoading()
                initGoods(data)
            }

            // A failed load closes the page, because there is nothing to show or buy.
            override fun onError(code: Int, errorMessage: String) {
                dismissLoading()
                ToastUtils.showShort("" + errorMessage)
                finish()
            }
        })
        helper.execute()
    }

    private fun initGoods(data: GoodsDetail) {
        goods = data
        ImageLoader.load(data.picture).into(goodsDetailPic)
        goodsDetailName.text = data.name
        goodsDetailSynopsis.text = data.synopsis
        if (data.type == hotType) {
            // The cash price follows the currency string, so a price of 99 shows that string
            // followed by 99.
            goodsDetailPrice.text = resources.getString(R.string.ren_min_bi) + data.price
            goodsDetailButton.setText(R.string.goods_buy_now)
        } else {
            // Bean goods show the price as a bean count, for example 所需金豆：99.
            goodsDetailPrice.text = "所需金豆：${data.price}"
            goodsDetailButton.setText(R.string.goods_exchange_now)
        }
        // The action button stays hidden until a detail is bound, so it cannot be tapped with no
        // goods.
        goodsDetailButton.visibility = View.VISIBLE
    }

    // 未登录先去登录，登录成功后继续
    private fun onGoodsAction() {
        // A tap before the detail arrives does nothing.
        val data = goods ?: return
        if (!TokenManager.isLogin()) {
            RouterUtil.startLoginChoiceActivityForResult(this, AppConstants.goodsDetailLoginRequestCode)
        } else if (data.type == hotType) {
            // A new popup is built for every tap.
            GoodsPayPopupWindow(this, true).showPop(parentRootView, data)
        } else {
            // The picked address comes back through onActivityResult and leads to exchange.
            RouterUtil.startAddressActivityForResult(this, AppConstants.goodsDetailAddressRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled login or address pick is dropped silently.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == AppConstants.goodsDetailLoginRequestCode) {
            // Runs the whole action again. It rechecks login and type, so hot goods then open the
            // pay popup and exchange goods open the address picker.
            onGoodsAction()
        } else if (requestCode == AppConstants.goodsDetailAddressRequestCode) {
            // The picker returns the address id in ARG_1. A missing or empty id only shows a
            // toast.
            val addressId = data?.getStringExtra(RouterUtil.ARG_1)
            if (TextUtils.isEmpty(addressId)) {
                ToastUtils.showShort("获取收货地址失败")
            } else {
                exchange(addressId!!)
            }
        }
    }

    private fun exchange(addressId: String) {
        showLoading()
        val helper = HttpRequestHelper(OrderEnsureEntity::class.java)
        // goodsId is non-null here: exchange is reached only after a detail loaded, and a detail
        // is requested only for a non-empty id.
        helper.setCall(helper.getService(GoodsApi::class.java).exchange(goodsId!!, addressId))
        helper.setCallBack(object : RequestCallBackAdapter<OrderEnsureEntity>() {
            override fun onSuccess(data: OrderEnsureEntity) {
                dismissLoading()
                // The exchange result is shown directly rather than through OrderEnsureEvent.
                PayEnsureDialog(this@GoodsDetailActivity).showDialog(data)
            }

            override fun onError(code: Int, errorMessage: String) {
                dismissLoading()
                ToastUtils.showShort("" + errorMessage)
            }
        })
        helper.execute()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderEnsure(event: OrderEnsureEvent) {
        // Loading is dismissed first, even when the event carries no data.
        dismissLoading()
        val result = event.data ?: return
        PayEnsureDialog(this).showDialog(result)
    }

    // 微信支付失败时 WXPayEntryActivity 发出，收起等待框
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoading(event: LoadingEvent) {
        // Only hide requests are handled. A show request changes nothing.
        if (!event.isShowLoading) {
            dismissLoading()
        }
    }

    override fun onDestroy() {
        if (!TextUtils.isEmpty(goodsId)) {
            EventBusManager.mEventBusManager.unregister(this)
        }
        super.onDestroy()
    }
}
