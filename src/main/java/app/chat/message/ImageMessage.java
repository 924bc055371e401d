/*
 * Sends a picture in two phases. In the first, buildPayload can compress the chosen image into a
 * thumbnail named after the source's MD5 digest. It then builds a MessageChat with the thumbnail
 * size and, for an original-image send, the large image's name and size. It returns null when the
 * digest or the compression fails. In the second, applyCompressResult takes the final compression
 * result and renames the thumbnail and tiny files to the new name. It then writes that name into
 * the payload, then the database row, then the ChatInformation. fileName links the phases: it
 * holds the name the thumbnail files currently have on disk.
 */
package app.chat.message;

import android.content.ContentValues;
import android.text.TextUtils;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;

import app.config10.FileInfo;
import app.config10.ImageCompressedResult;
import app.config10.StoragePaths;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import java.io.File;

/**
 * 图片消息
 */

public class ImageMessage extends BaseMessage {

    public static final String TAG = "ImageMessage";
    public String sourcePath;//用户选择图片路径
    public String fileName;//压缩图文件名
    /**
     * When needCompress is false, buildPayload uses this value as the message body name, so it
     * must be set beforehand.
     */
    public String thumbPath;//压缩图路径
    public String largeUrl;//原图url
    public long largeSize;//原图大小
    public int thumbHeight;//压缩图片高度
    public int thumbWidth;//压缩图片宽度
    /**
     * When true, both phases also fill largeUrl and largeSize.
     */
    public boolean largeImage;//区分是否为原图消息
    public boolean needCompress;//是否需要压缩

    @Override
    public ChatInformation buildChatInformation(MessageChat payload, long msgKeyOne) {
        ChatInformation info = null;
        long senderId = getSenderId();
        switch (getChatType()) {
            case 2:
                info = ChatLogic.createChatInformation(senderId, msgKeyOne, payload);
                break;
            case 6:
                info = ChatLogic.createChatInformation(senderId, msgKeyOne, payload);
                break;
            default:
                info = ChatLogic.createChatInformation(senderId, msgKeyOne, payload);
                break;
        }

        if (info != null) {
            // Every new info starts with the large-image-compressed flag cleared.
            info.setLargeImageCompressed(false);//默认不压缩
            LogUtil.i(TAG, "MsgSender::OBJ2:" + info);
        }
        return info;
    }

    @Override
    public MessageChat buildPayload() {
        MessageChat chatMessage = null;
        // This is the name used when no compression runs; the compression branch replaces it with
        // the digest-based name.
        String timedName = thumbPath;
        String path;
        long imgSize;
        if (needCompress) {
            FileInfo fileInfo = FileUtil2.getFileDigestInfo(sourcePath);
            // A null info, a null md5 or an empty md5 all abort with a null payload, so callers
            // must handle null.
            if (fileInfo == null || fileInfo.md5 == null || fileInfo.md5.length() == 0) {
                LogUtil.e(TAG, "MsgSender::make src file md5 fail. " + sourcePath);
                return null;
            }
            timedName = fileInfo.md5;
            path = sourcePath;
            imgSize = fileInfo.size;
            String fileType = FileTypeUtil.detectFileType(new File(sourcePath));
            if (!TextUtils.isEmpty(fileType)) {
                // The extension is added only when the detected type is non-empty. For example,
                // md5 "abc" with type "jpg" gives "abc.jpg", while an undetected type leaves
                // "abc".
                timedName = timedName + "." + fileType;
            }
            LogUtil.i(TAG, "MsgSender::src img path: " + path + " img name" + timedName + "img size:" + imgSize);
            ImageCompressedResult compressedResult = BitmapLoader.createImageFile(path, timedName);
            // Any result other than 1 counts as failure, and the method returns null without
            // building a payload.
            if (compressedResult.result != 1) {
                LogUtil.e(TAG, "MsgSender::compress thumb fail: " + compressedResult.result + "|" + path);
                return null;
            }
            LogUtil.d(TAG, "MsgSender::compress small img: " + compressedResult.path);
            thumbHeight = compressedResult.imageHeight;
            thumbWidth = compressedResult.imageWidth;
            // For an original-image send, the large image takes the same digest name and the
            // source size from the digest info.
            if (largeImage) {
                largeUrl = timedName;
                largeSize = imgSize;
            }
            // Records the thumbnail's on-disk name so that applyCompressResult can find and rename
            // it later.
            fileName = timedName;
        }
        int chatType = getChatType();
        long senderId = getSenderId();
        long receiverId = getReceiverId();
        switch (chatType) {
            case 2:
                chatMessage = MessageChat.createSendMessageWithLogCopy(senderId, receiverId,
                        timedName, 5,
                        2, 0, 3, 2);
                break;
            case 6:
                chatMessage = MessageChat.createSendMessageWithLogCopy(senderId, receiverId,
                        timedName, 5, 6, 0,
                        3, 2);
                break;
            default:
                // Type 7 and all other types use createPictureMessage. Type 7 is kept and any
                // other value is sent as 1.
                if (chatType == 7) {
                    chatMessage = MessageChat.createPictureMessage(senderId, receiverId,
                            5, 7, 0, timedName, 2);
                } else {
                    chatMessage = MessageChat.createPictureMessage(senderId, receiverId,
                            5, 1, 0, timedName, 2);
                }
        }
        // Applied after every branch. Without compression, these values are whatever the setters
        // stored, which is 0 and null by default.
        chatMessage.addImgInfoSizeWH(thumbWidth, thumbHeight);
        chatMessage.setFirstImgXlargeUrl(largeUrl);
        chatMessage.setFirstImgXlargeSize(largeSize);
        // The raw message is the source path for now; applyCompressResult later replaces it with
        // the thumbnail name.
        chatMessage.setRawMsg(sourcePath);
        LogUtil.i(TAG, "MsgSender::OBJ1:" + chatMessage);
        return chatMessage;
    }

