/*
 * Hosts the three home pages: home, mall and user. All three fragments are added once into one
 * container and then only shown or hidden, so each keeps its state. Tabs switch the visible page
 * and recolour themselves. The welcome guide opens over this screen until its flag is stored as
 * false. A ProgressEvent from the bus toggles the loading dialog. A new intent carrying mallPage
 * jumps to the mall's second tab.
 */
package com.selvivex.core.ui.home

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.dream.base.BaseActivity
import com.dream.base.utils.EventBusManager
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.constants.AppConstants
import com.selvivex.core.event.ProgressEvent
import com.selvivex.core.ui.home.fragment.exchange.ExchangeBuyFragment
import com.selvivex.core.ui.home.fragment.homepage.HomePageFragment
import com.selvivex.core.ui.home.fragment.user.UserFragment
import org.greenrobot.eventbus.Subscribe

/**
 * 首页：首页、商城、我的 三个页面
 */
@Route(path = "/main/home")
class HomeActivity : BaseActivity(R.layout.activity_home) {
    companion object {
        /**
         * Page index for the ARG_1 extra of an intent that brings this screen back to the mall.
         */
        const val mallPage = 1
    }

    /**
     * Kept in its own field so that onNewIntent can switch the mall's inner tab.
     */
    private val mallFragment = ExchangeBuyFragment()
    /**
     * Order matches tabs, so one index selects both, and mallPage (1) is the mall.
     */
    private val pages = listOf(HomePageFragment(), mallFragment, UserFragment())
    /**
     * Lazy because the tab views exist only after the layout is set. Their first use is in
     * initView.
     */
    private val tabs by lazy {
        listOf<TextView>(findViewById(R.id.homeTab), findViewById(R.id.mallTab), findViewById(R.id.userTab))
    }

    override fun initData() {
        // Until the guide has stored false, every start opens it over this screen.
        if (SPUtils.getInstance(AppConstants.CACHE).getBoolean(AppConstants.isShowWelcome, true)) {
            RouterUtil.startWelcomeActivity(this)
        }
        EventBusManager.mEventBusManager.register(this)
    }

    override fun initView() {
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEach { transaction.add(R.id.homePageContainer, it) }
        // commitNow attaches the fragments synchronously, so showPage can hide them straight away.
        transaction.commitNow()
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showPage(index) } }
        showPage(0)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra reads as -1, and a null intent compares as null. Neither matches, so
        // nothing changes.
        if (intent?.getIntExtra(RouterUtil.ARG_1, -1) == mallPage) {
            showPage(mallPage)
            // The bean exchange goods.
            mallFragment.changeTab(1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.mEventBusManager.unregister(this)
    }

    /**
     * No thread mode is given, so delivery happens on the posting thread.
     */
    @Subscribe
    fun onEvent(event: ProgressEvent) {
        if (event.isShowProgress) {
            showLoading()
        } else {
            dismissLoading()
        }
    }

    private fun showPage(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // For index 1, only the mall fragment is shown and the other two are hidden.
        pages.forEachIndexed { i, page -> if (i == index) transaction.show(page) else transaction.hide(page) }
        transaction.commitNow()
        // The selected tab gets colorPrimary and the rest get gray. For index 1, only the mall tab
        // is coloured.
        tabs.forEachIndexed { i, tab -> tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.colorPrimary else R.color.gray)) }
    }
}
