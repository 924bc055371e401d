/*
 * Shows an info-flow file message on the right side as a bubble with a file icon, a name and a
 * creator. createContentView inflates the layout and remembers the bubble's layout background.
 * resetViews binds the avatar and send state and tags the bubble with the chat's diff key. It then
 * either fills the bubble from the file entity, or clears it and swaps in another background, and
 * finally binds the pin hint.
 */
package com.baidu.hi.common.chat.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.InfoflowFileEntity;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * 信息流类型的消息，右边显示的item
 *
 */
public class RightInfoflowListItem extends ChatListRightItem {

    public View bubbleLayout; // 整个bubble的layout
    public TextView fileNameView; // 文件名TextView
    public TextView creatorNameView; // 创建人TextView
    public SimpleDraweeView fileIconView; // 文件图标
    /**
     * Kept so a reused item can restore the layout background after the no-entity branch has
     * replaced it.
     */
    private Drawable bubbleDefaultBackground; // bubble在布局中的原始背景

    public RightInfoflowListItem(Context mContext, int mLayoutMode, ChatListItemListener mListener) {
        super(mContext, mLayoutMode, mListener);
        layoutMode = R.layout.chat_listitem_right_infoflow;
        msgType = 86;
    }

    @Override
    public View createContentView(View convertView) {
        convertView = LayoutInflater.from(context).inflate(layoutMode, null);

        super.createContentView(convertView);

        convertView.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = convertView.findViewById(R.id.chat_item_right_text_head);
        sendErrorView = convertView.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = convertView.findViewById(R.id.chat_item_sending_display);

        bubbleLayout = convertView.findViewById(R.id.chat_item_bubble);
        // Captured right after inflation, before resetViews can change the background.
        bubbleDefaultBackground = bubbleLayout.getBackground();
        fileIconView = convertView.findViewById(R.id.bubble_avatar);
        fileNameView = convertView.findViewById(R.id.chat_item_left_infoflow_name);
        creatorNameView = convertView.findViewById(R.id.chat_item_left_create_name);

        convertView.setTag(this);
        return convertView;
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);

        // Tagging on every bind keeps the bubble's tag matched to the chat currently shown.
        bubbleLayout.setTag(chatInfo.getDiffKey());

        InfoflowFileEntity infoflowFileEntity = chatInfo.getInfoflowFileEntity();
        if (infoflowFileEntity != null) {
            // The saved background is restored here because an earlier bind without an entity may
            // have replaced it.
            bubbleLayout.setBackground(bubbleDefaultBackground);
            fileNameView.setText(infoflowFileEntity.getFileName());
            // The creator text is the resource label joined directly to the creator name; this
            // concatenation is why the text lint warning is suppressed.
            creatorNameView.setText(context.getResources().getString(R.string.chat_msg_infoflow_creator_tv)
                    + infoflowFileEntity.getFileCreateName());

            // The icon is decoded at the size given by the icon's layout params, and the same
            // word-file drawable is used for every entity.
            ResizeOptions mResizeOptions = new ResizeOptions(fileIconView.getLayoutParams().width,
                    fileIconView.getLayoutParams().height);
            FrescoImageLoader.getInstance().loadResourceSized(R.drawable.icon_file_infoflow_word,
                    mResizeOptions, fileIconView);


        } else {
            // The name, creator text and icon are cleared and the background is changed here.
            fileNameView.setText(null);
            creatorNameView.setText(null);
            fileIconView.setImageURI((String) null);
            bubbleLayout.setBackgroundResource(R.drawable.chat_item_file_non_selector);
        }
        bindPinHint();
    }

    @Override
    public void refreshView() {
        // Only delegates to the superclass.
        super.refreshView();
    }

    @Override
    public void bindData(ChatInformation info) {

    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }

    @Override
    public View getFooterView() {
        return bubbleLayout;
    }

    @Override
    public View getHeaderView() {
        return bubbleLayout;
    }
}
