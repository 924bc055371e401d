package chat.listitem.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;

/**
 * 用户点击右边信息发送失败提示
 */
public class RightTodoMsgFailedClick extends ChatItemClickListener {

    public static final String TAG = "RightTodoMsgFailedOnClick";

    public RightTodoMsgFailedClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    @Override
    public void onClick(final View view) {
        // The view stays unclickable while the dialog is built and shown, and is clickable again
        // once the show call returns.
        view.setClickable(false);
        String title = HiApplication.context.getResources().getString(R.string.resend);
        String content = HiApplication.context.getResources().getString(R.string.resend_message);
        String leftContent = HiApplication.context.getResources().getString(R.string.resend_cancel);
        String rightContent = HiApplication.context.getResources().getString(R.string.resend_enter);
        //重新发送
        DialogLogic.getInstance().showResTwoButtonDialog(title, content, leftContent, rightContent, new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                // If the bubble style or chatInfo is null, nothing is resent and the marker stays
                // visible; only an error is logged. Meeting info is shown before the resend.
                ChatListItemListener sender = listItem.getBubbleStyle();
                if (null != sender && chatInfo != null) {
                    view.setVisibility(View.GONE);
                    sender.showMeetingInfo(chatInfo);
                    sender.sendFailMessage(chatInfo);
                } else {
                    LogUtil.e(TAG, "MsgSender::arguments is null. " + chatInfo);
                }
                return true;
            }

            @Override
            public boolean leftLogic() {
                return true;
            }
        });
        view.setClickable(true);
    }
}
