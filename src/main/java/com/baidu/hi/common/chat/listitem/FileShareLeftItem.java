/*
 * Renders a received shared-file message as a chat bubble in the left column. createContentView
 * inflates the layout and caches its child views and the bubble's original background. Each time
 * the row is bound, resetViews fills the name, size, type icon, a status line and a circular
 * progress ring from the FShareFile attached to the current ChatInformation. It then copies
 * routing details from the chat record onto that file object and passes both to
 * FShareLogic.verifyProcessingFile. When a message has no file, the text is cleared and the bubble
 * takes a non-file background.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.widget.CircleProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import account2.AccountManager2;
import app.file.presenter.FShareLogic;

/**
 * 左侧分享文件Item
 *
 */

public class FileShareLeftItem extends AppMsgBaseItem {
    public SimpleDraweeView avatarView;
    public TextView fileNameView;
    public TextView fileSizeView;
    public TextView statusView;
    public CircleProgressBar progressBar;

    public View fileBubble;

    /**
     * Holds the drawable the layout gave the bubble, so resetViews can put it back after a bind
     * without a file has swapped in the non-file selector; otherwise a later bind with a file
     * would keep the non-file drawable.
     */
    private Drawable fileBubbleBackground;

    /**
     * Fixes the layout to the left file-share layout and the message type to 37, whatever
     * layoutMode is passed in.
     */
    public FileShareLeftItem(Context context, int layoutMode, ChatListItemListener chatListItemListener) {
        super(context, layoutMode, chatListItemListener);
        this.layoutMode = R.layout.chat_listitem_left_fshare;
        msgType = 37;
    }

    /**
     * Passes layout 0 and no listener to the base class and, unlike the other constructor, sets
     * neither the layout nor the message type here.
     */
    public FileShareLeftItem(Context context) {
        super(context, 0, null);
    }

    @Override
    public View createContentView(View v) {
        View contentView = LayoutInflater.from(context).inflate(layoutMode, null);
        super.createContentView(contentView);
        this.imageView = (SimpleDraweeView) contentView.findViewById(R.id.chat_item_left_text_head);
        this.textView = (TextView) contentView.findViewById(R.id.chat_item_left_text_nickname);
        this.fileBubble = contentView.findViewById(R.id.chat_item_filebubble);
        this.fileBubbleBackground = fileBubble.getBackground();
        this.avatarView = (SimpleDraweeView) contentView.findViewById(R.id.file_bubble_avatar);
        this.fileNameView = (TextView) contentView.findViewById(R.id.chat_item_left_filename);
        this.fileSizeView = (TextView) contentView.findViewById(R.id.chat_item_left_filesize);
        this.statusView = (TextView) contentView.findViewById(R.id.chat_item_left_filestatus);
        this.progressBar = (CircleProgressBar) contentView.findViewById(R.id.chat_item_left_fileprogress);

        // Tagging the row with this item lets code that holds only the view reach the item bound
        // to it.
        contentView.setTag(this);
        return contentView;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return fileBubble;
    }

