// Stand-in for com.quadalor.apollon.utils.ResUtils (wallet base SDK): resources looked up by name.
package com.quadalor.apollon.utils;

import android.content.Context;

public class ResUtils {
    private static int get(Context c, String name, String type) {
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static int id(Context c, String name) { return get(c, name, "id"); }
    public static int layout(Context c, String name) { return get(c, name, "layout"); }
    public static int drawable(Context c, String name) { return get(c, name, "drawable"); }
    public static int string(Context c, String name) { return get(c, name, "string"); }

    public static String getString(Context c, String name) {
        int id = string(c, name);
        return id == 0 ? "" : c.getString(id);
    }
}
