/*
 * Answers page queries for app-specific values: the app name, the launcher logo as Base64 PNG,
 * server URLs, theme colors and feature content from NorsaNexManager. Most calls go through
 * dispatch, which reads a list of keys from the request data, runs a BespokeAction for each
 * non-empty key and replies with one JSON object mapping each key to its result. server sends an
 * object instead: its entry values are passed to the action and its entry keys name the results.
 * theme builds its reply directly from resources.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.DrawableRes;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.norsanex.ClientInfo;
import app.norsanex.NorsaNexManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.utils.HiModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import account2.AccountManager2;

import app.webapp2.JsResponse;

/**
 * Describe:场景层方法实现
 *
 */

public class NativeBespokeModule extends HiModule {

    private static final String TAG = "NativeBespokeModule";
    private static final String KEY_STRING_APP_NAME = "AppName";
    private static final String KEY_IMAGE_LOGO = "AppLogo";

    /**
     * Callback run by dispatch for one key; its return value is stored under that key in the
     * reply.
     */
    public interface BespokeAction {
        Object onAction(String key);
    }

    @SuppressLint("ObsoleteSdkInt")
    private Bitmap getResourceBitmap(@DrawableRes int vectorResId) {
        // Renders the drawable at its intrinsic size into an ARGB_8888 bitmap; null comes back
        // when the drawable cannot be created.
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(
                HiApplication.context.getResources(), vectorResId, null);
        if (vectorDrawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    private String bitmapToBase64(Bitmap bitmap) {
        String result = "";
        ByteArrayOutputStream bos = null;
        try {
            if (null != bitmap) {
                bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT wraps the
                // output with line breaks.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                bos.flush();
                bos.close();

                byte[] bitmapByte = bos.toByteArray();
                result = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
        return result;
    }

    private String getImgBase64(String key) {
        String result = "";
        // Only "AppLogo" yields an image; any other key gives an empty string.
        if (KEY_IMAGE_LOGO.equals(key)) {
            Bitmap bitmap = getResourceBitmap(R.mipmap.ic_launcher);
            result = bitmapToBase64(bitmap);
        }

        return result;
    }
    private String getString(String key) {
        String result = "";
        // Only "AppName" is known, and it stays empty when no activity is on top.
        if (KEY_STRING_APP_NAME.equals(key)) {
            Activity activity = BaseActivity.getTopActivity();
            if (activity != null) {
                result = activity.getString(R.string.app_name);
            }
        }
        return result;
    }

    private String getHiDns(String dns) {
        String url = "https://" + dns; // 默认
        return DebugSetConfig.getInstance().getUrl(url, "/", "", true);
    }
    @JSBridgeMethod
    public void string(JBMap jbMap) {
        JsResponse response = new JsResponse(jbMap);
        // Example: {"keys":["AppName","x"]} gives {"AppName":{"value":<name>},"x":{"value":""}}.
        dispatch(response, "string", key -> getJSONString("value", getString(key)));
    }

    @JSBridgeMethod
    public void image(JBMap jbMap) {
        JsResponse response = new JsResponse(jbMap);
        dispatch(response, "image", key -> getJSONString("base64", getImgBase64(key)));
    }

    @JSBridgeMethod
    public void server(JBMap jbMap) {
        JsResponse response = new JsResponse(jbMap);

        dispatch(response, "server", key -> {
            return getJSONString("tagetURL", getHiDns(key));
        });
    }

    @JSBridgeMethod
    public void theme(JBMap jbMap) {
        JsResponse response = new JsResponse(jbMap);
        JSONObject obj = new JSONObject();
        obj.put("color", HiApplication.context.getResources().getColor(R.color.actionbar_background, null));
        obj.put("actionBarBgcolor", HiApplication.context.getResources().getColor(R.color.actionbar_background, null));
        obj.put("actionBarTextColor", HiApplication.context.getResources().getColor(R.color.actionbar_text_color, null));
        obj.put("stateBarBgColor", HiApplication.context.getResources().getColor(R.color.actionbar_background, null));
        // 1 when the statubar_is_light resource is true, 2 otherwise; colors are sent as int
        // values.
        obj.put("stateBarStyle", (HiApplication.context.getResources().getBoolean(R.bool.statubar_is_light) ? 1 : 2));
        response.callSuccessWith(obj.toString());
    }

    private JSONObject getJSONString(String key, String value) {
        JSONObject obj = new JSONObject();
        // Null or empty becomes "", so the key is always present in the result object.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        obj.put(key,value);
        return obj;
    }

    @JSBridgeMethod
    public void func(JBMap jbMap) {
        final JsResponse response = new JsResponse(jbMap);
        // Reads keys from the "names" field instead of "keys"; a missing field still fails with
        // "keys is null".
        dispatch(response, "names", "func", this::getFunc);
    }

    private JSONObject getFunc(String key) {
        if (TextUtils.isEmpty(key)) {
            return new JSONObject();
        }

        final String versionName = Utils.getVersionName(Utils.VersionScene.FuncControl);
        // A new ClientInfo with the SDK level, the constant 75, the version name, the corp-manager
        // flag and the user id is built for every key, and NorsaNexManager returns the content for
        // that key.
        final ClientInfo clientInfo = new ClientInfo(
                Build.VERSION.SDK_INT, 75,
                versionName, CorpLogic.getInstance().isCorpManager(), AccountManager2.getInstance().getUserId());
        final NorsaNexManager norsaNexManager =
                NorsaNexManager.getInstance(HiApplication.getInstance().getApplicationContext());
        return norsaNexManager.getContent(key, clientInfo);
    }

    /**
     * Uses the default "keys" field; only func reads another field.
     */
    private void dispatch(JsResponse jsResponse, String keyDispatch, final BespokeAction action) {
        dispatch(jsResponse, "keys", keyDispatch, action);
    }

    /**
     * 对 keyField 下的每个 key 调用 action，结果以 key-value 形式返回
     *
     * {
     *     "keys"：["",""]
     * }
     * --->
     * {
     *     "":{...},
     *     "":{...}
     * }
     */
    private void dispatch(JsResponse jsResponse, String keyField, String keyDispatch, final BespokeAction action) {
        String data = jsResponse.getDataString();
        if (TextUtils.isEmpty(data)) {
            jsResponse.callFail("data is null");
            return;
        }

        JSONObject jsonObject = JSON.parseObject(data);
        LogUtil.d(TAG, keyDispatch + " data->" + jsonObject);

        // Only the field's presence is checked here; its type is checked in each branch below.
        if (!jsonObject.containsKey(keyField)) {
            jsResponse.callFail("keys is null");
            return;
        }

        JSONObject values = new JSONObject();

        boolean isParamEmpty = true;
        if ("server".equals(keyDispatch)) {// server is object
            JSONObject obj = jsonObject.getJSONObject(keyField);
            if (obj == null) {
                jsResponse.callFail("keys is null");
                return;
            }
            for(Map.Entry<String, Object> en : obj.entrySet()) {
                String key = en.getKey();
                // Each value must be a string, or the cast throws; entries with an empty key or
                // value are skipped. Example: {"keys":{"api":"h"}} gives {"api":{"tagetURL":<URL
                // for h>}}.
                String value = (String)en.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    isParamEmpty = false;
                    Object result = action.onAction(value);
                    values.put(key, result);
                }
            }
        } else {// others are array
            JSONArray data2 = jsonObject.getJSONArray(keyField);
            if (data2 == null || data2.size() == 0) {
                jsResponse.callFail("keys is null");
                return;
            }

            for (int i = 0; i < data2.size(); i++) {
                String key = data2.getString(i);
                // Empty entries are skipped and a repeated key overwrites its earlier result, so
                // ["AppName","","AppName"] gives one AppName entry.
                if (!TextUtils.isEmpty(key)) {
                    isParamEmpty = false;
                    Object result = action.onAction(key);
                    values.put(key, result);
                }
            }
        }

        // If every key was empty, nothing was computed and the call fails with "all key empty".
        if (!isParamEmpty) {
            jsResponse.callSuccessWith(values.toString());
        } else {
            jsResponse.callFail("all key empty");
        }
    }

    @Override
    public String[] getMultiModule() {
        // Returns the "appnative" platform name and the bespoke module name.
        return new String[] {
                "appnative",
                AppnativePlatform.MODULE_BESPOKE
        };
    }
}
