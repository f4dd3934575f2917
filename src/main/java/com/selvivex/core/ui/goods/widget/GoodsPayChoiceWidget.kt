/*
 * Shows a purchase panel for goods: the chosen item's price and coin amount scaled by a quantity,
 * an Alipay or WeChat choice, and a buy button that starts the payment. Callers supply goods
 * either through initGoods, for one item with the list hidden, or through initGoodsInfo, which
 * fills a selectable list of goods. Both paths store the item in shared companion state, and
 * updateGoodsCount redraws the totals from it. On buy, pay closes the popup given by initPop,
 * shows the host activity's loading, and calls GoodsPayRepository. Its callback hides the loading
 * and either posts an OrderEnsureEvent or shows the returned message.
 */
package com.selvivex.core.ui.goods.widget

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.BaseActivity
import com.dream.base.utils.DisplayUtil
import com.dream.base.utils.EventBusManager
import com.dream.base.utils.ImageLoader
import com.selvivex.core.R
import com.selvivex.core.entity.goods.GoodsDetail
import com.selvivex.core.entity.goods.OrderEnsureEntity
import com.selvivex.core.event.OrderEnsureEvent
import com.selvivex.core.ui.goods.GoodsPayRepository
import com.selvivex.core.ui.goods.PayResultListener
import com.selvivex.core.ui.goods.pop.GoodsPayPopupWindow
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import java.math.BigDecimal
import kotlinx.android.synthetic.main.widget_goods_pay_choice.view.*

class GoodsPayChoiceWidget : LinearLayout {
    //获取当前物品是哪一个
    companion object {
        /**
         * Kept in the companion object, so every instance shares it, and the nested
         * HotGoodsAdapter can read it without a widget reference. It indexes the list last passed
         * to initGoodsInfo.
         */
        private var currentSelected = 0
        /**
         * Shared by all instances. updateGoodsCount and pay both return early while it is null, so
         * initGoods or initGoodsInfo must run first.
         */
        private var cachedGoods: GoodsDetail? = null
    }

    //当前选择的物品数量
    private var currentCount: Int = 1

    //缓存当前的pop
    private var cachedPop: GoodsPayPopupWindow? = null

    //缓存当前的热门商品
    private var hotGoodsAdapter: HotGoodsAdapter? = null

    //当前支付方式   1表示微信   0表示支付宝
    private var aliPayWay: Int = 0
    private val weChatPayWay: Int = 1
    // Starts at -1, which matches neither way, so the constructor's first selectPayWay call passes
    // the equality check and draws the default icons.
    private var currentPayWay: Int = -1
    //是否是用户操作弹出的弹窗
    private var isShowDialog = false

    constructor(context: Context) : super(context) {
        // The inflate with attachToRoot true has to come first, because the synthetic view
        // references below look up children of this layout.
        LayoutInflater.from(context).inflate(R.layout.widget_goods_pay_choice, this, true)
        aliPayContainer.setOnClickListener {
            //支付宝选择
            selectPayWay(aliPayWay)
        }
        weChatContainer.setOnClickListener {
            //微信选择
            selectPayWay(weChatPayWay)
        }
        // This can take the count below 1. updateGoodsCount resets it to 1 only when goods are
        // cached.
        decreaseCount.setOnClickListener {
            //购买数量
            currentCount--
            updateGoodsCount()
        }
        increaseCount.setOnClickListener {
            //购买数量
            currentCount++
            updateGoodsCount()
        }

        //默认选择支付宝
        selectPayWay(aliPayWay)

        goodsBuyButton.setOnClickListener {
            pay(currentPayWay)
        }
    }

    private fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    private fun currentActivityLoadingShow() { //activity 显示等待
        try {
            // Acts only on the main thread and only when the context is a BaseActivity; any
            // exception from the call is swallowed.
            if (isMainThread() && context != null && context is BaseActivity) {
                (context as BaseActivity).showLoadingCancelable(true)
            }
        } catch (ignore: Exception) {

        }
    }

    private fun currentActivityLoadingDismiss() { //activity 隐藏等待
        try {
            if (isMainThread() && context != null && context is BaseActivity) {
                (context as BaseActivity).dismissLoading()
            }
        } catch (ignore: Exception) {

        }
    }

