/*
 * Sends a coupon code to the sdk_sendcoupon endpoint on the app host, together with the page
 * session ids, and parses the reply into LifeSendCouponResponse. setCouponCode must be called
 * before execBean, because generateRequestParam reads the field while it builds the parameters.
 */
package com.sylara.wallet.newhome.lifeservice.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.IWalletSdkPageListener;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.domain.DomainConfig;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeSendCouponResponse;

import java.util.ArrayList;
import java.util.List;

public class LifeSendCouponBean extends BaseBean<LifeSendCouponResponse> {

    //红包券码
    private String mCouponCode;

    public void setCouponCode(String couponCode) {
        this.mCouponCode = couponCode;
    }

    public LifeSendCouponBean(Context activity) {
        super(activity);
    }


    @Override
    public void execBean() {
        super.execBean(LifeSendCouponResponse.class);
    }

    @Override
    public int getBeanId() {
        // Returns 0 rather than a WalletHomeBeanFactory id, so that factory never builds this bean
        // and callers construct it directly.
        return 0;
    }

    @Override
    public String getUrl() {
        // DomainConfig picks the host from this bean's tag.
        return DomainConfig.getInstance().getAppHost(tag) + "/walletapp/sdk/sdk_sendcoupon";
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> reqParams = new ArrayList<RestNameValuePair>();
        // If setCouponCode was never called, coupon_code is sent with a null value.
        reqParams.add(new RestNameValuePair("coupon_code", this.mCouponCode));
        reqParams.add(new RestNameValuePair("new_page_session_id", IWalletSdkPageListener.LANGBRIDGE_PAGE_SESSION_ID));
        reqParams.add(new RestNameValuePair("new_pre_page_session_id", BaiduWalletDelegate.getInstance().getNewPreSessionId()));
        return reqParams;
    }

}
