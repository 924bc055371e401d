/*
 * Places the two text-selection handles as image views inside the host's FrameLayout. show creates
 * each handle once, tags it "start" or "end", and adds any handle without a parent to the layout
 * at the given size. showAsDropDown and showAtAnchor then move the start and end handle by setting
 * layout margins relative to the layout's position on screen. The width, height, padding and
 * location fields are shared state: show records the size and padding, and each positioning call
 * refreshes location before it uses it. clearContent swaps which view plays start and which plays
 * end, while reset only detaches the views and keeps them in the fields for a later show.
 */
package com.baidu.hi.widget.selectedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.baidu.hi.support.R;

import app.selectable.DensityUtils;
import app.selectable.FloatingViewHelper;
import app.selectable.PopupView;
import app.selectable.SelectableViewProvider;

public class FrameLayoutSelectHandleDelegate implements FloatingViewHelper {
    /**
     * Size and right padding from the latest show; the positioning calls subtract padding / 2 from
     * the x margin, shifting the handle left by half the padding.
     */
    public int width = 0;
    public int height = 0;
    public int padding = 0;

    /**
     * Reused buffer for the layout's screen coordinates (index 0 is x, index 1 is y), filled by
     * getLocationOnScreen before each margin computation.
     */
    public int[] location = new int[2];

    /**
     * Null until the first show and kept after reset. hide, setCancelable, isShowing2, getTarget,
     * getAnchor and the two positioning calls use the handles without a null check, so show must
     * have run first.
     */
    @Nullable
    public SelectableImageView startHandle;
    @Nullable
    public SelectableImageView endHandle;

    /**
     * Supplies the layout on every call. When it is null, reset and the positioning calls do
     * nothing, and show stops after creating the views.
     */
    @NonNull
    public SelectableViewProvider host;

    public FrameLayoutSelectHandleDelegate(@NonNull final SelectableViewProvider host) {
        this.host = host;
    }

    /**
     * Only the start handle gets this listener; the end handle's click listener is set through
     * setDismissListener.
     */
    @Override
    public void setClickListener(View.OnClickListener listener) {
        if (startHandle != null) {
            startHandle.setOnClickListener(listener);
        }
    }

