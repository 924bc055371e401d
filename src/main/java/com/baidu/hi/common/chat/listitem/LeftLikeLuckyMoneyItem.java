/*
 * Left-side liked lucky-money item. On top of the lucky-money base it shows the message, the name
 * and the avatar of the entity's sender. resetViews first runs the base reset and content binding,
 * then fills these views from chatInfo's LuckyMoneyEntity. It stops early when that entity is
 * missing.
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
 * 左侧点赞红包消息
 *
 */
public class LeftLikeLuckyMoneyItem extends LeftLuckyMoneyListItem {
    public TextView likeNameView;
    public TextView likeMsgView;
    public SimpleDraweeView likeHeaderView;


    public LeftLikeLuckyMoneyItem(Context context, int listPosition, ChatListItemListener listener) {
        super(context, listPosition, listener);
        layoutMode = R.layout.chat_listitem_left_like_lucky_money;
        msgType = 64;
    }

    @Override
    public View createContentView(View globalView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutMode, null);
        // The globalView argument is not used; the freshly inflated view goes to super and is
        // searched for the item's views.
        super.createContentView(view);
        imageView = (SimpleDraweeView) view.findViewById(R.ViewIds.chat_item_left_text_head);
        view.setTag(this);
        contentView = view.findViewById(R.ViewIds.chat_item_left_lucky_money_content);
        textView = view.findViewById(R.ViewIds.chat_item_left_text_nickname);
        likeNameView = (TextView) view.findViewById(R.ViewIds.like_lm_name);
        likeMsgView = (TextView) view.findViewById(R.ViewIds.like_lm_msg);
        likeHeaderView = (SimpleDraweeView) view.findViewById(R.ViewIds.like_lm_header);
        return view;
    }

    @Override
    public void resetViews() {
        super.resetViews();
        super.bindContent(chatInfo);
        // The nickname is shown only in group or topic chats and is hidden elsewhere.
        if (chatInfo.isGroupOrTopicChat()) {
            bindName(chatInfo);
        } else {
            textView.setVisibility(View.GONE);
        }
        LuckyMoneyEntity likeLuckyMoney = chatInfo.getLuckyMoneyEntity();
        if (likeLuckyMoney == null) {
            return;
        }
        // Tabs in the message become spaces before display.
        String contentText = likeLuckyMoney.message.replace('\t', ' ');
        likeMsgView.setText(contentText);
        // When the sender is the signed-in user, the local user's nickname is preferred, with the
        // entity's stored sender name as the fallback.
        if (likeLuckyMoney.senderId == AccountManager2.getInstance().getUserIdValue()) {
            User user = AccountManager2.getInstance().getNowUser();
            if (user != null) {
                likeNameView.setText(user.getNickOrDisplay());
            } else {
                likeNameView.setText(likeLuckyMoney.senderName);
            }

        } else {
            // For other senders, a group or topic chat with a positive owner id uses the group
            // display name. Any other chat uses the contact display name. Both calls receive the
            // stored name and the target view.
            long curGroupId = chatInfo.getOppositeOwner();
            if (chatInfo.isGroupOrTopicChat() && curGroupId > 0) {
                ContactLogic.getInstance().showGroupDisplayName(likeLuckyMoney.senderId, curGroupId,
                        likeLuckyMoney.senderName, likeNameView);

            } else {
                ContactLogic.getInstance().showDisplayName(likeLuckyMoney.senderId,
                        likeLuckyMoney.senderName, likeNameView);
            }
        }
        // An avatar MD5 with no dot gets ".jpg" appended, so "abc" becomes "abc.jpg" while
        // "abc.png" is kept. The entity field itself changes, so a later reset finds the suffix
        // already there.
        if (!TextUtils.isEmpty(likeLuckyMoney.senderHeaderMD5)
                && likeLuckyMoney.senderHeaderMD5.split("\\.").length == 1) {
            likeLuckyMoney.senderHeaderMD5 += ".jpg";
        }

        // The avatar is requested at a square size taken from the hw_5 dimension.
        int headerSize = likeHeaderView.getResources().getDimensionPixelSize(R.dimen.hw_5);
        ResizeOptions resizeOptions = new ResizeOptions(headerSize, headerSize);
        FrescoImageLoader.getInstance().loadAvatar(likeLuckyMoney.senderHeaderMD5, likeLuckyMoney.senderId, resizeOptions, likeHeaderView);
    }


}
