/*
 * Reads an Android system property through reflection on android.os.SystemProperties.get, yielding
 * null whenever the reflective call reports no success.
 */
package app.pushsdk.log;

import reflect.ReflectCall;
import reflect.ReflectClass;

public class SystemPropertyReader {

    public static String getSystemProperty(String key) {
        ReflectCall systemPropertyCall = ReflectClass.forName("android.os.SystemProperties")
                .method("get", String.class)
                .invoke(key);
        return systemPropertyCall.success ? (String) systemPropertyCall.value : null;
    }
}
