/*
 * Coordinates the merged-message viewer as one process-wide instance. It turns viewer links into
 * parcelable parameter objects and keeps them on a stack whose bottom element is the root viewer.
 * It fetches merged-message content and files over HTTP, finds local copies or downloads them
 * through the file proxy, and hands the results to the viewer page through the JavaScript callback
 * onReceiveFile. It also builds summaries, titles and message XML for forwarding, and drives the
 * pick-targets-then-confirm forwarding flows. Most network calls read the root at index 0 of
 * paramsStack, so openMergedMsgViewer or setRootParams must run before fetchMergedMsgs,
 * downloadSingleFile, cancelMergedMsgs, transferMergedMsgs or sendSummaryFeedback.
 */
package com.baidu.hi.message.mergedmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.msg.MsgSenderManager;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.data.bean.FileListItem;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.message.syribex.msgmenu.DCMenuMultiSelect;
import com.baidu.hi.message.mergedmessage.entity.FileEntity;
import com.baidu.hi.message.mergedmessage.entity.GetMergedMsgResponseEntity;
import com.baidu.hi.message.mergedmessage.entity.MergedMessageEntity;
import com.baidu.hi.message.mergedmessage.otto.MergedMsgDetailOtto;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.notes.logic.FileProxyLogic;
import com.baidu.hi.notes.logic.NotesLogic;
import com.baidu.hi.notes.otto.GetDataFromServerFailEvent;
import com.baidu.hi.notes.otto.UpdateFileOpStatusOttoEvent;
import com.baidu.hi.notes.ui.NoteEditActivity;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.HiRichMediaMsgEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ShareDispatcher;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.chat.message.BaseMessage;
import app.dc.report.DcUtils;
import app.dns.ServerUrls;
import app.fileshare.db.FileListDB;
import app.file.presenter.FilePresenter;
import app.message.note.ChatContentBuilder;
import app.model3.StateData;
import app.net.FileTypes;
import app.webapp2.JsResponse;
import account2.AccountManager2;
import net.HttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

/**
 * Shared through getInstance; its stacks, pending-forward keys and the chatId/chatType pair are
 * mutable state seen by every caller in the process.
 */
public class MergedMessageLogic {
    public static final String TAG = "MergedMessageLogic";
    public static final String FORWARD_PATH = "/merged-message/v1/merged-forward";
    public static final String ASSET_URL = "file:///android_asset/android/multipleMsgFoward.min.html";
    public static final int SUCCESS_CODE = 200;
    /**
     * Byte limit that selectAndForwardFiles compares against the summed sizes from totalFileSize;
     * it equals 2^32, and a total strictly above it stops the flow with a toast.
     */
    public static final long MAX_FILE_SIZE = 4294967296L;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile MergedMessageLogic instance;

    /**
     * Chat of the most recently opened viewer, written by pushViewerParams and openMergedMsgViewer
     * and read by openSharedFile when it opens a file detail.
     */
    public long chatId;
    public int chatType;

    /**
     * Holds one key per in-flight forwarder, the identity hash code of the forwarder as a string;
     * every read and write locks the set itself.
     */
    public final Set<String> pendingKeys = new HashSet<>();

    /** True while a merged forward is still being created (its key is in pendingKeys). */
    public boolean isCreating() {
        // Locks on the same set as addCreating and removeCreating, so the emptiness check never
        // sees a half-applied add or remove.
        synchronized (pendingKeys) {
            return !pendingKeys.isEmpty();
        }
    }

    public void addCreating(MergedMessageForwarder forwarder) {
        synchronized (pendingKeys) {
            // Keys come from System.identityHashCode, so one forwarder instance always maps to one
            // key; adding it twice leaves a single entry that a single removeCreating clears.
            pendingKeys.add(String.valueOf(System.identityHashCode(forwarder)));
        }
    }

    public void removeCreating(MergedMessageForwarder forwarder) {
        synchronized (pendingKeys) {
            pendingKeys.remove(String.valueOf(System.identityHashCode(forwarder)));
        }
    }
    /**
     * Entities fetched by fetchMergedMsgs, pushed in fetch order; peekEntity reads the newest one.
     */
    public final Stack<MergedMessageEntity> entityStack = new Stack<>();
    /**
     * Viewer parameters with the root at index 0 and the current viewer on top; getRootParams,
     * getSelectorKey and transferMergedMsgs all depend on index 0 being the root.
     */
    public final Stack<MergedMsgViewerParams> paramsStack = new Stack<>();

    /**
     * Parameters of one viewer page, handed to NoteEditActivity as the "viewerParams" extra; the
     * parcel layout is a fixed field order shared by writeToParcel and readFromParcel.
     */
    public static class MergedMsgViewerParams extends NoteEditActivity.ViewerParams implements Parcelable {

        public String title;
        public long rootMid;
        public long chatId;
        public int chatType;
        public int openLevel;
        public String taskFlowCardId;
        public int from;
        public int midType;
        public int forwardDisable;

        public MergedMsgViewerParams() {
        }

        /**
         * Adds the identity of the root message and chat to the page URL. For example, url "X"
         * with rootMid 5, chatType 2, chatId 9, openLevel 1 and forwardDisable 0 gives
         * "X?mid=5&chatType=2&chatId=9&open_level=1", then whatever getLangSuffix returns, then
         * "&forwardDisable=0"; midType, from and taskFlowCardId are left to buildQuery.
         */
        @Override
        public String decorateUrl(String url) {
            return url + "?mid=" + rootMid +
                    "&chatType=" + chatType +
                    "&chatId=" + chatId +
                    "&open_level=" + openLevel +
                    getLangSuffix() + "&forwardDisable=" + forwardDisable;
        }

        /**
         * Reads in exactly the order writeToParcel writes: title, rootMid, chatId, chatType,
         * openLevel, midType, from, taskFlowCardId, forwardDisable. Changing one side without the
         * other shifts every later field, for instance reading midType into openLevel.
         */
        public final void readFromParcel(Parcel in) {
            title = in.readString();
            rootMid = in.readLong();
            chatId = in.readLong();
            chatType = in.readInt();
            openLevel = in.readInt();
            midType = in.readInt();
            from = in.readInt();
            taskFlowCardId = in.readString();
            forwardDisable = in.readInt();
        }

