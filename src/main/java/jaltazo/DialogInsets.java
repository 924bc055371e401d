/*
 * Reads the four background insets of a Material alert dialog from theme attributes, falling back
 * to the library's default dimensions. getBackgroundInsets resolves the start and end insets into
 * left and right by layout direction. createInsetDrawable then applies such a Rect to a drawable.
 */
package jaltazo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogInsets {

  @NonNull
  public static Rect getBackgroundInsets(
      @NonNull Context context, @AttrRes int insetAttr, int defStyleRes) {
    // Attributes for the MaterialAlertDialog styleable are resolved from the theme attribute
    // insetAttr, then from defStyleRes. No AttributeSet is passed, so only theme and style values
    // apply.
    TypedArray attrs =
        ThemeEnforcement.obtainStyledAttributes(
            context, null, R.styleable.MaterialAlertDialog, insetAttr, defStyleRes);

    // Each inset uses the themed value when it is set and the default dimension otherwise, both in
    // pixels.
    int insetStart =
        attrs.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetStart,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
    int insetTop =
        attrs.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetTop,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
    int insetEnd =
        attrs.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetEnd,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
    int insetBottom =
        attrs.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetBottom,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));

    // The TypedArray is recycled once all four values are read and must not be used afterwards.
    attrs.recycle();

    boolean isRtl = context.getResources().getConfiguration().getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL;

    // In right-to-left layouts, start maps to right and end maps to left. For example, start 24
    // and end 8 give left 8 and right 24.
    return isRtl ? new Rect(insetEnd, insetTop, insetStart, insetBottom)
        : new Rect(insetStart, insetTop, insetEnd, insetBottom);
  }

  @NonNull
  public static InsetDrawable createInsetDrawable(
      @Nullable Drawable originalDrawable, @NonNull Rect insets) {
    // The Rect's left, top, right and bottom become the drawable's insets in that order.
    return new InsetDrawable(originalDrawable, insets.left, insets.top, insets.right, insets.bottom);
  }
}
