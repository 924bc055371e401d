/*
 * Rewrites the images entries of a page's JSON so that each carries a local file path instead of
 * an extension, and hands the rewritten array back to the page.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

import app.config10.StoragePaths;

/**
 * infoflowItem
 * func:convert
 *  {"module": "appnative", "submodule":"infoflowItem", "func": "convert", "data": ...}
 */
public class NativeInfoflowItemModule extends HiModule {
    private static final String TAG = "NativeInfoflowItemModule";

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "infoflowItem"};
    }

    /*
     将data中的images的ext和md5转为path字段
    */
    @JSBridgeMethod
    public void convert(JBMap map) {
        JsResponse hiMap = new JsResponse(map);
        String param = hiMap.getDataString();
        JSONObject object;
        try {
            object = JSON.parseObject(param);
            JSONArray picArray = object.getJSONArray("images");
            // Each entry is changed in place: path becomes StoragePaths.imageDir + md5 + "." +
            // ext, ext is removed and md5 stays, so {"md5":"ab12","ext":"jpg"} ends as
            // {"md5":"ab12","path":imageDir+"ab12.jpg"}.
            for (int i = 0; i < picArray.size(); i++) {
                JSONObject indexObj = picArray.getJSONObject(i);
                String md5 = indexObj.getString("md5");
                String ext = indexObj.getString("ext");
                // String concatenation turns a missing md5 or ext into the text "null", giving a
                // name such as "ab12.null".
                String path = StoragePaths.imageDir + md5 + "." + ext;
                indexObj.remove("ext");
                indexObj.put("path", path);
            }

            // Only the images array is returned, not the whole object, and it goes out through
            // callListener rather than a success callback.
            param = picArray.toJSONString();
            LogUtil.d(TAG, "convert:" + param);
            hiMap.callListener(param);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            hiMap.failDefault();
        }
    }

}
