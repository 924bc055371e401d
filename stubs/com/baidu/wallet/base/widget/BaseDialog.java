// Stand-in for com.baidu.wallet.base.widget.BaseDialog (wallet SDK: base of the wallet's dialogs).
package com.baidu.wallet.base.widget;

public class BaseDialog extends android.app.Dialog {
    protected final android.content.Context mContext;

    public BaseDialog(android.content.Context context) {
        super(context);
        mContext = context;
    }

    public BaseDialog(android.content.Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public void addContentView(android.view.View view) {
        addContentView(view, new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }
}
