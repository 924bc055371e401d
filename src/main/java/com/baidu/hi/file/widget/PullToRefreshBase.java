/*
 * Puts a scrollable child between a header label and a footer label in a LinearLayout, and turns a
 * drag past either edge into a refresh. onInterceptTouchEvent decides that a pull has begun once
 * motion passes the touch slop at an end that is allowed and ready, and records that end in
 * currentMode. onTouchEvent then scrolls the layout by the damped distance and updates state.
 * Lifting the finger moves to REFRESHING or back to RESET. setState and notifyRefresh read
 * currentMode to choose the label and the listener callback.
 */
package com.baidu.hi.file.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包住一个可滚动视图：在顶部继续下拉（或在底部继续上拉）超过阈值后松手即触发刷新，
 * 刷新完成由调用方调用onRefreshComplete。Mode决定允许哪一端拉动。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

    /**
     * Finger travel is divided by this, so the layout scrolls half as far as the finger moves.
     */
    public static final float FRICTION = 2.0f;

    /**
     * mode is what the caller allows: BOTH permits either end, and DISABLED stops
     * onInterceptTouchEvent from starting any pull.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Only RESET, REFRESHING and MANUAL_REFRESHING change the views in setState. PULL_TO_REFRESH
     * and RELEASE_TO_REFRESH are written directly by onTouchEvent, and OVERSCROLLING is not set by
     * this class.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    /** 两端分开回调 */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 一个回调，由getCurrentMode区分哪一端 */
    public interface OnRefreshListener2<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public final T refreshableView;
    public final TextView headerView;
    public final TextView footerView;
    /**
     * System-scaled touch slop; a move must exceed it before a pull can begin.
     */
    public final int touchSlop;

    public Mode mode = Mode.PULL_FROM_START;
    /**
     * End used by the current or most recent pull. It chooses the label and callback in setState
     * and notifyRefresh, and lets OnRefreshListener2 tell the two ends apart through
     * getCurrentMode.
     */
    public Mode currentMode = Mode.PULL_FROM_START;
    public State state = State.RESET;
    public boolean overScrollEnabled = true;
    public OnRefreshListener<T> onRefreshListener;
    public OnRefreshListener2<T> onRefreshListener2;
    /**
     * Labels start empty, so the header and footer show no text until the setters are called.
     */
    public CharSequence pullLabel = "";
    public CharSequence releaseLabel = "";
    public CharSequence refreshingLabel = "";

    /**
     * initialMotion is the down position and is kept for the whole gesture; lastMotion advances on
     * slop-sized steps while intercepting and on every move while dragging.
     */
    public float initialMotion;
    public float lastMotion;
    /**
     * Set by onInterceptTouchEvent once a pull starts; while it is true, onTouchEvent consumes
     * events instead of passing them to LinearLayout.
     */
    public boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getPullToRefreshScrollDirection and createRefreshableView are called from this
        // superclass constructor, before a subclass's own field initializers run, so their
        // overrides must not depend on subclass fields.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createLabel(context);
        footerView = createLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Children are added as header, scrollable view, footer; in a vertical layout, the zero
        // height with weight 1 gives the scrollable view the height the labels leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // Labels start hidden and are shown only by setHeaderScroll or setState.
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    /** 可滚动视图已在顶端 */
    protected abstract boolean isReadyForPullStart();

    /** 可滚动视图已在底端 */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public Mode getCurrentMode() {
        return currentMode;
    }

    public State getState() {
        return state;
    }

    public boolean isRefreshing() {
        // MANUAL_REFRESHING also counts; while either state holds, onInterceptTouchEvent starts no
        // new pull.
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public boolean isPullToRefreshOverScrollEnabled() {
        return overScrollEnabled;
    }

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        // The view itself implements ILoadingLayout, so setting text through the proxy changes the
        // shared labels used by both ends.
        return this;
    }

    @Override
    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    /** 拉动中的位移：负数露出头部，正数露出尾部 */
    public void setHeaderScroll(int value) {
        // Only the label on the revealed side is shown, and 0 hides both without touching text.
        // The release text appears once the offset reaches the label height: with a 60 px header,
        // -40 shows pullLabel and -60 shows releaseLabel, while a label not yet laid out (height
        // 0) keeps pullLabel.
        TextView label = value < 0 ? headerView : footerView;
        headerView.setVisibility(value < 0 ? VISIBLE : GONE);
        footerView.setVisibility(value > 0 ? VISIBLE : GONE);
        if (value != 0) {
            label.setText(Math.abs(value) >= label.getHeight() && label.getHeight() > 0 ? releaseLabel : pullLabel);
        }
        // The offset scrolls the layout along the pull axis only.
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    public void setState(State newState) {
        // state is stored before the switch, so listeners called from notifyRefresh already see
        // isRefreshing return true.
        state = newState;
        switch (newState) {
            case RESET:
                headerView.setVisibility(GONE);
                footerView.setVisibility(GONE);
                scrollTo(0, 0);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                // The footer is used only after a pull from the end; otherwise the header shows
                // the refreshing text.
                TextView label = currentMode == Mode.PULL_FROM_END ? footerView : headerView;
                label.setText(refreshingLabel);
                label.setVisibility(VISIBLE);
                // The scroll returns to 0 while the refreshing label stays visible.
                scrollTo(0, 0);
                notifyRefresh();
                break;
            default:
                break;
        }
    }

    public final void notifyRefresh() {
        // Both listener kinds can be set and both are called, OnRefreshListener2 first.
        if (onRefreshListener2 != null) {
            onRefreshListener2.onRefresh(this);
        }
        if (onRefreshListener != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener.onPullUpToRefresh(this);
            } else {
                onRefreshListener.onPullDownToRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        // When the state is already RESET this does nothing, so a repeated completion call has no
        // effect.
        if (state != State.RESET) {
            setState(State.RESET);
        }
    }

    private float motionOf(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? event.getX() : event.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // In disabled mode, or during a refresh, every event passes through to the child.
        if (!mode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both positions start at the down point, and beingDragged is cleared so a
                // previous gesture does not carry over.
                initialMotion = lastMotion = motionOf(event);
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // diff is measured from lastMotion; a positive value means motion toward the end
                // (down or right), which pulls from the start.
                float diff = motionOf(event) - lastMotion;
                if (Math.abs(diff) > touchSlop) {
                    // A start pull needs motion toward the end, a mode that allows the header, and
                    // the child at its top; an end pull needs the reverse. Example: with a slop of
                    // 16, a +20 px move on a list at its top in mode BOTH begins a start pull.
                    if (diff > 0 && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (diff < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                    // lastMotion advances after each move past the slop even when no pull begins,
                    // so later moves are measured from that point.
                    lastMotion = motionOf(event);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the child and routes it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastMotion = motionOf(event);
                // Distance is measured from the down point and damped: a down at 100 and a finger
                // at 400 give (100 - 400) / 2 = -150.
                float distance = (initialMotion - lastMotion) / FRICTION;
                // A start pull keeps only values at or below 0 and an end pull only values at or
                // above 0, so moving back past the down point clamps to 0 rather than revealing
                // the other label.
                int value = currentMode == Mode.PULL_FROM_START ? Math.round(Math.min(distance, 0)) : Math.round(Math.max(distance, 0));
                setHeaderScroll(value);
                TextView label = currentMode == Mode.PULL_FROM_START ? headerView : footerView;
                // Reaching the label height arms the refresh: -150 against a 60 px header gives
                // RELEASE_TO_REFRESH, and moving back under 60 returns to PULL_TO_REFRESH.
                state = Math.abs(value) >= label.getHeight() && label.getHeight() > 0 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // Cancel is handled like release: an armed pull enters REFRESHING, and anything
                // else resets.
                setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                return true;
            default:
                return true;
        }
    }
}
