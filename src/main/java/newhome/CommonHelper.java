package newhome;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;

/** Small checks the wallet home's views share. */
public final class CommonHelper {

    private CommonHelper() {
    }

    /** True when a network is up; otherwise the message is shown as a toast. */
    public static boolean checkNetwork(Context context, String message) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            return true;
        }
        GlobalUtils.toast(context, message);
        return false;
    }

    /** Parses "#RRGGBB" or "#AARRGGBB"; empty or bad text gives the default color. */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** Parses each color string; a bad or empty one leaves the list as null. */
    public static int[] parseColors(String[] colors) {
        if (colors == null) {
            return null;
        }
        int[] result = new int[colors.length];
        try {
            for (int i = 0; i < colors.length; i++) {
                result[i] = Color.parseColor(colors[i]);
            }
        } catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException e) {
            return null;
        }
        return result;
    }
}
