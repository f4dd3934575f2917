/*
 * Shows a settings screen that only sets up a back button and a title, reusing the help and about
 * title string.
 */
package com.selvivex.core.ui.setting

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dream.base.BaseActivity
import com.selvivex.core.R

@Route(path = "/core/setting")
class SettingActivity : BaseActivity(R.layout.activity_setting) {
    override fun initView() {
    }

    override fun initData() {
        showTitleButtons(R.string.common_back, R.string.home_user_options_help_and_about, View.OnClickListener { finish() })
    }
}
