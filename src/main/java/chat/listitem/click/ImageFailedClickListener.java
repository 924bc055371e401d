/*
 * Offers to resend a failed image message through a two-button dialog. On confirm it hides the
 * tapped view and passes the item to the bubble listener's showMeetingInfo and sendFailMessage.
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

public class ImageFailedClickListener extends ChatItemClickListener {
    public static final String TAG = "RightImgFailedOnClick";

    public ImageFailedClickListener(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    @Override
    public void onClick(final View v) {
        v.setClickable(false);
        final String title = HiApplication.context.getResources().getString(R.string.resend);
        final String message = HiApplication.context.getResources().getString(R.string.resend_message);
        final String leftButton = HiApplication.context.getResources().getString(R.string.resend_cancel);
        final String rightButton = HiApplication.context.getResources().getString(R.string.resend_enter);
        DialogLogic.getInstance().showResTwoButtonDialog(title, message, leftButton, rightButton,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        // Cancelling closes the dialog without touching the message.
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // The type is checked again when the user confirms. Type 3 is the plain
                        // image case, and type 28 is a share message whose content type was IMAGE
                        // when ClickListenerBinder chose this listener. Any other type makes
                        // confirming a no-op.
                        int displayMsgType = chatInfo.getDisplayMsgType();
                        //右侧图片消息未送达，点击重发，再次发送图片或消息
                        if (displayMsgType == 3 ||
                                displayMsgType == 28 ) {
                            ChatListItemListener listener = listItem.getBubbleStyle();
                            // Without a bubble listener the resend is abandoned after logging, and
                            // the view stays visible.
                            if (listener == null) {
                                LogUtil.e(TAG, "MsgSender::arguments is null. " + chatInfo);
                                return true;
                            }
                            v.setVisibility(View.GONE);
                            listener.showMeetingInfo(chatInfo);
                            listener.sendFailMessage(chatInfo);
                        }
                        return true;
                    }
                });
        // Clickability is restored immediately after the dialog is shown, not after the user's
        // choice.
        v.setClickable(true);
    }
}
