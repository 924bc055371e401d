/*
 * Gives web pages database access on the native side: init, exec and multipleExec each pass the
 * raw data string to the matching web-support call. Each call builds a JsResponse and registers it
 * under the decimal hash code of the bridge map. It then hands that same string to the web-support
 * call, which ties the two together by that id. The returned int decides the immediate answer: 0
 * sends a success carrying {"message":"success"} as a JSON string. Any other value sends a failure
 * carrying {"message":"params error"}.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

/**
 * app原生层提供弱db支持
 */
public class ServiceDatabaseModule extends HiModule{
    private final static String TAG = "ServiceDatabaseModule";

    @JSBridgeMethod
    public void exec(JBMap jb){
        final JsResponse response = new JsResponse(jb);
        LogUtil.d(TAG, "exec");
        // The response is registered before the web-support call, using the same id that is passed
        // to that call.
        registerJsFunction(String.valueOf(jb.hashCode()), response);
        // The data string is passed through unparsed, so this method does no checking of its own;
        // only a return of 0 counts as success.
        int code = getWebSupport().execSql(response.getDataString(), String.valueOf(jb.hashCode()));
        if(code == 0){
            JSONObject json = new JSONObject();
            json.put("message", "success");
            response.callSuccessWith(json.toString());
            LogUtil.d(TAG, "exec:onsucess");
        }else{
            JSONObject json = new JSONObject();
            json.put("message", "params error");
            response.callFail(json.toString());
            LogUtil.d(TAG, "exec:onfail");
        }
    }

    @JSBridgeMethod
    public void init(JBMap jb){
        LogUtil.d(TAG, "init");
        final JsResponse response = new JsResponse(jb);
        registerJsFunction(String.valueOf(jb.hashCode()), response);
        // Same flow as exec, but the string goes to initWebDb.
        int code = getWebSupport().initWebDb(response.getDataString(), String.valueOf(jb.hashCode()));
        if(code == 0){
            JSONObject json = new JSONObject();
            json.put("message", "success");
            response.callSuccessWith(json.toString());
            LogUtil.d(TAG, "init:onsucess");
        }else{
            JSONObject json = new JSONObject();
            json.put("message", "params error");
            response.callFail(json.toString());
            LogUtil.d(TAG, "init:onfail");
        }
    }

    @JSBridgeMethod
    public void multipleExec(JBMap jb){
        final JsResponse response = new JsResponse(jb);
        LogUtil.d(TAG, "exec");
        registerJsFunction(String.valueOf(jb.hashCode()), response);
        // Same flow as exec, with the string going to multipleExec on the web support.
        int code = getWebSupport().multipleExec(response.getDataString(), String.valueOf(jb.hashCode()));
        if(code == 0){
            JSONObject json = new JSONObject();
            json.put("message", "success");
            response.callSuccessWith(json.toString());
            LogUtil.d(TAG, "exec:onsucess");
        }else{
            JSONObject json = new JSONObject();
            json.put("message", "params error");
            response.callFail(json.toString());
            LogUtil.d(TAG, "exec:onfail");
        }
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"service","db"};
    }
}
