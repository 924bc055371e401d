package com.baidu.hi.notes.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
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
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.entity.ShareNoteEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.view.FileOpenExcess;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.PicWebAppUploadLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.message.syribex.msgmenu.DCMenuMultiSelect;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.notes.bean.NotesChatSourceEntity;
import com.baidu.hi.notes.bean.NotesCreateEntity;
import com.baidu.hi.notes.bean.NotesListResponseEntity;
import com.baidu.hi.notes.otto.DeleteNoteDirOtto;
import com.baidu.hi.notes.otto.DeleteNotesOtto;
import com.baidu.hi.notes.otto.GetDataFromServerFailEvent;
import com.baidu.hi.notes.otto.NotesDetailOtto;
import com.baidu.hi.notes.otto.NotesEditPanelOtto;
import com.baidu.hi.notes.otto.NotesListOtto;
import com.baidu.hi.notes.otto.NotesUpdateOtto;
import com.baidu.hi.notes.otto.PicsSelectedOttoEvent;
import com.baidu.hi.notes.otto.UpdateFileOpStatusOttoEvent;
import com.baidu.hi.notes.otto.VideoThumbnailOtto;
import com.baidu.hi.notes.ui.NoteEditActivity;
import com.baidu.hi.notes.ui.NotesListActivity;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.chat.message.BaseMessage;
import app.chat.message.TextMessage;
import app.chat.message.ShareNoteMessage;
import app.config10.ImageResult;
import app.config10.StoragePaths;
import app.dc.report.DcUtils;
import app.file.util.BosFileUtil;
import codec.Digests;
import app.image5.ThumbManager;
import app.imageload.ImageRequest2;
import app.message.note.ChatContentBuilder;
import app.message.note.MessageNoteXmlParser;
import app.net.FileTypes;
import account2.AccountManager2;
import app.dns.ServerUrls;
import net.HttpResponse2;
import net.HttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Singleton reached through getInstance; its instance fields are shared by every caller, and many
 * work methods block on network or disk, which is why the async wrappers run them on TaskExecutor.
 */
public class NotesLogic {

    public static final String LOG_TAG = "NotesLogic";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile NotesLogic instance;

    /**
     * Paths appended to the server's noteCommonUrl; the create, share and folder endpoints are
     * written inline in their methods.
     */
    public static final String DELETE_NOTE_PATH = "note/item/delete";
    public static final String UPDATE_NOTE_PATH = "note/item/update";
    public static final String GET_NOTE_PATH = "note/item/get";
    public static final String NOTE_LIST_PATH = "note/list/get";
    public static final String EDITOR_URL = "file:///android_asset/android/noteEditor.min.html";
    /**
     * Appended to noteCommonUrl to give the preview image that share cards use when the first
     * attachment has file type 4.
     */
    public static final String FILE_ICON_PATH = "imgs/file.jpg";
    /**
     * Longest remark, in characters, that the create paths store; longer text or digests are cut
     * to their first 200 characters.
     */
    public static final int MAX_ABSTRACT_LENGTH = 200;

    /**
     * Set by openSharedNote and cleared by loadNoteDetail; while set, getNoteFileSubDir uses it
     * instead of "data", so a shared note's files are cached apart from the user's own.
     */
    public String shareId;

    /**
     * Chat message that held the shared note link, saved by openSharedNote and forwarded by
     * forwardChatsWithText.
     */
    public ChatInformation shareChat;

    /**
     * Note the editor is working on: loadNoteDetail uses it whenever it is set,
     * shareNoteWhenSynced only when its local id matches, and getSharedNote replaces it with the
     * fetched shared note.
     */
    public NoteDetailsEntity currentNote = null;

    // 正在同步的笔记本地 id，避免同一笔记被并发同步
    public final List<Integer> syncingIds = Collections.synchronizedList(new ArrayList<>());

    /**
     * Editor parameters for a new, empty note; it has no fields, so parceling writes and reads
     * nothing and the page URL only gets the language suffix.
     */
    public static class CreateNoteEditorerParams extends NoteEditActivity.ViewerParams implements Parcelable {

        @Override
        public String decorateUrl(String baseUrl) {

            return baseUrl + "?" + getLangSuffix();
        }

        public CreateNoteEditorerParams() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        public final void readFromParcel(Parcel p) {

        }

        public CreateNoteEditorerParams(Parcel p) {
            readFromParcel(p);
        }

        public static final Creator<CreateNoteEditorerParams> CREATOR
                = new Creator<CreateNoteEditorerParams>() {

            @Override
            public CreateNoteEditorerParams createFromParcel(Parcel source) {
                return new CreateNoteEditorerParams(source);
            }

            @Override
            public CreateNoteEditorerParams[] newArray(int size) {
                return new CreateNoteEditorerParams[size];
            }
        };
    }

    /**
     * Editor parameters for an existing local note; localNoteId goes into the page URL, while
     * format is only carried through the parcel.
     */
    public static class NoteViewerParams extends NoteEditActivity.ViewerParams implements Parcelable {
        public int localNoteId;
        public int format;

        @Override
        public String decorateUrl(String baseUrl) {

            // For localNoteId 7 this gives baseUrl + "?localNoteId=7" followed by the language
            // suffix.
            return baseUrl + "?localNoteId=" + localNoteId + getLangSuffix();
        }

        public NoteViewerParams() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes localNoteId then format; readFromParcel must read them back in the same order or
         * the two ints swap.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(localNoteId);
            dest.writeInt(format);
        }

        public final void readFromParcel(Parcel p) {

            localNoteId = p.readInt();
            format = p.readInt();
        }

        public NoteViewerParams(Parcel p) {
            readFromParcel(p);
        }

        public static final Creator<NoteViewerParams> CREATOR
                = new Creator<NoteViewerParams>() {

            @Override
            public NoteViewerParams createFromParcel(Parcel source) {
                return new NoteViewerParams(source);
            }

            @Override
            public NoteViewerParams[] newArray(int size) {
                return new NoteViewerParams[size];
            }
        };

        public void setLocalNoteId(int id) {
            localNoteId = id;
        }

        public int getLocalNoteId() {
            return localNoteId;
        }

        public void setFormat(int f) {
            format = f;
        }

