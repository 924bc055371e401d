/*
 * Answers app-version queries with the version string held by the PerformanceSDK singleton.
 */
package app.diagnostics;

import com.baidu.hi.perfsdk.PerformanceSDK;

public class AppVersionProvider implements appversion.IAppVersionContext {
    @Override
    public String getAppVersion() {
        return PerformanceSDK.getInstance().getVersion();
    }
}
