/*
 * Builds a home page card with up to two task rows, one for each of the first two items in the
 * data list. Each row shows the item's title, its current and total progress as numbers and a
 * progress bar. The row's status button gets its label and enabled state from whether progress has
 * reached the total and whether achieveStatus is 0. Tapping an enabled button calls finishTask
 * with type 1 or 2. That posts ProgressEvent(true) and sends the request, and FinishTaskCallback
 * reports the outcome through the event bus. initData may be called again, since it clears earlier
 * rows before adding new ones.
 */
package com.selvivex.core.ui.home.fragment.homepage.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.RequestCallBackAdapter
import com.dream.base.utils.DisplayUtil
import com.dream.base.utils.EventBusManager
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.home.FinishTaskEntity
import com.selvivex.core.entity.home.HomeSignList
import com.selvivex.core.entity.home.IHomeDataType
import com.selvivex.core.event.FinishTaskEvent
import com.selvivex.core.event.ProgressEvent
import com.selvivex.core.http.api.GoodsListService
import com.selvivex.core.utils.http.TokenManager

class HomeTaskWidget(context: Context) : LinearLayout(context), WidgetInterface {
    private var padding: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_home_page_task_view, this, true)
        // 8dp converted to pixels, used later as the top and bottom padding of every task row.
        padding = DisplayUtil.dip2px(context, 8f)
    }

    override fun initData(data: ArrayList<IHomeDataType>) {
        // An empty list returns before the clear below, so rows from an earlier call stay on
        // screen.
        if (data.isEmpty()) return
        findViewById<LinearLayout>(R.id.taskContainer).removeAllViews()
        data.forEachIndexed { index, item ->
            // Only the first two entries are shown: the sign-in task and the gold bean task
            if (index <= 1) {
                // Throws ClassCastException if either of the first two items is not a
                // HomeSignList.
                item as HomeSignList
                val taskView = LayoutInflater.from(context).inflate(R.layout.item_home_page_task_view, null)
                // Progress counts as reached when it meets or passes the total: allProg 5 with
                // currentProg 5 gives true, and with currentProg 3 gives false.
                val isFinished = item.allProg <= item.currentProg
                // Only achieveStatus 0 lets the button act; any other value shows the claimed
                // label.
                val isBonusOpen = item.achieveStatus == 0
                when (index) {
                    0 -> {
                        taskView.findViewById<ImageView>(R.id.taskIcon).setImageResource(R.mipmap.aigo_home_signin_img)
                        // A click listener is attached only in this branch, so the sign-in row can
                        // finish only when progress is reached and achieveStatus is 0.
                        if (isFinished && isBonusOpen) {
                            taskView.findViewById<TextView>(R.id.taskStatusButton).text = "签到"
                            taskView.findViewById<TextView>(R.id.taskStatusButton).setOnClickListener {
                                finishTask(1)
                            }
                        } else {
                            taskView.findViewById<TextView>(R.id.taskStatusButton).text = "已领取"
                        }
                    }
                    1 -> {
                        // The second row has three states: claimable, claimable but not yet
                        // reached, and already claimed.
                        if (isBonusOpen) {
                            taskView.findViewById<ImageView>(R.id.taskIcon).setImageResource(R.mipmap.aigo_home_getgoldbean_img)
                            if (isFinished) {
                                taskView.findViewById<TextView>(R.id.taskStatusButton).text = "领取"
                                taskView.findViewById<TextView>(R.id.taskStatusButton).setOnClickListener { finishTask(2) }
                            } else {
                                taskView.findViewById<TextView>(R.id.taskStatusButton).text = "未达成"
                            }
                        } else {
                            taskView.findViewById<ImageView>(R.id.taskIcon).setImageResource(R.mipmap.aigo_home_getgoldbean_img)
                            taskView.findViewById<TextView>(R.id.taskStatusButton).text = "已领取"
                        }
                    }
                }
                // Enabled in exactly the cases that attached a listener, so rows in any other
                // state never call finishTask.
                taskView.findViewById<TextView>(R.id.taskStatusButton).isEnabled = isFinished && isBonusOpen
                taskView.findViewById<TextView>(R.id.taskName).text = item.title
                taskView.findViewById<TextView>(R.id.currentProgress).text = item.currentProg.toString()
                taskView.findViewById<TextView>(R.id.totalProgress).text = item.allProg.toString()
                // Max is set before progress because ProgressBar clamps progress to the current
                // max, which would cut values above the default of 100.
                taskView.findViewById<ProgressBar>(R.id.taskProgress).max = item.allProg
                taskView.findViewById<ProgressBar>(R.id.taskProgress).progress = item.currentProg
                taskView.setPadding(0, padding, 0, padding)
                findViewById<LinearLayout>(R.id.taskContainer).addView(taskView)
            }
        }
        // RecyclerView layout params, so this widget is meant to be placed directly as a
        // RecyclerView item.
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    private fun finishTask(type: Int) {
        // A user who is not logged in is sent to the login choice screen, and no request or
        // progress event is sent.
        if (!TokenManager.isLogin()) {
            RouterUtil.startLoginChoiceActivity(context)
            return
        }
        // Each callback path below posts ProgressEvent(false) to match this one.
        EventBusManager.mEventBusManager.post(ProgressEvent(true))
        val request = HttpRequestHelper(FinishTaskEntity::class.java)
        request.setCall(request.getService(GoodsListService::class.java).finishTask(type))
        request.setCallBack(FinishTaskCallback())
        request.requestTimes = 3
        request.execute()
    }

    /**
     * A nested rather than inner class, so it holds no reference to the widget and reports only
     * through events.
     */
    class FinishTaskCallback : RequestCallBackAdapter<FinishTaskEntity>() {
        override fun onError(code: Int, errorMessage: String) {
            EventBusManager.mEventBusManager.post(ProgressEvent(false))
            ToastUtils.showShort(errorMessage)
        }

        override fun onSuccess(data: FinishTaskEntity) {
            EventBusManager.mEventBusManager.post(ProgressEvent(false))
            EventBusManager.mEventBusManager.post(FinishTaskEvent(data))
        }
    }
}
