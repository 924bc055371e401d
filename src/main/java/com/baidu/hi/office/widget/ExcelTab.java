/*
 * Builds one TextView tab per sheet name in a horizontal row. setTabs clears the old tabs and
 * creates every new one disabled. activateTab enables a tab once its sheet is ready and, when
 * asked, makes it the only bold and selected tab. A click on an enabled tab first calls
 * activateTab with select true, then passes the sheet name, the index as a string and the index to
 * the callback.
 */
package com.baidu.hi.office.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格底部的工作表标签栏：一个工作表一个标签，解析完成的工作表才可点，点击时通知TabCallback
 */
public class ExcelTab extends LinearLayout {

    /**
     * Padding in pixels: 24 on the left and right, 12 on the top and bottom.
     */
    public static final int TAB_PADDING = 24;

    public final List<TextView> tabs = new ArrayList<>();

    /**
     * -1 means no tab is selected; setTabs resets it to -1.
     */
    public int selectedIndex = -1;

    public ExcelTab(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(List<String> sheetNames, final TabCallback tabCallback) {
        removeAllViews();
        tabs.clear();
        selectedIndex = -1;
        for (int i = 0; i < sheetNames.size(); i++) {
            // Copied into finals so that each click listener keeps its own index and name.
            final int index = i;
            final String name = sheetNames.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(name);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(TAB_PADDING, TAB_PADDING / 2, TAB_PADDING, TAB_PADDING / 2);
            // A disabled view does not fire its click listener, so a sheet can't be chosen until
            // activateTab enables its tab.
            tab.setEnabled(false);
            tab.setOnClickListener(v -> {
                activateTab(index, true);
                if (tabCallback != null) {
                    tabCallback.onTabAction(name, String.valueOf(index), index);
                }
            });
            tabs.add(tab);
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 工作表可用时启用标签；select为true时同时设为当前标签
     */
    public void activateTab(int index, boolean select) {
        // Out-of-range indexes, including -1, are ignored, so a late call after setTabs has built
        // a shorter list does nothing.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        tabs.get(index).setEnabled(true);
        if (select) {
            selectedIndex = index;
            // Every tab is restyled, so the previous selection loses its bold and selected state;
            // for index 2 of 4 tabs, tab 2 becomes bold and tabs 0, 1 and 3 turn normal.
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
                tabs.get(i).setSelected(i == index);
            }
        }
    }
}
