/*
 * Bridges the note editor web page to native note handling: script can save, delete, share and
 * load notes, drive the editor panel and keyboard listeners, move resources and video thumbnails,
 * and open files or a note's chat. Each bridge method wraps its map in a JsResponse, parses the
 * data string with fastjson, hands the work to NotesLogic, NotesNewLogic, MergedMessageLogic or
 * the web support object, then answers with callSuccess or callFail. Methods that expect later
 * results register callbacks under the name constants. Several methods act on NotesLogic's current
 * note, so one must already be loaded.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.message.mergedmessage.entity.FileEntity;
import com.baidu.hi.notes.bean.EditorSettings;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.notes.bean.NotesCreateEntity;
import com.baidu.hi.notes.logic.NotesLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.notes.otto.QuitNoteViewerOttoEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.webapp.core.webview.kuedit.EditorOptionEntity;
import com.baidu.hi.webapp.utils.HiModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.webapp2.Callback;
import app.webapp2.JsResponse;
import app.message.note.NoteExpressionUtil;

public class ServiceNoteModule extends HiModule {

    private static final String TAG = "ServiceNoteModule";

    /**
     * Names passed to registerJsFunction for the callbacks set up below; showEditorPanel and
     * hideEditorPanel both use NOTES_SHOW_EDITOR_PANEL.
     */
    public static final String NOTES_DELETE_LISTENER = "notesDeleteListener";
    public static final String NOTES_SAVE_LISTENER = "notesSaveListener";
    public static final String NOTES_SET_KEYBOARD_SHOWING_LISTENER = "noteSetKeyboardShowingListener";
    public static final String NOTES_GET_KEYBOARD_HEIGHT_CHANGE = "noteGetKeyboardHeightChange";
    public static final String NOTES_ON_RECEIVE_NOTE = "noteOnReceiveNote";
    public static final String NOTES_ON_RECEIVE_NOTE_BODY = "noteOnReceiveNoteBody";
    public static final String NOTES_ON_RECEIVE_FILE = "noteOnReceiveFile";
    public static final String NOTES_SHOW_EDITOR_PANEL = "noteShowEditorPanel";
    public static final String NOTES_FILE_STATUS_LISTENER = "fileStatusListener";
    public static final String NOTES_VIDEO_THUMBNAIL_LISTENER = "loadVideoThumbnailListener";

    private static boolean needBase64 = false;

    // 保存笔记
    @JSBridgeMethod
    public void saveNote(final JBMap map) {
        // Posts a quit-viewer event, registers the save listener, then updates the current note or
        // creates a new one from data.note; both writes are asynchronous, so success means only
        // that the request was handed off.
        LogUtil.d(TAG, "Note::saveNote");
        final JsResponse response = new JsResponse(map);
        // 通知退出笔记查看
        QuitNoteViewerOttoEvent event = new QuitNoteViewerOttoEvent();
        // Cause 1 marks a save; deleteNote posts cause 2.
        event.setQuitCause(1);
        HiApplication.getInstance().ottoEventPost(event);
        // Strings later sent under NOTES_SAVE_LISTENER reach the page through this response's
        // listener.
        registerJsFunction(NOTES_SAVE_LISTENER, new Callback<String>() {
            @Override
            public void call(String s) {
                response.callListener(s);
            }
        });

        try {
            final JSONObject data = JSON.parseObject(response.getDataString());
            LogUtil.d(TAG, "Note::saveNote:" + data);
            final JSONObject note = data.getJSONObject("note");
            // A missing "note" object fails at once; a missing data object makes getJSONObject
            // throw, and the catch reports the exception message.
            if (note == null) {
                response.callFail("invalid parameter");
                return;
            }
            // The presence of "localNoteId" alone selects the update path; its value is never
            // read, and the note changed is NotesLogic's current note.
            if (note.containsKey("localNoteId")) {
                final NoteDetailsEntity noteDetailsEntity = NotesLogic.getInstance().getCurrentNote();
                if (noteDetailsEntity == null) {
                    response.callFail("invalid parameter");
                    return;
                }
                // The fields are copied on a TaskExecutor thread, so callSuccess below runs
                // without waiting for the update.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        noteDetailsEntity.setContent(note.getString("content"));
                        noteDetailsEntity.setRemark(note.getString("abstract"));
                        noteDetailsEntity.setTitle(note.getString("title"));
                        noteDetailsEntity.setContentMD5("");
                        noteDetailsEntity.setUpdateTime(ServerTimeSync.getInstance().getServerTime());
                        // "files" arrives as a JSON array string and is parsed into
                        // NoteFilesEntity objects.
                        noteDetailsEntity.setFiles(JSON.parseArray(note.getString("files"), NoteFilesEntity.class));
                        NotesLogic.getInstance().updateNoteAsync(noteDetailsEntity);
                    }
                });
            } else {
                // A note is created only when content or files is non-empty; for example
                // {"note":{"title":"a"}} creates nothing yet still reaches callSuccess.
                if (!TextUtils.isEmpty(note.getString("content")) || !TextUtils.isEmpty(note.getString("files"))) {
                    NotesCreateEntity notesCreateEntity = new NotesCreateEntity();
                    notesCreateEntity.setUpdateTime(ServerTimeSync.getInstance().getServerTime());
                    // Creation and update time share the same server-time reading.
                    notesCreateEntity.setCreateTime(notesCreateEntity.getUpdateTime());
                    notesCreateEntity.setContent(note.getString("content"));
                    notesCreateEntity.setFromType(1);
                    notesCreateEntity.setFormat(1);
                    notesCreateEntity.setRemark(note.getString("abstract"));
                    notesCreateEntity.setTitle(note.getString("title"));
                    notesCreateEntity.setFiles(JSON.parseArray(note.getString("files"), NoteFilesEntity.class));
                    NotesLogic.getInstance().createNoteAsync(notesCreateEntity);
                }
            }
            response.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail(e.getMessage());
        }
    }


    // 删除笔记
    @JSBridgeMethod
    public void deleteNote(final JBMap map) {
        // Posts a quit-viewer event with cause 2 and registers the delete listener before the data
        // is parsed.
        LogUtil.d(TAG, "Note::deleteNote");
        // 通知退出笔记查看
        QuitNoteViewerOttoEvent event = new QuitNoteViewerOttoEvent();
        event.setQuitCause(2);
        HiApplication.getInstance().ottoEventPost(event);
        final JsResponse response = new JsResponse(map);
        registerJsFunction(NOTES_DELETE_LISTENER, new Callback<String>() {
            @Override
            public void call(String s) {
                response.callListener(s);
            }
        });

        try {
            JSONObject data = JSON.parseObject(response.getDataString());
            // A non-empty localNoteId deletes the current note by its own id, not by the value
            // passed; an empty or missing one closes the topmost note editor instead.
            if (!TextUtils.isEmpty(data.getString("localNoteId"))) {
                // With no current note, getId throws and the catch reports failure.
                int id = NotesLogic.getInstance().getCurrentNote().getId();
                NotesLogic.getInstance().deleteNoteAsync(id, true);
                response.callSuccess();
            } else {
                NotesLogic.getInstance().finishTopNoteEditor();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail(e.getMessage());
        }
    }

    // 分享笔记
    @JSBridgeMethod
    public void share(final JBMap map) {
        LogUtil.d(TAG, "share");
        final JsResponse response = new JsResponse(map);
        try {
            JSONObject data = JSON.parseObject(response.getDataString());
            String localNoteId = data.getString("localNoteId");
            Boolean shareOrCancel = data.getBoolean("shareOrCancel");

            SelectActivity selectActivity;
            // The hosting context is used when it is a SelectActivity, otherwise the top activity;
            // shareNew picks its activity the same way.
            Context context = getContext();
            if (context instanceof SelectActivity) {
                selectActivity = (SelectActivity) getContext();
            } else {
                selectActivity = BaseActivity.getTopActivity();
            }

            // Cases: localNoteId "12" with shareOrCancel true shares the current note; "12a" fails
            // as invalid; shareOrCancel false succeeds without sharing; an empty id shares through
            // shareCurrentNote.
            if (!TextUtils.isEmpty(localNoteId)) {
                if (shareOrCancel) {
                    if (TextUtils.isDigitsOnly(localNoteId)) {
                        // The digits check only validates the format; the id that gets shared
                        // comes from the current note.
                        NotesLogic.getInstance().shareNoteById(selectActivity, NotesLogic.getInstance().getCurrentNote().getId());
                        response.callSuccess();
                    } else {
                        response.callFail("invalid parameter");
                        LogUtil.e(TAG, "invalid parameter");

                    }
                } else {
                    response.callSuccess();
                }
            } else {
                NotesLogic.getInstance().shareCurrentNote(selectActivity);
                response.callSuccess();
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail(e.getMessage());
        }
    }


    // 显示/隐藏键盘栏
    @JSBridgeMethod
    public void showEditorPanel(final JBMap map) {
        LogUtil.d(TAG, "Note::showEditorPanel");
        final JsResponse response = new JsResponse(map);
        registerJsFunction(NOTES_SHOW_EDITOR_PANEL, new Callback<String>() {
            @Override
            public void call(String s) {
                response.callListener(s);
            }
        });
        try {
            // With data, each optionList entry becomes an EditorOptionEntity for the web support
            // panel; a null parse result asks NotesNewLogic to post the panel instead.
            JSONObject data = JSON.parseObject(response.getDataString());
            if (data != null) {
                getWebSupport().showEditPanel(parseEditorEntity(data));
            } else {
                NotesNewLogic.getInstance().postNotesEditPanel();
            }
            response.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail(e.getMessage());
        }
    }

    @JSBridgeMethod
    public void hideEditorPanel(final JBMap map) {
        // Registers under the same NOTES_SHOW_EDITOR_PANEL name as showEditorPanel, then hides the
        // panel and reports success without reading any data.
        LogUtil.d(TAG, "Note::hideEditorPanel");
        final JsResponse response = new JsResponse(map);
        registerJsFunction(NOTES_SHOW_EDITOR_PANEL, new Callback<String>() {
            @Override
            public void call(String s) {
                response.callListener(s);
            }
        });
        getWebSupport().hideEditorPanel();
        response.callSuccess();
    }

    // 监听键盘状态变化
    @JSBridgeMethod
    public void getKeyboardHeightChange(final JBMap map) {
        // Registers the keyboard-height listener before calling getKeyboardHeightChange on web
        // support; success is reported right away.
        LogUtil.d(TAG, "Note::getKeyboardHeightChange");
        final JsResponse response = new JsResponse(map);
        registerJsFunction(NOTES_GET_KEYBOARD_HEIGHT_CHANGE, new Callback<String>() {
            @Override
            public void call(String s) {
                response.callListener(s);
            }
        });
        getWebSupport().getKeyboardHeightChange();
        response.callSuccess();

    }

    // 键盘状态变化监听接口
    @JSBridgeMethod
    public void setKeyboardShowingListener(final JBMap map) {
        // Only registers the keyboard-showing listener; no data is read and nothing else is
        // triggered.
        LogUtil.d(TAG, "Note::setKeyboardShowingListener");
        final JsResponse response = new JsResponse(map);
        registerJsFunction(NOTES_SET_KEYBOARD_SHOWING_LISTENER, new Callback<String>() {
            @Override
            public void call(String s) {
                response.callListener(s);
            }
        });
        response.callSuccess();

    }

    // 请求App加载笔记
    @JSBridgeMethod
    public void loadNote(final JBMap map) {
        LogUtil.d(TAG, "Note::loadNote");
        final JsResponse response = new JsResponse(map);
        // Each of the three map callbacks may be absent; the null checks in the registered
        // functions drop results meant for a missing one.
        final IJBCallback onReceiveNoteCallback = map.getCallback("onReceiveNote");
        final IJBCallback onReceiveNoteBodyCallback = map.getCallback("onReceiveNoteBody");
        final IJBCallback onReceiveFileCallback = map.getCallback("onReceiveFile");

        registerJsFunction(NOTES_ON_RECEIVE_NOTE, new Callback<String>() {
            @Override
            public void call(String s) {
                if (onReceiveNoteCallback != null) {
                    LogUtil.d(TAG, "Note::onReceiveNote:" + s);
                    onReceiveNoteCallback.apply(s);
                }
            }
        });
        registerJsFunction(NOTES_ON_RECEIVE_NOTE_BODY, new Callback<String>() {
            @Override
            public void call(String s) {
                if (onReceiveNoteBodyCallback != null) {
                    LogUtil.d(TAG, "Note::onReceiveNoteBody:" + s);
                    onReceiveNoteBodyCallback.apply(s);
                }
            }
        });

        registerJsFunction(NOTES_ON_RECEIVE_FILE, new Callback<String>() {
            @Override
            public void call(String s) {
                if (onReceiveFileCallback != null) {
                    LogUtil.d(TAG, "Note::onReceiveFile:" + s);
                    onReceiveFileCallback.apply(s);
                }
            }
        });

        // localNoteId takes precedence over shareId: {"localNoteId":5} loads note 5 on a
        // background thread and succeeds, {"localNoteId":0} falls through to callFail, and a null
        // or non-numeric value throws and reports "Note::data fail". A non-empty shareId fetches
        // the shared note and returns.
        try {
            JSONObject data = JSON.parseObject(response.getDataString());
            if (data.containsKey("localNoteId")) {
                final int localNoteId = data.getInteger("localNoteId");
                if (localNoteId != 0) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            NotesLogic.getInstance().loadNoteDetail(localNoteId);
                        }
                    });
                    response.callSuccess();
                    return;
                }

            } else if (data.containsKey("shareId")) {
                final String shareId = data.getString("shareId");
                if (!TextUtils.isEmpty(shareId)) {
                    NotesLogic.getInstance().getSharedNote(shareId);
                    return;
                }
            }
            response.callFail("Note::localNoteId is empty");
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail("Note::data fail");
        }
    }

    @JSBridgeMethod
    public void loadFace(final JBMap map) {
        LogUtil.d(TAG, "Note::loadFace");

        // The listener payload has the form {"code":200,"faces":[...]}, with code fixed at 200.
        JSONObject faceString = new JSONObject();
        faceString.put("code", 200);
        final JsResponse response = new JsResponse(map);
        try {
            JSONObject data = JSON.parseObject(response.getDataString());
            JSONArray faceIds = data.getJSONArray("faceIds");

            // Success is reported once the faces are built. The face list follows through the
            // listener, and if building it throws, only callFail is sent.
            JSONArray faceArray = NoteExpressionUtil.buildFaceArray(faceIds);
            faceString.put("faces", faceArray);
            response.callSuccess();
            response.callListener(faceString.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail(e.getMessage());
        }
    }

    @JSBridgeMethod
    public void uploadResource(final JBMap map) {
        LogUtil.d(TAG, "Note::uploadResource");
        final JsResponse response = new JsResponse(map);
        try {
            // The whole response is handed over, so NotesNewLogic reports the outcome; this catch
            // only sees exceptions thrown synchronously by the call.
            NotesNewLogic.getInstance().uploadResourceAsync(response);
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail("Note::uploadResource fail");
        }
    }

    @JSBridgeMethod
    public void loadResource(final JBMap map) {
        final JsResponse response = new JsResponse(map);
        try {
            JSONObject data = JSON.parseObject(response.getDataString());
            LogUtil.d(TAG, "Note::loadResource:" + data);
            // data must hold a "files" array of objects; without it, parseNoteFileEntity throws
            // and the page sees "Note::loadResource fail".
            List<NoteFilesEntity> noteFilesEntities = parseNoteFileEntity(data);
            // The response travels with the file list, so inlineDownloadFiles is what answers the
            // page.
            NotesNewLogic.getInstance().inlineDownloadFiles(noteFilesEntities, response);
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail("Note::loadResource fail");
        }
    }

    @JSBridgeMethod
    public void updateFileOpStatus(final JBMap map) {
        LogUtil.d(TAG, "Note::updateFileOpStatus:" + map);
        final JsResponse response = new JsResponse(map);
        // The map's "listener" callback gets each string later sent under
        // NOTES_FILE_STATUS_LISTENER; success is reported as soon as it is registered.
        final IJBCallback listener = map.getCallback("listener");
        registerJsFunction(NOTES_FILE_STATUS_LISTENER, new Callback<String>() {
            @Override
            public void call(String s) {
                LogUtil.d(TAG, "Note::updateFileOpStatus:" + s);
                listener.apply(s);
            }
        });
        response.callSuccess();
    }

    @JSBridgeMethod
    public void openFileDetail(final JBMap map) {
        LogUtil.d(TAG, "Note::openFileDetail:" + map);
        final JsResponse response = new JsResponse(map);
        try {
            JSONObject data = JSON.parseObject(response.getDataString());
            // "file" is itself a JSON string, parsed into a FileEntity.
            FileEntity fileEntity = JSON.parseObject(data.getString("file"), FileEntity.class);

            // The file is tried as a shared file first; only when openSharedFile returns false
            // does NotesNewLogic open the detail view, passing false as its last flag.
            if (!MergedMessageLogic.getInstance().openSharedFile(getContext(), fileEntity)) {
                NotesNewLogic.getInstance().openFileDetail(getContext(), fileEntity, false);
            }
            response.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail(e.getMessage());
        }
    }

    @JSBridgeMethod
    public void shareNew(final JBMap map) {
        LogUtil.d(TAG, "shareNew");
        final JsResponse response = new JsResponse(map);
        try {
            JSONObject data = JSON.parseObject(response.getDataString());
            String shareId = data.getString("shareId");
            // "note" is optional, so detailsEntity stays null when it is absent and only shareId
            // identifies the note.
            NoteDetailsEntity detailsEntity = null;
            if (data.containsKey("note")) {
                String note = data.getString("note");
                LogUtil.d(TAG, "note：" + note);
                detailsEntity = JSON.parseObject(note, NoteDetailsEntity.class);
            }
            if (data.containsKey("target")) {
                JSONObject jsonObject = data.getJSONObject("target");
                // chatType and chatId arrive as strings; a non-numeric value throws
                // NumberFormatException, which the catch reports through callFail.
                int chatType = Integer.parseInt(jsonObject.getString("chatType"));
                long chatId = Long.parseLong(jsonObject.getString("chatId"));
                // A "target" shares to that chat once the user confirms it. Without one, the user
                // picks the destination.
                NotesNewLogic.getInstance().showForwardNoteDialog(BaseActivity.getTopActivity(), detailsEntity, shareId, chatType, chatId);
                response.callSuccess();
            } else {
                SelectActivity selectActivity;
                Context context = getContext();
                if (context instanceof SelectActivity) {
                    selectActivity = (SelectActivity) getContext();
                } else {
                    selectActivity = BaseActivity.getTopActivity();
                }
                NotesNewLogic.getInstance().forwardNote(selectActivity, detailsEntity, shareId);
                response.callSuccess();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail(e.getMessage());
        }
    }

    @JSBridgeMethod
    public void editorSettings(final JBMap map) {
        LogUtil.d(TAG, "Note::editorSettings:" + map);
        final JsResponse response = new JsResponse(map);
        try {
            JSONObject data = JSON.parseObject(response.getDataString());
            // An empty data string applies nothing but still reports success.
            if (!TextUtils.isEmpty(response.getDataString())) {
                EditorSettings editorSettings = new EditorSettings();
                JSON.parseObject(response.getDataString(), EditorSettings.class);
                // Flags are read under "is"-prefixed keys; fontSize uses getIntValue, which gives
                // 0 when the key is missing, and "disabled" is a JSON array string of names.
                editorSettings.setBold(data.getBoolean("isBold"));
                editorSettings.setItalic(data.getBoolean("isItalic"));
                editorSettings.setUnderline(data.getBoolean("isUnderline"));
                editorSettings.setStrike(data.getBoolean("isStrike"));
                editorSettings.setUl(data.getBoolean("isUl"));
                editorSettings.setOl(data.getBoolean("isOl"));
                editorSettings.setFontSize(data.getIntValue("fontSize"));
                editorSettings.setBodyStyle(data.getString("bodyStyle"));
                editorSettings.setColor(data.getString("color"));
                editorSettings.setDisabled(JSON.parseArray(data.getString("disabled"), String.class));
                getWebSupport().editorSettings(editorSettings);
            }

            response.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail(e.getMessage());
        }
    }

    @JSBridgeMethod
    public void locateToMessage(final JBMap map) {
        LogUtil.d(TAG, "locateToMessage");
        final JsResponse response = new JsResponse(map);
        try {
            // Opening the chat needs a current note; without one the call fails as an invalid
            // parameter.
            NoteDetailsEntity noteDetailsEntity = NotesLogic.getInstance().getCurrentNote();
            if (noteDetailsEntity != null) {
                NotesLogic.getInstance().openChatOfNote(getContext(), noteDetailsEntity);
                response.callSuccess();
            } else {
                response.callFail("invalid parameter");
                LogUtil.e(TAG, "invalid parameter");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail(e.getMessage());
        }
    }

    @JSBridgeMethod
    public void loadVideoThumbnail(final JBMap map) {
        LogUtil.d(TAG, "Note::loadVideoThumbnail:" + map);
        final JsResponse response = new JsResponse(map);
        final IJBCallback listener = map.getCallback("listener");
        // requireNonNull runs outside the try block, so a missing listener throws
        // NullPointerException before anything is registered.
        Objects.requireNonNull(listener);
        registerJsFunction(NOTES_VIDEO_THUMBNAIL_LISTENER, new Callback<String>() {
            @Override
            public void call(String s) {
                listener.apply(s);
            }
        });

        try {
            JSONObject data = JSON.parseObject(response.getDataString());
            String videoFileId = data.getString("videoFileId");
            String thumbnailId = data.getString("thumbnailId");
            int fromType;
            String cacheWebPath;
            String cacheIdPath;
            // Cache paths and source type depend on whether a note is open: with none,
            // merged-message paths and fromType 3 are used; with one, note paths and fromType 1.
            if (NotesLogic.getInstance().getCurrentNote() == null) {
                cacheWebPath = MergedMessageLogic.getInstance().getCacheWebPath();
                cacheIdPath = MergedMessageLogic.getInstance().getDownloadDir();
                fromType = 3;
            } else {
                cacheWebPath = NotesLogic.getInstance().getCacheWebPath();
                cacheIdPath = NotesLogic.getInstance().getCacheIdPath();
                fromType = 1;
            }
            // Either id is enough; for example only thumbnailId "t1" still starts the save, while
            // both empty fails with both values in the message.
            if (!TextUtils.isEmpty(videoFileId) || !TextUtils.isEmpty(thumbnailId)) {
                NotesLogic.getInstance().saveVideoThumbnailAsync(cacheIdPath,
                        videoFileId, thumbnailId, fromType, cacheWebPath);
                response.callSuccess();
            } else {
                response.callFail("invalid videoFileId:" + videoFileId + " thumbnailId:" + thumbnailId);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            response.callFail(e.getMessage());
        }

    }

    /**
     * Turns each object in data.optionList into an EditorOptionEntity by re-serializing it; a
     * missing optionList throws NullPointerException and a non-object entry throws
     * ClassCastException, both caught in showEditorPanel.
     */
    private List<EditorOptionEntity> parseEditorEntity(JSONObject data) {
        List<EditorOptionEntity> pullToBarPullOptions = new ArrayList<EditorOptionEntity>();
        JSONArray optionList = data.getJSONArray("optionList");
        for (int i = 0; i < optionList.size(); i++) {
            JSONObject optionObj = (JSONObject) optionList.get(i);
            EditorOptionEntity editorOptionEntity = JSON.parseObject(optionObj.toJSONString(), EditorOptionEntity.class);
            pullToBarPullOptions.add(editorOptionEntity);
        }

        return pullToBarPullOptions;
    }

    /**
     * Same conversion for data.files into NoteFilesEntity; failures surface in loadResource's
     * catch.
     */
    private List<NoteFilesEntity> parseNoteFileEntity(JSONObject data) {
        List<NoteFilesEntity> noteFileOptions = new ArrayList<NoteFilesEntity>();
        JSONArray optionList = data.getJSONArray("files");
        for (int i = 0; i < optionList.size(); i++) {
            JSONObject optionObj = (JSONObject) optionList.get(i);
            NoteFilesEntity noteFilesEntity = JSON.parseObject(optionObj.toJSONString(), NoteFilesEntity.class);
            noteFileOptions.add(noteFilesEntity);
        }
        return noteFileOptions;
    }

    /**
     * 返回该 module 的一级模块名和二级模块名
     **/
    @Override
    public String[] getMultiModule() {
        // Pairs "service" with MODULE_NOTE, so the page reaches these methods under service and
        // note.
        return new String[]{"service", ServicePlatform.MODULE_NOTE};
    }
}
