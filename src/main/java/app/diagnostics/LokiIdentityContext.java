/*
 * Supplies the app name used for log-upload identity, taken from the PerformanceSDK channel, the
 * same source AppNameProvider reads.
 */
package app.diagnostics;

import com.baidu.hi.perfsdk.PerformanceSDK;
import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.searchbox.logsystem.basic.upload.identity.ILokiIdentityNeedContext;

@Service
@Singleton
public class LokiIdentityContext implements ILokiIdentityNeedContext {
    @Override
    public String getAppName() {
        return PerformanceSDK.getInstance().getChannel();
    }
}
