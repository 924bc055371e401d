/*
 * Starts the transfer for a shared-file message, choosing by the file's forward type between
 * forwarding an existing file and uploading a new one. attach stores the processor under the
 * matching interface, and start uses the same test. A forward type of 1 pairs the forward handler
 * with forwardFile, and any other value pairs the transaction callback with uploadFile.
 */
package chat.msg.transfer;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.utils.LogUtil;

import app.chat.message.BaseMessage;
import app.chat.message.BosFileMessage;
import app.file.presenter.FShareLogic;
import app.file.presenter.FilePresenter;
import app.file.transfer.TransactionCallback;

public class BosFileTransferRequest extends MsgRequest {
    /**
     * Shared by every instance. markStart resets it, and logElapsed prints the milliseconds since
     * the last mark and then moves the mark to now, so successive calls log step-by-step gaps.
     */
    public static long lastTime = 0;

    public TransactionCallback bosListener;
    public FilePresenter.FileForwardHandler fileListener;

    public BosFileTransferRequest(BaseMessage holder) {
        super(holder);
    }

    public static void markStart() {
        lastTime = System.currentTimeMillis();
    }

    public static void logElapsed(String info) {
        long curTime = System.currentTimeMillis();
        LogUtil.w("MsgBosFile", info + "->" + (curTime - lastTime));
        lastTime = curTime;
    }

    @Override
    public void attach(Object listener) {
        if (getHolder().getChatInfo().getFile().forwardType == 1) {
            fileListener = (FilePresenter.FileForwardHandler) listener;
        } else {
            bosListener = (TransactionCallback) listener;
        }
    }

    @Override
    public void start() {
        markStart();
        ChatInformation chatInfo = getHolder().getChatInfo();
        final FShareFile file = chatInfo.getFile();
        if ( file.forwardType == 1 ) {
            BosFileMessage bosMessage = (BosFileMessage) getHolder();
            long fromImid = file.fromImid;
            final int fromType = file.fromType;
            final long toId = bosMessage.getReceiverId();
            final int chatType = bosMessage.getChatType();
            FilePresenter.getInstance().forwardFile(file, fromType, chatType, fromImid, toId, fileListener, true);
        } else {
            FShareLogic.getInstance().uploadFile(chatInfo, bosListener);
        }
    }
}
