/*
 * Follows image upload progress and sends the chat message on a background thread. onPrepare hands
 * a non-null ChatInformation to an UploadImageTask on BackgroundExecutor, and onProgress posts
 * each update to UIEvent. The task sends only when the sent status is 1. Type 7 goes to the
 * opposite uid and types 2 and 6 go to the opposite owner; other types go to the opposite uid only
 * if the recipient is a cached friend. In every other case the message is marked failed.
 */
package ae;

import androidx.annotation.NonNull;

import account2.AccountManager2;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.BackgroundExecutor;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import app.imaging.ProgressCallback;

/**
 * 上传图片监听
 */

public class UploadImageListener implements ProgressCallback {
    /**
     * Set to false by the no-argument constructor; the two-argument constructor stores the flag it
     * is given and drops the tag.
     */
    public final boolean enabled;

    public UploadImageListener() {
        this.enabled = false;
    }

    public UploadImageListener(final boolean enabled, final String tag) {
        this.enabled = enabled;
    }

    @Override
    public void onPrepare(final ChatInformation message) {
        // A null message is ignored.
        if (message == null) {
            return;
        }

        BackgroundExecutor.getInstance().execute(new UploadImageTask(message));
    }

    /**
     * Each update is posted to UIEvent with event code 12350, the message as the object and the
     * progress as the int argument.
     */
    @Override
    public void onProgress(final int progress, @NonNull final ChatInformation chatMessage) {
        // 进度展示
        UIEvent.getInstance().sendObjectArg1(
                12350,
                chatMessage, progress);
    }

    public static class UploadImageTask implements Runnable {
        public final ChatInformation chatInfo;

        public UploadImageTask(final ChatInformation chatInfo) {
            this.chatInfo = chatInfo;
        }


        @Override
        public void run() {
            if (chatInfo == null) {
                return;
            }
            // Any status other than 1 falls through to the else branch, which marks the message
            // failed and sends nothing.
            if (chatInfo.getSentStatus() == 1) {
                // 按消息类型选择发送方式
                if (chatInfo.msgType == 7) {
                    ChatLogic.getInstance().sendMessage(
                            AccountManager2.getInstance().getUserIdValue(), chatInfo, chatInfo.getOppositeUid(), 7, false, null);
                    return;
                }
                // Types 2 and 6 are sent to getOppositeOwner with the friend flag fixed at false.
                if (chatInfo.msgType == 2
                        || chatInfo.msgType == 6
                        ) {
                    ChatLogic.getInstance().sendMessage(
                            AccountManager2.getInstance().getUserIdValue(),
                            chatInfo, chatInfo.getOppositeOwner(), chatInfo.msgType, false,
                            null);
                    return;
                }
                // A recipient missing from the friend cache, looked up by the to field, is logged
                // and marked failed instead of being sent.
                if (FriendLogic.getInstance().getCachedFriendSync(chatInfo.to) == null) {
                    LogUtil.e("UploadImageListener", "friend is null, lost messsage! "
                            + " msgSend.msgType=" + chatInfo.msgType);
                    LogUtil.i("UplodaImageListener", " msgSend.to=" + chatInfo.to);
                    ChatLogic.markSendFailed(chatInfo);
                    return;
                }
                // The chat flag comes from isFriend for the recipient.
                ChatLogic.getInstance().sendMessage(
                        AccountManager2.getInstance().getUserIdValue(),
                        chatInfo, chatInfo.getOppositeUid(),
                        chatInfo.msgType,
                        FriendLogic.getInstance().isFriend(chatInfo.getOppositeUid()),
                        null
                );
            } else {
                ChatLogic.markSendFailed(chatInfo);
            }
        }
    }


}
