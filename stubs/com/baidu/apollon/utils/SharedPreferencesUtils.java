// Stand-in for com.baidu.apollon.utils.SharedPreferencesUtils (wallet base SDK): typed values in a named
// SharedPreferences file; getParam returns the stored value, or the default, with the default's type.
package com.baidu.apollon.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static SharedPreferences prefs(Context c, String name) {
        return c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setParam(Context c, String name, String key, Object value) {
        SharedPreferences.Editor e = prefs(c, name).edit();
        if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, value == null ? null : value.toString());
        }
        e.apply();
    }

    public static Object getParam(Context c, String name, String key, Object def) {
        SharedPreferences p = prefs(c, name);
        if (def instanceof Integer) {
            return p.getInt(key, (Integer) def);
        } else if (def instanceof Float) {
            return p.getFloat(key, (Float) def);
        } else if (def instanceof Long) {
            return p.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            return p.getBoolean(key, (Boolean) def);
        }
        return p.getString(key, def == null ? null : def.toString());
    }

    public static void clear(Context c, String name) {
        prefs(c, name).edit().clear().apply();
    }
}
