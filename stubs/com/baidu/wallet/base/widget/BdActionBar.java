// Stand-in for com.baidu.wallet.base.widget.BdActionBar (wallet SDK: the wallet's title bar).
package com.baidu.wallet.base.widget;

public class BdActionBar extends android.widget.RelativeLayout {
    private final android.widget.TextView title;
    private final android.widget.TextView safeTip;
    private final android.widget.ImageView left;
    private final android.widget.TextView leftNotify;
    private final android.widget.ImageView rightImg2;
    private final android.widget.TextView rightNotify;
    private final android.view.View bottomSeparator;

    public BdActionBar(android.content.Context context) {
        this(context, null);
    }

    public BdActionBar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        title = new android.widget.TextView(context);
        safeTip = new android.widget.TextView(context);
        left = new android.widget.ImageView(context);
        leftNotify = new android.widget.TextView(context);
        rightImg2 = new android.widget.ImageView(context);
        rightNotify = new android.widget.TextView(context);
        bottomSeparator = new android.view.View(context);
        // Back at the start, the title with its safe tip under it in the middle, the right zone at
        // the end, the separator along the bottom.
        left.setId(generateViewId());
        rightNotify.setId(generateViewId());
        title.setId(generateViewId());
        title.setTextSize(18);
        safeTip.setTextSize(11);
        addView(left, place(CENTER_VERTICAL, ALIGN_PARENT_START, 0));
        addView(leftNotify, place(CENTER_VERTICAL, END_OF, left.getId()));
        addView(title, place(CENTER_HORIZONTAL, ALIGN_PARENT_TOP, 0));
        addView(safeTip, place(CENTER_HORIZONTAL, BELOW, title.getId()));
        addView(rightNotify, place(CENTER_VERTICAL, ALIGN_PARENT_END, 0));
        addView(rightImg2, place(CENTER_VERTICAL, START_OF, rightNotify.getId()));
        LayoutParams line = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        line.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomSeparator, line);
    }

    private static LayoutParams place(int rule, int verb, int anchor) {
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.addRule(rule);
        p.addRule(verb, anchor == 0 ? TRUE : anchor);
        return p;
    }

    public void setTitle(int resId) {
        if (resId != 0) {
            title.setText(resId);
        }
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setTitlebgColor(int color) {
        setBackgroundColor(color);
    }

    public void setTitleCenterSafeTipText(CharSequence text) {
        safeTip.setText(text);
    }

    public void setbackBg(android.graphics.drawable.Drawable d) {
        left.setBackground(d);
    }

    public void setLeftZoneImageSrc(android.graphics.drawable.Drawable d) {
        left.setImageDrawable(d);
    }

    public void setLeftZoneOnClickListener(android.view.View.OnClickListener l) {
        left.setOnClickListener(l);
    }

    public void hideLeftZone() {
        left.setVisibility(GONE);
        leftNotify.setVisibility(GONE);
    }

    public void setLeftImgZone2NotifyText(CharSequence text) {
        leftNotify.setText(text);
    }

    public void setLeftImgZone2NotifyText(CharSequence text, float sizeSp) {
        leftNotify.setText(text);
        leftNotify.setTextSize(sizeSp);
    }

    public void setLeftImgZone2NotifyTextColor(int color) {
        leftNotify.setTextColor(color);
    }

    public android.view.View getRightZoneView() {
        return rightImg2;
    }

    public void setRightImgZone2Src(int resId, String description) {
        if (resId != 0) {
            rightImg2.setImageResource(resId);
        }
        rightImg2.setContentDescription(description);
    }

    public void setRightImgZone2Visibility(int visibility) {
        rightImg2.setVisibility(visibility);
    }

    public void setRightImgZone2Enable(boolean enabled) {
        rightImg2.setEnabled(enabled);
    }

    public void setRightImgZone2OnClickListener(android.view.View.OnClickListener l) {
        rightImg2.setOnClickListener(l);
    }

    public android.view.View getRightImgZone2NotifyView() {
        return rightNotify;
    }

    public void setRightImgZone2NotifyText(CharSequence text) {
        rightNotify.setText(text);
    }

    public void setRightImgZone2NotifyTextColor(int color) {
        rightNotify.setTextColor(color);
    }

    public void setRightImgZone2NotifyTextBg(int resId) {
        if (resId != 0) {
            rightNotify.setBackgroundResource(resId);
        }
    }

    public void setRightImgZone2NotifyVisibility(int visibility) {
        rightNotify.setVisibility(visibility);
    }

    public void setRightImgZone2NotifyClickListener(android.view.View.OnClickListener l) {
        rightNotify.setOnClickListener(l);
    }

    public void setBottomSeperatorvisible(boolean visible) {
        bottomSeparator.setVisibility(visible ? VISIBLE : GONE);
    }
}
