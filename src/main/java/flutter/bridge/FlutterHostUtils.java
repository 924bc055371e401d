/*
 * Static helpers: routeOf returns the host's router, and shouldDestroyEngines returns true for any
 * host.
 */
package flutter.bridge;

public final class FlutterHostUtils {

    public static boolean shouldDestroyEngines(FlutterHost host) {
        return true;
    }

    public static String routeOf(FlutterHost host) {
        return host.getRouter();
    }
}
