/*
 * Fetches the home page as a list of sections, each with a type and a raw item list, and shows one
 * row per section. The adapter converts each section's raw list into the class mapped to its type,
 * then passes the items to the row view through WidgetInterface. A FinishTaskEvent triggers a full
 * reload. Bus registration is tied to initViews and onDestroy.
 */
package com.selvivex.core.ui.home.fragment.homepage

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.BaseFragment
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.dream.base.utils.EventBusManager
import com.selvivex.core.R
import com.selvivex.core.entity.EmptyFragmentExtra
import com.selvivex.core.entity.home.HomeCarouseData
import com.selvivex.core.entity.home.HomeDataWarp
import com.selvivex.core.entity.home.HomeGameList
import com.selvivex.core.entity.home.HomeHotGoodsExchangeList
import com.selvivex.core.entity.home.HomeHotGoodsList
import com.selvivex.core.entity.home.HomeSignList
import com.selvivex.core.entity.home.HomeType
import com.selvivex.core.entity.home.IHomeDataType
import com.selvivex.core.event.FinishTaskEvent
import com.selvivex.core.http.api.GoodsListService
import com.selvivex.core.ui.home.fragment.homepage.widget.WidgetInterface
import org.greenrobot.eventbus.Subscribe

/**
 * 首页：一个区块一个控件
 */
class HomePageFragment : BaseFragment<EmptyFragmentExtra>(R.layout.fragment_home_page) {
    /**
     * One adapter lives as long as the fragment. Each successful reload replaces all of its
     * sections.
     */
    private val homeAdapter = HomePageAdapter()

    override fun initViews(rootView: View) {
        rootView.findViewById<RecyclerView>(R.id.homeContainer).layoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(R.id.homeContainer).adapter = homeAdapter
        // Registered here and unregistered in onDestroy.
        EventBusManager.mEventBusManager.register(this)
        requestData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.mEventBusManager.unregister(this)
    }

    /**
     * 完成任务后刷新首页
     */
    @Subscribe
    fun onEvent(event: FinishTaskEvent) {
        // The whole home list is fetched again, not only the task section.
        requestData()
    }

    private fun requestData() {
        val helper = HttpRequestHelper(HomeDataWarp::class.java)
        helper.setCall(helper.getService(GoodsListService::class.java).getHomeData())
        // The response is read as a list, so the list overload of onSuccess is the one overridden
        // here.
        helper.setCollection(true)
        helper.setCallBack(object : RequestCallBackAdapter<HomeDataWarp>() {
            override fun onSuccess(dataList: List<HomeDataWarp>) {
                homeAdapter.setNewData(dataList)
            }

            override fun onError(code: Int, errorMessage: String) {
                // On error the sections already shown stay in place.
                ToastUtils.showShort(errorMessage)
            }
        })
        helper.execute()
    }

    /**
     * Each section's list is read as the item class of its type and handed to its widget.
     */
    class HomePageAdapter : HomePageBaseAdapter<HomeDataWarp, BaseViewHolder>() {
        /**
         * Section types that are missing from this map are skipped by convert.
         */
        private val itemClasses = mapOf(
                HomeType.typeCarouselList to HomeCarouseData::class.java,
                HomeType.typeSignList to HomeSignList::class.java,
                HomeType.typeGameList to HomeGameList::class.java,
                HomeType.typeHotGoodsList to HomeHotGoodsList::class.java,
                HomeType.typeHotGoodsExchangeList to HomeHotGoodsExchangeList::class.java)

        override fun convert(helper: BaseViewHolder?, item: HomeDataWarp?) {
            // A null item or an unmapped type leaves the row unbound. For a typeGameList section,
            // every raw element becomes a HomeGameList, which is what GameAdapter casts to. Row
            // views that do not implement WidgetInterface receive nothing.
            val itemClass = itemClasses[item?.type] ?: return
            (helper?.itemView as? WidgetInterface)?.initData(ArrayList<IHomeDataType>(item!!.list.toJavaList(itemClass)))
        }
    }
}
