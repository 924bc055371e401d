/*
 * Draws the user's own file-share message: a file bubble with icon, name, size, a status line and
 * a circular progress ring, plus the send-error and sending indicators. createContentView inflates
 * the layout, hides the nickname and caches the bubble's original background. resetViews binds
 * avatar and send status first, then the file fields, status text and colour, and the ring, each
 * chosen from the file's status. It then fills the file's routing fields from the message and
 * passes it to FShareLogic.verifyProcessingFile before binding the pin hint. Because
 * updateSendStatus runs before the file switches, their visibility settings can override it.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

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

public class RightFShareItemView extends ChatListRightItem {

    public SimpleDraweeView avatarView;

    public TextView fileNameView;

    public TextView fileSizeView;

    public TextView statusView;

    public View fileBubbleView;

    public CircleProgressBar progressBar;

    /**
     * Kept so that a bind with a file can restore the original background after a bind without one
     * replaced it.
     */
    private Drawable fileBubbleBackground;

    /**
     * Keyed by message database id; updateSendStatus only flips existing entries to false and
     * never adds any.
     */
    public final LongSparseArray<Boolean> sendingMap = new LongSparseArray<>();

    public RightFShareItemView(Context context, int layout, ChatListItemListener listener) {
        super(context, layout, listener);
        layoutMode = R.layout.chat_listitem_right_fshare;
        // Message type code this item renders.
        msgType = 38;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View createContentView(View baseView) {
        View conentView = LayoutInflater.from(context).inflate(layoutMode, null);
        super.createContentView(conentView);
        View nickNameV = conentView.findViewById(R.ViewIds.chat_item_right_text_nickname);
        // Own messages show no nickname.
        nickNameV.setVisibility(View.GONE);
        imageView = conentView.findViewById(R.ViewIds.chat_item_right_text_head);
        sendErrorView = conentView.findViewById(R.ViewIds.chat_item_right_send_error);
        sendingIcon = conentView.findViewById(R.ViewIds.chat_item_sending_display);
        fileBubbleView = conentView.findViewById(R.ViewIds.chat_item_filebubble);
        fileBubbleBackground = fileBubbleView.getBackground();
        avatarView = conentView.findViewById(R.ViewIds.file_bubble_avatar);
        fileNameView = conentView.findViewById(R.ViewIds.chat_item_left_filename);
        fileSizeView = conentView.findViewById(R.ViewIds.chat_item_left_filesize);
        statusView = conentView.findViewById(R.ViewIds.chat_item_left_filestatus);
        progressBar = conentView.findViewById(R.ViewIds.chat_item_left_fileprogress);

        conentView.setTag(this);
        return conentView;
    }

    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        updateSendStatus(chatInfo);

        // Tags the bubble with the message diff key so handlers can tell which message it belongs
        // to.
        fileBubbleView.setTag(chatInfo.getDiffKey());
        // Set visible after updateSendStatus, so the status line shows even for send states 0 and
        // 6, which hid it.
        statusView.setVisibility(View.VISIBLE);

        // get file info
        int sentStatus = chatInfo.getSentStatus();
        FShareFile file = chatInfo.getFile();
        if (file != null) {
            fileBubbleView.setBackground(fileBubbleBackground);
            fileNameView.setText(file.fileName);
            fileSizeView.setText(file.getSizeText());

            // file icon
            int resId = FileUtil2.getFileIconRes(file.fileType);
            ResizeOptions ro = new ResizeOptions(avatarView.getLayoutParams().width, avatarView.getLayoutParams().height);
            FrescoImageLoader.getInstance().loadResourceSized(resId, ro, avatarView);

            // file status
            String statusStr = null;
            int statusColor = 0;
            // Picks the status text and colour: processing starts at a fixed "0%" in C_7, failures
            // use C_1, and the other states use L_5.
            switch (file.status) {
                case PROCESSING:
                    statusColor = context.getResources().getColor(R.color.C_7, null);
                    statusStr = "0%";
                    break;
                case PENDING:
                    statusStr = context.getString(R.string.fshare_status_pending);
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    break;
                case FINISHED:
                    // For a finished upload, send state 1 means done; otherwise forwardStatus 1
                    // means still processing; otherwise send state 0 means failed and anything
                    // else processing.
                    if (file.loadType == FileLoadType.UPLOAD) {
                        if (sentStatus == 1) {
                            statusStr = context.getString(R.string.fshare_status_upload_done);
                        } else if (file.forwardStatus == 1) {
                            statusStr = context.getString(R.string.fshare_status_upload_processing_no_percent);
                        } else {
                            if (sentStatus == 0) {
                                statusStr = context.getString(R.string.fshare_status_upload_failed);
                            } else {
                                statusStr = context.getString(R.string.fshare_status_upload_processing_no_percent);
                            }
                        }
                    } else {
                        statusStr = context.getString(R.string.fshare_status_finished);
                    }
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    break;
                case CANCELLED:
                    statusStr = context.getString(R.string.fshare_status_cancelled);
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    break;
                case FAILED:
                    if (file.loadType == FileLoadType.UPLOAD) {
                        statusStr = context.getString(R.string.fshare_status_upload_failed);
                    } else {
                        statusStr =context.getString(R.string.fshare_status_download_failed);
                    }
                    statusColor = context.getResources().getColor(R.color.C_1, null);
                    break;
                case NOT_EXISTED:
                    if (file.loadType == FileLoadType.UPLOAD) {
                        statusStr = context.getString(R.string.fshare_status_upload_not_existed);
                    } else {
                        // A download whose file is gone shows the same text as the default branch.
                        statusStr = context.getString(R.string.fshare_status_upload_done);
                    }
                    statusColor = context.getResources().getColor(R.color.L_5, null);
                    break;
                default:
                    statusStr = context.getString(R.string.fshare_status_upload_done);
                    statusColor = context.getResources().getColor(R.color.L_5, null);
            }
            // An empty string leaves the earlier text in place, while the colour is always
            // applied.
            if (!TextUtils.isEmpty(statusStr)) {
                statusView.setText(statusStr);
            }
            statusView.setTextColor(statusColor);

            // progress
            switch (file.status) {
                // Sets up the ring for the same status: processing resets it to 0 in C_7; pending
                // shows it in L_5 and updates the value only when progress is above 0.
                case PROCESSING:
                    progressBar.setProgress(0);
                    progressBar.setCricleProgressColor(context.getResources().getColor(R.color.C_7, null));
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case PENDING:
                    progressBar.setCricleProgressColor(context.getResources().getColor(R.color.L_5, null));
                    progressBar.setVisibility(View.VISIBLE);
                    if (file.progress > 0) {
                        progressBar.setProgress(file.progress);
                    }
                    break;
                case FINISHED:
                {
                    // If neither branch matches, the ring keeps the visibility updateSendStatus
                    // left, e.g. INVISIBLE for send state 0.
                    if (sentStatus == 1) {
                        progressBar.setVisibility(View.GONE);
                    } else if (file.forwardStatus == 1) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setCricleProgressColor(context.getResources().getColor(R.color.C_7, null));
                    }
                    break;
                }
                // Cancelled, failed, not-existed and other states hide the ring.
                default:
                    progressBar.setVisibility(View.GONE);
            }
        } else {
            // With no file the texts are cleared and the bubble gets the non-selectable file
            // background.
            fileNameView.setText(null);
            fileSizeView.setText(null);
            statusView.setText(null);
            fileBubbleView.setBackgroundResource(R.drawable.chat_item_file_non_selector);
            progressBar.setVisibility(View.GONE);
        }

        // Routing fields are filled only for file-share messages that have a file.
        if (file != null && (chatInfo.isLeftFShareMsg() || chatInfo.isRightFShareMsg())) {
            file.targetType = chatInfo.getMsgType();
            int msgType = chatInfo.getMsgType();
            // Types 2 and 6 route to the opposite owner, every other type to the opposite uid.
            if (msgType == 2
                    || msgType == 6) {
                file.targetId = chatInfo.getOppositeOwner();
            } else {
                file.targetId = chatInfo.getOppositeUid();
            }
            file.msgId = chatInfo.getDiffKey();
            // The uploader is the current account for outgoing messages, otherwise the other
            // party.
            if (chatInfo.msgInOut) {
                file.uploaderUid = AccountManager2.getInstance().getUserIdValue();
            } else {
                file.uploaderUid = chatInfo.getOppositeUid();
            }
        }
        // Called even when file is null.
        FShareLogic.getInstance().verifyProcessingFile(file, chatInfo);

        bindPinHint();
    }

    /**
     * Sets the error icon and sending indicator for the message's send state. States 0 and 6 show
     * the error icon and hide the status line and ring. State 4 only hides the error view and
     * icon, leaving the animation and sendingMap untouched. Every other state hides the error
     * view, marks an existing sendingMap entry false and stops the animation.
     */
    public final void updateSendStatus(ChatInformation info) {
        switch (info.getSentStatus()) {
            case 0:
                sendErrorView.setVisibility(View.VISIBLE);
                if (sendingMap.indexOfKey(info.getMsgDbId()) >= 0) {
                    sendingMap.put(info.getMsgDbId(), false);
                }
                sendingIcon.clearAnimation();
                sendingIcon.setVisibility(View.GONE);
                statusView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case 1:
                sendErrorView.setVisibility(View.GONE);
                if (sendingMap.indexOfKey(info.getMsgDbId()) >= 0) {
                    sendingMap.put(info.getMsgDbId(), false);
                }
                sendingIcon.clearAnimation();
                sendingIcon.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
            case 5:
                sendErrorView.setVisibility(View.GONE);
                if (sendingMap.indexOfKey(info.getMsgDbId()) >= 0) {
                    sendingMap.put(info.getMsgDbId(), false);
                }
                sendingIcon.clearAnimation();
                sendingIcon.setVisibility(View.GONE);
                break;
            case 4:
                sendErrorView.setVisibility(View.GONE);
                sendingIcon.setVisibility(View.GONE);
                break;
            case 6:
                sendErrorView.setVisibility(View.VISIBLE);
                if (sendingMap.indexOfKey(info.getMsgDbId()) >= 0) {
                    sendingMap.put(info.getMsgDbId(), false);
                }
                sendingIcon.clearAnimation();
                sendingIcon.setVisibility(View.GONE);
                statusView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            default:
                sendErrorView.setVisibility(View.GONE);
                if (sendingMap.indexOfKey(info.getMsgDbId()) >= 0) {
                    sendingMap.put(info.getMsgDbId(), false);
                }
                sendingIcon.clearAnimation();
                sendingIcon.setVisibility(View.GONE);
                break;
        }
        // Whatever the state, the sending icon ends hidden and the error view is clickable.
        sendingIcon.setVisibility(View.GONE);
        sendErrorView.setClickable(true);
    }

    @Override
    public void bindData(ChatInformation info) {
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    @Override
    public View getHeaderView() {
        return fileBubbleView;
    }

    @Override
    public View getFooterView() {
        return fileBubbleView;
    }

    @Override
    public View getBodyView() {
        // The send-error view is returned as this item's body view.
        return sendErrorView;
    }
}
