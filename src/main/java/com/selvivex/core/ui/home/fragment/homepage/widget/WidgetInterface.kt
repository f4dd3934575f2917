/*
 * Home page widgets implement this to fill their views from home data items.
 */
package com.selvivex.core.ui.home.fragment.homepage.widget

import com.selvivex.core.entity.home.IHomeDataType

interface WidgetInterface {
    fun initData(data: ArrayList<IHomeDataType>)
}
