/*
 * Image share message. buildPayload compresses the local image through BitmapLoader, writes the
 * resulting md5, size and file type into shareMessage, then builds a share payload with file
 * status 2 that also carries that shareMessage. buildChatInformation wraps the payload into the
 * sender's record and logs it. shareMessage is modified in place, so the object given to
 * setShareMessage changes whenever a payload is built.
 */
package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import app.config10.ImageCompressedResult;

/**
 * Image消息 分享
 */

public class ShareImageFileMessage extends BaseMessage {

    public static final String LOG_TAG = "ShareImageFileMessage";
    public ShareMessage shareMessage;
    public String localPath;

    /**
     * Each branch makes the same call; the result is logged, with a placeholder text when it is
     * null.
     */
    @Override
    public ChatInformation buildChatInformation(MessageChat messageChat, long sendTime) {
        ChatInformation chatInformation;
        long fuid = getSenderId();
        int chatType = getChatType();
        switch (chatType) {
            case 2:
                chatInformation = ChatLogic.createChatInformation(fuid, sendTime, messageChat);
                break;

            case 6:
                chatInformation = ChatLogic.createChatInformation(fuid, sendTime, messageChat);
                break;

            default:
                chatInformation = ChatLogic.createChatInformation(fuid, sendTime, messageChat);
                break;
        }
        LogUtil.i(LOG_TAG, "MsgSender::OBJ2:" + ((chatInformation == null) ? "chatInformation is null" : chatInformation.toString()));
        return chatInformation;
    }

    @Override
    public MessageChat buildPayload() {
        // The file's md5 with ".jpg" appended is passed to createImageFile as the output name.
        String md5 = FileUtil2.getFileMd5Quietly(localPath) + ".jpg";
        // contentUrl is set to this empty value, since nothing reassigns it before use.
        String url = "";

        ImageCompressedResult imageCompressedResult = BitmapLoader.createImageFile(localPath, md5);
        // If compression yields no bitmap or no md5, shareMessage keeps its earlier content fields
        // and the payload is still built.
        if (imageCompressedResult.bitmap != null) {
            if (StringCheckUtils.isNotEmpty(imageCompressedResult.md5)) {
                String contentMd5 = "";
                String contentFileType = "";
                // A name such as abc.png splits into md5 abc and type png. With several dots only
                // the first two parts are used, so a.b.c gives a and b; without a dot the whole
                // string is the md5.
                if (imageCompressedResult.md5.contains(".")) {
                    String[] md5Parts = imageCompressedResult.md5.split("\\.");
                    if (md5Parts.length >= 1) {
                        contentMd5 = md5Parts[0];
                    }
                    if (md5Parts.length >= 2) {
                        contentFileType = md5Parts[1];
                    }
                } else {
                    contentMd5 = imageCompressedResult.md5;
                }

                shareMessage.contentMd5 = contentMd5;
                shareMessage.contentWidth = imageCompressedResult.imageWidth;
                shareMessage.contentHeight = imageCompressedResult.imageHeight;
                // Runs after md5, width and height are assigned, so it sees the new values.
                shareMessage.combineMD5AndWH();
                shareMessage.contentUrl = url;

                // An empty type falls back to ".jpg"; otherwise a dot is prefixed, so png becomes
                // ".png".
                if (contentFileType == null || contentFileType.length() == 0) {
                    contentFileType = ".jpg";
                } else {
                    contentFileType = "." + contentFileType;
                }
                shareMessage.contentFileType = contentFileType;

                LogUtil.i(LOG_TAG, "MsgSender:combineMD5AndWH:" + shareMessage.contentMd5 + " " + shareMessage.contentWidth + " " + shareMessage.contentHeight);
            }
        }

        int chatType = getChatType();
        long fromUid = getSenderId();
        long toUid = getReceiverId();

        MessageChat messageChat;
        // Types 2 and 6 use createShareMessageTo, others createShareMessage; chatType is passed
        // unchanged.
        switch (chatType) {
            case 2:
            case 6:
                messageChat = MessageChat.createShareMessageTo(fromUid, toUid, shareMessage, 5, chatType,
                        0 , 28);
                break;
            default:
                messageChat = MessageChat.createShareMessage(fromUid, toUid, shareMessage, 5, chatType,
                        0, 28);
                break;
        }

        // The status and the updated shareMessage are set on the payload after the builder
        // returns.
        messageChat.setFileStatus(2);
        messageChat.setShareMessage(shareMessage);

        LogUtil.i(LOG_TAG, "MsgSender::OBJ1:" + messageChat);
        return messageChat;
    }

    public void setShareMessage(ShareMessage shareMessage) {
        this.shareMessage = shareMessage;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
