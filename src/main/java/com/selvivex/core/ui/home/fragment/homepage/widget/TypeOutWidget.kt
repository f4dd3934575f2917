/*
 * Meets WidgetInterface with an initData that ignores its data, so the layout stays empty.
 */
package com.selvivex.core.ui.home.fragment.homepage.widget

import android.content.Context
import android.widget.LinearLayout
import com.selvivex.core.entity.home.IHomeDataType

class TypeOutWidget(context: Context) : LinearLayout(context), WidgetInterface {

    override fun initData(data: ArrayList<IHomeDataType>) {

    }
}
