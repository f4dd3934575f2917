/*
 * Creates a server order for a goods item, pays it through Alipay or WeChat, and asks the server
 * for the final result. createOrder stores the new order id and pay way in companion fields shared
 * by all callers. queryPayResult reads those fields, so it must follow a successful createOrder,
 * and each new order replaces the previous one. For Alipay the whole flow ends here. For WeChat
 * the payment result is picked up later, and queryPayResult is then called again against the
 * stored order.
 */
package com.selvivex.core.ui.goods

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.selvivex.core.MainApplication
import com.selvivex.core.entity.goods.OrderEnsureEntity
import com.selvivex.core.entity.goods.PayOrderEntity
import com.selvivex.core.http.api.GoodsApi
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 下单并通过支付宝或微信支付，回调中的 type：0 支付宝，1 微信
 */
class GoodsPayRepository {
    companion object {
        /**
         * These codes are passed to listeners and stored in lastPayWay.
         */
        private const val aliPayWay = 0
        private const val weChatPayWay = 1
        private const val aliPaySuccess = "9000"
        private const val aliPayCancel = "6001"

        // 最近一次下单，微信支付回调后据此查询支付结果
        private var lastOrderId: String? = null
        /**
         * Before any order exists this stays aliPayWay, so a query without an order reports way 0.
         */
        private var lastPayWay = aliPayWay

        /**
         * The activity is handed to PayTask, and the outcome is delivered on the main thread.
         */
        fun aliPay(activity: Activity, goodsId: String, count: String, listener: PayResultListener) {
            createOrder(goodsId, count, "alipay", aliPayWay, listener) { order ->
                // 支付宝的支付调用会阻塞，放在子线程
                Observable.fromCallable { PayTask(activity).payV2(order.payInfo, true) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            when (result["resultStatus"]) {
                                // A success status leads to a server query, which decides what the
                                // listener hears. Any other status, including a missing
                                // resultStatus key, counts as failure.
                                aliPaySuccess -> queryPayResult(listener)
                                aliPayCancel -> listener.onPayResult(aliPayWay, false, OrderEnsureEntity("支付已取消"))
                                else -> listener.onPayResult(aliPayWay, false, OrderEnsureEntity("支付失败"))
                            }
                        }, { listener.onPayResult(aliPayWay, false, OrderEnsureEntity("支付失败")) })
            }
        }

        fun weChatPay(goodsId: String, count: String, listener: PayResultListener) {
            createOrder(goodsId, count, "wechat", weChatPayWay, listener) { order ->
                val api = WXAPIFactory.createWXAPI(MainApplication.instance, order.appId)
                // The app is registered with the order's own appId before the request is sent.
                api.registerApp(order.appId)
                val req = PayReq()
                req.appId = order.appId
                req.partnerId = order.partnerId
                req.prepayId = order.prepayId
                req.nonceStr = order.nonceStr
                req.timeStamp = order.timeStamp
                req.packageValue = order.packageValue
                req.sign = order.sign
                // 支付结果由 WXPayEntryActivity 收到后查询
                if (!api.sendReq(req)) {
                    // Only a failed send is reported here. A sent request is reported later, when
                    // the WeChat result leads to queryPayResult.
                    listener.onPayResult(weChatPayWay, false, OrderEnsureEntity("无法打开微信支付"))
                }
            }
        }

        fun queryPayResult(listener: PayResultListener) {
            // The stored id is copied to a local, so the null check and the request use the same
            // value.
            val orderId = lastOrderId
            // If no order has been created since the process started, the query fails without any
            // network call.
            if (orderId == null) {
                listener.onPayResult(lastPayWay, false, OrderEnsureEntity("订单不存在"))
                return
            }
            val helper = HttpRequestHelper(OrderEnsureEntity::class.java)
            helper.setCall(helper.getService(GoodsApi::class.java).payResult(orderId))
            helper.setCallBack(object : RequestCallBackAdapter<OrderEnsureEntity>() {
                override fun onSuccess(data: OrderEnsureEntity) {
                    // Payment counts as successful only when the server's success field is 1. Any
                    // other value is reported as failure, with the server entity passed along.
                    listener.onPayResult(lastPayWay, data.success == 1, data)
                }

                override fun onError(code: Int, errorMessage: String) {
                    listener.onPayResult(lastPayWay, false, OrderEnsureEntity(errorMessage))
                }
            })
            helper.execute()
        }

        /**
         * payWay is the channel name sent to the server. way is the numeric code given to
         * listeners.
         */
        private fun createOrder(goodsId: String, count: String, payWay: String, way: Int,
                                listener: PayResultListener, onCreated: (PayOrderEntity) -> Unit) {
            val helper = HttpRequestHelper(PayOrderEntity::class.java)
            helper.setCall(helper.getService(GoodsApi::class.java).createOrder(goodsId, count, payWay))
            helper.setCallBack(object : RequestCallBackAdapter<PayOrderEntity>() {
                override fun onSuccess(data: PayOrderEntity) {
                    // The order and way are stored before onCreated runs, so a later
                    // queryPayResult targets this order.
                    lastOrderId = data.orderId
                    lastPayWay = way
                    onCreated(data)
                }

                override fun onError(code: Int, errorMessage: String) {
                    // On error onCreated never runs, so no payment starts.
                    listener.onPayResult(way, false, OrderEnsureEntity(errorMessage))
                }
            })
            helper.execute()
        }
    }
}