        /**
         * Rebuilds instances from an intent parcel through the Parcel constructor, which is how
         * NoteEditActivity gets back the object put into "viewerParams".
         */
        public static final Creator<MergedMsgViewerParams> CREATOR
                = new Creator<MergedMsgViewerParams>() {
            @Override
            public MergedMsgViewerParams createFromParcel(Parcel in) {
                return new MergedMsgViewerParams(in);
            }

            @Override
            public MergedMsgViewerParams[] newArray(int size) {
                return new MergedMsgViewerParams[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeLong(rootMid);
            dest.writeLong(chatId);
            dest.writeInt(chatType);
            dest.writeInt(openLevel);
            dest.writeInt(midType);
            dest.writeInt(from);
            dest.writeString(taskFlowCardId);
            dest.writeInt(forwardDisable);
        }

        public MergedMsgViewerParams(Parcel in) {
            readFromParcel(in);
        }

        public static Creator<MergedMsgViewerParams> getCreator() {
            return CREATOR;
        }

        public long getChatId2() {
            return chatId;
        }

        public int getChatType2() {
            return chatType;
        }

        public int getFrom() {
            return from;
        }

        public int getOpenLevel() {
            return openLevel;
        }

        public long getRootMid() {
            return rootMid;
        }

        public int getMidType() {
            return midType;
        }

        public String getTaskFlowCardId() {
            return taskFlowCardId;
        }

        public String getTitle2() {
            return title;
        }

        public int getForwardDisable() {
            return forwardDisable;
        }

        public void setChatId(long chatId) {
            this.chatId = chatId;
        }

        public void setChatType(int chatType) {
            this.chatType = chatType;
        }

        public void setForwardDisable(int forwardDisable) {
            this.forwardDisable = forwardDisable;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public void setOpenLevel(int openLevel) {
            this.openLevel = openLevel;
        }

        public void setRootMid(long rootMid) {
            this.rootMid = rootMid;
        }

        public void setMidType(int midType) {
            this.midType = midType;
        }

        public void setTaskFlowCardId(String taskFlowCardId) {
            this.taskFlowCardId = taskFlowCardId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Per-account folder under Constant.NOTES_DIR named by the current user id and ending in "/",
     * so callers append a file name directly, as fetchMergedMsgs does with fileId plus extension.
     */
    public String getDownloadDir() {
        return Constant.NOTES_DIR
                + AccountManager2.getInstance().getUserIdValue() + "/";
    }

    /** The download directory as the viewer page reads its cached files. */
    public String getCacheWebPath() {
        return "file://" + getDownloadDir();
    }

    /**
     * Calls the page function onReceiveFile with a body such as {"code":200,"files":[...]}, the
     * list being serialised by fastjson; callers reach it through postFilesToUi so the call runs
     * on the UI thread.
     */
    public static void sendFileListToJs(final List<FileEntity> attachments) {
        JSONObject params = new JSONObject();
        params.put("code", 200);
        params.put("files", attachments);
        CallJsFunctionEvent.callFunction("onReceiveFile", params.toJSONString());
    }

    /**
     * Same payload shape as sendFileListToJs, with the single file wrapped in a one-element list,
     * so the page handles both paths with one handler.
     */
    public static void sendFileToJs(final FileEntity attachment) {
        JSONObject params = new JSONObject();
        params.put("code", 200);
        List<FileEntity> files = new ArrayList<>();
        files.add(attachment);
        params.put("files", files);
        CallJsFunctionEvent.callFunction("onReceiveFile", params.toJSONString());
    }


    /**
     * For status value 3 the finished file's local path is written into the cached entity first;
     * every status, whatever its value, is then posted as an UpdateFileOpStatusOttoEvent so
     * subscribers see each change of the download.
     */
    public static void onSingleFileStatusChange(final MergedMessageEntity cacheItem, final FileEntity file, final FileProxyLogic.FileTaskResult status) {
        LogUtil.d(TAG, "Note::downloadFile onStatusChange： + " + status.getFileId());
        if (status.getStatus() == 3) {
            cacheItem.updateFileLocalPath(file);
        }
        UpdateFileOpStatusOttoEvent event = new UpdateFileOpStatusOttoEvent();
        event.setFileOpStatus(status);
        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * Only status value 3 is acted on; any other status is logged and dropped. The matching file
     * is found by comparing getFileId with the status id, which works because fetchMergedMsgs
     * copies fid into fileId, and only the first match is sent to the page.
     */
    private void onInlineFileStatusChange(final List<FileEntity> files, final FileProxyLogic.FileTaskResult status) {
        LogUtil.d(TAG, "MergedMessageLogic::inlineDownLoadFiles onStatusChange + " + status.getFileId());
        if (status.getStatus() != 3) {
            LogUtil.e(TAG, "onStatusChange:" + status);
            return;
        }
        for (FileEntity file : files) {
            if (file.getFileId().equals(status.getFileId())) {
                postFileToUi(file);
                break;
            }
        }
    }

    /**
     * Both button callbacks return true and do nothing else, so the dialog only informs the user
     * that there is no network.
     */
    private void showNetworkDialog() {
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
     * Turns a viewer link into root parameters, or null when any part is missing or not purely
     * digits. Example: path "/123" with query chatId=9&chatType=2&level=1 gives rootMid 123,
     * chatId 9, chatType 2, openLevel 1. The path must be longer than 2 characters, so "/7" is
     * rejected, and a nested path like "/123/4" fails the digit check.
     */
    public static MergedMsgViewerParams parseViewerParams(String url) {
        Uri uri = Uri.parse(url);
        MergedMsgViewerParams params = new MergedMsgViewerParams();
        try {
            if (uri.getPath() == null || uri.getPath().length() <= 2) {
                LogUtil.e(TAG, "forwardMergedMessages: empty mid");
                params = null;
            } else {
                String mid = uri.getPath().substring(1);
                // isDigitsOnly accepts an empty string, and parseLong then throws on it; the
                // NumberFormatException catch below turns that case, and digit runs too long for
                // long or int, into a null result.
                if (!TextUtils.isDigitsOnly(mid)) {
                    params = null;
                } else {
                    params.setRootMid(Long.parseLong(mid));
                    String chatId = uri.getQueryParameter("chatId");
                    if (chatId != null && TextUtils.isDigitsOnly(chatId)) {
                        params.setChatId(Long.parseLong(chatId));
                    } else {
                        params = null;
                    }
                    if (params != null) {
                        String chatType = uri.getQueryParameter("chatType");
                        if (chatType != null && TextUtils.isDigitsOnly(chatType)) {
                            params.setChatType(Integer.parseInt(chatType));
                        } else {
                            params = null;
                        }
                    }
                    if (params != null) {
                        String openLevel = uri.getQueryParameter("level");
                        if (openLevel != null && TextUtils.isDigitsOnly(openLevel)) {
                            params.setOpenLevel(Integer.parseInt(openLevel));
                        } else {
                            params = null;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            LogUtil.d(TAG, "", e);
            params = null;
        }
        return params;
    }

    public static void loadAvatar(final int chatType, final long oppositeUid, final SimpleDraweeView head) {
        // Value 2 loads a named group avatar, 6 a group avatar without the name, 7 a
        // public-account picture, and any other value the default avatar drawn from the user's
        // display name; a missing cache entry passes nulls to the loader instead of failing.
        switch (chatType) {
            case 2:
                Group group = GroupLogic.getInstance().getGroup(oppositeUid);
                FrescoImageLoader.getInstance().loadGroupAvatarWithName(group != null ? group.getHeadFileName() : null,
                        group != null ? group.name : null, oppositeUid, head);
                break;
            case 6:
                Group topicGroup = GroupLogic.getInstance().getGroup(oppositeUid);
                FrescoImageLoader.getInstance().loadGroupAvatar(topicGroup != null ? topicGroup.getHeadFileName() : null,
                        oppositeUid, head);
                break;
            case 7:
                PublicAccount publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(oppositeUid);
                FrescoImageLoader.getInstance().loadPublicHead(publicAccount != null ? publicAccount.getPicURL() : null, head);
                break;
            default:
                FrescoImageLoader.getInstance().loadDefaultAvatar(getUserDisplayName(oppositeUid), oppositeUid, head);
                break;
        }
        // The border is applied only when the hierarchy already has rounding params, and
        // setRoundingParams is called again so the changed object takes effect on the view.
        RoundingParams roundingParams = head.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            roundingParams.setBorder(Color.WHITE, head.getResources().getDimension(R.dimen.px_3));
            head.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * Returns null when nobody is logged in or the uid is neither the current user nor a cached
     * friend; for the user's own uid the nickname is used.
     */
    public static String getUserDisplayName(long uid) {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return null;
        }
        String name = null;
        if (uid == user.imid) {
            name = user.nickname;
        } else {
            Friend friend = FriendLogic.getInstance().getCachedFriend(uid);
            if (friend != null) {
                name = friend.displayName;
            }
        }
        return name;
    }

    /**
     * Double-checked locking: the unlocked null check keeps later calls lock-free, and the second
     * check inside the lock stops two threads from each creating an instance.
     */
    public static MergedMessageLogic getInstance() {
        if (instance == null) {
            synchronized (MergedMessageLogic.class) {
                if (instance == null) {
                    instance = new MergedMessageLogic();
                }
            }
        }
        return instance;
    }

    public final String buildMsgSummary(Context context, ChatInformation msg) {
        String title = null;
        int typeRes = R.string.merged_msg_file;
        if (msg.isImageMsg()) {
            typeRes = R.string.merged_msg_photo;
        } else if (msg.isVideoMsg()) {
            typeRes = R.string.merged_msg_video;
        } else if (msg.isAudio()) {
            typeRes = R.string.merged_msg_audio;
        } else if (msg.isLuckyMoney()) {
            typeRes = R.string.merged_msg_lucky_money;
        } else if (msg.isFshareMsg()) {
            //取文件名
            FShareFile file = msg.getFile();
            if (file != null) {
                title = file.fileName;
            }
        } else if (msg.isShareMsg()) {
            typeRes = R.string.merged_msg_url;
            if (!TextUtils.isEmpty(msg.getShareMessage().title)) {
                title = msg.getShareMessage().title;
            }
        } else if (msg.isShareInfo()) {
            ShareMessage shareMessage = msg.getShareMessage();
            if (shareMessage != null) {
                if (shareMessage.isVcardContentType()) {
                    typeRes = R.string.merged_msg_contact_card;
                    if (!TextUtils.isEmpty(msg.getShareMessage().title)) {
                        title = msg.getShareMessage().title;
                    } else {
                        title = msg.getShareMessage().digest;
                    }
                } else if (ContentType.IMAGE.equals(shareMessage.getContentType()) || ContentType.SYS_IMAGE.equals(shareMessage.getContentType())) {
                    typeRes = R.string.merged_msg_photo;
                } else if (ContentType.MUSIC.equals(shareMessage.getContentType()) || ContentType.SYS_FILE.equals(shareMessage.getContentType())) {
                    //取文件名
                    FShareFile file = msg.getFile();
                    if (file != null) {
                        title = file.fileName;
                    }
                } else {
                    typeRes = 0;
                }
            } else {
                typeRes = 0;
            }
        } else if (msg.getFuncId() == 2L) {
            typeRes = R.string.merged_msg_chat_history;
        } else if (msg.getAppId() > 0) {
            typeRes = R.string.merged_msg_group_app;
        } else if (msg.isRemoteExpressionMsg() || msg.isExpression()) {
            typeRes = R.string.merged_msg_sticker;
        } else if (msg.isLocationMsg()) {
            typeRes = R.string.merged_msg_location;
        }  else if (msg.isVoipMsg()) {
            typeRes = R.string.voice_call;
            title = "";
        } else if (msg.isVoipVideoMsg()) {
            typeRes = R.string.video_call;
            title = "";
        } else if (msg.isDocCoEditInvMsg()) {
            typeRes = R.string.doc_co_edit_inv;
            title = "";
        } else if (msg.isInfoFlowFileMsg()) {
            typeRes = R.string.infoflow_file_tag;
            title = "";
        } else {
            typeRes = 0;
        }
        if (typeRes != 0) {
            return "[" + context.getResources().getString(typeRes) + "]" + (title == null ? "" : title);
        }
        return "";
    }

    /**
     * Appends "Sender: summary" and keeps the builder at no more than 200 characters. When it
     * already holds 200 or more it is cut to 200 and nothing is added, so a caller looping over
     * messages stops growing the text. Example: 190 characters plus "Ann: hello world" (16)
     * reaches 206 and is cut back to 200.
     */
    public void appendMsgSummary(Context context, StringBuilder sb, ChatInformation cmsg) {
        if (sb.length() >= 200) {
            sb.setLength(200);
            return;
        }
        String msgBody = cmsg.getDisplayMsg();
        // SyriBex messages replace the display text with the content their engine gives for the
        // multi-select menu action, before the HTML parse below.
        if (cmsg.isSyriBexMsg()) {
            SyriBexEngine dc = (SyriBexEngine) cmsg.getMsgEngine();
            msgBody = dc.getDCMenuActionContent(DCMenuMultiSelect.class, DcUtils.normalizeChatType(cmsg.getMsgType()), msgBody);
        }
        Spanned textSpan = Html.fromHtml(msgBody);
        String senderName = getChatName(cmsg);
        if (!TextUtils.isEmpty(senderName)) {
            sb.append(senderName);
            sb.append(": ");
        }
        String msgSummary = buildMsgSummary(context, cmsg);
        // The typed summary wins; the HTML-stripped text of the message is used only when
        // buildMsgSummary returned "".
        if (TextUtils.isEmpty(msgSummary)) {
            sb.append(textSpan.subSequence(0,
                    textSpan.length()));
        } else {
            sb.append(msgSummary);
        }
        if (sb.length() > 200) {
            sb.setLength(200);
        }
    }

    /**
     * Group or topic messages with a positive owner use the friend-or-robot lookup, the user's own
     * non-public-account messages use the employee name, and incoming ones use the cached friend.
     * Public-account messages and failed lookups give null, and an empty name is turned into null
     * so callers only need a null check.
     */
    @Nullable
    public String getSenderName(ChatInformation information) {
        String senderName = null;
        if (information.isGroupOrTopicChat() && information.getOppositeOwner() > 0) {
            Friend senderFriend = FriendLogic.getInstance().getFriendOrRobot(information.getOppositeUid(), information.getOppositeOwner());
            if (senderFriend != null) {
                senderName = senderFriend.getNameAlt2();
            }
        } else if (!information.isPublicAccount()) {
            if (information.isMsgInOut()) {
                User user = AccountManager2.getInstance().getNowUser();
                if (user == null ||
                    user.getEmployeeInfo() == null) {
                    senderName = null;
                } else {
                    senderName = user.getEmployeeInfo().getName();
                }
            } else {
                Friend individualFriend = FriendLogic.getInstance().getCachedFriendSync(information.oppositeUid);
                if (individualFriend != null) {
                    senderName = individualFriend.getNameAlt2();
                }
            }
        }
        if ("".equals(senderName)) {
            return null;
        }
        return senderName;
    }

    /**
     * Index 0 is the root viewer; null when no viewer has been opened.
     */
    public final MergedMsgViewerParams getRootParams() {
        synchronized (paramsStack) {
            if (!paramsStack.isEmpty()) {
                return paramsStack.get(0);
            }
        }
        return null;
    }


    /**
     * Sums the sizes of every id list across all chat-type buckets; each bucket's list is expected
     * to be non-null.
     */
    public int countSelectedMsgs(SparseArray<List<Long>> map) {
        int count = 0;
        for (int i = 0; i < map.size(); i++) {
            List<Long> list = map.valueAt(i);
            count += list.size();
        }
        return count;
    }


    /**
     * Fallback chain for a sender label. A cached friend or public account is used first;
     * otherwise the message's own display name is returned, or "" when that is empty too, and in
     * those fallback cases requestContactInfo is issued so a later call may find the contact
     * cached. The user's own messages use the current user's nick-or-display, falling back to the
     * message display name.
     */
    public final String getChatName(ChatInformation msg) {
        if (msg.isGroupOrTopicChat() && msg.getOppositeOwner() > 0) {
            Friend chatAlias = FriendLogic.getInstance().getFriendOrRobot(msg.getOppositeUid(), msg.getOppositeOwner());
            if (chatAlias != null) {
                return chatAlias.getNameAlt2();
            }
            if (!TextUtils.isEmpty(msg.getDisplayName())) {
                FriendLogic.getInstance().requestContactInfo(msg.getOppositeUid());
                return msg.getDisplayName();
            }
            FriendLogic.getInstance().requestContactInfo(msg.getOppositeUid());
            return "";
        }
        PublicAccount pa = null;
        if (msg.isPublicAccount() && !msg.isMsgInOut()) {
            pa = PublicAccountLogic.getInstance().getCachedAccountByPuid(msg.oppositeUid);
        } else {
            if (msg.isMsgInOut()) {
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null) {
                    return user.getNickOrDisplay() != null ? user.getNickOrDisplay() : msg.getDisplayName();
                }
                return msg.getDisplayName();
            }
            Friend chatAlias = FriendLogic.getInstance().getCachedFriendSync(msg.oppositeUid);
            if (chatAlias != null) {
                return chatAlias.getNameAlt2();
            }
        }
        if (pa != null) {
            return pa.getShowName();
        }
        if (!TextUtils.isEmpty(msg.getDisplayName())) {
            FriendLogic.getInstance().requestContactInfo(msg.getOppositeUid());
            return msg.getDisplayName();
        }
        FriendLogic.getInstance().requestContactInfo(msg.getOppositeUid());
        return "";
    }


    /**
     * Uid whose identity stands for the message: the group sender when the owner is positive, the
     * current user's imid for outgoing messages (0 when nobody is logged in), otherwise the
     * opposite uid.
     */
    public long getTargetUid(ChatInformation msg) {
        long targetId = 0;
        if (msg.isGroupOrTopicChat() && msg.getOppositeOwner() > 0) {
            targetId = msg.getOppositeUid();
        } else if (!msg.isPublicAccount() || msg.isMsgInOut()) {
            if (msg.isMsgInOut()) {
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null) {
                    targetId = user.imid;
                }
            } else {
                targetId = msg.oppositeUid;
            }
        } else {
            targetId = msg.oppositeUid;
        }
        return targetId;
    }


    /**
     * Each part is added only when positive or non-empty and starts with "&", so the result can be
     * appended after an existing query. Example: midType 1, from 3 and no card id give
     * "&midType=1&from=3"; no values give "".
     */
    public String buildQuery(@NonNull MergedMsgViewerParams params) {
        StringBuilder suffixBuilder = new StringBuilder();
        if (params.getMidType() > 0) {
            suffixBuilder.append("&midType=");
            suffixBuilder.append(params.getMidType());
        }
        if (params.getFrom() > 0) {
            suffixBuilder.append("&from=");
            suffixBuilder.append(params.getFrom());
        }
        if (!TextUtils.isEmpty(params.getTaskFlowCardId())) {
            suffixBuilder.append("&taskFlowCardId=");
            suffixBuilder.append(params.getTaskFlowCardId());
        }
        return suffixBuilder.toString();
    }


    /**
     * Read by buildSelectParameters to decide whether the footer is enabled.
     */
    public final boolean hasFshareMsg(List<ChatInformation> sendMsgList) {
        for (ChatInformation msg : sendMsgList) {
            if (msg.isFshareMsg()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only entries of file type 1, the type pathToFileEntity assigns, are downloaded; an empty
     * filtered list returns before any proxy call. The selector key comes from the current top of
     * paramsStack, and the status callback receives the filtered list so onInlineFileStatusChange
     * can match finished ids against it.
     */
    public void downloadInlineFiles(final List<FileEntity> attachments, final String query) {
        LogUtil.d(TAG, "MergedMessageLogic::inlineDownLoadFiles start");
        List<FileEntity> files = new ArrayList<>();
        for (FileEntity att : attachments) {
            if (att.getFileType() == 1) {
                files.add(att);
            }
        }
        if (files.isEmpty()) {
            return;
        }
        FileProxyLogic.getInstance().downloadFilesViaProxy(getDownloadDir(), new ArrayList<NoteFilesEntity>(files), 3, getSelectorKey(), query,
                status -> onInlineFileStatusChange(files, status));
    }


    /**
     * The audio fid is used as both message fid and original fid, the name becomes "name.type",
     * the duration goes into params, and the file type is set to 3, the same value
     * videoToFileEntity uses.
     */
    public final FileEntity audioToFileEntity(AudioObject audio) {
        if (audio == null) {
            return null;
        }
        FileEntity file = new FileEntity();
        file.setMessageFid(String.valueOf(audio.fid));
        file.setOriginalFid(String.valueOf(audio.fid));
        file.setMd5(audio.md5);
        file.setFileType(3);
        file.setFileName(audio.name + "." + audio.type);
        NoteFilesEntity.Params params = new NoteFilesEntity.Params();
        params.setTimespan(audio.d);
        file.setParams(params);
        return file;
    }


    /**
     * Carries the share file's id as both fids together with md5, name, size and version, and sets
     * file type 4; a null input gives null.
     */
    public final FileEntity fshareToFileEntity(FShareFile fshare) {
        if (fshare == null) {
            return null;
        }
        FileEntity file = new FileEntity();
        file.setMessageFid(fshare.fileId);
        file.setOriginalFid(fshare.fileId);
        file.setMd5(fshare.md5);
        file.setFileType(4);
        file.setFileName(fshare.fileName);
        file.setSize(fshare.fileSize);
        file.setFv(fshare.version);
        return file;
    }

    /**
     * The trimmed path is kept whole as the file name, while md5 and message fid both take the
     * value FileUtil2.stripExtension returns for it; type 1 marks the entry for
     * downloadInlineFiles.
     */
    public final FileEntity pathToFileEntity(String path) {
        path = path.trim();
        String md5 = FileUtil2.stripExtension(path);
        FileEntity file = new FileEntity();
        file.setMd5(md5);
        file.setFileName(path);
        file.setMessageFid(file.getMd5());
        file.setFileType(1);
        return file;
    }

    public final FileEntity videoToFileEntity(VideoEntity video) {
        if (video == null) {
            return null;
        }
        FileEntity file = new FileEntity();
        file.setMessageFid(video.fid);
        file.setOriginalFid(video.fid);
        file.setMd5(video.videoMD5);
        file.setFileType(3);
        // The extension defaults to "mp4" when videoType is empty, so a video named "clip" with no
        // type becomes "clip.mp4".
        file.setFileName(video.videoName + "." + (TextUtils.isEmpty(video.videoType) ? "mp4" : video.videoType));
        file.setSize(video.videoSize);
        // Params carry the thumbnail md5, the bare video name and the duration, separately from
        // the video's own md5 and size on the entity.
        NoteFilesEntity.Params params = new NoteFilesEntity.Params();
        params.setMd5(video.thumbMD5);
        params.setFileName(video.videoName);
        params.setTimespan(video.videoDuration);
        file.setParams(params);
        return file;
    }

    /**
     * Returns true when offline so callers abort; the dialog is posted to the main looper, which
     * lets this be called from any thread.
     */
    public boolean showNetworkDialogIfOffline() {
        if (NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(this::showNetworkDialog);
        return true;
    }

    public void sendAfterSelect(final SelectActivity activity, final List<ChatInformation> sendMsgList, final Activity[] newStack, final SparseArray<List<Long>> checkIds) {
        // These static report fields are set before the dialog opens so that the report sent after
        // confirmation uses them.
        ShareMultiActionReportUtil.operateType = 2;
        ShareMultiActionReportUtil.entryType = 4;
        // The feature gate decides between the dialog with an AI summary and the plain one; both
        // end in the same forwarding call.
        if (FeatureGatesLogic.getInstance().isFeatureEnabled("conversation_ai_summary")) {
            showForwardDialogWithAi(activity, sendMsgList, newStack, checkIds);
        } else {
            showForwardDialog(activity, sendMsgList, newStack, checkIds);
        }

    }

    /**
     * Handles a file tap only when the top-level viewer is showing (stack size exactly 1), the
     * entity has a share fid, and the root's midType is not 1. A false return leaves the tap to
     * the caller. The detail is opened with this instance's chatType and chatId, which the last
     * viewer opening set.
     */
    public boolean openSharedFile(Context context, NoteFilesEntity floatFileEntity) {
        if (!(paramsStack.size() == 1 && !TextUtils.isEmpty(floatFileEntity.getShareFid()))) {
            return false;
        }
        MergedMsgViewerParams params = paramsStack.get(0);
        if (params == null) {
            return false;
        }
        if (params.midType == 1) {
            return false;
        }
        FileListItem fileListItem = new FileListItem();
        fileListItem.setFid(floatFileEntity.getShareFid());
        fileListItem.setFn(floatFileEntity.getFileName());
        fileListItem.setLastVersion(floatFileEntity.getVersion());
        fileListItem.setFs(floatFileEntity.getSize());
        fileListItem.setFm(floatFileEntity.getMd5());
        fileListItem.setFileType(FileTypes.getFileType(FileUtil2.getFileExtension(fileListItem.getFn())));
        fileListItem.setAuthority(floatFileEntity.getAuthority());

        FilePresenter.getInstance().setCurrentFileListItem(fileListItem);
        FilePresenter.getInstance().openOrDownloadFileDetailAsync(context, fileListItem, chatType, chatId);
        return true;
    }

    /**
     * openLevel is the stack depth before the push. For midType 1 the stack is cleared after that,
     * so the new item becomes the root, keeps the given chat, from and card id, and has forwarding
     * forced off whatever was passed. Otherwise a nested viewer copies chatId and chatType from
     * the root, so nested pages query against the root chat. Example: stack [root], midType 0:
     * openLevel 1, root's chat, stack becomes [root, new].
     */
    public void pushViewerParams(Context context, String title, int chatType, long chatId, long mid, int midType, int from, String taskFlowCardId, int forwardDisable) {
        MergedMsgViewerParams rootParams = getRootParams();
        MergedMsgViewerParams paramsItem = new MergedMsgViewerParams();
        paramsItem.setTitle(title);
        paramsItem.setRootMid(mid);
        paramsItem.setOpenLevel(paramsStack.size());
        paramsItem.setForwardDisable(forwardDisable);
        if (midType == 1) {
            paramsItem.setFrom(from);
            paramsItem.setChatId(chatId);
            paramsItem.setChatType(chatType);
            paramsItem.setMidType(midType);
            paramsItem.setForwardDisable(1);
            paramsItem.setTaskFlowCardId(taskFlowCardId);
            paramsStack.clear();
        } else if (rootParams != null) {
            paramsItem.setChatId(rootParams.getChatId2());
            paramsItem.setChatType(rootParams.getChatType2());
        } else {
            paramsItem.setChatId(chatId);
            paramsItem.setChatType(chatType);
        }
        paramsStack.push(paramsItem);
        // The singleton's chat fields take the arguments even when the pushed params copied the
        // root's chat instead.
        this.chatId = chatId;
        this.chatType = chatType;
        openEditActivity(context, paramsItem);
    }

    /**
     * Rich-media engines supply the link from the click selector's ref, and SyriBex engines from
     * the "url" value of the "ifengine_merged_msg_url" content. The mid is the path without its
     * leading slash, and the path must be longer than 2 characters; unlike parseViewerParams there
     * is no digit check, so "/456" gives "456".
     */
    @Nullable
    public String getMergedMsgMid(@NonNull final MsgEngine engine) {
        String msgUrl = null;
        if (engine instanceof HiRichMediaMsgEngine) {
            final HiRichMediaMsgEngine mediaEngine = (HiRichMediaMsgEngine) engine;
            msgUrl = mediaEngine.getClickUrl().getSelector().mRef;
        } else if (engine instanceof SyriBexEngine) {
            final SyriBexEngine dcEngine = (SyriBexEngine) engine;
            final DCContent content = dcEngine.getWholeContents().get("ifengine_merged_msg_url");
            if (content != null) {
                msgUrl = content.getValue("url").toString();
            }
        }
        if (msgUrl == null) {
            return null;
        }
        Uri uri = Uri.parse(msgUrl);
        if (uri.getPath() != null && uri.getPath().length() > 2) {
            return uri.getPath().substring(1);
        } else {
            LogUtil.e(TAG, "forwardMergedMessages: empty mid");
            return null;
        }
    }

    public void pushEntity(MergedMessageEntity entity) {
        synchronized (entityStack) {
            entityStack.push(entity);
        }
    }

    /**
     * Replaces the whole stack with a single root, discarding any nested viewers.
     */
    public void setRootParams(MergedMsgViewerParams rootParams) {
        synchronized (paramsStack) {
            paramsStack.clear();
            paramsStack.add(rootParams);
        }
    }

    /**
     * On confirm, an empty target set closes the dialog without forwarding. The target name comes
     * from the first message's conversation, so sendMsgList must be non-empty and newStack must
     * hold at least one activity, which is used as the forwarder's context. A non-empty note flags
     * an extra message for the report, the forward carries an empty summary with status 2, and the
     * selection activities are then finished.
     */
    public final void showForwardDialog(SelectActivity activity, List<ChatInformation> sendMsgList, Activity[] newStack, SparseArray<List<Long>> checkIds) {
        ShareDispatcher.getInstance().showForwardDialog(activity, sendMsgList, "", newStack, checkIds, true, new ShareDispatcher.ShareListener() {
            @Override
            public boolean onRightClick(EditText editText) {
                if (checkIds == null || checkIds.size() <= 0) {
                    return true;
                }

                int msgType = sendMsgList.get(0).getMsgType();
                String targetName = ConversationLogic.getInstance().getConversationName(msgType, sendMsgList.get(0).getChatId());
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                }

                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    ShareMultiActionReportUtil.addMsgCount = 1;
                }
                new MergedMessageForwarder().forward(newStack[0], sendMsgList, targetName, checkIds, editText.getText().toString(), "", 2);
                ShareMultiActionReportUtil.reportShareMulti(checkIds);
                MergedMessageLogic.this.finishActivities(newStack);
                return true;
            }

            @Override
            public boolean onLeftClick() {
                return true;
            }
        });
    }

    /**
     * Only audio, video and file or share-file messages add to the total, others count 0. Example:
     * a 10 MB audio and a 20 MB video sum to 30 MB, which is then compared against MAX_FILE_SIZE.
     */
    public final long totalFileSize(List<ChatInformation> sendMsgList) {
        long size = 0;
        for (ChatInformation msg : sendMsgList) {
            if (msg.isAudio()) {
                size += msg.getAudioObject().fileSize;
            } else if (msg.isVideoMsg()) {
                size += msg.getVideoEntity().videoSize;
            } else if (msg.isShareMsg() || msg.isFshareMsg()) {
                FShareFile file = msg.getFile();
                if (file != null) {
                    size += file.fileSize;
                }
            }
        }
        return size;
    }



    /**
     * Same confirm flow as showForwardDialog, except the summary text and status come from the
     * dialog rather than being fixed.
     */
    public final void showForwardDialogWithAi(final SelectActivity activity, final List<ChatInformation> sendMsgList,
                                         final Activity[] newStack, final SparseArray<List<Long>> checkIds) {
        ShareDispatcher.getInstance().showSummaryShareDialog(activity, sendMsgList, "", newStack, checkIds, true,
                new ShareDispatcher.SummaryShareListener() {
            @Override
            public boolean onRightClick(EditText editText, String summary, int summaryStatus) {
                if (checkIds == null || checkIds.size() <= 0) {
                    return true;
                }

                int msgType = sendMsgList.get(0).getMsgType();
                String targetName = ConversationLogic.getInstance().getConversationName(msgType, sendMsgList.get(0).getChatId());
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                }

                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    ShareMultiActionReportUtil.addMsgCount = 1;
                }
                new MergedMessageForwarder().forward(newStack[0], sendMsgList, targetName, checkIds, editText.getText().toString(), summary, summaryStatus);
                ShareMultiActionReportUtil.reportShareMulti(checkIds);
                MergedMessageLogic.this.finishActivities(newStack);
                return true;
            }

            @Override
            public boolean onLeftClick() {
                return true;
            }
        });
    }

    /**
     * Routes the page call through runOnUIThread, so download and HTTP callbacks on other threads
     * can still reach the page.
     */
    public void postFileToUi(final FileEntity file) {
        HiApplication.getInstance().runOnUIThread(() -> sendFileToJs(file));
    }

    public void postFilesToUi(final List<FileEntity> files) {
        HiApplication.getInstance().runOnUIThread(() -> sendFileListToJs(files));
    }

    /**
     * Forwards the already merged message mid, opened in the current viewer, to picked targets; a
     * root must be on paramsStack because the callback reads index 0 for the title. The pick limit
     * is 1 and the source id 15.
     */
    public void selectForwardTargets(final SelectActivity activity, final int chatType, final long chatId, final long mid
            , final long fromUid, final long smsgId, final long msgId) {
        if (showNetworkDialogIfOffline()) {
            return;
        }
        SelectParameters parameters = new SelectParameters();
        parameters.setSourceType(0);
        parameters.setSourceId(15);
        parameters.setLimit(1);
        parameters.setShowCorp(true);
        activity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] newStack, SparseArray<List<Long>> checkIds) {
                // Shown text is "[" + forward label + "]" + the root viewer's title.
                MergedMsgViewerParams params = paramsStack.get(0);
                String text = "[" + activity.getResources().getString(R.string.forward_merged_msg) + "]" + params.getTitle2();
                ShareDispatcher.getInstance().showTextShareDialog(activity, text, newStack, checkIds, new ShareDispatcher.ShareListener() {
                    @Override
                    public boolean onRightClick(EditText editText) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Going offline between picking and confirming shows the network dialog
                        // and returns false instead of true.
                        if (showNetworkDialogIfOffline()) {
                            return false;
                        }
                        List<BaseMessage> sendList = new ArrayList<>();
                        // The key of each bucket is the target's chat type, mapped later by
                        // mapChatType. The transfer, report and toast run once per target id, and
                        // a non-empty note builds one text message per target to be sent later.
                        for (int i = 0; i < checkIds.size(); i++) {
                            List<Long> ids = checkIds.valueAt(i);
                            // The loop variable is the target chat id and hides the method's
                            // chatId parameter inside this loop.
                            for (long chatId : ids) {
                                transferMergedMsgs(checkIds.keyAt(i), chatId, mid, editText.getText().toString(), fromUid, smsgId, msgId);
                                if (!TextUtils.isEmpty(editText.getText().toString())) {
                                    ShareMultiActionReportUtil.addMsgCount = 1;
                                    sendList.add(ChatLogic.getInstance().buildTextMessage(chatId, checkIds.keyAt(i), editText.getText().toString()));
                                }
                                ShareMultiActionReportUtil.reportShareMulti(checkIds);
                                Utils.showToast(R.string.sendok);
                            }
                        }
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            // Every transfer request has been issued before this point. The note
                            // texts are sent one second later.
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    () -> MsgSenderManager.getInstance().sendMessages(sendList), 1000);
                        }
                        finishActivities(newStack);
                        return true;
                    }

                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }
                });
            }

            // The callback is parcelable but writes nothing, so nothing is carried across a parcel
            // round trip.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });
        // Set after the callback is installed but before the picker starts, so the report sees
        // entry type 5 for this flow.
        ShareMultiActionReportUtil.entryType = 5;
        IntentUtil.startShareMultiTargetSelect(activity, parameters, null);
    }

    /** The pick settings of a merged forward of the messages. */
    public SelectParameters buildSelectParameters(List<ChatInformation> sendMsgList, boolean isShowCorp, boolean isShowFavorite) {
        SelectParameters parameters = new SelectParameters();
        parameters.setSourceType(0);
        if (CorpLogic.getInstance().hasCorp() && hasFshareMsg(sendMsgList)) {//包含文件并且有企业的时候，footer展示
            parameters.setShowFooter(true);
            parameters.setEnabled(true);
        }
        // The source id passed to the picker is 47 when favourites are shown and 15 otherwise.
        if (isShowFavorite) {
            parameters.setSourceId(47);
        } else {
            parameters.setSourceId(15);
        }
        parameters.setLimit(1);
        parameters.setShowCorp(isShowCorp);
        return parameters;
    }

    /**
     * Stops before any picker when offline or when the total file size exceeds MAX_FILE_SIZE.
     * After picking, a selection containing foreign members needs a confirmation, and only its
     * right button goes on to sendAfterSelect; without foreign members it proceeds directly.
     */
    public void selectAndForwardFiles(final SelectActivity activity, final List<ChatInformation> sendMsgList, final boolean isShowCorp, final boolean isShowFavorite) {
        if (showNetworkDialogIfOffline()) {
            return;
        }
        if (totalFileSize(sendMsgList) > MAX_FILE_SIZE) {//超出限制
            Utils.showToast(R.string.merged_msg_exceed_max_file_size);
            return;
        }
        final SelectParameters parameters = buildSelectParameters(sendMsgList, isShowCorp, isShowFavorite);
        activity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] newStack, SparseArray<List<Long>> checkIds) {
                if (Utils.hasForeignMembers(parameters, checkIds)) {
                    Utils.showTopConfirmDialog(new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            sendAfterSelect(activity, sendMsgList, newStack, checkIds);
                            return true;
                        }
                    });
                } else {
                    sendAfterSelect(activity, sendMsgList, newStack, checkIds);
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });
        IntentUtil.startShareMultiTargetSelect(activity, parameters, null);
    }

    /**
     * Sends a GET for the merged message and, on a 200 code, posts the detail event; unlike
     * fetchMergedMsgs it pushes no entity and downloads no files. Example selector: mid 7, chatId
     * 9, chatType 2, root mid 5 give "7?chatId=9&chatType=2&rootMid=5". Without a root it only
     * logs and returns.
     */
    public void cancelMergedMsgs(Context context, int chatType, long chatId, long mid) {
        MergedMsgViewerParams params = getRootParams();
        if (params == null) {
            LogUtil.e(TAG, "cancelMergedMsgs: null root params");
            return;
        }
        String selector = mid +
                "?chatId=" + chatId +
                "&chatType=" + chatType +
                "&rootMid=" + params.getRootMid();
        HttpClient.getInstance().get(ServerUrls.getInstance().mergedMessageHost + "/merged-message/" + selector, null, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.d(TAG, "MergedMsgs::cancelMergedMsgs--onSuccess:" + content);
                GetMergedMsgResponseEntity info = JSON.parseObject(content, GetMergedMsgResponseEntity.class);

                if (info.getCode() == SUCCESS_CODE) {
                    HiApplication.getInstance().ottoEventPost(new MergedMsgDetailOtto(info.getData()));
                } else {
                    LogUtil.e(TAG, "onSuccess onFailure:" + content);
                    // A body code other than 200 goes to onFailure with -1, which only logs the
                    // status.
                    onFailure(-1, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.e(TAG, "onFailure:" + statusCode);
            }
        });
    }

    /**
     * Only links with the expected scheme and "merged-message" host are handled; a false return
     * lets other handlers try. The path, chatId and chatType must be present, and a non-numeric
     * chatId or chatType returns false. The full URL is passed on, so parseViewerParams also needs
     * a numeric path and "level"; when those fail it shows a toast, yet this method still returns
     * true.
     */
    public boolean handleMergedUri(final Context context, final String url) {
        Uri uri = Uri.parse(url);
        if (!"baidu".equals(uri.getScheme()) ||
                !"merged-message".equals(uri.getHost())) {
            return false;
        }
        String selector = uri.getPath();
        String chatId = uri.getQueryParameter("chatId");
        String chatType = uri.getQueryParameter("chatType");
        String level = uri.getQueryParameter("level");
        if (TextUtils.isEmpty(selector) || TextUtils.isEmpty(chatId) || TextUtils.isEmpty(chatType)) {
            return false;
        }

        try {
            getInstance().openMergedMsgViewer(context, Long.parseLong(chatId), Integer.parseInt(chatType), url, null);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "handleMergedUri: invalid chatId or chatType");
            return false;
        }
        return true;
    }


    /**
     * Identifies the current viewer for proxy downloads as
     * "{chatId:chatType:rootMid:rootRootMid}", taken from the top and the root of the stack.
     * Example: top chat 9, type 2, mid 7 under a root with mid 5 gives "{9:2:7:5}"; an empty stack
     * gives null.
     */
    public String getSelectorKey() {
        synchronized (paramsStack) {
            MergedMsgViewerParams params = paramsStack.isEmpty() ? null : paramsStack.peek();
            if (params == null) {
                return null;
            }
            MergedMsgViewerParams rootParams = paramsStack.get(0);
            return String.format(Locale.getDefault(), "{%d:%d:%d:%d}", params.getChatId2(),
                    params.getChatType2(), params.getRootMid(), rootParams.getRootMid());
        }
    }


    /**
     * Reads the last element directly, so an empty stack gives null instead of the
     * EmptyStackException that Stack.peek throws.
     */
    public MergedMessageEntity peekEntity() {
        MergedMessageEntity item = null;
        synchronized (entityStack) {
            if (!entityStack.isEmpty()) {
                item = entityStack.get(entityStack.size() - 1);
            }
        }
        return item;
    }

    /**
     * Translates the picker's bucket key into the chat type the forward request expects: 1 and 2
     * stay the same, 6 becomes 3, and any other key becomes 4.
     */
    public int mapChatType(int sourceType) {
        switch (sourceType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 6:
                return 3;
            default:
                return 4;
        }
    }

    /**
     * Requires a root on paramsStack. The body is {"mid":msgId,"rootMid":root
     * mid,"sourceChat":{"chatType","chatId","msgIds":[oriMid],"fromUids":[uid],"smsgId2s":[smsgId]},"destinationChat":{"chatType":mapped
     * type,"chatId":id}}, with the source chat taken from the root. Each array is put into source
     * before its element is added, and the element still appears because the object holds the
     * array reference.
     */
    public void transferMergedMsgs(int type, long id, long msgId, String note, long uid, long smsgId, long oriMid) {
        MergedMsgViewerParams rootParams = paramsStack.get(0);
        JSONObject params = new JSONObject();
        params.put("mid", msgId);
        params.put("rootMid", rootParams.getRootMid());

        JSONObject source = new JSONObject();
        source.put("chatType", rootParams.getChatType2());
        source.put("chatId", rootParams.getChatId2());

        JSONArray msgIds = new JSONArray();
        source.put("msgIds", msgIds);
        msgIds.add(oriMid);

        JSONArray fromUids = new JSONArray();
        source.put("fromUids", fromUids);
        fromUids.add(uid);

        JSONArray smsIds2 = new JSONArray();
        source.put("smsgId2s", smsIds2);
        smsIds2.add(smsgId);

        params.put("sourceChat", source);

        JSONObject target = new JSONObject();
        target.put("chatType", mapChatType(type));
        target.put("chatId", id);
        params.put("destinationChat", target);
        HttpClient.getInstance().post(ServerUrls.getInstance().mergedMessageHost + "/merged-message/single-forward", params.toString(), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final HttpHeader[] headers, final String content) {
                // The outcome is only logged; the caller's success toast does not wait for this
                // response.
                JSONObject ret = JSON.parseObject(content);
                if (ret.getInteger("code") == SUCCESS_CODE) {
                    LogUtil.d(TAG, "transferMergedMsgs：" + content);
                } else {
                    LogUtil.e(TAG, "transferMergedMsgs:" + params + ",response:" + content);
                }
            }

            @Override
            public void onFailure(final int statusCode, final HttpHeader[] headers, final String content) {
                LogUtil.e(TAG, "transferMergedMsgs:" + params + ",code:" + statusCode);
            }
        });
    }

    /**
     * Each stack is cleared under its own lock, so a concurrent push or peek sees either the old
     * or the empty state of that stack.
     */
    public void clearAllStacks() {
        synchronized (paramsStack) {
            paramsStack.clear();
        }
        synchronized (entityStack) {
            entityStack.clear();
        }
    }

    /**
     * With no root viewer it returns without calling callBack at all. chatId and chatType are sent
     * only when positive. On success the page gets code and msg from the response plus
     * data.feedbackType when data exists; a transport failure answers callFail with {"code":-1}.
     */
    public void sendSummaryFeedback(int chatType, long chatId, String aiKey, int feedbackType, @NonNull JsResponse callBack) {
        MergedMsgViewerParams params = getRootParams();
        if (params == null) {
            return;
        }

        JSONObject feedbackParams = new JSONObject();
        feedbackParams.put("aiKey", aiKey);
        feedbackParams.put("feedbackType", feedbackType);
        if (chatId > 0) {
            feedbackParams.put("chatId", chatId);
        }
        if (chatType > 0) {
            feedbackParams.put("chatType", chatType);
        }

        String url = ServerUrls.getInstance().mergedMessageHost + "/merged-message/summary-feedback";
        HttpClient.getInstance().post(url, feedbackParams.toJSONString(), null, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.e(TAG, "updateFeedback onFailure:" + statusCode);
                callBack.callFail("{\"code\":-1}");
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                JSONObject json = JSON.parseObject(content);
                JSONObject responseObj = new JSONObject();
                responseObj.put("code", json.get("code"));
                responseObj.put("msg", json.get("msg"));
                JSONObject dataObj = json.getJSONObject("data");
                if (dataObj != null) {
                    responseObj.put("feedbackType", dataObj.get("feedbackType"));
                }
                callBack.callSuccessWith(responseObj);
            }
        });
    }


    /**
     * Cancels by fid; for files from fetchMergedMsgs this is the same value as the fileId used to
     * match download status, because that method copies fid into fileId.
     */
    public void cancelFileDownload(final FileEntity file) {
        FileProxyLogic.getInstance().cancelDownload(file.getFid());
    }

    /**
     * Used by openMergedMsgViewer so a newly opened root does not sit on top of a previous
     * viewer's params or entities.
     */
    public final void clearStacks() {
        synchronized (paramsStack) {
            paramsStack.clear();
        }
        entityStack.clear();
    }

    public void openMergedMsgViewer(final Context context, final long chatId, final int chatType, final String topUrl, String title) {
        // The stacks and the current note are reset before the offline check, so the earlier
        // viewer state is gone even when nothing opens.
        clearStacks();
        NotesLogic.getInstance().setCurrentNote(null);
        if (showNetworkDialogIfOffline()) {
            return;
        }
        MergedMsgViewerParams params = parseViewerParams(topUrl);
        if (params != null) {
            this.chatId = chatId;
            this.chatType = chatType;
            // A missing title falls back to the history string; the root always gets openLevel 1
            // and is pushed before the activity starts, so the page finds it at index 0.
            params.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.title_history) : title);
            params.setOpenLevel(1);
            paramsStack.push(params);
            Intent i = new Intent(context, NoteEditActivity.class);
            i.putExtra("viewerParams", params);
            context.startActivity(i);
        } else {
            Utils.showToast(R.string.invalidate_url);
        }
    }

    /**
     * 单聊和公众号消息拼成自己与对方的聊天记录，
     * 只有自己的消息时拼成自己的聊天记录，其余为群聊的聊天记录。
     *
     * @param context      应用上下文
     * @param sendMsgList  待转发消息数组
     * @param user         当前用户
     * @return 拼接好的title
     */
    public String buildTitle(Context context, List<ChatInformation> sendMsgList, User user) {
        // Counts messages whose opposite uid is not the current user; peerUid ends as the last
        // such uid, or -1 when there is none. The first message's type decides the title, so the
        // list must be non-empty. Example: type 1 with two own messages and one from uid 42
        // formats merged_msg_chat_of with the user's name, the "and" string and friend 42's name,
        // or an empty name when that friend is not cached.
        int peerCount = 0;
        long peerUid = -1;
        boolean isSelfMsg = false;
        for (ChatInformation chatInformation : sendMsgList) {
            if (user.imid != chatInformation.oppositeUid) {
                peerCount++;
                peerUid = chatInformation.oppositeUid;
            } else {
                isSelfMsg = true;
            }
        }
        String title = null;
        if (sendMsgList.get(0).getMsgType() == 1) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(peerUid);
            String peerName = friend != null ? friend.getNameAlt2() : "";
            title = String.format(context.getResources().getString(R.string.merged_msg_chat_of), user.getNickOrDisplay() + context.getResources().getString(R.string.and) + peerName);
        } else if (sendMsgList.get(0).getMsgType() == 7) {
            // Type 7 names the public account by the first message's chat id rather than by
            // peerUid.
            PublicAccount pa = PublicAccountLogic.getInstance().getCachedAccountByPuid(sendMsgList.get(0).getChatId());
            String peerName = pa != null ? pa.getShowName() : "";
            title = String.format(context.getResources().getString(R.string.merged_msg_chat_of), user.getNickOrDisplay() + context.getResources().getString(R.string.and) + peerName);
        } else {
            // Messages that are all the user's own get the user's chat title; any other mix gets
            // the group history title.
            if (peerCount == 0 && isSelfMsg) {
                title = String.format(context.getResources().getString(R.string.merged_msg_chat_of), user.getNickOrDisplay());
            } else {
                title = context.getResources().getString(R.string.merged_msg_group_chat_his);
            }
        }
        return title;
    }

    /**
     * The offline check comes first, so no intent is built without a network; null params show the
     * invalid-link toast.
     */
    public final void openEditActivity(Context context, MergedMsgViewerParams params) {
        if (showNetworkDialogIfOffline()) {
            return;
        }
        if (params != null) {
            Intent i = new Intent(context, NoteEditActivity.class);
            i.putExtra("viewerParams", params);
            IntentUtil.startActivityWithFlags(context, i);
        } else {
            Utils.showToast(R.string.invalidate_url);
        }
    }

    /**
     * Builds message XML for a call record; a null message gives "". With a raw message, the text
     * element carries the compatibility description, the raw text is split on "-", and an upgrade
     * link element is added. Example: raw "abc-12" gives c1="abc" and c2="12", and a raw text
     * without "-" gives an empty c2. Without a raw message, c1 is the display text and c2 the body
     * before its first "-".
     */
    public final String buildVoipXml(ChatInformation cmsg, boolean isVideo) {
        StringBuilder buf = new StringBuilder();
        if (cmsg == null) {
            return buf.toString();
        }
        buf.append("<msg>");
        buf.append("<font n=\"宋体\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>");
        String plainVoip = cmsg.getRawMsg() != null ? (isVideo ? HiApplication.context.getResources().getString(R.string.video_call_log_compatibility_desc) :
                HiApplication.context.getResources().getString(R.string.voice_call_log_compatibility_desc)) : "";
        buf.append("<text c=\"");
        buf.append(plainVoip);
        buf.append("\" cf10 =\"1\">");

        String voipString = "";
        String time = "";
        if (cmsg.getRawMsg() == null) {
            voipString = cmsg.getDisplayMsg();
            time = !TextUtils.isEmpty(cmsg.getMsgBody()) ? cmsg.getMsgBody().split("-")[0] : cmsg.getMsgBody();
        } else {
            String[] body = cmsg.getRawMsg().split("-");
            voipString = body[0];
            time = body.length >= 2 ? body[1] : "";
        }
        buf.append("<voip c1=\"" + voipString + "\" c2=\"" + time + "\" />");
        buf.append("</text>");
        if (cmsg.getRawMsg() != null) {
            String urlString = "https://im.example/upgrade?from=voip";
            String url = CommonUtil.formatUrl(urlString);
            buf.append("<url c=\"");
            buf.append(url);
            buf.append("\" ref=\"");
            buf.append(url);
            buf.append("\" cf10=\"2\" />");
        }
        buf.append("</msg>");
        LogUtil.d(TAG, "createVoipXml:" + buf);
        return buf.toString();
    }

    /**
     * Call records get XML from buildVoipXml; a body that, once trimmed, already starts with
     * "<msg>" is returned unchanged; any other body is rebuilt by ChatContentBuilder.
     */
    public String getMsgXml(ChatInformation cmsg) {
        if (cmsg.isVoipMsg() || cmsg.isVoipVideoMsg()) {
            if (cmsg.isVoipMsg()) {
                return buildVoipXml(cmsg, false);
            } else if (cmsg.isVoipVideoMsg()) {
                return buildVoipXml(cmsg, true);
            }
        } else if (!cmsg.getMsgBody().trim().startsWith("<msg>")) {

            ChatContentBuilder sb = new ChatContentBuilder();
            sb.setChatInformation(cmsg);
            return sb.build();
        } else {
            return cmsg.getMsgBody();
        }
        return "";
    }

    public final FileEntity defaultThumbFileEntity(ChatInformation cmsg) {
        if (cmsg == null) {
            return null;
        }
        return pathToFileEntity(cmsg.getDefaultThumbnailUrl());
    }

    /**
     * Image-text messages add one thumbnail entry for each image whose display type is 2, 6 or 9
     * and return that list straight away. Every other branch adds at most one entry, a converter
     * that returns null adds nothing, and an unmatched message gives an empty list.
     */
    public List<FileEntity> getFileEntities(ChatInformation cm) {
        FileEntity entry = null;
        List<FileEntity> entries = new ArrayList<>();
        if (cm.isImgTextMsg()) {
            for (MCImgInfo img : cm.getImgInfoList()) {
                int type = img.getDisplayImgType();
                if (type == 2 ||
                        type == 6 ||
                        type == 9) {
                    entries.add(pathToFileEntity(img.getThumbnailUrl()));
                }
            }
            return entries;
        } else if (cm.isVideoMsg()) {
            entry = videoToFileEntity(cm.getVideoEntity());
        } else if (cm.isShareMsg() || cm.isFshareMsg()) {
            entry = fshareToFileEntity(cm.getFile());
        } else if (cm.isImageMsg() ||
                cm.isRemoteExpressionMsg()) {
            entry = defaultThumbFileEntity(cm);
        } else if (cm.isShareInfo()) {
            ShareMessage shareMessage = cm.getShareMessage();
            if (shareMessage != null) {
                if (ContentType.IMAGE.equals(shareMessage.getContentType()) || ContentType.SYS_IMAGE.equals(shareMessage.getContentType())) {
                    entry = defaultThumbFileEntity(cm);
                } else if (ContentType.MUSIC.equals(shareMessage.getContentType())) {
                    entry = fshareToFileEntity(cm.getFile());
                } else if (ContentType.VIDEO.equals(shareMessage.getContentType())) {
                    entry = videoToFileEntity(cm.getVideoEntity());
                } else if (ContentType.SYS_FILE.equals(shareMessage.getContentType())) {
                    entry = fshareToFileEntity(cm.getFile());
                }
            }
        }

        if (entry != null) {
            entries.add(entry);
        }
        return entries;
    }


    /**
     * Unlike getChatName, this prefers the friend's nickName and falls back to baiduId, and for
     * the user's own messages uses the nickname or else the account. Public-account messages get
     * the account's show name or "". Missing group senders and missing friends also trigger
     * requestContactInfo.
     */
    public String getSenderDisplayName(ChatInformation msg) {
        String senderName = null;
        if (msg.isGroupOrTopicChat() && msg.getOppositeOwner() > 0) {
            Friend senderFriend = FriendLogic.getInstance().getFriendOrRobot(msg.getOppositeUid(), msg.getOppositeOwner());
            if (senderFriend != null) {
                senderName = TextUtils.isEmpty(senderFriend.nickName) ? senderFriend.baiduId : senderFriend.nickName;
            } else if (!TextUtils.isEmpty(msg.getDisplayName())) {
                senderName = msg.getDisplayName();
                FriendLogic.getInstance().requestContactInfo(msg.getOppositeUid());
            } else {
                senderName = "";
                FriendLogic.getInstance().requestContactInfo(msg.getOppositeUid());
            }
        } else if (!msg.isPublicAccount() || msg.isMsgInOut()) {
            if (msg.isMsgInOut()) {
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null) {
                    senderName = TextUtils.isEmpty(user.nickname) ? user.account : user.nickname;
                } else {
                    senderName = msg.getDisplayName();
                }
            } else {
                Friend individualFriend = FriendLogic.getInstance().getCachedFriendSync(msg.oppositeUid);
                if (individualFriend != null) {
                    senderName = TextUtils.isEmpty(individualFriend.nickName) ? individualFriend.baiduId : individualFriend.nickName;
                } else {
                    senderName = msg.getDisplayName();
                    FriendLogic.getInstance().requestContactInfo(msg.getOppositeUid());
                }
            }
        } else {
            PublicAccount publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(msg.oppositeUid);
            if (publicAccount != null) {
                senderName = publicAccount.getShowName();
            } else {
                senderName = "";
            }
        }
        return senderName;
    }


    /**
     * Removes the first element equal to params, wherever it sits in the stack.
     */
    public void removeParams(MergedMsgViewerParams params) {
        paramsStack.remove(params);
    }

    /**
     * Needs a root viewer; rootMid in the query comes from it, and chatId, chatType, midType, from
     * and the card id are added only when positive or non-empty. Example: mid 7, root mid 5, chat
     * 9, type 2, midType 1 give "7?rootMid=5&chatId=9&chatType=2&midType=1".
     */
    public void fetchMergedMsgs(final int chatType, final long chatId, final long mid, final int rootMid) {
        MergedMsgViewerParams viewerParams = getRootParams();
        if (viewerParams == null) {
            return;
        }
        StringBuilder selector = new StringBuilder();
        selector.append(mid);

        selector.append("?rootMid=");
        selector.append(viewerParams.getRootMid());
        if (chatId > 0) {
            selector.append("&chatId=");
            selector.append(chatId);
        }

        if (chatType > 0) {
            selector.append("&chatType=");
            selector.append(chatType);
        }

        if (viewerParams.getMidType() > 0) {
            selector.append("&midType=");
            selector.append(viewerParams.getMidType());
        }
        if (viewerParams.getFrom() > 0) {
            selector.append("&from=");
            selector.append(viewerParams.getFrom());
        }
        if (!TextUtils.isEmpty(viewerParams.getTaskFlowCardId())) {
            selector.append("&taskFlowCardId=");
            selector.append(viewerParams.getTaskFlowCardId());
        }

        LogUtil.i("ServiceMergedMsgsModule", "parameter:::" + selector);
        HttpClient.getInstance().get(ServerUrls.getInstance().mergedMessageHost + "/merged-message/" + selector, null, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int i, HttpHeader[] headers, String content) {
                LogUtil.d(TAG, "MergedMsgs::getMergedMessages--onSuccess:" + content);
                GetMergedMsgResponseEntity info = JSON.parseObject(content, GetMergedMsgResponseEntity.class);
                // On a 200 code the detail event is posted and the entity pushed before the files
                // are resolved, so subscribers and peekEntity see the entity even while its files
                // are still pending.
                if (info.getCode() == SUCCESS_CODE) {
                    HiApplication.getInstance().ottoEventPost(new MergedMsgDetailOtto(info.getData()));
                    pushEntity(info.getData());
                    List<FileEntity> files = new ArrayList<>();
                    // An empty file list is still sent to the page, so the page gets an answer
                    // even when there is nothing to show.
                    if (info.getData().getFiles().isEmpty()) {
                        postFilesToUi(info.getData().getFiles());
                        return;
                    }
                    for (FileEntity file : info.getData().getFiles()) {
                        // Name and id are copied from name and fid, because the local cache path
                        // and the download status matching both use these fields.
                        file.setFileName(file.getName());
                        file.setFileId(file.getFid());
                        String note_name = getDownloadDir() + file.getFileId() + "."
                                + FileUtil2.getFileExtension(file.getFileName());
                        File imgFile = new File(note_name);
                        // A cached copy counts only at the exact expected size. Example: fid "f1",
                        // name "a.png", size 1000 look for "<download dir>f1.png" of exactly 1000
                        // bytes.
                        if (imgFile.exists() && imgFile.length() == file.getSize()) {
                            file.setLocalPath(note_name);
                        } else {
                            if (!TextUtils.isEmpty(file.getShareFid())) {
                                StateData fileListDB = FileListDB.getInstance().findByFid(file.getShareFid());
                                // Otherwise a file-list record found by share fid at level 3 may
                                // supply a path through its subtitle, again only when the size
                                // matches. Such a file is still queued for download because it is
                                // not in the viewer's own folder.
                                if (fileListDB != null && fileListDB.getLevel() == 3) {
                                    String statepath = fileListDB.getSubtitle();
                                    File statefile = new File(statepath);
                                    if (statefile.exists() && statefile.length() == file.getSize()) {
                                        file.setLocalPath(statepath);
                                    }
                                }
                            }
                            files.add(file);
                        }
                    }

                    // Every file goes to the page first, with local paths where found;
                    // downloadInlineFiles then fetches the queued ones, of which only type 1
                    // entries are downloaded.
                    postFilesToUi(info.getData().getFiles());

                    downloadInlineFiles(files, buildQuery(viewerParams));
                } else {
                    LogUtil.e(TAG, "onSuccess onFailure:" + content);
                    // A non-200 body code runs the same failure path as a transport error: a fail
                    // event for this mid and a toast.
                    onFailure(info.getCode(), null, null);
                }
            }

            @Override
            public void onFailure(int i, HttpHeader[] headers, String content) {
                GetDataFromServerFailEvent getDataFromServerFailEvent = new GetDataFromServerFailEvent();
                getDataFromServerFailEvent.setDataId(mid);
                HiApplication.getInstance().ottoEventPost(getDataFromServerFailEvent);
                Utils.showToast(R.string.merged_msg_get_forward_msg_fail);
                LogUtil.e(TAG, "onFailure:" + i);
            }
        });

    }

    /**
     * Needs a root viewer for the download query; without one it only logs. The status callback
     * updates the given cached entity when the file finishes.
     */
    public void downloadSingleFile(final MergedMessageEntity cacheItem, final FileEntity file) {
        List<NoteFilesEntity> files = new ArrayList<>();
        files.add(file);
        MergedMsgViewerParams params = getRootParams();
        if (params == null) {
            LogUtil.e(TAG, "msgViewerParams == null");
            return;
        }
        final String query = buildQuery(params);
        FileProxyLogic.getInstance().downloadFilesViaProxy(getDownloadDir(), files, 3, getSelectorKey(), query, status -> onSingleFileStatusChange(cacheItem, file, status));
    }

    public void finishActivities(Activity[] newStack) {
        // Finishes the activities from the last one to the first.
        for (int i = newStack.length - 1; i >= 0; i--) {
            newStack[i].finish();
        }
    }

}
