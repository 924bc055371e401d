// Stand-in for com.baidu.wallet.base.widget.WalletBaseEmptyView (wallet SDK): the empty or error state
// of a wallet page: a picture, one or two lines of text and an optional button.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WalletBaseEmptyView extends LinearLayout {
    public interface EmptyBtnClickListener {
        void onBtnClick();
    }

    private final ImageView image;
    private final TextView tip1;
    private final TextView tip2;
    private final Button button;

    public WalletBaseEmptyView(Context context) {
        this(context, null);
    }

    public WalletBaseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        tip1 = new TextView(context);
        tip2 = new TextView(context);
        button = new Button(context);
        addView(image);
        addView(tip1);
        addView(tip2);
        addView(button);
    }

    private void show(int imageRes, String t1, String t2, String btn, final EmptyBtnClickListener l) {
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        }
        image.setVisibility(imageRes != 0 ? VISIBLE : GONE);
        tip1.setText(t1);
        tip2.setText(t2);
        tip2.setVisibility(t2 == null ? GONE : VISIBLE);
        button.setText(btn);
        button.setVisibility(btn == null ? GONE : VISIBLE);
        button.setOnClickListener(l == null ? null : v -> l.onBtnClick());
    }

    public void showOnlyTip1(int imageRes, String tip) {
        show(imageRes, tip, null, null, null);
    }

    public void showTip1_NextBtn(int imageRes, String tip, String btn, EmptyBtnClickListener l) {
        show(imageRes, tip, null, btn, l);
    }

    public void showTip1_Tip2_NextBtn(int imageRes, String tip, String tip2Text, String btn, EmptyBtnClickListener l) {
        show(imageRes, tip, tip2Text, btn, l);
    }
}
