/*
 * Shows the two selection handles as separate PopupWindows instead of child views. show builds
 * each missing window once: it inflates the handle layout, tags it "start" or "end" and sets its
 * image. The positioning calls then open a window at a screen point, or move it if it is already
 * open. The listener setters forward to each window's content view. setCancelable fades the
 * handles through alpha rather than dismissing them. clearContent swaps the two windows' roles,
 * and reset dismisses both and clears the fields so the next show creates new windows.
 */
package com.baidu.hi.widget.selectedview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.baidu.hi.support.R;
import com.baidu.hi.utils.LogUtil;

import app.selectable.DensityUtils;
import app.selectable.FloatingViewHelper;
import app.selectable.PopupView;
import app.selectable.SelectableTextHost;

public class PopupWindowSelectHandleDelegate implements FloatingViewHelper {

    public static final String TAG = "PopupWindowSelectHandleDelegate";

    /**
     * Set only when show creates the start window; later show calls with other sizes leave them
     * unchanged. getOffset returns width and getScreenWidth returns height.
     */
    public int width;
    public int height;


    /**
     * Null before show and after reset. Each method that touches a handle checks for null, so in
     * that state calls do nothing or return null or false.
     */
    @Nullable
    public HandlePopupWindow startHandle;
    @Nullable
    public HandlePopupWindow endHandle;

    @NonNull
    public SelectableTextHost host;

    public PopupWindowSelectHandleDelegate(@NonNull final SelectableTextHost host) {
        this.host = host;
    }

    /**
     * Only the start window's content gets this listener; the end window's click listener comes
     * from setDismissListener.
     */
    @Override
    public void setClickListener(View.OnClickListener listener) {
        if (startHandle != null) {
            startHandle.getContentView().setOnClickListener(listener);
        }
    }

    /**
     * true makes both handles fully transparent and false fully opaque. The windows stay open, and
     * their content views still take touches.
     */
    @Override
    public void setCancelable(boolean on) {
        if (startHandle != null) {
            startHandle.getContentView().setAlpha(on ? 0f : 1.0f);
        }
        if (endHandle != null) {
            endHandle.getContentView().setAlpha(on ? 0f : 1.0f);
        }
    }

    /**
     * Dismisses both windows but keeps them, so a later positioning call reopens them through
     * showAtLocation.
     */
    @Override
    public void hide() {
        if (startHandle != null) {
            startHandle.dismiss();
        }
        if (endHandle != null) {
            endHandle.dismiss();
        }
    }

    @Override
    public void setPosition(int v) {
        // v is passed straight to PopupWindow.setHeight, with no 10 dp added as in the
        // frame-layout delegate.
        if (endHandle != null) {
            endHandle.setHeight(v);
        }
    }

    @Override
    public void setTouchListener(View.OnTouchListener touchListener) {
        if (endHandle != null) {
            endHandle.getContentView().setOnTouchListener(touchListener);
        }
    }

    @Override
    public void showAtAnchor(View anchor, int x, int y) {
        // Opens or moves the end window at screen point (x, y).
        if (endHandle != null) {
            endHandle.showAtLocation2(anchor, x, y);
        }
    }

    @Override
    public void setGravity(int v) {
        if (startHandle != null) {
            startHandle.setHeight(v);
        }
    }

    @Override
    public Object getAnchor() {
        // null before show or after reset.
        return endHandle != null ? endHandle.getTag() : null;
    }

    @Override
    public void clearContent() {
        // Later positioning and listener calls go to the other window. Tags move with the windows,
        // so after one swap getTarget returns "end".
        final HandlePopupWindow temp = startHandle;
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
        if (endHandle != null) {
            endHandle.getContentView().setOnClickListener(dismissListener);
        }
    }

    @Override
    public void reset() {
        // Unlike hide, this drops the windows, so the next show inflates new content and also
        // needs listeners set again.
        if (startHandle != null) {
            startHandle.dismiss();
            startHandle = null;
        }
        if (endHandle != null) {
            endHandle.dismiss();
            endHandle = null;
        }
    }

    @Override
    public boolean isShowing2() {
        // Only the start window is checked.
        return startHandle != null && startHandle.isShowing();
    }

    @Override
    public Object getTarget() {
        return startHandle != null ? startHandle.getTag() : null;
    }

    @Override
    public void showAsDropDown(View anchor, int x, int y) {
        if (startHandle != null) {
            startHandle.showAtLocation2(anchor, x, y);
        }
    }

    @Override
    public void setTouchInterceptor(View.OnTouchListener listener) {
        if (startHandle != null) {
            startHandle.getContentView().setOnTouchListener(listener);
        }
    }

    /**
     * An existing window keeps its size and content, so a repeated show changes nothing until
     * reset has run.
     */
    @Override
    public void show(Context context, int w, int h, int p) {
        if (startHandle == null) {
            startHandle = new HandlePopupWindow(context);
            width = w;
            height = h;
            startHandle.show(context, w, h, p, "start");
            startHandle.setBackgroundRes(R.drawable.start_handle);
        }

        if (endHandle == null) {
            endHandle = new HandlePopupWindow(context);
            endHandle.show(context, w, h, p, "end");
            endHandle.setBackgroundRes(R.drawable.end_handle);
        }
    }

    @Override
    public int getScreenWidth() {
        // The height recorded when the start window was created; 0 before the first show, and
        // reset does not clear it.
        return height;
    }

    @Override
    public int getOffset() {
        // The width recorded with the start window, with the same rules as getScreenWidth.
        return width;
    }

    @Override
    public int toPixels(Context context, int dp) {
        return DensityUtils.dpToPx(this, context, dp);
    }

    /**
     * A PopupWindow that holds one handle image and keeps its target in its own tag field, which
     * getTag returns.
     */
    public static class HandlePopupWindow extends PopupWindow implements PopupView {

        public Object tag;
        public AppCompatImageView imageView;

        public HandlePopupWindow(Context context) {
            super(context);
        }

        /**
         * The first call opens the window at screen point (x, y) with no gravity; later calls only
         * move it with update, where -1 keeps the current width and height.
         */
        @Override
        public void showAtLocation2(View anchor, int x, int y) {
            LogUtil.d(TAG, "setAnchor -> " + x + "|" + y);
            if (isShowing()) {
                update(x, y, -1, -1);
            } else {
                showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            }
        }

        @Override
        public Object getTag() {
            return tag;
        }

        @Override
        public void show(Context context, int w, int h, int p, Object target) {
            // Inflated without a parent. The image view is kept so setBackgroundRes can change it
            // later.
            final View view = View.inflate(context, R.layout.handle_layout, null);
            if (view == null) return;
            imageView = view.findViewById(R.id.handleImageView);

            // 0 is an UNSPECIFIED measure spec, so the content gets its natural measured size.
            view.measure(0, 0);
            // The target goes both on the content view and in the tag field; getTag reads the
            // field.
            view.setTag(target);
            LogUtil.d(TAG, "initHandle -> recommendWH is " + w + "|" + h);
            setWidth(w);
            setHeight(h);
            // A transparent drawable, so nothing shows behind the handle image.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(view);
            setOutsideTouchable(true);
            tag = target;
        }

        @Override
        public void setBackgroundRes(int drawable) {
            // Ignored until show has found the image view.
            if (imageView != null) {
                imageView.setImageResource(drawable);
            }
        }
    }
}
