/*
 * Serves as a SwipeToLoadLayout footer whose trigger callbacks are all empty. It therefore only
 * shows its children and ignores swipe progress, release and load-more events.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout implements SwipeToLoadLayout.SwipeLoadMoreTrigger, SwipeToLoadLayout.SwipeTrigger {


    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onReset() {

    }

}
