/*
 * Compound row view that inflates its item layout into itself. The init block reads the icon,
 * label, divider flags and side padding from XML attributes and applies them to the inflated
 * children once. Nothing is changed after construction, so these attributes only take effect when
 * the view is inflated.
 */
package com.selvivex.core.ui.home.fragment.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.selvivex.core.R
import kotlinx.android.synthetic.main.widget_home_user_options_item_view.view.*

/**
 *
 *  我的页面下的选项控件
 *
 *  options_icon 控件图标
 *  options_name 控件名
 *  show_top_divider 是否展示顶部分割线 默认不展示
 *  show_bottom_divider 是否展示底部分割线 默认不展示
 *  left_and_right_padding 左右边距 默认不设置
 *
 */

class UserOptionsWidget(context: Context, attributeSet: AttributeSet) : LinearLayout(context,attributeSet) {


    private var isShowTopDivider      : Boolean = false
    private var isShowBottomDivider   : Boolean = false
    private var optionsIconRes        : Int     = 0
    private var optionsNameRes        : Int     = 0
    private var leftAndRightPadding   : Int     = 0

    init {

        LayoutInflater.from(context).inflate(R.layout.widget_home_user_options_item_view,this,true)

        // Values are copied into fields before recycle, because the TypedArray must not be read
        // after it is returned.
        val obtainStyleAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.UserOptionsWidget)

        isShowTopDivider    = obtainStyleAttributes.getBoolean(R.styleable.UserOptionsWidget_show_top_divider,false)
        isShowBottomDivider = obtainStyleAttributes.getBoolean(R.styleable.UserOptionsWidget_show_bottom_divider,false)
        optionsIconRes      = obtainStyleAttributes.getResourceId(R.styleable.UserOptionsWidget_options_icon,0)
        optionsNameRes      = obtainStyleAttributes.getResourceId(R.styleable.UserOptionsWidget_options_name,0)
        // getDimension gives pixels as a float, and toInt truncates it, so 12.7px becomes 12.
        leftAndRightPadding = obtainStyleAttributes.getDimension(R.styleable.UserOptionsWidget_left_and_right_padding, 0.toFloat()).toInt()

        obtainStyleAttributes.recycle()

        optionsIcon.setImageResource(optionsIconRes)
        optionsName.setText(optionsNameRes)

        if ( isShowTopDivider ) {
            optionsTopDivider.visibility = View.VISIBLE
        }

        if ( isShowBottomDivider ) {
            optionsBottomDivider.visibility = View.VISIBLE
        }

        // Zero means the attribute was not set, so the layout's own padding is kept; when padding
        // is applied, top and bottom are forced to 0.
        if ( leftAndRightPadding != 0 ) {
            optionsContainer.setPadding(leftAndRightPadding,0,leftAndRightPadding,0 )
        }

    }

}
