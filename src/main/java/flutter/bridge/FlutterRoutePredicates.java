/*
 * Constant FlutterReceiver predicates that ignore the argument, returning true or false.
 */
package flutter.bridge;

import com.baidu.hi.flutter.base.FlutterReceiver;

public final class FlutterRoutePredicates {

    public static boolean alwaysTrue(FlutterReceiver receiver) {
        return true;
    }

    public static boolean alwaysFalse(FlutterReceiver receiver) {
        return false;
    }
}
