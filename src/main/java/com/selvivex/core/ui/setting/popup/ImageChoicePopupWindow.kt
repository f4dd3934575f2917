/*
 * A popup holding a camera button and a photo button. Callers attach both handlers through
 * onButtonClick and then open it with showPop.
 */
package com.selvivex.core.ui.setting.popup

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.selvivex.core.R
import com.selvivex.core.ui.widget.BasePopupWindow

class ImageChoicePopupWindow(context: Context) : BasePopupWindow(LayoutInflater.from(context).inflate(R.layout.widget_image_choice_view, null)) {

    /**
     * Nothing sets the button listeners except this method, so the buttons do nothing until it is
     * called.
     */
    fun onButtonClick(cameraClick: View.OnClickListener, photoClick: View.OnClickListener) {
        (layoutView.findViewById<View>(R.id.cameraButton) as TextView).setOnClickListener(cameraClick)
        (layoutView.findViewById<View>(R.id.photoButton) as TextView).setOnClickListener(photoClick)
    }

    override fun showPop(rootView: View) {
        // Bottom and right gravity with zero offsets places the popup at the bottom-right corner
        // of rootView's window.
        showAtLocation(rootView,
                Gravity.BOTTOM or Gravity.RIGHT, 0, 0)
    }
}
