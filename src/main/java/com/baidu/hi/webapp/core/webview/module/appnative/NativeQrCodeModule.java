/*
 * Lets the page start QR code scanning through the web support. getQrCode registers a listener
 * under LISTENER_QR_CODE that forwards each result string to the page, starts the scan and reports
 * success at once. getQrCodeCamera only asks the web support to open the camera scan and sends no
 * response.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;
import app.webapp2.Callback;

public class NativeQrCodeModule extends HiModule {

    public final static String LISTENER_QR_CODE = "LISTENER_QR_CODE";


    /*
     * 获取二维码
     * */
    @JSBridgeMethod
    public void getQrCode(final JBMap jbMap) {
        JsResponse response = new JsResponse(jbMap);
        // The listener is registered before getQrCode, so a later result goes to callListener. The
        // following callSuccessWith only reports that the scan was requested.
        registerJsFunction(LISTENER_QR_CODE, (Callback<String>) s -> response.callListener(s));
        getWebSupport().getQrCode();
        response.callSuccessWith("success");
    }

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "qrcode"};
    }

    @JSBridgeMethod
    public void getQrCodeCamera(final JBMap jbMap) {
        getWebSupport().getQrCodeCamera();
    }
}