        public int getFormat() {
            return format;
        }

    }

    /**
     * Editor parameters for a note opened from a share link, filled by parseShareNoteParams.
     */
    public static class ShareNoteViewerParams extends NoteEditActivity.ViewerParams implements Parcelable {
        public String shareId;
        public int format;

        @Override
        public String decorateUrl(String baseUrl) {
            // For shareId "s1" this gives baseUrl + "?shareId=s1" followed by the language suffix;
            // a null shareId is concatenated as the text null.
            return  baseUrl + "?shareId=" + shareId + getLangSuffix();
        }

        public ShareNoteViewerParams() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // String then int, mirrored in the same order by readFromParcel; writeString also
            // accepts a null shareId.
            dest.writeString(shareId);
            dest.writeInt(format);
        }

        public final void readFromParcel(Parcel p) {

            shareId  = p.readString();
            format = p.readInt();
        }

        public ShareNoteViewerParams(Parcel p) {
            readFromParcel(p);
        }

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

        public void setShareId(String id) {
            shareId = id;
        }

        public String getShareId() {
            return shareId;
        }

        public void setFormat(int f) {
            format = f;
        }

        public int getFormat() {
            return format;
        }

    }

    /**
     * Returns true when there is no network and also shows the no-network dialog; every caller in
     * this class returns early on true.
     */
    public static boolean checkNetworkUnavailable() {
        if (!NetworkUtil2.isNetworkAvailable(HiApplication.context)) {

            // The dialog is posted to the main looper, so this check can run on a worker thread as
            // well as on the UI thread.
            new Handler(Looper.getMainLooper()).post(NotesLogic::showNetworkDialog);
            return true;
        }
        return false;
    }

    /**
     * Picks a list title in order: the title, then the remark, then a bracketed placeholder for
     * the first attachment, else an empty string. For a note with no title or remark whose first
     * file has type 4 and name a.pdf, the result is "[" + the file placeholder text + "]a.pdf";
     * types 1 to 3 give only the bracketed placeholder and any other type gives "".
     */
    public static String buildDisplayTitle(Context context, NoteDetailsEntity noteDetailsEntity) {

        if (!TextUtils.isEmpty(noteDetailsEntity.getTitle())) {
            return noteDetailsEntity.getTitle();
        }

        if (!TextUtils.isEmpty(noteDetailsEntity.getRemark())) {

            return noteDetailsEntity.getRemark();
        }

        String abstractWithPlaceholder = "";
        int placeholderResId = 0;


        // getFiles must not return null here; an empty list gives the empty string.
        if (noteDetailsEntity.getFiles().isEmpty()) {
            return abstractWithPlaceholder;
        }

        List<NoteFilesEntity> files = noteDetailsEntity.getFiles();
        NoteFilesEntity file = files.get(0);
        // Only the first attachment decides the placeholder, however many files the note has.
        switch (file.getFileType()) {
            case 1:
                placeholderResId = R.string.merged_msg_photo;
                break;

            case 2:
                placeholderResId = R.string.merged_msg_audio;
                break;

            case 3:
                placeholderResId = R.string.merged_msg_video;
                break;

            case 4:
                String placeholder = context.getString(R.string.merged_msg_file);
                abstractWithPlaceholder = "[" + placeholder + "]" + file.getFileName();
                break;

            default:
                break;
        }

        // Types 1 to 3 set a resource id and are formatted here; type 4 already built its text
        // with the file name and leaves the id at 0.
        if (placeholderResId != 0) {
            String placeholder =  context.getString(placeholderResId);
            abstractWithPlaceholder =  "[" + placeholder + "]";
        }

        return abstractWithPlaceholder;
    }

    /**
     * The unsynchronized first test skips the lock once the instance exists, and the second test
     * inside the lock stops two racing threads from each creating one.
     */
    public static NotesLogic getInstance() {
        if (instance == null) {
            synchronized (NotesLogic.class) {
                if (instance == null) {
                    instance = new NotesLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Checks the network on the calling thread, then looks up and opens the source chat on a
     * worker thread.
     */
    public void openChatOfNote(Context context, @NonNull NoteDetailsEntity noteDetailsEntity) {

        if (checkNetworkUnavailable()) {
            return;
        }

        TaskExecutor.getInstance().execute(() -> openChatOfNoteNow(noteDetailsEntity, context));
    }

    /**
     * Wraps one file in a list and calls the editor's noteOnReceiveFile with
     * {"code":200,"files":[...]}, the same shape notifyJsFilesReceived sends for many files.
     */
    public static void notifyJsFileReceived(NoteFilesEntity response) {

        JSONObject json = new JSONObject();
        json.put("code", 200);

        List<NoteFilesEntity> filesEntities = new ArrayList<>();
        filesEntities.add(response);

        json.put("files", filesEntities);
        CallJsFunctionEvent.callFunction("noteOnReceiveFile", json.toJSONString());
    }

    public static void notifyJsFilesReceived(List files) {

        JSONObject json = new JSONObject();
        json.put("code", 200);
        json.put("files", files);

        CallJsFunctionEvent.callFunction("noteOnReceiveFile", json.toJSONString());
    }

    /**
     * Saves plain text as a new note with fromType 1 and format 1 and shows a success or failure
     * toast; it runs through saveTextAsync on a worker thread because saveAndSyncNotes writes the
     * database and posts to the server.
     */
    private void saveTextAsNote(String text) {

        NotesCreateEntity notesCreateEntity = new NotesCreateEntity();
        long time = ServerTimeSync.getInstance().getServerTime();
        notesCreateEntity.setUpdateTime(time);
        notesCreateEntity.setCreateTime(time);

        StringBuilder content = new StringBuilder();
        content.append("<p data-chat=\"msg-content\">");
        // The text is HTML-escaped so characters such as < and & show as text in the note body
        // instead of being read as markup.
        content.append(TextUtils.htmlEncode(text));
        content.append("</p>");

        notesCreateEntity.setContent(content.toString());
        notesCreateEntity.setFromType(1);
        notesCreateEntity.setFormat(1);
        // The remark keeps the raw, unescaped text cut to MAX_ABSTRACT_LENGTH; a 250-character
        // text gives a 200-character remark.
        notesCreateEntity.setRemark(text.length() > MAX_ABSTRACT_LENGTH ? text.substring(0, MAX_ABSTRACT_LENGTH) : text);
        notesCreateEntity.setTitle("");
        notesCreateEntity.setFiles(new ArrayList<>());

        if (saveAndSyncNotes(notesCreateEntity)) {
            Utils.showErrorToastRes(R.string.notes_collect_sucessfully);
        } else {
            Utils.showErrorToastRes(R.string.notes_collecting_failed);
        }
    }

    /**
     * Merges the selected chat messages into one note with fromType 2, in message order. Each
     * message becomes a grey sender-and-time header plus a content paragraph, attachments are
     * copied through uploadChatFiles, and plain text is gathered into the remark. The chat source
     * taken from the first message records where the note came from. An attachment transfer
     * failure or a missing current user ends the method with a failure toast and no note saved.
     */
    private void buildNotesFromChats(List<ChatInformation> chatInformations, Context context) {

        // Sorts the caller's list in place with compareChatByMsgId, so get(0) below is the
        // earliest message and the separators depend on this order.
        Collections.sort(chatInformations, NotesLogic::compareChatByMsgId);
        // Holds diff-key prefixes already handled, so entries sharing a prefix are put into the
        // note only once.
        Set<String> added = new HashSet<>();

        NotesCreateEntity notesCreateEntity = new NotesCreateEntity();
        notesCreateEntity.setFromType(2);

        NotesChatSourceEntity notesChatSourceEntity;

        StringBuilder sbBody = new StringBuilder(200);
        StringBuilder sbAbstract = new StringBuilder(MAX_ABSTRACT_LENGTH);

        List<NoteFilesEntity> noteFilesEntityList = new ArrayList<>();

        List<NoteFilesEntity> currentFiles = new ArrayList<>();
        int filesSize = 0;


        // Only the first entry is checked for null here; a null first entry ends the method
        // without a note, and the list must not be empty.
        ChatInformation chatInformation = chatInformations.get(0);
        if (chatInformation == null) {
            LogUtil.e(LOG_TAG, "Note::chatSaveToNotes--->chatInformation == null");
            return;
        }

        boolean fromShare = false;

        // A first message that is a web share gives the note its title and remark, and fromShare
        // later stops the remark from being rebuilt from message text.
        if (chatInformation.isShareMsg() && ContentType.WEB == chatInformation.getShareMessage().getContentType()) {
            notesCreateEntity.setTitle(chatInformation.getDisplayMsg());
            notesCreateEntity.setRemark(chatInformation.getShareMessage().getDigest());

            fromShare = true;
        } else {
            notesCreateEntity.setTitle(null);
        }

        long time = ServerTimeSync.getInstance().getServerTime();
        notesCreateEntity.setUpdateTime(time);
        notesCreateEntity.setCreateTime(time);


        notesChatSourceEntity = new NotesChatSourceEntity();
        notesChatSourceEntity.setChatId(chatInformation.getChatId());

        int chatType = chatInformation.getMsgType();
        // Maps the chat's message type to a note chat type: 1 stays 1, 2 stays 2, 6 becomes 3 and
        // any other value becomes 4. toNoteChatType maps them back, with 4 going to 7.
        int notesChatType = chatType == 1 ? 1
                : (chatType == 2 ? 2 :
                (chatType == 6 ? 3 : 4));

        notesChatSourceEntity.setChatType(notesChatType);
        notesChatSourceEntity.setChatName(ConversationLogic.getInstance().getConversationName(chatType, chatInformation.getChatId()));

        // Stores the first message's msgKeyOne, which openChatOfNoteNow later passes as the
        // message to open the chat at.
        notesChatSourceEntity.setChatMsgId(chatInformation.msgKeyOne);

        // The sender id is the current user for outgoing messages and the opposite uid for
        // incoming ones.
        if (chatInformation.msgInOut) {
            notesChatSourceEntity.setFromId(AccountManager2.getInstance().getUserIdValue());
        } else {
            notesChatSourceEntity.setFromId(chatInformation.getOppositeUid());
        }

        notesChatSourceEntity.setsMsgid2(chatInformation.getMsgid2());
        notesCreateEntity.setChatSource(notesChatSourceEntity);

        // Every entry, including the first, is processed in this loop; null entries are skipped
        // without a message.
        for (Object chatInformation1 : chatInformations) {

            ChatInformation current = (ChatInformation) chatInformation1;

            if (current == null) {
                continue;
            }

            // attachmentIndex is a static field of the parser set to the number of files gathered
            // from earlier messages; being static, its value is shared with any other parse
            // running at the same time.
            MessageNoteXmlParser.attachmentIndex = noteFilesEntityList.size();

            String key = current.getDiffKey();
            // Drops the last three characters of the diff key, so entries whose keys differ only
            // there count as one message and only the first in sorted order is used; a key
            // "abc123" becomes "abc".
            key = key.substring(0, key.length() - 3);

            if (added.contains(key)) {
                continue;
            } else {
                added.add(key);
            }
            // currentFiles is reused for each message and collects only this message's attachments
            // before they join the note's list.
            currentFiles.clear();

            String msgContent = null;
            String summary = null;
            String rawMsg = current.getMsgBody();



            // Web shares become a share card and dynamic card messages take their content from the
            // multi-select menu action; every other message is parsed from its XML body.
            if (current.isShareMsg() && current.getShareMessage() != null
                    && current.getShareMessage().getContentType() == ContentType.WEB) {
                msgContent = MessageNoteXmlParser.buildShareHtml(current.getShareMessage());
            } else {
                if (!current.isSyriBexMsg()) {

                    // The first parse uses the raw message body and appends any attachments it
                    // finds to currentFiles.
                    msgContent = MessageNoteXmlParser.parseNoteXml(context, rawMsg, currentFiles);
                    if (TextUtils.isEmpty(msgContent) && currentFiles.isEmpty()) { //尝试用聊天文本解析
                        // The fallback rebuilds message XML from the chat information and parses
                        // that instead, clearing currentFiles first so nothing from the first pass
                        // remains.
                        ChatContentBuilder contentBuilder = new ChatContentBuilder();
                        contentBuilder.setChatInformation(current);
                        currentFiles.clear();
                        msgContent = MessageNoteXmlParser.parseNoteXml(context, contentBuilder.build(), currentFiles);
                        // If even the rebuilt text yields null and the display type is 2, the body
                        // comes from buildRichDisplayText, and its HTML converted to plain text is
                        // kept as this message's summary for the remark.
                        if (msgContent == null
                                && current.getDisplayMsgType() == 2) {
                            msgContent = buildRichDisplayText(context, current);
                            if (msgContent != null) {
                                summary = Html.fromHtml(msgContent).toString();
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(msgContent)) {
                        // Line breaks matched by lineBreakPattern become <br> so they survive
                        // inside the single paragraph wrapped around this content.
                        msgContent = CommonUtil.lineBreakPattern.matcher(msgContent).replaceAll("<br>");
                    }


                } else {
                    // Dynamic card messages render their own content through the multi-select menu
                    // action; the cast expects a SyriBexEngine.
                    SyriBexEngine engine = (SyriBexEngine) current.getMsgEngine();
                    msgContent = engine.getDCMenuActionContent(
                            DCMenuMultiSelect.class,
                            DcUtils.normalizeChatType(current.getMsgType()),
                            rawMsg);
                }
            }


            // Every message after the first sorted one is preceded by a horizontal rule.
            if (!current.equals(chatInformation)) {
                sbBody.append("<hr/>");
            }

            sbBody.append("<p data-chat=\"msg-title\"><font size=\"1\" style=\"color: rgb(170, 174, 178);\">");
            // getSenderName may return "" while it requests the contact in the background; the
            // name is HTML-escaped before going into the header.
            String senderName = getSenderName(current);
            sbBody.append(senderName == null ? null : TextUtils.htmlEncode(senderName));
            sbBody.append("&nbsp;&nbsp;</font><font size=\"2\" style=\"color: rgb(170, 174, 178);\">");

            String sendTime = current.getMsgCtime();
            // getMsgCtime is parsed as milliseconds and shown as yyyy-MM-dd HH:mm:ss; a
            // non-numeric value throws NumberFormatException and ends the whole collection.
            sendTime = DateUtil2.formatMillis(Long.parseLong(sendTime), "yyyy-MM-dd HH:mm:ss");
            sbBody.append(sendTime);
            sbBody.append("</font></p>");
            sbBody.append("<p data-chat=\"msg-content\">");
            sbBody.append(msgContent);
            sbBody.append("</p>");

            // Only text-like messages feed the remark: none for web-share notes, none for image,
            // file, audio or video messages, only messages whose default display image type is 0,
            // and only while the remark is under MAX_ABSTRACT_LENGTH. At 190 characters one more
            // 50-character message is still appended, giving 241 with its newline, which is cut to
            // 200 at the end; any later message is skipped.
            if (!fromShare && !current.isImageMsg() && !current.isFshareMsg() && !current.isAudio() && !current.isVideoMsg()
                    && current.getDisplayImageTypeDefault() == 0
                    && sbAbstract.length() < MAX_ABSTRACT_LENGTH) {

                // Without a summary from the fallback above, plain messages use their display text
                // and card messages their built content, both passed through Html.fromHtml to drop
                // markup.
                if (summary == null) {
                    if (!current.isSyriBexMsg()) {
                        summary = current.getDisplayMsg();
                    } else {
                        summary = msgContent;
                    }
                    Spanned txt = Html.fromHtml(summary);
                    sbAbstract.append(txt.subSequence(0, txt.length()));
                } else {
                    sbAbstract.append(summary);
                }
                sbAbstract.append("\n");
            }



            // The transfer request needs an owner id; it stays -1 unless the message is a file
            // share or a video.
            if (!currentFiles.isEmpty()) {

                long fileOwnerId = -1;

                // For file shares, note chat types 2 and 3 use the chat id, type 1 uses the other
                // party for received file or video messages and the current user's imid otherwise,
                // and type 4 keeps -1.
                if (current.isFshareMsg()) {
                    if (notesChatSourceEntity.getChatType() == 3
                            || notesChatSourceEntity.getChatType() == 2) {
                        fileOwnerId = notesChatSourceEntity.getChatId();
                    }

                    if (notesChatSourceEntity.getChatType() == 1) {
                        if (current.isLeftFShareMsg() || current.isLeftVideoMsg()) {
                            fileOwnerId = current.oppositeUid;
                        } else {
                            User nowUser = AccountManager2.getInstance().getNowUser();
                            if (nowUser == null) {
                                Utils.showErrorToastRes(R.string.notes_collecting_failed);
                                return;
                            } else {
                                fileOwnerId = nowUser.imid;
                            }
                        }
                    }
                } else if (current.isVideoMsg()) {
                    if (current.isLeftVideoMsg()) {
                        fileOwnerId = current.oppositeUid;
                    } else {
                        User nowUser = AccountManager2.getInstance().getNowUser();
                        if (nowUser == null) {
                            Utils.showErrorToastRes(R.string.notes_collecting_failed);
                            return;
                        } else {
                            fileOwnerId = nowUser.imid;
                        }
                    }
                }

                // filesSize carries the running count of transferred files across messages;
                // uploadChatFiles returns it increased by this message's files, or -1 at the first
                // failure.
                filesSize = uploadChatFiles(
                        context,
                        notesChatSourceEntity.getChatType(),
                        current.getChatId(),
                        fileOwnerId,
                        filesSize,
                        currentFiles);
                // A failed transfer abandons the note; files of earlier messages already carry new
                // file ids, but nothing is saved.
                if (filesSize == -1) {
                    Utils.showErrorToastRes(R.string.notes_collecting_failed);
                    return;
                }

                // Only after a successful transfer are this message's files, now holding their
                // proxy file ids, added to the note.
                noteFilesEntityList.addAll(currentFiles);
            }

            // An empty paragraph separates each message from the next; the last sorted message
            // gets none.
            if (!current.equals(chatInformations.get(chatInformations.size() - 1))) {
                sbBody.append("<p><br></p>");
            }
        }

        notesCreateEntity.setFiles(noteFilesEntityList);
        // Web-share notes keep the digest set earlier as remark; others get the gathered text cut
        // to MAX_ABSTRACT_LENGTH.
        if (!fromShare) {
            notesCreateEntity.setRemark(sbAbstract.length() <= MAX_ABSTRACT_LENGTH ? sbAbstract.toString()
                    : sbAbstract.substring(0, MAX_ABSTRACT_LENGTH));
        }
        notesCreateEntity.setContent(sbBody.toString());
        // Both the database insert and the first server create run here, on this worker thread.
        if (saveAndSyncNotes(notesCreateEntity)) {
            Utils.showErrorToastRes(R.string.notes_collect_sucessfully);
        } else {
            Utils.showErrorToastRes(R.string.notes_collecting_failed);
        }
    }

    /**
     * Saves the note, shows the image-specific toast, then finishes the given activity even when
     * saving failed; a null activity is skipped.
     */
    private void finishAfterSave(NotesCreateEntity notesCreateEntity, Activity context) {
        if (saveAndSyncNotes(notesCreateEntity)) {
            Utils.showErrorToastRes(R.string.sys_img_add_to_notes_suc);
        } else {
            Utils.showErrorToastRes(R.string.sys_img_add_to_notes_fail);
        }
        if (context != null) {
            context.finish();
        }
    }

    /**
     * Skips the delete when another path is already syncing this local id; the id is held in
     * syncingIds only while deleteNotesSync runs.
     */
    private void deleteNoteGuarded(int id, boolean fromJs) {
        if (!syncingIds.contains(id)) {
            syncingIds.add(id);
            deleteNotesSync(id, fromJs);
            // The cast to Integer makes remove drop the element equal to id rather than the
            // element at index id.
            syncingIds.remove((Integer) id);
        }
    }

    /**
     * Status callback for the single-file download started by downloadFile; every status change is
     * posted to the event bus for the UI.
     */
    public static void onDownloadStatusChange(NoteDetailsEntity noteDetailsEntity, NoteFilesEntity noteFilesEntity, FileProxyLogic.FileTaskResult state) {
        LogUtil.d(LOG_TAG, "Note::downloadFile onStatusChange： + " + state.getFileId());
        // Only status 3 writes the file's local path into the note and saves its file list to the
        // database.
        if(state.getStatus() == 3) {
            noteDetailsEntity.updateFileLocalPath(noteFilesEntity);
            NoteDbLogic.getInstance().updateFiles(noteDetailsEntity.getId(), noteDetailsEntity.getFiles());
        }

        UpdateFileOpStatusOttoEvent otto = new UpdateFileOpStatusOttoEvent();
        otto.setFileOpStatus(state);
        HiApplication.getInstance().ottoEventPost(otto);
    }

    /**
     * Completion callback for the original-image download in downloadOriginalImage. State 2
     * returns without counting down, so the waiting thread stays blocked until a later callback
     * with another state; success and failure both release it.
     */
    public static void onImageSaveResponse(CountDownLatch latch, ImageResult imageResponse) {


        LogUtil.d(LOG_TAG, "Note::chatSaveToNotes--->onImageResponse: " + imageResponse);

        if (imageResponse.getState() == 2) {
            return;
        } else {
            if (imageResponse.isSuccess()) {
                LogUtil.d(LOG_TAG, "Note::chatSaveToNote 保存图片完成");
            } else {
                LogUtil.e(LOG_TAG, "Note::chatSaveToNote 保存图片失败"
                        + imageResponse.getState());
            }
        }
        latch.countDown();
    }

    /**
     * Downloads a video thumbnail to localPath + fileId + ".jpg", blocking until
     * downloadFileAndWait returns, then posts a VideoThumbnailOtto with code 200, the local path,
     * the thumbnail id and the video file id.
     */
    public static void saveVideoThumbnail(String localPath, String fileId, int bizType, String originalFid, String filaPath) {
        String thumbnailPath = localPath + fileId + ".jpg";
        FileProxyLogic.getInstance().downloadFileAndWait(thumbnailPath, bizType, originalFid, fileId, filaPath);

        VideoThumbnailOtto otto = new VideoThumbnailOtto();
        otto.setCode(200);
        otto.setLocalPath(thumbnailPath);
        otto.setThumbnailId(fileId);
        otto.setVideoFileId(originalFid);

        HiApplication.getInstance().ottoEventPost(otto);
    }

    /**
     * Status callback for downloadNoteFiles: files is the note's full list and finalFilesEntities
     * the subset being downloaded.
     */
    private void onInlineFileStatus(int id, List files, List finalFilesEntities, FileProxyLogic.FileTaskResult fileTaskResult) {

        LogUtil.d(LOG_TAG, "Note::inlineDownLoadFiles onStatusChange + " + fileTaskResult.getFileId());
        // Statuses other than 3 are ignored.
        if (fileTaskResult.getStatus() != 3) {
            return;
        }

        // Saves the note's full file list for this local id, then tells the editor about the one
        // entity whose file id matches the finished task.
        NoteDbLogic.getInstance().updateFiles(id, files);

        for (NoteFilesEntity entity : (List<NoteFilesEntity>) finalFilesEntities) {
            if (entity.getFileId() != null && entity.getFileId().equals(fileTaskResult.getFileId())) {
                notifyFileDownloaded(entity);
                break;
            }
        }
    }

    /**
     * Blocking half of openChatOfNote; notes without a chat source are ignored.
     */
    private void openChatOfNoteNow(NoteDetailsEntity noteDetailsEntity, Context context) {
        NotesChatSourceEntity notesChatSourceEntity = noteDetailsEntity.getChatSource();
        if (notesChatSourceEntity == null) {
            return;
        }
        int noteChatType = notesChatSourceEntity.getChatType();

        // Converts the stored note chat type back to the type ChatLogic expects, so note type 3
        // opens chat type 6.
        int chatType = toNoteChatType(noteChatType);
        ChatLogic.getInstance().openChatAtMessage(context,
                notesChatSourceEntity.getChatId(),
                chatType,
                0L,
                notesChatSourceEntity.getChatMsgId());
    }

    /**
     * Worker-thread body of addPhotosToNotes: it prepares each photo, builds a fromType 1 note
     * with one image file per usable photo, and saves it through createNoteAndFinish, which also
     * finishes the activity.
     */
    private void compressAndAddPhotos(Photo[] photos, Activity context) {

        ArrayList<NoteFilesEntity> files = new ArrayList<>();
        int picIdx = 0;

        for (Photo p : photos) {
            // A photo without a path is skipped with a toast and the loop goes on to the next.
            if (TextUtils.isEmpty(p.photoPath)) {
                LogUtil.e(LOG_TAG, "compress file fail：path is null");
                Utils.postToastText(HiApplication.context.getString(R.string.note_porcessing_image_fail) + ":" + p.photoPath);
                continue;
            }

            String filePath = p.photoPath;

            File f = new File(p.photoPath);
            // Files over BitmapLoader.BIG_SIZE_LIMIT are compressed into StoragePaths.compressDir
            // under their own file name, and the note then uses the compressed copy.
            if (f.length() > BitmapLoader.BIG_SIZE_LIMIT) {
                String originalFileName = p.photoPath;
                // Keeps the text after the last "/", so a path x/y/a.jpg gives a.jpg.
                originalFileName = originalFileName.substring(originalFileName.lastIndexOf("/")+1);

                filePath = StoragePaths.compressDir + originalFileName;

                if (BitmapLoader.lubanCompress(p.photoPath,
                        StoragePaths.compressDir, originalFileName, BitmapLoader.BIG_SIZE_LIMIT,
                        Bitmap.Config.ARGB_8888, false, false, false).result != 1) {
                    LogUtil.e(LOG_TAG, "compress file fail：" + filePath);
                    Utils.postToastText(HiApplication.context.getString(R.string.note_porcessing_image_fail) + ":" + filePath);
                    continue;
                }

                // A compression result of 1 is not enough: the compressed file must also yield an
                // MD5, or the photo is skipped.
                if (TextUtils.isEmpty(FileUtil2.getFileMd5Quietly(StoragePaths.compressDir + originalFileName))) {
                    Utils.postToastText(HiApplication.context.getString(R.string.note_porcessing_image_fail) + ":" + p.photoPath);
                    LogUtil.e(LOG_TAG, "compress file fail：" + filePath);
                    continue;
                }
            }

            // picIdx only advances for photos kept, so page ids stay consecutive: with three
            // photos where the second fails, the files get page ids 0 and 1.
            NoteFilesEntity file = buildNoteFile(filePath, FileUtil2.getFileMd5Quietly(filePath), picIdx++);
            files.add(file);
        }

        NotesCreateEntity notesCreateEntity = new NotesCreateEntity();
        notesCreateEntity.setFromType(1);
        notesCreateEntity.setTitle(null);
        notesCreateEntity.setRemark("");
        notesCreateEntity.setFormat(1);

        long time = ServerTimeSync.getInstance().getServerTime();
        notesCreateEntity.setUpdateTime(time);
        notesCreateEntity.setCreateTime(time);


        notesCreateEntity.setFiles(files);

        String body = MessageNoteXmlParser.buildPhotoPlaceholders(photos);

        notesCreateEntity.setContent(body);

        // Hands off to another TaskExecutor task, so this method returns before the note is saved.
        createNoteAndFinish(notesCreateEntity, context);
    }

    /**
     * Saves a shared link as a note: the title is the link label plus the title, the remark is the
     * digest cut to MAX_ABSTRACT_LENGTH or "" when empty, and the body is a share card built from
     * all four values.
     */
    private void saveLinkNote(Context context, String title, String digest, String url, String author) {

        NotesCreateEntity notesCreateEntity = new NotesCreateEntity();
        notesCreateEntity.setFromType(1);
        notesCreateEntity.setTitle(context.getString(R.string.link_display) + title);
        notesCreateEntity.setRemark(TextUtils.isEmpty(digest) ? "" : digest.length() > MAX_ABSTRACT_LENGTH ? digest.substring(0, MAX_ABSTRACT_LENGTH) : digest);
        notesCreateEntity.setFormat(1);

        long time = ServerTimeSync.getInstance().getServerTime();
        notesCreateEntity.setUpdateTime(time);
        notesCreateEntity.setCreateTime(time);

        notesCreateEntity.setFiles(new ArrayList<>());
        String body = MessageNoteXmlParser.buildShareCard(title, digest, url, author);
        notesCreateEntity.setContent(body);

        if (saveAndSyncNotes(notesCreateEntity)) {
            Utils.showErrorToastRes(R.string.notes_collect_sucessfully);
        } else {
            Utils.showErrorToastRes(R.string.notes_collecting_failed);
        }
    }

    /**
     * Worker-thread body of compressAndSaveImages: it saves no note but sends each usable photo
     * into the open editor through insertImageToEditor, one call per photo.
     */
    private void saveImagesNote(Photo[] photos) {
        for (Photo p : photos) {


            File f = new File(p.photoPath);
            String path = p.photoPath;
            String name = path.substring(path.lastIndexOf("/")+1);

            if (f.length() > BitmapLoader.BIG_SIZE_LIMIT) {

                path = StoragePaths.compressDir + name;

                if (BitmapLoader.lubanCompress(p.photoPath,
                        StoragePaths.compressDir, name, BitmapLoader.BIG_SIZE_LIMIT,
                        Bitmap.Config.ARGB_8888, false, false, false).result != 1) {
                    LogUtil.e(LOG_TAG, "compress file fail：" + path);
                    continue;
                }

                if (TextUtils.isEmpty(FileUtil2.getFileMd5Quietly(StoragePaths.compressDir + name))) {
                    Utils.postToastText(HiApplication.context.getString(R.string.note_porcessing_image_fail) + ":" + p.photoPath);
                    LogUtil.e(LOG_TAG, "compress file fail：" + path);
                    continue;
                }
            }

            // The MD5 comes from the throwing variant, so an unreadable file is skipped with a
            // toast.
            String md5;
            try {
                md5 = FileUtil2.getFileMd5(path);
            } catch (IOException e) {
                Utils.postToastText(HiApplication.context.getString(R.string.note_porcessing_image_fail) + ":" + p.photoPath);
                LogUtil.e(LOG_TAG, "Exception", e);
                continue;
            }
            // The base64 text becomes the image's thumbnail in the editor.
            String base64 = PicWebAppUploadLogic.getInstance().encodeImageBase64(path, name);
            insertImageToEditor(path, md5, base64);
        }
    }

    /**
     * Posts one PicsSelectedOttoEvent per usable photo with its path, compressed when over the
     * size limit, and its MD5; photos that fail compression or hashing are skipped.
     */
    public static void sendPhotosAsMessages(Photo[] photos) {

        for (Photo p : photos) {
            PicsSelectedOttoEvent otto = new PicsSelectedOttoEvent();
            PicsSelectedOttoEvent.Picture picture = new PicsSelectedOttoEvent.Picture();

            File f = new File(p.photoPath);
            String path = p.photoPath;

            if (f.length() > BitmapLoader.BIG_SIZE_LIMIT) {
                String name = p.photoPath.substring(p.photoPath.lastIndexOf("/")+1);

                path = StoragePaths.compressDir + name;

                if (BitmapLoader.lubanCompress(p.photoPath,
                        StoragePaths.compressDir, name, BitmapLoader.BIG_SIZE_LIMIT,
                        Bitmap.Config.ARGB_8888, false, false, false).result != 1) {
                    LogUtil.e(LOG_TAG, "compress file fail：" + path);
                    continue;
                }

                if (TextUtils.isEmpty(FileUtil2.getFileMd5Quietly(StoragePaths.compressDir + name))) {
                    Utils.postToastText(HiApplication.context.getString(R.string.note_porcessing_image_fail) + ":" + p.photoPath);
                    LogUtil.e(LOG_TAG, "compress file fail：" + path);
                    continue;
                }
            }

            picture.setPath(path);
            try {
                picture.setMd5(FileUtil2.getFileMd5(path));
            } catch (IOException e) {
                Utils.postToastText(HiApplication.context.getString(R.string.note_porcessing_image_fail) + ":" + p.photoPath);
                LogUtil.e(LOG_TAG, "Exception", e);
                continue;
            }
            otto.setPicture(picture);
            HiApplication.getInstance().ottoEventPost(otto);
        }
    }


    /**
     * Sets or clears the sticky flag: the database row is updated first with synced false, the
     * request is sent synchronously, and only a reply with code 200 marks the note and its row
     * synced. Called through updateStickyAsync on a worker thread.
     */
    public static void updateStickyNote(int id, boolean isSticked) {

        long localId = id;
        NoteDbLogic.getInstance().updateSticked(localId, isSticked, false);
        NoteDetailsEntity noteDetailsEntity = NoteDbLogic.getInstance().getNoteById(id);
        // If the note cannot be read back after the local update, nothing is sent.
        if (noteDetailsEntity == null) {
            return;
        }
        noteDetailsEntity.setIsSticked(isSticked ? 1 : 0);

        JSONObject param = new JSONObject();
        try {
            param.put("noteId", noteDetailsEntity.getNoteId());
            param.put("isSticked", isSticked ? 1 : 0);
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "", e);
        }

        HttpResponse2 response = HttpClient.getInstance().postSync(
                ServerUrls.getInstance().noteCommonUrl + UPDATE_NOTE_PATH, param.toString(), null);

        String resultStr = response.getBody();

        // The update event is posted once the request has returned, before its result is checked.
        NotesUpdateOtto otto = new NotesUpdateOtto(noteDetailsEntity);
        HiApplication.getInstance().ottoEventPost(otto);

        // A non-200 HTTP status, an empty body or a code other than 200 leaves the row unsynced.
        if (!TextUtils.isEmpty(resultStr) && response.getStatusCode() == 200) {
            LogUtil.d(LOG_TAG, "---setSticked--" + resultStr);
            int code = JSON.parseObject(resultStr).getInteger("code");
            if (code == 200) {
                noteDetailsEntity.setSynced(true);
                NoteDbLogic.getInstance().updateSticked(localId, isSticked, true);
            }
        }
    }

    /**
     * Shares only notes that have a server note id and no pending changes, otherwise shows a
     * please-wait toast; currentNote is used when its local id matches, else the row is read from
     * the database.
     */
    private void shareNoteWhenSynced(int id, SelectActivity context) {
        NoteDetailsEntity noteDetailsEntity = (currentNote != null && currentNote.getId() == id)
                ? currentNote
                : NoteDbLogic.getInstance().getNoteById(id);
        if (noteDetailsEntity == null || noteDetailsEntity.getNoteId() == 0 || !noteDetailsEntity.isSynced()) {
            Utils.showErrorToastRes(R.string.notes_synchronizing_wait);
        } else {
            selectChatForNote(context, noteDetailsEntity);
        }
    }

    /**
     * Orders messages by msgKeyOne, then subId, then cut count. For a with keys (5, 1) and b with
     * (5, 2) it returns -1; whenever a's msgKeyOne is larger, or it ties and a's subId is larger,
     * the result is 1.
     */
    public static int compareChatByMsgId(ChatInformation a, ChatInformation b) {

        if (a.msgKeyOne < b.msgKeyOne) {
            return -1;
        }

        if (a.msgKeyOne == b.msgKeyOne) {

            if (a.subId < b.subId) {
                return -1;
            }

            if (a.subId == b.subId) {

                return Integer.compare(a.getCutCount(), b.getCutCount());
            }
        }

        return 1;
    }

    /**
     * Pushes pending local changes to the server in three passes: deletions, then notes without a
     * server note id, then unsynced edits. The class lock stops two runs of this method from
     * overlapping, and syncingIds skips any note another path is already syncing. Every request
     * inside is synchronous, so syncAllNotes runs this on a worker thread.
     */
    private void syncLocalChanges() {

        synchronized (NotesLogic.class) {

            List<NoteDetailsEntity> dirty = NoteDbLogic.getInstance().getDeletedItems();
            if (dirty != null) {
                for (NoteDetailsEntity noteDetailsEntity : dirty) {
                    LogUtil.d(LOG_TAG, "Note::同步删除--" + noteDetailsEntity);

                    if (!syncingIds.contains(noteDetailsEntity.getId())) {
                        syncingIds.add(noteDetailsEntity.getId());
                        deleteNotesSync(noteDetailsEntity.getId(), false);
                        syncingIds.remove((Integer) noteDetailsEntity.getId());
                    }
                }
            }

            List<NoteDetailsEntity> newAdded = NoteDbLogic.getInstance().getItemsWithoutNoteId();
            if (newAdded != null) {
                for (NoteDetailsEntity noteDetailsEntity : newAdded) {
                    LogUtil.d(LOG_TAG, "Note::同步新建--" + noteDetailsEntity);

                    if (!syncingIds.contains(noteDetailsEntity.getId())) {
                        syncingIds.add(noteDetailsEntity.getId());
                        createNoteSync(noteDetailsEntity);
                        syncingIds.remove((Integer) noteDetailsEntity.getId());
                    }
                }
            }

            List<NoteDetailsEntity> modified = NoteDbLogic.getInstance().getUnsyncedItems();
            if (modified != null) {
                for (NoteDetailsEntity noteDetailsEntity : modified) {
                    LogUtil.d(LOG_TAG, "Note::同步更新--" + noteDetailsEntity);

                    if (!syncingIds.contains(noteDetailsEntity.getId())) {
                        syncingIds.add(noteDetailsEntity.getId());
                        updateNoteSync(noteDetailsEntity);
                        syncingIds.remove((Integer) noteDetailsEntity.getId());
                    }
                }
            }
        }
    }

    /**
     * Builds text for a multi-line message: the first line of the display text with its newline,
     * followed by the rest of the raw message passed through hightlightGroupAt. With display text
     * "A\nB" and raw text "X\nY" the result is "A\n" plus the processed "Y"; if either text lacks
     * a newline it returns null.
     */
    public String buildRichDisplayText(Context context, ChatInformation current) {
        int firstEndl = current.getDisplayMsg().indexOf("\n");
        if (firstEndl == -1) {
            return null;
        }

        int oFirstEndl = current.getRawMsg().indexOf("\n");
        if (oFirstEndl == -1) {
            return null;
        }

        CharSequence txt = current.hightlightGroupAt(current.getRawMsg().substring(oFirstEndl + 1), context);
        return current.getDisplayMsg().substring(0, firstEndl + 1) + txt;
    }

    /**
     * Fills size, MD5, a second MD5 from BosFileUtil and a SHA-256 for the file at the entity's
     * local path, and keeps a copy in Constant.NOTE_FILE_DIR named by MD5 and extension. For
     * x/a.pdf with MD5 abc the copy is NOTE_FILE_DIR + "abc.pdf", made only when missing or of a
     * different length. An IOException while hashing or copying is logged, the copy is skipped and
     * the remaining fields are still filled; the SHA-256 reads the whole file into memory.
     */
    public final NoteFilesEntity fillFileEntityInfo(NoteFilesEntity noteFilesEntity) {
        String fileName = noteFilesEntity.getLocalPath();
        File file = new File(fileName);
        noteFilesEntity.setSize(file.length());

        try {
            noteFilesEntity.setMd5(FileUtil2.getFileMd5(fileName));

            String tempName = Constant.NOTE_FILE_DIR + noteFilesEntity.getMd5() + "." + FileUtil2.getFileExtension(fileName);
            File tempFile = new File(tempName);
            if (!tempFile.exists() || (tempFile.length() != file.length())) {
                FileUtil2.copyFile(fileName, tempName);
            }
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "", e);
        }

        noteFilesEntity.setBmd5(BosFileUtil.computeFileMd5(file));
        noteFilesEntity.setSha256(CommonUtil.bytesToHex(Digests.sha256(FileUtil2.readFileBytes(file))));
        LogUtil.d(LOG_TAG, "Note::createFileEntity--" + noteFilesEntity);
        return noteFilesEntity;
    }

    /**
     * Turns a local note whose edits clash with the server into a separate new note: the title
     * gets a conflict suffix, the server note id is cleared and the times reset, the row is saved
     * under the same local id, and createNoteSync posts it as a new note unless the id is already
     * being synced. Callers then insert the server version as its own row.
     */
    public final void createConflictCopy(NoteDetailsEntity noteDetailsEntity) {

        LogUtil.d(LOG_TAG, "Note::createMergeNotesSync：" + noteDetailsEntity);

        String time = DateUtil2.formatMillis(noteDetailsEntity.getModifyTime(), "yyyy-MM-dd HH:mm");

        String title = noteDetailsEntity.getTitle();
        if (title == null) {
            title = "";
        }

        // The modify time, formatted as yyyy-MM-dd HH:mm, loses its first two characters, so the
        // suffix reads (冲突 yy-MM-dd HH:mm) with a two-digit year; a null title is treated as "".
        noteDetailsEntity.setTitle(title + "(冲突 " + time.substring(2) + ")");
        noteDetailsEntity.setUpdateTime(ServerTimeSync.getInstance().getServerTime());

        noteDetailsEntity.setLastUpdateTime(0);

        // Clearing the note id lets createNoteSync post this row as a new note and store the id
        // the server returns.
        noteDetailsEntity.setNoteId(0);
        noteDetailsEntity.setCreateTime(noteDetailsEntity.getUpdateTime());
        NoteDbLogic.getInstance().updateNote(noteDetailsEntity);

        NotesUpdateOtto otto = new NotesUpdateOtto(noteDetailsEntity);
        HiApplication.getInstance().ottoEventPost(otto);

        if (!syncingIds.contains(noteDetailsEntity.getId())) {
            syncingIds.add(noteDetailsEntity.getId());
            createNoteSync(noteDetailsEntity);
            syncingIds.remove((Integer) noteDetailsEntity.getId());
        }


    }

    /**
     * Applies one page of the server's note list to the database. Added and modified server notes
     * are inserted when unknown locally and overwrite synced local rows; a local row with unsynced
     * edits becomes a conflict copy and the server note is inserted beside it. Deleted ids remove
     * synced local rows, while unsynced ones become conflict copies. Inserted and updated notes
     * are posted in one NotesListOtto with the session and begin ids from the response.
     */
    public void mergeNotesFromServer(NotesListResponseEntity responseEntity) {
        LogUtil.d(LOG_TAG, "Note::merge add items:" + responseEntity.getAddItems());
        List<NoteDetailsEntity> notes = new ArrayList<>();

        for (NoteDetailsEntity noteDetails : responseEntity.getAddItems()) {
            // lastUpdateTime takes the server's updateTime, the value later update and delete
            // requests send back.
            noteDetails.setLastUpdateTime(noteDetails.getUpdateTime());

            NoteDetailsEntity current = NoteDbLogic.getInstance().getNoteByNoteId(noteDetails.getNoteId());
            if (current == null) {
                NoteDbLogic.getInstance().insertNote(noteDetails);
                // Read back by note id so the listed entity carries the local id the insert
                // assigned.
                notes.add(NoteDbLogic.getInstance().getNoteByNoteId(noteDetails.getNoteId()));
                continue;
            }
            // Synced rows take the server data under their existing local id.
            if (current.isSynced()) {
                noteDetails.setId(current.getId());
                if (!NoteDbLogic.getInstance().updateNote(noteDetails)) {
                    LogUtil.e(LOG_TAG, "merge updateNote fail");
                }
                notes.add(noteDetails);

            } else if (current.isDelete()) {
                // For a row marked deleted but not confirmed, the server copy wins only if it is
                // newer than the version last synced here: the local row is dropped and the server
                // note inserted; otherwise the pending delete stands. Neither case adds the note
                // to the posted list.
                if (current.getLastUpdateTime() < noteDetails.getUpdateTime()) {
                    NoteDbLogic.getInstance().deleteNote(current.getId());
                    NoteDbLogic.getInstance().insertNote(noteDetails);
                }
            } else {
                // Remaining case, local edits not yet synced: the local row becomes a conflict
                // copy and the server note is inserted as a new row.
                LogUtil.d(LOG_TAG, "Note::merge add 冲突:" + current.getId());
                createConflictCopy(current);
                NoteDbLogic.getInstance().insertNote(noteDetails);
                notes.add(NoteDbLogic.getInstance().getNoteByNoteId(noteDetails.getNoteId()));
            }
        }

        LogUtil.d(LOG_TAG, "Note::merge modified items:" + responseEntity.getModifyItems());
        // Modified items follow the same rules without a separate deleted-row case, so any row
        // that is not synced, deleted or not, becomes a conflict copy.
        for (NoteDetailsEntity noteDetails : responseEntity.getModifyItems()) {
            NoteDetailsEntity current = NoteDbLogic.getInstance().getNoteByNoteId(noteDetails.getNoteId());
            noteDetails.setLastUpdateTime(noteDetails.getUpdateTime());
            if (current == null) {
                NoteDbLogic.getInstance().insertNote(noteDetails);

                notes.add(NoteDbLogic.getInstance().getNoteByNoteId(noteDetails.getNoteId()));
                continue;
            }
            if (current.isSynced()) {
                noteDetails.setId(current.getId());
                NoteDbLogic.getInstance().updateNote(noteDetails);
                notes.add(noteDetails);
            } else {
                LogUtil.d(LOG_TAG, "Note::merge modified 冲突:" + current.getId());
                createConflictCopy(current);
                NoteDbLogic.getInstance().insertNote(noteDetails);
                notes.add(NoteDbLogic.getInstance().getNoteByNoteId(noteDetails.getNoteId()));
            }
        }

        LogUtil.d(LOG_TAG, "Note::merge deleted items:" + responseEntity.getDeleteItems());
        // Server deletions only remove local rows that are synced; unknown note ids are ignored.
        for (Long noteId : responseEntity.getDeleteItems()) {
            NoteDetailsEntity current = NoteDbLogic.getInstance().getNoteByNoteId(noteId);
            if (current == null) {
                continue;
            }
            if (current.isSynced()) {
                NoteDbLogic.getInstance().deleteNote(current.getId());
                HiApplication.getInstance().ottoEventPost(new DeleteNotesOtto(current.getId()));
            } else {
                // An unsynced local row is kept as a conflict copy, which createConflictCopy posts
                // as a new note.
                LogUtil.d(LOG_TAG, "Note::merge delete 冲突：" + current.getId());
                createConflictCopy(current);
            }
        }

        // The fourth argument is true when the response code was 201; the trailing false and true
        // are fixed for this path, while the failure path in getNotesList posts a null list with
        // true, false, false.
        HiApplication.getInstance().ottoEventPost(new NotesListOtto(
                notes,
                responseEntity.getSessionId(),
                responseEntity.getBeginId(),
                responseEntity.getCode() == 201,
                false,
                true));


    }


    /**
     * Creates the note on the server, blocking. When it has unuploaded files, chat-sourced notes
     * with fromType 2 first download their original images, then the file proxy is asked for each
     * file's upload state and missing files are uploaded; if that query fails, nothing is posted.
     * The whole entity is then posted as JSON, and a 200 code stores the server note id, content
     * MD5 and modify time and marks the row synced.
     */
    public void createNoteSync(NoteDetailsEntity noteDetailsEntity) {

        LogUtil.d(LOG_TAG, "Note::createNoteSync:" + noteDetailsEntity);

        if (noteDetailsEntity.getFiles() != null && noteDetailsEntity.hasUnuploadedFile()) {
            if (noteDetailsEntity.getFromType() == 2) {
                List<Long> chatFileIds = noteDetailsEntity.getChatSource().getImgIds();
                // The per-file chat download runs only when the chat source lists exactly one id
                // per file, so id i belongs to file i.
                if (chatFileIds != null && noteDetailsEntity.getFiles() != null
                        && chatFileIds.size() == noteDetailsEntity.getFiles().size()) {

                    for (int i = 0; i < chatFileIds.size(); i++) {
                        NoteFilesEntity file = noteDetailsEntity.getFiles().get(i);
                        // Files that already have a file id need no download.
                        if (!TextUtils.isEmpty(file.getFileId())) {
                            continue;
                        }
                        String localPath = file.getLocalPath();

                        ChatInformation chatInformation =
                                NoteDbLogic.getInstance().getChatInformation(chatFileIds.get(i),
                                        noteDetailsEntity.getChatSource().getChatType());

                        if (chatInformation != null) {
                            // Downloads the original image into the file's local path unless a
                            // non-empty file is already there; when the recorded size is 0, size
                            // and hashes are then filled from that file.
                            downloadOriginalImage(localPath, chatInformation);

                            if (file.getSize() == 0) {
                                fillFileEntityInfo(file);
                            }
                        }
                    }

                    // Saves the file list, including any sizes and hashes just filled.
                    NoteDbLogic.getInstance().updateFiles(noteDetailsEntity.getId(), noteDetailsEntity.getFiles());
                }
            }

            // Results are matched to files by position, result i giving the file id of file i, so
            // the query must return them in the files' order.
            List<String> results = FileProxyLogic.getInstance().queryUploadStatus(noteDetailsEntity.getFiles());
            if (results == null || results.isEmpty()) {
                LogUtil.e(LOG_TAG, "Note::createNoteSync 获取文件上传状态失败" + noteDetailsEntity.getFiles());
                return;
            }



            for (int i = 0; i < results.size(); i++) {
                JSONObject json = JSON.parseObject(results.get(i));
                String fileId = json.getString("fid");
                NoteFilesEntity entity = noteDetailsEntity.getFiles().get(i);
                entity.setFileId(fileId);
                // Status 0 starts an upload of the file under that id; any other status leaves it
                // as is.
                if (json.getInteger("status") == 0) {
                    LogUtil.d(LOG_TAG, "Note::createNoteSync 开始在文件代理服务器上传文件--" + fileId);
                    FileProxyLogic.getInstance().uploadFile(fileId, entity, null);
                } else {
                    LogUtil.d(LOG_TAG, "Note::createNoteSync 该文件已上传--" + fileId);
                }
            }
        }

        // The body is the whole entity converted by the JSON library, so every serialized property
        // of the note is sent.
        JSONObject param = (JSONObject) JSON.toJSON(noteDetailsEntity);

        HttpResponse2 response = HttpClient.getInstance().postSync(
                ServerUrls.getInstance().noteCommonUrl + "note/item/create", param.toString(), null);
        String resultStr = response.getBody();

        // An empty body, a non-200 status or a code other than 200 leaves the row unsynced and
        // without a note id.
        if (!TextUtils.isEmpty(resultStr) && response.getStatusCode() == 200) {

            JSONObject json = JSON.parseObject(resultStr);
            int code = json.getInteger("code");
            if (code == 200) {

                LogUtil.d(LOG_TAG, "Note::createNoteSync：" + resultStr);

                long noteId = json.getLong("noteId");
                String md5 = json.getString("contentMD5");
                long time = json.getLong("modifyTime");

                noteDetailsEntity.setNoteId(noteId);
                noteDetailsEntity.setContentMD5(md5);
                noteDetailsEntity.setModifyTime(time);
                // lastUpdateTime takes the local updateTime, the version later update and delete
                // requests send.
                noteDetailsEntity.setLastUpdateTime(noteDetailsEntity.getUpdateTime());
                noteDetailsEntity.setSynced(true);
                NoteDbLogic.getInstance().updateNote(noteDetailsEntity);
            } else {
                LogUtil.e(LOG_TAG, "Note::createNoteSync:" + param  + ",response:" + resultStr);
            }
        }
    }

    /**
     * Stores a new note locally, announces it with a NotesUpdateOtto, then runs the first server
     * create in place unless the id is already being synced. Returns false only when the database
     * insert fails, which also shows the collecting-failed toast here in addition to any toast the
     * caller shows; a failed server create still returns true because the row is saved.
     */
    public boolean saveAndSyncNotes(NotesCreateEntity notesCreateEntity) {

        LogUtil.d(LOG_TAG, "Note::createNotesSync:" + notesCreateEntity);

        NoteDetailsEntity noteDetailsEntity = saveNoteToDB(notesCreateEntity);
        if (noteDetailsEntity == null) {

            Utils.showErrorToastRes(R.string.notes_collecting_failed);
            LogUtil.e(LOG_TAG, "createNoteSync saveNoteToDB fail:");
            return false;

        }
        NotesUpdateOtto otto = new NotesUpdateOtto(noteDetailsEntity);
        HiApplication.getInstance().ottoEventPost(otto);

        if (!syncingIds.contains(noteDetailsEntity.getId())) {
            syncingIds.add(noteDetailsEntity.getId());
            createNoteSync(noteDetailsEntity);
            syncingIds.remove((Integer) noteDetailsEntity.getId());
        }

        return true;
    }

    /**
     * Opens an attachment: a usable local copy opens in a viewer, or in FileOpenExcess for
     * unsupported types, while a missing copy opens NoteFileDetailActivity with the entity. A
     * local file counts only when it exists and its length equals the recorded size; otherwise the
     * file is deleted and the entity's local path cleared, changing the caller's object.
     */
    public void openFileDetail(Context context, NoteFilesEntity noteFilesEntity, boolean isFromList) {

        LogUtil.d(LOG_TAG, "Note::openFileDetail: " + noteFilesEntity.getFileName());
        String type = OpenFileUtil.getFileExtension(noteFilesEntity.getLocalPath());
        boolean localDataAvailable = false;
        if (!TextUtils.isEmpty(noteFilesEntity.getLocalPath())) {
            File f = new File(noteFilesEntity.getLocalPath());
            if (f.exists() && f.length() == noteFilesEntity.getSize()) {
                localDataAvailable = true;
            } else {
                if (!f.delete()) {
                    LogUtil.e(LOG_TAG, "delete file failed");
                }
                noteFilesEntity.setLocalPath(null);
            }
        }

        if (localDataAvailable) {
            if (OpenFileUtil.isSupportedType(type)) {
                OpenFileUtil.openFile(context,
                        noteFilesEntity.getLocalPath(),
                        noteFilesEntity.getFileName(),
                        type,
                        null,
                        null);
            } else {
                // Opened from the note list, unsupported types do nothing.
                if (isFromList) {
                    return;
                }
                FShareFile fShareFile  = new FShareFile();
                fShareFile.localPath = noteFilesEntity.getLocalPath();
                fShareFile.fileName = noteFilesEntity.getFileName();

                fShareFile.mReadableSize = FileUtil2.formatFileSize(noteFilesEntity.getSize());
                fShareFile.fileType = FileTypes.getFileType(type);

                Intent intent = new Intent(context, FileOpenExcess.class);
                // The file is handed over through a static setter before the activity starts, not
                // through the intent.
                FileOpenExcess.setFShareFile(fShareFile);
                IntentUtil.startActivityWithFlags(context, intent);
            }
        } else {
            Intent intent = new Intent(context, NoteFileDetailActivity.class);
            intent.putExtra("EXTRA_FILE_OBJ", noteFilesEntity);
            IntentUtil.startActivityWithFlags(context, intent);
        }
    }

    /**
     * Reads shareId and format from the query of a share URL and returns null without a shareId.
     * For "?shareId=s1&format=2" the result has shareId s1 and format 2; a non-numeric format is
     * logged and the params are returned with format left at 0.
     */
    public final ShareNoteViewerParams parseShareNoteParams(String url) {
        Uri uri = Uri.parse(url);
        ShareNoteViewerParams params = new ShareNoteViewerParams();
        try {
            String shareId = uri.getQueryParameter("shareId");
            if (TextUtils.isEmpty(shareId)) {
                return null;
            }
            params.setShareId(shareId);
            String format = uri.getQueryParameter("format");
            if (!TextUtils.isEmpty(format)) {
                params.setFormat(Integer.parseInt(format));
            }
        } catch (NumberFormatException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        return params;
    }

    /**
     * Finishes the top activity only if it is a note editor, setting its focusQuite flag first.
     */
    public void finishTopNoteEditor() {
        Activity context = BaseActivity.getTopActivity();
        if (context instanceof NoteEditActivity) {
            ((NoteEditActivity) context).focusQuite = true;
            context.finish();
        }
    }

    /**
     * Deletes a note, blocking. A note without a server note id is removed from the database at
     * once, and isJsLocal then also reports {"code":200} to the editor. Otherwise the row is
     * marked deleted and the UI told to drop it before the request; code 200 removes the row, and
     * code 423 removes it and inserts the conflictNote from the reply. Returns false only for an
     * unknown id or a failed parameter build; once sent it returns true whatever the reply.
     */
    public boolean deleteNotesSync(int id, boolean isJsLocal) {

        LogUtil.d(LOG_TAG, "Note::deleteNotesSync id:" + id + " fromJs:" + isJsLocal);
        NoteDetailsEntity noteDetailsEntity = findNoteById(id);
        if (noteDetailsEntity == null) {
            return false;
        }

        LogUtil.d(LOG_TAG, "Note::deleteNotesSync:" + noteDetailsEntity);


        if (noteDetailsEntity.getNoteId() == 0) {

            HiApplication.getInstance().ottoEventPost(new DeleteNotesOtto(id));
            NoteDbLogic.getInstance().deleteNote(id);
            if (isJsLocal) {
                CallJsFunctionEvent.callFunction("notesDeleteListener", "{\"code\":200}");
            }
            return true;
        }

        // Marked before the request, so a failed or rejected delete leaves the row marked rather
        // than removed.
        NoteDbLogic.getInstance().markDeleted(id);
        HiApplication.getInstance().ottoEventPost(new DeleteNotesOtto(id));


        JSONObject param = new JSONObject();
        try {
            param.put("noteId", noteDetailsEntity.getNoteId());
            param.put("lastUpdateTime", noteDetailsEntity.getLastUpdateTime());
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "deleteNotesSync" + e);
            return false;
        }

        HttpResponse2 response = HttpClient.getInstance().postSync(ServerUrls.getInstance().noteCommonUrl + DELETE_NOTE_PATH,
                param.toString(), null);
        String resultStr = response.getBody();

        if (!TextUtils.isEmpty(resultStr) && response.getStatusCode() == 200) {
            LogUtil.d(LOG_TAG, "Note::deleteNotesSync onSuccess:" + resultStr);

            int code = JSON.parseObject(resultStr).getInteger("code");
            switch (code) {
                case 200:

                    NoteDbLogic.getInstance().deleteNote(id);
                    break;

                case 423:
                    NoteDetailsEntity conflictNote = JSON.parseObject(
                            JSON.parseObject(resultStr).getString("conflictNote"), NoteDetailsEntity.class);

                    NoteDbLogic.getInstance().deleteNote(noteDetailsEntity.getId());
                    if (conflictNote != null) {
                        NoteDbLogic.getInstance().insertNote(conflictNote);
                    }

                    LogUtil.e(LOG_TAG, "Note::deleteNotesSync--冲突--" + param +  ",response:" + resultStr);
                    break;

                default:
                    LogUtil.e(LOG_TAG, "Note::deleteNotesSync--失败--" + param + ",response:" + resultStr);
                    break;
            }
        }
        return true;
    }

    /**
     * Copies a create request into a new entity with note id 0, synced false and zero
     * lastUpdateTime and modifyTime, and inserts it. Returns null when the insert returns -1;
     * otherwise the entity carries the new row id.
     */
    public final NoteDetailsEntity saveNoteToDB(NotesCreateEntity notesCreateEntity) {

        LogUtil.d(LOG_TAG, "Note::saveNoteToDB：" + notesCreateEntity);

        NoteDetailsEntity noteDetailsEntity = new NoteDetailsEntity();
        noteDetailsEntity.setNoteId(0);
        noteDetailsEntity.setContent(notesCreateEntity.getContent());
        noteDetailsEntity.setFiles(notesCreateEntity.getFiles());
        noteDetailsEntity.setChatSource(notesCreateEntity.getChatSource());
        noteDetailsEntity.setFromType(notesCreateEntity.getFromType());

        noteDetailsEntity.setRemark(notesCreateEntity.getRemark());
        noteDetailsEntity.setTitle(notesCreateEntity.getTitle());
        // Creation time is taken from the request's update time, not its create time; the create
        // paths in this class set both to the same server time.
        noteDetailsEntity.setCreateTime(notesCreateEntity.getUpdateTime());
        noteDetailsEntity.setUpdateTime(notesCreateEntity.getUpdateTime());
        noteDetailsEntity.setLastUpdateTime(0);
        noteDetailsEntity.setModifyTime(0);
        noteDetailsEntity.setSynced(false);

        long result = NoteDbLogic.getInstance().insertNote(noteDetailsEntity);
        if (result != -1) {
            // The narrowing cast needs row ids that fit in an int.
            noteDetailsEntity.setId((int) result);
        }

        LogUtil.d(LOG_TAG, "Note::saveNoteToDB saveResult:" + result);

        return result == -1 ? null : noteDetailsEntity;
    }

    /**
     * Deletes a notes folder on the server, blocking. The lastUpdateTime comes from
     * NotesDirDbLogic, the DeleteNoteDirOtto is posted once the request returns and before the
     * reply is checked, and codes 200 and 423 both remove the folder locally while any other
     * result keeps it.
     */
    public void deleteNoteDirSync(Context context, long noteDirId) {

        JSONObject param = new JSONObject();
        try {
            param.put("noteDirId", noteDirId);
            param.put("lastUpdateTime", NotesDirDbLogic.getInstance().getLastUpdateTime(noteDirId));
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }

        HttpResponse2 response = HttpClient.getInstance().postSync(ServerUrls.getInstance().noteCommonUrl + "note/dir/delete",
                param.toString(), null);
        String resultStr = response.getBody();


        DeleteNoteDirOtto otto = new DeleteNoteDirOtto(noteDirId);
        HiApplication.getInstance().ottoEventPost(otto);


        if (!TextUtils.isEmpty(resultStr) && response.getStatusCode() == 200) {
            LogUtil.d(LOG_TAG, "Note::deleteNotesSync---onSuccess:" + resultStr);


            int code = JSON.parseObject(resultStr).getInteger("code");
            switch (code) {
                case 200:
                    NotesDirDbLogic.getInstance().deleteDir(noteDirId);

                    break;
                case 423:
                    LogUtil.e(LOG_TAG, "Note::deleteNotesSync--冲突--" + param + ",response:" + resultStr);
                    NotesDirDbLogic.getInstance().deleteDir(noteDirId);
                    break;
                default:
                    LogUtil.e(LOG_TAG, "Note::deleteNotesSync--失败--" + param + ",response:" + resultStr);
                    break;
            }
        }
    }

    /**
     * Shows a loading toast, then compresses the photos and saves them as one note on a worker
     * thread.
     */
    public void addPhotosToNotes(Activity activity, Photo[] photos) {
        Utils.showLoadingToastRes(R.string.sys_img_add_to_notes_loading);
        TaskExecutor.getInstance().submit(() -> compressAndAddPhotos(photos, activity));
    }

    /**
     * Downloads one attachment into the user's note directory under getNoteFileSubDir; status
     * changes go to onDownloadStatusChange.
     */
    public void downloadFile(NoteDetailsEntity noteDetailsEntity, NoteFilesEntity noteFilesEntity) {
        List<NoteFilesEntity> files = new ArrayList<>();
        files.add(noteFilesEntity);
        FileProxyLogic.getInstance().downloadFiles(getUserNoteDir(), files, 1, getNoteFileSubDir(),
                state -> onDownloadStatusChange(noteDetailsEntity, noteFilesEntity, state));
    }

    /**
     * The network is checked on the calling thread; the synced check and the chat picker start
     * from a worker thread.
     */
    public void shareNoteById(SelectActivity context, int id) {

        if (checkNetworkUnavailable()) {
            return;
        }

        TaskExecutor.getInstance().execute(() -> shareNoteWhenSynced(id, context));
    }

    /**
     * Makes a note's images and audio, file types 1 and 2, available to the editor. Files with a
     * local copy of the recorded size are reported at once; the rest are downloaded together and
     * reported one by one through onInlineFileStatus as each finishes. A null list does nothing.
     */
    public void downloadNoteFiles(int id, List<NoteFilesEntity> files) {
        LogUtil.d(LOG_TAG, "Note::inlineDownLoadFiles start");
        if (files == null) {
            return;
        }

        List<NoteFilesEntity> filesEntities = new ArrayList<>();
        for (NoteFilesEntity entity : files) {
            if (!(entity.getFileType() == 2 || entity.getFileType() == 1)) {
                continue;
            }
            if (!TextUtils.isEmpty(entity.getLocalPath())) {
                File f = new File(entity.getLocalPath());
                if (f.exists() && f.length() == entity.getSize()) {

                    notifyFileDownloaded(entity);
                    continue;
                }
            }
            filesEntities.add(entity);
        }

        if (filesEntities.isEmpty()) {
            return;
        }

        FileProxyLogic.getInstance().downloadFiles(
                getUserNoteDir(), filesEntities, 1,
                getNoteFileSubDir(),
                fileTaskResult -> onInlineFileStatus(id, files, filesEntities, fileTaskResult));
    }

    /**
     * Copies chat attachments to note storage through the file proxy's transferFile, building one
     * request per file from file type and note chat type, and stores the returned id on each
     * entity. Returns count plus the files handled, so a count of 2 and three files give 5; it
     * returns -1 at the first unknown file type, unsupported chat type or empty id, leaving
     * earlier files already updated.
     */
    public int uploadChatFiles(Context context, int chatType, long chatId, long userId, int count, List<NoteFilesEntity> files) {

        for (NoteFilesEntity entity : files) {
            JSONObject param = new JSONObject();
            switch (entity.getFileType()) {
                case 1:
                    param.put("md5", entity.getMd5());
                    param.put("name", entity.getFileName());
                    param.put("type", "image");
                    break;

                case 2:
                    param.put("name", entity.getFileName());
                    param.put("type", "audio");
                    param.put("fid", entity.getOriginalFid());
                    param.put("md5", entity.getMd5());
                    // Audio sends isBig 0 only for note chat type 4, and 1 for every other type.
                    if (chatType == 4) {
                        param.put("isBig", 0);
                    } else {
                        param.put("isBig", 1);
                    }
                    break;

                case 3:
                    param.put("type", "video_file");
                    param.put("sender", userId);
                    param.put("fid", entity.getOriginalFid());
                    // Video requests carry gid only for note chat types 2 and 3.
                    if (chatType == 2 || chatType == 3) {
                        param.put("gid", chatId);
                    }
                    break;

                case 4:

                    // Files need a chat-specific request: type 1 sends user_file with the sender,
                    // 2 group_file with gid, size and MD5, 3 topic_file with tid, size and MD5;
                    // type 4 or any other value is rejected.
                    switch (chatType) {
                        case 1:
                            param.put("type", "user_file");
                            param.put("sender", userId);
                            break;
                        case 2:
                            param.put("name", entity.getFileName());
                            param.put("type", "group_file");
                            param.put("gid", chatId);
                            param.put("size", entity.getSize());
                            param.put("md5", entity.getMd5());
                            break;
                        case 3:
                            param.put("name", entity.getFileName());
                            param.put("type", "topic_file");
                            param.put("tid", chatId);
                            param.put("size", entity.getSize());
                            param.put("md5", entity.getMd5());
                            break;
                        default:
                            return -1;
                    }
                    param.put("fid", entity.getOriginalFid());
                    break;

                default:
                    return -1;
            }

            String newId = FileProxyLogic.getInstance().transferFile(context,
                    1, param);
            if (TextUtils.isEmpty(newId)) {
                return -1;
            }
            entity.setFileId(newId);

            // Videos with params also transfer their thumbnail as an image and store its id on the
            // params; a failure there also returns -1.
            if (entity.getFileType() == 3 && entity.getParams() != null) {
                JSONObject param2 = new JSONObject();
                param2.put("md5", entity.getParams().getMd5());
                param2.put("name", entity.getParams().getFileName());
                param2.put("type", "image");

                String thumId = FileProxyLogic.getInstance().transferFile(
                        context, 1, param2);
                if (TextUtils.isEmpty(thumId)) {
                    return -1;
                }
                entity.getParams().setThumbnailId(thumId);
            }
            count++;
        }
        return count;
    }

    /**
     * Builds an image entity, file type 1, for a local file with its page id, name, size, the
     * given MD5, a second MD5 from BosFileUtil and a SHA-256 of the whole file read into memory.
     */
    public NoteFilesEntity buildNoteFile(String path, String md5, int pageId) {
        NoteFilesEntity eachFile = new NoteFilesEntity();
        eachFile.setPageId(pageId);
        eachFile.setLocalPath(path);
        eachFile.setFileName(FileUtil2.getFileName(path));
        eachFile.setFileType(1);

        File file = new File(path);
        eachFile.setSize(file.length());
        eachFile.setMd5(md5);
        eachFile.setBmd5(BosFileUtil.computeFileMd5(file));
        eachFile.setSha256(CommonUtil.bytesToHex(Digests.sha256(FileUtil2.readFileBytes(file))));
        return eachFile;
    }

    /**
     * Sends one image to the open editor: it builds the same image entity as buildNoteFile,
     * without a page id, adds a data URL thumbnail from the base64 text, and calls
     * noteShowEditorPanel with {"method":"insertImage","parameter":[[entity]]}.
     */
    public void insertImageToEditor(String path, String md5, String base64) {
        LogUtil.w(LOG_TAG, "filePath: " + path);
        NoteFilesEntity eachFile = new NoteFilesEntity();
        eachFile.setLocalPath(path);
        eachFile.setFileName(FileUtil2.getFileName(path));
        eachFile.setFileType(1);

        File file = new File(path);
        eachFile.setSize(file.length());
        eachFile.setMd5(md5);
        eachFile.setBmd5(BosFileUtil.computeFileMd5(file));
        eachFile.setSha256(CommonUtil.bytesToHex(Digests.sha256(FileUtil2.readFileBytes(file))));

        StringBuilder sb = new StringBuilder();
        sb.append("data:image/png;base64,");
        sb.append(base64);
        eachFile.setThumbBase64(sb.toString());

        CallJsFunctionEvent.callFunction("noteShowEditorPanel",
                "{\"method\":\"insertImage\",\"parameter\":["
                        + "[" + JSON.toJSONString(eachFile) + "]"
                        + "]"
                        + "}");
    }

    /**
     * Runs updateNoteSync on a worker thread, skipped when the note is already being synced.
     */
    public void updateNoteAsync(NoteDetailsEntity noteDetailsEntity) {
        LogUtil.d(LOG_TAG, "Note::updateNote:" + noteDetailsEntity);

        TaskExecutor.getInstance().execute(() -> updateNoteGuarded(noteDetailsEntity));
    }

    private void updateNoteGuarded(NoteDetailsEntity noteDetailsEntity) {
        if (!syncingIds.contains(noteDetailsEntity.getId())) {
            syncingIds.add(noteDetailsEntity.getId());
            updateNoteSync(noteDetailsEntity);
            syncingIds.remove((Integer) noteDetailsEntity.getId());
        }
    }

    /**
     * Saves an edited note, blocking. The row is first saved unsynced and the UI updated,
     * attachments are checked and uploaded as in createNoteSync, and the note is posted with
     * lastUpdateTime, the version this client last synced. The reply code goes to the editor's
     * notesSaveListener; 200 then records the new modify time and MD5 and marks the row synced,
     * and 423 turns the local note into a conflict copy and inserts the server's version.
     */
    public void updateNoteSync(NoteDetailsEntity noteDetailsEntity) {

        LogUtil.d(LOG_TAG, "Note::updateNoteSync:" + noteDetailsEntity);

        noteDetailsEntity.setSynced(false);
        NoteDbLogic.getInstance().updateNote(noteDetailsEntity);

        NotesUpdateOtto otto = new NotesUpdateOtto(noteDetailsEntity);
        HiApplication.getInstance().ottoEventPost(otto);

        // Unlike createNoteSync, a failed status query is only logged and the update is still
        // sent.
        if (noteDetailsEntity.getFiles() != null && !noteDetailsEntity.getFiles().isEmpty()) {
            List<String> results = FileProxyLogic.getInstance().queryUploadStatus(noteDetailsEntity.getFiles());

            if (results == null || results.isEmpty()) {

                LogUtil.d(LOG_TAG, "Note::查询失败--");
            } else {
                // As in createNoteSync, result i is applied to file i.
                for (int i = 0; i < results.size(); i++) {
                    JSONObject json = JSON.parseObject(results.get(i));
                    String fileId = json.getString("fid");
                    NoteFilesEntity entity = noteDetailsEntity.getFiles().get(i);
                    entity.setFileId(fileId);
                    if (json.getInteger("status") == 0) {
                        LogUtil.d(LOG_TAG, "Note::开始在文件代理服务器上传文件--" + fileId);
                        FileProxyLogic.getInstance().uploadFile(fileId, entity, null);
                    } else {
                        LogUtil.d(LOG_TAG, "Note::该文件已上传--" + fileId);
                    }
                }
            }
        }

        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("lastUpdateTime", noteDetailsEntity.getLastUpdateTime());
            param.put("noteId", noteDetailsEntity.getNoteId());
            param.put("updateTime", noteDetailsEntity.getUpdateTime());
            param.put("title", noteDetailsEntity.getTitle());
            param.put("abstract", noteDetailsEntity.getRemark());
            param.put("content", noteDetailsEntity.getContent());
            // The files list is sent as it stands, including file ids set by the status query
            // above.
            param.put("files", noteDetailsEntity.getFiles());
            param.put("isSticked", noteDetailsEntity.getIsSticked());
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }

        HttpResponse2 response = HttpClient.getInstance().postSync(ServerUrls.getInstance().noteCommonUrl + UPDATE_NOTE_PATH,
                param == null ? null : param.toString(), null);
        String resultStr = response.getBody();
        LogUtil.d(LOG_TAG, "Note::update response:" + resultStr);

        if (!TextUtils.isEmpty(resultStr) && response.getStatusCode() == 200) {
            JSONObject json = JSON.parseObject(resultStr);
            // The editor hears the code of every reply that has a body and HTTP status 200, before
            // the code is handled.
            CallJsFunctionEvent.callFunction("notesSaveListener", "{\"code\":" + json.getInteger("code") + "}");

            switch (json.getInteger("code")) {
                case 200: {

                    long time = json.getLong("modifyTime");
                    String md5 = json.getString("contentMD5");
                    noteDetailsEntity.setModifyTime(time);
                    // lastUpdateTime now equals the updateTime just accepted, so the next update
                    // sends it as the base version.
                    noteDetailsEntity.setLastUpdateTime(noteDetailsEntity.getUpdateTime());
                    noteDetailsEntity.setContentMD5(md5);
                    noteDetailsEntity.setSynced(true);
                    NoteDbLogic.getInstance().updateNote(noteDetailsEntity);

                    otto = new NotesUpdateOtto(noteDetailsEntity);
                    HiApplication.getInstance().ottoEventPost(otto);
                    break;
                }
                case 423:
                    LogUtil.e(LOG_TAG, "Note::updateNote--冲突--" + param + ",response:" + resultStr);
                    JSONObject json2 = JSON.parseObject(resultStr);
                    NoteDetailsEntity conflictNote = JSON.parseObject(json2.getString("conflictNote"),
                            NoteDetailsEntity.class);
                    // The server's version is marked synced before insert; the local edits survive
                    // as the conflict copy made next.
                    conflictNote.setSynced(true);

                    createConflictCopy(noteDetailsEntity);
                    NoteDbLogic.getInstance().insertNote(conflictNote);

                    otto = new NotesUpdateOtto(conflictNote);
                    HiApplication.getInstance().ottoEventPost(otto);
                    break;

                default:
                    LogUtil.e(LOG_TAG, "Note::updateNote--error--" + json.getInteger("code") + ",param:" + param  + ",response:" + resultStr);
                    break;
            }
        }
    }

    private void saveNoteInBackground(NotesCreateEntity notesCreateEntity) {
        saveAndSyncNotes(notesCreateEntity);
    }

    /**
     * Shows the no-network dialog; both button callbacks return true and do nothing else.
     */
    public static void showNetworkDialog() {
        DialogLogic.getInstance().showTopResFlagDialog(
                R.string.network_tile,
                R.string.not_network_content,
                R.string.network_know_btn,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }
                },
                false);
    }

    /**
     * Inverse of the mapping in buildNotesFromChats: note chat type 1 gives 1, 2 gives 2, 3 gives
     * 6, and any other value gives 7.
     */
    public int toNoteChatType(int noteChatType) {
        int chatType = 2;
        if (noteChatType == 1) {
            chatType = 1;
        } else if (noteChatType != 2) {
            chatType = noteChatType == 3 ? 6 : 7;
        }
        return chatType;
    }

    public void createNoteAsync(NotesCreateEntity notesCreateEntity) {
        TaskExecutor.getInstance().execute(() -> saveNoteInBackground(notesCreateEntity));
    }

    /**
     * Runs finishAfterSave on a worker thread, so the activity is finished only after saving.
     */
    public void createNoteAndFinish(NotesCreateEntity notesCreateEntity, Activity activity) {
        TaskExecutor.getInstance().execute(() -> finishAfterSave(notesCreateEntity, activity));
    }

    public void openFile(Context context, NoteFilesEntity noteFilesEntity) {

        openFileDetail(context, noteFilesEntity, false);
    }

    /**
     * Runs deleteNoteGuarded on a worker thread; fromJs makes a local-only delete report back to
     * the editor.
     */
    public void deleteNoteAsync(int id, boolean fromJs) {

        TaskExecutor.getInstance().execute(() -> deleteNoteGuarded(id, fromJs));
    }

    public void saveLinkToNotes(Context context, String title, String digest, String url, String author) {
        TaskExecutor.getInstance().submit(() -> saveLinkNote(context, title, digest, url, author));
    }

    public void setCurrentNote(NoteDetailsEntity note) {
        currentNote = note;
    }

    /**
     * Subdirectory for cached note files: the share id while a shared note is open, else "data".
     */
    public String getNoteFileSubDir() {
        return TextUtils.isEmpty(shareId) ? "data" : shareId;
    }

    public void compressAndSaveImages(Photo[] photos) {
        TaskExecutor.getInstance().submit(() -> saveImagesNote(photos));
    }

    public NoteDetailsEntity getCurrentNote() {
        return currentNote;
    }

    public void sendPhotosAsync(Photo[] photos) {
        TaskExecutor.getInstance().submit(() -> sendPhotosAsMessages(photos));
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void updateStickyAsync(int id, boolean isSticked) {
        TaskExecutor.getInstance().execute(() -> updateStickyNote(id, isSticked));
    }

    public final NoteDetailsEntity findNoteById(int id) {
        return NoteDbLogic.getInstance().getNoteById(id);
    }

    /**
     * Opens the single-choice share target picker for a note; on finish the first selected chat
     * type with its first session id gets a share link message and the picker activity is
     * finished. An empty result does nothing.
     */
    public final void selectChatForShare(SelectActivity activity, NoteDetailsEntity currentNote) {


        SelectParameters params = new SelectParameters();
        params.setSourceType(0);
        params.setSourceId(31);
        params.setSingleChoice(true);
        params.setConfirmOnExit(true);
        activity.setSelectCallback(new SelectCallback<Long>() {

            @Override
            public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> result) {
                if (result == null || result.size() == 0) {
                    return;
                }
                shareNoteToUser(currentNote,
                        result.keyAt(0),
                        result.valueAt(0).get(0),
                        "");
                finishActivities(new Activity[] {activity});
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        });

        IntentUtil.startShareTargetSelect(activity, params, null);
    }

    /**
     * For user id 42 this is Constant.NOTE_FILE_DIR + "42/"; getCacheIdPath then adds "data/" or
     * the share id.
     */
    public String getUserNoteDir() {
        return Constant.NOTE_FILE_DIR + AccountManager2.getInstance().getUserIdValue() + "/";
    }

    /** 按文件id缓存笔记文件的本地目录：用户目录下的share id或data子目录 */
    public String getCacheIdPath() {
        return getUserNoteDir() + getNoteFileSubDir() + "/";
    }

    /** 编辑器页面读取缓存文件用的地址 */
    public String getCacheWebPath() {
        return "file://" + getCacheIdPath();
    }

    /**
     * Posts an event asking the edit panel to show; hideEditPanel posts the same event with false.
     */
    public void showEditPanel() {
        NotesEditPanelOtto otto = new NotesEditPanelOtto(true, null);
        HiApplication.getInstance().ottoEventPost(otto);
    }

    public String getShareId() {
        return shareId;
    }

    /**
     * For share "s1" and file "f1" this gives fileProxyUrl +
     * "download?biz_code=1&amp;biz_data=s1&amp;fid=f1@s_2,w_414,h_414", with the separators
     * written as the literal text &amp;.
     */
    public final String buildDownloadUrl(String shareId, String fid) {

        StringBuilder sb = new StringBuilder();
        sb.append(ServerUrls.getInstance().fileProxyUrl).append("download?biz_code=").append("1")
                .append("&amp;biz_data=").append(shareId)
                .append("&amp;fid=").append(fid)
                .append("@s_2,w_414,h_414");
        return sb.toString();
    }

    public void saveVideoThumbnailAsync(String localPath, String fileId, String originalFid, int bizType, String filaPath) {
        TaskExecutor.getInstance().execute(() -> saveVideoThumbnail(localPath, originalFid, bizType, fileId, filaPath));
    }

    public void cancelFileDownload(NoteFilesEntity fileEntity) {
        FileProxyLogic.getInstance().cancelDownload(fileEntity.getFileId());
    }



    public void hideEditPanel() {
        NotesEditPanelOtto otto = new NotesEditPanelOtto(false, null);
        HiApplication.getInstance().ottoEventPost(otto);
    }

    /**
     * Calls the editor on the UI thread, so download callbacks and worker threads can use it.
     */
    public void notifyFileDownloaded(NoteFilesEntity entity) {
        HiApplication.getInstance().runOnUIThread(() -> notifyJsFileReceived(entity));
    }

    public void notifyFilesReceived(List<NoteFilesEntity> fileList) {
        HiApplication.getInstance().runOnUIThread(() -> notifyJsFilesReceived(fileList));
    }

    public void saveTextAsync(String text) {
        TaskExecutor.getInstance().submit(() -> saveTextAsNote(text));
    }

    /**
     * Opens the notes list in mode 2 for one chat, given by chat type and chat id; nothing happens
     * for a null activity or without network.
     */
    public void openChatNotesList(BaseActivity context, int chatType, long chatId) {
        if (context == null) {
            return;
        }

        if (checkNetworkUnavailable()) {
            return;
        }



        Intent intent = new Intent(context, NotesListActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("chatType", chatType);
        intent.putExtra("chatId", chatId);
        context.startActivity(intent);
    }

    /**
     * Opens the editor on a local note, passing the entity itself and viewer params holding its
     * local id.
     */
    public void openNoteViewer(Context context, NoteDetailsEntity noteDetailsEntity) {
        NoteViewerParams params  = new NoteViewerParams();
        params.setLocalNoteId(noteDetailsEntity.getId());

        Intent intent = new Intent(context, NoteEditActivity.class);
        intent.putExtra("detail_data", noteDetailsEntity);
        intent.putExtra("viewerParams", params);
        context.startActivity(intent);
    }

    public void createNewNote(Context context) {
        CreateNoteEditorerParams params = new CreateNoteEditorerParams();
        Intent intent = new Intent(context, NoteEditActivity.class);
        intent.putExtra("viewerParams", params);
        context.startActivity(intent);
    }

    /**
     * Fetches a shared note by share id and shows it: the reply becomes currentNote, detail and
     * update events are posted, the attachment list is sent to the editor, and images and audio
     * are downloaded. A reply code other than 200 goes to onFailure, which only logs.
     */
    public void getSharedNote(String shareId) {

        JSONObject param = new JSONObject();
        try {
            param.put("shareId", shareId);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }

        HttpClient.getInstance().postAsync(
                ServerUrls.getInstance().noteCommonUrl + "/note/share/get", param.toString(),
                null,
                new HttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String result) {
                        LogUtil.d(LOG_TAG, "Note::getSharedNote--onSuccess:" + result);
                        NoteDetailsEntity sharedNote = JSON.parseObject(result, NoteDetailsEntity.class);

                        // The shared note is not stored in the database here, so its local id is
                        // the server time narrowed to int.
                        int id = (int) ServerTimeSync.getInstance().getServerTime();
                        sharedNote.setId(id);

                        sharedNote.setLastUpdateTime(sharedNote.getUpdateTime());

                        if (sharedNote.getCode() != 200) {
                            onFailure(sharedNote.getCode(), null, null);
                            return;
                        }

                        setCurrentNote(sharedNote);

                        NotesDetailOtto otto = new NotesDetailOtto(result);
                        HiApplication.getInstance().ottoEventPost(otto);

                        NotesUpdateOtto updateOtto = new NotesUpdateOtto(currentNote);
                        HiApplication.getInstance().ottoEventPost(updateOtto);

                        // The 100 ms pause puts a gap between the detail event and the file
                        // notification, and it blocks the response callback's thread.
                        if (!currentNote.getFiles().isEmpty()) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                LogUtil.d(LOG_TAG, "sendShareNoteMessage waiting end", e);
                            }
                            notifyFilesReceived(currentNote.getFiles());
                        }
                        // While shareId is set, these downloads go under that share id's
                        // subdirectory.
                        downloadNoteFiles(currentNote.getId(), currentNote.getFiles());
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String result) {
                        LogUtil.e(LOG_TAG, "onFailure:" + statusCode);
                    }


                });
    }

    /**
     * Opens a share link in the editor; the URL must carry a shareId, else an invalid-URL toast
     * shows. The chat message and share id are kept on the singleton for later forwarding and file
     * paths.
     */
    public void openSharedNote(Context context, String url, ChatInformation chatInformation) {

        if (checkNetworkUnavailable()) {
            return;
        }

        ShareNoteViewerParams params = parseShareNoteParams(url);

        if (params == null) {
            Utils.showErrorToastRes(R.string.invalidate_url);
            return;
        }

        shareChat = chatInformation;
        shareId = params.getShareId();
        Intent intent = new Intent(context, NoteEditActivity.class);
        intent.putExtra("viewerParams", params);
        context.startActivity(intent);
    }

    public void syncAllNotes() {
        LogUtil.d(LOG_TAG, "Note::syncAllList");
        TaskExecutor.getInstance().execute(this::syncLocalChanges);
    }

    public void collectChatsToNotes(Context context, List<ChatInformation> chatInformations) {
        TaskExecutor.getInstance().submit(() -> buildNotesFromChats(chatInformations, context));
    }

    /**
     * Makes sure a chat image is on disk at filePath, blocking. Nothing is done for an empty path
     * or an existing non-empty file. Otherwise the original image is requested through
     * ThumbManager and the thread waits on a latch until onImageSaveResponse releases it; with no
     * connection or no login nothing is downloaded and the method returns at once.
     */
    public final void downloadOriginalImage(String filePath, ChatInformation chatInformation) {

        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File f = new File(filePath);

        if (f.exists() && f.length() > 0) {
            return;
        }

        LogUtil.d(LOG_TAG, "Note::chatSaveToNotes--->准备下载原图");

        long uid;
        // Message types 2 and 6 use the opposite owner in the request, all others the opposite
        // uid.
        if (chatInformation.getMsgType() == 2
                || chatInformation.getMsgType() == 6) {
            uid = chatInformation.getOppositeOwner();
        } else {
            uid = chatInformation.getOppositeUid();
        }

        ImageRequest2 params = new ImageRequest2(
                chatInformation.getDefaultThumbnailUrl(), true, 3,
                uid, chatInformation.getBasemsgid(),
                chatInformation.getMsgid(), chatInformation.getSubId(),
                chatInformation.getCutCount(), chatInformation.getMsgType());

        if (NetworkUtil2.isNetworkConnected() && NetManager.getInstance().isLoggedIn()) {
            CountDownLatch latch = new CountDownLatch(1);
            ThumbManager.getInstance().downloadImage(params, result -> onImageSaveResponse(latch, result));

            try {
                latch.await();
            } catch (InterruptedException e1) {
                LogUtil.e(LOG_TAG, "", e1);
            }
        }
    }

    /**
     * Finishes the activities from the last array element back to the first.
     */
    public void finishActivities(Activity[] args) {
        for (int i = args.length - 1; i >= 0; i--) {
            args[i].finish();
        }
    }

    /**
     * Same picker as selectChatForShare, also setting the share report entry type to 6 and logging
     * the result.
     */
    public void selectChatForNote(SelectActivity context, NoteDetailsEntity currentNote) {


        SelectParameters params = new SelectParameters();
        params.setSourceType(0);
        params.setSourceId(31);
        params.setSingleChoice(true);
        params.setConfirmOnExit(true);
        context.setSelectCallback(new SelectCallback<Long>() {

            @Override
            public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> result) {
                LogUtil.d(LOG_TAG, "NoteDetails:shareToChat--onActivityResult");

                if (result == null || result.size() == 0) {
                    LogUtil.e(LOG_TAG, "NoteDetails:shareToChat NoteDetails:shareToChat--onActivityResult--result == null");
                    return;
                }
                shareNoteToUser(currentNote,
                        result.keyAt(0),
                        result.valueAt(0).get(0),
                        "");
                finishActivities(new Activity[] {context});
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        });

        ShareMultiActionReportUtil.entryType = 6;
        IntentUtil.startShareTargetSelect(context, params, null);
    }

    /**
     * Shares a note with every selected chat: the keyboard is hidden, the network checked, and a
     * share link is created and sent for each session id with the reminder as an extra text
     * message. The sent toast, report and activity finishing happen once all share requests are
     * queued, not when they complete.
     */
    public boolean forwardNoteToChats(Context context,
                                      Activity[] args,
                                      EditText reminder,
                                      SparseArray<List<Long>> targetGroups,
                                      NoteDetailsEntity currentNote) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(reminder.getWindowToken(), 0);
        }

        if (checkNetworkUnavailable()) {
            return false;
        }

        if (!TextUtils.isEmpty(reminder.getText().toString())) {
            ShareMultiActionReportUtil.addMsgCount = 1;
        }

        int sendNum = 0;

        // With 4 processors and 9 targets, the one-second pause comes before the 4th and the 8th
        // share.
        for (int i = 0; i < targetGroups.size(); i++) {
            for (long sessionId : targetGroups.valueAt(i)) {
                sendNum++;
                // 按 CPU 核数分批发送，每批之间暂停一秒
                if (sendNum % Runtime.getRuntime().availableProcessors() == 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        LogUtil.d(LOG_TAG, "notesLogic waiting end", e);
                    }
                }
                shareNoteToUser(currentNote,
                        targetGroups.keyAt(i), sessionId, reminder.getText().toString());
            }
        }

        Utils.showErrorToastRes(R.string.sendok);
        ShareMultiActionReportUtil.reportShareMulti(targetGroups);
        finishActivities(args);

        return true;
    }

    /**
     * Sends a share card for a note to one chat, followed by the reminder as a text message when
     * it is not empty, both through MsgSenderManager in one call. Returns false for a null note,
     * an empty share id or no current user.
     */
    public boolean sendShareNoteMessage(NoteDetailsEntity note, String shareId,
                                        int chatType, long sessionId, String reminder) {

        LogUtil.d(LOG_TAG, "sendShareNoteMessage");
        if (note == null || TextUtils.isEmpty(shareId)) {
            LogUtil.d(LOG_TAG, "sendShareNoteMessage invalid parameter");
            return false;
        }

        ShareNoteEntity shareNoteEntity = new ShareNoteEntity();
        shareNoteEntity.setShareId(shareId);
        shareNoteEntity.setFormat(note.getFormat());
        shareNoteEntity.setTitle(note.getTitle());
        shareNoteEntity.setContent(note.getRemark());

        List<String> urls = new ArrayList<>();
        shareNoteEntity.setImgUrls(urls);

        // Files [image, image, audio, image] give two image URLs, [video, image] gives only the
        // video thumbnail, and a first file of any other type gives none.
        boolean first = true;

        // 最多取三张预览图；首个附件为视频或文件时只取一张
        for (NoteFilesEntity entity : note.getFiles()) {

            if (first) {
                if (entity.getFileType() == 1) {
                    urls.add(buildDownloadUrl(shareId, entity.getFileId()));
                } else if (entity.getFileType() == 3) {
                    urls.add(buildDownloadUrl(shareId, entity.getParams().getThumbnailId()));
                    break;
                } else if (entity.getFileType() == 4) {
                    urls.add(ServerUrls.getInstance().noteCommonUrl + FILE_ICON_PATH);
                    break;
                } else {
                    break;
                }
            } else {
                if (entity.getFileType() == 1) {
                    urls.add(buildDownloadUrl(shareId, entity.getFileId()));
                } else {
                    break;
                }
            }

            if (urls.size() == 3) {
                break;
            }
            if (first) {
                first = false;
            }
        }

        List<BaseMessage> temp = new ArrayList<>();
        ShareNoteMessage noteMessage = new ShareNoteMessage();
        noteMessage.setShareNote(shareNoteEntity);

        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(LOG_TAG, "sendShareNoteMessage user is null");
            return false;
        }

        noteMessage.setSenderId(user.imid);
        noteMessage.setReceiverId(sessionId);
        noteMessage.setChatType(chatType);

        temp.add(noteMessage);

        if (!TextUtils.isEmpty(reminder)) {
            TextMessage fileMessage = new TextMessage();
            fileMessage.setText(reminder);
            fileMessage.setSenderId(user.imid);
            fileMessage.setReceiverId(sessionId);
            fileMessage.setChatType(chatType);
            temp.add(fileMessage);
        }

        MsgSenderManager.getInstance().sendMessages(temp);

        return true;
    }


    /**
     * Shares the note open in the editor; with none open a failure toast shows.
     */
    public void shareCurrentNote(SelectActivity context) {
        if (currentNote == null) {

            Utils.showErrorToastRes(R.string.note_share_fail);
            return;
        }

        selectChatForShare(context, currentNote);
    }

    /**
     * Shows a note in the editor. Local content is used directly, and an empty body is fetched
     * from the server by note id and saved. Either way the editor gets a detail event, then the
     * attachment list after a 100 ms pause, and images and audio are downloaded. A missing note
     * shows a failure toast.
     */
    public void loadNoteDetail(int localId) {

        LogUtil.d(LOG_TAG, "Note::getItemDetail localId：" + localId);

        // Clearing shareId sends this note's files to the "data" subdirectory.
        shareId = null;
        // When currentNote is set it is used whatever its id, else the row is read by localId.
        NoteDetailsEntity item = currentNote != null ? currentNote : NoteDbLogic.getInstance().getNoteById(localId);
        if (item == null) {
            Utils.showErrorToastRes(R.string.note_get_fail);
            LogUtil.e(LOG_TAG, "Note::getItemDetail no NoteDetailsEntity");
            return;
        }

        if (!TextUtils.isEmpty(item.getContent())) {
            LogUtil.d(LOG_TAG, "Note::getItemDetail--" + item);
            NotesDetailOtto otto = new NotesDetailOtto(JSON.toJSONString(item));
            HiApplication.getInstance().ottoEventPost(otto);

            if (item.getFiles() != null && !item.getFiles().isEmpty()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LogUtil.d(LOG_TAG, "sleep timeout", e);
                }
                notifyFilesReceived(item.getFiles());
            }
            downloadNoteFiles(localId, item.getFiles());
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("noteId", item.getNoteId());
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "Note::getItemDetail" + e);
            return;
        }

        // Kept for the callbacks: on failure its server note id goes into the event, and for an id
        // outside the row range it is inserted as a new row.
        NoteDetailsEntity cachedNote = item;
        HttpClient.getInstance().postAsync(
                ServerUrls.getInstance().noteCommonUrl + GET_NOTE_PATH,
                param.toString(),
                null,
                new HttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String result) {
                        LogUtil.d(LOG_TAG, "Note::getItemDetail--onSuccess:" + result);

                        NoteDetailsEntity farHome = JSON.parseObject(result, NoteDetailsEntity.class);
                        farHome.setId(localId);
                        farHome.setLastUpdateTime(farHome.getUpdateTime());

                        // A parsed reply with a code other than 200 is handled as a failure.
                        if (farHome.getCode() != 200) {
                            onFailure(farHome.getCode(), null, null);
                            return;
                        }

                        // Ids from 1 to 10000000 are treated as existing rows and updated; any
                        // other id inserts the cached note, applies the server data, then reads
                        // the row back by note id to learn the assigned local id.
                        if (localId > 0 && localId <= 10000000) {
                            NoteDbLogic.getInstance().updateNote(farHome);
                        } else {
                            NoteDbLogic.getInstance().insertNote(cachedNote);
                            NoteDbLogic.getInstance().updateNote(farHome);
                            NoteDetailsEntity newItem = NoteDbLogic.getInstance().getNoteByNoteId(farHome.getNoteId());

                            cachedNote.setId(newItem.getId());
                            farHome.setId(newItem.getId());
                        }

                        NotesDetailOtto otto = new NotesDetailOtto(result);
                        HiApplication.getInstance().ottoEventPost(otto);

                        NotesUpdateOtto updateOtto = new NotesUpdateOtto(farHome);
                        HiApplication.getInstance().ottoEventPost(updateOtto);

                        if (!farHome.getFiles().isEmpty()) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                LogUtil.d(LOG_TAG, "sleep timeout", e);
                            }
                            notifyFilesReceived(farHome.getFiles());
                        }
                        // Downloads use the localId passed in, not an id assigned above.
                        downloadNoteFiles(localId, farHome.getFiles());
                    }

                    // Posts GetDataFromServerFailEvent with the cached note's server id and shows
                    // a failure toast.
                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String result) {
                        LogUtil.e(LOG_TAG, "Note::getItemDetail--onFailure:" + statusCode);
                        GetDataFromServerFailEvent failEvent = new GetDataFromServerFailEvent();
                        failEvent.setDataId(cachedNote.getNoteId());
                        HiApplication.getInstance().ottoEventPost(failEvent);
                        Utils.showErrorToastRes(R.string.note_get_fail);
                    }
                }
        );
    }

    /**
     * Forwards the chat message saved by openSharedNote to every selected chat: a forward message
     * list is built per session id, all are sent in one call, then the sent toast, report and
     * activity finishing follow.
     */
    public boolean forwardChatsWithText(Context context,
                                        Activity[] args,
                                        SparseArray<List<Long>> list,
                                        EditText reminder) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(reminder.getWindowToken(), 0);
        }

        if (checkNetworkUnavailable()) {
            return false;
        }

        if (!TextUtils.isEmpty(reminder.getText().toString())) {
            ShareMultiActionReportUtil.addMsgCount = 1;
        }

        ArrayList<ChatInformation> forwardChatLists = new ArrayList<>();
        forwardChatLists.add(shareChat);


        List<BaseMessage> msgLists = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            for (long sessionId2 : list.valueAt(j)) {
                msgLists.addAll(ChatLogic.getInstance().buildForwardMessages(forwardChatLists, list.keyAt(j), sessionId2, reminder.getText().toString()));
            }
        }
        MsgSenderManager.getInstance().sendMessages(msgLists);
        Utils.showErrorToastRes(R.string.sendok);
        ShareMultiActionReportUtil.reportShareMulti(list);
        finishActivities(args);

        return true;
    }

    /**
     * Creates a share of the note on the server asynchronously and, when the reply code is 200,
     * sends the returned shareId to the chat through sendShareNoteMessage. Returns true once the
     * request is queued; only a failed parameter build returns false, and later failures are only
     * logged.
     */
    public boolean shareNoteToUser(NoteDetailsEntity noteDetailsEntity,
                                   int chatType,
                                   long sessionId,
                                   String reminder) {
        JSONObject param = new JSONObject();

        try {
            param.put("noteId", noteDetailsEntity.getNoteId());
            param.put("lastUpdateTime", noteDetailsEntity.getLastUpdateTime());
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "shareNote", e);
            return false;
        }

        HttpClient.getInstance().postAsync(ServerUrls.getInstance().noteCommonUrl + "/note/share/create",
                param.toString(),
                null,
                new HttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String result) {
                        LogUtil.d(LOG_TAG, "onSuccess:" + result);
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }

                        final JSONObject objShare = JSON.parseObject(result);
                        if (objShare != null) {
                            if (objShare.containsKey("code")) {
                                int code = objShare.getInteger("code");
                                if (code == 200) {
                                    sendShareNoteMessage(noteDetailsEntity,
                                            objShare.getString("shareId"),
                                            chatType,
                                            sessionId,
                                            reminder);
                                } else {
                                    LogUtil.e(LOG_TAG, "shareNote create share note onFailure:" + code);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String result) {
                        LogUtil.e(LOG_TAG, "onFailure:" + statusCode);
                    }
                }
        );

        return true;
    }

    /**
     * Requests one page of the note list, 30 per page, asynchronously. The sessionId and beginId
     * pair is sent only when both are non-zero, and dirty gives the server each known note id with
     * its last modify time, leaving out notes with id 0. Codes 200 and 201 are merged through
     * mergeNotesFromServer; any other code or a failure shows a toast and posts a NotesListOtto
     * with a null list.
     */
    public void getNotesList(int pageNmu, long sessionId, long beginId, List<NoteDetailsEntity> dirty) {

        LogUtil.d(LOG_TAG, "Note::getNotesList pageNmu:" + pageNmu + " sessionId:" + sessionId + " beginId:" + beginId);

        JSONObject param = new JSONObject();

        try {
            param.put("pageSize", 30);
            param.put("clientType", 1);

            if (sessionId != 0 && beginId != 0) {
                param.put("sessionId", sessionId);
                param.put("beginId", beginId);
            }
            if (dirty != null) {
                JSONArray items = new JSONArray();

                for (NoteDetailsEntity entity : dirty) {
                    JSONObject item = new JSONObject();
                    if (entity.getNoteId() == 0) {
                        continue;
                    }
                    item.put("noteId", entity.getNoteId());
                    item.put("lastModifyTime", entity.getModifyTime());
                    items.add(item);
                }
                param.put("items", items);
            }
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "Note::getNotesList", e);
        }

        LogUtil.d(LOG_TAG, "Note::getNotesList param:" + param);

        HttpClient.getInstance().postAsync(ServerUrls.getInstance().noteCommonUrl + NOTE_LIST_PATH,
                param.toString(),
                null,
                new HttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String result) {

                        LogUtil.e(LOG_TAG, "Note::getNotesList param:" + param);
                        LogUtil.e(LOG_TAG, "Note::getNotesList onFailure:" + statusCode);
                        Utils.showErrorToastRes(R.string.note_get_fail);
                        NotesListOtto otto = new NotesListOtto(null, 0L, 0L, true, false, false);
                        HiApplication.getInstance().ottoEventPost(otto);
                    }

                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String result) {
                        LogUtil.d(LOG_TAG, "Note::getNotesList onSuccess");

                        NotesListResponseEntity responseEntity = JSON.parseObject(result,
                                NotesListResponseEntity.class);

                        if (responseEntity.getCode() == 200 || responseEntity.getCode() == 201) {
                            mergeNotesFromServer(responseEntity);
                        } else {
                            onFailure(responseEntity.getCode(), null, null);
                        }
                    }
                });
    }

    /**
     * Finds a display name for a message's sender. Group or topic messages with a positive owner
     * try the friend or robot cache, received public account messages the account cache, own
     * messages the current user's nickname, and the rest the friend cache. On a cache miss the
     * message's display name is returned, or "" when it has none, and contact info is requested
     * for the opposite uid; own messages never request it.
     */
    public String getSenderName(ChatInformation chatInformation) {
        if ((chatInformation.isGroupOrTopicChat()) && (chatInformation.getOppositeOwner() > 0)) {
            Friend friend = FriendLogic.getInstance().getFriendOrRobot(chatInformation.getOppositeUid(),
                    chatInformation.getOppositeOwner());
            if (friend != null) {
                return friend.getNameForChat();
            }
            if (!TextUtils.isEmpty(chatInformation.getDisplayName())) {
                FriendLogic.getInstance().requestContactInfo(chatInformation.getOppositeUid());
                return chatInformation.getDisplayName();
            }
            FriendLogic.getInstance().requestContactInfo(chatInformation.getOppositeUid());
            return "";
        }
        if (chatInformation.isPublicAccount() && !chatInformation.isMsgInOut()) {
            ChatEntity chatEntity = PublicAccountLogic.getInstance().getCachedAccountByPuid(chatInformation.oppositeUid);
            if (chatEntity != null) {
                return chatEntity.getShowName();
            }
            if (!TextUtils.isEmpty(chatInformation.getDisplayName())) {
                FriendLogic.getInstance().requestContactInfo(chatInformation.getOppositeUid());
                return chatInformation.getDisplayName();
            }
            FriendLogic.getInstance().requestContactInfo(chatInformation.getOppositeUid());
            return "";
        }
        if (chatInformation.isMsgInOut()) {
            User user = AccountManager2.getInstance().getNowUser();
            if (user == null) {
                return chatInformation.getDisplayName();
            }
            String nickName = user.nickname;
            return nickName != null ? nickName : chatInformation.getDisplayName();
        }
        ChatEntity chatEntity = FriendLogic.getInstance().getCachedFriendSync(chatInformation.oppositeUid);
        if (chatEntity != null) {
            return chatEntity.getShowName();
        }
        if (!TextUtils.isEmpty(chatInformation.getDisplayName())) {
            FriendLogic.getInstance().requestContactInfo(chatInformation.getOppositeUid());
            return chatInformation.getDisplayName();
        }
        FriendLogic.getInstance().requestContactInfo(chatInformation.getOppositeUid());
        return "";
    }
}
