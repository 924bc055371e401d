/*
 * Gives the page image features over the JS bridge: picking or taking pictures, tracking and
 * starting uploads, and showing a full-screen preview. Upload tracking works on a list of lids
 * held by the PicWebAppUploadLogic singleton. addUploadStatusListener stores the lids,
 * getUploadStatus reads their state as a JSON array, startUpload starts them, and
 * removeUploadStatusListener resets them. pickPics and takePic first fetch an agent id through
 * that singleton, then read options and call the web support, with results sent later through
 * listeners keyed by the LISTENER_ constants.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.activities.album.BasePreviewImageDetails;
import com.baidu.hi.activities.album.PreviewWebImageDetails;
import com.baidu.hi.entity.json.PicJsMethodParamsEntity;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.PicWebAppUploadLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.webapp.core.webview.presenters.PicsFastJson;
import com.baidu.hi.webapp.utils.HiModule;

import org.json.JSONException;
import org.json.JSONObject;

import app.webapp2.JsResponse;

public class NativePicModule extends HiModule {

    private static final String TAG = "NativePicModule";

    /**
     * Keys passed to registerJsFunction by addUploadStatusListener, pickPics and takePic
     * respectively.
     */
    public final static String LISTENER_UPLOAD_STATUS = "LISTENER_UPLOAD_STATUS";
    public final static String LISTENER_PICK_PIC = "LISTENER_PICK_PIC";
    public final static String LISTENER_TAKE_PIC = "LISTENER_TAKE_PIC";


    /*
        * 监听Pic等文件上传
        * */
    @JSBridgeMethod
    public void addUploadStatusListener(final JBMap jbMap) {
        LogUtil.d(TAG, "addUploadStatusListener jbMap: " + jbMap);
        JsResponse response = new JsResponse(jbMap);
        PicJsMethodParamsEntity entity = JSON.parseObject(response.getDataString(), PicJsMethodParamsEntity.class);
        // A null entity, a null lid list or an empty one is rejected before anything is
        // registered.
        if (entity == null || entity.getLids() == null || entity.getLids().isEmpty()) {
            response.callFail("lids must not empty");
        } else {// 添加web js脚本监听和设置lid
            // The whole response is registered as the listener before the lids are handed to the
            // upload logic, and the page then gets the literal success.
            registerJsFunction(LISTENER_UPLOAD_STATUS,
                response);
            PicWebAppUploadLogic.getInstance().setLids(entity.getLids());
            response.callSuccessWith("success");
        }
    }

    /*
     * 获取Pic等文件上传
     * */
    @JSBridgeMethod
    public void getUploadStatus(JBMap jbMap) {
        LogUtil.d(TAG, "getUploadStatus jbMap: " + jbMap);
        JsResponse response = new JsResponse(jbMap);
        PicJsMethodParamsEntity entity = JSON.parseObject(response.getDataString(), PicJsMethodParamsEntity.class);
        // Uses the same lid check as addUploadStatusListener, here written with size() == 0.
        if (entity == null || entity.getLids() == null || entity.getLids().size() == 0) {
            response.callFail("lids must not empty");
        } else {
            try {
                // The status array built for the lids is returned in string form. A JSONException
                // while building it becomes a failure carrying its message.
                response.callSuccessWith(PicWebAppUploadLogic.getInstance().toJsonArray(entity.getLids()).toString());
            } catch (JSONException e) {
                response.callFail(e.getMessage());
            }
        }
    }

    /*
     * 移除Pic等文件上传监听和清空lids
     * */
    @JSBridgeMethod
    public void removeUploadStatusListener() {
        // Sends no response to the page; it only resets the lids held by the upload logic.
        LogUtil.d(TAG, "removeUploadStatusListener");
        PicWebAppUploadLogic.getInstance().resetLids();
    }

    /*
     * 选择图片
     * */
    @JSBridgeMethod
    public void pickPics(final JBMap jbMap) {
        LogUtil.d(TAG, "pickPics jbMap: " + jbMap);
        final JsResponse mHiMap = new JsResponse(jbMap);
        // Option parsing and the picker launch happen only in onSuccess, once a lid is obtained.
        // onFailure passes the message straight to the page.
        PicWebAppUploadLogic.getInstance().fetchAgentId(new PicWebAppUploadLogic.UploadCallback() {
            @Override
            public void onSuccess(final long lid) {
                final String dataString = mHiMap.getDataString();
                if (TextUtils.isEmpty(dataString)) {
                    mHiMap.callFail("parameter error");
                } else {
                    // Defaults used when a key is missing or parsing stops early: one picture, no
                    // thumb or original, media type -1, and maxTime and maxSize of 0.
                    int maxLimit = 1;
                    boolean thumb = false;
                    boolean original = false;
                    int type = -1;
                    long maxTime = 0;
                    long maxSize = 0;

                    try {
                        JSONObject jsonObject = new JSONObject(dataString);
                        if (jsonObject.has("maxLimit")) {
                            maxLimit = jsonObject.getInt("maxLimit");
                            // maxLimit is clamped to 1..9, so 12 becomes 9, and 0 or -3 becomes 1.
                            if (maxLimit > 9) {
                                maxLimit = 9;
                            } else if (maxLimit <= 0) {
                                maxLimit = 1;
                            }
                        }

                        // A flag is true only for an integer value of at least 1, so thumb set to
                        // 0, or a missing key, gives false.
                        thumb = jsonObject.has("thumb") && jsonObject.getInt("thumb") >= 1;
                        original = jsonObject.has("original") && jsonObject.getInt("original") >= 1;

                        if (jsonObject.has("mediaType")) {
                            type = jsonObject.getInt("mediaType");
                            // mediaType values 0, 1 and 2 are shifted to 1, 2 and 3 before being
                            // passed on. Any other value passes unchanged, so 7 stays 7.
                            switch (type) {
                                case 0:
                                    type = 1;
                                    break;
                                case 1:
                                    type = 2;
                                    break;
                                case 2:
                                    type = 3;
                                    break;
                            }
                        }

                        if (jsonObject.has("maxTime")) {
                            maxTime = jsonObject.getLong("maxTime");
                        }

                        if (jsonObject.has("maxSize")) {
                            maxSize = jsonObject.getLong("maxSize");
                        }

                    } catch (JSONException e) {
                        LogUtil.d(TAG, e.getMessage());
                    }

                    // The response is registered before picPics so later picked results can reach
                    // the page. A false return from picPics is reported as unsupported.
                    registerJsFunction(LISTENER_PICK_PIC,
                        mHiMap);
                    if (getWebSupport().picPics(lid, maxLimit, thumb, original, type, maxTime, maxSize, false, null)) {
                        mHiMap.callSuccessWith("success");
                    } else {
                        mHiMap.callFail("function 'pickPics' not support");
                    }
                }
            }

            @Override
            public void onFailure(final String msg) {
                mHiMap.callFail(msg);
            }
        });
    }

    /*
    * 拍照
    * */
    @JSBridgeMethod
    public void takePic(final JBMap jbMap) {
        LogUtil.d(TAG, "takePic jbMap: " + jbMap);
        final JsResponse mHiMap = new JsResponse(jbMap);
        PicWebAppUploadLogic.getInstance().fetchAgentId(new PicWebAppUploadLogic.UploadCallback() {
            @Override
            public void onSuccess(final long lid) {
                try {
                    // Empty or unparsable data throws here and ends in parameter error, so the
                    // camera is not opened, unlike pickPics, which falls back to defaults.
                    JSONObject jsonObject = new JSONObject(mHiMap.getDataString());
                    boolean thumb = jsonObject.has("thumb") && jsonObject.getInt("thumb") >= 1;
                    boolean original = jsonObject.has("original") && jsonObject.getInt("original") >= 1;

                    // Here the listener is a lambda that forwards each object to callListener,
                    // rather than the response object itself.
                    registerJsFunction(LISTENER_TAKE_PIC, o -> mHiMap.callListener(o));
                    if (getWebSupport().takePic(lid, thumb, original, false, null)) {
                        mHiMap.callSuccessWith("success");
                    } else {
                        mHiMap.callFail("function 'takePic' not support");
                    }
                } catch (Exception e) {
                    mHiMap.callFail("parameter error");
                }
            }

            @Override
            public void onFailure(final String msg) {
                mHiMap.callFail(msg);
            }
        });
    }

    /*
   * 开始上传
   * */
    @JSBridgeMethod
    public void startUpload(JBMap jbMap) {
        LogUtil.d(TAG, "startUpload jbMap: " + jbMap);
        JsResponse response = new JsResponse(jbMap);
        PicJsMethodParamsEntity entity = JSON.parseObject(response.getDataString(), PicJsMethodParamsEntity.class);
        // Lids are checked as in getUploadStatus. The whole entity is passed along with them, and
        // success is reported as soon as startUpload returns.
        if (entity == null || entity.getLids() == null || entity.getLids().size() == 0) {
            response.callFail("lids must not empty");
        } else {
            PicWebAppUploadLogic.getInstance().startUpload(entity.getLids(), entity);
            response.callSuccess();
        }
    }

    /**
     * Returns without starting anything for a null context, for null urls, or for a position at or
     * past the end of urls, such as position 3 with 3 urls.
     */
    private static void gotoShowPhotoActivity(Context context, String[] thumbs, String[] urls, int position) {
        if (context == null) {
            return;
        }
        if (urls == null || position >= urls.length) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The position is stored twice: in the bundle under position and directly on the intent
        // under key_image_position.
        bundle.putStringArray("key_image_thumbs", thumbs);
        bundle.putStringArray("key_image_url", urls);
        bundle.putInt("position", position);
        intent.putExtra("key_image_position", position);
        intent.putExtras(bundle);
        intent.putExtra("start_activity_from", "start_activity_from_webview");
        intent.setClass(context, PreviewWebImageDetails.class);
        // BaseActivity contexts start the preview through BasePreviewImageDetails.startActivity;
        // any other context goes through IntentUtil.startActivityWithFlags.
        if (context instanceof BaseActivity) {
            BasePreviewImageDetails.startActivity((BaseActivity) context, intent);
        } else {
            IntentUtil.startActivityWithFlags(context, intent);
        }
    }

    /*
     * 显示
     * appnative.pic.show
     * */
    @JSBridgeMethod
    public void show(JBMap jbMap) {
        JsResponse mHiMap = new JsResponse(jbMap);

        try {
            PicsFastJson picsFastJson = JSON.parseObject(mHiMap.getDataString(), PicsFastJson.class);

            if (picsFastJson != null) {
                // When files are present, each file's url fills the array. The first file without
                // a url discards the partial array and falls back to the separate urls list, so
                // files [a, null] show urls, not [a, null].
                String[] showPicUrls = null;
                if (picsFastJson.getFiles() != null) {
                    showPicUrls = new String[picsFastJson.getFiles().size()];
                    for (int i = 0; i < picsFastJson.getFiles().size(); i++) {
                        if (picsFastJson.getFiles().get(i).getUrl() != null) {
                            showPicUrls[i] = picsFastJson.getFiles().get(i).getUrl();
                        } else {
                            showPicUrls = picsFastJson.getUrls();
                            break;
                        }
                    }
                    // Thumbs and position are passed through as parsed, without checks against the
                    // url count.
                    gotoShowPhotoActivity(getContext(), picsFastJson.getThumbs(), showPicUrls, picsFastJson.getPosition());
                } else {
                    gotoShowPhotoActivity(getContext(), picsFastJson.getThumbs(), picsFastJson.getUrls(), picsFastJson.getPosition());
                }

                // Success is reported even when the preview helper returned without starting
                // anything, such as for a position beyond the urls.
                mHiMap.callSuccess();
            } else {
                mHiMap.failDefault();
            }
        } catch (Exception e) {
            mHiMap.callFail(e.getMessage());
        }


    }

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "pic"};
    }
}
