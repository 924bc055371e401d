/*
 * Video message. buildPayload builds a video payload from videoEntity, and buildChatInformation
 * wraps it into a chat record. In MODE_VIDEO_SHARE, buildChatInformation also derives an
 * FShareFile from that record and keeps it in fileShare. toFShareFile copies the target, the file
 * id, name, size and md5, and the origin from the record's video entity.
 */
package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.logic.ChatLogic;

/**
 * 视频消息
 */

public class VideoMessage extends BaseMessage {

    /**
     * In the default mode only the record is built; MODE_VIDEO_SHARE also fills fileShare in
     * buildChatInformation.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_VIDEO_SHARE = 1;

    public VideoEntity videoEntity;

    /**
     * Null until buildChatInformation runs in share mode or setFileShare is called.
     */
    public FShareFile fileShare;

    public int mode = MODE_DEFAULT;

    /**
     * The target is the opposite uid in a two-party chat and the opposite owner otherwise; ci must
     * carry a video entity, since it is read without a null check.
     */
    public final FShareFile toFShareFile(ChatInformation ci) {
        FShareFile fShareFile = new FShareFile();
        fShareFile.targetId = ci.isDoubleChat() ? ci.oppositeUid : ci.oppositeOwner;
        fShareFile.fileId = ci.getVideoEntity().fid;
        fShareFile.targetType = ci.msgType;
        fShareFile.fileName = ci.getVideoEntity().videoName;
        fShareFile.fileSize = ci.getVideoEntity().videoSize;
        fShareFile.md5 = ci.getVideoEntity().videoMD5;
        fShareFile.md5 = ci.getVideoEntity().videoMD5;
        fShareFile.fromType = ci.getVideoEntity().fromType;
        fShareFile.fromImid = ci.getVideoEntity().fromImid;

        return fShareFile;
    }

    /**
     * Each branch makes the same call, so the chat type does not change the record.
     */
    @Override
    public ChatInformation buildChatInformation(MessageChat messageChat, long sendTime) {
        ChatInformation chatInformation = null;
        long uid = getSenderId();
        int chatType = getChatType();
        switch (chatType) {
            case 2:
                chatInformation = ChatLogic.createChatInformation(uid, sendTime, messageChat);
                break;
            case 6:
                chatInformation = ChatLogic.createChatInformation(uid, sendTime, messageChat);
                break;
            default:
                chatInformation = ChatLogic.createChatInformation(uid, sendTime, messageChat);
                break;
        }

        // Set only in share mode and only when a record was built; otherwise fileShare keeps its
        // previous value.
        if (chatInformation != null && mode == MODE_VIDEO_SHARE) {
            fileShare = toFShareFile(chatInformation);
        }

        return chatInformation;
    }

    @Override
    public MessageChat buildPayload() {
        int chatType = getChatType();
        long fromBaiduId = getSenderId();
        long toBaiduId = getReceiverId();

        // Types 2 and 6 use createVideoMessageTo, any other type createVideoMessage; chatType is
        // passed unchanged in all cases.
        switch (chatType) {
            case 2:
                return MessageChat.createVideoMessageTo(fromBaiduId, toBaiduId, videoEntity, 5,
                        chatType, 0);
            case 6:
                return MessageChat.createVideoMessageTo(fromBaiduId, toBaiduId, videoEntity, 5,
                        chatType, 0);
            default:
                return MessageChat.createVideoMessage(fromBaiduId, toBaiduId, videoEntity, 5,
                        chatType, 0);
        }
    }

    public int getMode() {
        return mode;
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    public FShareFile getFileShare() {
        return fileShare;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    public void setFileShare(FShareFile fileShare) {
        this.fileShare = fileShare;
    }
}