    /**
     * 如果成功进行压缩图，糅合压缩图与payload对象
     *
     * @param information 压缩结果
     */
    public boolean applyCompressResult(ImageCompressedResult information) {
        // From here on, thumbPath holds the target name, which is the MD5 from the compression
        // result.
        thumbPath = information.md5;
        if (largeImage) {
            largeUrl = information.xlargeMd5;
            largeSize = information.xlargeSize;
        }
        //文件合法性验证
        String oldPath = StoragePaths.thumbDir + fileName;
        String newPath = StoragePaths.thumbDir + thumbPath;
        File file = new File(oldPath);
        // If the old name is missing, the new name must already exist, as it does after an earlier
        // successful rename. If neither exists, the method fails.
        if (!file.exists()) {
            file = new File(newPath);
            if (!file.exists()) {
                LogUtil.e(TAG, "MsgSender::thumb img missing. " + oldPath);
                return false;
            }
        } else if (!oldPath.equalsIgnoreCase(newPath)) {
            boolean re = FileCopyUtil.moveFile(oldPath, newPath, true);
            if (!re) {
                LogUtil.e(TAG, "MsgSender::thumb img rename fail. " + oldPath + "|" + newPath);
                return false;
            }//重命名tiny图
            String tinyOldPath = StoragePaths.tinyDir + fileName;
            String tinyNewPath = StoragePaths.tinyDir + thumbPath;
            File tinyFile = new File(tinyOldPath);
            // A missing tiny file or a failed move is only logged; it does not stop the method.
            if (!tinyFile.exists() || !FileCopyUtil.moveFile(tinyOldPath, tinyNewPath, true)) {
                LogUtil.e(TAG, "MsgSender::tiny img is not existed or is renamed fail. ");
            }
        }

        //payload 压缩结果赋值
        MessageChat message = getPayload();
        message.setMsgBody(thumbPath);
        message.setRawMsg(thumbPath);
        MCImgInfo mcImgInfo = message.getImgInfos().get(0);
        mcImgInfo.setThumbnailUrl(thumbPath);
        if (largeImage) {
            mcImgInfo.setXlargeUrl(largeUrl);
            mcImgInfo.setXlargeSize(largeSize);
        }
        //更新数据库
        int chatType = getChatType();
        // The row is found by the payload's msg id. The table is chosen by chat type:
        // GroupMessageDbUtil for 2, TopicMessageDBUtil for 6, MessageDBUtil for everything else.
        long msgIdInt = message.getMsgId();
        boolean res = false;
        ContentValues cv = new ContentValues();
        cv.put("msg_body", thumbPath);
        cv.put("raw_msg", thumbPath);
        // Read from the payload's first image after the thumbnail url was set above.
        cv.put("thumbnail_url", message.getFirstImgThumbUrl());
        switch (chatType) {
            case 2:
                res = GroupMessageDbUtil.getInstance().updateById(msgIdInt, cv);
                break;
            case 6:
                res = TopicMessageDBUtil.getInstance().updateById(msgIdInt, cv);
                break;
            default:
                res = MessageDBUtil.getInstance().updateById(msgIdInt, cv);
                break;
        }
        // On failure the payload already holds the new name while the ChatInformation still holds
        // the old one, because the method returns before updating info.
        if (!res) {
            LogUtil.e(TAG, "MsgSender::after compress lager img, update DB fail.");
            return false;
        }
        // The ChatInformation must already be set, or the next line throws.
        ChatInformation info = getChatInfo();
        info.setMsgBody(thumbPath);
        info.setRawMsg(thumbPath);
        info.setThumbnailUrlDefault(thumbPath);
        if (largeImage) {
            info.setXlargeUrlDefault(largeUrl);
            info.setXlargeSizeDefault(largeSize);
        }
        LogUtil.i(TAG, "MsgSender::OBJ3:" + info);
        // fileName now matches the name on disk, so a repeated call finds the old and new paths
        // equal and moves nothing.
        fileName = thumbPath;
        return true;
    }

    public void setLargeSize(long largeSize) {
        this.largeSize = largeSize;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public long getLargeSize() {
        return largeSize;
    }

    public boolean isLargeImage() {
        return largeImage;
    }

    public boolean isNeedCompress() {
        return needCompress;
    }

    public void setLargeImage(boolean largeImage) {
        this.largeImage = largeImage;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }
}
