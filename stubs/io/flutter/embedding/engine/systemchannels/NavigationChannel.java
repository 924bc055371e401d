// Stand-in for io.flutter.embedding.engine.systemchannels.NavigationChannel of the Flutter
// embedding (not on Maven Central): the route Dart shows; without a Dart side the routes asked
// for are kept in order.
package io.flutter.embedding.engine.systemchannels;

import java.util.ArrayDeque;
import java.util.Deque;

public class NavigationChannel {
    private String initialRoute;
    private final Deque<String> routes = new ArrayDeque<>();

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }

    public String getInitialRoute() {
        return initialRoute;
    }

    public void pushRoute(String route) {
        routes.push(route);
    }

    public void popRoute() {
        routes.poll();
    }

    /** The route on top: the last pushed one, else the initial one. */
    public String getCurrentRoute() {
        return routes.isEmpty() ? initialRoute : routes.peek();
    }
}
