/*
 * Connects a chat screen to the shared message store so that the user's content goes out as typed
 * messages and send events come back to the screen. Each send method checks its input and builds
 * one message subclass. It stamps the message with senderId as sender and with the current chatId
 * and chatType as receiver and chat type. It then passes the message to messageSender through
 * delete, removeAll, update or add, depending on the method. Store callbacks are filtered to the
 * current chat and then posted to the activity's UI thread. setChatInfo must run before onAttach
 * and before any send, because both read chatId and chatType. release only drops the view;
 * onDetach unregisters the listener and clears the store.
 */
package com.baidu.hi.common.msg;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.entity.BookingMeetingCardEntity;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ImgTextEntity;
import com.baidu.hi.entity.InfoflowFileEntity;
import com.baidu.hi.entity.LocationEntity;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.ShareNoteEntity;
import com.baidu.hi.entity.ShareTodoEntity;
import com.baidu.hi.entity.SkypeCardEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.entity.VideoLiveMsgCardEntity;
import com.baidu.hi.entity.BaseMessageEntity;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import app.config10.FileManager;
import app.location.LocationMapController;
import app.location.LocationMapOperations;
import app.chat.message.AudioMessage2;
import app.chat.message.BaseMessage;
import app.chat.message.BosFileMessage;
import app.chat.message.CardMessage2;
import app.chat.message.FileMessage;
import app.chat.message.ImageMessage;
import app.chat.message.ImageMessage2;
import app.chat.message.InfoflowFileMessage;
import app.chat.message.LocationMessage;
import app.chat.message.MediaMessage;
import app.chat.message.MultiImageMessage;
import app.chat.message.PictureMessage;
import app.chat.message.ReplyMessage;
import app.chat.message.ShareActivityMessage;
import app.chat.message.ShareNoteMessage;
import app.chat.message.ShareTodoMessage;
import app.chat.message.TaskMessage;
import app.chat.message.VCardMessage;
import app.chat.message.VideoMessage;
import app.response.VerifyResponse;
import transaction.TransactionChannel;
import app.util.MapNavigationHelper;

/**
 * 消息发送-业务类
 */

@SuppressWarnings("unused")
public class MsgSenderPresenterImpl implements MsgSendActions, ChatMessageView, MsgSendListener {

    private static final String LOG_TAG = "MsgSenderPresenterImpl";


    // 定义消息发送显示View
    private ChatView msgSenderView = null;

    // 会话内容相关
    private long senderId = 0;
    /**
     * chatId and chatType stay 0 until setChatInfo is called; they become the receiver of every
     * outgoing message and the filter for incoming callbacks.
     */
    private long chatId;
    private int chatType;


    /**
     * This is the store returned by MsgSenderManager.getInstance(); every outgoing message ends up
     * here, and its listener is set in onAttach.
     */
    private final MsgStore messageSender;

    /**
     * 构造函数
     * <p>
     * msgSenderView 消息发送的View，release 时置空
     */
    public MsgSenderPresenterImpl(ChatView msgSenderView) {
        // senderId is read once here; if no user is logged in it stays 0, and every message this
        // presenter builds carries sender 0.
        this.msgSenderView = msgSenderView;
        messageSender = MsgSenderManager.getInstance();
        User user = AccountManager2.getInstance().getNowUser();
        if (null == user) {
            return;
        }
        senderId = user.getImid();
    }

    @Override
    public void uploadImageProgress(int progress, @NonNull ChatInformation chatMessage) {
        // Copying the field into a local keeps the null check and the later use on the same
        // reference, even if release() sets the field to null in between.
        ChatView lv = msgSenderView;
        if (null == lv) {
            return;
        }
        // runOnUiThread runs the lambda directly when already on the UI thread and otherwise posts
        // it there; the lambda captures the local copy of the view, not the field.
        lv.getActivity().runOnUiThread(() -> uploadProgressOnUi(lv, progress, chatMessage));
    }
    /**
     * Static so that it can only touch the view it is given, never the presenter's field.
     */
    private static void uploadProgressOnUi(ChatView msgSenderView, int progress, ChatInformation chatMessage) {
        msgSenderView.uploadImageProgress(progress, chatMessage);
    }

