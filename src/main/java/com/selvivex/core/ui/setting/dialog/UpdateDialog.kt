/*
 * Shows an update prompt with the change log and, once storage permissions are granted, turns into
 * a progress view while an UpdateManager handed in through setupManager runs the download.
 * setupManager must be called before the user confirms; otherwise beginDownload changes the layout
 * but starts no download. Progress comes in through updateProgress. A forced update hides the
 * postpone button and makes cancel close the app through MainApplication. A normal update can be
 * postponed, which stores the current time under a key built from the version code.
 */
package com.selvivex.core.ui.setting.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvivex.core.MainApplication
import com.selvivex.core.R
import com.selvivex.core.entity.setting.UpdateInfo
import com.selvivex.core.entity.setting.UpdateManager
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.Date

class UpdateDialog(context: Context, updateInfo: UpdateInfo) : AlertDialog(context, R.style.UpdateDialog), DialogInterface.OnKeyListener {

    private var updateManager: UpdateManager? = null
    /**
     * Set from updateInfo in init and again in initView. onKey and updateProgress read it to
     * decide whether the dialog may be left.
     */
    private var isForceUpdate = false
    private var isCurrentDownloading = false

    var mContext: Context

    private val mIUpdateInfo: UpdateInfo

    init {
        mContext = context
        this.mIUpdateInfo = updateInfo
        isForceUpdate = updateInfo.forceUpdate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_view)
        setCanceledOnTouchOutside(false)
        // With outside touches also ignored, the dialog closes only through its buttons or
        // updateProgress.
        setCancelable(false)
        setOnKeyListener(this)
        initView()
    }

    private fun initView() {
        (findViewById<View>(R.id.dialogContent) as TextView).text = mIUpdateInfo.changeLog
        isForceUpdate = mIUpdateInfo.forceUpdate

        if (isForceUpdate) {
            (findViewById<View>(R.id.nextUpdateView) as TextView).visibility = View.GONE
            (findViewById<View>(R.id.cancelView) as TextView).text = "退出"
        }

        (findViewById<View>(R.id.confirmView) as TextView).setOnClickListener {
            (findViewById<View>(R.id.confirmView) as TextView).isEnabled = false
            checkPermission()
        }

        (findViewById<View>(R.id.cancelView) as TextView).setOnClickListener { onCancelClick() }

        (findViewById<View>(R.id.nextUpdateView) as TextView).setOnClickListener { delayUpdate() }
    }

    // A forced update swallows the back key so the dialog cannot be left
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return isForceUpdate && keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0
    }

    fun setupManager(updateManager: UpdateManager) {
        this.updateManager = updateManager
    }

    private fun checkPermission() {
        if (mContext is Activity) {
            val rxPermissions = RxPermissions(mContext as Activity)
            // RxPermissions asks for both permissions together and emits one Boolean, which is
            // true only when both are granted.
            rxPermissions.request(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe { permission -> if (permission) beginDownload() else (findViewById<View>(R.id.confirmView) as TextView).isEnabled = true }
        }
    }

    fun updateProgress(rate: Int) {
        (findViewById<View>(R.id.loadingProgress) as ProgressBar).progress = rate
        // At rate 100 a forced update keeps the dialog open showing a full bar, while a normal
        // update closes it.
        if (rate == 100 && !isForceUpdate) {
            dismiss()
        }
    }

    private fun onCancelClick() {
        if (mIUpdateInfo.forceUpdate) {
            dismiss()
            MainApplication.instance.appExit()
        } else {
            dismiss()
        }
    }

    private fun delayUpdate() {
        if (mIUpdateInfo != null) {
            // Adding versionCode to the key means a postponement for one version does not carry
            // over to another version. For example, versionCode 12 gets its own entry.
            val delayTimeKey = UpdateManager.DELAY_TIME + mIUpdateInfo.versionCode
            SPUtils.getInstance(UpdateManager.UPDATE_DELAY).put(delayTimeKey, Date().time)
            dismiss()
        }
    }

    private fun beginDownload() {
        ToastUtils.showShort("应用开始下载")

        (findViewById<View>(R.id.loadingProgress) as ProgressBar).visibility = View.VISIBLE
        (findViewById<View>(R.id.loadingProgress) as ProgressBar).progress = 0
        (findViewById<View>(R.id.loadingProgress) as ProgressBar).max = 100
        (findViewById<View>(R.id.nextUpdateView) as TextView).visibility = View.GONE
        (findViewById<View>(R.id.confirmView) as TextView).visibility = View.GONE

        // For a forced update, cancel keeps the app-exit handler set in initView. For a normal
        // update, its listener is replaced so it shows the manager's notification and closes the
        // dialog while the download goes on.
        if (mIUpdateInfo.forceUpdate) {
            (findViewById<View>(R.id.cancelView) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.cancelView) as TextView).text = "退出"
        } else {
            (findViewById<View>(R.id.cancelView) as TextView).text = "后台下载"
            (findViewById<View>(R.id.cancelView) as TextView).setOnClickListener {
                updateManager?.showNotification()
                dismiss()
            }
        }

        // The progress view is already showing at this point, so with no manager the dialog stays
        // on a bar at 0.
        if (updateManager != null) {
            isCurrentDownloading = true
            updateManager?.downLoad()
        }
    }
}
