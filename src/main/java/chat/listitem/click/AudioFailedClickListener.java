/*
 * Handles a tap on the failed-state marker of an outgoing voice message. It first checks that an
 * audio object exists and, for status 6, that the recorded file is on disk, then asks for
 * confirmation in a two-button dialog. On confirm, forwarded audio goes straight to the bubble
 * listener's sendFailMessage. Other audio is saved again as a new row with a fresh server-time id
 * and re-sent by AudioLogic on a background thread.
 */
package chat.listitem.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import account2.AccountManager2;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.io.File;

public class AudioFailedClickListener extends ChatItemClickListener {
    public static final String TAG = "RightAudioFailedOnClick";

    public AudioFailedClickListener(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    @Override
    public void onClick(final View v) {
        // Disabled first so that taps arriving during the checks below are ignored; each early
        // return below sets it back before leaving.
        v.setClickable(false);
        if (chatInfo.getAudioObject() == null) {
            v.setClickable(true);
            return;
        }
        // 音频发送失败，此时如果发送状态为FAILED，还需检查录音文件是否存在
        if (chatInfo.getSentStatus() == 6) {
            // A null or empty path and a path whose file is gone both show the same toast.
            if (TextUtils.isEmpty(chatInfo.audioObject.localPath)) {
                Toast.makeText(context, R.string.resent_fail_due_to_voice_file_not_existed, Toast.LENGTH_SHORT).show();
                v.setClickable(true);
                return;
            } else {
                File file = new File(chatInfo.audioObject.localPath);
                if (!file.exists()) {
                    Toast.makeText(context, R.string.resent_fail_due_to_voice_file_not_existed, Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                }
            }
        }

        final String title = context.getResources().getString(R.string.resend);
        final String message = context.getResources().getString(R.string.resend_message);
        final String leftButton = context.getResources().getString(R.string.resend_cancel);
        final String rightButton = context.getResources().getString(R.string.resend_enter);
        DialogLogic.getInstance().showResTwoButtonDialog(title, message, leftButton, rightButton,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        // 取消处理
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // 确定处理
                        if (AccountManager2.getInstance().getNowUser() == null) {
                            LogUtil.w(TAG, "rightLogic::user == null");
                            return true;
                        }
                        ChatListItemListener listener = listItem.getBubbleStyle();
                        if (listener == null) {
                            LogUtil.e(TAG, "MsgSender::arguments is null. " + chatInfo);
                            return true;
                        }

                        // Forwarded audio skips the database rewrite below and uses the same
                        // sendFailMessage path as the image, share and text listeners.
                        if (chatInfo.getAudioObject().isForward) {
                            //转发的,直接更新本地状态,发送
                            v.setVisibility(View.GONE);
                            listener.showMeetingInfo(chatInfo);
                            listener.sendFailMessage(chatInfo);
                            return true;
                        }
                        // 更新sendStatus到数据库 修改为发送中状态
                        v.setVisibility(View.GONE);
                        listener.showMeetingInfo(chatInfo);
                        // Status 5 is persisted before toMessageChat runs, so the converted
                        // message is built from the already updated chatInfo.
                        chatInfo.setSentStatus(5);
                        ChatLogic.getInstance().updateSentStatus(chatInfo);
                        final MessageChat msg = ChatLogic.getInstance().toMessageChat(chatInfo);
                        long currentTime = System.currentTimeMillis();
                        // The new message id comes from server time, while the create time on the
                        // next lines comes from the local clock.
                        long msgId = ServerTimeSync.getInstance().getServerTime();
                        msg.setMsgId(msgId);
                        msg.setCreateTime(String.valueOf(currentTime));
                        // The key is the id shifted left by 20 bits, which is the id multiplied by
                        // 1048576; an id of 3 gives 3145728.
                        msg.setMsgKeyOne(msgId << 20);
                        long msgDbId = 0;
                        // Message type 2 is saved to the group store, type 6 to the topic store
                        // and any other type to the double store. Each call returns the row id
                        // kept in msgDbId.
                        switch (msg.getMsgType()) {
                            case 2:
                                msgDbId = ChatLogic.getInstance().saveGroupMessage(msg);
                                break;
                            case 6:
                                msgDbId = ChatLogic.getInstance().saveTopicMessage(msg);
                                break;
                            default:
                                msgDbId = ChatLogic.getInstance().saveDoubleMessage(msg);
                                break;
                        }
                        // These copies point the on-screen item at the newly saved row, so later
                        // updates use its id, ctime, key and account.
                        chatInfo.setMsgDbId(msgDbId);
                        chatInfo.setMsgCtime(String.valueOf(msg.getMsgIdText()));
                        chatInfo.setMsgKeyOne(msg.getMsgKeyOne());
                        chatInfo.setAccount(String.valueOf(msg.getBaseMessageId()));
                        // This is set before the background task is queued, so resendAudio
                        // receives a message that carries the stored row id.
                        msg.setMsgDbId(msgDbId);
                        // The bubble listener is fetched again here. If it is now null, neither
                        // the list update nor the resend happens, although the new row and status
                        // 5 are already saved.
                        if (listItem.getBubbleStyle() != null) {
                            listItem.getBubbleStyle().updateMessage(0, chatInfo);
                            TaskExecutor.getInstance()
                                    .execute(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    persistMessage(msg);
                                                }
                                            });
                        }
                        return true;
                    }

                    private void persistMessage(MessageChat msg) {
                        AudioLogic.getInstance().resendAudio(msg);
                    }
                });
        // Clickability is restored as soon as the dialog call returns, not when the user answers
        // it.
        v.setClickable(true);
    }
}
