// Stand-in for Android-PickerView 4 (com.bigkoo.pickerview.listener.OnOptionsSelectListener): gets
// the chosen index of each of the three option lists and the confirm button.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
