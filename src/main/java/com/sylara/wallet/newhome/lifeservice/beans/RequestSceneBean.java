/*
 * Sends a request with no parameters to the getdistributeurl endpoint on the app host and parses
 * the reply into RequestSceneResponse. Its bean id is 0, which WalletHomeBeanFactory does not
 * handle, so callers create it directly.
 */
package com.sylara.wallet.newhome.lifeservice.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.domain.DomainConfig;
import com.sylara.wallet.newhome.lifeservice.datamodel.RequestSceneResponse;

import java.util.ArrayList;
import java.util.List;

public class RequestSceneBean extends BaseBean<RequestSceneResponse> {

    public RequestSceneBean(Context activity) {
        super(activity);
    }


    @Override
    public void execBean() {
        super.execBean(RequestSceneResponse.class);
    }

    @Override
    public int getBeanId() {
        return 0;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return DomainConfig.getInstance().getAppHost(tag) + "/odp/wireless/inner/getdistributeurl";
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        // A new empty list each time, so the request carries no parameters.
        return new ArrayList<RestNameValuePair>();
    }

}
