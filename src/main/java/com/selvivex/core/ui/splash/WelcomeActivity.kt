/*
 * Shows a full-screen pager of four splash images, one per page. Tapping the last image opens the
 * home screen, saves a preference flag as false and closes this screen. The back button is
 * swallowed, so that tap is the only way out. preLoad removes the title bar and sets full-screen
 * mode on the window.
 */
package com.selvivex.core.ui.splash

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.dream.base.BaseActivity
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.constants.AppConstants
import kotlinx.android.synthetic.main.activity_welcome.*

@Route(path = "/core/welcome")
class WelcomeActivity : BaseActivity(R.layout.activity_welcome) {
    // List order sets page order. The click handler is tied to index 3, so adding or removing
    // images means updating the `when` in initView too.
    private var imageResources = listOf(
        R.mipmap.splash_image_one,
        R.mipmap.splash_image_two,
        R.mipmap.splash_image_three,
        R.mipmap.splash_image_four
    )


    override fun initView() {
        // One LayoutParams instance is shared by every ImageView, so each image fills its pager
        // page.
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val images = ArrayList<ImageView>()
        for (i in imageResources.indices) {
            val item = ImageView(this)
            item.layoutParams = lp
            item.scaleType = ImageView.ScaleType.CENTER_CROP
            // Only index 3, the fourth and last image, gets a click listener. The other pages only
            // display their image.
            when (i) {
                3 -> {
                    item.setOnClickListener {
                        RouterUtil.startHomeActivity(this)
                        // Stores false under isShowWelcome in the CACHE preferences file.
                        SPUtils.getInstance(AppConstants.CACHE).put(AppConstants.isShowWelcome, false)
                        finish()
                    }
                }
            }
            item.setImageResource(imageResources[i])
            images.add(item)
        }
        welcomeImagePager.adapter = WelcomeAdapter(images)
    }

    override fun initData() {
    }

    override fun preLoad(savedInstanceState: Bundle?) {
        super.preLoad(savedInstanceState)
        //去除顶部状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Setting FLAG_FULLSCREEN in both value and mask hides the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    // Left empty so back presses are ignored.
    override fun onBackPressed() {

    }
}
