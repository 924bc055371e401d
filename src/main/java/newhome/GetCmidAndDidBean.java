package newhome;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.domain.DomainConfig;
import com.baidu.wallet.passport.didcmid.TrackingPointResponse;

/** Asks the wallet server for this device's cmid and did; the answer is a TrackingPointResponse. */
public class GetCmidAndDidBean extends BaseBean<TrackingPointResponse> {
    // its own id among the wallet's requests, so the callback can tell it apart
    private static final int BEAN_ID = "GetCmidAndDidBean".hashCode();

    public GetCmidAndDidBean(Context context) {
        super(context.getApplicationContext());
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }

    @Override
    public String getUrl() {
        return DomainConfig.getInstance().getAppHost("") + "/odp/wireless/sdk/tracking_point";
    }

    @Override
    public void execBean() {
        execBean(TrackingPointResponse.class);
    }
}
