/*
 * Shows an incoming invitation to co-edit a document as a chat bubble. createContentView inflates
 * the layout and keeps its avatar, nickname, title and file-name views; resetViews then fills them
 * from the bound chatInfo, naming the inviter through the friend cache. The single invite layout
 * serves as both header and footer view, and there is no main or body view.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.DocCoEditInvEntity;
import com.baidu.hi.entity.Friend;
import com.facebook.drawee.view.SimpleDraweeView;

public class LeftDocCoEditInvItemView extends AppMsgBaseItem {

    public TextView titleView;

    public TextView fileNameView;

    public View inviteLayout;

    public LeftDocCoEditInvItemView(Context context, int layout, ChatListItemListener listener) {
        super(context, layout, listener);
        layoutMode = R.layout.chat_listitem_left_doc_co_edit_inv;
        // Message type code this item renders.
        msgType = 83;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View createContentView(View baseView) {
        View conentView = LayoutInflater.from(context).inflate(layoutMode, null);
        imageView = (SimpleDraweeView) conentView.findViewById(R.ViewIds.chat_item_left_text_head);
        textView = conentView.findViewById(R.ViewIds.chat_item_left_text_nickname);
        inviteLayout = conentView.findViewById(R.ViewIds.chat_item_left_doc_co_edit_inv_layout);
        titleView = conentView.findViewById(R.ViewIds.DCEI_bubble_title);
        fileNameView = conentView.findViewById(R.ViewIds.DCEI_bubble_file_name);
        conentView.setTag(this);
        return conentView;
    }

    @Override
    public void resetViews() {
        // Base content and view binding run before the invitation texts below are set.
        bindContent(chatInfo);
        bindView(chatInfo);
        Friend friend = FriendCache.getInstance().getFriendSync(chatInfo.getOppositeOwner());
        // A friend missing from the cache leaves the name empty, so the title still formats.
        String name = "";
        if (friend != null) {
            name = friend.getShowName();
        }
        titleView.setText(context.getString(R.string.doc_co_edit_inv_bubble_title, name));
        DocCoEditInvEntity docCoEditInvEntity = chatInfo.getDocCoEditInvEntity();
        // Without an invitation entity the file name keeps its previous text.
        if (docCoEditInvEntity != null) {
            fileNameView.setText(docCoEditInvEntity.getFileName());
        }
    }

    @Override
    public View getHeaderView() {
        return inviteLayout;
    }

    @Override
    public View getFooterView() {
        return inviteLayout;
    }

    @Override
    public View getBodyView() {
        return null;
    }

    @Override
    public void bindData(ChatInformation info) {
    }
}
