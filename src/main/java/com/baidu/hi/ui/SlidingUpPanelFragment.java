/*
 * Base for panels hosted by SlidingUpPanelActivity: a subclass assigns slidingUpPanelLayout and
 * registers this fragment as its slide listener. The state listener then turns a collapse into an
 * MCFunctionBarOpenEvent that finishes the host activity.
 */
package com.baidu.hi.ui;

import static com.baidu.hi.voice.widget.SlidingUpPanelLayout.PanelState.ANCHORED;
import static com.baidu.hi.voice.widget.SlidingUpPanelLayout.PanelState.COLLAPSED;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.baidu.hi.HiApplication;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout.PanelState;

public class SlidingUpPanelFragment extends Fragment implements SlidingUpPanelLayout.PanelSlideListener {

    public static final String TAG = "SlidingUpPanelFragment";
    /**
     * Must be assigned by the subclass before the panel changes state; dismiss does nothing while
     * it is null.
     */
    public SlidingUpPanelLayout slidingUpPanelLayout;
    public int marginTop;

    public SlidingUpPanelFragment() {
    }

    public SlidingUpPanelFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    /**
     * Collapses the panel and disables touch, so the user cannot drag it back up while it closes.
     */
    public void dismiss() {
        if (slidingUpPanelLayout != null) {
            slidingUpPanelLayout.setPanelState(COLLAPSED);
            slidingUpPanelLayout.setTouchEnabled(false);
        }
    }

    /**
     * Repeated reports of the same state are ignored. COLLAPSED posts a close event carrying the
     * host activity's toString() so that only that instance finishes, and ANCHORED is sent on to
     * COLLAPSED, so a panel that stops part-way also closes; overrides must call super.
     */
    @CallSuper
    @Override
    public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        if (newState == previousState) {
            return;
        }
        LogUtil.d(TAG, "onPanelStateChanged" + newState);
        if (newState == COLLAPSED) {
            HiApplication.getInstance().ottoEventPost(
                    new MCFunctionBarOpenEvent(false, null != getActivity() ? getActivity().toString() : ""));
        } else if (newState == ANCHORED) {
            slidingUpPanelLayout.setPanelState(COLLAPSED);
        }
    }
}
