/*
 * Sends a prepared chat message on a background thread. onPrepare wraps a non-null ChatInformation
 * in a MessageSendTask and hands it to BackgroundExecutor. The task marks the message failed
 * unless its sent status is 1, then routes it by msgType. Type 7 goes to the opposite uid and
 * types 2 and 6 go to the opposite owner. Any other type is sent only when the recipient is in the
 * cached friend list.
 */
package ae;

import androidx.annotation.NonNull;

import account2.AccountManager2;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.BackgroundExecutor;
import com.baidu.hi.utils.LogUtil;
import app.imaging.ProgressCallback;

public class MessageSendListener implements ProgressCallback {

    @Override
    public void onPrepare(final ChatInformation message) {

        // A null message is ignored.
        if (message == null) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new MessageSendTask(message));
    }

    /**
     * Progress updates are ignored here; only onPrepare starts a send.
     */
    @Override
    public void onProgress(int progress, @NonNull ChatInformation message) {
    }

    public static class MessageSendTask implements Runnable {
        public final ChatInformation chatInfo;

        public MessageSendTask(final ChatInformation chatInfo) {
            this.chatInfo = chatInfo;
        }


        @Override
        public void run() {
            if (chatInfo == null) {
                return;
            }

            // Any sent status other than 1 ends the task at this point. For example, a status of 0
            // marks the message failed and nothing is sent.
            if (chatInfo.getSentStatus() != 1) {
                ChatLogic.markSendFailed(chatInfo);
                return;
            }
            // 按消息类型选择发送方式
            if (chatInfo.msgType == 7) {
                ChatLogic.getInstance().sendMessage(
                        AccountManager2.getInstance().getUserIdValue(), chatInfo, chatInfo.getOppositeUid(), 7, false, null);
                return;
            }

            // Types 2 and 6 are addressed to getOppositeOwner rather than getOppositeUid, and pass
            // false as the friend flag.
            if (chatInfo.msgType == 2
                    || chatInfo.msgType == 6
                    ) {
                ChatLogic.getInstance().sendMessage(
                        AccountManager2.getInstance().getUserIdValue(), chatInfo,
                        chatInfo.getOppositeOwner(), chatInfo.msgType, false, null
                );
                return;
            }

            // The friend-cache check looks up the to field, while the send below addresses
            // getOppositeUid. A miss is logged and the message is marked failed.
            if (FriendLogic.getInstance().getCachedFriendSync(chatInfo.to) == null) {
                LogUtil.e("UploadImageListener", "friend is null, lost messsage! " + " msgSend.msgType="
                        + chatInfo.msgType);
                LogUtil.i("UplodaImageListener", " msgSend.to=" + chatInfo.to);
                ChatLogic.markSendFailed(chatInfo);
                return;
            }
            // The flag passed to sendMessage comes from isFriend for the recipient.
            ChatLogic.getInstance().sendMessage(
                    AccountManager2.getInstance().getUserIdValue(), chatInfo, chatInfo.getOppositeUid(),
                    chatInfo.msgType,
                    FriendLogic.getInstance().isFriend(chatInfo.getOppositeUid()),
                    null
            );
        }
    }
}
