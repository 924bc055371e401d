package syribex.ability;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * The number transformation capability interface adapts the actual size according to
 * the density of the phone screen and provides methods such as basic type transformation
 *
 */
public interface TransformAbility {
    String TAG_TRANSFORM = "IDCAbilityTransform";

    /**
     * Type conversion
     */
    boolean isTrue(String value);

    long parseLong(String timestampPrint2);

    float parseFloatValue(String widthPercent);

    float parseDimension(String imageRadius);

    int parseDpInt(@Nullable String min);

    int parseColor(String s);

    int getScaledInt(int value);

    int parseColorOr(String gradient, String gradient1);

    @Nullable
    Drawable parseColorDrawable(@Nullable String gradient, int orientation);
}
