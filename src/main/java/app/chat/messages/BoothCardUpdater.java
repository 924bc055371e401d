/*
 * Keeps the chat list in step with business-card upload events. A finished card replaces the body
 * of the matching message. Upload progress animates the progress ring and percentage label of the
 * row. Status messages become short toasts. Each callback returns early on null input or a null
 * list listener. Rows are found in the header view by a tag equal to the message id. UI work is
 * posted to that view or run on the activity's UI thread, whatever thread makes the callback.
 */
package app.chat.messages;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.BoothCardFile;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import boothcard.BoothCardCallback;

/**
 * 名片更新 & 进度调整
 */
public class BoothCardUpdater implements BoothCardCallback {

    /**
     * Supplies the messages, the header view and the activity; when it is null every callback
     * returns without effect.
     */
    public final ChatListItemListener chatList;

    public BoothCardUpdater(ChatListItemListener chatList) {
        this.chatList = chatList;
    }

    /**
     * Finds the listed message whose diff key equals msg's. Only if the card's XML differs from
     * its current body does it swap in the body, the card object and msg's sent status, then
     * refresh the list once and stop. A match whose body already equals the XML is skipped, so a
     * repeated identical update causes no refresh.
     */
    @Override
    public void onBoothCardUpdated(ChatInformation msg, BoothCardFile bcFile) {
        if (msg == null || bcFile == null || chatList == null) {
            return;
        }

        // The loop walks a snapshot copy of the message list, not the list object returned by the
        // listener.
        List<ChatInformation> msgList = new ArrayList<>(chatList.getMessages());
        for (ChatInformation message : msgList) {
            // Matching is by diff key; msg itself only supplies that key and the sent status to
            // copy.
            if (message.getDiffKey().equals(msg.getDiffKey())) {
                String bcContent = bcFile.toXml();
                if (!bcContent.equals(message.getMsgBody())) {
                    message.setMsgBody(bcContent);
                    message.setBoothCardFile(bcFile);
                    message.setSentStatus(msg.getSentStatus());
                    chatList.onItemNotifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Looks up the row tagged with msgId inside the header view and animates its ring from
     * srcProgress to currentProgress over duration milliseconds. Nothing happens if the list, the
     * id, the header view or the row is missing.
     */
    @Override
    public void onUploadProgress(String msgId, int srcProgress, int currentProgress, int duration) {
        if (chatList == null || msgId == null) {
            return;
        }
        View headerView = chatList.getHeaderView();
        View chatView = headerView != null ? headerView.findViewWithTag(msgId) : null;
        if (chatView == null) {
            return;
        }

        CircleProgressBar pbFileProgress = (CircleProgressBar)
                chatView.findViewById(R.id.chat_item_left_fileprogress);
        TextView tvFileStatus = (TextView) chatView.findViewById(R.id.chat_item_left_filestatus);

        // Posting to the row's view runs the animator and its listener on the UI thread.
        chatView.post(() -> animateProgress(srcProgress, currentProgress, duration, pbFileProgress, tvFileStatus));
    }

    /**
     * The listener only moves the bar forward: any frame value not above the bar's current
     * progress is ignored. Example: bar at 40, animating 30 to 60, frames 30 to 40 are skipped and
     * 41 to 60 are applied to both ring and label.
     */
    private static void animateProgress(int srcProgress, int currentProgress, int duration, CircleProgressBar pbFileProgress, TextView tvFileStatus) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(srcProgress, currentProgress);
        valueAnimator.setDuration(duration).start();

        valueAnimator.addUpdateListener(animation -> {
            int animatedValue = (int) animation.getAnimatedValue();
            if (pbFileProgress != null && pbFileProgress.getProgress() < animatedValue) {
                pbFileProgress.setVisibility(View.VISIBLE);
                pbFileProgress.setCricleProgressColor(pbFileProgress.getResources().getColor(R.color.C_7, null));
                pbFileProgress.setProgress(animatedValue);
                if (tvFileStatus != null) {
                    tvFileStatus.setTextColor(tvFileStatus.getResources().getColor(R.color.C_7, null));
                    tvFileStatus.setText(animatedValue + "%");
                }
            }

        });
    }

    /**
     * Shows the string resource resId as a short toast on the activity's UI thread; -1 means no
     * message, and statusCode is not used.
     */
    @Override
    public void onMessage(int statusCode, int resId) {
        if (resId != -1 && chatList != null && chatList.getActivity() != null) {
            Activity act = chatList.getActivity();
            act.runOnUiThread(() -> showToast(act, resId));
        }
    }

    private static void showToast(Activity act, int resId) {
        Toast.makeText(act, resId, Toast.LENGTH_SHORT).show();
    }
}
