/*
 * Exposes wallet actions to web pages through the JS bridge: each method marked JSBridgeMethod
 * takes the page's JBMap, wraps it in a JsResponse, and hands the work to the web support object
 * or to the wallet and lucky-money singletons. It then answers through the response or the page's
 * own callbacks. Most methods answer at once. auth answers only after an asynchronous
 * certification query, and pay leaves its answer to two listeners that fire later. riskparams
 * gathers account type, user agent, device id and a root check into one JSON object.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.luckymoney.logic.CertificationResultEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.wallet.WalletManager;
import com.baidu.hi.webapp.utils.HiModule;

import java.io.DataOutputStream;

import app.luckymoney3.LuckyMoneyLogic;
import app.luckymoney2.LuckyMoneyRiskParams;
import app.webapp2.Callback;
import app.webapp2.JsResponse;

/**
 * 与钱包相关的API
 */
public class ServiceWalletModule extends HiModule {

    private static final String TAG = "ServiceWalletModule";

    /**
     * pay registers a callback under this name that forwards each result it receives to the page
     * as a listener event; LISTENER_WALLET_SUCCESS likewise completes the call.
     */
    public static final String LISTENER_WALLET_LISTENER = "LISTENER_WALLET_LISTENER";
    // 用于监听成功回调
    public static final String LISTENER_WALLET_SUCCESS = "LISTENER_WALLET_SUCCESS";
    /**
     * Keys of the JSON object that riskparams returns to the page.
     */
    private static final String RISK_USERTYPE = "userType";
    private static final String RISK_USERAGENT = "userAgent";
    private static final String RISK_ISROOT = "isRoot";
    private static final String RISK_CUID = "cuid";
    private static final String RISK_VERSION = "version";

    //判断手机是否root
    private boolean getRootAhth() {
        // The device counts as rooted only when a su process starts, accepts the exit command and
        // ends with status 0. If su is missing, exec throws and the method returns false, as it
        // does for any other exception or a non-zero status.
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            // waitFor blocks the calling thread until su exits, so riskparams waits on it too.
            int exitValue = process.waitFor();
            return exitValue == 0;
        } catch (Exception e) {
            LogUtil.d("*** DEBUG ***", "Unexpected error - Here is what I know: "
                    + e.getMessage());
            return false;
        } finally {
            // Closing the stream and destroying the process happen on every path, so no su process
            // is left running; errors here are only logged and do not change the returned value.
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    /**
     * 跳转到钱包首页
     */
    @JSBridgeMethod
    public void main(JBMap data) {
        JsResponse response = new JsResponse(data);
        LogUtil.d(TAG, "WebApp::walletMain");
        // The wallet home screen is opened and success is reported at once, without waiting for
        // anything from that screen.
        getWebSupport().walletMain();
        response.callSuccess();
    }

    /**
     * 跳转到钱包的授权页面
     */
    @JSBridgeMethod
    public void auth(JBMap data) {
        // The wallet is initialised before the certification query. The query answers in a
        // callback, so auth returns before the page hears anything.
        WalletManager.getInstance().initWallet2(getContext());
        LuckyMoneyLogic.getInstance().queryCertification(getContext(), (CertificationResultEvent event) -> {
            // A null event ends the callback silently: no auth screen opens and onsuccess is not
            // called.
            if (event == null) {
                return;
            }
            LuckyMoneyLogic.getInstance().goToRNAuthSimple(getContext(), event.getSpNo(), event.getServiceType());
            // onsuccess is called with true right after the auth screen is opened, not when the
            // user finishes it.
            if (data != null) {
                IJBCallback success = data.getCallback("onsuccess");
                if (success != null) {
                    success.apply(true);
                }
            }
        });
    }

    /**
     * 跳转到钱包的余额页面
     */
    @JSBridgeMethod
    public void balance(JBMap data) {
        LogUtil.d(TAG, "WebApp::walletBalance");
        JsResponse response = new JsResponse(data);
        getWebSupport().walletBalance();
        response.callSuccess();
    }

    /**
     * 跳转到钱包H5
     */
    @JSBridgeMethod
    public void browse(JBMap data) {
        LogUtil.d(TAG, "WebApp::walletBalance");
        JsResponse response = new JsResponse(data);
        // The payload must be a JSON object string carrying url, e.g. {"url":"..."}; an empty
        // payload fails the call with the default error.
        String urlJson = response.getDataString();
        if (TextUtils.isEmpty(urlJson)) {
            response.failDefault();
            return;
        }

        JSONObject json = JSON.parseObject(urlJson);
        // A payload without a url key passes null to walletBrowse.
        String url = json.getString("url");
        getWebSupport().walletBrowse(url);
        response.callSuccess();
    }

    /**
     * 启动钱包支付
     * data => {"orderInfo":""}
     */
    @JSBridgeMethod
    public void pay(JBMap data) {
        LogUtil.d(TAG, "WebApp::pay");
        JsResponse response = new JsResponse(data);

        // Both listeners are registered before payment starts so that events raised during
        // walletPay reach this call's response. Progress results go to the page's listener; the
        // success signal completes the call.
        registerJsFunction(LISTENER_WALLET_LISTENER, (Callback<JSONObject>) result -> {
            LogUtil.i(TAG, "pay: listener ->" + result);
            response.callListener(result);
        });
        registerJsFunction(LISTENER_WALLET_SUCCESS, (Callback<JSONObject>) result -> response.callSuccess());

        String orderData = data.getString("data");
        JSONObject orderJSON = JSON.parseObject(orderData);

        // orderInfo comes from the JSON string in the data entry when that string parses to an
        // object with an orderInfo key, and otherwise from a top-level orderInfo entry; e.g. data
        // = {"orderInfo":"abc"} yields abc.
        String orderInfo = (orderJSON != null && orderJSON.containsKey("orderInfo")) ? orderJSON.getString("orderInfo") : data.getString("orderInfo");
        getWebSupport().walletPay(orderInfo);
    }

    /**
     * 获取钱包的风控参数
     */
    @JSBridgeMethod
    public void riskparams(JBMap data) {
        LogUtil.d(TAG, "WebApp::riskparams");
        JsResponse response = new JsResponse(data);
        JSONObject jsonObj = new JSONObject();

        // userType is 1 for a personal account and 2 otherwise. isRoot is 1 when getRootAhth
        // returns true, else 0. version is always the string 2.
        int usertype = CorpLogic.getInstance().isPersonalAccount() ? 1 : 2;
        // The user agent and cuid come from risk params built on the application context, not on
        // the page's context.
        LuckyMoneyRiskParams params = LuckyMoneyRiskParams.fromContext(HiApplication.context);
        String userAgent = params.getUserAgent();
        int isRoot = getRootAhth() ? 1 : 0;
        String cuid = params.getCuid();

        jsonObj.put(RISK_USERTYPE, usertype);
        jsonObj.put(RISK_USERAGENT, userAgent);
        jsonObj.put(RISK_ISROOT, isRoot);
        jsonObj.put(RISK_CUID, cuid);
        jsonObj.put(RISK_VERSION, "2");

        response.callSuccessWith(jsonObj);
    }


    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "wallet"};
    }

}
