/*
 * Renders a right-side chat row for a booth card file message. createContentView inflates the
 * layout, caches its child views and records the app-name label's original padding; resetViews
 * then fills those views from chatInfo's BoothCardFile on every bind. The file's status chooses
 * which of the progress ring, sending icon and error icon are shown, plus the status text and its
 * color. While the status is PROCESSING, each bind also asks EnterpriseCloudLogic to refresh the
 * file. In every other status, the message's sendingStates entry is set to false if it exists. A
 * row with no BoothCardFile is blanked.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.entity.BoothCardFile;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.widget.CircleProgressBar;

/**
 * 二分身右侧的文件条目.
 */
public class BoothCardListItem extends ChatListRightItem {

    public View fileBubble;
    public TextView fileNameView;
    public TextView fileSizeView;
    public CircleProgressBar progressBar;
    public TextView statusView;
    public TextView appNameView;
    /**
     * Left, top, right and bottom padding of appNameView as inflated. resetViews restores it on
     * each bind because the FAILED case overwrites the left padding, and a reused row would
     * otherwise keep that padding for other statuses.
     */
    private int[] appNamePadding;

    public BoothCardListItem(Context context, int res, ChatListItemListener itemlistener) {
        super(context, res, itemlistener);
        layoutMode = R.layout.chat_listitem_booth_card;
        msgType = 52;
    }

    @Override
    public View createContentView(View convertView) {
        // convertView is not used: a new view is inflated on each call, and it is tagged with this
        // item at the end so the item can be reached from the view.
        View contentView = LayoutInflater.from(context).inflate(layoutMode, null);
        View nameView = contentView.findViewById(R.ViewIds.chat_item_right_text_nickname);
        // This row never shows a nickname.
        nameView.setVisibility(View.GONE);
        imageView = contentView.findViewById(R.ViewIds.chat_item_right_text_head);
        sendErrorView = contentView.findViewById(R.ViewIds.chat_item_right_send_error);
        sendingIcon = contentView.findViewById(R.ViewIds.chat_item_sending_display);
        fileBubble = contentView.findViewById(R.ViewIds.chat_item_filebubble);
        fileNameView = contentView.findViewById(R.ViewIds.chat_item_left_filename);
        fileSizeView = contentView.findViewById(R.ViewIds.chat_item_left_filesize);
        statusView = contentView.findViewById(R.ViewIds.chat_item_left_filestatus);
        progressBar = contentView.findViewById(R.ViewIds.chat_item_left_fileprogress);
        appNameView = contentView.findViewById(R.ViewIds.app_name);
        appNamePadding = new int[] {appNameView.getPaddingLeft(), appNameView.getPaddingTop(),
                appNameView.getPaddingRight(), appNameView.getPaddingBottom()};
        contentView.setTag(this);
        return contentView;
    }