    private fun dismissPop() {
        val pop: GoodsPayPopupWindow? = this.cachedPop
        if (pop != null) {
            if (pop.isShowing) {
                pop.dismiss()
            }
        }
    }

    // If this is never called, cachedPop stays null, and pay and both callbacks skip closing the
    // popup.
    fun initPop(pop: GoodsPayPopupWindow) {
        this.cachedPop = pop
    }

    // This flag only affects a successful WeChat payment: true posts OrderEnsureEvent, false shows
    // a toast instead.
    fun isShowDialog(isShow: Boolean) {
        isShowDialog = isShow
    }

    //更新物品数量
    private fun updateGoodsCount() {
        if (cachedGoods == null) {
            ToastUtils.showShort("获取物品信息失败")
            return
        }
        if (currentCount < 1) {
            currentCount = 1
        }
        var betweenPayStr: String
        try {
            // Both coin amounts are multiplied by the count. For example, giveMoney 100,
            // addedMoney 20 and count 3 give "300 + 60"; with addedMoney 0 the text is just "300".
            betweenPayStr = if (cachedGoods?.addedMoney == 0) {
                "${cachedGoods?.giveMoney?.times(currentCount)}"
            } else {
                "${cachedGoods?.giveMoney?.times(currentCount)} + ${cachedGoods?.addedMoney?.times(currentCount)}"
            }

            // The price passes through BigDecimal, so the product avoids binary rounding: price
            // 6.5 times count 3 shows 19.5.
            var price: Double? = cachedGoods?.price?.toDouble()

            //展示那个金币数量  充值金币数量
            showGiveBean.text = betweenPayStr
            //展示那个充值的数量
            showPayMoney.text = "${price?.let { BigDecimal.valueOf(it).multiply(BigDecimal(currentCount)) }}"

            //展示购买数量
            goodsCount.text = "$currentCount"
        } catch (ignore: Exception) {

        }
    }

    //选择支付方式
    private fun selectPayWay(way: Int) {
        // Re-selecting the current way returns before the icons are redrawn.
        if (currentPayWay == way) {
            return
        }
        //设置当前的支付方式
        currentPayWay = way
        // Each branch marks the chosen icon with pay_way_selected_img and the other with
        // argument_disagree_btn.
        if (way == aliPayWay) {
            aliPaySelector.setImageResource(R.mipmap.pay_way_selected_img)
            weChatSelector.setImageResource(R.mipmap.argument_disagree_btn)
        } else if (way == weChatPayWay) {
            weChatSelector.setImageResource(R.mipmap.pay_way_selected_img)
            aliPaySelector.setImageResource(R.mipmap.argument_disagree_btn)
        }
    }

    private fun pay(way: Int) {
        if (cachedGoods == null) {
            return
        }
        // The pop is closed and the loading is shown before the request. Both callbacks then call
        // currentActivityLoadingDismiss.
        cachedPop?.dismiss()
        currentActivityLoadingShow()
        //支付方式
        if (way == aliPayWay) {
            //支付宝
            GoodsPayRepository.aliPay(context as Activity, cachedGoods!!.goodsId, "$currentCount", object : PayResultListener {
                override fun onPayResult(code: Int, isSucc: Boolean, payResultResp: OrderEnsureEntity?) {
                    currentActivityLoadingDismiss()
                    if (isSucc) {
                        dismissPop()
                        //发送通知
                        EventBusManager.mEventBusManager.post(OrderEnsureEvent(payResultResp))
                    } else {
                        ToastUtils.showShort("${payResultResp?.message}")
                    }
                }
            })
        } else if (way == weChatPayWay) {
            //微信
            GoodsPayRepository.weChatPay(cachedGoods!!.goodsId, "$currentCount", object : PayResultListener {
                override fun onPayResult(code: Int, isSucc: Boolean, payResultResp: OrderEnsureEntity?) {
                    currentActivityLoadingDismiss()
                    if (isSucc) {
                        dismissPop()
                        if (isShowDialog) {
                            //发送通知
                            EventBusManager.mEventBusManager.post(OrderEnsureEvent(payResultResp))
                        } else {
                            // The Elvis operator falls back to null, so a missing message is shown
                            // as the text "null".
                            ToastUtils.showShort("${payResultResp?.message ?: null}")
                        }
                    } else {
                        ToastUtils.showShort("${payResultResp?.message ?: null}")
                    }
                }
            })
        }
    }

