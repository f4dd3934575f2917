// Stand-in for Android-PickerView 4 (com.bigkoo.pickerview.view.OptionsPickerView): a dialog with
// three linked lists (a choice in one list fills the next), 取消 and 确定; 确定 hands the chosen
// indices to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final OnOptionsSelectListener listener;
    private final int textColorCenter;
    private final int textSizeSp;
    private final ListView[] lists = new ListView[3];
    private final int[] selected = new int[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             int dividerColor, int textColorCenter, int textSizeSp) {
        this.listener = listener;
        this.textColorCenter = textColorCenter;
        this.textSizeSp = textSizeSp;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (OptionsPickerView.this.listener != null) {
                    OptionsPickerView.this.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
                }
            }
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, context.getResources().getDisplayMetrics()));
        for (int i = 0; i < lists.length; i++) {
            final int level = i;
            ListView list = new ListView(context);
            list.setDivider(new ColorDrawable(dividerColor));
            list.setDividerHeight(1);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap picks a row here; the library's wheels pick by scrolling.
                    select(level, position);
                }
            });
            lists[i] = list;
            columns.addView(list, new LinearLayout.LayoutParams(0, height, 1));
        }
        root.addView(columns);
        dialog.setContentView(root);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        select(0, 0);
    }

    public void show() {
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    // chooses position in list level; the lists after it start again at their first row
    private void select(int level, int position) {
        selected[level] = position;
        for (int i = level + 1; i < selected.length; i++) {
            selected[i] = 0;
        }
        List<T> second = item(options2, selected[0]);
        List<List<T>> thirdOfFirst = item(options3, selected[0]);
        fill(0, options1);
        fill(1, second);
        fill(2, item(thirdOfFirst, selected[1]));
    }

    private static <E> E item(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private void fill(final int level, List<T> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (T t : items) {
                // Each row shows String.valueOf of its item; the library's wheels show
                // getPickerViewText for items that implement IPickerViewData.
                texts.add(String.valueOf(t));
            }
        }
        lists[level].setVisibility(items == null ? View.GONE : View.VISIBLE);
        lists[level].setAdapter(new ArrayAdapter<String>(dialog.getContext(), android.R.layout.simple_list_item_1, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                boolean chosen = position == selected[level];
                // Unchosen rows always take Color.GRAY here and the chosen one a light grey band;
                // the library colours unchosen rows with setTextColorOut.
                view.setTextColor(chosen ? textColorCenter : Color.GRAY);
                view.setBackgroundColor(chosen ? 0xFFE8E8E8 : Color.TRANSPARENT);
                return view;
            }
        });
        lists[level].setSelection(selected[level]);
    }
}
