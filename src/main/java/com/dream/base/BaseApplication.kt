/*
 * Keeps its own stack of live activities, fed by the lifecycle callbacks this application
 * registers on itself in onCreate: each created activity is pushed, and each destroyed one is
 * removed if it is still present. The lookup and finish helpers read or trim that stack, so its
 * top is the most recently created activity still tracked. Helpers that remove an activity before
 * finishing it leave nothing for the later destroyed callback to remove, which is why that
 * callback checks membership first.
 */
package com.dream.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import java.util.Stack

abstract class BaseApplication : Application(), Application.ActivityLifecycleCallbacks {

    private var TAG = "BaseApplication"
    //Activity堆栈
    private val mActivities = Stack<Activity>()

    open fun pushActivity(activity: Activity) {
        mActivities.push(activity)
        LogUtils.d(TAG, "activityList:size:" + mActivities.size)
    }

    open fun popActivity(activity: Activity) {
        mActivities.remove(activity)
        LogUtils.d("activityList:size:${mActivities.size}")
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    open fun currentActivity(): Activity? {
        return if (mActivities.isEmpty()) null else mActivities.peek()
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    open fun finishCurrentActivity() {
        if (!mActivities.isEmpty()) {
            // Pops before finishing, so the destroyed callback that follows finds the activity
            // gone and skips removal.
            mActivities.pop().finish()
        }
    }

    /**
     * 结束指定的Activity
     */
    open fun finishActivity(activity: Activity?) {
        if (!mActivities.isEmpty() && activity != null) {
            mActivities.remove(activity)
            activity.finish()
        }
    }

    /**
     * 结束指定类名的Activity
     */
    open fun finishActivity(cls: Class<*>) {
        if (!mActivities.isEmpty()) {
            // Matches the exact runtime class, not subclasses, and copies the matches first so the
            // overloaded finishActivity can remove from the stack without it changing under this
            // loop.
            val activities = mActivities.filter { it.javaClass == cls }
            for (activity in activities) {
                finishActivity(activity)
            }
        }
    }

    /**
     * 查找指定类名的Activity
     */
    open fun findActivity(cls: Class<*>): Activity? {

        var activity: Activity? = null
        // Stack iteration runs from the bottom, so with two instances of cls on the stack the
        // older one is returned.
        for (aActivity in mActivities) {
            if (aActivity.javaClass == cls) {
                activity = aActivity
                break
            }
        }

        return activity
    }

    /**
     * 查找栈顶的Activity
     */
    open fun getTopActivity(): Activity? {
        return if (mActivities.size > 0)
            mActivities.peek()
        else null

    }

    /**
     * 查找栈顶Activity的类名
     */
    open fun getTopActivityName(): String? {
        val activity = getTopActivity()
        return activity?.javaClass?.name

    }

    /**
     * 结束所有Activity
     */
    open fun finishAllActivity() {
        for (activity in mActivities) {
            activity.finish()
        }

        // Cleared after the loop so the stack is empty at once; the destroyed callbacks for these
        // activities then find nothing to remove.
        mActivities.clear()
    }

    /**
     * 除去指定的所有Activity
     */
    open fun finishAllActivityExcept(activityName: String) {
        // Compares simple names, so every activity whose class has that simple name is kept; the
        // finished ones stay on the stack until their destroyed callbacks remove them.
        val activities = mActivities.filter { it.javaClass.simpleName != activityName }
        for (activity in activities) {
            activity.finish()
        }
    }


    /**
     * 退出应用程序
     */
    open fun appExit() {
        try {
            LogUtils.e("app exit")
            finishAllActivity()
        } catch (e: Exception) {

        }
    }

    override fun onCreate() {
        super.onCreate()

        // Set here rather than at declaration so log lines carry the subclass name.
        TAG = javaClass.simpleName
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtils.e(TAG, "创建activity = > " + activity.javaClass.simpleName)
        pushActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtils.e(TAG, "销毁activity = > " + activity.javaClass.simpleName)
        if (!mActivities.isEmpty()) {
            if (mActivities.contains(activity)) {
                popActivity(activity)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