    //初始化商品信息  物品的详细信息
    fun initGoods(goods: GoodsDetail?) {
        //缓存物品
        cachedGoods = goods
        //隐藏列表展示
        hotGoodsContainer.visibility = View.GONE

        // In single-item mode currentSelected is left unchanged, and the totals are drawn for this
        // one item.
        updateGoodsCount()
    }

    //初始化所有物品信息
    fun initGoodsInfo(dataList: List<GoodsDetail>) {
        //展示热门物品
        hotGoodsContainer.visibility = View.VISIBLE
        //默认选中第一个物品
        currentSelected = 0
        // Index 0 is read directly, so dataList must be non-empty or this throws.
        cachedGoods = dataList[currentSelected]
        // Each call builds a new adapter that replaces the previous one, along with its click
        // listener.
        hotGoodsAdapter = HotGoodsAdapter()
        val divider: HorizontalDividerItemDecoration = HorizontalDividerItemDecoration.Builder(context)
                .size(DisplayUtil.dip2px(context, 3f))
                .colorResId(R.color.colorPrimary)
                .build()
        hotGoodsContainer.layoutManager = LinearLayoutManager(context)
        // The cached popup's list keeps the divider it got the first time.
        if (hotGoodsContainer.itemDecorationCount == 0) hotGoodsContainer.addItemDecoration(divider)
        hotGoodsContainer.adapter = hotGoodsAdapter

        // This runs before the list is bound, so the totals already reflect item 0 when the rows
        // first appear.
        updateGoodsCount()

        hotGoodsAdapter?.setNewData(dataList)
        hotGoodsAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The click updates the shared index and goods, then notifyDataSetChanged rebinds
                // every row so the highlight moves. The quantity is kept, and the totals are
                // recomputed for the new item.
                currentSelected = position
                cachedGoods = dataList[position]
                hotGoodsAdapter?.notifyDataSetChanged()
                updateGoodsCount()
            }
        }
    }

    //展示热门物品的适配器
    private class HotGoodsAdapter : BaseQuickAdapter<GoodsDetail, BaseViewHolder>(R.layout.item_home_page_goods_view) {

        /**
         * All binding goes through bindGoodsItem.
         */
        override fun convert(helper: BaseViewHolder, item: GoodsDetail?) {
            bindGoodsItem(helper, item)
        }

        protected fun bindGoodsItem(holder: BaseViewHolder?, detail: GoodsDetail?) {
            // With a null holder or item the row is not rebound, so a recycled view keeps its old
            // content.
            if (holder == null || detail == null) {
                return
            }
            val itemView: View = holder.itemView
            itemView.setBackgroundResource(R.drawable.home_choice_goods_container_bg_color)
            // The highlight comes from the shared currentSelected, so only the row whose layout
            // position matches it is selected.
            itemView.isSelected = holder.layoutPosition == currentSelected
            ImageLoader.load(detail.picture).into(itemView.findViewById<ImageView>(R.id.goodsIcon))
            itemView.findViewById<TextView>(R.id.goodsName).text = detail.name
            itemView.findViewById<TextView>(R.id.goodsDesc).text = detail.synopsis
            itemView.findViewById<TextView>(R.id.goodsPrice).text = mContext.resources.getString(R.string.ren_min_bi) + detail.price
            // Each row's own buy button is hidden; buying happens only through this widget's
            // goodsBuyButton.
            itemView.findViewById<TextView>(R.id.buyButton).visibility = View.GONE
            // Same format as updateGoodsCount, but unscaled, as for a quantity of 1.
            val coinText: String = if (detail.addedMoney == 0) {
                "${detail.giveMoney}"
            } else {
                "${detail.giveMoney} + ${detail.addedMoney}"
            }
            itemView.findViewById<TextView>(R.id.goodsCoin).text = coinText
        }
    }
}
