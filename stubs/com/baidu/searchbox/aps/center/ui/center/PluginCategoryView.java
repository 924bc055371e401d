// Stand-in for com.baidu.searchbox.aps.center.ui.center.PluginCategoryView (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.center;

public class PluginCategoryView extends android.widget.TextView {
    public PluginCategoryView(android.content.Context context) {
        super(context);
    }

    public void setTitle(CharSequence title) {
        setText(title);
    }
}
