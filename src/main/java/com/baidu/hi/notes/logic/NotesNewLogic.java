/*
 * Turns chat messages, links and photos into notes, shares notes to chats, and moves note files
 * between native code and the note web page, which talks back through JsResponse listeners. Chat
 * collection builds an HTML note body and a list of file templates, registers the attachments with
 * FileProxyLogic, then hands the result to createNoteSync. createNoteSync posts the note to the
 * note server and opens CollectActivity. Work that touches disk or network runs on TaskExecutor.
 * Results reach the page on the UI thread through JsResponse, or reach other screens as otto
 * events. The instance from getInstance holds the shareId set by startToNote, and later downloads
 * pass it to FileProxyLogic.
 */
package com.baidu.hi.notes.logic;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.NoteFileDetailActivity;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.msg.MsgSenderManager;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.entity.ChatEntity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareNoteEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.view.FileOpenExcess;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.PicWebAppUploadLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.message.syribex.msgmenu.DCMenuMultiSelect;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.notes.bean.NotesChatSourceEntity;
import com.baidu.hi.notes.bean.NotesCreateEntity;
import com.baidu.hi.notes.otto.NotesEditPanelOtto;
import com.baidu.hi.notes.otto.PicsSelectedOttoEvent;
import com.baidu.hi.notes.otto.UpdateFileOpStatusOttoEvent;
import com.baidu.hi.notes.ui.CollectActivity;
import com.baidu.hi.notes.ui.NoteActivity;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.ShareDispatcher;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;
import app.file.util.BosFileUtil;
import app.dc.report.DcUtils;
import app.dns.ServerUrls;
import app.db.SettingDao;
import app.feature.MiscToggles;
import app.net.FileTypes;
import app.bos.client.HttpClient;
import app.config10.ImageResult;
import app.config10.StoragePaths;
import app.imageload.ImageRequest2;
import app.image5.ThumbManager;
import app.chat.message.BaseMessage;
import app.chat.message.FileMessage;
import app.chat.message.ShareNoteMessage;
import net.HttpResponse2;
import app.message.note.ChatContentBuilder;
import app.message.note.MessageNoteXmlParser;
import app.webapp2.JsResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class NotesNewLogic {
    public static final String TAG = "NoteNewLogic";
    /**
     * Used three ways with the same value: as the expected HTTP status, as the expected "code"
     * field in the server's JSON body, and as the uploadCode the page receives for a file that is
     * ready.
     */
    public static final int SUCCESS_CODE = 200;
    /**
     * Relative to noteBaseUrl. sendShareNoteMessage uses it as the single preview image when a
     * shared note starts with a file of type 4.
     */
    public static final String DEFAULT_FILE_IMAGE_PATH = "imgs/file.jpg";
    /**
     * Limit on note remarks. collectLink, collectChatMessage and collectChatMessages all keep only
     * the first 200 characters, so a 250-character text loses its last 50.
     */
    public static final int MAX_REMARK_LENGTH = 200;

    /**
     * Evaluates to 400. It is the uploadCode sent to the page for a file whose proxy upload
     * failed, so the page can tell it apart from SUCCESS_CODE.
     */
    public static final int UPLOAD_FAILED_CODE = 200 * 2;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to an instance that is only partly built.
     */
    public static volatile NotesNewLogic instance;

    /**
     * The outer null check skips locking once the instance exists. The inner check, made while
     * holding the class lock, stops two threads that both passed the outer check from each
     * creating an instance.
     */
    public static NotesNewLogic getInstance() {
        if (instance == null) {
            synchronized (NotesNewLogic.class) {
                if (instance == null) {
                    instance = new NotesNewLogic();
                }
            }
        }

        return instance;
    }

    /**
     * Written only by startToNote, from the url's "shareId" query parameter. getShareIdOrDefault
     * substitutes "data" while it is null or empty, and both download paths pass the result to
     * FileProxyLogic.
     */
    public String shareId;


    public abstract static class ActionCallback {

        public abstract void onSuccess();

        public abstract void onFailure();
    }

    /**
     * Opens NoteActivity on the share list of one chat. The object is parceled into the
     * "viewerParams" intent extra, and NoteActivity builds its page URL with buildUrl.
     */
    public static class ShareNoteViewerParams extends NoteActivity.ViewerParams
            implements Parcelable {

        public int chatType;
        public long chatId;

        public ShareNoteViewerParams() {
        }

        public long getChatId() {
            return chatId;
        }

        public void setChatId(long chatId) {
            this.chatId = chatId;
        }

        public int getChatType() {
            return chatType;
        }

        public void setChatType(int chatType) {
            this.chatType = chatType;
        }

        @Override
        public String buildUrl(String urlRoot) {
            LogUtil.d(TAG, "ShareNoteViewerParams: baseUrl = "
                    + urlRoot + "#/list?action=share&chatId=" + chatId
                    + "&chatType=" + chatType + NoteActivity.ViewerParams.getLanguageQuery());
            // Worked example: urlRoot "R", chatId 42 and chatType 2 give
            // "R#/list?action=share&chatId=42&chatType=2", followed by the language query. The
            // route sits after '#', so it is a fragment read by the page and not a query sent to
            // the server.
            return urlRoot + "#/list?action=share&chatId=" + chatId
                    + "&chatType=" + chatType + NoteActivity.ViewerParams.getLanguageQuery();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, long then int, must match readFromParcel. Swapping one side without
            // the other would read the chat id from the type's bytes.
            dest.writeLong(this.chatId);
            dest.writeInt(this.chatType);
        }

        public ShareNoteViewerParams(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Final, so the call from the Parcel constructor cannot reach a subclass override before
         * that subclass is initialised.
         */
        public final void readFromParcel(Parcel in) {
            this.chatId = in.readLong();
            this.chatType = in.readInt();
        }

        /**
         * Parcelable requires this static CREATOR so that the object can be rebuilt from the
         * intent extra in NoteActivity.
         */
        public static final Parcelable.Creator<ShareNoteViewerParams> CREATOR
                = new Parcelable.Creator<ShareNoteViewerParams>() {
            @Override
            public ShareNoteViewerParams createFromParcel(Parcel source) {
                return new ShareNoteViewerParams(source);
            }

            @Override
            public ShareNoteViewerParams[] newArray(int size) {
                return new ShareNoteViewerParams[size];
            }
        };

    }

    /**
     * Opens NoteActivity on a single shared note. startToNote fills shareId from a link and
     * refuses an empty one before building this object.
     */
    public static class StartToNoteViewerParams extends NoteActivity.ViewerParams
            implements Parcelable {

        public String shareId;

        public StartToNoteViewerParams() {
        }

        public String getShareId() {
            return shareId;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }

        @Override
        public String buildUrl(String baseUrl) {
            LogUtil.d(TAG, "createUrlString: baseUrl = "
                    + baseUrl + "#/detail?noteId=" + shareId + NoteActivity.ViewerParams.getLanguageQuery());
            // Worked example: shareId "abc" gives baseUrl + "#/detail?shareId=abc" + the language
            // query. A null shareId would be concatenated as the text "null".
            return baseUrl + "#/detail?shareId=" + shareId + NoteActivity.ViewerParams.getLanguageQuery();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null and readString returns it, so a missing shareId survives
            // the round trip as null.
            dest.writeString(this.shareId);
        }

        public StartToNoteViewerParams(Parcel in) {
            readFromParcel(in);
        }

        public final void readFromParcel(Parcel in) {
            this.shareId = in.readString();
        }

        public static final Parcelable.Creator<StartToNoteViewerParams> CREATOR
                = new Parcelable.Creator<StartToNoteViewerParams>() {
            @Override
            public StartToNoteViewerParams createFromParcel(Parcel source) {
                return new StartToNoteViewerParams(source);
            }

            @Override
            public StartToNoteViewerParams[] newArray(int size) {
                return new StartToNoteViewerParams[size];
            }
        };
    }

    /**
     * Sends one finished file to the page. The JSON holds a message, code 200 and a one-element
     * "files" array, and fastjson serialises the entity's bean properties, localPath included. It
     * runs on the UI thread through notifyFileReceivedOnUi.
     */
    public static void notifyFileReceived(NoteFilesEntity fileIds, JsResponse jsResponse) {
        JSONObject callJsEvent = new JSONObject();
        callJsEvent.put("message", "receive file success.");
        callJsEvent.put("code", SUCCESS_CODE);

        List<NoteFilesEntity> callArray = new ArrayList<>();
        callArray.add(fileIds);
        callJsEvent.put("files", callArray);
        LogUtil.d(TAG, "Note::inlineDownLoadFiles " + "callJsEvent:" + callJsEvent);
        jsResponse.callListener(callJsEvent.toJSONString());
    }

    /**
     * Answers the page with the whole list. For each entity it looks for a cached copy at the user
     * download dir + fileId + "." + extension and, if that copy exists, sets localPath. Example:
     * dir ".../123/", fileId "f1", name "a.pdf" gives ".../123/f1.pdf". For an empty list the JSON
     * holds only the code.
     */
    private void sendFileListToJs(List<NoteFilesEntity> fileIds, JsResponse jsResponse) {
        JSONObject callJsEvent = new JSONObject();
        callJsEvent.put("code", SUCCESS_CODE);
        if (!fileIds.isEmpty()) {
            for (NoteFilesEntity entity : fileIds) {
                String filePath = getUserDownloadDir() + entity.getFileId() + "."
                        + FileUtil2.getFileExtension(entity.getFileName());
                File cacheFile = new File(filePath);
                LogUtil.e(TAG, "callJsEvent path:" + filePath + "  :  " + cacheFile.exists());
                if (cacheFile.exists()) {
                    entity.setLocalPath(filePath);
                }

                // The key holds the list object itself, so localPath values set in any pass appear
                // when the JSON is serialised below.
                callJsEvent.put("files", fileIds);
            }
        }


        jsResponse.callListener(callJsEvent.toJSONString());
    }


    /**
     * Status listener for downloadSingleFile. Every update, not only completion, is posted as an
     * UpdateFileOpStatusOttoEvent so that open screens can show progress. Status 3 is the value
     * the inline download path treats as finished, and here it only adds a log line.
     */
    public static void onFileStatusChange(FileProxyLogic.FileTaskResult fileTaskResult) {
        LogUtil.d(TAG, "Note::downloadFile onStatusChange\uff1a + " + fileTaskResult.getFileId());
        if (fileTaskResult.getStatus() == 3) {
            LogUtil.d(TAG, "Note::downloadFile onStatusChange\uff1a successed ");
        }
        UpdateFileOpStatusOttoEvent event = new UpdateFileOpStatusOttoEvent();
        event.setFileOpStatus(fileTaskResult);
        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * Resolves the files the page shows inline. Types other than 1 and 2, which attachFileIds
     * treats as image and audio, are answered at once. Types 1 and 2 with a complete local copy
     * are reported as received. The rest go into one download batch. A null list returns without
     * any callback, so the page waits.
     */
    public void inlineDownloadFiles(List<NoteFilesEntity> fileIds, JsResponse jsResponse) {
        LogUtil.d(TAG, "Note::inlineDownLoadFiles start");
        if (fileIds == null) {
            return;
        }
        List<NoteFilesEntity> action = new ArrayList<>();

        for (final NoteFilesEntity noteFilesEntity : fileIds) {
            if (noteFilesEntity.getFileType() != 1
                    && noteFilesEntity.getFileType() != 2) {
                LogUtil.d(TAG, "Note::inlineDownLoadFiles :" + noteFilesEntity);
                notifyFilesReadyOnUi(Collections.singletonList(noteFilesEntity), jsResponse);
                continue;
            }
            if (!TextUtils.isEmpty(noteFilesEntity.getLocalPath())) {
                File cacheFile = new File(noteFilesEntity.getLocalPath());
                // The length must equal the recorded size. This rejects partial or stale copies,
                // which are queued for download again.
                if (cacheFile.exists() && (cacheFile.length() == noteFilesEntity.getSize())) {
                    notifyFileReceivedOnUi(noteFilesEntity, jsResponse);
                    continue;
                }
                action.add(noteFilesEntity);
            } else {
                action.add(noteFilesEntity);
            }
        }
        // No download is needed. Every entry was already answered one by one above, and the full
        // list goes back once more with the cached paths filled in.
        if (action.isEmpty()) {
            notifyFilesReadyOnUi(fileIds, jsResponse);
            return;
        }

        // Only the queued entities are downloaded. The lambda captures the same action list, so a
        // finished download can be matched by fileId to the entity object it belongs to.
        FileProxyLogic.getInstance().downloadFiles(getUserDownloadDir(), action, 1,
                getShareIdOrDefault(), fileTaskResult -> onInlineFileStatusChange(action, jsResponse, fileTaskResult));

    }

    /**
     * Only status 3 is acted on, and every other status update is ignored. The first entity with
     * the same fileId gets the downloaded path and is reported to the page once. Entities with a
     * null fileId never match.
     */
    private void onInlineFileStatusChange(List<NoteFilesEntity> fileIds, JsResponse jsResponse, FileProxyLogic.FileTaskResult fileTaskResult) {
        LogUtil.d(TAG, "Note::inlineDownLoadFiles onStatusChange + " + fileTaskResult.getFileId());
        if (fileTaskResult.getStatus() != 3) {
            return;
        }
        for (final NoteFilesEntity noteFilesEntity : fileIds) {
            if (noteFilesEntity.getFileId() != null
                    && noteFilesEntity.getFileId().equals(fileTaskResult.getFileId())) {
                String path = fileTaskResult.getLocalPath();
                noteFilesEntity.setLocalPath(path);
                notifyFileReceivedOnUi(noteFilesEntity, jsResponse);
                break;
            }

        }
    }

    /**
     * Builds a new note from picked photos. A photo larger than BIG_SIZE_LIMIT is compressed into
     * COMPRESS_DIR under the same file name. Photos with an empty path or a failed step are
     * skipped with a toast, and the rest still go through. The note is then created on the serial
     * executor.
     */
    private void buildPhotoNotes(Photo[] pictures, Activity activity) {
        ArrayList<NoteFilesEntity> files = new ArrayList<>();
        int index = 0;
        for (Photo photo : pictures) {
            if (TextUtils.isEmpty(photo.photoPath)) {
                LogUtil.e(TAG, "compress file fail\uff1apath is null");
                Utils.postToastText(
                        HiApplication.context.getString(R.string.note_porcessing_image_fail)
                                + ":" + photo.photoPath);
                continue;
            }
            File file = new File(photo.photoPath);
            String path = photo.photoPath;
            if (file.length() > BitmapLoader.BIG_SIZE_LIMIT) {
                String name = photo.photoPath
                        .substring(photo.photoPath.lastIndexOf("/") + 1);
                path = StoragePaths.COMPRESS_DIR + name;
                // The code counts only a result of 1 as a successful compression. Any other result
                // skips the photo, and path already points at the file that was not written.
                if (BitmapLoader.lubanCompress(photo.photoPath,
                        StoragePaths.COMPRESS_DIR, name,
                        BitmapLoader.BIG_SIZE_LIMIT, Bitmap.Config.ARGB_8888,
                        false, false, false).result != 1) {
                    LogUtil.e(TAG, "compress file fail\uff1a" + path);
                    Utils.postToastText(
                            HiApplication.context.getString(R.string.note_porcessing_image_fail)
                                    + ":" + path);
                    continue;
                }
                // This MD5 only confirms the compressed file can be read. An empty result skips
                // the photo, and the value is computed again when the entity is built below.
                String uploadMd5 = FileUtil2.getFileMd5Quietly(StoragePaths.COMPRESS_DIR + name);
                if (TextUtils.isEmpty(uploadMd5)) {
                    Utils.postToastText(
                            HiApplication.context.getString(R.string.note_porcessing_image_fail)
                                    + ":" + photo.photoPath);
                    LogUtil.e(TAG, "compress file fail\uff1a" + path);
                    continue;
                }
            }
            NoteFilesEntity entity = createImageFileEntity(path,
                    FileUtil2.getFileMd5Quietly(path), index);
            files.add(entity);
            // The index grows only for kept photos, so page ids have no gaps. For photos A, B
            // (failed) and C, A gets 0 and C gets 1.
            ++index;
        }
        NotesCreateEntity noteCreateEntity = new NotesCreateEntity();
        noteCreateEntity.setFromType(1);
        noteCreateEntity.setTitle(null);
        noteCreateEntity.setRemark("");
        noteCreateEntity.setFormat(1);
        noteCreateEntity.setUpdateTime(ServerTimeSync.getInstance().getServerTime());
        noteCreateEntity.setCreateTime(noteCreateEntity.getUpdateTime());
        noteCreateEntity.setFiles(files);
        // MessageNoteXmlParser builds the placeholder markup from the input array passed to this
        // method.
        String content = MessageNoteXmlParser.buildPhotoPlaceholders(pictures);

        noteCreateEntity.setContent(content);
        // createNoteAsync runs createNoteAndFinish on the serial executor. That shows a result
        // toast and finishes the activity whether or not creation succeeded.
        createNoteAsync(noteCreateEntity, activity);
    }


    /**
     * Saves a link as a note. This blocks on the HTTP call, so it runs through collectLinkAsync.
     * The title is the link_display string followed by the title, the author doubles as the
     * remark, the content is the share card markup, and the file list is empty. The toast tells
     * the user the result.
     */
    private void collectLink(Context context, String title, String author,
                             String imgUrl, String url) {
        NotesCreateEntity noteCreateEntity = new NotesCreateEntity();
        noteCreateEntity.setFromType(1);
        noteCreateEntity.setTitle(context.getString(R.string.link_display) + title);
        String summary = "";
        if (!TextUtils.isEmpty(author)) {
            // Worked example: a 250-character author keeps its first 200 characters. A null or
            // empty author leaves the remark as "".
            summary = author.length() > MAX_REMARK_LENGTH ? author.substring(0, MAX_REMARK_LENGTH) : author;
        }
        noteCreateEntity.setRemark(summary);
        noteCreateEntity.setFormat(1);
        noteCreateEntity.setUpdateTime(ServerTimeSync.getInstance().getServerTime());
        noteCreateEntity.setCreateTime(noteCreateEntity.getUpdateTime());
        ArrayList<NoteFilesEntity> fileList = new ArrayList<>();
        noteCreateEntity.setFiles(fileList);

        String messageNote = MessageNoteXmlParser.buildShareCard(title, author, imgUrl, url);

        noteCreateEntity.setContent(messageNote);

        if (!createNoteSync(context, noteCreateEntity)) {
            // showErrorToastRes is used for both outcomes, so only the string resource decides
            // which message the user sees.
            Utils.showErrorToastRes(R.string.notes_collecting_failed);
        } else {
            Utils.showErrorToastRes(R.string.notes_collect_sucessfully);
        }

    }

    /**
     * Inserts photos into an open editor instead of creating a note. Each photo is compressed if
     * needed, hashed and encoded as a base64 thumbnail, then passed to insertImageIntoEditor. A
     * photo that fails any step is skipped, and the remaining photos are still handled.
     */
    private void saveLocalPhotos(Photo[] photos) {
        for (Photo photo : photos) {
            File file = new File(photo.photoPath);
            String path = photo.photoPath;
            String name = path.substring(path.lastIndexOf("/") + 1);
            if (file.length() > BitmapLoader.BIG_SIZE_LIMIT) {
                path = StoragePaths.COMPRESS_DIR + name;
                if (BitmapLoader.lubanCompress(photo.photoPath,
                        StoragePaths.COMPRESS_DIR, name,
                        BitmapLoader.BIG_SIZE_LIMIT, Bitmap.Config.ARGB_8888,
                        false, false, false).result != 1) {
                    LogUtil.e(TAG, "compress file fail\uff1a" + path);
                    // A compression failure here is only logged, with no toast, unlike the MD5
                    // failures below.
                    continue;
                }
                String uploadMd5 = FileUtil2.getFileMd5Quietly(StoragePaths.COMPRESS_DIR + name);
                if (TextUtils.isEmpty(uploadMd5)) {
                    Utils.postToastText(
                            HiApplication.context.getString(R.string.note_porcessing_image_fail)
                                    + ":" + photo.photoPath);
                    LogUtil.e(TAG, "compress file fail\uff1a" + path);
                    continue;
                }
            }
            String md5;
            try {
                // The throwing getFileMd5 is used here, so an unreadable file ends in the catch
                // block and the photo is skipped, instead of going on with an empty hash.
                md5 = FileUtil2.getFileMd5(path);
            } catch (IOException e) {
                Utils.postToastText(
                        HiApplication.context.getString(R.string.note_porcessing_image_fail)
                                + ":" + photo.photoPath);
                LogUtil.e(TAG, "Exception", e);
                continue;
            }
            // The base64 thumbnail comes from PicWebAppUploadLogic. insertImageIntoEditor later
            // prefixes it with a data-URI header.
            String tempCode = PicWebAppUploadLogic.getInstance().encodeImageBase64(path, name);

            insertImageIntoEditor(path, md5, tempCode);

        }
    }

    /**
     * Runs the same compress and hash steps as saveLocalPhotos. Instead of calling the editor, it
     * posts one PicsSelectedOttoEvent per photo carrying the path and MD5, so each photo reaches
     * subscribers as its own event. Failed photos produce no event.
     */
    public static void postPicsSelected(Photo[] photos) {
        for (Photo photo : photos) {
            PicsSelectedOttoEvent picsSelectedOttoEvent = new PicsSelectedOttoEvent();
            PicsSelectedOttoEvent.Picture picture = new PicsSelectedOttoEvent.Picture();

            File file = new File(photo.photoPath);
            String path = photo.photoPath;
            // name is assigned only on the compression branch. A small photo keeps its original
            // path and never needs it.
            String name;
            if (file.length() > BitmapLoader.BIG_SIZE_LIMIT) {
                name = photo.photoPath
                        .substring(photo.photoPath.lastIndexOf("/") + 1);
                path = StoragePaths.COMPRESS_DIR + name;
                if (BitmapLoader.lubanCompress(photo.photoPath,
                        StoragePaths.COMPRESS_DIR, name,
                        BitmapLoader.BIG_SIZE_LIMIT, Bitmap.Config.ARGB_8888,
                        false, false, false).result != 1) {
                    LogUtil.e(TAG, "compress file fail\uff1a" + path);
                    continue;
                }

                String uploadMd5 = FileUtil2.getFileMd5Quietly(StoragePaths.COMPRESS_DIR + name);
                if (TextUtils.isEmpty(uploadMd5)) {
                    Utils.postToastText(
                            HiApplication.context.getString(R.string.note_porcessing_image_fail)
                                    + ":" + photo.photoPath);
                    LogUtil.e(TAG, "compress file fail\uff1a" + path);
                    continue;
                }
            }
            picture.setPath(path);
            String md5;

            try {
                md5 = FileUtil2.getFileMd5(path);
            } catch (IOException e) {
                Utils.postToastText(
                        HiApplication.context.getString(R.string.note_porcessing_image_fail)
                                + ":" + photo.photoPath);
                LogUtil.e(TAG, "Exception", e);
                continue;
            }
            picture.setMd5(md5);
            picsSelectedOttoEvent.setPicture(picture);
            HiApplication.getInstance().ottoEventPost(picsSelectedOttoEvent);
        }
    }

    /**
     * Uploads the files the page sends in "files". Files that already have an id are answered
     * first. The proxy is then asked about the others, and one callback goes to the page per file.
     * The same callJsEvent object is reused for every callback, so each callListener sends the
     * keys as they stand at that moment. Runs one call at a time on the serial executor.
     */
    private void uploadResource(JsResponse jsResponse) {
        JSONObject jsonObject = JSON.parseObject(jsResponse.getDataString());
        LogUtil.d(TAG, "Note::uploadResource --" + jsonObject);
        List<NoteFilesEntity> filesEntity = parseFileEntities(jsonObject);
        LogUtil.d(TAG, "Note::uploadResource filesEntity--" + filesEntity);
        final JSONObject callJsEvent = new JSONObject();

        // Each returned string is JSON with "fid" and "status". Status 0 starts an upload, and any
        // other status is reported as already uploaded.
        List<String> fileIds = FileProxyLogic.getInstance().fetchFileIdsForImages(filesEntity);
        if (fileIds != null && !fileIds.isEmpty()) {

            // 获取已上传document（Uploaded）和未上传的（Idle）
            List<NoteFilesEntity> newFilesEntity = new ArrayList<>();
            List<NoteFilesEntity> uploadedFilesEntity = new ArrayList<>();
            // A file that already has a fileId needs no id from the proxy. It is answered at once
            // below with isEnd 0, and only the files without an id wait for returned entries.
            for (NoteFilesEntity noteFilesEntity : filesEntity) {
                if (TextUtils.isEmpty(noteFilesEntity.getFileId())) {
                    newFilesEntity.add(noteFilesEntity);
                } else {
                    uploadedFilesEntity.add(noteFilesEntity);
                }
            }

            // 返回已上传的document
            if (!uploadedFilesEntity.isEmpty()) {
                for (NoteFilesEntity noteFilesEntity : uploadedFilesEntity) {
                    LogUtil.d(TAG, "Note::uploadResource \u8be5\u6587\u4ef6\u5df2\u4e0a\u4f20--" + noteFilesEntity);
                    callJsEvent.put("isEnd", 0);
                    noteFilesEntity.setUploadCode(SUCCESS_CODE);
                    callJsEvent.put("file", noteFilesEntity);
                    jsResponse.callListener(callJsEvent);
                }
            }

            // Pairs the i-th returned entry with the i-th file that lacked an id. The loop relies
            // on one entry per new file, in the same order as the request.
            for (int i = 0; i < fileIds.size(); i++) {
                JSONObject fileJson = JSON.parseObject(fileIds.get(i));
                final String fileId = fileJson.getString("fid");
                newFilesEntity.get(i).setFileId(fileId);
                if (fileJson.getInteger("status").intValue() == 0) {
                    LogUtil.d(TAG, "Note::uploadResource \u5f00\u59cb\u5728\u6587\u4ef6\u4ee3\u7406\u670d\u52a1\u5668\u4e0a\u4f20\u6587\u4ef6--" + fileId);
                    // Copied into a final local so the anonymous callback can still read the
                    // position after the loop variable has moved on.
                    final int index = i;
                    FileProxyLogic.getInstance().uploadFile(fileId, newFilesEntity.get(i), new FileProxyLogic.UploadCallback() {
                        @Override
                        public void onSuccess() {
                            // isEnd comes from the file's position in the list and not from when
                            // its upload completes. Callbacks that finish at different times each
                            // still mark only the last position with 1.
                            if (index == fileIds.size() - 1) {
                                callJsEvent.put("isEnd", 1);
                            } else {
                                callJsEvent.put("isEnd", 0);
                            }
                            newFilesEntity.get(index).setUploadCode(SUCCESS_CODE);
                            callJsEvent.put("file", newFilesEntity.get(index));
                            LogUtil.d(TAG, "Note::uploadResource \u8be5\u6587\u4ef6\u4e0a\u4f20\u6210\u529f--" + callJsEvent);
                            jsResponse.callListener(callJsEvent);
                        }

                        @Override
                        public void onFailure() {
                            if (index == fileIds.size() - 1) {
                                callJsEvent.put("isEnd", 1);
                            } else {
                                callJsEvent.put("isEnd", 0);
                            }
                            // Failure is sent to the page as UPLOAD_FAILED_CODE (400), and the
                            // entity keeps its assigned fileId.
                            newFilesEntity.get(index).setUploadCode(UPLOAD_FAILED_CODE);
                            callJsEvent.put("file", newFilesEntity.get(index));
                            LogUtil.d(TAG, "Note::uploadResource \u8be5\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25--" + callJsEvent);
                            jsResponse.callListener(callJsEvent);
                        }
                    });
                } else {
                    LogUtil.d(TAG, "Note::uploadResource \u8be5\u6587\u4ef6\u5df2\u4e0a\u4f20--" + fileId);
                    if (i == fileIds.size() - 1) {
                        callJsEvent.put("isEnd", 1);
                    } else {
                        callJsEvent.put("isEnd", 0);
                    }
                    newFilesEntity.get(i).setUploadCode(SUCCESS_CODE);
                    callJsEvent.put("file", newFilesEntity.get(i));
                    jsResponse.callListener(callJsEvent);
                }

            }

        } else {
            // Fallback when no ids come back. Every file is still reported with SUCCESS_CODE, and
            // isEnd is 1 only on the last. An empty file list gives no callback at all.
            LogUtil.d(TAG, "Note::uploadResource \u83b7\u53d6\u6587\u4ef6\u4e0a\u4f20\u72b6\u6001\u5931\u8d25\uff0c\u5df2\u8bbe\u7f6efid");
            for (int i = 0; i < filesEntity.size(); i++) {
                filesEntity.get(i).setUploadCode(SUCCESS_CODE);
                callJsEvent.put("file", filesEntity.get(i));
                if (i == filesEntity.size() - 1) {
                    callJsEvent.put("isEnd", 1);
                } else {
                    callJsEvent.put("isEnd", 0);
                }
                jsResponse.callListener(callJsEvent);
            }
        }

    }

    /**
     * 笔记列表列表转发到指定聊天对象
     *
     * @param ctx       context
     * @param dstTagets 转发对象
     * @param edtMsg     消息
     * @param counts    每个类型转发对象数目
     * @param entity    笔记
     * @param action    分享模块埋点
     */
    public boolean sendNoteToTargets(Context ctx, Activity[] dstTagets, EditText edtMsg,
                                     SparseArray<List<Long>> counts, NoteDetailsEntity entity, String action) {
        // The keyboard is hidden first, so it also closes when the offline dialog stops the send.
        InputMethodManager imm =
                (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edtMsg.getWindowToken(), 0);
        }

        // When offline, an error dialog is posted to the main thread and nothing is sent.
        if (showOfflineDialogIfNeeded()) {
            return false;
        }

        // A non-empty leave message sets addMsgCount to 1 for the report that reportShareMulti
        // sends after the loop.
        if (!TextUtils.isEmpty(edtMsg.getText().toString())) {
            ShareMultiActionReportUtil.addMsgCount = 1;
        }

        // counts maps each chat type (the key) to its target ids, and each target gets its own
        // sendShareNoteMessage call with that type.
        int count = 0;
        for (int i = 0; i < counts.size(); i++) {
            for (Long to : counts.valueAt(i)) {
                ++count;
                // Paces the sends. Each time the running count reaches a multiple of the processor
                // count, the thread sleeps one second before sending. With 4 processors and 10
                // targets it pauses before the 4th and the 8th send.
                if (count % Runtime.getRuntime().availableProcessors() == 0) {
                    try {
                        Thread.sleep(1000); // wait for sending msg
                    } catch (InterruptedException e) {
                        LogUtil.d(TAG, "notesNewLogic waiting end", e);
                    }
                }
                sendShareNoteMessage(entity, action, counts.keyAt(i), to,
                        edtMsg.getText().toString());
            }
        }

        // The success toast and report run after the loop whatever the individual
        // sendShareNoteMessage calls returned.
        Utils.showErrorToastRes(R.string.sendok);
        ShareMultiActionReportUtil.reportShareMulti(counts);
        // The selection screens are closed from last to first, see finishActivities.
        finishActivities(dstTagets);
        return true;
    }

    /**
     * Builds a share-card message, plus a text message when msg is non-empty, and sends them
     * together. Returns false without sending for a null entity, an empty action or no logged-in
     * user. action becomes the card's share id and also the biz_data of each thumbnail URL.
     */
    public boolean sendShareNoteMessage(NoteDetailsEntity entity, String action, int chatType,
                                        long to, String msg) {
        LogUtil.d(TAG, "sendShareNoteMessage");
        if (entity == null || TextUtils.isEmpty(action)) {
            LogUtil.d(TAG, "sendShareNoteMessage invalid parameter");
            return false;
        }

        ShareNoteEntity shareNoteEntity = new ShareNoteEntity();
        shareNoteEntity.setShareId(action);
        shareNoteEntity.setFormat(entity.getFormat());
        shareNoteEntity.setTitle(entity.getTitle());
        shareNoteEntity.setContent(entity.getRemark());
        ArrayList<String> urls = new ArrayList<>();
        shareNoteEntity.setImgUrls(urls);
        // The first file decides the thumbnails: a video or a file gives one, images give up to three
        boolean isFirstFile = true;
        for (NoteFilesEntity file : entity.getFiles()) {
            if (isFirstFile) {
                int fileType = file.getFileType();
                // A video thumbnail comes from the file's params, and a generic file uses the
                // default image. Any other first file that is not an image ends the search with no
                // URL.
                if (fileType == 3) {
                    urls.add(buildThumbnailUrl(action, file.getParams().getThumbnailId()));
                    break;
                } else if (fileType == 4) {
                    urls.add(ServerUrls.getInstance().noteBaseUrl + DEFAULT_FILE_IMAGE_PATH);
                    break;
                } else if (fileType != 1) {
                    break;
                }
                urls.add(buildThumbnailUrl(action, file.getFileId()));
            } else {
                // After the first file, only images add URLs and any other type stops the search.
                // Image, image, audio, image gives two URLs.
                if (file.getFileType() != 1) {
                    break;
                }
                urls.add(buildThumbnailUrl(action, file.getFileId()));
            }
            if (urls.size() == 3) {
                break;
            }
            isFirstFile = false;
        }

        List<BaseMessage> messages = new ArrayList<>();
        ShareNoteMessage notesMessage = new ShareNoteMessage();
        notesMessage.setShareNote(shareNoteEntity);

        // The user check comes after the card is built, so with no logged-in user the card is
        // dropped and false is returned.
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            LogUtil.e(TAG, "sendShareNoteMessage user is null");
            return false;
        }
        notesMessage.setSenderId(nowUser.imid);
        notesMessage.setReceiverId(to);
        notesMessage.setChatType(chatType);

        messages.add(notesMessage);

        if (!TextUtils.isEmpty(msg)) {
            // The leave message is sent as a FileMessage with status 1 and the text in its file
            // path, after the card in the same batch.
            FileMessage fileMessage = new FileMessage();
            fileMessage.setStatus(1);
            fileMessage.setFilePath(msg);
            fileMessage.setSenderId(nowUser.imid);
            fileMessage.setReceiverId(to);
            fileMessage.setChatType(chatType);
            messages.add(fileMessage);
        }

        // The card and the optional leave message go out in one sendMessages call, card first.
        MsgSenderManager.getInstance().sendMessages(messages);

        return true;
    }

    /**
     * 展示转发笔记的对话框
     *
     * @param noteActivity   来源activity
     * @param noteDetailEntity 笔记
     * @param action        转发模块埋点
     * @param chatType      聊天对象类型
     * @param chatId        聊天对象id
     */
    public void showForwardNoteDialog(Activity noteActivity, NoteDetailsEntity noteDetailEntity,
                                      String action, int chatType, long chatId) {
        // The dialog shows the chat's name and avatar, and the leave-message field starts empty
        // with only a hint.
        String displayName = ConversationLogic.getInstance()
                .getConversationName(chatType, chatId);

        View dialogView = View.inflate(noteActivity, R.layout.dialog_note_share, null);
        final TextView username = (TextView) dialogView.findViewById(R.ViewIds.username);
        final TextView detail = (TextView) dialogView.findViewById(R.ViewIds.detail);
        EditText editText = (EditText) dialogView.findViewById(R.ViewIds.leave_msg);
        SimpleDraweeView avatarView = (SimpleDraweeView) dialogView.findViewById(R.ViewIds.usericon);

        MergedMessageLogic.loadAvatar(chatType, chatId, avatarView);
        username.setText(displayName);
        // The detail line is the note_display_msg prefix followed by the title, remark or
        // first-file label chosen by getNoteTitleOrSummary.
        String noteSummary = HiApplication.context.getResources().getString(R.string.note_display_msg)
                + getNoteTitleOrSummary(noteActivity, noteDetailEntity);
        editText.setHint(noteActivity.getResources().getString(R.string.merged_msg_leave_message_hint));
        detail.setText(noteSummary);
        DialogLogic.getInstance().showCustomViewDialog(noteActivity,
                noteActivity.getResources().getString(R.string.merged_msg_sent_to), dialogView,
                noteActivity.getString(R.string.forward_dialog_leftbtn),
                noteActivity.getString(R.string.forward_dialog_rightbtn),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        // The left button sends nothing and returns true.
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        InputMethodManager imm = (InputMethodManager) noteActivity.
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                        // When offline the right button returns false before sending, so the
                        // activity is not finished.
                        if (showOfflineDialogIfNeeded()) {
                            return false;
                        }
                        sendShareNoteMessage(noteDetailEntity, action, chatType, chatId,
                                editText.getText().toString());
                        Intent intent = new Intent();

                        // RESULT_OK with an empty intent tells the caller that the note was sent
                        // to this chat, and the activity then closes.
                        noteActivity.setResult(Activity.RESULT_OK, intent);
                        noteActivity.finish();
                        return true;
                    }
                }).show();
    }

    /**
     * Opens multi-target selection for forwarding one note. The callback placed on selectActivity
     * shows the share dialog once targets are chosen, and its confirm button calls
     * sendNoteToTargets. operateType 3 and entryType 6 are values read by
     * ShareMultiActionReportUtil. The SelectParameters values are passed as they stand.
     */
    public void forwardNote(SelectActivity selectActivity, NoteDetailsEntity entity, String action) {
        SelectParameters params = new SelectParameters();
        params.setSourceType(0);
        params.setSourceId(31);
        params.setLimit(1);
        params.setForwardMode(true);

        // The callback is set before the selector starts, so it is already in place when the
        // selection finishes.
        selectActivity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> counts) {
                ShareMultiActionReportUtil.operateType = 3;
                ShareDispatcher.getInstance().showNoteShareDialog(selectActivity, entity,
                        activitys, counts, new ShareDispatcher.ShareListener() {
                            @Override
                            public boolean onLeftClick() {
                                return true;
                            }

                            @Override
                            public boolean onRightClick(EditText edtMsg) {
                                return sendNoteToTargets(selectActivity, activitys, edtMsg, counts, entity, action);
                            }
                        });
            }

            @Override
            public int describeContents() {
                return 0;
            }

            // Nothing is written, so the captured activity, entity and action are not part of any
            // parcel made from this callback.
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        });
        ShareMultiActionReportUtil.entryType = 6;
        IntentUtil.startShareMultiTargetSelect(selectActivity, params, null);
    }

    /**
     * 构造合并转发中的消息 json 格式数据 格式数据包含用户名、消息、发送人、消息id等
     *
     * @param mergedInfo      第一条消息
     * @param chatInformation 消息
     * @return json
     */
    public final JSONObject buildNoteMessageJson(ChatInformation mergedInfo,
                                                 final ChatInformation chatInformation) {
        // The HTML display text becomes plain text cut to 100 characters. A 150-character message
        // keeps its first 100.
        String content = Html.fromHtml(chatInformation.getDisplayMsg()).toString();
        if (content.length() > 100) {
            content = content.substring(0, 100);
        }
        // from_uid depends on mergedInfo, the first message, and not on chatInformation. If the
        // first message is outgoing, every entry gets the own user id. collectChatMessage passes
        // the same message for both arguments.
        if (mergedInfo.msgInOut) {
            JSONObject json = new JSONObject();
            json.put("name", getSenderName(chatInformation));
            json.put("content", content);
            json.put("from_uid", AccountManager2.getInstance().getUserIdValue());
            json.put("msgId", chatInformation.getMsgKeyOne());
            return json;
        }
        JSONObject json = new JSONObject();
        json.put("name", getSenderName(chatInformation));
        json.put("content", content);
        json.put("from_uid", chatInformation.getOppositeUid());
        json.put("msgId", chatInformation.getMsgKeyOne());
        return json;
    }


    /**
     * 单个消息保存到笔记
     *
     * @param chatInformation 消息
     * @param text            消息文本内容
     */
    private void collectChatMessage(ChatInformation chatInformation, String text, Context context) {
        // The AI summary flag is 1 only when the feature toggle is on, SettingDao exists and its
        // collectSummaryMessage setting is true. Otherwise it is 2.
        NotesCreateEntity mNoteCreateEntity = new NotesCreateEntity();
        NotesChatSourceEntity mNotesChatSourceEntity = new NotesChatSourceEntity();

        if (MiscToggles.isNoteAiSummaryEnabled() && SettingDao.getInstance() != null && SettingDao.getInstance().getSetting().collectSummaryMessage) {
            mNoteCreateEntity.setGenerateAiSummary(1);
        } else {
            mNoteCreateEntity.setGenerateAiSummary(2);
        }
        // The single message's JSON is Base64-encoded. Android's Base64.DEFAULT wraps long output
        // and ends it with a newline.
        String messages = buildNoteMessageJson(chatInformation, chatInformation).toString();
        String encodeStr = new String(Base64.encode(messages.getBytes(), Base64.DEFAULT));
        mNoteCreateEntity.setMessages(encodeStr);
        mNotesChatSourceEntity.setChatId(chatInformation.getChatId());
        int chatType = chatInformation.getMsgType();

        int type;
        // Chat types map as message type 1 to 1, 2 to 2, 6 to 3 and anything else to 4.
        // attachFileIds reads 1, 2 and 3 as user, group and topic chats.
        if (chatType == 1) {
            type = 1;
        } else if (chatType == 2) {
            type = 2;
        } else if (chatType == 6) {
            type = 3;
        } else {
            type = 4;
        }
        mNotesChatSourceEntity.setChatType(type);
        mNotesChatSourceEntity.setChatName(ConversationLogic.getInstance()
                .getConversationName(chatType,
                        chatInformation.getChatId()));
        mNotesChatSourceEntity.setChatMsgId(chatInformation.msgKeyOne);
        if (chatInformation.msgInOut) {
            mNotesChatSourceEntity.setFromId(AccountManager2.getInstance().getUserIdValue());
        } else {
            mNotesChatSourceEntity.setFromId(chatInformation.getOppositeUid());
        }
        mNotesChatSourceEntity.setsMsgid2(chatInformation.getMsgid2());

        mNoteCreateEntity.setChatSource(mNotesChatSourceEntity);

        mNoteCreateEntity.setUpdateTime(ServerTimeSync.getInstance().getServerTime());
        mNoteCreateEntity.setCreateTime(mNoteCreateEntity.getUpdateTime());

        // The text is HTML-escaped into one content paragraph, so "a<b" is stored as "a&lt;b"
        // inside the p element.
        String content = "<p data-chat=\"msg-content\">" + TextUtils.htmlEncode(text) + "</p>";
        mNoteCreateEntity.setContent(content);
        mNoteCreateEntity.setFromType(2);
        mNoteCreateEntity.setFormat(1);
        // The remark is cut after the content is built, so the note body keeps the full text and
        // only the remark is limited to 200 characters.
        if (text.length() > MAX_REMARK_LENGTH) {
            text = text.substring(0, MAX_REMARK_LENGTH);
        }
        mNoteCreateEntity.setRemark(text);
        mNoteCreateEntity.setTitle("");
        mNoteCreateEntity.setChatSource(mNotesChatSourceEntity);
        ArrayList<NoteFilesEntity> files = new ArrayList<>();
        mNoteCreateEntity.setFiles(files);

        if (!createNoteSync(context, mNoteCreateEntity)) {
            Utils.showErrorToastRes(R.string.notes_collecting_failed);
        } else {
            Utils.showErrorToastRes(R.string.notes_collect_sucessfully);
        }
    }

    /**
     * Orders by msgKeyOne, then subId, then cutCount, all ascending. Example: keys (5,1,0) and
     * (5,0,2) sort the second first, because at the equal key its subId 0 is smaller.
     */
    public static int compareByMsgKey(ChatInformation p1, ChatInformation p2) {
        long m = p1.msgKeyOne;
        long n = p2.msgKeyOne;
        if (m < n) {
            return -1;
        } else if (m == n) {
            int a1 = p1.subId;
            int a2 = p2.subId;
            if (a1 < a2) {
                return -1;
            } else if (a1 == a2) {
                return Integer.compare(p1.getCutCount(), p2.getCutCount());
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * 多个消息保存到笔记
     *
     * @param chatInformationList 消息列表
     */
    private void collectChatMessages(List<ChatInformation> chatInformationList, Context context) {
        // Collections.sort reorders the caller's list in place, so the caller also sees the
        // messages in key order afterwards.
        Collections.sort(chatInformationList, NotesNewLogic::compareByMsgKey);
        Set<String> diffMsgKeys = new HashSet<>();
        NotesCreateEntity mNoteCreateEntity = new NotesCreateEntity();
        LogUtil.d(TAG, "GenerateAiSummary:" + (SettingDao.getInstance() != null && SettingDao.getInstance().getSetting().collectSummaryMessage));

        if (MiscToggles.isNoteAiSummaryEnabled() && SettingDao.getInstance() != null && SettingDao.getInstance().getSetting().collectSummaryMessage) {
            mNoteCreateEntity.setGenerateAiSummary(1);
        } else {
            mNoteCreateEntity.setGenerateAiSummary(2);
        }
        // Chat notes use fromType 2, while photo and link notes use 1.
        mNoteCreateEntity.setFromType(2);

        // 获取聊天数据信息对象
        ChatInformation chatInformation0 = chatInformationList.get(0);
        // After sorting, this first message decides the title, the chat source and whether the
        // note counts as a web share.
        if (chatInformation0 == null) {
            LogUtil.e(TAG, "Note::chatSaveToNotes--->chatInformation == null");
            return;
        }

        boolean isFromWeb = false;
        // A web share as the first message supplies the title and remark. isFromWeb then stops
        // remark gathering in the loop, so this digest stays.
        if (chatInformation0.isShareMsg()
                && ContentType.WEB == chatInformation0.getShareMessage()
                .getContentType()) {
            mNoteCreateEntity.setTitle(chatInformation0.getDisplayMsg());
            mNoteCreateEntity.setRemark(chatInformation0.getShareMessage().getDigest());
            isFromWeb = true;
        } else {
            mNoteCreateEntity.setTitle(null);
        }
        mNoteCreateEntity.setUpdateTime(ServerTimeSync.getInstance().getServerTime());
        mNoteCreateEntity.setCreateTime(mNoteCreateEntity.getUpdateTime());

        /*set chat source*/
        final NotesChatSourceEntity mNotesChatSourceEntity = new NotesChatSourceEntity();
        mNotesChatSourceEntity.setChatId(chatInformation0.getChatId());
        int chatType = chatInformation0.getMsgType();
        int type;
        if (chatType == 1) {
            type = 1;
        } else if (chatType == 2) {
            type = 2;
        } else if (chatType == 6) {
            type = 3;
        } else {
            type = 4;
        }
        mNotesChatSourceEntity.setChatType(type);
        mNotesChatSourceEntity.setChatName(ConversationLogic.getInstance()
                .getConversationName(chatType,
                        chatInformation0.getChatId()));
        mNotesChatSourceEntity.setChatMsgId(chatInformation0.msgKeyOne);
        if (chatInformation0.msgInOut) {
            mNotesChatSourceEntity.setFromId(AccountManager2.getInstance().getUserIdValue());
        } else {
            mNotesChatSourceEntity.setFromId(chatInformation0.getOppositeUid());
        }
        mNotesChatSourceEntity.setsMsgid2(chatInformation0.getMsgid2());
        mNoteCreateEntity.setChatSource(mNotesChatSourceEntity);
        /*set files*/
        List<NoteFilesEntity> files = new ArrayList<>();
        // A scratch list refilled for each message. It is cleared, filled by the parser, given
        // file ids by attachFileIds, then copied into files.
        final List<NoteFilesEntity> notesFileTemplates = new ArrayList<>();

        StringBuilder content = new StringBuilder();

        StringBuilder remark = new StringBuilder();

        // Running attachment count passed through attachFileIds. A return of -1 ends the whole
        // collection with a failure toast.
        int i = 0;
        content.append("<div class=\"msg-card-container\">");

        ChatInformation firstChatInformation = chatInformationList.get(0);
        // At most five entries go into rawMsgs. They are taken before the duplicate check, so a
        // message skipped as a duplicate can still be one of them.
        int num = 0;
        List<String> rawMsgs = new ArrayList<>();

        for (ChatInformation chatInformation : chatInformationList) {
            if (chatInformation == null) {
                continue;
            }

            if (num < 5) {
                rawMsgs.add(buildNoteMessageJson(firstChatInformation, chatInformation)
                        .toJSONString());
                ++num;
            }

            MessageNoteXmlParser.attachmentIndex = files.size();

            // Skip messages whose key, without its last three characters, was already collected
            String rawDiffKey = chatInformation.getDiffKey();
            // Example: keys "K-001" and "K-002" both reduce to "K-", so only the first of them is
            // added to the note.
            String diffKey = rawDiffKey.substring(0, rawDiffKey.length() - 3);
            if (diffMsgKeys.contains(diffKey)) {
                continue;
            }
            diffMsgKeys.add(diffKey);

            notesFileTemplates.clear();
            String displayMsg = null;
            String body = chatInformation.getMsgBody();
            String displayMsgNote = null;
            // A web share is rendered as share HTML. Other messages that are not SyriBex parse
            // their body. An empty result with no files falls back to ChatContentBuilder output,
            // then to the highlighted display text. SyriBex messages use the engine's
            // DCMenuMultiSelect content.
            if (chatInformation.isShareMsg()
                    && chatInformation.getShareMessage() != null
                    && chatInformation.getShareMessage().getContentType()
                    == ContentType.WEB) {
                displayMsgNote = MessageNoteXmlParser.buildShareHtml(
                        chatInformation.getShareMessage());
            } else if (!chatInformation.isSyriBexMsg()) {
                displayMsgNote = MessageNoteXmlParser.parseNoteXml(context, body, notesFileTemplates);
                if (TextUtils.isEmpty(displayMsgNote) && notesFileTemplates.isEmpty()) {
                    ChatContentBuilder chatContentBuilder = new ChatContentBuilder();
                    chatContentBuilder.setChatInformation(chatInformation);
                    notesFileTemplates.clear();
                    displayMsgNote = MessageNoteXmlParser.parseNoteXml(context, chatContentBuilder.build(),
                            notesFileTemplates);
                    // The highlighted fallback applies only when the second parse returned null
                    // and the display type is 2. displayMsg keeps its plain-text form for the
                    // remark.
                    if ((displayMsgNote == null)
                            && (chatInformation.getDisplayMsgType() == 2)) {
                        displayMsgNote = getHighlightedDisplayMsg(context, chatInformation);
                        if (displayMsgNote != null) {
                            displayMsg = Html.fromHtml(displayMsgNote).toString();
                        }
                    }
                }

                if (!TextUtils.isEmpty(displayMsgNote)) {
                    // Line breaks become <br> so that they still show after the text is placed
                    // inside an HTML paragraph.
                    displayMsgNote = CommonUtil.LINE_BREAK_PATTERN.matcher(displayMsgNote).replaceAll("<br>");
                }
            } else {
                displayMsgNote = ((SyriBexEngine) chatInformation.getMsgEngine())
                        .getDCMenuActionContent(DCMenuMultiSelect.class,
                                DcUtils.normalizeChatType(chatInformation.getMsgType()), body);
            }

            // Every message except the first is preceded by a horizontal rule.
            if (!chatInformation.equals(firstChatInformation)) {
                content.append("<hr/>");
            }

            long senderId;

            // Outgoing messages use the current user's imid. With no logged-in user the whole
            // collection stops with a failure toast, and no note is created.
            if (chatInformation.isMsgInOut()) {
                User ntmUser = AccountManager2.getInstance().getNowUser();
                if (ntmUser == null) {
                    Utils.showErrorToastRes(R.string.notes_collecting_failed);
                    return;
                }
                senderId = ntmUser.imid;
            } else {
                senderId = chatInformation.oppositeUid;
            }

            // The title paragraph holds an avatar span with the sender id and data-type 2 for
            // robot messages or 1 otherwise, the HTML-escaped sender name, and msgCtime parsed as
            // milliseconds and formatted as date and time.
            content.append("<p ")
                    .append("data-chat=\"msg-title\" class=\"msg-title\"")
                    .append("><span class=\"avatar-container\" data-uid=\"")
                    .append(senderId).append("\" data-type=\"")
                    .append(chatInformation.isRobotMsg() ? 2 : 1)
                    .append("\"></span><font size=\"1\" style=\"color: rgb(170, 174, 178);\">")
                    .append(TextUtils.htmlEncode(getSenderName(chatInformation)))
                    .append("&nbsp;&nbsp;</font><font size=\"2\" style=\"color: rgb(170, 174, 178);\">")
                    .append(DateUtil2.formatMillis(Long.parseLong(chatInformation.getMsgCtime()),
                            "yyyy-MM-dd HH:mm:ss"))
                    .append("</font></p><p data-chat=\"msg-content\" class=\"msg-content\">");

            content.append(displayMsgNote).append("</p>");

            // The remark gathers the plain text of messages that are not image, fshare, audio or
            // video and whose default display image type is 0. Each adds a newline and gathering
            // stops at 200 characters. The total is cut again after the loop.
            if (!isFromWeb) {

                if (!chatInformation.isImageMsg() && !chatInformation.isFshareMsg()
                        && !chatInformation.isAudio() && !chatInformation.isVideoMsg()
                        && chatInformation.getDisplayImageTypeDefault() == 0
                        && remark.length() < MAX_REMARK_LENGTH) {

                    // Without a highlighted version, a message that is not SyriBex uses its own
                    // display text, while a SyriBex message keeps its rendered content. Either way
                    // the HTML is reduced to plain text for the remark.
                    if (displayMsg == null) {
                        if (!chatInformation.isSyriBexMsg()) {
                            displayMsgNote = chatInformation.getDisplayMsg();
                        }
                        Spanned spanned = Html.fromHtml(displayMsgNote);
                        remark.append(spanned.subSequence(0, spanned.length()));
                    } else {
                        remark.append(displayMsg);
                    }
                    remark.append("\n");
                }
            }
            // previewsId becomes the senderId for attachFileIds. For fshare in group or topic
            // chats (2, 3) it is the chat id. In single chats it is the other user for received
            // messages and our imid for sent ones. Videos follow the same direction rule.
            // Everything else stays -1.
            if (!notesFileTemplates.isEmpty()) {
                long previewsId = -1;
                if (chatInformation.isFshareMsg()) {
                    if (mNotesChatSourceEntity.getChatType() == 3 || mNotesChatSourceEntity.getChatType() == 2) {
                        previewsId = mNotesChatSourceEntity.getChatId();
                    }

                    if (mNotesChatSourceEntity.getChatType() == 1) {
                        if (chatInformation.isLeftFShareMsg()
                                || chatInformation.isLeftVideoMsg()) {
                            previewsId = chatInformation.oppositeUid;
                        } else {
                            User user = AccountManager2.getInstance().getNowUser();
                            if (user == null) {
                                Utils.showErrorToastRes(R.string.notes_collecting_failed);
                                return;
                            }
                            previewsId = user.imid;
                        }
                    }
                } else if (chatInformation.isVideoMsg()) {
                    if (chatInformation.isLeftVideoMsg()) {
                        previewsId = chatInformation.oppositeUid;
                    } else {
                        User user = AccountManager2.getInstance().getNowUser();
                        if (user == null) {
                            Utils.showErrorToastRes(R.string.notes_collecting_failed);
                            return;
                        }
                        previewsId = user.imid;
                    }
                }
                // attachFileIds gives each template its proxy file id and returns i plus the
                // number of templates handled. Example: i 2 with 3 templates returns 5.
                i = attachFileIds(context, mNotesChatSourceEntity.getChatType(), chatInformation.getChatId(),
                        previewsId, i, notesFileTemplates);
                if (i == -1) {
                    Utils.showErrorToastRes(R.string.notes_collecting_failed);
                    return;
                }

                files.addAll(notesFileTemplates);

            }
            // A blank paragraph separates messages, and none is added after the last.
            if (!chatInformation.equals(chatInformationList.get(chatInformationList.size() - 1))) {
                content.append("<p><br></p>");
            }
            LogUtil.w(TAG, "chatInfo:" + chatInformation.toString());
        }

        content.append("</div>");

        // List.toString joins the entries as "[a, b]" with ", " between them, and that text is
        // Base64-encoded as the note's messages.
        String messages = rawMsgs.toString();
        String encodeStr = new String(Base64.encode(messages.getBytes(), Base64.DEFAULT));
        mNoteCreateEntity.setMessages(encodeStr);

        mNoteCreateEntity.setFiles(files);
        if (!isFromWeb) {
            // Worked example: a 230-character remark keeps its first 200 characters. A remark of
            // 200 or fewer characters is kept whole.
            String remarkText = remark.length() <= MAX_REMARK_LENGTH
                    ? remark.toString() : remark.substring(0, MAX_REMARK_LENGTH);
            mNoteCreateEntity.setRemark(remarkText);
        }
        mNoteCreateEntity.setContent(content.toString());
        LogUtil.w(TAG, "content:" + content);
        // This blocks on the create request. It is called from the executor started in
        // chatSaveToNotes.
        if (!createNoteSync(context, mNoteCreateEntity)) {
            Utils.showErrorToastRes(R.string.notes_collecting_failed);
        } else {
            Utils.showErrorToastRes(R.string.notes_collect_sucessfully);
        }
    }

    /**
     * Creates the note on the calling thread, shows the result toast, and finishes the activity
     * whether or not creation succeeded. A null activity skips only the finish.
     */
    private void createNoteAndFinish(Activity activity, NotesCreateEntity entity) {
        if (createNoteSync(activity, entity)) {
            Utils.showErrorToastRes(R.string.sys_img_add_to_notes_suc);
        } else {
            Utils.showErrorToastRes(R.string.sys_img_add_to_notes_fail);
        }

        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 获取去掉回调名字的消息内容
     *
     * @return 去掉名字的消息内容
     */
    public String getHighlightedDisplayMsg(final Context context, ChatInformation chatInfomation) {
        // Keeps the display text up to and including its first newline and replaces the rest with
        // rawMsg after its own first newline, run through hightlightGroupAt. Returns null if
        // either text has no newline. Example: display "Ann:\nhi", raw "x\nhi" gives "Ann:\n" +
        // highlighted "hi".
        int displayMsgIndex = chatInfomation.getDisplayMsg().indexOf("\n");
        if (displayMsgIndex == -1) {
            return null;
        }

        int rawMsgIndex = chatInfomation.getRawMsg().indexOf("\n");
        if (rawMsgIndex == -1) {
            return null;
        }
        String rawMsg = chatInfomation.getRawMsg().substring(rawMsgIndex + 1);
        CharSequence msgBody = chatInfomation.hightlightGroupAt(rawMsg, context);
        return chatInfomation.getDisplayMsg().substring(0, displayMsgIndex + 1) + msgBody;
    }

    /**
     * For each template, builds proxy transfer parameters from the file type and chat type, calls
     * transferFile and stores the returned id. Returns menuAction plus the number of templates.
     * Returns -1 at an unsupported file type, a type-4 file outside chat types 1 to 3, or a video
     * whose thumbnail transfer gives no id. Templates handled before that keep their ids.
     */
    public int attachFileIds(Context context, int chatType, long chatId, long senderId,
                             int menuAction, List<NoteFilesEntity> notesFileTemplates) {
        int noteIdIdx = menuAction;
        for (NoteFilesEntity fileTemplate : notesFileTemplates) {
            JSONObject param = new JSONObject();

            switch (fileTemplate.getFileType()) {
                case 4:
                    // Files of type 4 are sent as user_file with the sender in single chats, as
                    // group_file with the gid in group chats, and as topic_file with the tid in
                    // topic chats. Group and topic transfers also carry name, size and MD5, and
                    // every variant carries the original fid.
                    if (chatType == 1) {
                        param.put("type", "user_file");
                        param.put("sender", senderId);
                    } else if (chatType == 2) {
                        param.put("name", fileTemplate.getFileName());
                        param.put("type", "group_file");
                        param.put("gid", chatId);
                        param.put("size", fileTemplate.getSize());
                        param.put("md5", fileTemplate.getMd5());
                    } else if (chatType == 3) {
                        param.put("name", fileTemplate.getFileName());
                        param.put("type", "topic_file");
                        param.put("tid", chatId);
                        param.put("size", fileTemplate.getSize());
                        param.put("md5", fileTemplate.getMd5());
                    } else {
                        return -1;
                    }
                    param.put("fid", fileTemplate.getOriginalFid());
                    break;
                case 1:
                    param.put("md5", fileTemplate.getMd5());
                    param.put("name", fileTemplate.getFileName());
                    param.put("type", "image");
                    break;
                case 3:
                    param.put("type", "video_file");
                    param.put("sender", senderId);
                    param.put("fid", fileTemplate.getOriginalFid());
                    if (chatType == 2 || chatType == 3) {
                        param.put("gid", chatId);
                    }
                    break;
                case 2:
                    param.put("name", fileTemplate.getFileName());
                    param.put("type", "audio");
                    param.put("fid", fileTemplate.getOriginalFid());
                    param.put("md5", fileTemplate.getMd5());
                    // Audio from chat type 4 is sent with isBig 0, and audio from any other chat
                    // type with isBig 1.
                    if (chatType == 4) {
                        param.put("isBig", 0);
                    } else {
                        param.put("isBig", 1);
                    }
                    break;
                default:
                    return -1;
            }
            String fileId = FileProxyLogic.getInstance().transferFile(context, 1, param);
            // An empty id leaves the template's fileId unchanged without failing. Only the video
            // thumbnail below treats an empty id as failure.
            if (!TextUtils.isEmpty(fileId)) {
                fileTemplate.setFileId(fileId);
            }

            // A video with params also transfers its thumbnail as an image and stores that id in
            // the params, which sendShareNoteMessage later uses for the preview.
            if (fileTemplate.getFileType() == 3
                    && fileTemplate.getParams() != null) {
                JSONObject thumbParam = new JSONObject();
                thumbParam.put("md5", fileTemplate.getParams().getMd5());
                thumbParam.put("name",
                        fileTemplate.getParams().getFileName());
                thumbParam.put("type", "image");

                String thumbnail = FileProxyLogic.getInstance().transferFile(context, 1, thumbParam);
                if (TextUtils.isEmpty(thumbnail)) {
                    return -1;
                } else {
                    fileTemplate.getParams().setThumbnailId(thumbnail);
                }
            }
            noteIdIdx++;
        }
        return noteIdIdx;
    }


    /**
     * 从聊天窗保存到笔记
     *
     * @param mhcList 消息列表
     */
    public void chatSaveToNotes(final Context context, List<ChatInformation> mhcList) {
        LogUtil.w(TAG, "Note::chatSaveToNotes");
        SoBigDataReport.builder("10008.1.39")
                .action("click").addParam("source", "").addParam("name", "").send();
        // Collection makes blocking HTTP calls, so it runs on the executor. Its result reaches the
        // user only as a toast.
        TaskExecutor.getInstance().execute(() -> collectChatMessages(mhcList, context));
    }

    /**
     * 从消息收藏
     *
     * @param info     消息
     * @param messages 消息文本内容
     */
    public void collectChatAsync(Context context, ChatInformation info, String messages) {
        // Runs collectChatMessage off the calling thread, because it blocks on the create request.
        TaskExecutor.getInstance().execute(() -> collectChatMessage(info, messages, context));
    }

    public void collectLinkAsync(Context context, String title, String author,
                                 String imgUrl, String url) {
        // Runs collectLink off the calling thread, because it blocks on the create request.
        TaskExecutor.getInstance().execute(() -> collectLink(context, title, author, imgUrl, url));
    }

    public void addPhotosAsync(Photo[] pictures) {
        // Compression, hashing and base64 encoding all run on the executor, so the caller returns
        // at once.
        TaskExecutor.getInstance().execute(() -> saveLocalPhotos(pictures));
    }

    public void postPicsSelectedAsync(Photo[] pictures) {
        // Runs postPicsSelected on the executor. Compression and hashing stay off the caller, and
        // the events arrive later.
        TaskExecutor.getInstance().execute(() -> postPicsSelected(pictures));
    }

    public void uploadResourceAsync(JsResponse jsResponse) {
        // executeSerially runs queued uploads one after another in the order asked.
        TaskExecutor.getInstance().executeSerially(() -> uploadResource(jsResponse));
    }

    public void createNoteAsync(NotesCreateEntity entity, Activity activity) {
        // Serial execution keeps note creations from photos in request order.
        TaskExecutor.getInstance().executeSerially(() -> createNoteAndFinish(activity, entity));
    }

    public void postNotesEditPanel() {
        HiApplication.getInstance().ottoEventPost(new NotesEditPanelOtto(true, null));
    }

    /**
     * Fills size and MD5, then copies the file into NOTE_FILE_DIR as md5 + "." + extension unless
     * a copy of the same length is already there. Example: MD5 "abc" and "x.pdf" give
     * NOTE_FILE_DIR + "abc.pdf". An IOException during hashing or copying is only logged, and the
     * entity is still returned with getFileKey and sha256OfFile values set.
     */
    public final NoteFilesEntity createFileEntity(NoteFilesEntity localFile) {
        String filePath = localFile.getLocalPath();
        File file = new File(filePath);
        localFile.setSize(file.length());
        try {
            localFile.setMd5(FileUtil2.getFileMd5(filePath));
            String targetPath = Constant.NOTE_FILE_DIR + localFile.getMd5()
                    + "." + FileUtil2.getFileExtension(filePath);
            File file1 = new File(targetPath);
            if (!file1.exists() || file1.length() != file.length()) {
                FileUtil2.copyFile(filePath, targetPath);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }
        localFile.setBmd5(FileUtil2.getFileKey(file));
        localFile.setSha256(BosFileUtil.sha256OfFile(file));
        LogUtil.d(TAG, "Note::createFileEntity--" + localFile);
        return localFile;
    }

    /**
     * Builds an image entity (type 1) for a new note. fileIndex becomes its page id, and the
     * caller supplies the MD5.
     */
    public NoteFilesEntity createImageFileEntity(String path, String md5, int fileIndex) {
        NoteFilesEntity localFile = new NoteFilesEntity();
        localFile.setPageId(fileIndex);
        localFile.setLocalPath(path);
        localFile.setFileName(FileUtil2.getFileName(path));
        localFile.setFileType(1);
        File file = new File(path);
        localFile.setSize(file.length());
        localFile.setMd5(md5);
        localFile.setBmd5(FileUtil2.getFileKey(file));
        localFile.setSha256(BosFileUtil.sha256OfFile(file));
        return localFile;
    }

    /**
     * Builds the same image fields plus a thumbnail data URI, labelled image/png whatever the
     * source format. It then calls the page function noteShowEditorPanel with
     * {"method":"insertImage","parameter":[[entity JSON]]}, a one-element list inside the
     * parameter list.
     */
    public void insertImageIntoEditor(String path, String md5, String thumbBase64) {
        LogUtil.w(TAG, "filePath: " + path);
        NoteFilesEntity noteFile = new NoteFilesEntity();

        noteFile.setLocalPath(path);
        noteFile.setFileName(FileUtil2.getFileName(path));
        noteFile.setFileType(1);
        File file = new File(path);
        noteFile.setSize(file.length());
        noteFile.setMd5(md5);
        noteFile.setBmd5(FileUtil2.getFileKey(file));
        noteFile.setSha256(BosFileUtil.sha256OfFile(file));

        String imgData = "data:image/png;base64," + thumbBase64;
        noteFile.setThumbBase64(imgData);

        String name = "insertImage";
        String jsonData = JSON.toJSONString(noteFile);

        StringBuilder param = new StringBuilder("{\"method\":\"").append(name)
                .append("\",\"parameter\":[[")
                .append(jsonData).append("]]}");
        CallJsFunctionEvent.callFunction("noteShowEditorPanel", param.toString());
    }

    /**
     * Chooses the first non-empty of title and remark. Otherwise the first file decides: image,
     * video or audio give the label in brackets, such as "[label]", and a file gives "[file
     * label]" + file name. No files or an unknown type give "".
     */
    public static String getNoteTitleOrSummary(final Context context, NoteDetailsEntity noteDetailsEntity) {
        String showTitle;
        if (!TextUtils.isEmpty(noteDetailsEntity.getTitle())) {
            showTitle = noteDetailsEntity.getTitle();
        } else if (!TextUtils.isEmpty(noteDetailsEntity.getRemark())) {
            showTitle = noteDetailsEntity.getRemark();
        } else if (noteDetailsEntity.getFiles().isEmpty()) {
            showTitle = "";
        } else {
            List<NoteFilesEntity> fileList = noteDetailsEntity.getFiles();
            NoteFilesEntity files = fileList.get(0);
            String showTitleA;

            switch (files.getFileType()) {
                case 1:
                    showTitleA = context.getString(R.string.merged_msg_photo);
                    break;
                case 3:
                    showTitleA = context.getString(R.string.merged_msg_video);
                    break;
                case 2:
                    showTitleA = context.getString(R.string.merged_msg_audio);
                    break;
                case 4:
                    showTitleA = "[" + context.getString(R.string.merged_msg_file) + "]"
                            + files.getFileName();
                    return showTitleA;
                default:
                    showTitleA = "";
                    break;

            }

            if (showTitleA.equals("")) {
                showTitle = "";
            } else {
                showTitle = "[" + showTitleA + "]";
            }

        }
        return showTitle;
    }

    public void startToNote(Context context, String url) {
        LogUtil.d(TAG, "Note::startToNote");
        // The offline check comes first, so an offline tap neither parses the link nor changes
        // shareId.
        if (showOfflineDialogIfNeeded()) {
            return;
        }

        Intent intent = new Intent(context, NoteActivity.class);
        Uri uri = Uri.parse(url);
        // A link without a shareId query parameter only shows a toast. shareId is then left as it
        // was and no activity starts.
        String shareId = uri.getQueryParameter("shareId");
        if (TextUtils.isEmpty(shareId)) {
            Utils.showErrorToastRes(R.string.invalidate_url);
            return;
        }
        final String targetShareId = shareId;

        StartToNoteViewerParams params = new StartToNoteViewerParams();
        params.setShareId(targetShareId);
        // Stored before the viewer opens, so downloads started from that viewer pass this share id
        // to FileProxyLogic.
        this.shareId = targetShareId;
        intent.putExtra("viewerParams", params);

        context.startActivity(intent);
        SoBigDataReport.builder("10008.1.39")
                .action("click").addParam("source", "").send();
    }

    public void startNoteViewer(Context context) {
        LogUtil.d(TAG, "Note::startNoteViewer");
        if (showOfflineDialogIfNeeded()) {
            return;
        }

        Intent intent = new Intent(context, NoteActivity.class);
        context.startActivity(intent);
        // The report event here differs from the one sent by startToNote and startNoteActivity.
        SoBigDataReport.builder("10008.1.38")
                .action("click").addParam("source", "").send();
    }

    public void startNoteActivity(BaseActivity activity, int chatType, long chatId) {
        LogUtil.d(TAG, "Note::startNoteActivity");
        // A null activity returns before the offline check, so no dialog appears.
        if (activity == null) {
            return;
        }
        if (showOfflineDialogIfNeeded()) {
            return;
        }

        Intent intent = new Intent(activity, NoteActivity.class);
        ShareNoteViewerParams params = new ShareNoteViewerParams();
        params.setChatId(chatId);
        params.setChatType(chatType);
        intent.putExtra("viewerParams", params);
        activity.startActivity(intent);
        SoBigDataReport.builder("10008.1.39")
                .action("click").addParam("source", "").send();
    }

    /**
     * Blocking create call. If any file is not uploaded yet, the proxy is asked for ids and
     * uploads for status 0 are started without a callback, so they are not awaited. Returns true
     * only for HTTP 200, a non-empty body and a body "code" of 200. It then opens CollectActivity
     * with the new noteId. A failed id lookup returns false before any request.
     */
    public boolean createNoteSync(Context context, NotesCreateEntity noteCreateEntity) {
        LogUtil.d(TAG, "Note::createNoteSync:" + noteCreateEntity);
        NoteDetailsEntity entity = toNoteDetails(noteCreateEntity);

        if (entity.getFiles() != null && entity.hasUnuploadedFile()) {

            List<String> fileIds = FileProxyLogic.getInstance().fetchFileIdsForImages(entity.getFiles());
            if (fileIds == null || fileIds.isEmpty()) {
                LogUtil.e(TAG, "Note::createNoteSync \u83b7\u53d6\u6587\u4ef6\u4e0a\u4f20\u72b6\u6001\u5931\u8d25" + entity.getFiles());
                return false;
            }

            // Pairs the i-th returned entry with the i-th file of the note. This relies on one
            // entry per file, in the same order.
            for (int i = 0; i < fileIds.size(); i++) {
                JSONObject fileJson = JSON.parseObject(fileIds.get(i));
                String fid = fileJson.getString("fid");
                final NoteFilesEntity noteFilesEntity = entity.getFiles().get(i);
                noteFilesEntity.setFileId(fid);
                if (fileJson.getInteger("status").intValue() == 0) {
                    LogUtil.d(TAG, "Note::createNoteSync \u5f00\u59cb\u5728\u6587\u4ef6\u4ee3\u7406\u670d\u52a1\u5668\u4e0a\u4f20\u6587\u4ef6--" + fid);
                    FileProxyLogic.getInstance().uploadFile(fid, noteFilesEntity, null);
                } else {
                    LogUtil.d(TAG, "Note::createNoteSync \u8be5\u6587\u4ef6\u5df2\u4e0a\u4f20--" + fid);
                }
            }
        }

        JSON json = (JSONObject) JSON.toJSON(entity);
        String response = null;
        HttpResponse2 httpRet = HttpClient.getInstance().postJson(ServerUrls.getInstance().noteBaseUrl + "note/item/create",
                json.toString(), null);
        response = httpRet.getBody();
        if (!TextUtils.isEmpty(response) && httpRet.getCode() == SUCCESS_CODE) {
            JSONObject retObj = JSON.parseObject(response);

            int code = retObj.getInteger("code");
            if (code == SUCCESS_CODE) {
                LogUtil.d(TAG, "Note::createNoteSync\uff1a" + response);
                long noteId = retObj.getLong("noteId");

                Intent intent = new Intent(context, CollectActivity.class);
                intent.putExtra("noteId", noteId);
                // A BaseActivity has its own start without animation. Any other context is given a
                // custom animation of 0 and 0 to the same effect.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).orignalStartActivityWithoutAnimation(intent);
                } else {
                    try {
                        Bundle bundle = ActivityOptions.makeCustomAnimation(context,
                                0, 0).toBundle();
                        context.startActivity(intent, bundle);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.e(TAG, "", e);
                    }
                }
            } else {
                LogUtil.e(TAG, "Note::createNoteSync:" + json + ",response:" + response);
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the create request into a details entity with noteId 0, unsynced and zero sync times.
     * createTime is taken from updateTime, which the callers set to the same value.
     */
    public NoteDetailsEntity toNoteDetails(NotesCreateEntity entity) {
        NoteDetailsEntity noteDetailsEntity = new NoteDetailsEntity();
        noteDetailsEntity.setNoteId(0L);
        noteDetailsEntity.setGenerateAiSummary(entity.getGenerateAiSummary());
        noteDetailsEntity.setContent(entity.getContent());
        noteDetailsEntity.setFiles(entity.getFiles());
        noteDetailsEntity.setChatSource(entity.getChatSource());
        noteDetailsEntity.setFromType(entity.getFromType());
        noteDetailsEntity.setRemark(entity.getRemark());
        noteDetailsEntity.setTitle(entity.getTitle());
        noteDetailsEntity.setCreateTime(entity.getUpdateTime());
        noteDetailsEntity.setUpdateTime(entity.getUpdateTime());
        noteDetailsEntity.setMessages(entity.getMessages());
        noteDetailsEntity.setLastUpdateTime(0L);
        noteDetailsEntity.setModifyTime(0L);
        noteDetailsEntity.setSynced(false);
        return noteDetailsEntity;
    }

    /**
     * Blocks the calling thread until the full image download reports a final result. Returns at
     * once for an empty path, an existing non-empty file, no network or no login. For message
     * types 2 and 6 the request uses the opposite owner as its uid, otherwise the opposite uid.
     */
    public final void downloadOriginalImage(
            final String originalImagePath, final ChatInformation notesMessage) {
        if (TextUtils.isEmpty(originalImagePath)) {
            return;
        }

        File file = new File(originalImagePath);
        if (file.exists() && file.length() > 0) {
            return;
        }

        LogUtil.d(TAG, "Note::chatSaveToNotes--->\u51c6\u5907\u4e0b\u8f7d\u539f\u56fe");
        long pUid = (notesMessage.getMsgType() == 2 || notesMessage.getMsgType() == 6) ?
                notesMessage.getOppositeOwner() : notesMessage.getOppositeUid();

        ImageRequest2 imgRequest = new ImageRequest2(notesMessage.getDefaultThumbnailUrl(), true,
                3, pUid, notesMessage.getBasemsgid(),
                notesMessage.getMsgid(), notesMessage.getSubId(), notesMessage.getCutCount(),
                notesMessage.getMsgType()
        );
        if (!NetworkUtil2.isNetworkConnected() || !NetManager.getInstance().isLoggedIn()) {
            return;
        }

        // The latch holds one count that only onImageSaved releases, so this thread waits until a
        // final result arrives.
        CountDownLatch latch = new CountDownLatch(1);
        ThumbManager.getInstance().downloadFullImage(imgRequest, imageResult -> onImageSaved(latch, imageResult));

        // 等待原图下载完成
        try {
            latch.await();
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * A status of 2 returns without counting down, so the waiting thread keeps waiting for a later
     * update. Success and failure both release the latch and differ only in the log.
     */
    public static void onImageSaved(CountDownLatch latch, final ImageResult imageResult) {
        LogUtil.d(TAG, "Note::chatSaveToNotes--->onImageResponse: " + imageResult);
        if (imageResult.getStatus() == 2) {
            return;
        }

        if (imageResult.isSuccess()) {
            LogUtil.d(TAG, "Note::chatSaveToNote \u4fdd\u5b58\u56fe\u7247\u5b8c\u6210");
        } else {
            LogUtil.e(TAG, "Note::chatSaveToNote \u4fdd\u5b58\u56fe\u7247\u5931\u8d25" + imageResult.getStatus());
        }
        latch.countDown();
    }

    /**
     * In group or topic chats with an owner, the friend or robot name is tried first, then the
     * message's display name. Elsewhere, received public-account messages use the cached account,
     * sent messages use our own nick, and others use the cached friend. If no local name is found,
     * contact info is requested and "" is returned.
     */
    public String getSenderName(ChatInformation info) {
        if (info.isGroupOrTopicChat()
                && info.getOppositeOwner() > 0) {
            final Friend friend = FriendLogic.getInstance()
                    .getFriendOrRobot(info.getOppositeUid(), info.getOppositeOwner());
            if (friend != null) {
                return friend.getNameForChat();
            } else {
                if (!TextUtils.isEmpty(info.getDisplayName())) {
                    FriendLogic.getInstance().requestContactInfo(info.getOppositeUid());
                    return info.getDisplayName();
                }
                FriendLogic.getInstance().requestContactInfo(info.getOppositeUid());
            }
        } else {
            ChatEntity chatEntity;
            if (info.isPublicAccount() && !info.isMsgInOut()) {
                chatEntity = PublicAccountLogic.getInstance()
                        .getCachedAccountByPuid(info.oppositeUid);
            } else if (info.isMsgInOut()) {
                User ntmUser = AccountManager2.getInstance().getNowUser();
                if (ntmUser != null) {
                    return ntmUser.getNickOrDisplay();
                }
                return info.getDisplayName();
            } else {
                chatEntity = FriendLogic.getInstance().getCachedFriendSync(info.oppositeUid);
            }

            if (chatEntity != null) {
                return chatEntity.getShowName();
            }

            if (!TextUtils.isEmpty(info.getDisplayName())) {
                FriendLogic.getInstance().requestContactInfo(info.getOppositeUid());
                return info.getDisplayName();
            }
            FriendLogic.getInstance().requestContactInfo(info.getOppositeUid());
        }

        return "";
    }

    /**
     * Returns true when offline. The dialog is posted to the main looper, so callers on worker
     * threads still get it shown on the main thread.
     */
    public static boolean showOfflineDialogIfNeeded() {
        if (NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
            return false;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(NotesNewLogic::showNetworkErrorDialog);
        return true;
    }

    /**
     * Both buttons only dismiss, and the final false argument is passed to showAlertDialog as it
     * stands.
     */
    public static void showNetworkErrorDialog() {
        DialogLogic.getInstance().showAlertDialog(R.string.network_tile,
                R.string.not_network_content,
                R.string.network_know_btn, new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }, false);
    }


    /**
     * A local copy counts only if its length equals the recorded size. A valid copy opens in the
     * viewer when previewable, or in FileOpenExcess otherwise unless isShowFile is set. Without a
     * valid copy, NoteFileDetailActivity opens with the entity.
     */
    public void openFileDetail(Context context, NoteFilesEntity file, boolean isShowFile) {
        LogUtil.d(TAG, "Note::openFileDetail: " + file);
        boolean dataIsValid = false;
        String ext = OpenFileUtil.getFileExtension(file.getLocalPath());
        if (!TextUtils.isEmpty(file.getLocalPath())) {
            File fileObj = new File(file.getLocalPath());
            if (fileObj.exists() && fileObj.length() == file.getSize()) {
                dataIsValid = true;
            } else {
                // A mismatched copy is deleted and its path cleared, so the entity passed to
                // NoteFileDetailActivity has no local path.
                boolean isSuccess = fileObj.delete();
                if (!isSuccess) {
                    LogUtil.e(TAG, "delete file failed");
                }
                file.setLocalPath(null);
            }
        }


        if (dataIsValid) {
            if (OpenFileUtil.isPreviewableType(ext)) {
                OpenFileUtil.openDocumentInViewer(context, file.getLocalPath(), file.getFileName(), ext, null, null);
            } else {
                // When isShowFile is set, a valid but non-previewable file opens nothing.
                if (isShowFile) {
                    return;
                }
                FShareFile fShareFile = new FShareFile();
                fShareFile.url = file.getLocalPath();
                fShareFile.fileName = file.getFileName();
                fShareFile.mReadableSize = FileUtil2.formatFileSizeShort(file.getSize());
                fShareFile.fileType = FileTypes.getFileType(ext);
                Intent intent = new Intent(context, FileOpenExcess.class);
                // The file goes to FileOpenExcess through a static setter, which must be called
                // before the activity starts.
                FileOpenExcess.setFShareFile(fShareFile);
                IntentUtil.startActivityWithFlags(context, intent);
            }
        } else {
            Intent intent = new Intent(context, NoteFileDetailActivity.class);
            intent.putExtra("EXTRA_FILE_OBJ", file);
            IntentUtil.startActivityWithFlags(context, intent);
        }
    }

    public void downloadSingleFile(NoteFilesEntity file) {
        List<NoteFilesEntity> list = new ArrayList<>();
        list.add(file);
        // Status updates go to onFileStatusChange, which posts each one as an otto event.
        FileProxyLogic.getInstance().downloadFiles(getUserDownloadDir(), list, 1,
                getShareIdOrDefault(), NotesNewLogic::onFileStatusChange);
    }

    public void handleFileComplete(Context context, NoteFilesEntity file, boolean open) {
        // Example: user dir ".../123/", fileId "f1", name "a.pdf" give ".../123/f1.pdf". If that
        // file does not exist, nothing changes.
        String path = getUserDownloadDir() + file.getFileId() + "." + FileUtil2.getFileExtension(file.getFileName());
        if (new File(path).exists()) {
            file.setLocalPath(path);
            if (open) {
                openFileDetail(context, file, false);
            }
        }
    }

    public void cancelFileDownload(NoteFilesEntity file) {
        FileProxyLogic.getInstance().cancelDownload(file.getFileId());
    }

    public void notifyFileReceivedOnUi(NoteFilesEntity noteFilesEntity, JsResponse jsResponse) {
        HiApplication.getInstance().runOnUIThread(
                () -> notifyFileReceived(noteFilesEntity, jsResponse)
        );
    }

    public void notifyFilesReadyOnUi(List<NoteFilesEntity> noteFilesEntity, JsResponse jsResponse) {
        HiApplication.getInstance().runOnUIThread(
                () -> sendFileListToJs(noteFilesEntity, jsResponse)
        );
    }

    public String getShareIdOrDefault() {
        // Falls back to "data" while startToNote has not set a share id.
        return TextUtils.isEmpty(shareId) ? "data" : shareId;
    }

    public String getUserDownloadDir() {
        // One directory per account, for example NOTE_FILE_DIR + "123/" for user id 123, so
        // downloads of different accounts stay apart.
        return Constant.NOTE_FILE_DIR + AccountManager2.getInstance().getUserIdValue() + "/";
    }

    /**
     * Example: action "s1" and fileId "f1" give fileBaseUrl +
     * "download?biz_code=1&amp;biz_data=s1&amp;fid=f1@s_2,w_414,h_414".
     */
    public final String buildThumbnailUrl(String action, String fileId) {
        // Query separators are written as "&amp;", so the string reads as a plain URL only after
        // HTML or XML unescaping.
        return ServerUrls.getInstance().fileBaseUrl + "download?biz_code=1&amp;biz_data="
                + action + "&amp;fid=" + fileId + "@s_2,w_414,h_414";
    }

    /**
     * Each element of "files" is turned back into JSON text and parsed as a NoteFilesEntity,
     * keeping the request order that uploadResource relies on.
     */
    public final List<NoteFilesEntity> parseFileEntities(JSONObject jsonObject) {
        List<NoteFilesEntity> filesEntities = new ArrayList<>();
        JSONArray filesArray = jsonObject.getJSONArray("files");
        for (int i = 0; i < filesArray.size(); i++) {
            filesEntities.add(JSON.parseObject(((JSONObject) filesArray.get(i)).toJSONString(),
                    NoteFilesEntity.class));
        }
        return filesEntities;
    }

    public void finishActivities(Activity[] activities) {
        // Finishes from last to first, so the most recent screen closes before the ones under it.
        for (int i = activities.length - 1; i >= 0; --i) {
            activities[i].finish();
        }
    }

    public void addPhotosToNotes(Activity activity, final Photo[] pictures) {
        // The loading toast shows on the calling thread before the background work starts.
        Utils.showToastResDefault(R.string.sys_img_add_to_notes_loading);
        TaskExecutor.getInstance().execute(() -> buildPhotoNotes(pictures, activity));
    }

    public void openFile(Context context, NoteFilesEntity files) {
        // Same as openFileDetail with isShowFile false, so a valid file that is not previewable
        // still opens in FileOpenExcess.
        openFileDetail(context, files, false);
    }
}
