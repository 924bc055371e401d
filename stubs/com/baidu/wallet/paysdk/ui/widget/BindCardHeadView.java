// Stand-in for com.baidu.wallet.paysdk.ui.widget.BindCardHeadView (wallet SDK): the head of the card
// pages: a title, a subtitle and a line under them.
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BindCardHeadView extends LinearLayout {
    private final TextView title;
    private final TextView subTitle;
    private final View line;

    public BindCardHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        subTitle = new TextView(context);
        line = new View(context);
        line.setBackgroundColor(0xffe0e0e0);
        line.setVisibility(GONE);
        addView(title);
        addView(subTitle);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubTitle(String text) {
        subTitle.setText(text);
    }

    public void setLineVisiable(boolean visible) {
        line.setVisibility(visible ? VISIBLE : GONE);
    }
}
