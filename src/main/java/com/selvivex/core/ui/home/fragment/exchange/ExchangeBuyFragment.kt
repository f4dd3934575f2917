/*
 * Hosts two goods pages, the HotGoodsWidget at index 0 and the ExchangeGoodsWidget at index 1, in
 * a ViewPager, with two tab buttons above it. Swipes, tab clicks and the public changeTab all lead
 * to tabChange. That method styles the chosen tab and moves the pager. preSelectedIndex records
 * the last applied index so that repeated or re-entrant calls do nothing.
 */
package com.selvivex.core.ui.home.fragment.exchange

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.dream.base.BaseFragment
import com.selvivex.core.R
import com.selvivex.core.entity.EmptyFragmentExtra
import com.selvivex.core.init.InitTask
import com.selvivex.core.ui.home.fragment.exchange.widget.ExchangeGoodsWidget
import com.selvivex.core.ui.home.fragment.exchange.widget.HotGoodsWidget

class ExchangeBuyFragment : BaseFragment<EmptyFragmentExtra>(R.layout.fragment_exchage_buy) {
    /**
     * This is set in initViews and stays null before that, so changeTab called earlier has no
     * effect.
     */
    private var rootView:View? = null

    /**
     * Starting at -1 guarantees that the first tabChange(0) from initViews is applied.
     */
    private var preSelectedIndex = -1 //判断是否当前选中的上一次选中的

    private val viewList = ArrayList<View>()
    private lateinit var myPageAdapter: MyPagerAdapter
    protected override fun initViews(view: View) {
        rootView = view
        // The title is hidden and the tab buttons are shown only when the init info exists and
        // androidExamine is true; otherwise the layout's defaults remain.
        if (InitTask.getInitInfo() != null) {
            val initInfo = InitTask.getInitInfo()
            if (initInfo == null || initInfo.androidExamine) {
                view.findViewById<View>(R.id.exchangeTitle).setVisibility(View.GONE)
                view.findViewById<View>(R.id.exchangeTabButton).setVisibility(View.VISIBLE)
            }
        }

        // context!! throws if the fragment is detached. The order of adding fixes the page indices
        // that tabChange relies on.
        viewList.add(HotGoodsWidget(context!!))
        viewList.add(ExchangeGoodsWidget(context!!))

        myPageAdapter = MyPagerAdapter(viewList)
        view.findViewById<ViewPager>(R.id.goodsContainer).setAdapter(myPageAdapter)
        // With only two pages, a limit of 2 keeps both pages created, so neither is rebuilt on a
        // swipe.
        view.findViewById<ViewPager>(R.id.goodsContainer).setOffscreenPageLimit(2)
        view.findViewById<ViewPager>(R.id.goodsContainer).setCurrentItem(0)
        view.findViewById<ViewPager>(R.id.goodsContainer).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // A swipe passes isScroll false, so only the tab styling changes; the pager is already
            // on this page.
            override fun onPageSelected(position: Int) {
                tabChange(view, position, false)
            }
        })
        view.findViewById<View>(R.id.hotGoods).setOnClickListener(View.OnClickListener { tabChange(view, 0, true) })
        view.findViewById<View>(R.id.exchangeGoods).setOnClickListener(View.OnClickListener { tabChange(view, 1, true) })
        tabChange(view, 0, true)
    }

    /**
     * Setting currentItem to a different page fires onPageSelected, which updates the tabs through
     * tabChange.
     */
    fun changeTab(position: Int) {
        rootView?.findViewById<ViewPager>(R.id.goodsContainer)?.currentItem = position
    }


    private fun tabChange(view: View, index: Int, isScroll: Boolean) {
        if (preSelectedIndex != index) { //判断是否当前选中的tab是否是上一次选中的tab,是的话则去掉tab的切换效果
            // This is updated before the branches run because setting currentItem below fires
            // onPageSelected and re-enters tabChange. The matching index then makes that nested
            // call return immediately.
            preSelectedIndex = index
            // An index other than 0 or 1 still overwrites preSelectedIndex but styles no tab.
            when (index) {
                0 -> {
                    view.findViewById<View>(R.id.hotGoods).setSelected(true)
                    view.findViewById<TextView>(R.id.hotGoods).setTextColor(resources.getColor(R.color.colorPrimary))
                    view.findViewById<View>(R.id.exchangeGoods).setSelected(false)
                    view.findViewById<TextView>(R.id.exchangeGoods).setTextColor(resources.getColor(R.color.white))
                    view.findViewById<ViewPager>(R.id.goodsContainer).currentItem = 0
                }
                1 -> {
                    view.findViewById<View>(R.id.exchangeGoods).setSelected(true)
                    view.findViewById<TextView>(R.id.exchangeGoods).setTextColor(resources.getColor(R.color.colorPrimary))
                    view.findViewById<View>(R.id.hotGoods).setSelected(false)
                    view.findViewById<TextView>(R.id.hotGoods).setTextColor(resources.getColor(R.color.white))
                    view.findViewById<ViewPager>(R.id.goodsContainer).currentItem = 1
                }
            }
            // This targets the same page the branch just selected, so it adds no further move.
            if (isScroll) {
                // 此处最好做一下卡边界处理
                view.findViewById<ViewPager>(R.id.goodsContainer).setCurrentItem(preSelectedIndex)
            }
        }
    }
}
