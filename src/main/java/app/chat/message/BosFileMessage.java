/*
 * Sends a file as a chat message. buildPayload first builds an FShareFile descriptor. For a first
 * upload, createUploadFile builds it fresh from a local path. For a forward, cloneUploadFile
 * copies it from an existing fileShare. The descriptor is then wrapped in a MessageChat for the
 * chat type. buildChatInformation wraps the payload and links the file record back to the message
 * by setting the file's msgId to the info's diff key.
 */
package app.chat.message;

import android.text.TextUtils;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.FileUtil2;

import account2.AccountManager2;
import app.net.FileTypes;

/**
 * bos文件消息
 */

public class BosFileMessage extends BaseMessage {

    public String filePath;//用于发送消息的文件路径用于创建FShareFile对象
    public String fileName;//发送的文件名
    public long fileId;

    public int shareType;//文件转发类型
    public FShareFile fileShare;//不为空时复制该对象构造上传文件

    @Override
    public ChatInformation buildChatInformation(MessageChat payload, long msgKeyOne) {
        ChatInformation info = null;
        long senderId = getSenderId();
        // All three branches call ChatLogic with the same arguments.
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
            // Assumes the created info carries a file object. Setting its msgId to the diff key
            // ties that file entry to this message.
            info.getFile().msgId = info.getDiffKey();
        }
        return info;
    }

    @Override
    public MessageChat buildPayload() {
        MessageChat chatMessage = null;
        int chatType = getChatType();
        long senderId = getSenderId();
        long receiverId = getReceiverId();
        // A non-null fileShare means the file already exists and is copied as a forward. Otherwise
        // a new upload record is built from filePath.
        FShareFile fshareFile = fileShare != null ? cloneUploadFile(fileShare) : createUploadFile();
        switch (chatType) {
            case 2:
            case 6:
                chatMessage = MessageChat.createFShareFileMessageTo(senderId, receiverId,
                        fshareFile, 5, chatType,
                        0, 38);
                break;
            // Unlike most message types here, the default branch passes chatType through
            // unchanged, so 7 and 1 each reach createFShareFileMessage with their own value.
            default:
                chatMessage = MessageChat.createFShareFileMessage(senderId, receiverId,
                        fshareFile, 5, chatType,
                        0, 38);
        }
        return chatMessage;
    }

    /**
     * 首次发送消息时给文件赋值
     */
    public final FShareFile createUploadFile() {
        int  chatType = getChatType();
        long receiverId = getReceiverId();
        FShareFile file = new FShareFile();
        file.localPath = filePath;
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to a name
        // derived from filePath.
        file.fileName = TextUtils.isEmpty(fileName) ? FileUtil2.getFileName(filePath)
                : fileName;
        // The type comes from the extension of filePath, even when a separate fileName was given.
        file.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(filePath));
        file.loadType = FileLoadType.UPLOAD;
        // The size is read from disk when this method runs, so the file must exist at filePath by
        // then.
        file.fileSize = FileUtil2.getFileSize(filePath);
        // PROCESSING marks a file whose content still has to be uploaded.
        file.status = FileStatus.PROCESSING;
        file.targetId = receiverId;
        file.targetType = chatType;
        // The uploader is the signed-in account from AccountManager2.
        file.uploaderUid = AccountManager2.getInstance().getUserIdValue();
        file.uploadBaiduId = AccountManager2.getInstance().getUserAccount();
        // fileId is recorded as the source uid here, just as in cloneUploadFile.
        file.mAuthMeta.setSourceUid(fileId);
        return file;
    }

    /**
     * 复制已存在的FShareFile对象
     *
     * @param source 被复制的文件对象
     */
    public final FShareFile cloneUploadFile(FShareFile source) {
        int chatType = getChatType();
        long receiverId = getReceiverId();
        FShareFile file = new FShareFile();
        file.fileId = source.fileId;
        file.fileName = source.fileName;
        // The type comes from the extension of the source's name, not from a local path.
        file.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(source.fileName));
        // A forward is marked with forwardType 1, with shareType as its origin type and fileId as
        // its origin id.
        file.forwardType = 1;
        file.loadType = FileLoadType.UPLOAD;
        file.fileSize = source.fileSize;
        file.fromType = shareType;
        file.fromImid = fileId;
        // FINISHED, because a copied file already exists and has nothing left to upload.
        file.status = FileStatus.FINISHED;
        file.targetId = receiverId;
        file.targetType = chatType;
        // The source's version and authority values are carried over onto the forwarded copy.
        file.version = source.version;
        file.authority = source.authority;
        // The uploader becomes the current account, not the source file's uploader.
        file.uploaderUid = AccountManager2.getInstance().getUserIdValue();
        file.uploadBaiduId = AccountManager2.getInstance().getUserAccount();
        file.mAuthMeta.setSourceUid(fileId);
        return file;
    }

    public FShareFile getFileShare() {
        return fileShare;
    }

    public String getFileName() {
        return fileName;
    }


    public String getFilePath() {
        return filePath;
    }

    public long getFileId() {
        return fileId;
    }

    public int getShareType() {
        return shareType;
    }

    public void setFileShare(FShareFile fileShare) {
        this.fileShare = fileShare;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    @Override
    public String toString() {
        // Prints only filePath. For a forward built from fileShare with no path set, string
        // concatenation shows "null".
        return "[BOSFileMsg] " + filePath;
    }
}
