// Stand-in for com.baidu.searchbox.aps.center.ui.center.PluginCategoryView (plugin centre: the header
// of a group of rows, on a grey band).
package com.baidu.searchbox.aps.center.ui.center;

public class PluginCategoryView extends android.widget.TextView {
    public PluginCategoryView(android.content.Context context) {
        super(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setBackgroundColor(0xFFEEEEEE);
        setTextColor(0xFF555555);
    }

    public void setTitle(CharSequence title) {
        setText(title);
    }
}
