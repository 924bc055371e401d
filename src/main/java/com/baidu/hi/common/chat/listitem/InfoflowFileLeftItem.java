/*
 * Renders a left-column info-flow file message. createContentView inflates the layout once, caches
 * the bubble, icon, name and creator views, and keeps the bubble's original background. Each time
 * the row is bound, resetViews fills these views from the InfoflowFileEntity on the current
 * ChatInformation. The icon is always the same fixed drawable, decoded at the icon view's size.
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
 * 左侧信息流推送Item
 *
 */

public class InfoflowFileLeftItem extends AppMsgBaseItem {
    public SimpleDraweeView avatarView;
    public TextView nameView;
    public TextView creatorView;

    public View bubbleView;
    /**
     * Holds the layout's own bubble drawable, so a bind with an entity can restore it after a bind
     * without one has swapped in the non-file background.
     */
    private Drawable bubbleDefaultBackground;

    /**
     * Fixes the layout to the info-flow file layout and the message type to 85, whatever
     * layoutMode is passed in.
     */
    public InfoflowFileLeftItem(Context context, int layoutMode, ChatListItemListener chatListItemListener) {
        super(context, layoutMode, chatListItemListener);
        this.layoutMode = R.layout.chat_listitem_left_infoflow_file;
        msgType = 85;
    }

    /**
     * Passes layout 0 and no listener to the base class and sets neither the layout nor the
     * message type here.
     */
    public InfoflowFileLeftItem(Context context) {
        super(context, 0, null);
    }

    @Override
    public View createContentView(View v) {
        View contentView = LayoutInflater.from(context).inflate(layoutMode, null);
        super.createContentView(contentView);
        this.imageView = (SimpleDraweeView) contentView.findViewById(R.id.chat_item_left_text_head);
        this.textView = (TextView) contentView.findViewById(R.id.chat_item_left_text_nickname);
        this.bubbleView = contentView.findViewById(R.id.chat_item_bubble);
        this.bubbleDefaultBackground = bubbleView.getBackground();
        this.avatarView = (SimpleDraweeView) contentView.findViewById(R.id.bubble_avatar);
        this.nameView = (TextView) contentView.findViewById(R.id.chat_item_left_infoflow_name);
        this.creatorView = (TextView) contentView.findViewById(R.id.chat_item_left_create_name);
        contentView.setTag(this);
        return contentView;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return bubbleView;
    }

    @Override
    public View getHeaderView() {
        return bubbleView;
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void resetViews() {
        // Re-tags the bubble with the current message's diff key on every bind, because the view
        // can be rebound to another message.
        bubbleView.setTag(chatInfo.getDiffKey());
        bindContent(chatInfo);
        bindView(chatInfo);
        InfoflowFileEntity entity = chatInfo.getInfoflowFileEntity();
        if (entity != null) {
            bubbleView.setBackground(bubbleDefaultBackground);
            nameView.setText(entity.getFileName());
            // The creator line is the localized label string followed directly by the creator
            // name, with no separator added in code.
            creatorView.setText(context.getResources().getString(R.string.chat_msg_infoflow_creator_tv)
                    + entity.getFileCreateName());
            // The resize dimensions come from the icon view's layout params, so the drawable is
            // decoded at the view's size.
            ResizeOptions resizeOptions = new ResizeOptions(avatarView.getLayoutParams().width,
                        avatarView.getLayoutParams().height);
            FrescoImageLoader.getInstance().loadResourceSized(R.drawable.icon_file_infoflow_word,
                        resizeOptions,
                        avatarView);

        } else {
            // With no entity, the name, creator and icon are cleared, and the bubble switches to
            // the non-file background.
            nameView.setText(null);
            creatorView.setText(null);
            avatarView.setImageURI((String) null);
            bubbleView.setBackgroundResource(R.drawable.chat_item_file_non_selector);
        }
        // Pin time and pin hint are bound after the content in both branches.
        bindPinTime();
        bindPinHint();
    }

    @Override
    public void bindData(ChatInformation entity) {

    }
}
