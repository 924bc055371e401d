/*
 * Answers the JS bridge getImageInfo call with OCR start-up configuration. The string comes from a
 * ChatBusinessInterface looked up on the web support and is returned as the success payload.
 * Without that interface, or on any exception, the page gets a failure message instead.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import ocr.ChatBusinessInterface;

import app.webapp2.JsResponse;

public class NativeOcrModule extends HiModule {

    private static final String TAG = "NativeOcrModule";


    /*
     * 获取OCR初始化数据
     * getInitOcrData
     * */
    @JSBridgeMethod
    public void getImageInfo(JBMap js) {
        JsResponse response = new JsResponse(js);
        try {
            // The image reader host registers its chat context under ChatBusinessInterface.
            ChatBusinessInterface dataGetBusiness = getWebSupport().getBusinessInterface(ChatBusinessInterface.class);
            if (dataGetBusiness != null) {
                // The config string is passed to the page unchanged and is logged only after the
                // success callback has been sent.
                String result = dataGetBusiness.getOcrInitConfig();
                response.callSuccessWith(result);
                LogUtil.w(TAG, "getInitOcrData:" + result);
            } else {
                response.callFail("getOcrInitConfig businessInterface == null");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail(e.getMessage());
        }
    }

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "ocr"};
    }

}
