/*
 * A pull-to-refresh header that shows an icon and a status label for each refresh state. The
 * refresh list calls it through IRefreshStatus. It inflates its layout once and builds two
 * rotations: a half-turn flip of the arrow and an endless spin for loading. reset is the idle
 * state, set at construction and after refreshes. pullToRefresh flips the arrow, refreshing swaps
 * in a spinning progress icon, and refreshComplete stops the motion and shows a finished icon.
 */
package com.baidu.hi.task.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;

import com.baidu.hi.widget.list.IRefreshStatus;

/**
 * @description 下拉刷新
 */

public class PullView extends FrameLayout implements IRefreshStatus{
    public final TextView statusText;
    public final ImageView statusImage;
    public final RotateAnimation loadingAnimation;
    public final Animation flipAnimation;
    public PullView(Context context) {
        this(context, null);
    }

    public PullView(@NonNull Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        View view = View.inflate(context, R.layout.pull_refresh_view, null);
        addView(view);

        // Pivots at the image centre and makes one full turn per second at constant speed,
        // restarting forever until it is cleared.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatMode(RotateAnimation.RESTART);
        loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());

        flipAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setDuration(180);
        // Keeping the end state leaves the arrow turned 180 degrees after the flip, until
        // clearAnimation in reset or refreshComplete undoes it.
        flipAnimation.setFillAfter(true);

        statusImage = view.findViewById(R.id.xlistview_header_progressbar);
        statusText = view.findViewById(R.id.text_alert);
        // Called only after both views are found, because it writes to them.
        reset();
    }

    @Override
    public void pullToRefresh() {
        statusImage.startAnimation(flipAnimation);
        statusText.setText(R.string.pull_ready);

    }

    @Override
    public void refreshComplete() {
        // Stops the endless loading spin, which would otherwise keep rotating the finished icon.
        statusImage.clearAnimation();
        statusImage.setImageResource(R.drawable.finished);
        statusText.setText(R.string.pull_finished);

    }

    @Override
    public void pullProgress(float percent, float fraction) {

    }

    @Override
    public void refreshing() {
        statusImage.setImageResource(R.drawable.conversation_progress);
        statusImage.startAnimation(loadingAnimation);
        statusText.setText(R.string.pull_refreshing);


    }

    @Override
    public void reset() {
        // Clearing the animation also drops the kept flip, so the arrow points its original way
        // again.
        statusImage.clearAnimation();
        statusText.setText(R.string.pull_normal);
        statusImage.setImageResource(R.drawable.arrow);
    }

    @Override
    public void releaseToRefresh() {

    }


}
