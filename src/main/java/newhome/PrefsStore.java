/*
 * Lazily creates one store over a private SharedPreferences file; reads return the stored string
 * or the given default, and writes and removals are committed with apply.
 */
package newhome;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The password manager's own preferences file.
 */
public final class PrefsStore {
    private static final String FILE = "com_baidu_passwordmanagersdk_prefs";
    private static volatile PrefsStore instance;

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        // The application context keeps the singleton from holding an activity; the context passed
        // on the first call decides the file's owner, later ones are ignored.
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
