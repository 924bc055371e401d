/*
 * Shows a right-side invitation to co-edit a document. createContentView inflates the layout,
 * hides the nickname, and keeps references to the avatar, the bubble, the title and file-name
 * views, and the send-state views. resetViews fills the title with the logged-in user's name and
 * the file name from the chat's entity.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import account2.AccountManager2;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.DocCoEditInvEntity;
import com.baidu.hi.entity.User;

/**
 * @Package com.baidu.hi.common.chat.listitem
 *          文档协编邀请消息对话item
 */
public class RightDocCoEditInvListItem extends ChatListRightItem {

    public TextView bubbleTitleView; // bubble内标题
    public TextView bubbleFileNameView; // bubble内文件名
    public View bubbleLayout;

    public RightDocCoEditInvListItem(Context mContext, int mLayoutMode, ChatListItemListener mListener) {
        super(mContext, mLayoutMode, mListener);
        layoutMode = R.layout.chat_listitem_right_doc_co_edit_inv;
        msgType = 84;
    }

    @Override
    public View createContentView(View convertView) {
        convertView = LayoutInflater.from(context).inflate(layoutMode, null);
        convertView.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = convertView.findViewById(R.id.chat_item_right_text_head);
        bubbleLayout = convertView.findViewById(R.id.chat_item_right_DCEI_layout);
        bubbleTitleView = convertView.findViewById(R.id.DCEI_bubble_title);
        bubbleFileNameView = convertView.findViewById(R.id.DCEI_bubble_file_name);

        sendingIcon = convertView.findViewById(R.id.chat_item_sending_display);
        sendErrorView = convertView.findViewById(R.id.chat_item_right_send_error);
        // Send state is applied from the current chatInfo as soon as the sending and error views
        // have been found.
        setSendDisplay2(chatInfo);

        convertView.setTag(this);
        return convertView;
    }

    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        User bubbleUser = AccountManager2.getInstance().getNowUser();
        // Falls back to an empty name when there is no current user.
        bubbleTitleView.setText(context.getString(R.string.doc_co_edit_inv_bubble_title,
                bubbleUser == null ? "" : bubbleUser.getNickOrDisplay()));
        DocCoEditInvEntity docCoEditInvEntity = chatInfo.getDocCoEditInvEntity();
        // When the entity is null, the file name view keeps whatever text it already had.
        if (docCoEditInvEntity != null) {
            bubbleFileNameView.setText(docCoEditInvEntity.getFileName());
        }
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
        // The send-error view serves as the body view, and the bubble serves as both header and
        // footer.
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
