/*
 * Renders an incoming text message that may also carry a dynamic card. The constructor picks the
 * message type by chat kind and sets up a text renderer. createContentView inflates the layout and
 * wires the avatar, text, translation and chain views, plus an optional card container. resetViews
 * binds the base content and renders the text. It rebuilds the card only when isContentChanged
 * reports a difference, and always refreshes translation, layout, pin time, show-more and chain
 * fingers.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.facebook.drawee.view.SimpleDraweeView;

import app.chat.click.MessageTextRenderer;
import app.store.ExpressionParser;

/**
 * 左侧文本显示消息
 *
 */
public class LeftDynamicTextItem extends RichChatListItem {

    /**
     * Shared ExpressionParser instance, obtained in both constructors and exposed through
     * getChatManager.
     */
    public final ExpressionParser chatManager;

    public LeftDynamicTextItem(Context context, int type, ChatListItemListener listener) {
        super(context, type, listener);
        layoutMode = R.layout.chat_listitem_left_text;
        // chatInfo is dereferenced here, so the superclass constructor must have set it; group and
        // topic chats get type 4, all others 0.
        msgType = chatInfo.isGroupOrTopicChat() ? 4 : 0;
        chatManager = ExpressionParser.getInstance();
        contentHelper = new MessageTextRenderer(context, this);
        LogUtil.w("ChatListItemSyriBex", "ChatListitemLeftText msgKeyOne:" + chatInfo.msgKeyOne);
    }

    @Override
    public View createContentView(View rootView) {
        rootView = LayoutInflater.from(context).inflate(layoutMode, null);
        // The superclass wires its own views on the freshly inflated root before this class looks
        // up its fields.
        super.createContentView(rootView);
        imageView = (SimpleDraweeView) rootView.findViewById(R.id.chat_item_left_text_head);
        selectableText = (SelectableTextViewWrapper) rootView.findViewById(R.id.chat_item_text_content);
        textView = (TextView) rootView.findViewById(R.id.chat_item_left_text_nickname);
        imgTextContainer = rootView.findViewById(R.id.chat_content);
        translateContainer = rootView.findViewById(R.id.divider);
        translatedText = rootView.findViewById(R.id.chat_item_text_translate_content);
        translateStatus = rootView.findViewById(R.id.translate_state);
        chainFingerList = rootView.findViewById(R.id.rv_chain_finger);

        ConstraintLayout chatItemTextDC = rootView.findViewById(R.id.chat_item_text_dc);
        // Layouts without the card container skip the click listener and background and leave
        // syriBexContainer unchanged.
        if (chatItemTextDC != null) {
            DCWidget.setDefaultClickListener(chatItemTextDC);
            /*为 dc cardView 设置背景*/
            setRootBackground(chatItemTextDC);
            syriBexContainer = chatItemTextDC;
        }
        rootView.setTag(this);
        return rootView;
    }

    @Override
    public void resetViews() {
        super.resetViews();
        super.bindContent(chatInfo);
        contentHelper.render(chatInfo, this);
        bindView(chatInfo);

        // The card is refreshed and the message info saved only when isContentChanged finds a
        // difference from the stored key, contents and attachment fields, so rebinding an
        // unchanged message skips the rebuild.
        if (isContentChanged(msgKey, this.personalMsgContents, this.attachmentJson, chatInfo)) {
            refreshSyriBex();
            saveMsgInfo(chatInfo);
        }


        refreshTranslation();
        layoutContainer();
        bindPinTime();
        updateShowMoreButton(false);
        refreshChainFingers();
    }

    /**
     * Constructor for type 0 with no listener; it leaves layoutMode and msgType as the superclass
     * set them and writes no log.
     */
    public LeftDynamicTextItem(Context context) {
        super(context, 0, null);
        chatManager = ExpressionParser.getInstance();
        contentHelper = new MessageTextRenderer(context, this);
    }

    public ExpressionParser getChatManager() {
        return chatManager;
    }
}
