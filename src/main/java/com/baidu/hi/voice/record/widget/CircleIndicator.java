/*
 * Shows one small dot view per ViewPager page inside this LinearLayout. The current page's dot
 * gets the selected drawable and an animation in, and the previously selected dot gets the
 * unselected drawable and an animation out. Sizes, drawables and animators come from XML
 * attributes through readAttributes or from configureIndicator. initAnimators then fills in
 * defaults and inflates four animators, and it must run before any dot is built. setViewPager
 * builds the dots and hooks pageChangeListener. A caller must register getDataSetObserver on the
 * adapter for the dots to be rebuilt when the page count changes. lastSelectedPosition records
 * which child last got the selected look.
 */
package com.baidu.hi.voice.record.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.AnimatorRes;
import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;

import com.baidu.hi.R;

public class CircleIndicator extends LinearLayout {

    public static final int DEFAULT_SIZE_DP = 5;

    public ViewPager viewPager;

    /**
     * These single instances are retargeted on every page change, so only one dot animates in and
     * one animates out at a time.
     */
    public Animator selectedInAnimator;
    public Animator unselectedOutAnimator;

    /**
     * These copies have zero duration and are used while building dots, so each new dot jumps
     * straight to its end state.
     */
    public Animator selectedDefaultAnimator;
    public Animator unselectedDefaultAnimator;

    /**
     * -1 means not set. initAnimators replaces any negative size or margin with 5dp.
     */
    public int indicatorMargin = -1;

    public int indicatorWidth = -1;
    public int indicatorHeight = -1;

    public @AnimatorRes
    int animatorResId = R.anim.scale_with_alpha;
    /**
     * 0 means there is no separate out animation, so the in animator is replayed backwards through
     * InvertedInterpolator.
     */
    public @AnimatorRes
    int animatorOutResId = 0;

    public @DrawableRes
    int selectedDrawableResId = R.drawable.white_radius;
    public @DrawableRes
    int unselectedDrawableResId = R.drawable.white_radius;

    /**
     * -1 means no dot has been marked selected yet, which tells onPageSelected to skip the out
     * animation.
     */
    public int lastSelectedPosition = -1;

    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public final void addIndicator(int orientation, @DrawableRes int indicatorBackgroundResId, Animator animator) {
        // A running animator is finished before being retargeted, so it is not left half-applied
        // on the previous dot.
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
        View indicator = new View(getContext());
        indicator.setBackgroundResource(indicatorBackgroundResId);
        addView(indicator, indicatorWidth, indicatorHeight);
        // The cast holds because addView with a width and height makes LinearLayout generate its
        // own LayoutParams.
        final LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        // The margin goes on both sides along the layout axis, so neighbouring dots end up two
        // margins apart.
        if (orientation == HORIZONTAL) {
            lp.leftMargin = lp.rightMargin = indicatorMargin;
        } else {
            lp.topMargin = lp.bottomMargin = indicatorMargin;
        }
        indicator.setLayoutParams(lp);

        animator.setTarget(indicator);
        // With the zero-duration default animators passed by rebuildIndicators, this applies the
        // animator's end values at once. The same instance moves from dot to dot during the loop.
        animator.start();
    }

    public final void initAnimators(Context context) {
        // For example, at density 3.0 an unset width becomes (int)(5 * 3.0 + 0.5) = 15 px.
        indicatorWidth = (indicatorWidth < 0) ? dpToPx(DEFAULT_SIZE_DP) : indicatorWidth;
        indicatorHeight = (indicatorHeight < 0) ? dpToPx(DEFAULT_SIZE_DP) : indicatorHeight;
        indicatorMargin = (indicatorMargin < 0) ? dpToPx(DEFAULT_SIZE_DP) : indicatorMargin;

        animatorResId = (animatorResId == 0) ? R.anim.scale_with_alpha : animatorResId;

        selectedInAnimator = createDefaultAnimator(context);
        selectedDefaultAnimator = createDefaultAnimator(context);
        // Zero duration makes these animators apply their final values immediately.
        selectedDefaultAnimator.setDuration(0);

        unselectedOutAnimator = createAnimator(context);
        unselectedDefaultAnimator = createAnimator(context);
        unselectedDefaultAnimator.setDuration(0);

        selectedDrawableResId = (selectedDrawableResId == 0)
                ? R.drawable.white_radius : selectedDrawableResId;
        // If no unselected drawable is given, the selected one is reused, so the two states then
        // differ only by animation.
        unselectedDrawableResId = (unselectedDrawableResId == 0)
                ? selectedDrawableResId : unselectedDrawableResId;
    }

