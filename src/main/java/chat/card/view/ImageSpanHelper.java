/*
 * Static helpers that connect DynamicImageSpans and their drawables to an ImageSpanHost.
 * attachSpans binds every image span in a text to the host; the other three forward invalidate and
 * schedule calls to the host's text view and do nothing while that view is null.
 */
package chat.card.view;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.syribex.engine.widget.customview.DCRichTextView;

public final class ImageSpanHelper {

    /**
     * 将文本中的图片 span 绑定到宿主上.
     *
     * @param callback   回调对象
     * @param spanText 需要展示的文字
     */
    public static void attachSpans(final ImageSpanHost callback, final Spanned spanText) {
        // Searches the whole text, so every DynamicImageSpan present is attached and each one
        // starts its own load.
        DynamicImageSpan[] refImageSpans = spanText.getSpans(0, spanText.length(), DynamicImageSpan.class);
        for (DynamicImageSpan dynamicImageSpan : refImageSpans) {
            dynamicImageSpan.attachToView(callback);
        }
    }

    /**
     * Hands the redraw to the host's text view; before the view exists, the call is dropped.
     */
    public static void invalidateImage(final ImageSpanHost callback, @NonNull final Drawable drawable) {
        DCRichTextView textView = callback.getImgTextView();
        if (textView == null) {
            return;
        }
        textView.invalidateDrawable(drawable);
    }

    public static void scheduleImage(final ImageSpanHost callback, @NonNull final Drawable who, @NonNull final Runnable what, final long when) {
        TextView textView = callback.getImgTextView();
        if (textView == null) {
            return;
        }
        textView.scheduleDrawable(who, what, when);
    }

    public static void unscheduleImage(final ImageSpanHost callback, @NonNull final Drawable who, @NonNull final Runnable what) {
        TextView textView = callback.getImgTextView();
        if (textView == null) {
            return;
        }
        textView.unscheduleDrawable(who, what);
    }
}