    @Override
    public void notifyResult(int result, int reqId, String errMsg) {

    }

    public long getSenderId() {
        return senderId;
    }

    @Override
    public long getChatId() {
        return chatId;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @Override
    public void onAttach() {
        // The order matters: the store is cleared for this chat using the current chatId and
        // chatType, and only afterwards does this presenter become its listener, so setChatInfo
        // has to have run before this call.
        TransactionChannel.getInstance().addEventListener(this);
        messageSender.removeByIdAndType(chatId, chatType);
        messageSender.setListener(this);
    }

    @Override
    public void onDetach() {
        // Besides removing the channel listener, this calls clearAll on the store, which reaches
        // beyond the current chat.
        TransactionChannel.getInstance().removeEventListener(this);
        messageSender.clearAll();
    }

    @Override
    public void onMessageAdded(BaseMessage message) {
        // Both values must match. For example, a message for receiver 100 with chat type 2 is
        // ignored while the presenter shows chat 100 with type 1.
        final long msgReceiverId = message.getReceiverId();
        final int msgChatType = message.getChatType();
        if (msgReceiverId != chatId || msgChatType != chatType) {
            LogUtil.d(LOG_TAG, "1. it is not current chat message. cur:" + chatId + "|" + chatType + " msg:"
                    + msgReceiverId + "|" + msgChatType);
            return;
        }
        ChatView lv = msgSenderView;
        if (null == lv) {
            return;
        }
        lv.getActivity().runOnUiThread(() -> appendMessageToView(lv, message));
    }

    /**
     * Every added message goes to the end of the list. A reply also closes the reply bar. Replies
     * and FileMessage, which sendNormalMessage uses for typed text, also clear the input box.
     */
    private static void appendMessageToView(ChatView msgSenderView, BaseMessage message) {
        ChatInformation item = message.getChatInfo();
        msgSenderView.insertItemIntoEnd(item);
        boolean isReply =  message instanceof ReplyMessage;
        if (isReply) {
            msgSenderView.dismissReplyMsgView();
        }
        if (message instanceof FileMessage || isReply) {
            msgSenderView.clearEditText();
        }
    }

    /**
     * Returns true only when the update was posted to the UI. It returns false for a message from
     * another chat or after release() has dropped the view.
     */
    @Override
    public boolean onMessageStatusChanged(BaseMessage message) {
        final long msgReceiverId = message.getReceiverId();
        final int msgChatType = message.getChatType();
        if (msgReceiverId != chatId || msgChatType != chatType) {
            LogUtil.w(LOG_TAG, "2. it is not current chat message. cur:" + chatId + "|" + chatType +
                    " msg:" + msgReceiverId + "|" + msgChatType);
            return false;
        }
        ChatView lv = msgSenderView;
        if (null == lv) {
            LogUtil.w(LOG_TAG, "updateMessageStatus:msgSenderView == null");
            return false;
        }
        lv.getActivity().runOnUiThread(() -> updateMessageStatusOnUi(lv, message));
        return true;
    }

    private static void updateMessageStatusOnUi(ChatView msgSenderView, BaseMessage message) {
        msgSenderView.updateMessageStatus(message.getChatInfo());
    }

    @Override
    public void release() {
        // Only drops the view reference, so later callbacks return early; listener registration is
        // left to onDetach.
        msgSenderView = null;
    }

    @Override
    public void setChatInfo(long contactId, int contactType) {
        this.chatId = contactId;
        this.chatType = contactType;
    }

    /**
     * Used for an image that is already identified by its MD5. The MD5 becomes the thumb path,
     * compression is off, and the message waits for file transfer; an empty MD5 ends the call
     * after an error log.
     */
    @Override
    public void sendImageMessage(String imgMd5, int width, int height) {
        if (TextUtils.isEmpty(imgMd5)) {
            LogUtil.e(LOG_TAG, "sendImageMessage arguments is null.");
            return;
        }
        LogUtil.d(LOG_TAG, "sendImageMessage Img imageMd5: " + imgMd5);
        final ImageMessage message = new ImageMessage();
        message.setNeedWaitingFileTransfer(true);
        message.setNeedCompress(false);
        message.setThumbPath(imgMd5);
        message.setThumbHeight(height);
        message.setThumbWidth(width);
        message.setSenderId(senderId);
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        messageSender.delete(message);
    }

    @Override
    public void sendSingleImageMessage(MsgContent event) {
        // An event with no image MD5 is treated like a null event.
        if (null == event || TextUtils.isEmpty(event.getImageMd5())) {
            LogUtil.e(LOG_TAG, "sendSingleImageMessage event is null.");
            return;
        }
        LogUtil.d(LOG_TAG, "sendSingleImageMessage");
        sendImageMessage(event.getImageMd5(), event.getWidth(), event.getHeight());
    }

    /**
     * Only the photo array is read on the calling thread; the file checks and conversions in
     * sendPhotoMessages run on the TaskExecutor worker.
     */
    @Override
    public void sendMultiImageMessage(MsgContent event) {
        if (null == event || null == event.getPhotos()
                || 0 == event.getPhotos().length) {
            LogUtil.e(LOG_TAG, "sendMultiImageMessage event is null.");
            return;
        }
        final List<BaseMessage> tmpMessages = new ArrayList<>();
        final Photo[] photos = event.getPhotos();
        // TaskExecutor：工作线程
        TaskExecutor.getInstance().execute(() -> sendPhotoMessages(photos, tmpMessages));
    }

    /**
     * Unchecked photos are skipped. A HEIF file is first converted, and the path returned by
     * compressToJpgFile replaces the original. The full-image flag maps to setLargeImage. All
     * messages are handed over in one removeAll call, so if no photo is checked an empty list is
     * still passed.
     */
    private void sendPhotoMessages(Photo[] photos, List<BaseMessage> tmpMessages) {
        for (Photo sc : photos) {
            if (!sc.isChecked) {
                continue;
            }
            String imagePath = sc.photoPath;
            boolean isOrigin = sc.isFullImage;
            // Detecting the type opens the file at photoPath; this is one reason the loop runs off
            // the UI thread.
            if (FileManager.isHeifType(FileTypeUtil.detectFileType(new File(imagePath)))) {
                imagePath = FileManager.compressToJpgFile(imagePath);
            }
            final ImageMessage message = new ImageMessage();
            message.setNeedWaitingFileTransfer(true);
            message.setNeedCompress(true);
            message.setLargeImage(isOrigin);
            message.setSourcePath(imagePath);
            message.setSenderId(senderId);
            message.setReceiverId(chatId);
            message.setChatType(chatType);
            tmpMessages.add(message);
        }
        messageSender.removeAll(tmpMessages);
    }




    /**
     * Typed text is carried by a FileMessage through setFilePath. The receipt and ready flags are
     * passed through unchanged, and a null or empty text is dropped after an error log.
     */
    @Override
    public void sendNormalMessage(String message, boolean isReceipt, boolean isReady) {
        if (StringCheckUtils.isNullOrEmpty(message)) {
            LogUtil.e(LOG_TAG, "sendNormalMessage message is null.");
            return;
        }
        LogUtil.d(LOG_TAG, "sendNormalMessage " + chatId + "|" + chatType
                + "|" + message + "|" + isReceipt + "|" + isReady);
        final FileMessage messages = new FileMessage();
        messages.setFilePath(message);
        messages.setReady(isReady);
        messages.setReceipt(isReceipt);
        messages.setSenderId(senderId);
        messages.setReceiverId(chatId);
        messages.setChatType(chatType);
        messageSender.delete(messages);
    }

    /**
     * Resends existing chat content together with the verification response. Unlike the other send
     * paths it goes through update, not delete.
     */
    @Override
    public void sendMessageWithVerifyCode(ChatInformation chatInformation,
                                          VerifyResponse response) {
        if (null == chatInformation || null == response) {
            LogUtil.e(LOG_TAG, "sendMessageWithVerifyCode arguments is null.");
            return;
        }
       LogUtil.d(LOG_TAG, "sendMessageWithVerifyCode " + chatInformation);
        final FileMessage messages = new FileMessage();
        messages.setChatInfo(chatInformation);
        messages.setFileTransfer(response);
        messages.setSenderId(senderId);
        messages.setReceiverId(chatId);
        messages.setChatType(chatType);
        messageSender.update(messages);
    }

    @Override
    public void sendExpressionMessage(String mediaUrl, String mediaName) {
        if (TextUtils.isEmpty(mediaUrl) || TextUtils.isEmpty(mediaName)) {
            LogUtil.e(LOG_TAG, "sendExpressionMessage arguments is null.");
            return;
        }
        LogUtil.d(LOG_TAG, "sendExpressionMessage: " + mediaUrl + "|" + mediaName);
        final MediaMessage message = new MediaMessage();
        message.setMediaUrl(mediaUrl);
        message.setMediaName(mediaName);
        message.setSenderId(senderId);
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        messageSender.delete(message);
    }

    @Override
    public void sendCustomStickerMessage(ExpressContent obj) {
        if (null == obj) {
            LogUtil.e(LOG_TAG, "sendCustomStickerMessage obj is null.");
            return;
        }
        String imageUrl = MessageChat.FACE_LABEL;
        String localPath = obj.getMd5() + "." + (TextUtils.isEmpty(obj.getType()) ?
                "gif" : obj.getType());
        int thumbType;
        if (obj.getOfficial() == 1) {
            thumbType = 6;
        } else {
            thumbType = 9;
        }
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(localPath)) {
            LogUtil.e(LOG_TAG, "sendCustomStickerMessage arguments is null.");
            return;
        }
        LogUtil.d(LOG_TAG, "sendCustomStickerMessage: " + imageUrl + "|" + thumbType + "|" + localPath);
        final PictureMessage message = new PictureMessage();
        message.setNeedWaitingFileTransfer(true);
        message.setImageUrl(imageUrl);
        message.setLocalPath(localPath);
        message.setThumbType(thumbType);
        message.setSenderId(senderId);
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        messageSender.delete(message);
    }

