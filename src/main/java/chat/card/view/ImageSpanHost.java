/*
 * Contract for a view holder that shows text containing image spans: it gives access to its text
 * view and receives the drawable callbacks that DynamicImageSpan forwards for redraws and
 * animation frames.
 */
package chat.card.view;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.widget.customview.DCRichTextView;

/**
 * 承载图片 span 的宿主.
 */
public interface ImageSpanHost extends Drawable.Callback {

    /**
     * 更新一下文字.
     */
    void setSpannedText(Spanned spanT);

    /**
     * getter textView.
     */
    @Nullable
    DCRichTextView getImgTextView();

    /**
     * Receives the invalidates forwarded from DynamicImageSpan, both for newly applied drawables
     * and for animation frames.
     */
    @Override
    void invalidateDrawable(@NonNull Drawable who);

    @Override
    void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when);

    @Override
    void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what);
}
