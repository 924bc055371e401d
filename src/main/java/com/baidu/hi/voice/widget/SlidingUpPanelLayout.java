/*
 * Lays out two children and moves the second one vertically by a slide offset: 0 is collapsed with
 * panelHeight showing, 1 is fully expanded, anchorPoint is the anchored stop, and a negative value
 * is hidden. onMeasure picks the main and panel views by child index and derives slideRange.
 * onLayout places the panel with computePanelTop, and ViewDragHelper moves it for both touch drags
 * and smoothSlideTo. Every position change goes through onPanelDragged into slideOffset and the
 * listeners, and when motion stops the offset is mapped back to a PanelState. drawChild reads
 * slideOffset to clip the main view and paint the fade.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layout whose first child is the main content and whose second child is a panel that slides up
 * over it: collapsed (only the panel height shows), anchored (at the anchor point), expanded, or
 * hidden below the bottom edge. The covered content is dimmed with the fade color as the panel rises.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * DRAGGING is set while a finger drags or a slide settles. The other four are resting states,
     * produced by stateForOffset and the idle handler.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    /**
     * Both callbacks receive the panel view. onPanelSlide fires on every move with the new offset,
     * and onPanelStateChanged fires only when the state actually changes.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Adapter for listeners that handle only one of the two events.
     */
    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        }
    }

    /**
     * Tells how far the scrollable view inside the panel is scrolled, so a drag goes to the list
     * while it is not at its top and to the panel otherwise.
     */
    public static class ScrollableViewHelper {
        /**
         * Returns the distance from the top when isSlidingUp is true and the distance from the
         * bottom otherwise; 0 means the view is at that edge.
         */
        public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
            if (scrollableView == null) {
                return 0;
            }
            if (scrollableView instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) scrollableView;
                int offset = rv.computeVerticalScrollOffset();
                // The distance to the bottom is range minus extent minus offset. For example,
                // range 3000, extent 1000 and offset 1500 leave 500.
                return isSlidingUp ? offset
                        : rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent() - offset;
            }
            if (scrollableView instanceof AbsListView && ((AbsListView) scrollableView).getChildCount() > 0) {
                AbsListView lv = (AbsListView) scrollableView;
                if (isSlidingUp) {
                    View first = lv.getChildAt(0);
                    // Estimates the scroll from the first visible row, as if every row had its
                    // height. Position 4 with 100 px rows and a top of -30 gives 430.
                    return lv.getFirstVisiblePosition() * first.getHeight() - first.getTop();
                }
                View last = lv.getChildAt(lv.getChildCount() - 1);
                // The mirror estimate below the last visible row, using that row's height for each
                // row after it.
                return (lv.getCount() - lv.getLastVisiblePosition() - 1) * last.getHeight()
                        + last.getBottom() - lv.getBottom();
            }
            // Other views report scrollY going up; going down they report only whether they can
            // still scroll, as 1 or 0.
            return isSlidingUp ? scrollableView.getScrollY()
                    : (scrollableView.canScrollVertically(1) ? 1 : 0);
        }
    }

    /**
     * measure and layout cast every child's params to this class, so the generateLayoutParams
     * overrides below make sure each child gets one.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * The default collapsed height in dp, converted to pixels in the constructor.
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    /**
     * Its alpha byte (0x99, which is 153) is the dim at offset 1; drawChild scales it down in
     * proportion to the offset.
     */
    private static final int DEFAULT_FADE_COLOR = 0x99000000;

    /**
     * Copy-on-write, so a listener can add or remove listeners from inside a callback while the
     * list is being iterated.
     */
    private final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<>();
    private final Paint coveredFadePaint = new Paint();
    private final Path clipPath = new Path();
    private final ViewDragHelper dragHelper;

    private int panelHeight;
    private int coveredFadeColor = DEFAULT_FADE_COLOR;
    /**
     * The default of 1 puts the anchored stop at the same place as expanded.
     */
    private float anchorPoint = 1.f;
    /**
     * The fraction of slideRange the panel is raised above collapsed. It is negative when the
     * panel is hidden.
     */
    private float slideOffset;
    /**
     * Pixels between the collapsed and expanded panel tops, set in onMeasure.
     */
    private int slideRange;
    private float panelTopClipRadius;
    private boolean touchEnabled = true;
    /**
     * True from attach until the first layout. While it is set, state changes take effect by
     * moving the offset directly, with no animation.
     */
    private boolean firstLayout = true;
    private PanelState panelState = PanelState.COLLAPSED;
    private View slideableView;
    private View mainView;
    private View dragView;
    private View scrollableView;
    private ScrollableViewHelper scrollableViewHelper = new ScrollableViewHelper();
    private OnClickListener fadeOnClickListener;
    /**
     * The Y of the last press, used to tell drag direction and to tell a tap from a drag.
     */
    private float initialMotionY;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Rounds dp to pixels: 68 dp at density 3.0 gives 204.5, which truncates to 204.
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        setWillNotDraw(false);
        // A sensitivity of 0.5 makes the helper's touch slop twice the system's.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * Moves the panel to the given state, sliding when it is already laid out. DRAGGING is a
     * transient state and can not be set.
     */
    public void setPanelState(PanelState state) {
        // A null or DRAGGING request is ignored.
        if (state == null || state == PanelState.DRAGGING) {
            return;
        }
        // A slide that is still settling is stopped first, so the new target replaces it.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
            dragHelper.abort();
        }
        // Before the first layout, or without a panel, there is nothing to animate. The state is
        // set directly, and the next layout applies it.
        if (firstLayout || slideableView == null) {
            setPanelStateInternal(state);
            requestLayout();
            return;
        }
        if (state == panelState) {
            return;
        }
        // A hidden panel was made INVISIBLE when it settled, so it is shown again before it slides
        // in.
        if (panelState == PanelState.HIDDEN) {
            slideableView.setVisibility(View.VISIBLE);
            requestLayout();
        }
        smoothSlideTo(offsetForState(state));
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.remove(listener);
    }

    /**
     * The listener runs when the dimmed main content is clicked while the panel covers it.
     */
    public void setFadeOnClickListener(OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Dragging needs a panel that is present and not hidden, in addition to the user switch.
     */
    public boolean isTouchEnabled() {
        return touchEnabled && slideableView != null && panelState != PanelState.HIDDEN;
    }

    /**
     * @param anchorPoint fraction (0..1] of the slide range where the ANCHORED state stops
     */
    public void setAnchorPoint(float anchorPoint) {
        // Values outside (0, 1] are ignored. For example, 0.5 anchors the panel halfway up the
        // slide range.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
            requestLayout();
        }
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void setScrollableViewHelper(ScrollableViewHelper helper) {
        scrollableViewHelper = helper;
    }

    /**
     * Only touches on this view drag the panel; null makes the whole panel the drag handle.
     */
    public void setDragView(View dragView) {
        // If dragView is still null at measure time, onMeasure stores the panel itself as the drag
        // view.
        this.dragView = dragView;
    }

    /**
     * Rounds the top corners of the panel with this radius in pixels.
     */
    public void setPanelTopClipRadius(float radius) {
        panelTopClipRadius = radius;
        invalidate();
    }

    public int getCoveredFadeColor() {
        return coveredFadeColor;
    }

    public void setCoveredFadeColor(int color) {
        coveredFadeColor = color;
        invalidate();
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    /**
     * The pixel height shown when collapsed. It is also subtracted from the main view's height
     * while the panel is not hidden.
     */
    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting the flag makes the next layout place the panel at the current state's offset,
        // with no animation.
        firstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reset for the same reason, so that a later reattach starts from the state's offset.
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childCount = getChildCount();
        // Child 0 is the main content and child 1 is the panel. Any further children are measured
        // and pinned to the top, but they do not slide.
        mainView = childCount > 0 ? getChildAt(0) : null;
        slideableView = childCount > 1 ? getChildAt(1) : null;
        if (dragView == null) {
            dragView = slideableView;
        }
        int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
        int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Only a gone main view is skipped; a gone panel is still measured, so slideRange
            // stays up to date.
            if (child.getVisibility() == GONE && i == 0) {
                continue;
            }
            int height = layoutHeight - lp.topMargin - lp.bottomMargin;
            // The main view leaves room for the collapsed panel unless the panel is hidden.
            if (child == mainView && panelState != PanelState.HIDDEN) {
                height -= panelHeight;
            }
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                    lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec;
            if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.AT_MOST);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
            if (child == slideableView) {
                // For example, a panel measured at 800 px with panelHeight 204 gives slideRange
                // 596. A panel no taller than panelHeight gives 0 and cannot slide up.
                slideRange = Math.max(slideableView.getMeasuredHeight() - panelHeight, 0);
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // On the first layout the offset comes from the current state, so a state set before
        // layout shows at once, with no sliding.
        if (firstLayout) {
            slideOffset = offsetForState(panelState);
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A gone main view is always skipped; a gone panel is skipped only on the first
            // layout.
            if (child.getVisibility() == GONE && (i == 0 || firstLayout)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Only the panel moves with slideOffset; every other child is pinned to the top
            // padding.
            int childTop = child == slideableView ? computePanelTop(slideOffset) : paddingTop;
            childTop += lp.topMargin;
            int childLeft = paddingLeft + lp.leftMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        firstLayout = false;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Existing margins are kept when the incoming params have them.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With touch disabled, any drag in progress is aborted and events go to the children.
        if (!isTouchEnabled()) {
            dragHelper.abort();
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            initialMotionY = ev.getY();
            // A press outside the drag view is not intercepted, so the panel's content handles it.
            if (!isViewUnder(dragView, (int) ev.getX(), (int) ev.getY())) {
                dragHelper.cancel();
                return false;
            }
        } else if (action == MotionEvent.ACTION_MOVE && scrollableView != null
                && isViewUnder(scrollableView, (int) ev.getX(), (int) ev.getY())) {
            // Direction is judged against the press position: a finger above it is moving up.
            boolean slidingUp = ev.getY() < initialMotionY;
            // The list scrolls first: an expanded panel moves only once the list is at its top.
            if (panelState == PanelState.EXPANDED && !slidingUp
                    && scrollableViewHelper.getScrollableViewScrollPosition(scrollableView, true) > 0) {
                return false;
            }
            // An expanded panel cannot go higher, so an upward move over the list is left to the
            // list.
            if (panelState == PanelState.EXPANDED && slidingUp) {
                return false;
            }
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // A release during a drag is fed to the helper, so the panel settles from where the
            // finger let go.
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                dragHelper.processTouchEvent(ev);
                return true;
            }
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isTouchEnabled()) {
            return super.onTouchEvent(ev);
        }
        // All events go to the helper, which moves the captured panel. Returning true keeps the
        // rest of the gesture coming here.
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An UP on the dimmed area counts as a click when the panel is raised and at rest and the
        // finger moved less than the helper's slop since the press. The click consumes the UP, so
        // no child sees it.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && fadeOnClickListener != null
                && slideOffset > 0 && panelState != PanelState.DRAGGING && slideableView != null
                && !isViewUnder(slideableView, (int) ev.getX(), (int) ev.getY())
                && Math.abs(ev.getY() - initialMotionY) < dragHelper.getTouchSlop()) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            fadeOnClickListener.onClick(this);
            return true;
        }
        // The press is recorded before dispatch, so the tap test has a position even when touch is
        // disabled and onInterceptTouchEvent does not record one.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialMotionY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Drives settling: each frame advances the helper and, while the panel is still moving,
        // schedules the next frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int save = canvas.save();
        boolean result;
        if (child == slideableView && panelTopClipRadius > 0) {
            clipPath.reset();
            // The rounded rect reaches one radius below the panel, so only the panel's top corners
            // show rounded.
            clipPath.addRoundRect(new RectF(child.getLeft(), child.getTop(), child.getRight(),
                    child.getBottom() + panelTopClipRadius), panelTopClipRadius, panelTopClipRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
            result = super.drawChild(canvas, child, drawingTime);
        } else if (child == mainView && slideableView != null) {
            // The main view is drawn only above the panel's top, so nothing is painted underneath
            // the panel.
            canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), Math.min(child.getBottom(), slideableView.getTop()));
            result = super.drawChild(canvas, child, drawingTime);
            if (coveredFadeColor != 0 && slideOffset > 0) {
                int baseAlpha = (coveredFadeColor & 0xff000000) >>> 24;
                // Scales the fade color's alpha by the offset: alpha 153 at offset 0.5 gives 76,
                // painted over the visible part of the main view.
                int alpha = (int) (baseAlpha * slideOffset);
                coveredFadePaint.setColor(alpha << 24 | (coveredFadeColor & 0x00ffffff));
                canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), slideableView.getTop(), coveredFadePaint);
            }
        } else {
            result = super.drawChild(canvas, child, drawingTime);
        }
        canvas.restoreToCount(save);
        return result;
    }

    /**
     * Compares in screen coordinates, so the view may be any descendant; x and y are relative to
     * this layout.
     */
    private boolean isViewUnder(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int[] parentLocation = new int[2];
        getLocationOnScreen(parentLocation);
        int screenX = parentLocation[0] + x;
        int screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    private float offsetForState(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1.0f;
            case ANCHORED:
                return anchorPoint;
            case HIDDEN:
                // Hidden lies one panelHeight below collapsed. With slideRange 596 and panelHeight
                // 204 the offset is about -0.342; with no range it is -1, which computePanelTop
                // handles as its own case.
                return slideRange > 0 ? -(float) panelHeight / slideRange : -1.0f;
            default:
                return 0.0f;
        }
    }

    private int computePanelTop(float offset) {
        // The top is the bottom edge minus panelHeight minus offset times slideRange. For example,
        // height 2000, no bottom padding, panelHeight 204 and range 596 at offset 0.5 give 2000 -
        // 204 - 298 = 1498. With no range, any negative offset still moves the panel one full
        // panelHeight down.
        int slidePixelOffset = slideRange == 0 && offset < 0 ? -panelHeight : (int) (offset * slideRange);
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - slidePixelOffset;
    }

    /**
     * The inverse of computePanelTop: in that example a top of 1498 gives (1796 - 1498) / 596 =
     * 0.5. With no range, only a top below the collapsed position reads as hidden (-1), and
     * anything else reads as 0.
     */
    private float computeSlideOffset(int topPosition) {
        int topBoundCollapsed = computePanelTop(0);
        if (slideRange == 0) {
            return topPosition > topBoundCollapsed ? -1.0f : 0;
        }
        return (float) (topBoundCollapsed - topPosition) / slideRange;
    }

    private void smoothSlideTo(float offset) {
        // Without a panel, or when the layout is disabled, the state is set without moving
        // anything.
        if (slideableView == null || !isEnabled()) {
            setPanelStateInternal(stateForOffset(offset));
            return;
        }
        int panelTop = computePanelTop(offset) + ((LayoutParams) slideableView.getLayoutParams()).topMargin;
        // smoothSlideViewTo returns false when the panel is already at the target. The offset is
        // then refreshed from the panel's top and the state is set at once.
        if (dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), panelTop)) {
            setPanelStateInternal(PanelState.DRAGGING);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            onPanelDragged(slideableView.getTop());
            setPanelStateInternal(stateForOffset(offset));
        }
    }

    /**
     * Any offset strictly between 0 and 1 counts as anchored.
     */
    private PanelState stateForOffset(float offset) {
        if (offset >= 1.0f) {
            return PanelState.EXPANDED;
        }
        if (offset < 0) {
            return PanelState.HIDDEN;
        }
        if (offset == 0) {
            return PanelState.COLLAPSED;
        }
        return PanelState.ANCHORED;
    }

    /**
     * Listeners hear only real changes. Before the first layout, the offset follows the new state
     * as well.
     */
    private void setPanelStateInternal(PanelState state) {
        if (panelState == state) {
            return;
        }
        PanelState oldState = panelState;
        panelState = state;
        if (state != PanelState.DRAGGING && firstLayout) {
            slideOffset = offsetForState(state);
        }
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelStateChanged(slideableView, oldState, state);
        }
    }

    /**
     * Subtracts the top margin because the positions from computePanelTop do not include it.
     */
    private void onPanelDragged(int newTop) {
        int topMargin = slideableView != null ? ((LayoutParams) slideableView.getLayoutParams()).topMargin : 0;
        slideOffset = computeSlideOffset(newTop - topMargin);
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelSlide(slideableView, slideOffset);
        }
        invalidate();
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Uses the raw touchEnabled flag; the hidden and no-panel checks already ran in
            // isTouchEnabled before events reach the helper.
            return touchEnabled && child == slideableView;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // When motion stops, the final top decides the resting state. A panel that ends hidden
            // is made INVISIBLE, and setPanelState shows it again.
            if (state == ViewDragHelper.STATE_IDLE && slideableView != null) {
                int topMargin = ((LayoutParams) slideableView.getLayoutParams()).topMargin;
                slideOffset = computeSlideOffset(slideableView.getTop() - topMargin);
                if (slideOffset >= 1) {
                    setPanelStateInternal(PanelState.EXPANDED);
                } else if (slideOffset == 0) {
                    setPanelStateInternal(PanelState.COLLAPSED);
                } else if (slideOffset < 0) {
                    setPanelStateInternal(PanelState.HIDDEN);
                    slideableView.setVisibility(View.INVISIBLE);
                } else {
                    setPanelStateInternal(PanelState.ANCHORED);
                }
            }
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            // A touch capture switches to DRAGGING right away, before the panel moves.
            setPanelStateInternal(PanelState.DRAGGING);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            onPanelDragged(top);
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Up-flings go to the next stop above, down-flings to the next below; a slow release
            // goes to the nearest of collapsed, anchor and expanded.
            float target;
            // With anchorPoint 0.5: a fling up from 0.3 goes to 0.5 and one from 0.6 goes to 1; a
            // fling down from 0.6 goes to 0.5 and one from 0.4 goes to 0. A release without speed
            // at 0.3 settles at the anchor, one at 0.8 settles at expanded and one at 0.2 at
            // collapsed. With anchorPoint 1, the split is at 0.5.
            if (yvel < 0) {
                target = slideOffset >= anchorPoint ? 1.0f : anchorPoint;
            } else if (yvel > 0) {
                target = slideOffset > anchorPoint ? anchorPoint : 0.0f;
            } else if (anchorPoint < 1.0f && slideOffset >= anchorPoint / 2 && slideOffset < (1.0f + anchorPoint) / 2) {
                target = anchorPoint;
            } else {
                target = slideOffset >= (anchorPoint < 1.0f ? (1.0f + anchorPoint) / 2 : 0.5f) ? 1.0f : 0.0f;
            }
            int topMargin = ((LayoutParams) releasedChild.getLayoutParams()).topMargin;
            // Settling continues in computeScroll, and the idle callback then sets the state.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), computePanelTop(target) + topMargin);
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A non-zero range lets the helper treat the panel as draggable vertically.
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            int topMargin = ((LayoutParams) child.getLayoutParams()).topMargin;
            int collapsedTop = computePanelTop(0) + topMargin;
            int expandedTop = computePanelTop(1.0f) + topMargin;
            // Keeps drags between the expanded and collapsed tops, so a drag never hides the
            // panel. For example, a collapsed top of 1796 and an expanded top of 1200 clamp a
            // requested 1900 to 1796.
            return Math.min(Math.max(top, expandedTop), collapsedTop);
        }
    }
}
