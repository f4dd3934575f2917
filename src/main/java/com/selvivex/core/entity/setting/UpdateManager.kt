/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the APK and installs
 * it only when its package name and signatures match the installed app. checkVersion fetches
 * UpdateInfo, keeps it in currentUpdateInfo and shows UpdateDialog, which receives this manager
 * through setupManager; downLoad relies on currentUpdateInfo already being set by that step.
 * Download progress flows through notifyUser to the dialog and, after showNotification switches to
 * background mode, to a bound NotificationService as well. The host activity is held weakly, and
 * it must call onActivityDestroy so the service connection is unbound.
 */
package com.selvivex.core.entity.setting

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.SimpleRequestCallback
import com.dream.base.utils.EventBusManager
import com.selvivex.base.service.aigou.NotificationService
import com.selvivex.core.MainApplication
import com.selvivex.core.R
import com.selvivex.core.event.LoadingEvent
import com.selvivex.core.utils.http.inter.ISettingRequest
import com.selvivex.core.ui.setting.dialog.UpdateDialog
import com.selvivex.core.utils.ChannelUtil
import com.selvivex.core.utils.OnDownloadListener
import com.selvivex.core.utils.DownloadUtil
import com.selvivex.core.utils.StorageUtil
import java.io.File
import java.lang.ref.WeakReference

class UpdateManager(activity: Activity) {

    private val TAG = "UpdateManager"

    /**
     * Preferences file holding, per version key, the time used to throttle the update dialog.
     */
    private val mSpUtils = SPUtils.getInstance(UPDATE_DELAY)
    private val weakActivity = WeakReference(activity)
    private var updateDialog: UpdateDialog? = null
    private var mServiceConnection: ServiceConnection? = null
    private var mNotificationBinder: NotificationService.NotificationBinder? = null
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Last progress value pushed to the dialog and notification; -1 means nothing has been pushed
     * yet.
     */
    private var currentRate = -1
    private var currentUpdateInfo: UpdateInfo? = null
    private var savePath: String? = null
    /**
     * When true, notifyUser also forwards progress to the notification.
     */
    private var isBackgroundDownLoad = false


    private fun isShowDialog(key: String): Boolean {
        // A missing key defaults to two days ago, so the dialog shows the first time. Example:
        // stored time 10:00 yesterday and now 09:00 gives an elapsed time of 23 hours, which is
        // below one day, so the dialog is not shown.
        val elapsed = System.currentTimeMillis() - mSpUtils.getLong(key, System.currentTimeMillis() - sDelay * 2)
        return elapsed > sDelay
    }

