package app.config10;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen figures and the image sizes derived from them: chat thumbnails are laid out between
 * getThumbSize and getBaseSize on their long side and never below getIconSize; images are
 * compressed to at most getMaxSize pixels at JPEG quality getQuality.
 */
public final class DisplayConfig {
    /**
     * Long side of a chat image, and the smallest long and short sides, in dp.
     */
    public static final int BASE_SIZE_DP = 120;
    public static final int THUMB_SIZE_DP = 40;
    public static final int ICON_SIZE_DP = 32;
    public static final int MAX_SIZE = 1280;
    public static final int QUALITY = 80;

    private static volatile DisplayConfig instance;

    public final int screenWidth;
    public final int screenHeight;
    public final float density;
    public final int densityDpi;

    private DisplayConfig(DisplayMetrics metrics) {
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        densityDpi = metrics.densityDpi;
    }

    public static DisplayConfig getInstance() {
        if (instance == null) {
            synchronized (DisplayConfig.class) {
                if (instance == null) {
                    instance = new DisplayConfig(Resources.getSystem().getDisplayMetrics());
                }
            }
        }
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 0 up to mdpi, 1 up to hdpi, 2 up to xhdpi, 3 above.
     */
    public int getDensityLevel() {
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 0;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return 1;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return 2;
        }
        return 3;
    }

    public int getBaseSize() {
        return dp(BASE_SIZE_DP);
    }

    public int getThumbSize() {
        return dp(THUMB_SIZE_DP);
    }

    public int getIconSize() {
        return dp(ICON_SIZE_DP);
    }

    public int getMaxSize() {
        return MAX_SIZE;
    }

    public int getQuality() {
        return QUALITY;
    }

    private int dp(int value) {
        return Math.round(value * density);
    }
}
