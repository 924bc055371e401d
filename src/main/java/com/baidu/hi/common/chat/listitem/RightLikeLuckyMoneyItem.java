/*
 * Outgoing like-style lucky-money row. It inflates its own layout, lets the parent build the
 * shared parts, and keeps the name, message and sender-avatar views. resetViews runs the parent's
 * binding first, then fills these views from the message's lucky-money entity.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import account2.AccountManager2;

/**
 * 自己发出的点赞红包消息
 */
public class RightLikeLuckyMoneyItem extends RightLuckyMoneyListItem {
    public TextView nameText;
    public TextView messageText;
    public SimpleDraweeView headerImage;
    
    public RightLikeLuckyMoneyItem(Context context, int layoutMode, ChatListItemListener clickListener) {
        super(context, layoutMode, clickListener);
        this.layoutMode = R.layout.chat_listitem_right_like_lucky_money;
        // 点赞红包消息类型
        msgType = 65;
    }

    @Override
    public View createContentView(View contentView) {
        View rootView = LayoutInflater.from(context).inflate(layoutMode, null);
        super.createContentView(rootView);

        View contactName = rootView.findViewById(R.id.chat_item_right_text_nickname);
        contactName.setVisibility(View.GONE);

        imageView = (SimpleDraweeView) rootView.findViewById(R.id.chat_item_right_text_head);
        this.contentView = rootView.findViewById(R.id.chat_item_right_lucky_money_content);
        
        nameText = (TextView) rootView.findViewById(R.id.like_lm_name);
        messageText = (TextView) rootView.findViewById(R.id.like_lm_msg);
        headerImage = (SimpleDraweeView) rootView.findViewById(R.id.like_lm_header);
        rootView.setTag(this);
        return rootView;
    }

    @Override
    public void resetViews() {
        super.resetViews();

        super.bindAvatarAndClick();
        bindLuckyMoneyContent();
        bindPinMessage(null);
    }

    public final void bindLuckyMoneyContent() {
        LuckyMoneyEntity entity = chatInfo.getLuckyMoneyEntity();

        if (null == entity) {
            return;
        }
        
        String message = entity.message;
        // Tabs are shown as spaces.
        message = message.replace('\t', ' ');
        messageText.setText(message);
        
        // For the current user, the live nickname is preferred, falling back to the name stored in
        // the entity. Other senders are resolved through ContactLogic, which uses group display
        // names in group or topic chats with a positive opposite id.
        if (entity.senderId == AccountManager2.getInstance().getUserIdValue()) {
            User user = AccountManager2.getInstance().getNowUser();
            if (null != user) {
                nameText.setText(user.getNickOrDisplay());
            } else {
                nameText.setText(entity.senderName);
            }
        } else {
            long oppositeId = chatInfo.getOppositeOwner();
            if (chatInfo.isGroupOrTopicChat() && oppositeId > 0) {
                ContactLogic.getInstance().showGroupDisplayName(entity.senderId, oppositeId, entity.senderName, nameText);
            } else {
                ContactLogic.getInstance().showDisplayName(entity.senderId, entity.senderName, nameText);
            }
        }
        
        // A header name with no dot gets .jpg appended, so abc becomes abc.jpg while abc.png is
        // untouched. This changes the entity itself; later binds see abc.jpg, whose split length
        // is 2, so the suffix is never added twice.
        if (!TextUtils.isEmpty(entity.senderHeaderMD5) && (entity.senderHeaderMD5.split("\\.")).length == 1) {
            entity.senderHeaderMD5 += ".jpg";
        }
        // The decode size is a square whose side is the hw_5 dimension.
        final int imageWidth = headerImage.getResources().getDimensionPixelSize(R.dimen.hw_5);
        ResizeOptions resizeOptions = new ResizeOptions(imageWidth, imageWidth);
        // The loader receives the current user's id, not the sender's.
        FrescoImageLoader.getInstance().loadAvatar(entity.senderHeaderMD5, AccountManager2.getInstance().getUserIdValue(),  resizeOptions, headerImage);
    }
}
