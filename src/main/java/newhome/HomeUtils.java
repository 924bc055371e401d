package newhome;

import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * The wallet home's shared text helpers: the typefaces its cards use for figures and titles, and
 * the checks the card parsers make on values.
 */
public final class HomeUtils {
    // The app ships no font files, so the home's faces are the system sans-serif ones.
    public static final Typeface customBoldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    public static final Typeface customBoldTypeface2 = Typeface.create("sans-serif-medium", Typeface.BOLD);
    public static final Typeface customRegularTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    public static final Typeface customRegularTypeface2 = Typeface.create("sans-serif-light", Typeface.NORMAL);

    private HomeUtils() {
    }

    /** Digits with at most one decimal point, such as "12" or "3.50". */
    public static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && text.matches("\\d+(\\.\\d+)?");
    }

    /** Values the field walk does not descend into: strings, boxed primitives and enums. */
    public static boolean isSimpleType(Object value) {
        return value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum || value.getClass().isPrimitive();
    }
}
