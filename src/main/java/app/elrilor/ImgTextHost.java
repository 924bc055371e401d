/*
 * Contract for a view that shows mixed image and text: it takes styled texts and exposes a
 * container ViewGroup. Unlike DrawableHost, it gives no default bodies for the Drawable.Callback
 * methods, so each implementer supplies them, for example through ImgTextDrawableHelper.
 */
package app.elrilor;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface ImgTextHost extends Drawable.Callback {

    // 传入图文混排的 SpannedTexts
    void setSpannedTexts(@Nullable List<SpannableStringBuilder> spannedTexts);

    // 图文混排容器, 通过该容器辅助转出 drawable 的回调消息
    ViewGroup getImgTextContainer();

    @Override
    void invalidateDrawable(@NonNull Drawable who);

    @Override
    void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when);

    @Override
    void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what);

}
