/*
 * Runs a bound service that posts and cancels notifications and remembers every notification it
 * posts, keyed by id. A client binds and gets a NotificationBinder. Its download methods build
 * notifications from one builder that is created on first use and posted under
 * NOTIFY_APP_DOWNLOAD, so each update replaces the one before. The manager is fetched in onCreate,
 * and the binder's methods depend on it. When the service receives a start command or its task is
 * removed, every tracked id is cancelled.
 */
package com.selvivex.base.service.aigou

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.selvivex.base.R
import java.util.concurrent.ConcurrentHashMap

//Notification服务
class NotificationService : Service() {


    /**
     * This is null until onCreate runs. showNotification checks it first, but cancelNotification
     * dereferences it directly.
     */
    private var mNotificationManager: NotificationManager? = null

    /**
     * Notification 集合
     */
    private val notificationMap = ConcurrentHashMap<Int, Notification>()

    override fun onBind(intent: Intent): IBinder? {
        // Each bind returns a new binder, but every binder works on this service's single manager
        // and map.
        return NotificationBinder()
    }


    override fun onCreate() {
        Log.i(TAG, "onCreate")
        super.onCreate()

        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager//取得NotificationManager的实例

    }

    /**
     * Every tracked notification is cleared from the status bar, but its id stays in the map.
     * START_STICKY asks the system to recreate the service if it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (notificationMap.isNotEmpty() && mNotificationManager != null) {
            for (id in notificationMap.keys) {
                mNotificationManager!!.cancel(id)
            }
        }
        return Service.START_STICKY

    }

    /**
     * This runs the same cleanup when the user removes the app's task, so no download notification
     * is left behind.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        if (notificationMap.isNotEmpty() && mNotificationManager != null) {
            for (id in notificationMap.keys) {
                mNotificationManager!!.cancel(id)
            }
        }
        super.onTaskRemoved(rootIntent)
    }

    inner class NotificationBinder : Binder() {
        /**
         * Gives a bound client direct access to the service instance.
         */
        val service: NotificationService
            get() = this@NotificationService

        /**
         * 显示Notification
         *
         * @param code
         * @param notification
         */
        private fun showNotification(code: Int, notification: Notification?) {
            // A null notification or manager is logged and dropped, so nothing is posted or
            // tracked.
            if (notification == null) {
                Log.e(TAG, "notification must not be null!")
                return
            }

            if (mNotificationManager == null) {
                Log.e(TAG, "mNotificationManager must not be null!")
                return
            }
            // Any sound on the notification is cleared before it is posted.
            notification.sound = null
            // The put replaces the stored notification for the same code, so the map holds at most
            // one entry per id.
            notificationMap.put(code, notification)
            mNotificationManager!!.notify(code, notification)

        }


        /**
         * 取消Notification
         *
         * @param code 待取消的notification ID
         */
        fun cancelNotification(code: Int) {
            // The cancel below is sent whether or not the id was tracked.
            if (notificationMap.containsKey(code)) {
                notificationMap.remove(code)
            }
            mNotificationManager!!.cancel(code)
        }

        //显示等待下载的通知
        fun showWaitDownLoadingNotification() {
            initNotificationBuilder()
            // The progress max is 100, which marks the value as a percent; it starts at 0 and is
            // shown as a bar rather than a spinner.
            notificationBuilder!!.setProgress(100, 0, false)
            notificationBuilder!!.setContentText("准备下载中...")
            val notification = notificationBuilder!!.build()

            // The download id is reused, so each progress update replaces the last notification
            // instead of adding a new one, and cancelling that id removes it.
            showNotification(NOTIFY_APP_DOWNLOAD, notification)
        }

        /**
         * One builder serves all calls, so progress and text set by one call remain until the next
         * call overwrites them.
         */
        private var notificationBuilder: NotificationCompat.Builder? = null
        private fun initNotificationBuilder() {
            if (notificationBuilder == null) {
                // On API 26 and above, channel "1" must exist before posting. It is created once,
                // with low importance, because the null check above stops a rebuild.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel = NotificationChannel("1", resources.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.createNotificationChannel(notificationChannel)
                    notificationBuilder = NotificationCompat.Builder(this@NotificationService, "1")
                    notificationBuilder!!.setSmallIcon(R.mipmap.ic_logo) //设置状态栏里面的图标
                    notificationBuilder!!.setContentTitle(resources.getString(R.string.app_name))
                } else {
                    notificationBuilder = NotificationCompat.Builder(this@NotificationService)
                    notificationBuilder!!.setSmallIcon(R.mipmap.ic_logo) //设置状态栏里面的图标
                    notificationBuilder!!.setContentTitle(resources.getString(R.string.app_name))
                }
            }
        }

        /**
         * currentRate is a percent. For example, 45 shows a bar at 45/100 with "正在下载...", and
         * exactly 100 shows "下载完成".
         */
        fun showDownLoadRateNotification(currentRate: Int) {
            initNotificationBuilder()
            notificationBuilder!!.setProgress(100, currentRate, false)
            if (currentRate == 100) {
                notificationBuilder!!.setContentText("下载完成")
            } else {
                notificationBuilder!!.setContentText("正在下载...")
            }
            val notification = notificationBuilder!!.build()
            showNotification(NOTIFY_APP_DOWNLOAD, notification)
        }
    }


    /**
     * Describes a callback that receives the binder once a client has bound.
     */
    interface BindSuccessListener {
        fun onBind(notificationBinder: NotificationBinder)
    }

    companion object {
        private val TAG = "TaskService"

        /**
         * The two ids are different, so a download notification never replaces one posted under
         * the background-play id.
         */
        var NOTIFY_BACKGROUND_PLAY = 10002
        var NOTIFY_APP_DOWNLOAD = 10001
    }


}
