package com.selvivex.core.ui.splash

import android.widget.ImageView
import com.selvivex.core.ui.home.fragment.exchange.MyPagerAdapter

/**
 * 引导页的图片 pager
 */
class WelcomeAdapter(images: ArrayList<ImageView>) : MyPagerAdapter(images)