    /**
     * location is used without a null check. The static map URL is set at once, but the message is
     * only built when the share URL request reports back, and it is sent whether that request
     * succeeds or fails.
     */
    @Override
    public void sendLocationMessage(LocationEntity location) {
        location.setImgUrl(MapNavigationHelper.getInstance().buildStaticMapUrl(location.getLatitude(),
                location.getLongitude()));
        LogUtil.d(LOG_TAG, "sendLocationMessage " + chatId + "|" + chatType + "|" + location);
        LocationMapController locationMapController = new LocationMapController(HiApplication.context);
        locationMapController.requestShareUrl(new LatLng(location.getLatitude(), location.getLongitude()),
                location.getName(), location.getAddress(), new LocationMapOperations.ShareUrlCallback() {
            @Override
            public void onShareUrlResult(String shareUrl) {
                // senderId, chatId and chatType are read when this callback runs, not when
                // sendLocationMessage was called.
                location.setLocationUrl(shareUrl);
                final LocationMessage message = new LocationMessage();
                message.setLocation(location);
                message.setSenderId(senderId);
                message.setReceiverId(chatId);
                message.setChatType(chatType);
                messageSender.delete(message);
            }

            @Override
            public void onShareUrlFailed() {
                // When no share URL is available the location still goes out, with an empty
                // location URL.
                location.setLocationUrl("");
                final LocationMessage message = new LocationMessage();
                message.setLocation(location);
                message.setSenderId(senderId);
                message.setReceiverId(chatId);
                message.setChatType(chatType);
                messageSender.delete(message);
            }
        });
    }