    private fun showDialog(info: UpdateInfo) {
        val activity = weakActivity.get()

        // Activity.isDestroyed exists only from API 17; older devices fall back to a null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity != null && !activity.isDestroyed) {
                createDialogAndShow(info, activity)
            }
        } else {
            if (activity != null) {
                createDialogAndShow(info, activity)
            }
        }
    }

    private fun createDialogAndShow(info: UpdateInfo?, activity: Activity) {
        try {
            if (info == null) {
                return
            }
            // The dialog is kept in a field so notifyUser and install can update and dismiss it
            // later.
            updateDialog = UpdateDialog(activity, info)
            updateDialog?.setupManager(this)
            updateDialog?.show()
        } catch (e: Exception) {
        }
    }

    fun onActivityDestroy() {
        val activity = weakActivity.get()
        // mServiceConnection is set only in bindService, so the service is unbound only if it was
        // bound.
        if (activity != null && mServiceConnection != null) {
            activity.unbindService(mServiceConnection)
        }
    }

    fun checkVersion(isToast: Boolean) {
        // Each check starts in foreground mode, so progress goes only to the dialog until
        // showNotification is called.
        isBackgroundDownLoad = false
        val channel = ChannelUtil.getChannel()
        val requestHelper = HttpRequestHelper(UpdateInfo::class.java)
        requestHelper.call =
                requestHelper.getService(ISettingRequest::class.java).checkUpdate(channel)

        requestHelper.callBack = object : SimpleRequestCallback<UpdateInfo>() {
            override fun onSuccess() {
                if (isToast)
                    ToastUtils.showShort("暂无新版本")
                EventBusManager.mEventBusManager.post(LoadingEvent(false))
            }

            override fun onSuccess(data: UpdateInfo) {
                try {
                    // An empty versionCode counts as 0, so any installed version is treated as
                    // current. Example: installed 12 and server "13" means the code moves on to
                    // offer the update.
                    val versionCode: Int = if (TextUtils.isEmpty(data.versionCode)) 0 else Integer.parseInt(data.versionCode)
                    if (AppUtils.getAppVersionCode() >= versionCode) {//无新版本
                        if (isToast) {
                            ToastUtils.showShort("暂无新版本")
                        }
                        EventBusManager.mEventBusManager.post(LoadingEvent(false))
                        return
                    }
                } catch (e: Exception) {
                    LogUtils.i(TAG, "e -> ${e.message}")
                }

                currentUpdateInfo = data
                // The key includes the version, for example "sDelayTime_13", so each new version
                // has its own one-day throttle.
                val key = DELAY_TIME + data.versionCode
                if (isShowDialog(key)) {
                    showDialog(data)
                }
                EventBusManager.mEventBusManager.post(LoadingEvent(false))
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                ToastUtils.showShort(errorMessage)
                EventBusManager.mEventBusManager.post(LoadingEvent(false))
            }

        }
        requestHelper.setRequestInterval(1000)
        requestHelper.setRequestTimes(5)
        requestHelper.execute()
    }

    fun showNotification() {
        // The flag is set before binding so later progress reaches the notification once the
        // binder arrives.
        isBackgroundDownLoad = true
        connectionNotificationService()
    }

    private fun connectionNotificationService() {
        val activity = weakActivity.get()

        // Same API 17 split as showDialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity?.isDestroyed!!) return
            bindService(activity)
        } else {
            if (activity != null) {
                bindService(activity)
            }
        }
    }

    private fun bindService(activity: Activity) {

        notificationBuilder = NotificationCompat.Builder(activity)
        notificationBuilder!!.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder!!.setContentTitle(activity.resources.getString(R.string.app_name) + "安装包")

        val intent = Intent(activity, NotificationService::class.java)

        mServiceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // The binder is available only after the asynchronous connection, so earlier
                // progress updates skip the notification.
                mNotificationBinder = service as NotificationService.NotificationBinder
                mNotificationBinder!!.showWaitDownLoadingNotification()
            }
        }

        // Starting the service as well as binding it keeps the service alive after unbindService,
        // as Android does for started services.
        activity.startService(intent)
        activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun notifyUser(progress: Int) {
        // Repeated identical percentages are dropped; because the initial value is -1, a first
        // report of 0 still gets through.
        if (currentRate != progress) {
            currentRate = progress
            if (updateDialog != null) {
                updateDialog?.updateProgress(progress)
            }

            if (isBackgroundDownLoad && mNotificationBinder != null) {
                mNotificationBinder?.showDownLoadRateNotification(progress)
            }
        }
    }

    fun downLoad() {
        // Requires checkVersion to have stored update info with a non-null apkUrl, since that
        // value is force-unwrapped.
        if (currentUpdateInfo != null) {
            var apkUrl = currentUpdateInfo?.apkUrl
            val saveDir = StorageUtil.getSaveDir(MainApplication.instance)
            val apkName = DownloadUtil.instance.getNameFromUrl(apkUrl!!)
            // The path is stored so install can verify and install the same file.
            savePath = saveDir + File.separator + apkName

            // Deletes any earlier file at that path and creates a fresh one; the download starts
            // only if this succeeds.
            if (FileUtils.createFileByDeleteOldFile(savePath)) {
                apkUrl = currentUpdateInfo?.apkUrl
                DownloadUtil.instance.download(
                        apkUrl!!, saveDir,
                        object : OnDownloadListener {
                            override fun onDownloadSuccess(path: String) {
                                ToastUtils.showShort("下载成功")
                                // Forces 100 so the dialog and notification show completion even
                                // if the last progress report was lower.
                                notifyUser(100)
                                install()
                                if (isBackgroundDownLoad) {
                                    mNotificationBinder?.cancelNotification(NotificationService.NOTIFY_APP_DOWNLOAD)
                                }
                            }

                            override fun onDownloading(progress: Int) {
                                notifyUser(progress)
                            }

                            override fun onDownloadFailed() {
                                ToastUtils.showShort("下载失败")
                            }
                        }
                )
            }
        }
    }

    private fun install() {
        // The dialog is dismissed before the system installer takes over.
        if (updateDialog != null && updateDialog?.isShowing!!) {
            updateDialog?.dismiss()
        }

        if (!TextUtils.isEmpty(savePath)) {
            // A package that fails verification is deleted, so a later download does not reuse it.
            if (isSignedLikeThisApp(savePath!!)) {
                AppUtils.installApp(savePath)
            } else {
                FileUtils.delete(savePath)
                ToastUtils.showShort("安装包校验失败")
            }
        }

        if (mNotificationBinder != null)
            mNotificationBinder?.cancelNotification(NotificationService.NOTIFY_APP_DOWNLOAD)

    }

    /**
     * Returns true only when the archive parses, has this app's package name and has the same set
     * of signatures as the installed package; any exception gives false. Comparing as sets ignores
     * order.
     */
    private fun isSignedLikeThisApp(path: String): Boolean {
        return try {
            val context = MainApplication.instance
            val pm = context.packageManager
            val archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES) ?: return false
            if (archive.packageName != context.packageName) return false
            val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val archiveSigs = archive.signatures
            val installedSigs = installed.signatures
            // A null or empty archive signature list is rejected, so an unsigned package never
            // matches, even if the installed list is also empty.
            if (archiveSigs == null || installedSigs == null || archiveSigs.isEmpty()) return false
            archiveSigs.toSet() == installedSigs.toSet()
        } catch (e: Exception) {
            LogUtils.i(TAG, "e -> ${e.message}")
            false
        }
    }

    companion object {
        val UPDATE_DELAY = "updateDelay"
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        private val sDelay: Long = 24 * 60 * 60 * 1000

        /**
         * Prefix joined with the server versionCode to form the per-version preference key.
         */
        var DELAY_TIME = "sDelayTime_"
    }
}
