/*
 * Lenient parsers behind TransformAbility for colors, gradient drawables, numbers, font sizes,
 * booleans and density scaling. Most methods catch parse errors and return a neutral value such as
 * transparent, 0 or null, and some log the error at debug level. The handler is used only where a
 * parse is handed back to it, in parseColorDrawable and parseFontSize.
 */
package syribex.ability;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.utils.LogUtil;

import app.dc.report.DcUtils;

/**
 * Parsing utility class
 *
 */
public final class ParseUtil {
    private ParseUtil() { }

    public static int parseColorOrTransparent(TransformAbility h, String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return Color.TRANSPARENT;
        }
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and named colors; anything it rejects
            // becomes transparent.
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    public static int parseColorWithFallback(TransformAbility h, String primary,String colorString) {
        try {
            return Color.parseColor(primary);
        } catch (Exception e) {
            // The second string is parsed only if the first fails, and an exception from this
            // second parse goes to the caller.
            return Color.parseColor(colorString);
        }
    }
    @Nullable
    public static Drawable parseColorDrawable(TransformAbility h, @Nullable String gradientString, int type) {
        if (TextUtils.isEmpty(gradientString)) {
            return null;
        }
        try {
            // A comma marks a two-color gradient "start,end" and only the first two parts are
            // used, so "#ff0000,#0000ff" with type 0 runs from red to blue, left to right.
            if (gradientString.contains(",")) {
                String[] arr = gradientString.split(",");
                int startColor = h.parseColor(arr[0]);
                int endColor = h.parseColor(arr[1]);
                // 0: horizontal gradient, 2: vertical gradient
                switch (type) {
                    case 0:
                        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { startColor, endColor } );
                    case 2:
                        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor, endColor } );
                }
                // A gradient string with a type other than 0 or 2 gives no drawable, while a
                // single color ignores type.
                return null;
            } else {
                return new ColorDrawable(h.parseColor(gradientString));
            }
        } catch (Exception e) {
            // Any exception, such as the missing second part in "#ff0000,", ends here and the
            // method returns null.
            LogUtil.d(TransformAbility.TAG_TRANSFORM, "parseColorDrawable", e);
        }
        return null;
    }

    public static float parseFloatSafe(TransformAbility h, String floatString) {
        if (floatString != null) {
            try {
                // Null and unparseable input both give 0f; "1.5" gives 1.5f.
                return Float.parseFloat(floatString);
            }
            catch (Exception e) {
                LogUtil.d(TransformAbility.TAG_TRANSFORM, "parseFloat", e);
            }
        }
        return 0f;
    }

    public static int parseIntSafe(TransformAbility h, String number) {
        if (number != null) {
            try {
                // Decimals and values outside the int range fail, so "2.5" and "3000000000" both
                // give 0.
                return Integer.parseInt(number);
            }
            catch (Exception e) {
                LogUtil.d(TransformAbility.TAG_TRANSFORM, "parseInt", e);
            }
        }
        return 0;
    }

    public static long parseLongSafe(TransformAbility h, String deleteTime) {
        if (deleteTime != null) {
            try {
                // Null, decimals and values outside the long range all give 0.
                return Long.parseLong(deleteTime);
            }
            catch (Exception e) {
                LogUtil.d(TransformAbility.TAG_TRANSFORM, "parseLong", e);
            }
        }
        return 0;
    }

    public static float parseFontSize(TransformAbility h, @Nullable String fontSize) {
        // Empty input defaults to 14 dp converted to pixels; otherwise the string goes through
        // h.parseDpInt and then dpToPx.
        return TextUtils.isEmpty(fontSize) ? DcUtils.dpToPx(14.0F) : DcUtils.dpToPx(h.parseDpInt(fontSize));
    }

    public static boolean parseBoolean(TransformAbility h, @Nullable String value) {
        // Only "true" in any case or "1" count as true; null and anything else give false.
        return "true".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value);
    }

    public static int scaleToDensity(TransformAbility h, int value) {
        // The hub's getDefaultFontSize value is the multiplier, and adding 0.5 rounds the result:
        // 10 at 1.5 gives (int) 15.5 = 15.
        float density = SyriBexHub.getInstance().getDefaultFontSize();
        return (int) (value * density + 0.5f);
    }
}
