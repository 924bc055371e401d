/*
 * Renders an outgoing text message that may also carry a dynamic card, with send status. The
 * constructor picks the message type by chat kind and sets up a text renderer. createContentView
 * wires the avatar, text, send-state, translation and chain views, plus the optional card
 * container. resetViews binds the base content, avatar and send state, then renders the text. It
 * rebuilds the card only when isContentChanged reports a difference, otherwise it logs;
 * translation, layout, show-more and chain fingers are refreshed on every call.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.facebook.drawee.view.SimpleDraweeView;

import app.chat.click.MessageTextRenderer;
import app.store.ExpressionParser;

public class RightDynamicTextItem extends BaseTextChatItem {

    /**
     * Shared ExpressionParser instance, obtained in both constructors and exposed through
     * getChatManager.
     */
    public final ExpressionParser chatManager;

    public RightDynamicTextItem(Context context, int type, ChatListItemListener listener) {
        super(context, type, listener);
        layoutMode = R.layout.chat_listitem_right_text;
        // chatInfo is dereferenced here, so the superclass constructor must have set it; group and
        // topic chats get type 36, all others 2.
        msgType = chatInfo.isGroupOrTopicChat() ? 36
                : 2;
        chatManager = ExpressionParser.getInstance();
        chatItemHelper = new MessageTextRenderer(context, this);
    }

    @Override
    public View createContentView(View rootView) {
        rootView = LayoutInflater.from(context).inflate(layoutMode, null);
        super.createContentView(rootView);

        // The nickname view is always hidden in this item.
        rootView.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = (SimpleDraweeView)rootView.findViewById(R.id.chat_item_right_text_head);
        selectableTextView = (SelectableTextViewWrapper)rootView.findViewById(R.id.chat_item_text_content);

        sendErrorView = rootView.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = (ImageView)rootView.findViewById(R.id.chat_item_sending_display);
        imgTextContainer = rootView.findViewById(R.id.chat_content);
        translateContainer = rootView.findViewById(R.id.divider);
        translateTextView = rootView.findViewById(R.id.chat_item_text_translate_content);
        translateStatusView = rootView.findViewById(R.id.translate_state);
        chainFingerList = rootView.findViewById(R.id.rv_chain_finger);

        ConstraintLayout chatItemText =  rootView.findViewById(R.id.chat_item_text_dc);
        // The layout may lack the dynamic-card container. In that case no click listener or
        // background is set and syriBexContainer stays as it was.
        if (chatItemText != null) {
            DCWidget.setDefaultClickListener(chatItemText);
            /*为 dc cardView 设置背景*/
            setRootBackground(chatItemText);
            syriBexContainer = chatItemText;
        }

        rootView.setTag(this);
        return rootView;
    }

    @Override
    public void resetViews() {
        super.resetViews();
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        // Text is rendered before the card check, so the text content is updated even when the
        // card is left as it was.
        chatItemHelper.render(chatInfo, this);

        // The comparison uses the stored msgKey, personalContents and attachmentJson;
        // bindMessageFields runs after refreshSyriBex, only when something differs.
        if (isContentChanged(msgKey, this.personalContents, this.attachmentJson, chatInfo)) {
            refreshSyriBex();
            bindMessageFields(chatInfo);
        } else {
            LogUtil.w("ChatListItemSyriBex", "setViewParamAccordingToChatData:" + chatInfo.msgKeyOne);
        }

        refreshTranslation();
        refreshContentLayout();
        updateShowMsgButton(false);
        refreshChainFingers();
    }

    /**
     * Constructor for type 0 with no listener; only the expression parser is set here.
     */
    public RightDynamicTextItem(Context context) {
        super(context, 0, null);
        chatManager = ExpressionParser.getInstance();
    }

    public ExpressionParser getChatManager() {
        return chatManager;
    }
}
