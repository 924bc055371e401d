/*
 * Keeps the state for previewing one document in a viewer plugin and handles what the user does in
 * that plugin. setParams stores the plugin package, path, title and the chat message or shared
 * file, and setContext stores a static Context; both must be set before openPlugin. openPlugin
 * builds a JSON config and launches the plugin with resultCallback. The plugin reports user
 * actions as integer codes, and resultCallback turns each code into forwarding, saving to album or
 * stickers, opening in another app, sending to an enterprise app, or clearing state on destroy.
 * Dialogs, toasts, the select screen and app sending all go through the shared static context.
 */
package com.baidu.hi.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.plugin.HiPluginImpl;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.share.SelectCallbacks;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.ShareUtils;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;

import account2.AccountManager2;

import app.entity.EappDetail;

import app.store.ExpressionLogic;

import app.filepreview.FilePreviewShelveableImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugin.PluginResultCallback;

/**
 * Used as a process-wide singleton whose public fields describe the one document being previewed,
 * so a second setParams replaces the first document's state.
 */
public class DocumentLogic {

    public static final String TAG = "DocumentLogic";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    public static volatile DocumentLogic instance;
    /**
     * Result code the plugin can report when it cannot parse the config; resultCallback answers it
     * with an open-failure toast.
     */
    public static final int ERROR_JSON_DATA = -101;

    /**
     * Keys of the config JSON that openPlugin writes for the plugin.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_STORAGE_ROOT_PATH = "storage_root_path";
    public static final String KEY_FILE_PATH = "file_path";

    /**
     * Action codes received in resultCallback. Any code not listed there (besides 0, -1 and
     * ERROR_JSON_DATA) is treated as an app id and passed to sendToEapp.
     */
    public static final int CODE_FORWARD = 1001; //Hi / E云转发
    public static final int CODE_OPEN_OTHER_APP = 1002; //其它应用打开
    public static final String KEY_HAS_FORWARD = "has_forward"; //Hi / E云转发
    public static final int CODE_DESTROY = 1003; //文档预览销毁完毕
    public static final int CODE_FORWARD_ECLOUD = 1004; //E云转发
    public static final String KEY_HAS_FORWARD_ECLOUD = "has_forward_ecloud"; //E云转发
    public static final int CODE_FORWARD_NOTE = 1005; //笔记转发
    public static final String KEY_HAS_FORWARD_NOTE = "has_forward_note"; //笔记转发
    public static final int CODE_SAVE_TO_ALBUM = 1006; //下载到相册
    public static final int CODE_SAVE_TO_STICKER = 1007; //保存到表情
    public static final String KEY_HAS_SAVE_TO_STICKER = "has_save_to_sticker";
    public static final String KEY_HAS_SEND_TO_EAPP = "has_send_to_eapp"; //发送到应用

    /**
     * Config keys that tell the plugin whether the document was put in the background and where
     * reading stopped.
     */
    public static final String KEY_MULTITASK_IS_SHELVED = "MULTITASK_KEY_IS_SHELVED"; //是否已放到后台
    public static final String KEY_MULTITASK_LAST_POSITION = "MULTITASK_KEY_LAST_POSITION"; //上次阅读到的位置信息

    /**
     * Records the opened document in openDocument, supplies its saved position and a callback
     * handed to the plugin, and is faded out for pluginPackage in release.
     */
    public final FilePreviewShelveableImpl fileHelper = new FilePreviewShelveableImpl();
    /**
     * Set together by setParams; CODE_DESTROY clears only chatInformation and fshareFile, so
     * pluginPackage, filePath and docTitle keep the last document's values.
     */
    public String pluginPackage;
    public String filePath;
    public ChatInformation chatInformation;
    public FShareFile fshareFile;
    public String docTitle;

