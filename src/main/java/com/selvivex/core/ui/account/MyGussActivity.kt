/*
 * Shows the user's guess records for one game at a time in a paged list, with a popup behind the
 * right title button for switching games. The first requestData call fetches the game list,
 * selects the first game, requests that game's records through the same list callback and builds
 * the popup. Later calls, such as paging, refresh or a popup pick, go straight to the record
 * request for currentSelectedName. gameList, currentSelectedName and the popup fields are shared
 * by these paths, and initPopView only does its work once gameList has been set.
 */
package com.selvivex.core.ui.account

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.dream.base.utils.DisplayUtil
import com.selvivex.core.R
import com.selvivex.core.entity.account.MyGussGameEntity
import com.selvivex.core.entity.account.MyGussRecordEntity
import com.selvivex.core.http.api.OrderApiService
import com.selvivex.core.ui.common.CommonListActivity
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 我的竞猜
 **/
@Route(path = "/core/myGuss")
class MyGussActivity : CommonListActivity<MyGussRecordEntity>() {


    /**
     * Stays null until the game request returns a non-empty list, and requestData uses that null
     * check to decide whether games must be loaded first.
     */
    private var gameList: List<MyGussGameEntity>? = null
    /**
     * Sent as the last argument of every record request, and nothing in this class changes it from
     * 0.
     */
    private var bonus: Int = 0
    private lateinit var onRightClickListener: View.OnClickListener
    /**
     * Name of the game whose records are listed; after a popup pick it also becomes the right
     * title button's label.
     */
    private var currentSelectedName: String? = null
    /**
     * Created once by initPopView, and until then showChoicePop does nothing.
     */
    private var choiceWindow: PopupWindow? = null
    private var xLocation: Int = 0
    private var yLocation: Int = 0
    private var popWidth = 0
    /**
     * Passed as the page size of every record request.
     */
    private val pageSize = 20


    override fun initView() {
        // Before the game list arrives the popup is still null, so a tap on this button has no
        // effect.
        onRightClickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                showChoicePop()
            }
        }
        showTitleButtons(R.string.common_back, R.string.home_user_options_my_guss, View.OnClickListener { finish() })
        showTitleRightButton(R.string.category, onRightClickListener)
        super.initView()
    }

    override fun setRecyclerAdapter(): BaseQuickAdapter<MyGussRecordEntity, BaseViewHolder> {
        return MyGussAdapter()
    }

    override fun setRecyclerLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun setRecyclerDecoration(): RecyclerView.ItemDecoration? {
        return HorizontalDividerItemDecoration.Builder(this)
                .size(DisplayUtil.dip2px(this, 5f))
                .colorResId(R.color.colorPrimary)
                .build()
    }

    override fun requestData(callBack: RequestCallBackAdapter<MyGussRecordEntity>) {
        // The game list is loaded first; records are then requested for the selected game
        val name = currentSelectedName
        // If games are loaded but no name is selected, neither branch runs and the callback is
        // never called.
        if (gameList == null) {
            requestGameRecordData(callBack)
        } else if (name != null) {
            requestRecordData(name, callBack)
        }
    }

    private fun requestGameRecordData(callBack: RequestCallBackAdapter<MyGussRecordEntity>) {
        val requestHelper = HttpRequestHelper(MyGussGameEntity::class.java)
        requestHelper.call = requestHelper.getService(OrderApiService::class.java).getMyGussGameList()
        requestHelper.callBack = object : RequestCallBackAdapter<MyGussGameEntity>() {

            override fun onError(errorCode: Int, errorMessage: String) {
                callBack.onError(errorCode, errorMessage)
            }

            // A success without a list, or with an empty one, is passed on to the list callback as
            // error code 1 with an empty message.
            override fun onSuccess() {
                callBack.onError(1, "")
            }

            override fun onSuccess(dataList: List<MyGussGameEntity>) {
                if (dataList.isEmpty()) {
                    callBack.onError(1, "")
                } else {
                    gameList = dataList
                    // The caller's callback is reused for the record request, so the list receives
                    // record entities rather than game entities.
                    currentSelectedName = dataList[0].name
                    requestRecordData(currentSelectedName!!, callBack)
                    initPopView()
                }
            }
        }
        requestHelper.setCollection(true)
        requestHelper.execute()
    }

    private fun requestRecordData(gameName: String, callBack: RequestCallBackAdapter<MyGussRecordEntity>) {
        // Raises a page below defaultPage to defaultPage before it is put into the request.
        if (currentPage < defaultPage) {
            resetPage(defaultPage)
        }
        val requestHelper = HttpRequestHelper(MyGussRecordEntity::class.java)
        requestHelper.call = requestHelper.getService(OrderApiService::class.java).getMyGussRecordList(gameName, currentPage, pageSize, bonus)
        requestHelper.callBack = callBack
        requestHelper.setCollection(true)
        requestHelper.execute()
    }

    private fun showChoicePop() {
        choiceWindow?.showAtLocation(parentRootView, Gravity.NO_GRAVITY, xLocation, yLocation)
    }

    /**
     * The null check on choiceWindow makes repeated calls do nothing once the popup exists.
     */
    private fun initPopView() {
        if (choiceWindow == null && gameList != null) {
            popWidth = DisplayUtil.dip2px(this, 100f)
            val paddingWidth = DisplayUtil.dip2px(this, 35f)
            val listener = object : MyGameListItemClickListener {
                override fun onClick(item: MyGussGameEntity?) {
                    // A null item leaves no selected name, so the requestData call below fetches
                    // nothing.
                    currentSelectedName = item?.name
                    resetPage(defaultPage)
                    // Concatenating with an empty string turns the nullable name into a String for
                    // the button label.
                    showTitleRightButton(currentSelectedName + "", onRightClickListener)
                    // gameList is already set here, so requestData takes the record branch for the
                    // newly picked name.
                    requestData(callBack)
                    choiceWindow?.dismiss()
                    showLoading()
                }
            }
            val contentView = LayoutInflater.from(this).inflate(R.layout.widget_my_guss_choice_pop_view, null)
            val gameNameContainer = contentView.findViewById<RecyclerView>(R.id.gameNameContainer)
            val adapter = MyGameListAdapter(listener)
            gameNameContainer.adapter = adapter
            gameNameContainer.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(this)
                            .size(DisplayUtil.dip2px(this, 0.5f))
                            .margin(paddingWidth, paddingWidth)
                            .colorResId(R.color.gray)
                            .build()
            )
            gameNameContainer.layoutManager = LinearLayoutManager(this)

            adapter.setNewData(gameList)

            // The true flag makes the popup focusable, and with a background drawable set and
            // outside touch enabled, a tap outside closes it.
            choiceWindow = PopupWindow(contentView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            choiceWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            choiceWindow?.isOutsideTouchable = true
            choiceWindow?.isTouchable = true
            // Right-aligns the popup 5 dp from the screen edge: on a 1080 px wide screen where 100
            // dp is 300 px and 5 dp is 15 px, x = 1080 - 300 - 15 = 765.
            xLocation = ScreenUtils.getScreenWidth() - popWidth - DisplayUtil.dip2px(this, 5f)
            yLocation = DisplayUtil.dip2px(this, 60f)
        }
    }
}
