/*
 * Hosts a fragment inside a SlidingUpPanelLayout that slides open on creation and closes the
 * fragment once the panel collapses. onCreateView fixes the setup order for subclasses: inflate
 * the layout, find the panel, install the slide and click listeners, run initView, initParams and
 * initListener, then post the expansion. Closing goes through the COLLAPSED state: a tap on the
 * fade area or the root, or a call to closeWithAnim, collapses the panel, and the state listener
 * then calls closeFragment. In landscape the panel can be narrowed with side margins when
 * updateWidthWhenOrientationChanged is set.
 */
package com.baidu.hi.voice.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;

/**
 * 基础 SlidingUpFragment
 */
public abstract class BaseSlidingUpFragment<T extends BasePresenter<U>, U extends VoiceUi> extends
        BaseFragment<T, U> {
    public View rootView;
    public SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * true to recompute the panel's side margins when the orientation changes
     */
    public boolean updateWidthWhenOrientationChanged = false;

    @LayoutRes
    public abstract int getLayoutResId();

    @IdRes
    public abstract int getSlidingUpPanelResId();

    public abstract void closeFragment();

    public abstract void initParams();

    public abstract void initView(@NonNull View rootView);

    public abstract void initListener();

    /**
     * An already collapsed panel fires no state change, so closeFragment is called directly;
     * otherwise collapsing lets the state listener close the fragment once the panel settles.
     */
    public void closeWithAnim() {
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            closeFragment();
        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    public void initSlidingUpPanelListener() {
        slidingUpPanelLayout.setFadeOnClickListener(this::onFadeClick);
        slidingUpPanelLayout.addPanelSlideListener(
                new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {

                super.onPanelStateChanged(panel, previousState, newState);

                // Ignores repeated reports of the same state, so one collapse does not call
                // closeFragment twice.
                if (newState == previousState) {
                    return;
                }

                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    closeFragment();
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    // Once fully expanded, the anchor point is set to 1.0, the fully open
                    // fraction.
                    slidingUpPanelLayout.setAnchorPoint(1.0f);
                } else if (newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    panelIsDragging();
                }

            }
        });
    }

    /**
     * Hook for subclasses, called each time the panel enters DRAGGING; empty by default.
     */
    public void panelIsDragging() {

    }

    /**
     * in landscape, adds equal side margins so the panel is as wide as the screen height
     */
    public final void applyOrientationMargin(int orientation) {
        // Does nothing before the fragment is attached or before onCreateView has found the panel.
        if (getContext() != null && slidingUpPanelLayout != null) {
            int offset = 0;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int width = Utils.getScreenWidth(getContext());
                int height = Utils.getScreenHeight(getContext());
                if (width > height) {
                    // Equal side margins leave a panel as wide as the screen height; for example
                    // 1920 by 1080 gives (1920 - 1080) / 2 = 420 on each side, leaving 1080
                    // pixels. In portrait, or when width is not greater, offset stays 0 and clears
                    // earlier margins.
                    offset = (width - height) / 2;
                }
            }
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) slidingUpPanelLayout.getLayoutParams();
            // The margins are written into the panel's current params object; the cast requires
            // the panel's parent to be a FrameLayout.
            params.leftMargin = offset;
            params.rightMargin = offset;
        }
    }

    /**
     * update offset position after rotate
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is false by default, so subclasses opt in to the margin updates.
        if (updateWidthWhenOrientationChanged) {
            applyOrientationMargin(newConfig.orientation);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        slidingUpPanelLayout = rootView.findViewById(getSlidingUpPanelResId());
        initSlidingUpPanelListener();
        rootView.setOnClickListener(this::onRootClick);
        initView(rootView);
        // initParams runs after initView so subclasses can use the views and adapters created
        // there.
        initParams();
        initListener();
        // Posted so the panel is expanded after it has been laid out, letting it slide up from its
        // collapsed position.
        slidingUpPanelLayout.post(this::expandPanel);

        // Applies the current orientation once at creation, since onConfigurationChanged only
        // fires on later changes.
        onConfigurationChanged(getResources().getConfiguration());
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-expands the panel each time a hidden fragment is shown again.
        if (!hidden && slidingUpPanelLayout != null) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    private void onFadeClick(View view) {
        // Collapsing, rather than closing directly, lets the panel slide down before the state
        // listener calls closeFragment.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void onRootClick(View view) {
        closeWithAnim();
    }

    private void expandPanel() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }
}
