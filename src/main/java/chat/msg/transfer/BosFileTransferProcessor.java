/*
 * Relays the outcome of sending a shared file, either a forward of an existing file or a fresh
 * upload, back into the message held by the request. The constructor attaches itself to the
 * request, which keeps it as the forward handler or as the transaction callback, so the later
 * transfer reports here. Each callback updates the holder's chat info file and XML body, and
 * sometimes the payload, before it notifies the sender listener.
 */
package chat.msg.transfer;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.report.FShareFileReport;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.utils.LogUtil;

import app.chat.message.BaseMessage;
import app.chat.message.BosFileMessage;
import app.file.presenter.FShareLogic;
import app.file.presenter.FilePresenter;
import app.file.transfer.FileShareCallback;
import app.file.transfer.TransactionCallback;

public class BosFileTransferProcessor extends TransmitProcessor<MsgSendContext> implements TransactionCallback, FilePresenter.FileForwardHandler {
    public static final String TAG = "MsgBosFileTransferProcessor";

    public final MsgRequest request;
    public final MsgSenderListener listener;

    public BosFileTransferProcessor(MsgRequest request, MsgSenderListener listener) {
        this.request = request;
        // The processor must be attached before the transfer starts. For a BosFileTransferRequest,
        // attach checks the holder's file forward type to pick an interface, so that file must
        // already be set on the chat info.
        this.request.attach(this);
        this.listener = listener;
        setTimeout(new TransmitTimeout());
    }

    @Override
    public void onFileName(String fid) {
        LogUtil.d(TAG, "MsgSender::onStart--->fid=" + fid);
        BaseMessage holder = request.getHolder();
        ChatInformation chatInfo = holder.getChatInfo();
        // Once the file id is known, the file is serialized into the message body and saved with
        // the chat record. These steps are skipped when the chat info or its file is null, but the
        // status record for the id is still updated.
        if (chatInfo != null) {
            final FShareFile file = chatInfo.getFile();
            if (file != null) {
                chatInfo.setMsgBody(file.toXml());
                FShareLogic.getInstance().updateChatInfoRecord(chatInfo, file);
            }
        }
        FShareLogic.getInstance().updateFileStatusRecord(fid,
                1, "", 0);
    }

    @Override
    public void onSuccess(FShareFile file) {
        LogUtil.d(TAG, "MsgSender::onFileForwardSuccess--->file=" + file.toString());
        BaseMessage holder = request.getHolder();
        MessageChat payload = holder.getPayload();
        ChatInformation chatInfo = holder.getChatInfo();

        /* update imChat model */
        FShareFile chatFile = chatInfo.getFile();
        // Only the id, version and authority fields of the forwarded result are copied onto the
        // chat's own file object. Its other fields stay as they were.
        chatFile.fileId = file.fileId;
        chatFile.version = file.version;
        chatFile.authority = file.authority;
        chatFile.mAuthMeta = file.mAuthMeta;
        chatFile.forwardStatus = 2;
        // The XML is built once, after all field updates, and written to both the chat info and
        // the payload so the two bodies match. Building it earlier would miss the new ids.
        String msgBody = chatFile.toXml();
        chatInfo.setFile(chatFile);
        chatInfo.setMsgBody(msgBody);

        /* update imChat body */
        payload.setFShareFile(chatFile);
        payload.setMsgBody(msgBody);
        payload.setSentStatus(4);

        /*update imChatInfo */
        chatInfo.setSentStatus(4);

        if ( listener != null ) {
            listener.onForwardResult(holder);
        }

    }

    @Override
    public void onFailure(FShareFile file) {
        LogUtil.d(TAG, "MsgSender::onFileForwardFail--->file=" + file.toString());
        // The cast requires the holder to be a BosFileMessage. Unlike the success path, only the
        // transaction id is taken from the failed file, then status 6 is set on chat info and
        // payload alike.
        BosFileMessage image = (BosFileMessage) request.getHolder();
        image.setFileShare(file);
        ChatInformation chatInfo = image.getChatInfo();
        chatInfo.getFile().transactionId = file.transactionId;
        chatInfo.setMsgBody(chatInfo.getFile().toXml());
        chatInfo.setSentStatus(6);
        MessageChat payload = image.getPayload();
        payload.setFShareFile(chatInfo.getFile());
        payload.setMsgBody(chatInfo.getMsgBody());
        payload.setSentStatus(6);
        if ( listener != null ) {
            listener.onForwardResult(image);
        }
    }

    @Override
    public void onProgress(int percent) {
        LogUtil.d(TAG, "MsgSender::onProgress--->percent=" + percent);
        String diffKey = request.getHolder().getChatInfo().getDiffKey();
        FShareFile file = request.getHolder().getChatInfo().getFile();
        FShareLogic logic = FShareLogic.getInstance();
        logic.updateProgress(file, diffKey, percent, logic.resumeMode, logic.callbackSuffix);
    }

    @Override
    public void onTransactionStatus(FileTransactionCode tcode, String msg) {
        LogUtil.d(TAG, "MsgSender::onResult--->code=" + tcode + "|" + msg);
        BaseMessage holder = request.getHolder();
        ChatInformation chatInfo = holder.getChatInfo();
        FShareLogic.getInstance().processSendFileResult(chatInfo, tcode, msg);
        FShareFile file = chatInfo.getFile();
        // A paused or cancelled transfer gets a fresh report object, while any other code sends
        // the existing report. The body is rebuilt afterwards from the file as it now stands.
        if ( tcode == FileTransactionCode.PAUSED || tcode == FileTransactionCode.CANCELLED ) {
            file.report = new FShareFileReport();
        } else {
            file.report.report();
        }
        chatInfo.setMsgBody(file.toXml());
        // If the sender listener reports cancellation, sent status is forced to 0 before the
        // record is saved, so the saved record carries it.
        if ( listener != null && listener.isCancelled() ) {
            chatInfo.setSentStatus(0);
            LogUtil.w(TAG, "MsgSender::[warning]transaction cancelled. " + chatInfo);
        }
        FShareLogic.getInstance().updateChatInfoRecord(chatInfo, file);
        // This local variable shadows the listener field. It holds FShareLogic's current
        // FileShareCallback, while this.listener below is the sender listener, which is told last.
        FileShareCallback listener = FShareLogic.getInstance().getCurrentCallback();
        if ( listener != null ) {
            listener.onResult(chatInfo, file);
        }
        if (this.listener != null) {
            this.listener.onResultDone(holder);
        }
    }

    @Override
    public MsgSendContext process() {
        request.start();
        return null;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
