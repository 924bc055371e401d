package sharefile;

import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.entity.BoothCardFile;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.logic.ChatLogic;

import java.util.concurrent.CountDownLatch;

import account2.AccountManager2;
import app.entity.ResourceKey;
import app.net.FileTypes;

/**
 * Puts one enterprise cloud file that is being shared into the chat: a booth card message
 * (display type 52) stored and shown at once, kept in EnterpriseCloudLogic's pending messages
 * under the share task's id (the key's name; its version is the agent id) until the task's
 * progress finishes it. The latch is counted down however it ends.
 */
public class ShareFileTask implements Runnable {
    private final CountDownLatch countDownLatch;
    private final long chatId;
    private final int chatType;
    private final String extension;
    private final String fileName;
    private final long fileSize;
    private final ResourceKey key;

    public ShareFileTask(CountDownLatch countDownLatch, long chatId, int chatType, String extension,
                         String fileName, long fileSize, ResourceKey key) {
        this.countDownLatch = countDownLatch;
        this.chatId = chatId;
        this.chatType = chatType;
        this.extension = extension;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            BoothCardFile file = new BoothCardFile();
            file.setTaskId(key.name);
            file.setAgentId(key.version);
            file.setFileName(fileName);
            file.setFileLength(fileSize);
            file.setFileType(FileTypes.getFileType(extension));
            file.setFileStatus(FileStatus.PROCESSING);
            file.setTargetId(chatId);
            file.setTargetType(chatType);
            long self = AccountManager2.getInstance().getUserIdValue();
            // Sender and chat are passed as BosFileMessage does; group (2) and topic (6) use the "To" form.
            MessageChat message = chatType == 2 || chatType == 6
                    ? MessageChat.createBoothCardMessageTo(self, chatId, file, 5, chatType, 0, 52)
                    : MessageChat.createBoothCardMessage(self, chatId, file, 5, chatType, 0, 52);
            message.taskId = key.name;
            message.setMsgId(ChatLogic.getInstance().saveMessage(message));
            EnterpriseCloudLogic.getInstance().pendingMessages.add(message);
            ChatLogic.notifyMessageReceived(message);
        } finally {
            countDownLatch.countDown();
        }
    }
}
