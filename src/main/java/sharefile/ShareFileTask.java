/*
 * Shares one enterprise cloud file into a chat, meant to run on a worker thread. run builds a
 * booth card from the resource key (name as task id, version as agent id) and the file details. It
 * wraps the card in a chat message whose body is the card's XML. That message is sent through
 * FShareLogic and then handed to EnterpriseCloudLogic to follow its progress.
 */
package sharefile;

import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.entity.BoothCardFile;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.bos.FileStatus;

import app.entity.ResourceKey;
import app.file.presenter.FShareLogic;
import app.net.FileTypes;

import java.util.concurrent.CountDownLatch;

/**
 * 分享一个企业网盘文件到会话: sends the file's booth card (its server task, name, size and agent)
 * to the chat, then follows the task's progress; the latch counts down however it ends.
 */
public class ShareFileTask implements Runnable {

    public final CountDownLatch countDownLatch;
    public final long chatId;
    public final int chatType;
    public final String extension;
    public final String fileName;
    public final long fileSize;
    public final ResourceKey key;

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
            BoothCardFile card = new BoothCardFile();
            card.setTaskId(key.name);
            card.setAgentId(key.version);
            card.setFileName(fileName);
            // The file type comes from the extension field passed in, not from fileName.
            card.setFileType(FileTypes.getFileType(extension));
            card.setFileLength(fileSize);
            card.setFileStatus(FileStatus.PROCESSING);
            card.setTargetId(chatId);
            card.setTargetType(chatType);

            ChatInformation information = new ChatInformation();
            information.setMsgType(chatType);
            information.setDisplayMsgType(52);
            // The message carries the same task id as its card, both taken from key.name.
            information.taskId = key.name;
            information.setBoothCardFile(card);
            information.setMsgBody(card.toXml());
            // Group and topic chats are addressed by their id as owner, the others by the peer.
            if (chatType == 2 || chatType == 6) {
                information.setOppositeOwner(chatId);
            } else {
                information.setOppositeUid(chatId);
            }
            // Sending comes first, and checkProgress receives the very message object that was
            // sent.
            FShareLogic.getInstance().sendMessage(information);
            EnterpriseCloudLogic.getInstance().checkProgress(information);
        } finally {
            // If building or sending throws, the exception still leaves run after the count down,
            // to whatever executes the task.
            countDownLatch.countDown();
        }
    }
}
