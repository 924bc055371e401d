/*
 * Offers to resend a failed text-like message through a two-button dialog. On confirm it checks
 * the display message type, and for some types the function id, against a fixed list. A match
 * hides the tapped view and hands the item to the bubble listener's showMeetingInfo and
 * sendFailMessage; anything else is only logged.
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

public class TextFailedClickListener extends ChatItemClickListener {
    public static final String TAG = "RightExpressionOrTextFailedOnClick";

    public TextFailedClickListener(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    @Override
    public void onClick(View v) {
        // The view is non-clickable only while the strings are loaded and the dialog is requested.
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
                        // 确定处理
                        if (chatInfo == null) {
                            LogUtil.e(TAG, "MsgSender::arguments is null. ");
                            return true;
                        }

                        int displayMsgType = chatInfo.getDisplayMsgType();

                        // The list covers the plain types the binder sends here, plus the
                        // function-id cases 61/3, 70/1 and 76/4 to 6. It also includes 79 and 92,
                        // which ClickListenerBinder does not map to this listener. Types 14 and 28
                        // can reach this listener from the binder but are not listed, so for them
                        // confirming only writes the log below.
                        if ((displayMsgType == 30) ||
                                (displayMsgType == 18) ||
                                (displayMsgType == 2) ||
                                (displayMsgType == 36) ||
                                (displayMsgType == 55) ||
                                (displayMsgType == 56) ||
                                (displayMsgType == 72) ||
                                (displayMsgType == 86) ||
                                (displayMsgType == 61 && chatInfo.getFuncId() == 3) ||
                                (displayMsgType == 70 && chatInfo.getFuncId() == 1) ||
                                ((displayMsgType == 76) && (chatInfo.getFuncId() == 4)) ||
                                ((displayMsgType == 76) && (chatInfo.getFuncId() == 5)) ||
                                ((displayMsgType == 76) && (chatInfo.getFuncId() == 6)) ||
                                (displayMsgType == 79) ||
                                (displayMsgType == 92)) {

                            ChatListItemListener listener = listItem.getBubbleStyle();
                            // Without a bubble listener nothing is resent, and the view stays
                            // visible.
                            if (listener == null) {
                                LogUtil.e(TAG, "MsgSender::arguments is null. " + chatInfo);
                                return true;
                            }
                            v.setVisibility(View.GONE);
                            listener.showMeetingInfo(chatInfo);
                            listener.sendFailMessage(chatInfo);
                        } else {
                            LogUtil.e(TAG, "Resend fail because the msg type not support. ");
                        }
                        return true;
                    }
                });
        v.setClickable(true);
    }
}
