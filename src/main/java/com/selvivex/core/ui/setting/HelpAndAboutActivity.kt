/*
 * Builds the help and about screen: a back title, two entries that open web pages taken from the
 * init info, an update check, the app version and a hidden developer entry. Each tap on the test
 * model button reschedules a 500 ms reset message, so only a quick burst of six taps opens the
 * developer dialog, whose input sets test mode and its URL in shared preferences. The update
 * manager and dialog are created on first use and kept in fields.
 */
package com.selvivex.core.ui.setting

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.constants.AppConstants
import com.selvivex.core.dialog.DevInputDialog
import com.selvivex.core.entity.setting.AboutEntity
import com.selvivex.core.entity.setting.UpdateManager
import com.selvivex.core.init.InitTask
import com.selvivex.core.utils.http.UrlManager

@Route(path = "/core/about")
class HelpAndAboutActivity : BaseActivity(R.layout.activity_help_and_about) {
    /**
     * Stays null until the first update check, so onDestroy only notifies a manager that exists.
     */
    private var mUpdateManager: UpdateManager? = null
    private var cachedData: AboutEntity? = null
    private var devInputDialog: DevInputDialog? = null
    private var preClickTime: Long = 0
    private var count = 0
    /**
     * Message code used only for the delayed reset of the tap counter.
     */
    private val whatRemove = 101
    private val testModelClickCount = 6

    // Resets the tap counter once taps on the test model button stop for a while
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == whatRemove) {
                preClickTime = 0L
                count = 0
            }
        }
    }

    override fun initView() {}

    override fun initData() {
        showTitleButtons(R.string.common_back, R.string.home_user_options_help_and_about, View.OnClickListener { finish() })

        // Each setup of the screen writes the current test URL to preferences; a non-empty dialog
        // input replaces it later.
        SPUtils.getInstance().put(AppConstants.testModelUrl, UrlManager.mTestUrl)

        findViewById<LinearLayout>(R.id.softIntro).setOnClickListener {
            // Without init info there is no URL to open, so a toast is shown and navigation is
            // skipped.
            if (InitTask.getInitInfo() == null) {
                ToastUtils.showShort("信息获取失败")
                return@setOnClickListener
            }
            RouterUtil.startH5Activity(this, "软件介绍", InitTask.getInitInfo()!!.softIntroduce)
        }

        findViewById<TextView>(R.id.termButton).setOnClickListener {
            if (InitTask.getInitInfo() == null) {
                ToastUtils.showShort("信息获取失败")
                return@setOnClickListener
            }
            RouterUtil.startH5Activity(this, "服务条款", InitTask.getInitInfo()!!.agreement)
        }

        findViewById<LinearLayout>(R.id.checkUpdate).setOnClickListener { checkUpdate() }

        // Tapping quickly enough times in a row opens the developer input dialog
        findViewById<View>(R.id.testModelButton).setOnClickListener {
            // Cancelling the pending reset before scheduling a new one keeps the counter alive
            // only while taps come less than 500 ms apart.
            handler.removeMessages(whatRemove)
            handler.sendEmptyMessageDelayed(whatRemove, 500)

            count++
            if (count == testModelClickCount) {
                showDevModel()
            }
        }

        // A version name of 1.2.0 is shown as v1.2.0.
        findViewById<TextView>(R.id.version).text = "v${AppUtils.getAppVersionName()}"
    }

    private fun showDevModel() {
        if (devInputDialog == null) {
            devInputDialog = DevInputDialog(this)
        }
        devInputDialog?.showDialog(object : DevInputDialog.OnSureClickListener {
            override fun onSure(input: String) {
                // Empty input turns test mode off and leaves the stored URL unchanged.
                if (TextUtils.isEmpty(input)) {
                    SPUtils.getInstance().put(AppConstants.testModeKey, false)
                } else {
                    SPUtils.getInstance().put(AppConstants.testModeKey, true)
                    SPUtils.getInstance().put(AppConstants.testModelUrl, input)
                }
            }
        })
    }

    private fun checkUpdate() {
        if (mUpdateManager == null) {
            mUpdateManager = UpdateManager(this)
        }
        mUpdateManager?.checkVersion(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUpdateManager?.onActivityDestroy()
    }
}
