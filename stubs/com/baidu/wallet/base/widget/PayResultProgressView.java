// Stand-in for com.baidu.wallet.base.widget.PayResultProgressView (wallet SDK: the progress ring of the pay result dialog).
package com.baidu.wallet.base.widget;

public class PayResultProgressView extends android.widget.ProgressBar {
    public PayResultProgressView(android.content.Context context) {
        super(context);
    }

    public PayResultProgressView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeProgress() {
        setVisibility(GONE);
    }
}
