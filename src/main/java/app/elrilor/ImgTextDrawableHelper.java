/*
 * Sends drawable callbacks from an ImgTextHost to every DrawableCallbackView that is a direct
 * child of the host's container, and attaches each MsgImageSpan found in a list of styled texts to
 * the host. The three callback methods share the same loop shape and skip children of other types.
 * The container is looked up again on every call.
 */
package app.elrilor;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import widget.DrawableCallbackView;

public final class ImgTextDrawableHelper {

    // 通过容器 ViewGroup 把 drawable 回调转交给子 DrawableCallbackView.

    public static void invalidateChildren(ImgTextHost host, @NonNull Drawable who) {
        ViewGroup container = host.getImgTextContainer();
        // Only direct children are checked, so a DrawableCallbackView nested deeper in the
        // container gets nothing. With no matching child the callback is dropped.
        for (int i = 0; i < container.getChildCount(); i += 1) {
            View child = container.getChildAt(i);
            if (child instanceof DrawableCallbackView) {
                child.invalidateDrawable(who);
            }
        }
    }

    public static void scheduleChildren(ImgTextHost host, @NonNull Drawable who,
                                  @NonNull Runnable what, long when) {
        ViewGroup container = host.getImgTextContainer();
        for (int i = 0; i < container.getChildCount(); i += 1) {
            View child = container.getChildAt(i);
            if (child instanceof DrawableCallbackView) {
                // Each matching child gets the same runnable and time, so two matching children
                // are each asked to schedule it.
                child.scheduleDrawable(who, what, when);
            }
        }
    }

    public static void unscheduleChildren(ImgTextHost host, @NonNull Drawable who,
                                    @NonNull Runnable what) {
        ViewGroup container = host.getImgTextContainer();
        for (int i = 0; i < container.getChildCount(); i += 1) {
            View child = container.getChildAt(i);
            if (child instanceof DrawableCallbackView) {
                // The same drawable and runnable pair goes to every matching child, so an
                // unschedule reaches each child that was given the schedule call.
                child.unscheduleDrawable(who, what);
            }
        }
    }

    public static void applySpanActions(ImgTextHost host,
                                        @Nullable List<SpannableStringBuilder> stringList) {
        // A null list does nothing. Null or zero-length entries are skipped by TextUtils.isEmpty
        // before the span lookup.
        if (stringList == null) {
            return;
        }

        for (SpannableStringBuilder stringBuilder : stringList) {
            if (TextUtils.isEmpty(stringBuilder)) {
                continue;
            }

            // Searching from 0 to length returns every MsgImageSpan in the text. A text with none
            // gives an empty array, and nothing is attached.
            MsgImageSpan[] msgImageSpans = stringBuilder.getSpans(0, stringBuilder.length(),
                    MsgImageSpan.class);
            for (MsgImageSpan span : msgImageSpans) {
                // Spans from every text in the list are attached to the same host.
                span.attachToView(host);
            }
        }
    }

}
