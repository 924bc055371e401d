/*
 * A pull-to-refresh header whose layout is inflated into a container that starts at zero height
 * and is grown by setVisibleHeight as the user pulls. setState switches which of the arrow, the
 * spinner and the finished icon is visible and sets the hint text. It chooses the arrow flips from
 * the state being left, so currentState is updated only at the end of each change.
 */
package com.baidu.hi.widget.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.R.ViewIds;

public class PullRefreshListViewHeader extends LinearLayout {

    public LinearLayout container;
    public ImageView arrowView;
    public ImageView progressView;
    public ImageView finishedView;
    /**
     * Starts at STATE_NORMAL, so a first setState(STATE_NORMAL) returns without doing anything.
     */
    public int currentState = STATE_NORMAL;
    public TextView hintView;

    public Animation rotateUpAnimation;
    public Animation rotateDownAnimation;
    public RotateAnimation loadingAnimation;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_LATEST = 4;

    public static final int ROTATE_DURATION = 180;
    /**
     * String resource for the normal hint; -1 means none, and setState then uses the default text.
     */
    public int pullTip = -1;

    public PullRefreshListViewHeader(Context context) {
        super(context);
        initViews(context);
    }

    public PullRefreshListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressLint("InflateParams")
    public final void initViews(Context context) {
        // Zero height keeps the header hidden until setVisibleHeight enlarges it.
        LinearLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);

        container = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.pull_refresh_listview_header, null);

        addView(container, lp);
        setGravity(Gravity.BOTTOM);

        // Looked up after addView, so the search from this layout reaches the inflated container's
        // children.
        arrowView = (ImageView) findViewById(ViewIds.xlistview_header_arrow);
        hintView = (TextView) findViewById(ViewIds.xlistview_header_hint_textview);
        progressView = (ImageView) findViewById(ViewIds.xlistview_header_progressbar);
        finishedView = (ImageView) findViewById(ViewIds.xlistview_header_finished);

        // 箭头向上的动画
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Each arrow flip turns 180 degrees about the image centre in 180 ms, and fill-after keeps
        // the arrow in its end position.
        rotateUpAnimation.setDuration(ROTATE_DURATION);
        rotateUpAnimation.setFillAfter(true);
        // 箭头向下的动画
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnimation.setDuration(ROTATE_DURATION);
        rotateDownAnimation.setFillAfter(true);
        // 加载状态的动画
        loadingAnimation = new RotateAnimation(0, 360
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // One full turn per second, repeated without end at constant speed until the animation is
        // cleared.
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatMode(Animation.RESTART);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);

    }

    public void setPullTip(int resId) {
        pullTip = resId;
        // Also shown at once; setState puts it back whenever the state returns to normal.
        hintView.setText(resId);
    }

    /**
     * @param state 设置状态
     */
    public void setState(int state) {

        // Repeated states are ignored, so holding STATE_READY does not restart the arrow flip.
        if (state == currentState) {
            return;
        }

        // This first step only picks visibility; the switch below chooses text and arrow
        // animations by comparing with the state being left, which is why currentState changes
        // last.
        if (state == STATE_REFRESHING) {    // 显示进度
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            progressView.startAnimation(loadingAnimation);
            progressView.setVisibility(View.VISIBLE);
            finishedView.setVisibility(View.INVISIBLE);
        } else if (state == STATE_FINISHED) {    // 完成状态
            arrowView.setVisibility(View.INVISIBLE);
            progressView.clearAnimation();
            progressView.setVisibility(View.INVISIBLE);
            finishedView.setVisibility(View.VISIBLE);
        } else if (state == STATE_LATEST) {
            arrowView.setVisibility(View.INVISIBLE);
            progressView.clearAnimation();
            progressView.setVisibility(View.INVISIBLE);
            finishedView.setVisibility(View.VISIBLE);
        } else {
            // STATE_NORMAL, STATE_READY and any unknown value show the arrow; unknown values keep
            // the current text.
            arrowView.setVisibility(View.VISIBLE);
            progressView.clearAnimation();
            progressView.setVisibility(View.INVISIBLE);
            finishedView.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                // Coming back from READY turns the arrow back down; coming from REFRESHING drops
                // any leftover animation.
                if (currentState == STATE_READY) {
                    arrowView.startAnimation(rotateDownAnimation);
                }

                if (currentState == STATE_REFRESHING) {
                    arrowView.clearAnimation();
                }
                // pullTip stays -1 unless setPullTip was called; any positive resource id replaces
                // the default text.
                if (pullTip > 0) {
                    hintView.setText(pullTip);
                } else {
                    hintView.setText(com.baidu.hi.widget.R.string.pull_normal);
                }
                break;
            case STATE_READY:
                if (currentState != STATE_READY) {
                    // Clearing first stops a flip that is still running before the arrow turns up.
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUpAnimation);
                    hintView.setText(com.baidu.hi.widget.R.string.pull_ready);
                }
                break;
            case STATE_REFRESHING:
                hintView.setText(com.baidu.hi.widget.R.string.pull_refreshing);
                break;
            case STATE_FINISHED:
                hintView.setText(com.baidu.hi.widget.R.string.pull_finished);
                break;
            case STATE_LATEST:
                hintView.setText(com.baidu.hi.widget.R.string.pull_latest);
                break;
            default:
                break;
        }
        currentState = state;
    }

    /**
     * @param height 设置需要下拉的高度
     */
    public void setVisibleHeight(int height) {
        // Negative heights are clamped to zero.
        if (height < 0) {
            height = 0;
        }

        // The new height takes effect at the next layout pass.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);

    }

    public int getVisibleHeight() {
        // Returns the laid-out height, which can lag behind setVisibleHeight until that layout
        // pass has run.
        return container.getHeight();
    }

    public void setBg(int color) {
        // Colours the inflated container, not the whole header.
        container.setBackgroundColor(color);
    }


}
