/*
 * Sends a startup configuration request with no parameters to the sdk_startup endpoint and parses
 * the reply into StartupResponse. Both timeouts come in through the constructor.
 * WalletHomeBeanFactory builds it for BEAN_ID_STARTUP_CFG, taking one timeout from shared
 * preferences.
 */
package com.sylara.wallet.newhome.lifeservice.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.domain.DomainConfig;
import com.sylara.wallet.newhome.lifeservice.datamodel.StartupResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动接口
 */
public class StartupBean extends BaseBean<StartupResponse> {

    private final static String TAG = "StartupBean";
    /**
     * The factory reads its stored timeout from this preferences name and
     * STARTUP_REQUEST_TIMEOUT_KEY; the close key is not read here.
     */
    public static final String STARTUP_REQUEST_TIMEOUT_NAME = "startup_request_home";
    public static final String STARTUP_REQUEST_TIMEOUT_KEY = "startup_request_timeout_key";
    public static final String STARTUP_REQUEST_CLOSE_KEY = "startup_request_close_key";

    /**
     * Passes both timeouts on to BaseBean unchanged; the factory always supplies 2 for
     * connectTimeOut and the stored value for executeTimeOut.
     */
    public <T> StartupBean(Context context, int connectTimeOut, int executeTimeOut) {
        super(context, connectTimeOut, executeTimeOut);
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
        super.execBean(StartupResponse.class);
    }

    @Override
    public int getBeanId() {
        return WalletHomeBeanFactory.BEAN_ID_STARTUP_CFG;
    }

    @Override
    public String getUrl() {
        return DomainConfig.getInstance().getAppHost(tag) + "/odp/wireless/misc/sdk_startup";
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        return new ArrayList<RestNameValuePair>();
    }

}
