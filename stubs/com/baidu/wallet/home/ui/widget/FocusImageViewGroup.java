// Stand-in for com.baidu.wallet.home.ui.widget.FocusImageViewGroup (wallet SDK): the home's banner, a
// carousel of the items' pictures (logo addresses under the given prefix), one shown at a time and
// moving on every four seconds while attached; the callback hears each change of the picture in focus.
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip;

import java.util.ArrayList;
import java.util.List;

public class FocusImageViewGroup extends FrameLayout {
    public interface FocusImageChangedCallback {
        void onFocusImageChanged(int oldPos, int newPos);
    }

    private static final long INTERVAL_MS = 4000;
    private final List<NetImageView> images = new ArrayList<>();
    private FocusImageChangedCallback callback;
    private int current;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                show((current + 1) % images.size());
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public FocusImageViewGroup(Context context) {
        super(context);
    }

    public FocusImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusConfigInfo(HomeCfgResponseVip.Item[] items, String prefix) {
        removeAllViews();
        images.clear();
        if (items != null) {
            for (HomeCfgResponseVip.Item item : items) {
                if (item == null) {
                    continue;
                }
                NetImageView v = new NetImageView(getContext());
                v.setScaleType(NetImageView.ScaleType.CENTER_CROP);
                v.setImageUrl((prefix == null ? "" : prefix) + item.logo);
                v.setTag(item);
                images.add(v);
                addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        current = 0;
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setVisibility(i == 0 ? VISIBLE : GONE);
        }
    }

    private void show(int pos) {
        int old = current;
        current = pos;
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setVisibility(i == pos ? VISIBLE : GONE);
        }
        if (callback != null && old != pos) {
            callback.onFocusImageChanged(old, pos);
        }
    }

    public void setCurrFocusImagePos(FocusImageChangedCallback c) {
        callback = c;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(next, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