    /**
     * Static context for strings, toasts, dialogs and the select screen. It is null after release,
     * clearContext or CODE_DESTROY, so asynchronous callbacks check it before use.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context sharedContext;

    /**
     * Checks once without locking for speed, then again inside the lock, so two threads racing
     * here still create a single instance.
     */
    public static DocumentLogic getInstance() {
        if (instance == null) {
            synchronized (DocumentLogic.class) {
                if (instance == null) {
                    instance = new DocumentLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 弹出forward选择dialog
     *
     * @param activitys Activity[]
     * @param message   窗口消息提示语
     */
    public final void showForwardDialog(final Activity[] activitys, String message, final String filePath, final long chatId,
                                   final int chatType) {
        // The dialog is attached to the first activity, so an empty array leaves nothing to show
        // it on.
        if (activitys == null || activitys.length == 0) {
            return;
        }
        // Reads its strings from sharedContext, so that context must still be set when this runs.
        DialogLogic.getInstance().showSafeDialog(activitys[0],
                sharedContext.getString(R.string.forward_dialog_title),
                message,
                sharedContext.getString(R.string.forward_dialog_leftbtn),
                sharedContext.getString(R.string.forward_dialog_rightbtn),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        // Sends only a file that still exists on disk. On success every selection
                        // activity is closed; on failure a toast is shown and the activities stay
                        // open so the user can retry.
                        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                            ChatLogic.getInstance().sendFiles(java.util.Collections.singletonList(filePath), chatId, chatType);
                            Toast.makeText(sharedContext, R.string.forward_success,
                                    Toast.LENGTH_SHORT).show();
                            finishActivities(activitys);
                        } else {
                            Toast.makeText(sharedContext, R.string.forward_file_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                });
    }

    public void release() {
        fileHelper.finishFade(pluginPackage);
        sharedContext = null;
    }

    public void finishActivities(final Activity[] activitys) {
        if (activitys == null) {
            return;
        }
        // Closes activities from last to first, so the topmost screen finishes before the ones
        // beneath it.
        for (int i = activitys.length - 1; i >= 0; --i) {
            final Activity activity = activitys[i];
            activity.finish();
        }
    }

    /**
     * Forwards the current document into a chat. It uses chatInformation when present, otherwise
     * builds a file message from fshareFile, and falls back to the contact picker when neither
     * yields a message.
     */
    public void forwardToChat(boolean isPlatformJump) {
        List<ChatInformation> list = new ArrayList<>();
        ChatInformation info = chatInformation;
        if (info == null) {
            // 私聊和群聊通过此种方式转发
            if (fshareFile != null && fshareFile.targetId != 0) {
                info = new ChatInformation();
                info.setDisplayMsgType(37);
                info.setFile(fshareFile);
                info.setMsgType(fshareFile.targetType);
                // Target types 6 and 2 identify the chat by its owner id, and every other type by
                // the opposite user's uid.
                if (fshareFile.targetType == 6 ||
                    fshareFile.targetType == 2) {
                    info.setOppositeOwner(fshareFile.targetId);
                } else {
                    info.setOppositeUid(fshareFile.targetId);
                }
            } else {
                info = null;
            }
        }
        if (info == null) {
            // The picker is given the shared file's local path when fshareFile exists, otherwise
            // filePath; that string later becomes the file to send.
            openSelectActivity(fshareFile != null ? fshareFile.localPath : filePath);
            return;
        }
        list.add(info);

        SelectActivity activity;
        // The forwarding host is sharedContext if it is a SelectActivity, otherwise the current
        // top activity cast to SelectActivity; nothing is forwarded when that is null.
        if (sharedContext instanceof SelectActivity) {
            activity = (SelectActivity) sharedContext;
        } else {
            activity = (SelectActivity) BaseActivity.getTopActivity();
        }
        if (activity != null) {
            // Only the last flag differs between the two calls; resultCallback passes true for
            // CODE_FORWARD.
            if (isPlatformJump) {
                ChatLogic.getInstance().forwardMessages(activity, list, false, false, true);
            } else {
                ChatLogic.getInstance().forwardMessages(activity, list, false, false, false);
            }
        }
    }

    /**
     * Opens the share page for the file. Only a chatInformation that is a file-share message is
     * used directly; otherwise a message is built from fshareFile.
     */
    public void forwardToEcloud() {
        ChatInformation information = null;
        if (chatInformation != null && chatInformation.isFshareMsg()) {
            information = chatInformation;
        } else if (fshareFile != null) {
            information = new ChatInformation();
            // Display type 37 when another user uploaded the file, 38 when the current user did.
            information.setDisplayMsgType(
                fshareFile.uploaderUid != AccountManager2.getInstance().getUserIdValue() ?
                    37 : 38);
            information.setFile(fshareFile);
            information.setMsgType(fshareFile.targetType);
            if (information.isGroupOrTopicChat()) {
                information.setOppositeOwner(fshareFile.targetId);
            } else {
                information.setOppositeUid(fshareFile.targetId);
            }
        }

        if (information == null) {
            showToast(R.string.document_forward_unsupport);
            return;
        }

        // The uuid sent with the share URL is the chat owner for group or topic chats, the other
        // user for a received message, and the current user for the user's own message.
        long uuid;
        if (!information.isGroupOrTopicChat()) {
            if (information.isLeftFShareMsg()) {
                uuid = information.getOppositeUid();

            } else {
                uuid = AccountManager2.getInstance().getUserIdValue();
            }
        } else {
            uuid = information.getOppositeOwner();
        }
        String fileId;
        if (information.getFile() != null) {
            fileId = information.getFile().fileId;
        } else {
            fileId = null;
        }

        // With no file id the method returns without a toast, so nothing visible happens.
        if (!TextUtils.isEmpty(fileId)) {
            ShareUtils.openShareUrl(sharedContext, fileId, String.valueOf(uuid), null);
        }
    }

    public String getPluginName() {
        int stringResource;
        // Switching on a String throws NullPointerException when pluginPackage is null, so
        // setParams must have run first. An unknown package gets the default name.
        switch (pluginPackage) {
            case "com.baidu.hi.office":
                stringResource = R.string.plugin_office;
                break;
            case "com.baidu.hi.largeimageviewer":
                stringResource = R.string.plugin_image_viewer;
                break;
            case "com.baidu.hi.pdfviewer":
                stringResource = R.string.plugin_pdf;
                break;
            case "com.baidu.hi.txtreader":
                stringResource = R.string.plugin_txt;
                break;
            default:
                stringResource = R.string.plugin_default;
                break;
        }
        return HiApplication.context.getString(stringResource);
    }

    /**
     * Tries the path built from Constant.DOWNLOAD_DIR first and uses filePath if that file is missing. When
     * chatInformation is set, its getFile() must be non-null. If neither file exists, nothing is
     * saved and no message is shown.
     */
    public void saveToAlbum() {
        String path;
        if (chatInformation != null) {
            // With chatInformation set, the candidate path is DOWNLOAD_DIR plus the message's file
            // name, e.g. DOWNLOAD_DIR + "a.png".
            path = Constant.DOWNLOAD_DIR + chatInformation.getFile().fileName;
        } else if (null != fshareFile) {
            path = Constant.DOWNLOAD_DIR + fshareFile.fileName;
        } else {
            path = "";
        }

        File dest = new File(path);
        if (!dest.exists()) {
            path = filePath;
        }

        // new File(path) throws NullPointerException if the fallback filePath is null.
        dest = new File(path);
        if (dest.exists()) {
            ImageUtil.saveToAlbumDefault(path);
        }
    }

    /**
     * 转发
     *
     * @param activitys
     * @param selectCallback
     */
    public void forwardSelected(String title, final Activity[] activitys, final SparseArray<List<Long>> selectCallback) {
        // A null or empty selection means the user chose no one, so the select screens are closed
        // without forwarding.
        if (selectCallback == null || selectCallback.size() <= 0) {
            finishActivities(activitys);
            return;
        }
        if (selectCallback.size() <= 0) {
            return;
        }
        // Only the first chat type and its first id are used, which matches the limit of 1 set in
        // openSelectActivity. For example, a selection of type 2 holding id 123 forwards to chat
        // 123 of type 2.
        List<Long> selectFriendList = selectCallback.valueAt(0);
        long chatId = selectFriendList.get(0);
        int chatType = selectCallback.keyAt(0);
        String message = ConversationLogic.getInstance().getForwardTip(chatType, chatId);
        // The title argument is passed on as the file path to send, because openSelectActivity
        // receives a path from forwardToChat.
        showForwardDialog(activitys, message, title, chatId, chatType);
    }

    /**
     * Starts the contact picker limited to one target, then installs a callback on sharedContext
     * that routes a single-list selection to forwardSelected. This needs sharedContext to be a
     * SelectActivity; the other two overloads hand off to SelectCallbacks.
     */
    public void openSelectActivity(final String title) {
        SelectParameters params = new SelectParameters(); //设置转发选人界面
        params.setSourceType(1);
        params.setSourceId(15);
        params.setLimit(1); //限定转发个数
        IntentUtil.startShareTargetSelect(sharedContext, params, null);

        if (null == sharedContext) {
            return;
        }
        ((SelectActivity) sharedContext).setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] activity, SparseArray<List<Long>> selectedUid) {
                DocumentLogic.this.forwardSelected(title, activity, selectedUid);
            }

            @Override
            public void onSelectFinish(Activity[] activity, SparseArray selectedUid, SparseArray selectedUids) {
                SelectCallbacks.notifySelectFinish(this, activity, selectedUid, selectedUids);
            }

            @Override
            public void onSelectFinish(Activity[] activity, SparseArray selectedUids, List result) {
                SelectCallbacks.notifySelectFinishWithSort(this, activity, selectedUids, result);
            }


            @Override
            public int describeContents() {
                return 0;
            }

            // The callback writes nothing into the Parcel, so it survives only as this in-memory
            // object.
            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });

    }

