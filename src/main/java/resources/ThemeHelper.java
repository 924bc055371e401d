/*
 * Applies a style resource to a context's theme and, for an activity, also to the theme of its
 * DecorView's context, which may be a separate Theme object.
 */
package resources;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

public final class ThemeHelper {
    /**
     * 将样式应用到 context 的主题上，若为 Activity 则同时应用到 DecorView 的主题上
     */
    public static void applyThemeStyle(@NonNull Context context, @StyleRes int themeStyle) {
        // Passing true makes the style's values override attributes the theme already sets.
        context.getTheme().applyStyle(themeStyle, true);
        if (context instanceof Activity) {
            Resources.Theme theme = getActivityTheme((Activity) context);
            if (theme != null) {
                theme.applyStyle(themeStyle, true);
            }
        }
    }

    @Nullable
    public static Resources.Theme getActivityTheme(@NonNull Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            // peekDecorView does not create the decor, so before it exists only the context theme
            // gets the style.
            View decorView = window.peekDecorView();// 找到 DecorView
            if (decorView != null) {// 通过context获取到当前的主题
                Context viewContext = decorView.getContext();
                if (viewContext != null) {
                    return viewContext.getTheme();
                }
            }
        }
        return null;
    }

}
