// Stand-in for com.baidu.apollon.utils.ResUtils (wallet base SDK): resources looked up by name.
package com.baidu.apollon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResUtils {
    private static int get(Context c, String name, String type) {
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static int id(Context c, String name) { return get(c, name, "id"); }
    public static int layout(Context c, String name) { return get(c, name, "layout"); }
    public static int drawable(Context c, String name) { return get(c, name, "drawable"); }
    public static int string(Context c, String name) { return get(c, name, "string"); }
    public static int color(Context c, String name) { return get(c, name, "color"); }
    public static int style(Context c, String name) { return get(c, name, "style"); }
    public static int dimen(Context c, String name) { return get(c, name, "dimen"); }

    public static String getString(Context c, String name) {
        int id = string(c, name);
        return id == 0 ? "" : c.getString(id);
    }

    public static String getString(Context c, String name, Object... args) {
        int id = string(c, name);
        return id == 0 ? "" : c.getString(id, args);
    }

    public static int getColor(Context c, String name) {
        int id = color(c, name);
        return id == 0 ? 0 : c.getColor(id);
    }

    public static Drawable getDrawable(Context c, String name) {
        int id = drawable(c, name);
        return id == 0 ? null : c.getDrawable(id);
    }

    public static float getDimension(Context c, String name) {
        int id = dimen(c, name);
        return id == 0 ? 0 : c.getResources().getDimension(id);
    }
}
