// Stand-in for RealtimeBlurView (com.github.mmin18.widget.RealtimeBlurView), a live-blur renderer:
// here a plain translucent white overlay that veils what lies behind it.
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0xAAFFFFFF);
        }
    }
}
