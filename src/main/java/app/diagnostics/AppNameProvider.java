/*
 * Supplies the app name for the appname interface by returning the channel string from the
 * PerformanceSDK singleton.
 */
package app.diagnostics;

import com.baidu.hi.perfsdk.PerformanceSDK;
import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;

@Service
@Singleton
public class AppNameProvider implements appname.IAppNameContext {
    @Override
    public String getAppName() {
        return PerformanceSDK.getInstance().getChannel();
    }
}
