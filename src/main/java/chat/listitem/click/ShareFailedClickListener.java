/*
 * Offers to resend a failed share or card message. After confirmation it reads the share message
 * stored on the ChatInformation. For vcard, NAMECARDERROR or WEB content it hides the tapped view
 * and hands the item to the bubble listener's showMeetingInfo and sendFailMessage.
 */
package chat.listitem.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.LogUtil;

public class ShareFailedClickListener extends ChatItemClickListener {
    public static final String TAG = "RightShareOrVcardFailedOnClick";

    public ShareFailedClickListener(Context context, ChatItemBase listItem) {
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
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // 确定处理
                        ShareMessage sMsg = chatInfo.getShareMessage();
                        if (sMsg == null) {
                            return true;
                        }

                        // 名片未送达或分享消息未送达
                        if (sMsg.isVcardContentType() || ContentType.NAMECARDERROR.equals(sMsg.getContentType()) ||
                                ContentType.WEB.equals(sMsg.getContentType())) {
                            ChatListItemListener listener = listItem.getBubbleStyle();
                            // Without a bubble listener only a log entry is written, and the view
                            // stays visible.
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
        // Clickability is restored as soon as the dialog has been requested.
        v.setClickable(true);
    }
}