    /**
     * 设置文档信息
     *
     * @param pluginPackage
     * @param filePath
     * @param chatInformation
     * @param fshareFile
     */
    public void setParams(String pluginPackage, String docTitle, String filePath, ChatInformation chatInformation, FShareFile fshareFile) {
        LogUtil.w(TAG, "万恶的单例setParam :: " + pluginPackage + ", " + filePath);
        this.pluginPackage = pluginPackage;
        this.filePath = filePath;
        this.chatInformation = chatInformation;
        this.fshareFile = fshareFile;
        this.docTitle = docTitle;
    }

    public void showToast(final int stringId) {
        Utils.showToast(stringId);
    }

    /**
     * Adds the previewed image as a custom sticker. The path is chosen like saveToAlbum, but the
     * fallback to filePath is not checked for existence before use.
     */
    public void saveToSticker() {
        ChatInformation information = chatInformation;
        FShareFile fshareFile = this.fshareFile;
        ExpressionLogic.CustomFaceCallback callback = new ExpressionLogic.CustomFaceCallback() {
            @Override
            public void success() {
                DocumentLogic.this.showToast(R.string.cface_add_loading_suc);
            }

            @Override
            public void onFailure(final int errorCode) {
                LogUtil.e(TAG, "CFACE::add custom from LOCAL fail because errorCode: " + errorCode);
                // The failure may be reported off the main thread, so the toast is posted to the
                // UI thread.
                HiApplication.getInstance().runOnUIThread(() -> showAddError(errorCode));
            }

            private void showAddError(int errorCode) {
                String errorMsg;
                // Falls back to the application context because sharedContext may have been
                // cleared by CODE_DESTROY before the failure arrives.
                Context context = sharedContext == null ? HiApplication.context : sharedContext;
                // 200 means a duplicate sticker, 201 the sticker limit, 707 a network error, and
                // any other code a generic failure.
                switch (errorCode) {
                    case 200:
                        errorMsg = context.getString(R.string.cface_add_duplicate);
                        break;
                    case 201:
                        errorMsg = context.getString(R.string.cface_max_add_limit);
                        break;
                    case 707:
                        errorMsg = context.getString(R.string.alert_network_error);
                        break;
                    default:
                        errorMsg = context.getString(R.string.cface_add_loading_fail);
                        break;
                }
                Utils.showToastMessage(errorMsg);
            }
        };

        String path;
        if (information != null) {
            path = Constant.DOWNLOAD_DIR + information.getFile().fileName;
        } else if (null != fshareFile) {
            path = Constant.DOWNLOAD_DIR + fshareFile.fileName;
        } else {
            path = "";
        }

        File dest = new File(path);
        if (!dest.exists()) {
            path = filePath;
        }

        // For a chat message, the name, md5 and extension are passed empty alongside the message.
        // Otherwise they come from fshareFile or, when missing there, are computed from the file
        // at path.
        if (information != null) {
            ExpressionLogic.getInstance().addCustomFaceFromPath(
                    path, information, 0,
                    "", "", "", callback);
        } else {
            String fileName = "";
            String fileMd5 = "";
            if (fshareFile != null) {
                fileName = fshareFile.fileName;
                fileMd5 = fshareFile.md5;
            }
            if (TextUtils.isEmpty(fileName)) {
                fileName = FileUtil2.getFileNameWithoutExtension(path);
            }
            if (TextUtils.isEmpty(fileMd5)) {
                fileMd5 = FileUtil2.getPartialMd5(path);
            }
            ExpressionLogic.getInstance().addCustomFaceFromPath(
                    path, null, 0, fileName,
                    fileMd5, FileUtil2.getFileExtension(path), callback);
        }
    }

