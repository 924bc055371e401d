/*
 * Both queries call a no-argument method of android.os.BuildExt by reflection and hand back the
 * ReflectCall, so callers inspect its outcome themselves.
 */
package app.pushsdk.log;

import reflect.ReflectCall;
import reflect.ReflectClass;

public class BuildFeatureFlags {

    public static ReflectCall<Boolean> isInternationalBuild() {
        return ReflectClass.forName("android.os.BuildExt")
                .method("isProductInternational")
                .invoke();
    }

    public static ReflectCall<Boolean> isFlymeBuild() {
        return ReflectClass.forName("android.os.BuildExt")
                .method("isFlymeRom")
                .invoke();
    }
}
