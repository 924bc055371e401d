// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.view.LoanRepayView (wallet home SDK): the
// repayment line of a loan card: an icon, the text and a button label.
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

public class LoanRepayView extends LinearLayout {
    private final GlideImageView icon;
    private final TextView desc;
    private final TextView button;

    public LoanRepayView(Context context) {
        this(context, null);
    }

    public LoanRepayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new GlideImageView(context);
        desc = new TextView(context);
        button = new TextView(context);
        addView(icon);
        addView(desc, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(button);
    }

    public void setData(LifeServiceResponse.Extra data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        icon.setImageUrl(data.icon);
        desc.setText(data.desc);
        button.setText(data.label);
        setTag(data);
    }
}