    /**
     * Receives every action and status the plugin reports, runs the matching action, then logs the
     * code and its label.
     */
    public final PluginResultCallback resultCallback = new PluginResultCallback() {
        @Override
        public void onResult(int result, String info) {
            String resultString = null;
            switch (result) {
                case 0:
                    resultString = "STATUS_CODE_SUCCESS";
                    break;
                case -1:
                    resultString = "STATUS_CODE_NOT_SUPPORT";
                    break;
                case CODE_FORWARD: // Hi和E云转发
                    resultString = "FORWARD";
                    forwardToChat(true);
                    break;
                case CODE_FORWARD_ECLOUD:
                    forwardToEcloud();
                    resultString = "FORWARD_TO_ECLOUD";
                    break;
                case CODE_SAVE_TO_ALBUM://下载到相册
                    resultString = "SAVE_TO_ALBUM";
                    saveToAlbum();
                    break;
                case CODE_OPEN_OTHER_APP://其它应用打开
                    resultString = "OTHER_APP_OPEN";
                    // Uses the application context when the preview's context has already been
                    // cleared.
                    Context context = sharedContext == null ? HiApplication.context : sharedContext;
                    OpenFileUtil.startIntentSafely(context, OpenFileUtil.buildOpenIntent(context, filePath));
                    break;
                case CODE_FORWARD_NOTE: // 笔记转发
                    resultString = "FORWARD_NOTE";
                    break;
                case CODE_SAVE_TO_STICKER: // 存到表情
                    resultString = "SAVE_TO_STICKER";
                    saveToSticker();
                    break;
                case CODE_DESTROY: //文档预览销毁完毕
                    resultString = "DESTROY";
                    // Drops the message, the shared file and the context when the plugin finishes,
                    // so callbacks that arrive later find sharedContext null and stop.
                    chatInformation = null;
                    fshareFile = null;
                    sharedContext = null;
                    break;
                case ERROR_JSON_DATA:
                    resultString = "JSON DATA ERROR";
                    showToast(R.string.fshare_result_open_fail);
                    break;
                default: // 发送到应用
                    resultString = "SEND_TO_EAPP";
                    // The code itself is used as the app id; for example, result 42 loads app 42
                    // and sends the file to it.
                    sendToEapp(result);
                    break;
            }
            LogUtil.d(TAG, "APS_DEV::InvokeCallback.onResult: " + result + " status: " + resultString + " info: " + info);
        }
    };

