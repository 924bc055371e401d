/*
 * Provides the page's search entry points. config passes a search word and a mapped type to the
 * web support, and show opens GlobalSearchActivity on a chosen fragment. Both methods map the
 * page's type the same way: 1→2, 2→4, 3→5, 5→9, and any other value, including a missing type (0),
 * →1.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.search.activity.GlobalSearchActivity;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

/*
 *
 * 搜索
 *
 * */
public class NativeSearchModule extends HiModule {

    @JSBridgeMethod
    public void config(JBMap js) {
        JsResponse response = new JsResponse(js);
        // Empty data skips configuration entirely but still reports success.
        if (!TextUtils.isEmpty(response.getDataString())) {
            JSONObject jsonObj = JSON.parseObject(response.getDataString());
            int type = 0;
            if (jsonObj.containsKey("type")) {
                type = jsonObj.getIntValue("type");
            }
            // The starting value 5 is always replaced by the switch, so type 4 ends as 1 through
            // the default branch.
            int paramType = 5;
            switch (type) {
                case 1:
                    paramType = 2;
                    break;
                case 2:
                    paramType = 4;
                    break;
                case 3:
                    paramType = 5;
                    break;
                case 5:
                    paramType = 9;
                    break;
                default:
                    paramType = 1;
                    break;
            }
            // word is read with getString, so a missing key passes null to searchConfig.
            getWebSupport().searchConfig(jsonObj.getString("word"), paramType);
        }
        response.callSuccess();
    }

    @JSBridgeMethod
    public void show(JBMap js) {
        JsResponse response = new JsResponse(js);

        // Unlike config, empty data fails here and no activity is started.
        if (TextUtils.isEmpty(response.getDataString())) {
            response.callFail("data is null");
            return;
        }

        JSONObject jsonObj = JSON.parseObject(response.getDataString());
        int type = 0;
        if (jsonObj.containsKey("type")) {
            type = jsonObj.getIntValue("type");
        }

        int paramType = 5;
        switch (type) {
            case 1:
                paramType = 2;
                break;
            case 2:
                paramType = 4;
                break;
            case 3:
                paramType = 5;
                break;
            case 5:
                paramType = 9;
                break;
            default:
                paramType = 1;
                break;
        }
        // The mapped value becomes the current_fragment extra, and success is reported after
        // startActivity returns.
        Intent intent = new Intent(getContext(), GlobalSearchActivity.class);
        intent.putExtra("current_fragment", paramType);
        getContext().startActivity(intent);
        response.callSuccess();
    }

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "search"};
    }
}
