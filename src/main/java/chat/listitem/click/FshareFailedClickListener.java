/*
 * Resends a failed file-share message after one or two confirmations. onClick asks whether to
 * resend. On confirm, confirmAndResend checks the network: with no connection it only shows a
 * notice, on Wi-Fi it resends at once, and on any other connection it asks again before resending.
 * resendFshare does the actual hand-off to the bubble listener, and only for a message that has a
 * file and a sent status of 0 or 6.
 */
package chat.listitem.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

public class FshareFailedClickListener extends ChatItemClickListener {
    public static final String TAG = "RightFshareMsgFailedOnClick";

    public FshareFailedClickListener(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    public void confirmAndResend(final View v) {
        // Both buttons of the notice dialog below return without doing anything, so with no
        // network the resend is dropped and the user must tap again.
        if (NetworkUtil2.isNetworkConnected()) {
            if (NetworkUtil2.isWifi()) {
                resendFshare(v);
            } else {
                // This dialog uses the listener's context, while onClick reads its strings from
                // HiApplication.context.
                DialogLogic.getInstance().showSafeDialog(context,
                        context.getString(R.string.fshare_title_toast),
                        context.getString(R.string.fshare_networktoast_upload),
                        context.getString(R.string.fshare_button_cancel),
                        context.getString(R.string.fshare_button_send),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                // 取消处理
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                resendFshare(v);
                                return true;
                            }
                        });
            }
        } else {
            DialogLogic.getInstance().showCharTitleDialog(context,
                    context.getString(R.string.fshare_title_network_toast),
                    context.getString(R.string.fshare_no_network_toast),
                    context.getString(R.string.fshare_no_network_button),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            // 取消处理
                            return true;
                        }
                        @Override
                        public boolean rightLogic() {
                            // 确定处理
                            return true;
                        }
                    });
        }
    }

    /**
     * This is reached either directly on Wi-Fi or from the second dialog; in both cases v is the
     * view tapped in onClick.
     */
    public void resendFshare(View v) {
        if (chatInfo.getFile() == null) {
            return;
        }
        // Any other status returns silently and leaves the view visible.
        if (chatInfo.getSentStatus() == 0 ||
                chatInfo.getSentStatus() == 6) {
            ChatListItemListener listener = listItem.getBubbleStyle();
            if (listener == null) {
                LogUtil.e(TAG, "MsgSender::arguments is null. " + chatInfo);
                return;
            }
            // The view is hidden before the bubble listener's showMeetingInfo and sendFailMessage
            // calls.
            v.setVisibility(View.GONE);
            listener.showMeetingInfo(chatInfo);
            listener.sendFailMessage(chatInfo);
        }
    }

    @Override
    public void onClick(final View v) {
        // Clickability comes back right after the first dialog is requested, so it covers only the
        // dialog setup, not the user's answer.
        v.setClickable(false);
        final String title = HiApplication.context.getResources().getString(R.string.resend);
        final String message = HiApplication.context.getResources().getString(R.string.resend_message);
        final String leftButton = HiApplication.context.getResources().getString(R.string.resend_cancel);
        final String rightButton = HiApplication.context.getResources().getString(R.string.resend_enter);
        DialogLogic.getInstance().showResTwoButtonDialog(title, message, leftButton, rightButton,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        // 取消处理
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        //点击选项后判断网络状态重发Fshare消息
                        confirmAndResend(v);
                        return true;
                    }
                });
        v.setClickable(true);
    }
}
