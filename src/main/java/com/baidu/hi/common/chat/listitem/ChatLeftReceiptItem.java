/*
 * Displays a text message from another user that asks for a read receipt, along with the status of
 * this side's acknowledgement. createContentView inflates the layout, collects the text,
 * translation, pin and status views and, when the layout has one, sets up a dynamic card
 * container. resetViews binds content, runs updateSendStatus, renders the text and refreshes the
 * dynamic card only when isContentChanged reports a change. updateSendStatus maps the sent status
 * to one of three displays: success text (-5), error icon (-4) or spinner (any other value). In
 * the spinner case it also sends the read acknowledgement when the conversation is open.
 * animatingMsgs, keyed by message database id, remembers which messages already have a running
 * spinner.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.MessageLogic;

import chat.listitem.click.ClickListenerBinder;
import app.store.ExpressionParser;
import app.chat.click.MessageTextRenderer;

/**
 * 他人消息已读回执消息样式
 *
 */

public class ChatLeftReceiptItem extends RichChatListItem {
    /**
     * Same amount as the literal 12 that resetViews adds to the text scale.
     */
    public static final float TEXT_SIZE_OFFSET = 12f;
    public ImageView sendingIcon;
    public ImageView sendErrorIcon;
    public TextView sendSuccessText;
    public TextView receiptSignText;
    /**
     * Message database id to whether its spinner is running; entries are added as true by
     * updateSendingAnimation and only flipped to false, never removed, by statuses -5 and -4.
     */
    public final LongSparseArray<Boolean> animatingMsgs = new LongSparseArray<>();
    public final ExpressionParser ackManager;

    public ChatLeftReceiptItem(Context context, int mode, ChatListItemListener listener) {
        super(context, mode, listener);
        layoutMode = R.layout.chat_listitem_left_text_receipt;
        msgType = 54;
        ackManager = ExpressionParser.getInstance();
        // Used by resetViews to render the message text into this item.
        contentHelper = new MessageTextRenderer(context, this);
    }

    @Override
    public View createContentView(View itemView) {
        View view = LayoutInflater.from(context).inflate(layoutMode, null);
        // The base class is given the inflated view before this class looks up its own fields in
        // it.
        super.createContentView(view);
        imageView = view
                .findViewById(R.ViewIds.chat_item_left_text_head);
        selectableText = view
                .findViewById(R.ViewIds.chat_item_text_content);
        textView = view
                .findViewById(R.ViewIds.chat_item_left_text_nickname);
        imgTextContainer = view
                .findViewById(R.ViewIds.chat_content);
        sendingIcon = view
                .findViewById(R.ViewIds.read_ack_sending_display);
        sendErrorIcon = view
                .findViewById(R.ViewIds.read_ack_send_error);
        sendSuccessText = view
                .findViewById(R.ViewIds.read_ack_send_succ);
        receiptSignText = view
                .findViewById(R.ViewIds.receipt_msg_sign);
        translateContainer = view.findViewById(R.ViewIds.divider);
        translatedText = view.findViewById(R.ViewIds.chat_item_text_translate_content);
        translateStatus = view.findViewById(R.ViewIds.translate_state);
        pinLayout = view.findViewById(R.ViewIds.pin_container);
        chainFingerList = view.findViewById(R.ViewIds.rv_chain_finger);

        // The layout may lack this container; the field is only assigned when it exists.
        ConstraintLayout syriBexContainer = view.findViewById(R.ViewIds.chat_item_text_dc);
        if (null != syriBexContainer) {
            DCWidget.setDefaultClickListener(syriBexContainer);
            setRootBackground(syriBexContainer);
            this.syriBexContainer = syriBexContainer;
        }
        view.setTag(this);
        return view;
    }