    @Override
    public View getHeaderView() {
        return fileBubble;
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    @Override
    public void resetViews() {
        // Re-tags the bubble with the current message's diff key on every bind, because the same
        // view can be bound to a different message later.
        fileBubble.setTag(chatInfo.getDiffKey());
        bindContent(chatInfo);
        bindView(chatInfo);
        FShareFile file = chatInfo.getFile();
        if (file != null) {
            fileBubble.setBackground(fileBubbleBackground);
            fileNameView.setText(file.fileName);
            fileSizeView.setText(file.getSizeText());
            int iconId = FileUtil2.getFileIconRes(file.fileType);
            // The decode size comes from the icon view's layout params, so the icon resource is
            // loaded at the view's declared width and height.
            ResizeOptions resizeOptions = new ResizeOptions(avatarView.getLayoutParams().width,
                    avatarView.getLayoutParams().height);
            FrescoImageLoader.getInstance().loadResourceSized(iconId, resizeOptions, avatarView);

            String statusText;
            int statusColor;
            // The status picks both text and colour. PROCESSING shows a fixed "0%" in C_7, FAILED
            // uses C_1 and every other state uses L_5. For FINISHED, FAILED, NOT_EXISTED and
            // unknown states the wording also depends on whether loadType is UPLOAD. For example,
            // a FAILED upload shows fshare_status_upload_failed in C_1, while a FAILED download
            // shows fshare_status_download_failed.
            switch (file.status) {
                case PROCESSING:
                    statusColor = context.getResources().getColor(R.color.C_7, null);
                    statusText = "0%";
                    break;
                case PENDING:
                    statusText = context.getString(R.string.fshare_status_pending);
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    break;
                case FINISHED:
                    if (file.loadType == FileLoadType.UPLOAD) {
                        statusText = context.getString(R.string.fshare_status_upload_done);
                    } else {
                        statusText = context.getString(R.string.fshare_status_finished);
                    }
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    break;
                case CANCELLED:
                    statusText = context.getString(R.string.fshare_status_cancelled);
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    break;
                case FAILED:
                    if (file.loadType == FileLoadType.UPLOAD) {
                        statusText = context.getString(R.string.fshare_status_upload_failed);
                    } else {
                        statusText = context.getString(R.string.fshare_status_download_failed);
                    }
                    statusColor = context.getResources().getColor(R.color.C_1, null);
                    break;
                case NOT_EXISTED:
                    if (file.loadType == FileLoadType.UPLOAD) {
                        statusText = context.getString(R.string.fshare_status_upload_not_existed);
                    } else {
                        statusText = context.getString(R.string.fshare_status_not_existed);
                    }
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    break;
                default:
                    if (file.loadType == FileLoadType.UPLOAD) {
                        statusText = context.getString(R.string.fshare_status_upload_unknown);
                    } else {
                        statusText = context.getString(R.string.fshare_status_download_unknown);
                    }
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    break;
            }
            statusView.setText(statusText);
            statusView.setTextColor(statusColor);

            // The progress ring is visible in C_7 while PROCESSING and visible in L_5 while
            // PENDING. For all other states it is INVISIBLE, so it keeps its space in the layout.
            switch (file.status) {
                case PROCESSING:
                    progressBar.setCricleProgressColor(context.getResources().getColor(R.color.C_7, null));
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case PENDING:
                    progressBar.setCricleProgressColor(context.getResources().getColor(R.color.L_5, null));
                    progressBar.setVisibility(View.VISIBLE);
                    // Only progress values above 0 are applied; a PENDING file with progress 0
                    // leaves the ring at whatever value it already shows.
                    int proc = file.progress;
                    if (proc > 0) {
                        progressBar.setProgress(proc);
                    }
                    break;
                default:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            // With no file, the text views are cleared, the bubble takes the non-file selector and
            // the ring is hidden; the icon view is not changed in this branch.
            fileNameView.setText(null);
            fileSizeView.setText(null);
            statusView.setText(null);
            fileBubble.setBackgroundResource(R.drawable.chat_item_file_non_selector);
            progressBar.setVisibility(View.INVISIBLE);
        }

        // Routing fields are written only for left or right file-share messages. targetType copies
        // the message type, targetId comes from the chat as chosen below and msgId is the diff
        // key. uploaderUid is the signed-in account for outgoing messages (msgInOut true) and the
        // other side's uid otherwise.
        if (file != null && (chatInfo.isLeftFShareMsg() || chatInfo.isRightFShareMsg())) {
            file.targetType = chatInfo.getMsgType();
            int chatType = chatInfo.getMsgType();
            // 群聊(2)与话题(6)取会话归属，其余取对方uid
            if (chatType != 2 && chatType != 6) {
                file.targetId = chatInfo.getOppositeUid();
            } else {
                file.targetId = chatInfo.getOppositeOwner();
            }
            file.msgId = chatInfo.getDiffKey();
            if (chatInfo.msgInOut) {
                file.uploaderUid = AccountManager2.getInstance().getUserIdValue();
            } else {
                file.uploaderUid = chatInfo.getOppositeUid();
            }
        }
        // Runs on every bind, including when file is null, and only after the routing fields above
        // have been filled.
        FShareLogic.getInstance().verifyProcessingFile(file, chatInfo);
        bindPinTime();
        bindPinHint();
    }

    @Override
    public void bindData(ChatInformation entity) {

    }
}
