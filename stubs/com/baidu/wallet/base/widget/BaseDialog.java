// Stand-in for com.baidu.wallet.base.widget.BaseDialog (wallet SDK: base of the wallet's dialogs): a
// title, the content a subclass adds, and a cancel and a confirm button at the bottom, each shown once
// it has a listener.
package com.baidu.wallet.base.widget;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class BaseDialog extends android.app.Dialog {
    protected final android.content.Context mContext;
    private final LinearLayout root;
    private final LinearLayout content;
    private final Button negative;
    private final Button positive;

    public BaseDialog(android.content.Context context) {
        this(context, 0);
    }

    public BaseDialog(android.content.Context context, int theme) {
        super(context, theme);
        mContext = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        negative = new Button(context);
        negative.setText(android.R.string.cancel);
        negative.setVisibility(View.GONE);
        positive = new Button(context);
        positive.setText(android.R.string.ok);
        positive.setVisibility(View.GONE);
        bar.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(content);
        root.addView(bar);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(root);
    }

    public void addContentView(View view) {
        content.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setPositiveBtn(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
        positive.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setNegativeBtn(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
        negative.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }
}
