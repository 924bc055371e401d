/*
 * Static helpers: one attaches a ResourcesLoader built from an id mapping to a context's
 * Resources, the other tests whether an API level lies in a range.
 */
package resources;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.loader.ResourcesLoader;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.R)
public final class ResourceLoaderHelper {

    public static boolean applyResourceLoader(
            final Context context,
            final Map<Integer, Integer> mapping) {
        boolean success = false;
        final ResourcesLoader resourcesLoader = ResourcesLoaderFactory.create(context, mapping);
        // A null loader from the factory makes the call return false without touching the
        // Resources.
        if (resourcesLoader != null) {
            // 获取当前的资源进行追加
            final Resources resources = context.getResources();
            resources.addLoaders(resourcesLoader);
            success = true;
        }
        return success;
    }

    /**
     * 判断 API 级别是否在 28 ~ 31 之间
     */
    public static boolean isApiInRange(final int versionMin) {
        // Both ends are inclusive: 28 and 31 give true, 27 and 32 false.
        return Build.VERSION_CODES.P <= versionMin
                && versionMin <= Build.VERSION_CODES.S;
    }
}
