/*
 * Wraps an ElriLorTextView showing image-and-text reply content as a DrawableHost. The text view
 * is exposed through getCallbackDelegate, and invalidate, schedule and unschedule each call
 * DrawableHost's default method.
 */
package app.elrilor;

import android.graphics.drawable.Drawable;

import widget.DrawableCallbackView;

import com.baidu.hi.widget.ElriLorTextView;

/**
 * 引用信息中图文混排文本类
 */
public final class ReplyTargetTextDelegate implements DrawableHost {

    public final ElriLorTextView textView;

    public ReplyTargetTextDelegate(ElriLorTextView textView) {
        this.textView = textView;
    }

    @Override
    public final DrawableCallbackView getCallbackDelegate() {
        // The returned text view is the target through which those default methods handle the
        // drawables.
        return textView;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        DrawableHost.super.invalidateDrawable(drawable);
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {
        DrawableHost.super.scheduleDrawable(drawable, runnable, l);
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        DrawableHost.super.unscheduleDrawable(drawable, runnable);
    }
}
