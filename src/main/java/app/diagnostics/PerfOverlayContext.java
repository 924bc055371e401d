/*
 * Gives the performance overlay the app version read from the PerformanceSDK singleton on every
 * call.
 */
package app.diagnostics;

import com.baidu.hi.perfsdk.PerformanceSDK;
import com.baidu.searchbox.aperf.param.IAperfOverlayContext;

public class PerfOverlayContext implements IAperfOverlayContext {
    @Override
    public String getAppVersion() {
        return PerformanceSDK.getInstance().getVersion();
    }
}
