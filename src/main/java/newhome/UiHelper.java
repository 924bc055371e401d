package newhome;

import android.graphics.Color;

import com.baidu.wallet.api.BaiduWalletDelegate;

/** Color helpers of the wallet home's views: server color strings with a color resource fallback. */
public final class UiHelper {

    private UiHelper() {
    }

    /** Parses "#RRGGBB" or "#AARRGGBB"; empty or bad text gives the fallback color resource. */
    public static int parseColor(String color, int defaultColorRes) {
        return CommonHelper.parseColor(color,
                BaiduWalletDelegate.getInstance().getAppContext().getResources().getColor(defaultColorRes));
    }

    /** The color fraction of the way from one color to the other, channel by channel. */
    public static int blendColor(float fraction, String fromColor, String toColor, int defaultColorRes) {
        int from = parseColor(fromColor, defaultColorRes);
        int to = parseColor(toColor, defaultColorRes);
        float f = Math.max(0f, Math.min(1f, fraction));
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
