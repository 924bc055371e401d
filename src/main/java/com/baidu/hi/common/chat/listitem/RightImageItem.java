/*
 * Outgoing image message row. createContentView inflates the right-image layout, lets the parent
 * build the shared parts, then looks up the avatar, bubble, image, error marker, sending icon,
 * progress label and task-flow view. resetViews binds the avatar and image, then applies send
 * status, pin and task-flow state. updateSendStatus tags the progress label with a key built from
 * the message ids and maps the sent-status code to error-marker and percent-label visibility.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import app.config10.ImageProgressManager;

/**
 * 自己发给对方的图片消息
 */

public class RightImageItem extends ZenmeRaTextBaseItem {
    public TextView progressText;

    /**
     * 构造函数
     *
     * @param context       上下文
     * @param layoutMode    布局
     * @param clickListener 监听
     */
    public RightImageItem(Context context, int layoutMode, ChatListItemListener clickListener) {
        super(context, layoutMode, clickListener);
        this.layoutMode = R.layout.chat_listitem_right_img;
        // 图片消息类型
        msgType = 3;
    }

    /**
     * 获取图片上传进度的tag值
     * @param info 聊天消息内容
     * @return tag
     */
    public static String getOverlayTag(@NonNull ChatInformation info) {
        // Puts the base message id, message id, sub id and cut count after a fixed prefix, so the
        // same message always yields the same tag.
        return "tag_overlay" + info.getBasemsgid() + info.getMsgid() + info.getSubId() + info.getCutCount();
    }

    @Override
    public View createContentView(View contentView) {
        // Inflates this class's own layout and ignores the view passed in.
        View rootView = LayoutInflater.from(context).inflate(layoutMode, null);
        super.createContentView(rootView);

        // The user's own nickname is never shown on outgoing image rows.
        View contactName = rootView.findViewById(R.id.chat_item_right_text_nickname);
        contactName.setVisibility(View.GONE);

        bubbleView = rootView.findViewById(R.id.chat_item_right_img_bubble);
        imageView = (SimpleDraweeView) rootView.findViewById(R.id.chat_item_right_text_head);
        imageView3 = (SimpleDraweeView) rootView.findViewById(R.id.chat_item_right_img);
        sendErrorView = rootView.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = (ImageView) rootView.findViewById(R.id.chat_item_sending_display);
        progressText = (TextView) rootView.findViewById(R.id.chat_item_right_img_progress);

        taskFlowView = (TextView) rootView.findViewById(R.id.tv_create_task_flow);
        rootView.setTag(this);
        return rootView;
    }

    @Override
    public View getMainView() {
        return imageView3;
    }

    @Override
    public View getHeaderView() {
        return imageView3;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }

    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.bindImage(chatInfo, imageView3);
        updateSendStatus(chatInfo);
        bindPinMessage(null);
        bindPinHint();
        bindTaskFlow();
    }

    /**
     * Statuses 2 and 3 show 0% and status 4 shows 100%. Status 5 reads live progress, and status 1
     * hides the label. Any other code hides the label and shows the error marker instead.
     */
    public void updateSendStatus(ChatInformation chatInfo) {
        String tag = getOverlayTag(chatInfo);
        progressText.setTag(tag);
        LogUtil.d("ImageProgressUtil", "set tag -> " + tag);

        // 按发送状态显示上传进度
        switch (chatInfo.getSentStatus()) {
            case 2:
            case 3:
                sendErrorView.setVisibility(View.GONE);
                progressText.setText(String.format(context.getString(R.string.upload_image_percent), 0));
                progressText.setVisibility(View.VISIBLE);
                break;

            case 4:
                sendErrorView.setVisibility(View.GONE);
                progressText.setText(String.format(context.getString(R.string.upload_image_percent), 100));
                progressText.setVisibility(View.VISIBLE);
                break;

            case 5:
                sendErrorView.setVisibility(View.GONE);
                // Progress is read through this.chatInfo rather than the parameter; when called
                // from resetViews they are the same object. For example, a stored progress of 40
                // displays the 40 percent text.
                int progress = ImageProgressManager.getInstance()
                        .getProgress(this.chatInfo.getTransferProgressKey());
                progressText.setText(String.format(context.getString(R.string.upload_image_percent),
                        progress));
                progressText.setVisibility(View.VISIBLE);
                break;

            case 1:
                sendErrorView.setVisibility(View.GONE);
                progressText.setText(String.format(context.getString(R.string.upload_image_percent), 100));
                progressText.setVisibility(View.GONE);
                break;

            default:
                sendErrorView.setVisibility(View.VISIBLE);
                progressText.setText(String.format(context.getString(R.string.upload_image_percent), 0));
                progressText.setVisibility(View.GONE);
                break;
        }
        // The sending icon is hidden in every status, so only the percent label signals progress.
        sendingIcon.setVisibility(View.GONE);
        // The error marker is made clickable even in statuses that hide it.
        sendErrorView.setClickable(true);
    }
}