    @Override
    public void sendStickerMessage(String url, String localPath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            LogUtil.e(LOG_TAG, "sendStickerMessage arguments is null.");
            return;
        }
        LogUtil.d(LOG_TAG, "sendStickerMessage: " + url + "|" + localPath);
        final ImageMessage2 message = new ImageMessage2();
        message.setImageUrl(url);
        message.setLocalPath(localPath);
        message.setSenderId(senderId);
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        messageSender.delete(message);
    }

    /**
     * Rebuilds a message object for a stored ChatInformation according to its display message type
     * and submits it again through add, not delete. Unsupported types are logged and dropped.
     * Several cases return without any log when required data is missing or the func id does not
     * match.
     */
    @Override
    public void sendFailMessage(ChatInformation chatInformation) {
        if (null == chatInformation) {
            LogUtil.e(LOG_TAG, "sendFailMessage arguments is null.");
            return;
        }
        LogUtil.d(LOG_TAG, "sendFailMessage: " + chatInformation);
        BaseMessage message;
        int msgType = chatInformation.getDisplayMsgType();
        switch (msgType) {
            case 2: {
                message = new FileMessage();
                break;
            }
            case 3: {
                String htmlUrl = chatInformation.getXlargeUrlDefault();
                long fileSize = chatInformation.getXlargeSizeDefault();
                String thumbUrl = chatInformation.getDefaultThumbnailUrl();
                String originPath = chatInformation.getRawMsg();
                final ImageMessage imageMessage = new ImageMessage();
                // Compression is on only when the raw message is non-empty and differs from the
                // thumb URL, ignoring case; the thumb URL is then used as the file name. For
                // example, raw "/sdcard/a.jpg" with a remote thumb URL is compressed.
                if (!TextUtils.isEmpty(originPath) && !originPath.equalsIgnoreCase(thumbUrl)) {
                    imageMessage.setNeedCompress(true);
                    imageMessage.setSourcePath(originPath);
                    imageMessage.setFileName(thumbUrl);
                } else {
                    imageMessage.setNeedCompress(false);
                }
                // Large-image data is attached only when the URL is non-empty and the size is
                // above 0; both branches assign the same object.
                if (TextUtils.isEmpty(htmlUrl) || fileSize <= 0) {
                    message = imageMessage;
                } else {
                    imageMessage.setLargeImage(true);
                    imageMessage.setLargeUrl(htmlUrl);
                    imageMessage.setLargeSize(fileSize);
                    message = imageMessage;
                }
                imageMessage.setNeedWaitingFileTransfer(true);
                break;
            }
            case 7:
            case 8:
            case 9: {
                // No audio object means nothing is resent. Status 3 is set on the new
                // AudioMessage2 before the audio is attached.
                final AudioObject obj = chatInformation.getAudioObject();
                if (null == obj) {
                    return;
                }
                message = new AudioMessage2();
                message.setStatus(3);
                ((AudioMessage2) message).setAudio(obj);
                break;
            }
            case 14: {
                message = new ShareActivityMessage();
                break;
            }
            case 18: {
                message = new MediaMessage();
                break;
            }
            case 28: {
                // Share content of type IMAGE or SYS_IMAGE is resent as an uncompressed
                // ImageMessage; every other content type becomes a VCardMessage.
                if (chatInformation.getShareMessage().getContentType() == ContentType.IMAGE
                        || chatInformation.getShareMessage().getContentType() == ContentType.SYS_IMAGE) {
                    final ImageMessage imageMessage = new ImageMessage();
                    imageMessage.setNeedCompress(false);
                    imageMessage.setNeedWaitingFileTransfer(true);
                    message = imageMessage;
                } else {
                    message = new VCardMessage();
                }
                break;
            }
            case 30: {
                // Thumb type 6 is the value sendCustomStickerMessage gives official stickers; it
                // selects ImageMessage2, and any other value selects a PictureMessage that waits
                // for file transfer.
                int thumbType = chatInformation.getDisplayImageTypeDefault();
                if (thumbType == 6) {
                    message = new ImageMessage2();
                } else {
                    message = new PictureMessage();
                    message.setNeedWaitingFileTransfer(true);
                }
                break;
            }
            case 34: {
                message = new TaskMessage();
                message.setNeedWaitingFileTransfer(true);
                break;
            }
            case 36: {
                message = new ReplyMessage();
                break;
            }
            case 38: {
                message = new BosFileMessage();
                message.setNeedWaitingFileTransfer(true);
                break;
            }
            case 46: {
                final VideoMessage videoMessage = new VideoMessage();
                videoMessage.setNeedWaitingFileTransfer(true);
                message = videoMessage;
                VideoEntity entity = chatInformation.getVideoEntity();
                // Mode 1 is set only when the stored video entity exists and its forwardType is 1.
                if (null != entity && entity.forwardType == 1) {
                    videoMessage.setMode(1);
                }
                break;
            }
            case 61: {
                // This case accepts only func id 3. Case 70 below accepts only func id 1, and case
                // 76 maps func ids 4, 5 and 6 to their card entities.
                if (chatInformation.getFuncId() != 3) {
                    return;
                }
                message = new ShareTodoMessage();
                ((ShareTodoMessage) message).setShareTodo(ShareTodoEntity.fromEngine(chatInformation.getMsgEngine()));
                break;
            }
            // Cases 55 and 56 build the same classes as cases 2 and 36, but with the receipt flag
            // set.
            case 55: {
                message = new FileMessage();
                message.setReceipt(true);
                break;
            }
            case 56: {
                message = new ReplyMessage();
                message.setReceipt(true);
                break;
            }
            case 70: {
                if (chatInformation.getFuncId() != 1) {
                    return;
                }
                message = new ShareNoteMessage();
                ((ShareNoteMessage) message).setShareNote(ShareNoteEntity.fromEngine(chatInformation.getMsgEngine()));
                break;
            }
            case 76: {
                if (chatInformation.getFuncId() == 4) {
                    message = new CardMessage2();
                    ((CardMessage2) message).setCard(SkypeCardEntity.fromEngine(chatInformation.getMsgEngine()));
                } else if (chatInformation.getFuncId() == 5) {
                    message = new CardMessage2();
                    ((CardMessage2) message).setCard(BookingMeetingCardEntity.fromEngine(chatInformation.getMsgEngine()));
                }else  if (chatInformation.getFuncId() == 6){
                    message = new CardMessage2();
                    ((CardMessage2) message).setCard(VideoLiveMsgCardEntity.fromEngine(chatInformation.getMsgEngine()));
                } else {
                    return;
                }
                break;
            }
            case 86: {
                InfoflowFileEntity infoflowFileEntity = chatInformation.getInfoflowFileEntity();
                if (infoflowFileEntity == null) {
                    return;
                }
                final InfoflowFileMessage infoflowFileMessage = new InfoflowFileMessage();
                infoflowFileMessage.setFileEntity(infoflowFileEntity);
                message = infoflowFileMessage;
                break;
            }
            case 72: {
                final LocationMessage locationMessage = new LocationMessage();
                locationMessage.setLocation(LocationEntity.createFromMsgEngine(chatInformation.getMsgEngine()));
                message = locationMessage;
                break;
            }
            default: {
                LogUtil.e(LOG_TAG, "sendFailMessage not support!" + msgType);
                return;
            }
        }
        // Whatever sender and receiver the stored ChatInformation held, the rebuilt message is
        // addressed with this presenter's current senderId, chatId and chatType.
        message.setChatInfo(chatInformation);
        message.setSenderId(senderId);
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        messageSender.add(message);
    }


    @Override
    public void sendFileMessage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.e(LOG_TAG, "sendFileMessage arguments is null.");
            return;
        }
        LogUtil.d(LOG_TAG, "sendFileMessage file path: " + filePath);
        final BosFileMessage message = new BosFileMessage();
        message.setNeedWaitingFileTransfer(true);
        message.setFilePath(filePath);
        message.setSenderId(senderId);
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        messageSender.delete(message);
    }

    /**
     * One BosFileMessage is built per path, in list order, without removing duplicates, and all of
     * them are handed over in one removeAll call.
     */
    @Override
    public void sendMultiFileMessage(MsgContent event) {
        if (null == event || null == event.getFilePaths()
                || 0 == event.getFilePaths().size()) {
            LogUtil.e(LOG_TAG, "sendMultiFileMessage arguments is null.");
            return;
        }

        LogUtil.d(LOG_TAG, "sendMultiFileMessage size: " + event.getFilePaths().size());
        final List<BaseMessage> members = new ArrayList<>();
        for (String filePath : event.getFilePaths()) {
            final BosFileMessage message = new BosFileMessage();
            message.setNeedWaitingFileTransfer(true);
            message.setFilePath(filePath);
            message.setSenderId(senderId);
            message.setReceiverId(chatId);
            message.setChatType(chatType);
            members.add(message);
        }
        messageSender.removeAll(members);
    }

    /**
     * A text handed over through the transaction channel is sent as a normal message.
     */
    @Override
    public void onContentReady(MsgContent event) {
        if (null == event) {
            LogUtil.e(LOG_TAG, "onContentReady event is null.");
            return;
        }
        // An empty content is rejected inside sendNormalMessage, not here.
        sendNormalMessage(event.getContent(), false, false);
    }

    /**
     * The same text, sent as a message that mentions the members of its at list.
     */
    @Override
    public void onAtListChanged(MsgContent event) {
        if (null == event) {
            LogUtil.e(LOG_TAG, "onAtListChanged event is null.");
            return;
        }
        // The ready flag is true only when the at list is non-null and non-empty; the list itself
        // is not passed on.
        sendNormalMessage(event.getContent(), false, event.getAtList() != null && !event.getAtList().isEmpty());
    }

    @Override
    public void sendVideoMessage(MsgContent event) {
        // The video entity is attached as is; the message waits for file transfer before it is
        // sent.
        if (null == event || null == event.getVideoEntity()) {
            LogUtil.e(LOG_TAG, "sendVideoMessage arguments is null.");
            return;
        }
        VideoEntity video = event.getVideoEntity();
        LogUtil.d(LOG_TAG, "sendVideoMessage task: " + video.toString());
        final VideoMessage message = new VideoMessage();
        message.setNeedWaitingFileTransfer(true);
        message.setVideoEntity(video);
        message.setSenderId(senderId);
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        messageSender.delete(message);
    }

    /**
     * Returns false for a null ChatInformation, for empty text, or when the view has been
     * released, because ReplyMessage needs the view's activity. It returns true once the message
     * is handed to the store. The isReceiver argument sets the receipt flag.
     */
    @Override
    public boolean sendReplyMessage(ChatInformation chatInformation, String message, boolean isReceiver, boolean isReady, String copyText) {
        if (null == chatInformation || StringCheckUtils.isNullOrEmpty(message)) {
            LogUtil.e(LOG_TAG, "sendReplyMessage arguments is null.");
            return false;
        }
        LogUtil.d(LOG_TAG, "ReplyMsg::sendReplyMessage msgType: " + chatInformation.getMsgType() + " displayName: " + chatInformation.getDisplayName()
                + " displayMsgType: " + chatInformation.getDisplayMsgType() + " displayMsg: " + chatInformation.getDisplayMsg() + " copyText:"+copyText);
        final ChatView lv = msgSenderView;
        if (null == lv) {
            return false;
        }
        final Activity activity = lv.getActivity();
        final ReplyMessage replyMessage = new ReplyMessage(activity);
        replyMessage.setReplyText(message);
        replyMessage.setTargetMessage(chatInformation);
        replyMessage.setReceipt(isReceiver);
        replyMessage.setSenderId(senderId);
        replyMessage.setReceiverId(chatId);
        replyMessage.setChatType(chatType);
        replyMessage.setReady(isReady);
        replyMessage.setCopyText(copyText);
        messageSender.delete(replyMessage);
        return true;
    }

    /**
     * event and its ImgTextEntity are dereferenced without checks, so callers must pass both
     * non-null. Status 1 and flags 8 are fixed. Images are attached, and file transfer awaited,
     * only when the image list is non-empty.
     */
    @Override
    public void sendImgTextMessage(MsgContent event) {
        LogUtil.d(LOG_TAG, "sendImgTextMessage");
        ImgTextEntity imgTextEntity = event.getImgTextEntity();
        List<CIImgInfo> images = imgTextEntity.getCiImgInfoList();
        final MultiImageMessage message = new MultiImageMessage();
        message.setStatus(1);
        message.setFlags(8L);
        final String title = imgTextEntity.getMsgBody();
        message.setTitle(title);
        message.setDescription(imgTextEntity.getDisplayMsg());
        if (null != images && !images.isEmpty()) {
            message.setImages(imgTextEntity.getCiImgInfoList());
            message.setNeedWaitingFileTransfer(true);
        }
        message.setSenderId(senderId);
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        messageSender.delete(message);
    }

    /**
     * Any BaseMessageEntity can be sent as the card; sendFailMessage rebuilds CardMessage2 only
     * for func ids 4 to 6.
     */
    @Override
    public void sendMeetingCardMessage(BaseMessageEntity meetingCardEntity) {
        if (null == meetingCardEntity) {
            LogUtil.e(LOG_TAG, "meetingCardEntity is null.");
            return;
        }
        LogUtil.d(LOG_TAG, "sendMeetingCardMessage:" + chatId + "|" + chatType + "|" + meetingCardEntity);
        final CardMessage2 message = new CardMessage2();
        message.setCard(meetingCardEntity);
        message.setSenderId(senderId);
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        messageSender.delete(message);
    }

    @Override
    public void sendShareMessage(ShareMessage shareMessage) {
        if (null == shareMessage) {
            LogUtil.e(LOG_TAG, "shareMessage is null.");
            return;
        }
        LogUtil.d(LOG_TAG, shareMessage.toString());
        final ShareActivityMessage message = new ShareActivityMessage();
        message.setShareMessage(shareMessage);
        message.setSenderId(senderId);
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        messageSender.delete(message);
    }

    /**
     * A missing OATask ends the call; otherwise the task message waits for file transfer before it
     * is sent.
     */
    @Override
    public void sendTodoMessage(MsgContent message) {
        if (null == message || null == message.getOaTask()) {
            LogUtil.e(LOG_TAG, "sendTodoMessage arguments is null.");
            return;
        }
        OATask task = message.getOaTask();
       LogUtil.d(LOG_TAG, "sendTodoMessage task: " + task.toString());
        final TaskMessage taskMessage = new TaskMessage();
        taskMessage.setNeedWaitingFileTransfer(true);
        taskMessage.setTask(task);
        taskMessage.setSenderId(senderId);
        taskMessage.setReceiverId(chatId);
        taskMessage.setChatType(chatType);
        messageSender.delete(taskMessage);
    }

}
