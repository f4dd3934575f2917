/*
 * A ViewFlipper that cycles through one line of text per carousel message, with the messages
 * fetched over HTTP. initData starts requestData, and a successful response is cast and handed to
 * setupData, which replaces every child with an inflated TextView. A failed request is only
 * logged. The constructor sets a 2000 ms flip interval, auto start and 500 ms enter and exit
 * animations, and the end of each enter animation records the index of the child now shown.
 */
package com.selvivex.core.ui.home.fragment.homepage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.blankj.utilcode.util.LogUtils
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.SimpleRequestCallback
import com.selvivex.core.R
import com.selvivex.core.entity.home.HomeCarouseData
import com.selvivex.core.entity.home.IHomeDataType
import com.selvivex.core.http.api.GoodsListService

/**
 * @desc 首页滚动控件
 */

class CarouselWidget : ViewFlipper {
    private val tag = "CarouselWidget"

    /**
     * Milliseconds each message stays on screen before the next flip; passed to setFlipInterval.
     */
    private val interval = 2000
    /**
     * Duration in milliseconds applied to both the enter and exit animations, replacing whatever
     * the anim resources declare.
     */
    private val animDuration = 500L

    private val messageList = ArrayList<HomeCarouseData>()

    //当前View的索引值
    var mCurrentViewIndex = 0
    var mLastViewIndex = 0

    /**
     * Only this two-argument constructor exists, so the widget can be created from layout XML but
     * not from code with a Context alone.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setFlipInterval(interval)
        // With auto start, ViewFlipper begins flipping once it is attached to a window, so no
        // explicit startFlipping call is needed.
        isAutoStart = true
        val inAnim = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in)
        inAnim.duration = animDuration
        inAnimation = inAnim

        val outAnim = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out)
        outAnim.duration = animDuration
        outAnimation = outAnim

        inAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // displayedChild is the child just animated in, so after wrapping from the last
                // message to the first this reads 0.
                mCurrentViewIndex = displayedChild
                if (mCurrentViewIndex == childCount) {
                    mLastViewIndex = mCurrentViewIndex
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    fun initData(data: ArrayList<IHomeDataType>) {
        requestData()
    }

    /**
     * A null or empty list keeps the current children. Otherwise every element must be a
     * HomeCarouseData, or the cast below throws ClassCastException.
     */
    private fun setupData(list: ArrayList<IHomeDataType>?) {
        if (list == null || list.size == 0) {
            return
        }
        // Clearing first makes repeated calls replace the messages instead of appending to them.
        removeAllViews()
        list.forEach {
            val data = it as HomeCarouseData
            val view = LayoutInflater.from(context).inflate(R.layout.item_home_page_carousel_text, null) as TextView
            view.text = data.message
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            addView(view, params)
        }
    }


    private fun requestData() {
        val request = HttpRequestHelper(HomeCarouseData::class.java)
        request.setCall(request.getService(GoodsListService::class.java).getCarouselList())
        request.setCollection(true)
        request.setCallBack(object : SimpleRequestCallback<HomeCarouseData>() {
            override fun onSuccess(list: List<HomeCarouseData>) {
                // The list is passed through an unchecked cast, and setupData casts each element
                // back to HomeCarouseData.
                setupData(list as ArrayList<IHomeDataType>)
            }

            override fun onError(code: Int, errorMessage: String) {
                // Failures are only logged, and the flipper keeps whatever children it already
                // had.
                LogUtils.i(tag, errorMessage)
            }

        })
        request.execute()
    }
}