    /**
     * true hides both handles through hide; false makes both visible again.
     */
    @Override
    public void setCancelable(boolean on) {
        if (on) {
            hide();
        } else {
            startHandle.setVisibility(View.VISIBLE);
            endHandle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows (true) or hides both handles, like setCancelable with the opposite meaning.
     */
    public void setHandleVisible(boolean visible) {
        setCancelable(!visible);
    }

    /**
     * GONE rather than INVISIBLE, so hidden handles take no space; the views stay attached and
     * setCancelable(false) can show them again.
     */
    @Override
    public void hide() {
        startHandle.setVisibility(View.GONE);
        endHandle.setVisibility(View.GONE);
    }

    /**
     * The end handle's height becomes v plus 10 dp, for example v = 40 at density 2 gives 40 + 20
     * = 60 px. It is written into the view's current layout params and ignored if there are none.
     */
    @Override
    public void setPosition(int v) {
        if (endHandle == null) return;
        endHandle.setHeight(v + toPixels(endHandle.getContext(), 10));
    }

    @Override
    public int toPixels(Context context, int dp) {
        // setPosition, setGravity and showAsDropDown use this for their fixed 10 dp and 8 dp
        // offsets.
        return DensityUtils.dpToPx(this, context, dp);
    }

    @Override
    public void setTouchListener(View.OnTouchListener touchListener) {
        // Goes to the end handle; setTouchInterceptor is the matching call for the start handle.
        if (endHandle != null) {
            endHandle.setOnTouchListener(touchListener);
        }
    }

    /**
     * Margins are the screen point minus the layout's screen origin. For example, with the layout
     * at (0, 200), x = 300, y = 500 and padding 20, the left margin is 300 - 0 - 10 = 290 and the
     * top margin is 500 - 200 = 300. The anchor view is not read.
     */
    @Override
    public void showAtAnchor(View anchor, int x, int y) {
        final FrameLayout layout = host.getSelectableLayout();
        if (layout == null) return;
        layout.getLocationOnScreen(location);
        final FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) endHandle.getLayoutParams();
        // Params are null while the handle has not been added to a layout (show found no layout),
        // and then nothing moves.
        if (params2 == null) return;
        params2.setMargins(x - location[0] - padding / 2, y - location[1], -1, -1);
        endHandle.setLayoutParams(params2);
    }

    @Override
    public void clearContent() {
        // After the swap the former end view is the start handle. Each view is repainted with the
        // image for its new role. Tags and listeners stay with the views, so after one swap
        // getTarget returns "end".
        final SelectableImageView temp = startHandle;
        startHandle = endHandle;
        endHandle = temp;
        if (startHandle != null) {
            startHandle.setBackgroundRes(R.drawable.start_handle);
        }
        if (endHandle != null) {
            endHandle.setBackgroundRes(R.drawable.end_handle);
        }
    }

    @Override
    public void setDismissListener(View.OnClickListener dismissListener) {
        // Replaces any click listener on the end handle.
        if (endHandle != null) {
            endHandle.setOnClickListener(dismissListener);
        }
    }

    @Override
    public int getScreenWidth() {
        // The start handle's laid-out height in pixels; 0 when the handle is absent or not laid
        // out yet.
        return startHandle != null ? startHandle.getHeight() : 0;
    }

    @Override
    public void reset() {
        // Removes the views from the layout but keeps the fields, so a later show re-adds the same
        // instances.
        final FrameLayout layout = host.getSelectableLayout();
        if (layout == null) return;
        if (startHandle != null) {
            layout.removeView(startHandle);
        }
        if (endHandle != null) {
            layout.removeView(endHandle);
        }
    }

    @Override
    public boolean isShowing2() {
        // Only VISIBLE counts; both GONE from hide and INVISIBLE report false.
        return startHandle.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getOffset() {
        // The start handle's laid-out width, 0 when it is absent or not laid out yet.
        return startHandle != null ? startHandle.getWidth() : 0;
    }

    @Override
    public void setGravity(int v) {
        if (startHandle == null) return;
        // Same as setPosition but for the start handle: its height becomes v plus 10 dp.
        startHandle.setHeight(v + toPixels(startHandle.getContext(), 10));
    }

    @Override
    public Object getAnchor() {
        // The end handle's tag, "end" unless clearContent has swapped the views an odd number of
        // times.
        return endHandle.getTag();
    }

    @Override
    public Object getTarget() {
        // "start" unless the views have been swapped an odd number of times.
        return startHandle.getTag();
    }

    /**
     * Like showAtAnchor, but the top margin is also 8 dp higher, measured with the anchor's
     * context. For example, at density 2 with the layout at (0, 200), x = 300, y = 500 and padding
     * 20, the margins are 290 and 500 - 200 - 16 = 284.
     */
    @Override
    public void showAsDropDown(View anchor, int x, int y) {
        final FrameLayout layout = host.getSelectableLayout();
        if (layout == null) return;
        layout.getLocationOnScreen(location);
        final FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) startHandle.getLayoutParams();
        if (params2 == null) return;
        params2.setMargins(x - location[0] - padding / 2, y - location[1] - toPixels(anchor.getContext(), 8), -1, -1);
        startHandle.setLayoutParams(params2);
    }

    @Override
    public void setTouchInterceptor(View.OnTouchListener listener) {
        if (startHandle != null) {
            startHandle.setOnTouchListener(listener);
        }
    }

    /**
     * Views that already exist keep their image, padding and tag. Only a detached view is
     * re-added, and that uses the new w and h.
     */
    @Override
    public void show(Context context, int w, int h, int p) {
        width = w;
        height = h;
        padding = p;
        if (startHandle == null) {
            startHandle = new SelectableImageView(context);
            startHandle.setBackgroundRes(R.drawable.start_handle);
            startHandle.setScaleType(ImageView.ScaleType.FIT_XY);
            startHandle.setPadding(0, 0, p, 0);
            startHandle.setTag("start");
        }

        if (endHandle == null) {
            endHandle = new SelectableImageView(context);
            endHandle.setBackgroundRes(R.drawable.end_handle);
            endHandle.setScaleType(ImageView.ScaleType.FIT_XY);
            endHandle.setPadding(0, 0, p, 0);
            endHandle.setTag("end");
        }

        final FrameLayout layout = host.getSelectableLayout();
        if (layout == null) return;
        // The parent check keeps a repeated show from adding the same view twice, which a
        // ViewGroup rejects with an exception.
        if (startHandle.getParent() == null) {
            layout.addView(startHandle, w, h);
        }
        if (endHandle.getParent() == null) {
            layout.addView(endHandle, w, h);
        }

    }

    /**
     * An image view that fills the PopupView role while living inside the layout. show only stores
     * the target as the view tag; showAtLocation2 and dismiss do nothing, because the delegate
     * handles placement and visibility through margins and visibility flags.
     */
    public static class SelectableImageView extends AppCompatImageView implements PopupView {

        public SelectableImageView(@NonNull Context context) {
            super(context);
        }

        public SelectableImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public SelectableImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void show(Context context, int w, int h, int p, Object target) {
            setTag(target);
        }

        @Override
        public void showAtLocation2(View anchor, int x, int y) {

        }

        /**
         * Changes the existing params object in place. A view that has not been added yet has no
         * params, so the call is ignored.
         */
        @Override
        public void setHeight(int h) {
            final ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = h;
            }
        }

        @Override
        public void dismiss() {

        }

        @Override
        public void setBackgroundRes(int drawable) {
            setImageResource(drawable);
        }
    }
}