    @Override
    public void resetViews() {
        super.resetViews();
        super.bindContent(chatInfo);
        // Status icons are updated before the text is rendered, on every reset.
        updateSendStatus(chatInfo);
        contentHelper.render(chatInfo, this);
        bindView(chatInfo);
        // Example: if getTextScale() returns 4, both labels are set to 16 dip.
        sendSuccessText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextScale() + 12);
        receiptSignText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextScale() + 12);
        // Refreshing the card and saving the message info only on change avoids rebuilding the
        // card on every reset; saveMsgInfo records what the next comparison is made against.
        if (isContentChanged(msgKey, personalMsgContents, attachmentJson, chatInfo)) {
            refreshSyriBex();
            saveMsgInfo(chatInfo);
        }
        refreshTranslation();
        layoutContainer();
        updateShowMoreButton(true);
        refreshChainFingers();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The error icon's click handler is rebound after the base refresh.
        new ClickListenerBinder(context, this, sendErrorIcon).bindClickListener();
    }

    /**
     * Starts or resumes the sending spinner for a message. If the message is already recorded as
     * animating, a plain rotation is attached only when the icon has no animation, so a running
     * spin is not restarted. Otherwise a rotation plus a 500 ms alpha animation from 0 to 0 with
     * fill-before is attached, and the message is recorded as animating.
     */
    public final void updateSendingAnimation(ChatInformation chatInfo) {
        // null when the id has no entry yet.
        Boolean isAnimating = animatingMsgs.get(chatInfo.getMsgDbId());
        // 已记录且状态为正在执行动画时，继续动画
        if (animatingMsgs.indexOfKey(chatInfo.getMsgDbId()) >= 0
                && isAnimating != null && isAnimating) {
            // 继续播放动画
            if (sendingIcon.getAnimation() == null) {
                AnimationSet animationSet = new AnimationSet(true);
                RotateAnimation sendingAnimation = new RotateAnimation(0.0f, 360.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                sendingAnimation.setDuration(1000);
                sendingAnimation.setRepeatMode(Animation.RESTART);
                sendingAnimation.setRepeatCount(Animation.INFINITE);
                sendingAnimation.setInterpolator(new LinearInterpolator());
                animationSet.addAnimation(sendingAnimation);
                animatingMsgs.put(chatInfo.getMsgDbId(), true);
                sendingIcon.setAnimation(animationSet);
            }
        } else {
            AnimationSet animationSet = new AnimationSet(true);
            RotateAnimation sendingAnimation = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            sendingAnimation.setDuration(1000);
            sendingAnimation.setRepeatMode(Animation.RESTART);
            sendingAnimation.setRepeatCount(Animation.INFINITE);
            sendingAnimation.setInterpolator(new LinearInterpolator());
            animationSet.addAnimation(sendingAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 0);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillEnabled(true);
            alphaAnimation.setFillBefore(true);
            animationSet.addAnimation(alphaAnimation);
            // Recording true sends the next rebind of this message to the resume branch instead of
            // building this set again.
            animatingMsgs.put(chatInfo.getMsgDbId(), true);

            sendingIcon.setAnimation(animationSet);
        }
    }

    /**
     * Chooses which of the three status views is visible from the sent status.
     */
    public final void updateSendStatus(final ChatInformation chatInfo) {
        // status 状态
        switch (chatInfo.getSentStatus()) {
            case -5:
                // Only existing entries are set to false; a message never seen animating gets no
                // entry.
                if (animatingMsgs.indexOfKey(chatInfo.getMsgDbId()) >= 0) {
                    animatingMsgs.put(chatInfo.getMsgDbId(), false);
                }

                sendingIcon.setVisibility(View.GONE);
                sendingIcon.clearAnimation();
                sendErrorIcon.setVisibility(View.GONE);
                sendSuccessText.setVisibility(View.VISIBLE);
                break;
            case -4:
                if (animatingMsgs.indexOfKey(chatInfo.getMsgDbId()) >= 0) {
                    animatingMsgs.put(chatInfo.getMsgDbId(), false);
                }

                sendingIcon.clearAnimation();
                sendingIcon.setVisibility(View.GONE);
                sendErrorIcon.setVisibility(View.VISIBLE);
                sendSuccessText.setVisibility(View.GONE);
                break;
            default:
                // Any status other than -5 or -4 counts as still sending.
                updateSendingAnimation(chatInfo);
                sendingIcon.setVisibility(View.VISIBLE);
                sendErrorIcon.setVisibility(View.GONE);
                sendSuccessText.setVisibility(View.GONE);

                // The read acknowledgement is sent only when the bubble style exists and is
                // active, the chat id matches the current chat, and the message's msgType field
                // equals the current chat type; this runs on every reset while the status stays in
                // this branch.
                if (getBubbleStyle() != null && getBubbleStyle().isActive()
                        && chatInfo.getChatId() == ChatLogic.getInstance().getCurrentChatId()
                        && chatInfo.msgType == ChatLogic.getInstance().getCurrentChatType()) {
                    MessageLogic.getInstance().sendReceiptReadAck(chatInfo);
                }
                break;
        }
    }

    /**
     * Returns the ExpressionParser instance taken in the constructor.
     */
    public ExpressionParser getAckManager() {
        return ackManager;
    }
}
