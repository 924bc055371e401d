// Stand-in for com.baidu.wallet.balance.ui.tip.TopTipView (wallet SDK): a tip line at the top of the
// balance page; tapping it runs the tip's action.
package com.baidu.wallet.balance.ui.tip;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TopTipView {
    private final String tip;
    private View.OnClickListener listener;

    public TopTipView(Context context, String tip) {
        this.tip = tip;
    }

    public void setOnTipClickListener(View.OnClickListener l) {
        listener = l;
    }

    public View createAdapterView(Context context) {
        TextView v = new TextView(context);
        v.setText(tip);
        v.setOnClickListener(listener);
        return v;
    }
}
