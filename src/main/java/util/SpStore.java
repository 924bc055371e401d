package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The casting kit's small key-value store (box id, server and PPT settings, the user), kept in
 * the app's shared preferences.
 */
public final class SpStore {
    public static final String NAME = "meetkit_store";

    private final SharedPreferences preferences;

    private SpStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SpStore instance(Context context) {
        return new SpStore(context);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
