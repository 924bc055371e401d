/*
 * Starts a video message's transfer in one of two ways, chosen by the message mode. Mode 1 shares
 * an existing file synchronously on the calling thread and calls the attached listener itself. Any
 * other mode builds an upload transaction that reports to the same listener and runs it on the
 * TaskExecutor.
 */
package chat.msg.transfer;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import app.chat.message.BaseMessage;
import app.chat.message.VideoMessage;
import chat.callback.ChatInfoListener;
import chat.message.TransactionCluster;
import chat.message.TransactionManager;
import chat.message.UploadTransaction;
import chat.message.VideoUploadMultiplePartTransaction;

public class VideoTransferRequest extends MsgRequest {
    public static final String TAG = "MsgVideoTransferRequest";

    public ChatInfoListener listener;

    public VideoTransferRequest(BaseMessage holder) {
        super(holder);
    }

    @Override
    public void attach(Object listener) {
        this.listener = (ChatInfoListener) listener;
    }

    @Override
    public void start() {
        VideoMessage holder = (VideoMessage) getHolder();
        final ChatInformation chatInfo = holder.getChatInfo();
        if (holder.getMode() == 1) {
            try {
                FShareFile file = holder.getFileShare();
                FileTransactionCode tcode = VideoUploadMultiplePartTransaction.shareVideo(file);
                if (tcode == FileTransactionCode.SUCCESS) {
                    // On success, the shared file id becomes the video entity's fid, and the XML
                    // is regenerated into both chat info and payload before the listener is told.
                    chatInfo.getVideoEntity().fid = file.fileId;
                    chatInfo.setMsgBody(chatInfo.getVideoEntity().toXml());
                    holder.getPayload().setMsgBody(chatInfo.getMsgBody());
                    listener.onChatReceived(chatInfo);
                } else {
                    listener.onChatUpdated(chatInfo);
                }
            } catch (Exception err) {
                // An exception is treated the same as a non-success code.
                LogUtil.e(TAG, "", err);
                listener.onChatUpdated(chatInfo);
            }
        } else {
            // start transaction;
            UploadTransaction transaction = new UploadTransaction(chatInfo);
            transaction.setUploadCallback(listener);
            final TransactionManager tm = TransactionManager.getInstance();
            tm.registerActive(transaction, chatInfo);

            // The transaction is registered as active first, then looked up again by message db id
            // and type. If the lookup returns null, nothing is executed.
            final TransactionCluster currentTransaction = tm.getActive(chatInfo.getMsgDbId(), chatInfo.getMsgType());
            if ( currentTransaction != null ) {
                currentTransaction.setCallback(TaskExecutor.getInstance());
                TaskExecutor.getInstance().execute(currentTransaction);
            }
        }
    }
}
