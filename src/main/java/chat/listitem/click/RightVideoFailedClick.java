/*
 * Handles a tap on the failed-send marker of an outgoing video message. onClick runs its checks in
 * order: with no network it shows a notice and stops, and with a missing local video file it shows
 * a toast and stops. Otherwise it asks for confirmation, with an upload warning on a non-Wi-Fi
 * connection and the general resend dialog on Wi-Fi. Either confirm button hides the marker and
 * calls resendVideo, which resends through the item's bubble style.
 */
package chat.listitem.click;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

import java.io.File;

/**
 * 用户点击右边视频发送失败提示
 */
public class RightVideoFailedClick extends ChatItemClickListener {
    public static final String TAG = "RightVideoFailedOnClick";

    public RightVideoFailedClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    /**
     * Resends only when the sent status is 0 or 6; for any other status the call does nothing,
     * even though the caller has already hidden the marker. A null bubble style is logged and ends
     * the call. Meeting info is shown before sendFailMessage.
     */
    public void resendVideo() {
        if (chatInfo.getSentStatus() == 0 || chatInfo.getSentStatus() == 6) {
            ChatListItemListener sender = listItem.getBubbleStyle();
            if (null == sender) {
                LogUtil.e(TAG, "MsgSender::arguments is null. " + chatInfo);
                return;
            }
            sender.showMeetingInfo(chatInfo);
            sender.sendFailMessage(chatInfo);
        }
    }

    @Override
    public void onClick(final View view) {
        // Offline, the user gets a notice dialog and nothing is resent; both of its callbacks only
        // return true, so the marker stays as it is.
        if (!NetworkUtil2.isNetworkConnected()) {
            // Clickability is switched off while each dialog is built and shown, and back on once
            // the show call returns.
            view.setClickable(false);
            DialogLogic.getInstance().showCharTitleDialog(context, context.getResources()
                            .getString(R.string.fshare_title_network_toast),
                    context.getResources().getString(R.string.fshare_no_network_toast),
                    context.getResources().getString(R.string.fshare_no_network_button),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
            view.setClickable(true);
            return;
        }
        // A missing file blocks the resend only when the status is 0 or 6 and forwardType is not
        // 1. For example, status 6, forwardType 0 and no file at originalVideoUrl give the toast
        // and return with no dialog, while status 6 with forwardType 1 skips the file check.
        if ((chatInfo.getSentStatus() == 0 || chatInfo.getSentStatus() == 6)
                && chatInfo.getVideoEntity().forwardType != 1
                && !new File(chatInfo.getVideoEntity().originalVideoUrl).exists()) {
            Toast.makeText(context, R.string.resent_fail_due_to_video_file_not_existed, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtil2.isWifiConnected()) {
            view.setClickable(false);
            String title = context.getResources().getString(R.string.video_not_wifi_title);
            String content = context.getResources().getString(R.string.video_not_wifi_upload_content);
            String left = context.getResources().getString(R.string.video_not_wifi_cancel_text);
            String right = context.getResources().getString(R.string.video_not_wifi_confirm_text);
            DialogLogic.getInstance().showSafeDialog(context, title, content, left, right,
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean rightLogic() {
                            view.setVisibility(View.GONE);
                            resendVideo();

                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    });
            view.setClickable(true);
        } else {
            view.setClickable(false);
            String title = HiApplication.context.getResources().getString(R.string.resend);
            String content = HiApplication.context.getResources().getString(R.string.resend_message);
            String leftContent = HiApplication.context.getResources().getString(R.string.resend_cancel);
            String rightContent = HiApplication.context.getResources().getString(R.string.resend_enter);
            //重新发送
            DialogLogic.getInstance().showResTwoButtonDialog(title, content, leftContent, rightContent,
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean rightLogic() {
                            view.setVisibility(View.GONE);
                            resendVideo();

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
}
