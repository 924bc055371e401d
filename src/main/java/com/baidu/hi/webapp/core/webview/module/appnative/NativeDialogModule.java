/*
 * Turns JSON requests from a web page into native dialogs: a list dialog, a yes/no dialog and a
 * checkbox dialog, each shown through getWebSupport(). Each bridge method wraps the incoming map
 * in a JsResponse and reads its data string as a JSON object. It stops early with "no data" when
 * that string is empty or parses to null. A count of zero or less ends the call with success and
 * shows nothing. Before a dialog is shown, the same response is registered under a listener name:
 * LISTENER_DIALOG_CLICK for list and yes/no dialogs, LISTENER_SHOW_CHECKBOX for checkbox dialogs.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.DialogItemFastJson;
import com.baidu.hi.webapp.utils.HiModule;

import java.util.List;

import app.webapp2.JsResponse;

public class NativeDialogModule extends HiModule {

    private static final String TAG = "NativeDialogModule";
    /**
     * 列表对话框和确认对话框的点击事件监听名
     */
    public static final String LISTENER_DIALOG_CLICK = "LISTENER_DIALOG_CLICK";
    /**
     * 复选框对话框的点击事件监听名
     */
    public static final String LISTENER_SHOW_CHECKBOX = "LISTENER_SHOW_CHECKBOX";


    @Override
    public String[] getMultiModule() {
        // The two names match the module and submodule fields of a bridge call, so requests
        // addressed to appnative/dialog reach these methods.
        return new String[] {"appnative", "dialog"};
    }

    @JSBridgeMethod
    public void showList(JBMap map) {
        JsResponse hiMap = new JsResponse(map);
        try {
            String param = hiMap.getDataString();
            if ((param == null) || (param.length() == 0)) {
                hiMap.callFail("no data");
                return;
            }
            JSONObject object = JSON.parseObject(param);
            if (object == null) {
                hiMap.callFail("no data");
                return;
            }
            // count is not passed on to the dialog; it only decides whether anything is shown, and
            // the items themselves come from list.
            int count = object.getIntValue("count");
            if (count <= 0) {
                hiMap.callSuccess();
                return;
            }
            // Only the integer 1 makes the dialog cancelable; a missing key reads as 0, so the
            // default is not cancelable.
            boolean cancelable = (object.getIntValue("cancelable") == 1);
            String title = object.getString("title");
            String cancelName = object.getString("cancelname");
            JSONArray array = object.getJSONArray("list");
            if (array != null) {
                List<DialogItemFastJson> list;
                String listString = array.toJSONString();
                // The array is written back to text and parsed again to get typed
                // DialogItemFastJson items.
                list = JSONArray.parseArray(listString, DialogItemFastJson.class);
                if ((list != null) && (list.size() > 0)) {
                    // Registered before the dialog appears, so the listener name is in place by
                    // the time a row can be picked.
                    registerJsFunction(LISTENER_DIALOG_CLICK, hiMap);

                    getWebSupport().showListDialog(title, cancelable, cancelName, list);
                    /**
                     * onReady调用时机：当列表对话框显示的时候
                     */
                    IJBCallback callback = map.getCallback("onReady");
                    // Fired only when a dialog was actually shown; a request without an onReady
                    // callback simply skips it.
                    if (callback != null) {
                        callback.apply("this is onReady callback");
                    }
                }
            }
            // Reached whether or not a dialog was shown: a missing list or an empty one still
            // reports success.
            hiMap.callSuccess();
        } catch (Exception e) {
            // Malformed JSON or a failure inside the dialog call lands here and is reported with
            // the default failure.
            hiMap.failDefault();
            LogUtil.e(TAG, "", e);
        }
    }

    @JSBridgeMethod
    public void showYesno(JBMap map) {
        JsResponse hiMap = new JsResponse(map);
        try {
            String param = hiMap.getDataString();
            if ((param == null) || (param.length() == 0)) {
                hiMap.callFail("no data");
                return;
            }
            JSONObject object = JSON.parseObject(param);
            if (object == null) {
                hiMap.callFail("no data");
                return;
            }
            int count = object.getIntValue("count");
            if (count <= 0) {
                hiMap.callSuccess();
                return;
            }
            boolean cancelable = (object.getIntValue("cancelable") == 1);
            String title = object.getString("title");
            String desc = object.getString("desc");
            JSONObject yesObj = object.getJSONObject("yes");
            JSONObject noObj = object.getJSONObject("no");
            // At least one button object must be present for the dialog to be shown; a missing one
            // is passed as null alongside the other, so {"yes":{...}} alone still shows it.
            if ((yesObj != null) || (noObj != null)) {
                DialogItemFastJson yes = null;
                DialogItemFastJson no = null;
                if (yesObj != null) {
                    yes = JSON.parseObject(yesObj.toJSONString(), DialogItemFastJson.class);
                }
                if (noObj != null) {
                    no = JSON.parseObject(noObj.toJSONString(), DialogItemFastJson.class);
                }
                registerJsFunction(LISTENER_DIALOG_CLICK, hiMap);
                getWebSupport().showYesnoDialog(title, cancelable, desc, yes, no);
            }
            hiMap.callSuccess();
        } catch (Exception e) {
            hiMap.failDefault();
            LogUtil.e(TAG, "", e);
        }
    }

    @JSBridgeMethod
    public void showCheckbox(JBMap map) {
        JsResponse hiMap = new JsResponse(map);
        try {
            String param = hiMap.getDataString();
            if ((param == null) || (param.length() == 0)) {
                hiMap.callFail("no data");
                return;
            }
            JSONObject object = JSON.parseObject(param);
            if (object == null) {
                hiMap.callFail("no data");
                return;
            }
            int count = object.getIntValue("count");
            if (count <= 0) {
                hiMap.callSuccess();
                return;
            }

            boolean cancelable = (object.getIntValue("cancelable") == 1);
            String title = object.getString("title");
            JSONArray array = object.getJSONArray("list");
            // Unlike showList, the list is not checked for size, so an empty array still shows the
            // dialog; the yes and no buttons are optional and may both stay null.
            List<DialogItemFastJson> list = null;
            JSON yesObj = object.getJSONObject("yes");
            JSON noObj = object.getJSONObject("no");
            DialogItemFastJson yes = null;
            DialogItemFastJson no = null;
            if ((yesObj != null) || (noObj != null)) {
                if (yesObj != null) {
                    yes = JSON.parseObject(yesObj.toJSONString(), DialogItemFastJson.class);
                }
                if (noObj != null) {
                    no = JSON.parseObject(noObj.toJSONString(), DialogItemFastJson.class);
                }
            }
            if (array != null) {
                String listString = array.toJSONString();
                list = JSONArray.parseArray(listString, DialogItemFastJson.class);
                // The checkbox dialog uses its own listener name, kept apart from the click
                // listener used by the other two dialogs.
                registerJsFunction(LISTENER_SHOW_CHECKBOX, hiMap);
                getWebSupport().showCheckBoxDialog(title, cancelable, list, yes, no);
            }
            hiMap.callSuccess();
        } catch (Exception e) {
            hiMap.failDefault();
            LogUtil.e(TAG, "", e);
        }
    }

}
