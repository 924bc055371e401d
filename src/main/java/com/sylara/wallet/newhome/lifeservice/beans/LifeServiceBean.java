/*
 * Sends the five md5 values held for the home page sections, the page session ids, and an app
 * marker to the sdk_config endpoint, and parses the reply into LifeServiceResponse. Call the
 * setters before execBean; any md5 left unset goes out as null. WalletHomeBeanFactory builds this
 * bean for BEAN_ID_HOME_CFG.
 */
package com.sylara.wallet.newhome.lifeservice.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.IWalletListener3;
import com.baidu.wallet.api.IWalletSdkPageListener;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.domain.DomainConfig;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页配置获取请求接口
 */
public class LifeServiceBean extends BaseBean<LifeServiceResponse> {

    //首页md5
    private String mFrontPageMd5;

    //品牌区md5
    private String mBrandMd5;

    //皮肤md5
    private String mSkinMd5;

    //悬浮ICON区域md5
    private String mFloatIconMd5;

    //登录区域md5
    private String mLoginAreaMd5;

    public <T> LifeServiceBean(Context context) {
        super(context);
    }

    public void setBrandMd5(String brandMd5) {
        this.mBrandMd5 = brandMd5;
    }

    public void setFloatIconMd5(String mFloatIconMd5) {
        this.mFloatIconMd5 = mFloatIconMd5;
    }

    public void setFrontPageMd5(String frontPageMd5) {
        this.mFrontPageMd5 = frontPageMd5;
    }

    public void setLoginAreaMd5(String mLoginAreaMd5) {
        this.mLoginAreaMd5 = mLoginAreaMd5;
    }

    public void setSkinMd5(String skinMd5) {
        this.mSkinMd5 = skinMd5;
    }

    @Override
    public boolean needContentStr() {
        return true;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public void execBean() {
        super.execBean(LifeServiceResponse.class);
    }

    @Override
    public int getBeanId() {
        // Matches the id that WalletHomeBeanFactory switches on, so getBean with BEAN_ID_HOME_CFG
        // creates this class.
        return WalletHomeBeanFactory.BEAN_ID_HOME_CFG;
    }

    @Override
    public String getUrl() {
        return DomainConfig.getInstance().getAppHost(tag) + "/odp/wireless/misc/sdk_config";
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> reqParams = new ArrayList<RestNameValuePair>();
        // Parameter names differ from the fields: the front page md5 is sent as sdk_page_sign and
        // the floating icon md5 as sdk_icon_sign.
        reqParams.add(new RestNameValuePair("sdk_page_sign", mFrontPageMd5));
        reqParams.add(new RestNameValuePair("brand_area_md5", mBrandMd5));
        reqParams.add(new RestNameValuePair("skin_md5", mSkinMd5));
        reqParams.add(new RestNameValuePair("sdk_icon_sign", mFloatIconMd5));
        reqParams.add(new RestNameValuePair("login_area_md5", mLoginAreaMd5));
        reqParams.add(new RestNameValuePair("new_page_session_id", IWalletSdkPageListener.LANGBRIDGE_PAGE_SESSION_ID));
        reqParams.add(new RestNameValuePair("new_pre_page_session_id", BaiduWalletDelegate.getInstance().getNewPreSessionId()));
        // Only a listener that implements IWalletListener3 supplies a configuration map;
        // otherwise, or when the map is null or has no "individuation" key, update_individuation
        // is left out.
        if (BaiduWalletDelegate.getInstance().getWalletListener() instanceof IWalletListener3) {
            IWalletListener3 listener3 = (IWalletListener3) BaiduWalletDelegate.getInstance().getWalletListener();
            Map<String, String> configuration = listener3.getConfiguration();
            if (configuration != null) {
                if (configuration.containsKey("individuation")) {
                    String value = configuration.get("individuation");
                    // Only the exact string "1" stays "1"; anything else, such as "true" or null,
                    // is sent as "0".
                    value = TextUtils.equals("1", value) ? "1" : "0";
                    reqParams.add(new RestNameValuePair("update_individuation", value));
                }
            }
        }
        // Always added last, whichever way the individuation branch went.
        reqParams.add(new RestNameValuePair("_app", "wallet"));
        return reqParams;
    }

}
