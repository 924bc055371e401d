// Stand-in for com.sylara.wallet.newhome.middleground.ui.view.CommonBanner (wallet home SDK): a banner
// carousel: one picture at a time, moving on every four seconds while attached; tapping a picture runs
// its listener.
package com.sylara.wallet.newhome.middleground.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CommonBanner extends FrameLayout {
    private final List<GlideImageView> pages = new ArrayList<>();
    private int current;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                pages.get(current).setVisibility(GONE);
                current = (current + 1) % pages.size();
                pages.get(current).setVisibility(VISIBLE);
            }
            postDelayed(this, 4000);
        }
    };

    public CommonBanner(Context context) {
        super(context);
    }

    public CommonBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills its parent. */
    public void matchParent() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void refresh(ArrayList<FocusImageViewGroup.FocusImageBean> items) {
        removeAllViews();
        pages.clear();
        current = 0;
        if (items != null) {
            for (FocusImageViewGroup.FocusImageBean bean : items) {
                if (bean == null) {
                    continue;
                }
                GlideImageView v = new GlideImageView(getContext());
                v.setScaleType(GlideImageView.ScaleType.CENTER_CROP);
                v.setImageUrl(bean.imgUrl);
                v.setTag(bean.originObj);
                v.setOnClickListener(bean.clickListener);
                v.setVisibility(pages.isEmpty() ? VISIBLE : GONE);
                pages.add(v);
                addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(next, 4000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
