/*
 * Holds a single static handler that accepts a stop callback and performs no action with it.
 */
package floating.icon;

import com.baidu.hi.wireless.service.WirelessFloatIconService;

public final class FloatIconHelper {

    public static void handleIcon(WirelessFloatIconService.StopCallback callback) {}
}
