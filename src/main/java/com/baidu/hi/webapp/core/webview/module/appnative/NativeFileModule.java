/*
 * Bridges file requests from web pages into native download, upload, preview and file-chooser
 * logic. Most @JSBridgeMethod handlers parse the request's JSON data and reply at once through
 * JsResponse to acknowledge it. They then register named handlers that turn native result maps
 * into JSON for the page's onReady, onProgress and onComplete callbacks, and only after that start
 * the work in HttpFileDownloadLogic, GroupAppLogic, FShareLogic or the web support layer. Handler
 * names are an event-name constant, usually suffixed with a per-call ID taken from the bridge
 * object's hash code. The static mFShareFile and chatInformation are shared state: when a
 * requested fid equals mFShareFile.fileId, download, pause, resume and cancel go to FShareLogic
 * instead of HttpFileDownloadLogic.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.HttpDownloadFile;
import com.baidu.hi.file.data.bean.FileAppChooseItem;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.HttpFileDownloadLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.webapp.utils.HiModule;

import app.file.util.BosFileUtil;

import app.cache2.GroupAppLogic;

import app.webapp2.Callback;
import app.webapp2.JsResponse;

import app.file.presenter.FShareLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeFileModule extends HiModule {
    private static final String TAG = "NativeFileModule";
    /**
     * Result codes placed in the code field of onComplete payloads: exist reports EXISTS (204) or
     * NOEXISTS (404), open reports SUCCESS (200) or FAILED (401), and chooseFile reports ERROR
     * (400) when no paths come back.
     */
    public static final int SUCCESS = 200;
    public static final int ERROR = 400;
    public static final int PREGRESSING = 201;
    public static final int CANCLE = 203;
    private static final int EXISTS = 204;
    public static final int NOEXISTS = 404;
    public static final int FAILED = 401;
    /**
     * Names of handlers registered with registerJsFunction. The per-call ones get callBackID
     * appended: if the bridge object's hash code is 12345, the upload ready handler is registered
     * as UPLOAD_FILE_READY_CALLBACK12345, so each call's handlers sit under their own name.
     */
    public static final String UPLOAD_FILE_READY_CALLBACK = "UPLOAD_FILE_READY_CALLBACK";
    public static final String UPLOAD_FILE_PROGRESS_CALLBACK = "UPLOAD_FILE_PROGRESS_CALLBACK";
    public static final String UPLOAD_FILE_COMPLETION_CALLBACK = "UPLOAD_FILE_COMPLETION_CALLBACK";
    public static final String FILE_CANCEL = "FILE_CANCEL";
    public static final  String LISTENR_FILE_CHOOSER = "LISTENR_FILE_CHOOSER";
    private static final String PAUSE_FILEV2_READY_CALLBACK = "PAUSE_FILEV2_READY_CALLBACK";
    public static final String PAUSE_FILEV2_PROGRESS_CALLBACK = "PAUSE_FILEV2_PROGRESS_CALLBACK";
    public static final String PAUSE_FILEV2_COMPLETION_CALLBACK = "PAUSE_FILEV2_COMPLETION_CALLBACK";
    private static final String RESUME_FILEV2_READY_CALLBACK = "RESUME_FILEV2_READY_CALLBACK";
    public static final String RESUME_FILEV2_PROGRESS_CALLBACK = "RESUME_FILEV2_PROGRESS_CALLBACK";
    public static final String RESUME_FILEV2_COMPLETION_CALLBACK = "RESUME_FILEV2_COMPLETION_CALLBACK";
    private static final String RESUME_FILE_READY_CALLBACK = "RESUME_FILE_READY_CALLBACK";
    public static final String RESUME_FILE_PROGRESS_CALLBACK = "RESUME_FILE_PROGRESS_CALLBACK";
    public static final String RESUME_FILE_COMPLETION_CALLBACK = "RESUME_FILE_COMPLETION_CALLBACK";
    public static final String FILE_TASK_STATUS = "FILE_TASK_STATUS";
    public static final String FILEV2_CANCEL = "FILEV2_CANCEL";

    public static final String DOWNLODE_FILE_READY_CALLBACK = "DOWNLODE_FILE_READY_CALLBACK";
    public static final String DOWNLODE_FILE_PROGRESS_CALLBACK = "DOWNLODE_FILE_PROGRESS_CALLBACK";
    public static final String DOWNLODE_FILE_COMPLETE_CALLBACK = "DOWNLODE_FILE_COMPLETE_CALLBACK";
    public static final String DOWNLODEV2_FILE_READY_CALLBACK = "DOWNLODEV2_FILE_READY_CALLBACK";
    public static final String DOWNLODEV2_FILE_PROGRESS_CALLBACK = "DOWNLODEV2_FILE_PROGRESS_CALLBACK";
    public static final String DOWNLODEV2_FILE_COMPLETE_CALLBACK = "DOWNLODEV2_FILE_COMPLETE_CALLBACK";
    /**
     * These two, like LISTENR_FILE_CHOOSER and FILE_TASK_STATUS, are registered under the bare
     * name with no callBackID. setDownloadStatusListener and getDownloadStatus both register
     * LISTENER_FILE_DONWLOAD_STATUS, and setStatusListener and getStatus both register
     * LISTENER_FILE_SET_STATUS.
     */
    public static final String LISTENER_FILE_DONWLOAD_STATUS = "LISTENER_FILE_DONWLOAD_STATUS";
    public static final String LISTENER_FILE_SET_STATUS = "LISTENER_FILE_SET_STATUS";


    /**
     * Shared static state. When set, any fid equal to mFShareFile.fileId is handled by
     * FShareLogic, which also receives chatInformation; when null, every such request goes to
     * HttpFileDownloadLogic. mFShareFile is assigned through setFShareFile, and downloadV2 also
     * writes into it.
     */
    public static FShareFile mFShareFile;
    public static ChatInformation chatInformation;


    /**
     * Lists the two module names, appnative and file, for this module.
     */
    @Override
    public String[] getMultiModule() {
        return new String[]{"appnative", "file"};
    }
    /**
     * Starts a URL download described by the data JSON (url, name, size, md5, referenceCount) and
     * reports readiness, progress and completion through the page's onReady, onProgress and
     * onComplete. Missing optional fields fall back to a placeholder name, size 0 and an empty
     * md5.
     */
    @JSBridgeMethod
    public void download(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        // Per-call ID from the bridge object's hash code. It suffixes the three handler names
        // below and is handed to downloadFileByUrl, which ties this task to this call's callbacks.
        String callBackID = String.valueOf(jsBridge.hashCode());
        String downloadinfo = response.getDataString();
        if (downloadinfo != null && downloadinfo.length() != 0) {
            JSONObject deopenfile = JSON.parseObject(downloadinfo);
            if (deopenfile == null) {
                response.failDefault();
                return;
            }
            // The success reply only acknowledges that the data parsed; the download's real
            // outcome reaches the page later through onComplete.
            response.callSuccess();
            LogUtil.d(TAG, "download: " + deopenfile);
            String url = deopenfile.getString("url");
            String name = "未命名";
            if (deopenfile.containsKey("name")) {
                name = deopenfile.getString("name");
                // strip parent-directory segments until none are left
                while (name != null && name.contains("../")) {
                    // Repeated until stable because one pass can leave a new segment: ....//x
                    // becomes ../x after the first replace and x after the second.
                    name = name.replace("../", "");
                }
            }
            int size = 0;
            if (deopenfile.containsKey("size")) {
                size = deopenfile.getIntValue("size");
            }
            String md5 = "";
            if (deopenfile.containsKey("md5")) {
                md5 = deopenfile.getString("md5");
            }
            // There is no containsKey guard here, unlike size and md5; a missing referenceCount
            // still gives 0, because fastjson's getIntValue returns 0 for an absent key.
            int lifeTime = deopenfile.getIntValue("referenceCount");
            final IJBCallback onReadyCallBack = jsBridge.getCallback("onReady");
            // The ready event carries the task ID as its argument. A null ID still reaches
            // onReady, as an empty object.
            registerJsFunction(DOWNLODE_FILE_READY_CALLBACK + callBackID, taskID -> {
                JSONObject result = new JSONObject();
                if (taskID != null) {
                    result.put("taskID", (String) taskID);
                }

                if (onReadyCallBack != null) {
                    LogUtil.d(TAG, "download ready: " + result);
                    onReadyCallBack.apply(result);
                }
            });
            final IJBCallback onProgressCallBack = jsBridge.getCallback("onProgress");
            registerJsFunction(DOWNLODE_FILE_PROGRESS_CALLBACK + callBackID,
                    (Callback<Map>) map -> {
                        JSONObject result = new JSONObject();
                        // A null or empty map still calls onProgress, with an empty object.
                        // Otherwise the casts expect speed boxed as an Integer and progress as a
                        // Float in the map.
                        if (map != null && map.size() > 0) {
                            String taskID = (String) map.get("taskID");
                            int speed = (int) map.get("speed");
                            float progress = (float) map.get("progress");
                            result.put("taskID", taskID);
                            result.put("speed", speed);
                            result.put("progress", progress);
                        }

                        if (onProgressCallBack != null) {
                            onProgressCallBack.apply(result);
                        }

                    });
            final IJBCallback onCompeleteCallBack = jsBridge.getCallback("onComplete");
            registerJsFunction(DOWNLODE_FILE_COMPLETE_CALLBACK + callBackID,
                    (Callback<Map>) map -> {
                        JSONObject result = new JSONObject();
                        // Same shape as progress: a null or empty map sends an empty object to
                        // onComplete. Otherwise code must be boxed as an Integer, and taskID,
                        // fileID and error are passed through as found, null included.
                        if (map != null && map.size() > 0) {
                            String taskID = (String) map.get("taskID");
                            String fileID = (String) map.get("fileID");
                            int code = (int) map.get("code");
                            String error = (String) map.get("error");
                            result.put("taskID", taskID);
                            result.put("fileID", fileID);
                            result.put("code", code);
                            result.put("error", error);
                        }

                        if (onCompeleteCallBack != null) {
                            LogUtil.d(TAG, "download complete: " + result);
                            onCompeleteCallBack.apply(result);
                        }

                    });
            // All three handlers are registered before the task starts, so they already exist when
            // downloadFileByUrl runs.
            HttpFileDownloadLogic.getInstance().downloadFileByUrl(
                    url, name, size, md5, lifeTime, callBackID);
        } else {
            // Null or empty data fails without registering any handler.
            response.failDefault();
        }
    }

    /**
     * Opens a file identified by fileID and reports the result through onComplete. Missing or
     * empty data fails with data error, and JSON that parses to null fails with no data.
     */
    @JSBridgeMethod
    public void open(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        String data = response.getDataString();
        if (data == null || data.length() == 0) {
            response.callFail("data error");
            return;
        }
        JSONObject fileJson = JSON.parseObject(data);
        if (fileJson == null) {
            response.callFail("no data");
            return;
        }
        response.callSuccess();
        String fileID = fileJson.getString("fileID");
        LogUtil.i(TAG, "open(): filepath: " + fileID);
        IJBCallback onCompeleteCallBack = jsBridge.getCallback("onComplete");
        // The boolean from openFileByKey decides the code sent: 200 when it returns true, or 401
        // with an error message otherwise. Without an onComplete callback the outcome is only
        // known from the log.
        if (HttpFileDownloadLogic.getInstance().openFileByKey(getContext(), fileID)) {
            if (onCompeleteCallBack != null) {
                JSONObject object = new JSONObject();
                object.put("fileID", fileID);
                object.put("code", SUCCESS);
                onCompeleteCallBack.apply(object);
            }
        } else{
            if(onCompeleteCallBack != null){
                JSONObject object = new JSONObject();
                object.put("fileID", fileID);
                object.put("code", FAILED);
                object.put("error", "打开文件失败");
                onCompeleteCallBack.apply(object);
            }
        }

    }

    /**
     * Checks whether fileID names an existing path on the local file system and answers through
     * onComplete with code EXISTS (204) or NOEXISTS (404). fileID is used directly as a
     * java.io.File path, so a relative value resolves against the process working directory.
     */
    @JSBridgeMethod
    public void exist(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        String data = response.getDataString();
        if (data == null || data.length() == 0) {
            response.failDefault();
            return;
        }
        JSONObject deopenfile = JSON.parseObject(data);
        String filepath = deopenfile.getString("fileID");
        // A missing or empty fileID fails before the success reply is sent.
        if (filepath == null || filepath.length() <= 0) {
            response.failDefault();
            return;
        }
        // From here the reply is success whatever the file check finds; existence is reported only
        // through the code in onComplete.
        response.callSuccess();
        File file = new File(filepath);
        JSONObject result = new JSONObject();
        result.put("fileID", filepath);
        if (file.exists())
            result.put("code", EXISTS);
        else {
            result.put("code", NOEXISTS);
        }

        IJBCallback onCompeleteCallBack = jsBridge.getCallback("onComplete");
        if (onCompeleteCallBack != null) {
            onCompeleteCallBack.apply(result);
        }
    }

    /**
     * Uploads a local file (fileID) and wires ready, progress and completion events to the page
     * callbacks. When a url is given it goes through GroupAppLogic; when url is absent or blank it
     * goes to the Hi server through the web support layer. referenceCount defaults to 0 when
     * absent.
     */
    @JSBridgeMethod
    public void upload(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        String callBackID = String.valueOf(jsBridge.hashCode());
        String uploadinfo = response.getDataString();
        if (uploadinfo == null || uploadinfo.length() == 0) {
            response.failDefault();
            return;
        }
        JSONObject deopenfile = JSON.parseObject(uploadinfo);
        if (deopenfile == null) {
            response.failDefault();
            return;
        }
        response.callSuccess();
        String uploadUrl = "";
        if(deopenfile.containsKey("url")) {
            uploadUrl = deopenfile.getString("url");
        }
        String fileID = deopenfile.getString("fileID");

        int lifeTime = 0;
        if(deopenfile.containsKey("referenceCount")) {
            lifeTime = deopenfile.getIntValue("referenceCount");
        }

        LogUtil.d(TAG, "upload data: " + uploadinfo);
        final IJBCallback onReadyCallBack = jsBridge.getCallback("onReady");
        // The ready event's task ID string is forwarded as taskID, even when null.
        registerJsFunction(UPLOAD_FILE_READY_CALLBACK + callBackID,
                (Callback<String>) taskID -> {
                    JSONObject result = new JSONObject();
                    result.put("taskID", taskID);

                    if (onReadyCallBack != null) {
                        onReadyCallBack.apply(result);
                    }
                });

        final IJBCallback onProgressCallBack = jsBridge.getCallback("onProgress");
        registerJsFunction(UPLOAD_FILE_PROGRESS_CALLBACK + callBackID,
                (Callback<Map>) map -> {
                    // A null progress map is ignored here. download behaves differently: it still
                    // calls onProgress, with an empty object.
                    if (map == null) {
                        return;
                    }
                    JSONObject result = new JSONObject();
                    String taskID = (String) map.get("taskID");
                    int speed = (int) map.get("speed");
                    float progress = (float) map.get("progress");
                    result.put("taskID", taskID);
                    result.put("speed", speed);
                    result.put("progress", progress);
                    if (onProgressCallBack != null) {
                        onProgressCallBack.apply(result);
                    }
                }
        );

        final IJBCallback onCompeleteCallBack = jsBridge.getCallback("onComplete");
        registerJsFunction(UPLOAD_FILE_COMPLETION_CALLBACK + callBackID,
                (Callback<Map>) map -> {
                    if (map == null) {
                        return;
                    }
                    // fileID, fid and fmd5 are copied only when the map holds them, so an upload
                    // path that leaves one out gives the page an object without that key. taskID,
                    // code and error are written for every non-null map, and code must be present
                    // as an Integer.
                    JSONObject result = new JSONObject();
                    if(map.containsKey("fileID")) {
                        result.put("fileID", (String) map.get("fileID"));
                    }
                    if(map.containsKey("fid")) {
                        result.put("fid", map.get("fid"));
                    }
                    if(map.containsKey("fmd5")) {
                        result.put("fmd5", map.get("fmd5"));
                    }
                    String taskID = (String) map.get("taskID");
                    int code = (int) map.get("code");
                    String error = (String) map.get("error");
                    result.put("taskID", taskID);
                    result.put("code", code);
                    result.put("error", error);
                    if (onCompeleteCallBack != null) {
                        LogUtil.d(TAG, "upload complete: " + result);
                        onCompeleteCallBack.apply(result);
                    }
                }
        );
        if (StringCheckUtils.isNotBlank(uploadUrl)) {
            // Both branches receive callBackID, the suffix of the three UPLOAD_FILE_* handler
            // names above.
            GroupAppLogic.getInstance().uploadFileTask(uploadUrl, fileID, lifeTime, callBackID);
        } else {
            // without an upload url the file goes through the Hi server
            getWebSupport().uploadFileToHiServer(callBackID, fileID);
        }

    }

    /**
     * Cancels the download identified by fid. It reports through onComplete, echoing the fid from
     * the request together with the code and error from the cancel event, and the handler is keyed
     * FILEV2_CANCEL plus callBackID.
     */
    @JSBridgeMethod
    public void cancelDownload(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        String callBackID = String.valueOf(jsBridge.hashCode());
        String canceldata = response.getDataString();
        if (canceldata == null || canceldata.length() == 0) {
            response.failDefault();
            return;
        }
        JSONObject taskIDInfo = JSON.parseObject(canceldata);
        if (taskIDInfo == null) {
            response.failDefault();
            return;
        }
        response.callSuccess();
        String fid= taskIDInfo.getString("fid");
        final IJBCallback onCancelCallBack = jsBridge.getCallback("onComplete");
        registerJsFunction(FILEV2_CANCEL + callBackID,
                (Callback<Map>) map -> {
                    int code = (int) map.get("code");
                    String error = (String) map.get("error");
                    JSONObject jo = new JSONObject();
                    jo.put("fid",fid);
                    jo.put("code", code);
                    jo.put("error",error);
                    if (onCancelCallBack != null) {
                        onCancelCallBack.apply(jo);
                    }

                });
        // Routing rule shared with pauseDownload, resumeDownload and downloadV2: a fid equal to
        // the shared mFShareFile's fileId goes to FShareLogic with chatInformation, and any other
        // fid goes to HttpFileDownloadLogic. A null fid takes the second branch, since
        // String.equals(null) is false.
        if (mFShareFile != null && mFShareFile.fileId.equals(fid)) {
            FShareLogic.getInstance().cancelPreview(getContext(), mFShareFile, chatInformation, callBackID);
        } else {
            HttpFileDownloadLogic.getInstance().cancelDownloadWithCallback(fid, callBackID);
        }



    }

    /**
     * Cancels a GroupAppLogic task by taskID. The FILE_CANCEL handler answers onComplete with the
     * request's taskID plus the event's code and error. Unlike cancelDownload, it never consults
     * mFShareFile.
     */
    @JSBridgeMethod
    public void cancelTask(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        String callBackID = String.valueOf(jsBridge.hashCode());
        String canceldata = response.getDataString();
        if (canceldata == null || canceldata.length() == 0) {
            response.failDefault();
            return;
        }
        JSONObject taskIDInfo = JSON.parseObject(canceldata);
        if (taskIDInfo == null) {
            response.failDefault();
            return;
        }
        response.callSuccess();
        // The taskID is captured by the handler below, so the page always gets back the ID it
        // sent, not one from the event map.
        String taskID = taskIDInfo.getString("taskID");
        final IJBCallback onCancelCallBack = jsBridge.getCallback("onComplete");
        registerJsFunction(FILE_CANCEL + callBackID,
                (Callback<Map>) map -> {
                    int code = (int) map.get("code");
                    String error = (String) map.get("error");
                    JSONObject result = new JSONObject();
                    result.put("taskID", taskID);
                    result.put("code", code);
                    result.put("error", error);
                    if (onCancelCallBack != null) {
                        onCancelCallBack.apply(result);
                    }
                }
        );
        GroupAppLogic.getInstance().cancelFileTask(
                taskID, callBackID);
    }


    /**
     * Opens the native file chooser and, once paths come back, describes each chosen file to the
     * page. Each description holds the name, size, MIME type from the extension, absolute path as
     * fileID, MD5 and SHA-256, and optionally an image thumbnail. A null or empty path list gives
     * code ERROR.
     */
    @JSBridgeMethod
    public void chooseFile(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        String data = response.getDataString();
        if (data == null || data.length() == 0) {
            response.failDefault();
            return;
        }
        JSONObject deopenfile = JSON.parseObject(data);
        if (deopenfile == null) {
            response.failDefault();
            return;
        }
        response.callSuccess();
        try {
            JSONArray accept = deopenfile.getJSONArray("accept");
            // acceptList stays null when accept is absent, and openFileChooser receives that null.
            // Each array entry is read as a string.
            List<String> acceptList = null;
            if (accept != null) {
                acceptList = new ArrayList<String>();
                for (int i = 0; i < accept.size(); i++) {
                    acceptList.add(accept.getString(i));
                }
            }
            int multiple = deopenfile.getIntValue("multiple");
            int needThumb = deopenfile.getIntValue("thumb");

            // At least 1: a missing multiple reads as 0 through getIntValue and becomes 1, while
            // multiple 5 stays 5. The same number is also passed to getThumbBase64 as its second
            // argument.
            final int maxFilesNum = Math.max(multiple, 1);
            final IJBCallback onCompeleteCallBack = jsBridge.getCallback("onComplete");
            // Registered under the fixed LISTENR_FILE_CHOOSER name with no callBackID, unlike the
            // download handlers. needThumb and maxFilesNum are captured from this call.
            registerJsFunction(LISTENR_FILE_CHOOSER,
                    (Callback<List>) paths -> {
                        JSONObject result = new JSONObject();
                        if (paths == null || paths.size() <= 0) {
                            result.put("code", ERROR);
                            if (onCompeleteCallBack != null) {
                                onCompeleteCallBack.apply(result);
                            }
                            return;
                        }
                        List<FileAppChooseItem> fileInfos = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            File file = new File((String)paths.get(i));
                            FileAppChooseItem fileInfo = new FileAppChooseItem();
                            fileInfo.setFileName(file.getName());
                            // File.length() returns 0 for a path that does not exist, so such a
                            // path still gets an entry with size 0.
                            fileInfo.setFileSize(file.length());
                            fileInfo.setMime(com.baidu.hi.utils.MimeTypeUtil.getMimeType(FileUtil2.getFileExtension(file.getName())));
                            fileInfo.setFileID(file.getAbsolutePath());
                            // When md5Digest returns null, the fallback fills md5 from md5Of
                            // applied to an empty string, so the field is set on both branches.
                            byte[] md5 = BosFileUtil.md5Digest(file);
                            if (md5 != null) {
                                fileInfo.setMd5(CommonUtil.bytesToHex(md5));
                            } else {
                                fileInfo.setMd5(CommonUtil.md5Of(""));
                            }
                            fileInfo.setSha256(BosFileUtil.sha256OfFile(file));
                            // A thumbnail is added only when thumb is exactly 1 and the MIME type
                            // is an image. The result is a data URI, for example
                            // data:image/png;base64, followed by the encoded thumbnail for a PNG
                            // file.
                            if (needThumb == 1 && FileUtil2.isImageMime(fileInfo.getMime())) {
                                String base64Head = "data:" + fileInfo.getMime() + ";base64,";
                                fileInfo.setThumbBase64(base64Head + FileUtil2.getThumbBase64((String)paths.get(i), maxFilesNum));
                            }
                            fileInfos.add(fileInfo);
                        }
                        result.put("code", SUCCESS);
                        // Round-tripping through toJSONString and parseArray turns the
                        // FileAppChooseItem beans into a JSONArray of plain objects, with keys
                        // taken from the beans' serialized properties.
                        result.put("files",  JSON.parseArray(JSON.toJSONString(fileInfos)));

                        if (onCompeleteCallBack != null) {
                            onCompeleteCallBack.apply(result);
                            LogUtil.d(TAG, "chooseFile: " + result);
                        }
                    });
            // The chooser is opened after the handler is registered; its results arrive through
            // the LISTENR_FILE_CHOOSER handler, not through this method.
            FShareLogic.getInstance().openFileChooser(getContext(), maxFilesNum, acceptList);
        } catch (Exception e) {
            response.failDefault();
            LogUtil.e(TAG, "", e);
        }


    }

    /**
     * Opens the native file list screen. It needs an app ID already registered in
     * HttpFileDownloadLogic, and otherwise fails with not register appconfig. The same check
     * guards openFileDetail, viewContent, downloadDirectly and the listener and status methods.
     */
    @JSBridgeMethod
    public void openList(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        if (HttpFileDownloadLogic.getInstance().getAppId() == null) {
            LogUtil.e(TAG, "file openList not register appConfig");
            response.callFail("not register appconfig");
            return;
        }

        HttpFileDownloadLogic.getInstance().openFileList(getContext());
        response.callSuccessWith("open fileList success");
    }

    /**
     * Parses the data straight into an HttpDownloadFile and lets openOrDownloadBusinessFile open
     * or download it; its boolean decides the reply. Parse errors and other exceptions fall to
     * failDefault.
     */
    @JSBridgeMethod
    public void openFileDetail(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        if (HttpFileDownloadLogic.getInstance().getAppId() == null) {
            LogUtil.e(TAG, "file openFileDetail not register appConfig");
            response.callFail("not register appconfig");
            return;
        }

        try {
            String downloadinfo = response.getDataString();
            LogUtil.d(TAG, "file openFileDetail:" + downloadinfo);
            HttpDownloadFile fileInfo = JSON.parseObject(downloadinfo, HttpDownloadFile.class);
            boolean openFileDetailfile = HttpFileDownloadLogic.getInstance().openOrDownloadBusinessFile(getContext(), fileInfo);
            if (openFileDetailfile) {
                response.callSuccessWith("openFileDetailfile success");
            } else {
                response.callFail("openFileDetailfile fail");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "file openFileDetail data error");
            response.failDefault();
        }
    }

    /**
     * Acknowledges a request whose data parses as JSON. Empty data fails, and data that parses to
     * null returns with no reply at all.
     */
    @JSBridgeMethod
    public void getCurrentFile(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        String callBackID = String.valueOf(jsBridge.hashCode());
        String uploadinfo = response.getDataString();
        if (uploadinfo == null || uploadinfo.length() == 0) {
            response.failDefault();
            return;
        }
        JSONObject deopenfile = JSON.parseObject(uploadinfo);
        if (deopenfile == null) {
            return;
        }
        LogUtil.d(TAG, "getCurrentFile: " + deopenfile);

        String filepath = deopenfile.getString("open_url");
        response.callSuccess();
    }


    /*****************************file APIs v2*********************/

    @JSBridgeMethod
    public void pauseDownload(JBMap jsBridge) {
        // Pauses the download named by fid, through FShareLogic when fid is the shared mFShareFile
        // and through HttpFileDownloadLogic otherwise. Its three handlers are keyed PAUSE_FILEV2_*
        // plus callBackID. The progress and completion handlers forward only the fid from the
        // event map, and the ready handler expects an Integer argument.
        JsResponse response = new JsResponse(jsBridge);
        String callBackID = String.valueOf(jsBridge.hashCode());
        String canceldata = response.getDataString();
        if (canceldata == null || canceldata.length() == 0) {
            response.failDefault();
            return;
        }
        JSONObject taskIDInfo = JSON.parseObject(canceldata);
        if (taskIDInfo == null) {
            response.failDefault();
            return;
        }
        response.callSuccess();
        String fid= taskIDInfo.getString("fid");

        final IJBCallback onReadyCallBack = jsBridge.getCallback("onReady");
        registerJsFunction(PAUSE_FILEV2_READY_CALLBACK + callBackID,
                (Callback<Integer>) error -> {
                    JSONObject result = new JSONObject();
                    result.put("fid", (int) error);

                    if (onReadyCallBack != null) {
                        onReadyCallBack.apply(result);
                    }
                }
        );


        final IJBCallback onProgressCallBack = jsBridge.getCallback("onProgress");
        registerJsFunction(PAUSE_FILEV2_PROGRESS_CALLBACK + callBackID,
                (Callback<Map>) progress -> {
                    String fid2 = (String) progress.get("fid");
                    JSONObject result = new JSONObject();
                    result.put("fid", fid2);

                    if (onProgressCallBack != null) {
                        onProgressCallBack.apply(result);
                    }
                }
        );

        final IJBCallback onCompeleteCallBack = jsBridge.getCallback("onComplete");
        registerJsFunction(PAUSE_FILEV2_COMPLETION_CALLBACK + callBackID,
                (Callback<Map>) map -> {
                    String fid2 = (String) map.get("fid");
                    JSONObject result = new JSONObject();
                    result.put("fid", fid2);
                    if (onCompeleteCallBack != null) {
                        onCompeleteCallBack.apply(result);
                    }
                });

        if (mFShareFile != null && mFShareFile.fileId.equals(fid)) {
            FShareLogic.getInstance().pausePreviewAsync(mFShareFile, chatInformation, callBackID);
        } else {
            HttpFileDownloadLogic.getInstance().pauseDownloadWithCallback(fid, callBackID);
        }

    }

    /**
     * Resumes a paused download by fid, with the same routing as pauseDownload. Its progress
     * handler reads progress as a Double and speed as an Integer, while resumeTask reads progress
     * as a Float, so the emitter's map must hold these boxed types for the casts to succeed.
     */
    @JSBridgeMethod
    public void resumeDownload(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        String callBackID = String.valueOf(jsBridge.hashCode());
        String canceldata = response.getDataString();
        if (canceldata == null || canceldata.length() == 0) {
            response.failDefault();
            return;
        }
        JSONObject taskIDInfo = JSON.parseObject(canceldata);
        if (taskIDInfo == null) {
            response.failDefault();
            return;
        }
        response.callSuccess();

        String fid = taskIDInfo.getString("fid");
        final IJBCallback onReadyCallBack = jsBridge.getCallback("onReady");
        registerJsFunction(RESUME_FILEV2_READY_CALLBACK + callBackID,
                (Callback<Integer>) error -> {
                    JSONObject result = new JSONObject();
                    result.put("fid", (int) error);

                    if (onReadyCallBack != null) {
                        onReadyCallBack.apply(result);
                    }
                }
        );


        final IJBCallback onProgressCallBack = jsBridge.getCallback("onProgress");
        registerJsFunction(RESUME_FILEV2_PROGRESS_CALLBACK + callBackID,
                (Callback<Map>) progress -> {
                    String fid2 = (String) progress.get("fid");
                    double rate = (double) progress.get("progress");
                    int speed = (int) progress.get("speed");
                    JSONObject result = new JSONObject();
                    result.put("fid", fid2);
                    result.put("speed",speed);
                    result.put("progress", rate);

                    if (onProgressCallBack != null) {
                        onProgressCallBack.apply(result);
                    }
                }
        );

        final IJBCallback onCompeleteCallBack = jsBridge.getCallback("onComplete");
        registerJsFunction(RESUME_FILEV2_COMPLETION_CALLBACK + callBackID,
                (Callback<Map>) map -> {
                    String fid2 = (String) map.get("fid");
                    int code = (int) map.get("code");
                    String error=(String) map.get("error");
                    JSONObject result = new JSONObject();
                    result.put("fid", fid2);
                    result.put("code", code);
                    result.put("error",error);
                    if (onCompeleteCallBack != null) {
                        onCompeleteCallBack.apply(result);
                    }
                }
        );

        // For the shared preview file, FShareLogic also gets the context and chatInformation; the
        // other branch passes true as a fixed second argument.
        if (mFShareFile != null && mFShareFile.fileId.equals(fid)) {
            FShareLogic.getInstance().resumeDownloadWithSuffix(getContext(), mFShareFile, chatInformation, callBackID);
        } else {
            HttpFileDownloadLogic.getInstance().resumeDownloadWithCallback(fid, true, callBackID);
        }

    }

    /**
     * Resumes a GroupAppLogic task by taskID, with handlers keyed RESUME_FILE_* plus callBackID.
     * Completion carries both fileID and taskID from the event, and mFShareFile is never
     * consulted.
     */
    @JSBridgeMethod
    public void resumeTask(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        String callBackID = String.valueOf(jsBridge.hashCode());
        String canceldata = response.getDataString();
        if (canceldata == null || canceldata.length() == 0) {
            response.failDefault();
            return;
        }
        JSONObject taskIDInfo = JSON.parseObject(canceldata);
        if (taskIDInfo == null) {
            response.failDefault();
            return;
        }
        response.callSuccess();

        String taskID = taskIDInfo.getString("taskID");
        final IJBCallback onReadyCallBack = jsBridge.getCallback("onReady");
        registerJsFunction(RESUME_FILE_READY_CALLBACK + callBackID,
                (Callback<Integer>) error -> {
                    JSONObject result = new JSONObject();
                    result.put("taskID", (int) error);

                    if (onReadyCallBack != null) {
                        onReadyCallBack.apply(result);
                    }
                });


        final IJBCallback onProgressCallBack = jsBridge.getCallback("onProgress");
        registerJsFunction(RESUME_FILE_PROGRESS_CALLBACK + callBackID,
                (Callback<Map>) progress -> {
                    String taskID2 = (String) progress.get("taskID");
                    float rate = (float) progress.get("progress");
                    int speed=(int) progress.get("speed");
                    JSONObject result = new JSONObject();
                    result.put("taskID", taskID2);
                    result.put("speed", speed);
                    result.put("progress", rate);

                    if (onProgressCallBack != null) {
                        onProgressCallBack.apply(result);
                    }
                }
        );

        final IJBCallback onCompeleteCallBack = jsBridge.getCallback("onComplete");
        registerJsFunction(RESUME_FILE_COMPLETION_CALLBACK + callBackID,
                (Callback<Map>) map -> {
                    String fileID = (String) map.get("fileID");
                    String taskID2 = (String) map.get("taskID");
                    int code=(int) map.get("code");
                    String error=(String) map.get("error");
                    JSONObject result = new JSONObject();
                    result.put("fileID", fileID);
                    result.put("taskID", taskID2);
                    result.put("code", code);
                    result.put("error", error);
                    if (onCompeleteCallBack != null) {
                        onCompeleteCallBack.apply(result);
                    }
                }
        );
        GroupAppLogic.getInstance().resumeFileTask(
                taskID, callBackID);
    }

    /**
     * Asks GroupAppLogic for the status of taskID and reports it through onComplete. The handler
     * uses the bare FILE_TASK_STATUS name and queryFileTaskStatus gets no callBackID, so results
     * are matched by name only. The taskID sent back is the one captured from this request.
     */
    @JSBridgeMethod
    public void taskStatus(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        String data = response.getDataString();
        if (data == null || data.length() == 0) {
            response.callFail("data error");
            return;
        }
        JSONObject deopenfile = JSON.parseObject(data);
        if (deopenfile == null) {
            response.callFail("no data");
            return;
        }
        response.callSuccess();
        String taskID = deopenfile.getString("taskID");

        final IJBCallback onCompeleteCallBack = jsBridge.getCallback("onComplete");
        registerJsFunction(FILE_TASK_STATUS,
                (Callback<Map>) map -> {
                    // Missing keys give code 0 and error null rather than a failure. For example,
                    // an event map holding only code 200 yields code 200 and error null.
                    int code = 0;
                    String error = null;
                    if(map.containsKey("code")){
                        code = (int) map.get("code");
                    }
                    if(map.containsKey("error")){
                        error =  (String) map.get("error");
                    }
                    JSONObject result = new JSONObject();
                    result.put("taskID", taskID);
                    result.put("code", code);
                    result.put("error", error);

                    if (onCompeleteCallBack != null) {
                        LogUtil.d(TAG, "task status complete: " + result);
                        onCompeleteCallBack.apply(result);
                    }
                });

        GroupAppLogic.getInstance().queryFileTaskStatus(
                taskID);
    }

    /**
     * Starts a v2 download from data parsed into HttpDownloadFile and reports through handlers
     * keyed DOWNLODEV2_* plus callBackID. The success reply is sent as soon as data is non-empty,
     * before it is parsed.
     */
    @JSBridgeMethod
    public void downloadV2(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        String callBackID = String.valueOf(jsBridge.hashCode());
        String canceldata = response.getDataString();
        if (canceldata == null || canceldata.length() == 0) {
            response.failDefault();
            return;
        }
        response.callSuccess();

        HttpDownloadFile deopenfile = JSON.parseObject(canceldata,HttpDownloadFile.class);

        final IJBCallback onReadyCallBack = jsBridge.getCallback("onReady");
        registerJsFunction(DOWNLODEV2_FILE_READY_CALLBACK + callBackID,
                (Callback<String>) error -> {
                    JSONObject result = new JSONObject();
                    // The ready argument is sent as fid only when not null; otherwise onReady gets
                    // an empty object.
                    if(error != null){
                        result.put("fid", error);
                    }

                    if (onReadyCallBack != null) {
                        LogUtil.d(TAG, "downloadV2 ready: " + result);
                        onReadyCallBack.apply(result);
                    }
                }
        );


        final IJBCallback onProgressCallBack = jsBridge.getCallback("onProgress");
        registerJsFunction(DOWNLODEV2_FILE_PROGRESS_CALLBACK + callBackID,
                (Callback<Map>) progress -> {
                    JSONObject result=new JSONObject();
                    if (progress != null && progress.size() > 0) {
                        String fid = (String) progress.get("fid");
                        int speed = (int) progress.get("speed");
                        double rate = (double) progress.get("progress");
                        result.put("fid", fid);
                        result.put("speed", speed);
                        result.put("progress", rate);
                    }

                    if (onProgressCallBack != null) {
                        onProgressCallBack.apply(result);
                    }
                }
        );

        final IJBCallback onCompeleteCallBack = jsBridge.getCallback("onComplete");
        registerJsFunction(DOWNLODEV2_FILE_COMPLETE_CALLBACK + callBackID,
                (Callback<Map>) map -> {
                    JSONObject result=new JSONObject();
                    if (map != null && map.size() > 0) {
                        String fid = (String) map.get("fid");
                        int code=(int) map.get("code");
                        String error=(String) map.get("error");
                        result.put("fid",fid);
                        result.put("code", code);
                        result.put("error",error);
                    }

                    if (onCompeleteCallBack != null) {
                        LogUtil.d(TAG, "downloadV2 complete: " + result);
                        onCompeleteCallBack.apply(result);
                    }
                }
        );
        // For the shared preview file, fileSize and the openAfter label from this request are
        // written onto the static mFShareFile before FShareLogic downloads it, so every later use
        // of that shared object sees the change.
        if (mFShareFile != null && mFShareFile.fileId.equals(deopenfile.getFid())) {

            mFShareFile.fileSize = deopenfile.getFileSize();
            mFShareFile.setLabel(deopenfile.getOpenAfter());
            FShareLogic.getInstance().downloadWithSuffix(getContext(), mFShareFile, chatInformation, callBackID);
        } else {
            // Any other fid starts a regular download from the parsed request, tied to this call
            // by callBackID.
            HttpFileDownloadLogic.getInstance().startDownload(
                    deopenfile, callBackID);
        }

    }


    /**
     * Subscribes the page to v2 download status for the fids in data. The JsResponse itself is
     * registered under LISTENER_FILE_DONWLOAD_STATUS, so status events go back through this
     * response. Null data or data without fids fails with not found fid.
     */
    @JSBridgeMethod
    public void setDownloadStatusListener(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        if (HttpFileDownloadLogic.getInstance().getAppId() == null) {
            LogUtil.e(TAG, "set file listener not register appConfig");
            response.callFail("not register appconfig");
            return;
        }
        try {
            String downloadinfo = response.getDataString();
            JSONObject deopenfile = JSON.parseObject(downloadinfo);
            if (deopenfile == null || !deopenfile.containsKey("fids")) {
                LogUtil.e(TAG, "set file listener not found fid");
                response.callFail("not found fid");
                return;
            }
            LogUtil.d(TAG, "set file listener:" + downloadinfo);
            JSONArray fidArray = deopenfile.getJSONArray("fids");
            registerJsFunction(LISTENER_FILE_DONWLOAD_STATUS, response);
            // The loop tests each fid but passes the whole fidArray on every pass. For fids [a, b]
            // where neither equals mFShareFile.fileId, addListenerV2 is called twice with [a, b].
            // The "" + it concatenation turns numeric fids into strings for the comparison.
            for (Object it : fidArray) {
                if (mFShareFile != null && mFShareFile.fileId.equals("" + it)) {
                    FShareLogic.getInstance().registerDownloadCallbacks(HttpFileDownloadLogic.getInstance().getV2Callback(),  fidArray, mFShareFile);
                } else {
                    // When the context implements HttpFileDownloadV2Callback it receives the
                    // events directly; otherwise the logic's own getV2Callback is used.
                    if (getContext() instanceof HttpFileDownloadLogic.HttpFileDownloadV2Callback) {

                        HttpFileDownloadLogic.getInstance().addListenerV2(
                                (HttpFileDownloadLogic.HttpFileDownloadV2Callback) getContext(),
                                fidArray);
                    } else {
                        HttpFileDownloadLogic.getInstance().addListenerV2(
                                HttpFileDownloadLogic.getInstance().getV2Callback(),
                                fidArray);
                    }

                }
            }
            response.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "set file listener data error");
            response.callFail("data error");
        }
    }


    /**
     * Unsubscribes fids from v2 status. The fallback callback passed is null rather than
     * getV2Callback, and LISTENER_FILE_DONWLOAD_STATUS is not unregistered here. Data that parses
     * to null raises inside the try and is answered with data error.
     */
    @JSBridgeMethod
    public void removeDownloadStatusListener(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        if (HttpFileDownloadLogic.getInstance().getAppId() == null) {
            LogUtil.e(TAG, "remove file listener not register appConfig");
            response.callFail("not register appconfig");
            return;
        }
        try {
            String downloadinfo = response.getDataString();
            JSONObject deopenfile = JSON.parseObject(downloadinfo);
            if (!deopenfile.containsKey("fids")) {
                LogUtil.e(TAG, "remove file listener not found fid");
                response.callFail("not found fid");
                return;
            }
            LogUtil.d(TAG, "remove file listener:" + downloadinfo);
            JSONArray fidArray = deopenfile.getJSONArray("fids");
            if (getContext() instanceof HttpFileDownloadLogic.HttpFileDownloadV2Callback) {
                HttpFileDownloadLogic.getInstance().removeListenerV2(
                    (HttpFileDownloadLogic.HttpFileDownloadV2Callback) getContext(),
                    fidArray);
            } else {
                HttpFileDownloadLogic.getInstance().removeListenerV2(
                        null,
                        fidArray);
            }
            response.callSuccessWith("remove listener success");
        } catch (Exception e) {
            LogUtil.e(TAG, "remove file listener data error");
            response.callFail("data error");
        }
    }

    /**
     * Returns a status snapshot in the reply: all known files when the data is null or has no
     * fids, otherwise only the listed fids. A null result from HttpFileDownloadLogic fails with
     * not get result.
     */
    @JSBridgeMethod
    public void getDownloadStatus(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        if (HttpFileDownloadLogic.getInstance().getAppId() == null) {
            LogUtil.e(TAG, "file get status not register appConfig");
            response.callFail("not register appconfig");
            return;
        }
        try {
            String downloadinfo = response.getDataString();
            // Registered before parsing, so the forwarder is in place even when parsing then
            // throws. It passes each string event to this response's callListener.
            registerJsFunction(LISTENER_FILE_DONWLOAD_STATUS, (Callback<String>) o -> response.callListener(o));
            JSONObject deopenfile = JSON.parseObject(downloadinfo);
            LogUtil.d(TAG, "file get status:" + downloadinfo);
            if (deopenfile == null || !deopenfile.containsKey("fids")) {
                String result = HttpFileDownloadLogic.getInstance().getAllFileStatuses();
                if(result != null) {
                    response.callSuccessWith(result);
                }else{
                    response.callFail("not get result");
                }
            } else {
                JSONArray fidArray = deopenfile.getJSONArray("fids");
                String result = HttpFileDownloadLogic.getInstance().getFileStatuses(fidArray);
                if(result != null) {
                    response.callSuccessWith(result);
                }else{
                    response.callFail("not get result");
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "file get status data error");
            response.callFail("data error");
        }
    }

    /**
     * Hands an HttpDownloadFile parsed from data to openOrDownloadFile, which either views or
     * downloads it. The boolean result picks success or fail, and parse errors go to failDefault.
     */
    @JSBridgeMethod
    public void viewContent(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        if (HttpFileDownloadLogic.getInstance().getAppId() == null) {
            LogUtil.e(TAG, "file viewOrDownload not register appConfig");
            response.callFail("not register appconfig");
            return;
        }
        try {
            String viewcontent = response.getDataString();
            LogUtil.d(TAG, "file viewOrDownload:" + viewcontent);
            HttpDownloadFile viewfile = JSON.parseObject(viewcontent, HttpDownloadFile.class);
            boolean viewDownloadResult = HttpFileDownloadLogic.getInstance().openOrDownloadFile(getContext(), viewfile);
            if (viewDownloadResult) {
                response.callSuccessWith("download or view file success");
            } else {
                response.callFail("download or view file fail");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "file viewOrDownload data error");
            response.failDefault();
        }

    }


    /**
     * Same flow as viewContent, but it calls openAndAutoDownload instead of openOrDownloadFile.
     */
    @JSBridgeMethod
    public void downloadDirectly(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        if (HttpFileDownloadLogic.getInstance().getAppId() == null) {
            LogUtil.e(TAG, "file downloadDirectly not register appConfig");
            response.callFail("not register appconfig");
            return;
        }
        try {
            String viewcontent = response.getDataString();
            LogUtil.d(TAG, "file downloadDirectly:" + viewcontent);
            HttpDownloadFile viewfile = JSON.parseObject(viewcontent, HttpDownloadFile.class);
            boolean viewDownloadResult = HttpFileDownloadLogic.getInstance().openAndAutoDownload(getContext(), viewfile);
            if (viewDownloadResult) {
                response.callSuccessWith("download file success");
            } else {
                response.callFail("download file fail");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "file downloadDirectly data error");
            response.failDefault();
        }
    }


    /**
     * Subscribes to status through HttpFileDownloadCallback rather than the V2 callback and
     * registers this response under LISTENER_FILE_SET_STATUS. Unlike setDownloadStatusListener, it
     * never consults mFShareFile and calls addCallbacks once for the whole fidArray.
     */
    @JSBridgeMethod
    public void setStatusListener(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        if (HttpFileDownloadLogic.getInstance().getAppId() == null) {
            LogUtil.e(TAG, "set file listener not register appConfig");
            response.callFail("not register appconfig");
            return;
        }
        try {
            String downloadinfo = response.getDataString();
            JSONObject deopenfile = JSON.parseObject(downloadinfo);
            if (deopenfile == null || !deopenfile.containsKey("fids")) {
                LogUtil.e(TAG, "set file listener not found fid");
                response.callFail("not found fid");
                return;
            }
            LogUtil.d(TAG, "set file listener:" + downloadinfo);
            JSONArray fidArray = deopenfile.getJSONArray("fids");
            // The progress step defaults to 1 when progress_step is absent. A key present with a
            // JSON null would make getInteger return null, which fails the unboxing and lands in
            // the catch as data error.
            int progressStep = 1;
            if (deopenfile.containsKey("progress_step")) {
                progressStep = deopenfile.getInteger("progress_step");
            }
            registerJsFunction(LISTENER_FILE_SET_STATUS, response);
            if (getContext() instanceof HttpFileDownloadLogic.HttpFileDownloadCallback) {
                HttpFileDownloadLogic.getInstance().addCallbacks(
                        (HttpFileDownloadLogic.HttpFileDownloadCallback) getContext(),
                        fidArray, progressStep);
            } else {
                HttpFileDownloadLogic.getInstance().addCallbacks(
                        null,
                        fidArray, progressStep);
            }
            response.callSuccessWith("set listener success");
        } catch (Exception e) {
            LogUtil.e(TAG, "set file listener data error");
            response.callFail("data error");
        }
    }

    /**
     * Counterpart of setStatusListener: for the listed fids it removes the context callback, or
     * null when the context is not an HttpFileDownloadCallback. Data that parses to null ends in
     * the catch as data error.
     */
    @JSBridgeMethod
    public void removeStatusListener(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        if (HttpFileDownloadLogic.getInstance().getAppId() == null) {
            LogUtil.e(TAG, "remove file listener not register appConfig");
            response.callFail("not register appconfig");
            return;
        }
        try {
            String downloadinfo = response.getDataString();
            JSONObject deopenfile = JSON.parseObject(downloadinfo);
            if (!deopenfile.containsKey("fids")) {
                LogUtil.e(TAG, "remove file listener not found fid");
                response.callFail("not found fid");
                return;
            }
            LogUtil.d(TAG, "remove file listener:" + downloadinfo);
            JSONArray fidArray = deopenfile.getJSONArray("fids");
            if (getContext() instanceof HttpFileDownloadLogic.HttpFileDownloadCallback) {
                HttpFileDownloadLogic.getInstance().removeCallbacks(
                        (HttpFileDownloadLogic.HttpFileDownloadCallback) getContext(),
                        fidArray);
            } else {
                HttpFileDownloadLogic.getInstance().removeCallbacks(
                        null,
                        fidArray);
            }
            response.callSuccessWith("remove listener success");
        } catch (Exception e) {
            LogUtil.e(TAG, "remove file listener data error");
            response.callFail("data error");
        }
    }


    /**
     * Brief-status variant of getDownloadStatus, using getAllFileStatusesBrief or
     * getFileStatusesBrief. Its forwarder is registered under LISTENER_FILE_SET_STATUS, the name
     * setStatusListener also uses.
     */
    @JSBridgeMethod
    public void getStatus(JBMap jsBridge) {
        JsResponse response = new JsResponse(jsBridge);
        if (HttpFileDownloadLogic.getInstance().getAppId() == null) {
            LogUtil.e(TAG, "file get status not register appConfig");
            response.callFail("not register appconfig");
            return;
        }
        try {
            String downloadinfo = response.getDataString();
            registerJsFunction(LISTENER_FILE_SET_STATUS, (Callback<String>) o -> response.callListener(o));
            JSONObject deopenfile = JSON.parseObject(downloadinfo);
            LogUtil.d(TAG, "file get status:" + downloadinfo);
            if (deopenfile == null || !deopenfile.containsKey("fids")) {
                String result = HttpFileDownloadLogic.getInstance().getAllFileStatusesBrief();
                if(result != null) {
                    response.callSuccessWith(result);
                }else{
                    response.callFail("not get result");
                }
            } else {
                JSONArray fidArray = deopenfile.getJSONArray("fids");
                String result = HttpFileDownloadLogic.getInstance().getFileStatusesBrief(fidArray);
                if(result != null) {
                    response.callSuccessWith(result);
                }else{
                    response.callFail("not get result");
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "file get status data error");
            response.callFail("data error");
        }
    }

    /**
     * 保存FShareFile的引用, 以便FShare操作
     */
    public static void setFShareFile(FShareFile fShareFile) {
        // Replaces the shared reference that cancelDownload, pauseDownload, resumeDownload,
        // downloadV2 and setDownloadStatusListener compare fids against. Passing null sends all of
        // them to HttpFileDownloadLogic.
        mFShareFile = fShareFile;
    }
}
