/*
 * Reports an engine id, a route with its params, and whether to destroy engines.
 */
package flutter.bridge;

import java.util.Map;

public interface FlutterHost {
    String getEngineId();

    String getRouter();

    Map<String, Object> getRouterParams();

    boolean destroyEngines();
}
