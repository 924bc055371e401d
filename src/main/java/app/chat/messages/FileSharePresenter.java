/*
 * Keeps the chat list in step with file-share transfer events. Status codes become short toasts,
 * and progress updates the ring and percentage text of the row tagged with the file id. A finished
 * file rewrites the matching message. Work that touches views or messages is posted to the header
 * view or run on the UI thread. A null list listener makes every callback return without effect.
 */
package app.chat.messages;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import app.file.transfer.FileShareCallback;

public class FileSharePresenter implements FileShareCallback {

    public final ChatListItemListener chatList;

    public FileSharePresenter(ChatListItemListener chatList) {
        this.chatList = chatList;
    }

    /**
     * resId -1 means no toast; statusCode is not used.
     */
    @Override
    public void onMessage(int statusCode, int resId) {
        if (resId != -1 && chatList != null) {
            Activity act = chatList.getActivity();
            if (act != null) {
                act.runOnUiThread(() -> showToast(act, resId));
            }
        }
    }

    private static void showToast(Activity act, int resId) {
        Toast.makeText(act, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns early without an activity or a header view. The tag lookup runs inside the posted
     * task, so a null fileId is only checked there.
     */
    @Override
    public void onProgress(String fileId, int progress) {
        if (chatList == null || chatList.getActivity() == null) {
            return;
        }

        View headerView = chatList.getHeaderView();
        if (headerView == null) {
            return;
        }

        headerView.post(() -> applyFileProgress(fileId, headerView, progress));
    }

    private static void applyFileProgress(String fileId, View headerView, int progress) {
        if (fileId == null) {
            return;
        }
        View chatView = headerView.findViewWithTag(fileId);
        if (chatView == null) {
            return;
        }

        CircleProgressBar pbFileProgress = (CircleProgressBar)
                chatView.findViewById(R.id.chat_item_left_fileprogress);
        TextView tvFileStatus = (TextView) chatView.findViewById(R.id.chat_item_left_filestatus);

        // Each call sets the value directly rather than animating, so a lower progress moves the
        // ring back.
        if (pbFileProgress != null) {
            int color = pbFileProgress.getResources().getColor(R.color.C_7, null);
            pbFileProgress.setVisibility(View.VISIBLE);
            pbFileProgress.setCricleProgressColor(color);
            pbFileProgress.setProgress(progress);
        }
        if (tvFileStatus != null) {
            tvFileStatus.setTextColor(tvFileStatus.getResources().getColor(R.color.C_7, null));
            tvFileStatus.setText(progress + "%");
        }
    }

    @Override
    public void onResult(ChatInformation msg, FShareFile file) {
        if (msg == null || file == null || chatList == null) {
            return;
        }
        // The XML is built on the calling thread; only the list update runs on the UI thread.
        String fileContent = file.toXml();
        HiApplication.getInstance().runOnUIThread(() -> updateFileMessage(msg, fileContent, file));
    }

    /**
     * Updates the first message with msg's diff key whose body differs from the new XML, copying
     * msg's sent status, then refreshes once. Matches already holding that XML are skipped and the
     * search goes on.
     */
    private void updateFileMessage(ChatInformation msg, String fileContent, FShareFile file) {
        List<ChatInformation> msgList = new ArrayList<>(chatList.getMessages());
        for (ChatInformation message : msgList) {
            if (message.getDiffKey().equals(msg.getDiffKey())) {
                if (fileContent.equals(message.getMsgBody())) {
                    continue;
                }
                message.setMsgBody(fileContent);
                message.setFile(file);
                message.setSentStatus(msg.getSentStatus());
                chatList.onItemNotifyDataSetChanged();
                break;
            }
        }
    }
}
