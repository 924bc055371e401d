/*
 * Reads a token, a name and a key with the same steps: fetch the value from PreferenceStore, blank
 * it there when non-empty, then return whatever DeviceIdStore reads. On success the
 * PreferenceStore value is never returned. It only survives as the result if a later step throws,
 * while a throw from getInstance leaves an empty result. Failures go to AlarmHelper.onError.
 */
package logupload;

import android.content.Context;
import android.text.TextUtils;

import prefstore.PreferenceStore;
import logreport.AlarmHelper;
import logreport.DeviceIdStore;

public class PreferenceStrings {

    public static String readCachedToken(Context context) {
        String token = "";
        try {
            PreferenceStore ps = PreferenceStore.getInstance(context);

            token = ps.getToken();
            if (!TextUtils.isEmpty(token)) {
                // Clearing runs before the DeviceIdStore read, so the preference copy is gone even
                // if that read then fails.
                ps.setToken("");
            }
            token = DeviceIdStore.readToken(context);
        } catch (Throwable t) {
            AlarmHelper.onError(t);
        }
        return token;
    }

    public static String readCachedName(Context context) {
        String name = "";
        try {
            PreferenceStore ps = PreferenceStore.getInstance(context);

            name = ps.getName();
            if (!TextUtils.isEmpty(name)) {
                ps.setName("");
            }
            name = DeviceIdStore.readName(context);
        } catch (Throwable t) {
            AlarmHelper.onError(t);
        }
        return name;
    }

    public static String readCachedKey(Context context) {
        String key = "";
        try {
            PreferenceStore ps = PreferenceStore.getInstance(context);

            key = ps.getKey();
            if (!TextUtils.isEmpty(key)) {
                ps.setKey("");
            }
            key = DeviceIdStore.readKey(context);
        } catch (Throwable t) {
            AlarmHelper.onError(t);
        }
        return key;
    }

}
