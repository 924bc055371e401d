package theme;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies the day or night theme to one player screen through AppCompat's local night mode.
 */
public class PlayerCallbacks {

    public static void setThemeMode(AppCompatActivity activity, boolean isNightMode) {
        activity.getDelegate().setLocalNightMode(isNightMode
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
