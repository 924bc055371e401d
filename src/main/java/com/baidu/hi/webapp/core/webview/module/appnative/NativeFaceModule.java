/*
 * Handles the appnative/face detect call. It first fetches an agent id asynchronously, and only
 * when that succeeds does it register the response under LISTENER_UPLOAD_STATUS and start face
 * detection with the returned code and the page's raw data string.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.PicWebAppUploadLogic;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

public class NativeFaceModule extends HiModule {

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "face"};
    }

    @JSBridgeMethod
    public void detect(JBMap map) {
        final JsResponse hiMap = new JsResponse(map);
        PicWebAppUploadLogic.getInstance().fetchAgentId(new PicWebAppUploadLogic.UploadCallback() {
            @Override
            public void onSuccess(long code) {
                try {
                    registerJsFunction("LISTENER_UPLOAD_STATUS", hiMap);
                    getWebSupport().detectFace(code, hiMap.getDataString());
                    hiMap.callSuccessWith("success");
                } catch (Exception e) {
                    // Any exception raised while registering or starting detection is reported as
                    // a parameter error rather than the default failure.
                    hiMap.callFail("parameter error");
                }
            }

            @Override
            public void onFailure(String failure) {
                hiMap.callFail(failure);
            }
        });
    }

}