    /**
     * Works out which actions the plugin may offer, writes them into a JSON config and starts the
     * plugin. pluginPackage, filePath and sharedContext must already be set.
     */
    public void openPlugin() {
        boolean hasForward = ((chatInformation != null) || (fshareFile != null));
        //如果是公众号，过滤转发需求
        if (chatInformation != null && chatInformation.isPublicAccount()) {
            hasForward = false;
        }

        boolean hasForwardEcloud = ShareToOtherPlatformLogic.getInstance().hasPermissionForUrl(
                ShareToOtherPlatformLogic.getInstance().getSdUrl());

        // Sharing to the cloud also needs a file id from fshareFile or from the message's file,
        // and a target or message type other than 7. The empty branches keep the flag true.
        if (hasForwardEcloud) {
            if (fshareFile != null && fshareFile.targetType != 7 && fshareFile.fileId != null) {

            } else if (chatInformation != null && chatInformation.msgType != 7 && chatInformation.getFile() != null &&
                    chatInformation.getFile().fileId != null) {

            } else {
                hasForwardEcloud = false;
            }
        }
        // The sticker action is offered only by the image viewer plugin; a null pluginPackage
        // throws here.
        boolean hasSaveToSticker = pluginPackage.equals("com.baidu.hi.largeimageviewer");
        // openDocument reports whether this document was shelved before, and getShelveState gives
        // the position to resume from.
        boolean isShelved = fileHelper.openDocument(filePath);
        String lastPosition = fileHelper.getShelveState();
        // The config is assembled by hand. filePath and docTitle are escaped with
        // JSONObject.quote, but Constant.APP_ROOT_PATH and lastPosition are inserted as they are, so
        // lastPosition must already be a valid JSON value.
        StringBuilder builder = new StringBuilder("{");
        // Produces text such as {"file_path":"/d/a.pdf","title":"a",...,"has_forward":true,...}.
        // The plugin receives the flags as JSON booleans.
        builder.append("\"" + KEY_FILE_PATH + "\":" + JSONObject.quote(filePath)).append(",")
                .append("\"" + KEY_TITLE + "\":" + JSONObject.quote(docTitle)).append(",")
                .append("\"" + KEY_STORAGE_ROOT_PATH + "\":\"" + Constant.APP_ROOT_PATH).append("\",")
                .append("\"" + KEY_HAS_FORWARD + "\":" + hasForward).append(",")
                .append("\"" + KEY_HAS_FORWARD_ECLOUD + "\":" + hasForwardEcloud).append(",")
                .append("\"" + KEY_HAS_FORWARD_NOTE + "\":false").append(",") //一直是false
                .append("\"" + KEY_HAS_SAVE_TO_STICKER + "\":" + hasSaveToSticker).append(",") //只针对图片插件
                .append("\"" + KEY_MULTITASK_IS_SHELVED + "\":" + isShelved).append(",")
                .append("\"" + KEY_MULTITASK_LAST_POSITION + "\":" + lastPosition);
        //添加应用信息
        if (CorpLogic.getInstance().isCorpManager()) {
            LinkedHashMap<Long, String> mapEapps = EappLogic.getInstance().getExtensionNamesByFunc(3);
            if (!mapEapps.isEmpty()) {
                try {
                    builder.append(",\"" + KEY_HAS_SEND_TO_EAPP + "\":");
                    JSONArray arr = new JSONArray();
                    for (Long aid : mapEapps.keySet()) {
                        JSONObject obj = new JSONObject();
                        obj.put("agentid", aid);
                        obj.put("appname", mapEapps.get(aid));
                        arr.put(obj);
                    }
                    builder.append(arr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }

        builder.append("}");

        LogUtil.i("DocumentLogic", builder.toString());
        // The plugin gets the config, resultCallback for its actions, and fileHelper's callback
        // for background and resume state.
        HiPluginImpl.getInstance().documentViewer(sharedContext,
                pluginPackage,
                "startPlugin",
                builder.toString(), resultCallback, fileHelper.getCallback());
    }

    public final void reset() {
    }

    /**
     * Static accessors for the shared context that every action reads.
     */
    public static void clearContext() {
        sharedContext = null;
    }

    public static Context getContext() {
        return sharedContext;
    }

    public static void setContext(Context context) {
        DocumentLogic.sharedContext = context;
    }

    public ChatInformation getChatInformation() {
        return chatInformation;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public FShareFile getFshareFile() {
        return fshareFile;
    }

    public PluginResultCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * Loads the app with this id asynchronously. On success it sends filePath to the app, or shows
     * a system-error toast when the path is blank. Both outcomes stop silently if the preview's
     * context was cleared in the meantime.
     */
    public void sendToEapp(long resultIndex) {
        EappLogic.getInstance().loadEappAsync(resultIndex, new EappLogic.EappLoadCallback() {

            @Override
            public void onSuccess(EappDetail eapp) {
                if (null == sharedContext) {
                    return;
                }
                if (StringCheckUtils.isNotBlank(filePath)) {
                    EappLogic.getInstance().sendFileToApp(sharedContext, filePath, eapp);
                } else {
                    Toast.makeText(sharedContext, sharedContext.getString(R.string.short_error_system), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail() {
                if (null == sharedContext) {
                    return;
                }
                Toast.makeText(sharedContext, sharedContext.getString(R.string.send_to_app_send_failure),
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

}
