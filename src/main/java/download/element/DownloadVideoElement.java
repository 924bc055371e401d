/*
 * Downloads a message's video on the calling thread. start fires onStart and runs a download
 * transaction directly. It then maps the code that the transaction's callback stored in result to
 * onSuccess or onError, and returns that code. Progress callbacks are posted as OnVideoEvent on
 * the application's Otto event bus. pause and resume act on the task created by the latest
 * downloadVideo call.
 */
package download.element;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.video.otto.OnVideoEvent;

import account2.AccountManager2;
import app.async.ThreadExecutor;
import app.file.transfer.TransactionCallback;
import chat.message.VideoDownloadMultiplePartTransaction;
import chat.message.VideoDownloadTransaction;

public class DownloadVideoElement extends DownloadElement {

    public static final String TAG = "DownloadVideoDownloadElement";
    public final ChatInformation chatInfo;
    public static final int SHARE_EXPIRED_CODE = 2101;
    /**
     * Set by DownloadVideoListener: 1 on success, SHARE_EXPIRED_CODE on share expiration,
     * STATE_FAILURE otherwise; it starts at 0.
     */
    public int result;
    public VideoDownloadMultiplePartTransaction task = null;
    public boolean fromSelf;

    public DownloadVideoElement(int state, ChatInformation chatInfo, DownloadElementListener listener,
            boolean fromSelf) {
        super(state, listener);
        this.chatInfo = chatInfo;
        this.fromSelf = fromSelf;
    }

    @Override
    public void pause() {
        // Null until downloadVideo has run, so pausing or resuming before start does nothing.
        if (task != null) {
            task.setCancelled(true);
            task.cancelWorkFlow();
        }
    }

    @Override
    public void resume() {
        if (task != null) {
            task.setPaused(true);
            task.cancelWorkFlow();
        }
    }

    @Override
    public int prepare(ThreadExecutor executor) {
        return 0;
    }

    @Override
    public int start(ThreadExecutor executor) {
        DownloadElementListener listener = getListener();
        // Without a listener, nothing is downloaded and -1 is returned.
        if (listener == null) {
            return STATE_FAILURE;
        }

        listener.onStart(getState());

        downloadVideo();

        // result is read after run returns, so it holds whatever status the callback set during
        // run. If none was ever set it is still 0, which reports onError with STATE_FAILURE yet
        // returns 0.
        if (result == 1) {
            getListener().onSuccess(getState());
        } else if (result == SHARE_EXPIRED_CODE) {
            listener.onError(getState(), SHARE_EXPIRED_CODE);
        } else {
            listener.onError(getState(), STATE_FAILURE);
        }

        return result;
    }

    public final void downloadVideo() {
        LogUtil.d(TAG, "e_stw| d- downloadVideoElement");
        // The uid argument is the current account's user id when fromSelf is true, otherwise the
        // chat's opposite uid.
        task = new VideoDownloadTransaction(chatInfo.getVideoEntity().videoName, chatInfo.getVideoEntity().videoType,
                chatInfo.getVideoEntity().fid, chatInfo.getVideoEntity().videoSize, chatInfo.getChatId(),
                chatInfo.getMsgType(), fromSelf ? AccountManager2.getInstance().getUserIdValue()
                        : chatInfo.getOppositeUid(),
                "", chatInfo.getVideoEntity());
        task.addListener(new DownloadVideoListener(chatInfo.getChatId(), chatInfo.getMsgDbId(), chatInfo.getMsgType()));
        task.run();
    }

    @Override
    public String getName() {
        return TAG;
    }

    public void setFromSelf(boolean fromSelf) {
        this.fromSelf = fromSelf;
    }

    public class DownloadVideoListener implements TransactionCallback {
        public final long chatId;
        public final long msgDbId;
        public final int msgType;

        public DownloadVideoListener(long chatId, long msgDbId, int msgType) {
            this.chatId = chatId;
            this.msgDbId = msgDbId;
            this.msgType = msgType;
        }

        @Override
        public void onFileName(String name) {
        }

        @Override
        public void onProgress(int progress) {
            // Each progress value becomes an event keyed by chat id, message database id and
            // message type.
            OnVideoEvent event = new OnVideoEvent(chatId, msgDbId, msgType, 1, progress);
            HiApplication.getInstance().ottoEventPost(event);
        }

        @Override
        public void onTransactionStatus(FileTransactionCode code, String message) {
            if (code == FileTransactionCode.SUCCESS) {
                result = 1;
            } else if (code == FileTransactionCode.SHARE_EXPIRATION) {
                result = SHARE_EXPIRED_CODE;
            } else {
                result = STATE_FAILURE;
            }
        }
    }
}