    @Override
    public void resetViews() {
        bindAvatarAndClick();
        // Re-tagged on every bind, so a reused view carries the key of the message it currently
        // shows.
        fileBubble.setTag(chatInfo.getDiffKey());
        statusView.setVisibility(View.VISIBLE);
        appNameView.setPadding(appNamePadding[0], appNamePadding[1], appNamePadding[2], appNamePadding[3]);

        int statusColor;
        String statusText;

        BoothCardFile boothCardFile = chatInfo.getBoothCardFile();
        if (boothCardFile != null) {
            if (boothCardFile.getFileStatus() == FileStatus.PROCESSING) {
                EnterpriseCloudLogic.getInstance().refreshBoothCardFile(chatInfo);
            }

            appNameView.setText(ShareToOtherPlatformLogic.getInstance().getEappNameById(boothCardFile.getAgentId()));
            fileNameView.setText(boothCardFile.getFileName());
            fileSizeView.setText(FileUtil2.formatFileSizeShort(boothCardFile.getFileLength()));
            int backgroundResource = FileUtil2.getFileSelectorRes(boothCardFile.getFileType());
            fileBubble.setBackgroundResource(backgroundResource);

            switch (boothCardFile.getFileStatus()) {
                case FINISHED:
                    // The entry is only overwritten when the message already has one, so no entry
                    // is added for untracked messages; PENDING, FAILED and default repeat the same
                    // check.
                    if (sendingStates.indexOfKey(chatInfo.getMsgDbId()) >= 0) {
                        sendingStates.put(chatInfo.getMsgDbId(), false);
                    }
                    sendingIcon.clearAnimation();
                    sendErrorView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    sendingIcon.setVisibility(View.GONE);

                    statusText = context.getString(R.string.fshare_status_upload_done);
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    break;
                case PROCESSING:
                    // PROCESSING is the only case that keeps the sending animation; every other
                    // case clears it.
                    updateSendingAnimation(chatInfo);

                    // Shows the raw progress, e.g. 42 gives "42%", while the ring below is clamped
                    // at 0.
                    statusText = boothCardFile.getProgress() + "%";
                    statusColor = context.getResources().getColor(R.color.C_7, null);
                    progressBar.setProgress(Math.max(boothCardFile.getProgress(), 0));
                    progressBar.setCricleProgressColor(context.getResources().getColor(R.color.C_7, null));
                    progressBar.setVisibility(View.VISIBLE);
                    sendingIcon.setVisibility(View.VISIBLE);
                    sendErrorView.setVisibility(View.GONE);
                    break;
                // PENDING keeps the progress ring visible in the L_5 color but hides the sending
                // and error icons.
                case PENDING:
                    if (sendingStates.indexOfKey(chatInfo.getMsgDbId()) >= 0) {
                        sendingStates.put(chatInfo.getMsgDbId(), false);
                    }
                    sendingIcon.clearAnimation();
                    sendingIcon.setVisibility(View.GONE);
                    sendErrorView.setVisibility(View.GONE);

                    statusText = context.getString(R.string.fshare_status_pending);
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    progressBar.setCricleProgressColor(context.getResources().getColor(R.color.L_5, null));
                    progressBar.setVisibility(View.VISIBLE);
                    // Zero or negative progress shows an empty bar.
                    progressBar.setProgress(Math.max(boothCardFile.getProgress(), 0));
                    break;
                case FAILED:
                    if (sendingStates.indexOfKey(chatInfo.getMsgDbId()) >= 0) {
                        sendingStates.put(chatInfo.getMsgDbId(), false);
                    }
                    sendingIcon.clearAnimation();
                    progressBar.setVisibility(View.GONE);
                    float density = context.getResources().getDisplayMetrics().density;
                    // Converts 29dp to pixels with rounding, e.g. density 1.5 gives (int)(43.5 +
                    // 0.5) = 44. Other statuses keep the layout padding restored before the switch.
                    appNameView.setPadding((int) (29 * density + 0.5f), 0, 0, 0);
                    sendingIcon.setVisibility(View.GONE);
                    // FAILED is the only status that shows sendErrorView.
                    sendErrorView.setVisibility(View.VISIBLE);

                    statusText = context.getString(R.string.fshare_status_fail);
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    break;
                // Any other status reads as upload done but, unlike FINISHED, leaves the sending
                // and error icons' visibility as an earlier bind set it.
                default:
                    if (sendingStates.indexOfKey(chatInfo.getMsgDbId()) >= 0) {
                        sendingStates.put(chatInfo.getMsgDbId(), false);
                    }
                    sendingIcon.clearAnimation();

                    statusText = context.getString(R.string.fshare_status_upload_done);
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    progressBar.setVisibility(View.GONE);
                    break;

            }

            // Every switch branch assigns both values, which Java's definite-assignment rule
            // requires before these calls.
            statusView.setText(statusText);
            statusView.setTextColor(statusColor);
        } else {
            // Without file data the text is cleared, a neutral background is used and the ring is
            // hidden; the sending and error icons are not touched.
            fileNameView.setText(null);
            fileSizeView.setText(null);
            statusView.setText(null);
            appNameView.setText(null);

            int backgroundResource = R.drawable.chat_item_file_non_selector;
            fileBubble.setBackgroundResource(backgroundResource);

            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(ChatInformation chatInfo) {
    }

    /**
     * Only the bubble (header) and error icon (body) are exposed; main and footer views are null.
     */
    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return fileBubble;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }
}