    @SuppressLint("ResourceType")
    public final Animator createDefaultAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, animatorResId);
    }

    @SuppressLint("ResourceType")
    public final Animator createAnimator(Context context) {
        Animator animator;

        if (animatorOutResId == 0) {
            animator = AnimatorInflater.loadAnimator(context, animatorResId);
            // The same animation plays in reverse. For example, an input of 0.25 maps to 0.75.
            animator.setInterpolator(new InvertedInterpolator());
        } else {
            animator = AnimatorInflater.loadAnimator(context, animatorOutResId);
        }

        return animator;
    }

    /**
     * Apply specific configuration
     *
     * @param indicatorWidth         Indicator width
     * @param indicatorHeight        Indicator height
     * @param indicatorMargin        Indicator margin
     */
    @SuppressLint("ResourceType")
    public void configureIndicator(int indicatorWidth, int indicatorHeight, int indicatorMargin) {
        // Uses the default animator and drawables, with no separate out animation.
        configureIndicator(
                indicatorWidth,
                indicatorHeight,
                indicatorMargin,
                R.anim.scale_with_alpha,
                0,
                R.drawable.white_radius,
                R.drawable.white_radius
        );
    }

    public void configureIndicator(int indicatorWidth, int indicatorHeight, int indicatorMargin,
                                   @AnimatorRes int animatorId,  @AnimatorRes int animatorOutId,
                                   @DrawableRes int selectedDrawableResId, @DrawableRes int unselectedDrawableResId) {
        this.indicatorWidth = indicatorWidth;
        this.indicatorHeight = indicatorHeight;
        this.indicatorMargin = indicatorMargin;
        this.animatorResId = animatorId;
        this.animatorOutResId = animatorOutId;
        this.selectedDrawableResId = selectedDrawableResId;
        this.unselectedDrawableResId = unselectedDrawableResId;
        // The animators are re-inflated. Dots that already exist keep their old size and margin
        // until rebuildIndicators runs again.
        initAnimators(getContext());
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // A null pager, or one without an adapter, is only stored: no dots are built and no
        // listener is added.
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            // The reset keeps the first onPageSelected call from applying the unselected look to a
            // dot index left over from a previous pager.
            lastSelectedPosition = -1;
            rebuildIndicators();
            // Removing before adding keeps the listener from being attached twice when the same
            // pager is set again.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.addOnPageChangeListener(pageChangeListener);
            // Called directly so the current page's dot gets the selected look without waiting for
            // a swipe.
            pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }

    public void rebuildIndicators() {
        removeAllViews();
        // viewPager must be non-null here. With zero or one page, no dots are shown.
        final int count = (viewPager.getAdapter() == null) ? 0 : viewPager.getAdapter().getCount();
        if (count <= 1) {
            return;
        }
        final int currentItem = viewPager.getCurrentItem();
        final int orientation = getOrientation();

        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                addIndicator(orientation, selectedDrawableResId, selectedDefaultAnimator);
            } else {
                addIndicator(orientation, unselectedDrawableResId, unselectedDefaultAnimator);
            }
        }
    }

    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    public final int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 5dp at density
        // 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dp * density + 0.5f);
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int currentPosition) {
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }


            if (unselectedOutAnimator.isRunning()) {
                // end() jumps to the final values before cancel(), so an interrupted dot does not
                // stay mid-scale.
                unselectedOutAnimator.end();
                unselectedOutAnimator.cancel();
            }

            if (selectedInAnimator.isRunning()) {
                selectedInAnimator.end();
                selectedInAnimator.cancel();
            }

            View currentIndicator;

            // getChildAt returns null for an index past the children, so a stale position, or a
            // pager with no dots, skips this step without error.
            if (lastSelectedPosition >= 0 &&
                    (currentIndicator = getChildAt(lastSelectedPosition)) != null) {
                currentIndicator.setBackgroundResource(unselectedDrawableResId);
                unselectedOutAnimator.setTarget(currentIndicator);
                unselectedOutAnimator.start();
            }

            if ((currentIndicator = getChildAt(currentPosition)) != null) {
                currentIndicator.setBackgroundResource(selectedDrawableResId);
                selectedInAnimator.setTarget(currentIndicator);
                selectedInAnimator.start();
            }

            // The position is stored even when no matching child exists, such as with a single
            // page and no dots.
            lastSelectedPosition = currentPosition;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }
            // Equal counts mean the dots already match, so nothing is rebuilt. With one page there
            // are zero children, so a count of 1 still differs and leads to a rebuild that leaves
            // no dots.
            int newCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            int currentCount = getChildCount();
            if (newCount == currentCount) {
                return;
            } else if (lastSelectedPosition < newCount) {
                lastSelectedPosition = viewPager.getCurrentItem();
            } else {
                lastSelectedPosition = -1;
            }

            // The rebuild draws the selected dot from the pager's current item; onPageSelected is
            // not called.
            rebuildIndicators();
        }
    };

    public final void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes, as with the code-only constructor, the field defaults stay as they
        // are.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

        // -1 is kept when an attribute is absent, so initAnimators can replace it with the 5dp
        // default.
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
        indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

        animatorResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, R.anim.scale_with_alpha);
        animatorOutResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0);

        selectedDrawableResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);
        unselectedDrawableResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, selectedDrawableResId);

        int orientation = typedArray.getInt(R.styleable.CircleIndicator_ci_orientation, -1);
        // Any value other than VERTICAL, including a missing attribute, gives a horizontal row.
        setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

        int gravity = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, -1);
        // A missing gravity reads as -1 and becomes CENTER.
        setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

        // The TypedArray is returned to the pool; it must not be read after this call.
        typedArray.recycle();
    }

    public final void init(Context context, AttributeSet attrs) {
        // The order matters: attributes must be read first so initAnimators sees them before
        // filling in defaults.
        readAttributes(context, attrs);
        initAnimators(context);
    }

    public static class InvertedInterpolator implements Interpolator {

        @SuppressLint("Override")
        @Override
        public float getInterpolation(float input) {
            // Maps input t to |1 - t|, so 0 becomes 1 and 1 becomes 0, and the animation runs
            // backwards.
            return Math.abs(1.0f - input);
        }
    }
}
