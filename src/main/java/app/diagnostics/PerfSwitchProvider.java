/*
 * Answers the single u_2 query a with the PerformanceSDK privacy-agreed flag, read fresh on each
 * call.
 */
package app.diagnostics;

import com.baidu.hi.perfsdk.PerformanceSDK;
import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.ubc.u_2;

@Service
@Singleton
public class PerfSwitchProvider implements u_2 {

    @Override
    public boolean a() {
        return PerformanceSDK.getInstance().getPrivacyAgreed();
    }
}
