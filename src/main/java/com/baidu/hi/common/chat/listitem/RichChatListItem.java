/*
 * Base for chat bubbles whose body is a selectable text view inside a container that can also host
 * a translation block, a row of chain-finger chips and a dynamic card. resetViews binds image-text
 * spans, and refreshView attaches long-click and click listeners. refreshTranslation and
 * refreshSyriBex detach their views from any former parent before appending them to
 * imgTextContainer, so repeated refreshes move views rather than duplicate them. Drawable
 * callbacks and card-rendering hooks are forwarded to ImgTextDrawableHelper, SyriBexListItemUtil
 * and AbilityConfigUtil, with this item passed as context. saveMsgInfo records the key, content
 * and attachment JSON that isContentChanged compares against.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.common.chainfinger.adapter.ChainFingerAdapter;
import com.baidu.hi.common.chat.itemrequest.entity.ChainFinger;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.view.ZenmeRaRecyclerView;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.SyriBexEngineStub;
import com.baidu.hi.utils.GroupAtClickSpan;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.store.ExpressionParser;
import app.elrilor.ImgTextDrawableHelper;
import app.elrilor.ImgTextHost;
import app.chat.click.ChatItemClickDispatcher;
import app.chat.click.MessageTextRenderer;
import app.chat.longclick.ChatItemLongClickListener;
import app.dc.report.LinkRecognitionStore;
import app.taskflow.TaskFlowLogic;
import app.taskflow.TaskFlowUtil;
import chainfinger.ChainFingerActions;
import brivilin.ChainFingerManager;
import syribex.ability.AbilityConfigUtil;
import business.BusinessEntity;

/**
 * 带有快捷回复的对话框列表项基类
 */
public abstract class RichChatListItem extends ZenmeRaBubbleBaseItem
        implements ImgTextHost, SyriBexItemView {
    /**
     * Used in dp as the translated text's horizontal padding, with vertical padding 2dp less. It
     * is also the base dp size of the translation status text.
     */
    public static final float TEXT_PADDING_DP = 12f;
    public SelectableTextViewWrapper selectableText;
    public LinearLayout imgTextContainer;
    public MessageTextRenderer contentHelper;
    public long msgKey;
    public String personalMsgContents;
    public String attachmentJson;
    @Nullable
    public ViewGroup syriBexContainer;
    public View translateContainer;
    public TextView translatedText;
    public TextView translateStatus;
    public RecyclerView chainFingerList;
    public ChainFingerAdapter chainFingerAdapter;
    @Nullable
    public DCFlutterHelper flutterHelper;
    /**
     * Shared movement method for translated text. A touch down turns selection mode off, and
     * lifting the finger clears any selection left in the buffer; both happen before the default
     * link handling runs.
     */
    public final LinkMovementMethod linkMovementMethod = new LinkMovementMethod() {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setSelectable(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Selection.removeSelection(buffer);
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    };

    public RichChatListItem(Context context, int layoutMode, ChatListItemListener clickListener) {
        super(context, layoutMode, clickListener);
    }

    /**
     * Walks every group-@ span across the whole builder and points each one at this item, skipping
     * null entries.
     */
    public final void notifySpansAttached(SpannableStringBuilder spannableBuilder) {
        int len = spannableBuilder.length();
        GroupAtClickSpan[] atSpans = spannableBuilder.getSpans(0, len, GroupAtClickSpan.class);
        for (GroupAtClickSpan atSpan : atSpans) {
            if (null == atSpan) {
                continue;
            }
            atSpan.setListItem(this);
        }
    }

    @Override
    @CallSuper
    public void resetViews() {
        LogUtil.w("ChatListItemSyriBex", "setViewParamAccordingToChatData:" + chatInfo.msgKeyOne);

        if (chatInfo.isImgTextMsg()) {
            //先将spans中的实体携带listItem信息，设置事件监听实体才可以找到listItem设置监听
            chatInfo.setChatListItem(this);
            setSpannedTexts(chatInfo.getSpannableStringList());
            // A transparent highlight color hides the tap highlight that span clicks would
            // otherwise draw.
            selectableText.setHighlightColor(android.graphics.Color.TRANSPARENT);
        }
        // Runs for every message type, not just image-text ones, so the wrapper always knows its
        // current list position.
        selectableText.bindPosition(getPosition());
    }

    /**
     * Stores the same three values that isContentChanged later receives, so a rebind can tell
     * whether the bubble content differs.
     */
    public void saveMsgInfo(ChatInformation chatInfo) {
        msgKey = chatInfo.msgKeyOne;
        personalMsgContents = chatInfo.getPersonalMsgContents();
        attachmentJson = MsgAttachment.generateJsonStrForDb(chatInfo.getMsgAttachment());
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The container and the translated text each get their own long-click listener; only the
        // translated text also gets the click dispatcher here.
        ChatItemLongClickListener longClickListener = new ChatItemLongClickListener(context, this, imgTextContainer);
        longClickListener.attachListener();
        //翻译消息绑定监听事件
        ChatItemClickDispatcher dispatcher = new ChatItemClickDispatcher(context, this);
        dispatcher.bindClickListener(translatedText);
        longClickListener = new ChatItemLongClickListener(context, this, translatedText);
        longClickListener.attachListener();
    }

    public void layoutContainer() {
        bindZenmeRa(imgTextContainer);
    }

    @Override
    public void updateBubbleLayout(boolean layoutReversed, ZenmeRaRecyclerView container) {
        // Start padding is the full list margin. End and bottom padding subtract the bubble's own
        // padding on those sides.
        int marginStart = Constant.EXP_LIST_MARGIN;
        int marginEnd = Constant.EXP_LIST_MARGIN - Constant.EXP_REPLY_BUBBLE_PADDING_END;
        int marginBottom = Constant.EXP_LIST_MARGIN - Constant.EXP_REPLY_BUBBLE_PADDING_BOTTOM;
        container.setPadding(marginStart, 0, marginEnd, marginBottom);
    }

    @Override
    public void setSpannedTexts(List spannedTexts) {
        ImgTextDrawableHelper.applySpanActions(this, spannedTexts);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        ImgTextDrawableHelper.invalidateChildren(this, drawable);
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long time) {
        ImgTextDrawableHelper.scheduleChildren(this, drawable, runnable, time);
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        ImgTextDrawableHelper.unscheduleChildren(this, drawable, runnable);
    }

    /**
     * There is no single main view; header and footer both resolve to the selectable text.
     */
    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return selectableText;
    }

    @Override
    public View getFooterView() {
        return selectableText;
    }

    @Override
    public void setRootBackground(View view) {
        SyriBexListItemUtil.setRootBackground(this, view);
    }

    @Override
    public View createFlutterView(Context hostContext, ChatInformation chatInformation,
                                  DCFlutterHelper dcFlutterHelper, ConstraintLayout.LayoutParams layoutParams, BusinessEntity entity) {
        return SyriBexListItemUtil.createFlutterView(this, hostContext, chatInformation,
                dcFlutterHelper, layoutParams, entity);
    }

    @Override
    public View createStubView(Context hostContext, SyriBexEngineStub stub) {
        return SyriBexListItemUtil.createStubView(this, hostContext, stub);
    }

    @Override
    public boolean isRenderByFlutter2(String plugin, String abilityId, int apiLevel) {
        return AbilityConfigUtil.isRenderedByFlutter(this, plugin, abilityId, apiLevel);
    }

    @Override
    public boolean canRenderByFlutter(ChatInformation chatInformation) {
        return SyriBexListItemUtil.canRenderByFlutter(this, chatInformation);
    }

    @Override
    public boolean matchesWhiteList(String plugin, String abilityId, String apiLevel) {
        return AbilityConfigUtil.matchesWhiteList(this, plugin, abilityId, apiLevel);
    }

    @Override
    public float getMaxTextWidth() {
        // Pixel size of the maximum bubble width dimension, returned as a float.
        return context.getResources().getDimensionPixelSize(R.dimen.exp_reply_txt_bubble_max_width);
    }

    /**
     * 判断气泡内容是否已修改
     *
     * @param msgKey         消息key
     * @param personalMsg    消息个人内容
     * @param attachmentJson 物料内容
     * @param chatInfo       消息内容
     * @return true：已修改；false：未修改
     */
    @Override
    public boolean isContentChanged(long msgKey, String personalMsg, String attachmentJson,
                                    ChatInformation chatInfo) {
        return SyriBexListItemUtil.isContentChanged(this, msgKey,
                personalMsg, attachmentJson, chatInfo);
    }

    @Override
    public ViewGroup.MarginLayoutParams newRootLayoutParams() {
        return SyriBexListItemUtil.buildRootLayoutParams(this);
    }

    @Override
    public View createRootView(Context hostContext, ChatInformation chatInformation, ViewGroup.LayoutParams rootLayoutParams,
                               int flutterModel, DCFlutterHelper dcFlutterHelper) {
        return SyriBexListItemUtil.getRootView(this, hostContext, chatInformation,
                rootLayoutParams, flutterModel, dcFlutterHelper);
    }

    @Override
    public void applyRoundCorner(View rootView) {
        SyriBexListItemUtil.setRootBackground(this, rootView);
    }

    public LinearLayout getContainerLayout() {
        return imgTextContainer;
    }

    /**
     * Width left over: the max text width minus the reply item width and both list margins, plus
     * the bubble's end padding added back. With example values 600, 80, 16 and 8 this gives 600 -
     * 80 - 32 + 8 = 496.
     */
    @Override
    public float getBubbleScale() {
        return getMaxTextWidth() - Constant.EXP_REPLY_ITEM_WIDTH
                - Constant.EXP_LIST_MARGIN * 2 + Constant.EXP_REPLY_BUBBLE_PADDING_END;
    }

    @Override
    public ViewGroup getImgTextContainer() {
        return imgTextContainer;
    }

    public SelectableTextViewWrapper getSelectableText() {
        return selectableText;
    }

    public void refreshTranslation() {
        // Only these two views are null-checked, so translateContainer must be set whenever they
        // are.
        if (null == translatedText || null == translateStatus) {
            return;
        }
        // Everything starts hidden, so any path that returns early or shows nothing leaves the
        // translation block hidden.
        translateContainer.setVisibility(View.GONE);
        translatedText.setVisibility(View.GONE);
        translateStatus.setVisibility(View.GONE);

        // Blank original text never shows a translation or a status.
        if (StringCheckUtils.isNullOrBlankText(selectableText.getText().toString())) {
            return;
        }

        // State is looked up by chat key plus diff key; if no state is recorded, everything stays
        // hidden.
        TranslateLogic.State state = TranslateLogic.getInstance().getState(chatInfo.getChatKey(), chatInfo.getDiffKey());
        if (null == state) {
            return;
        }

        translateStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_PADDING_DP + getTextScale());
        switch (state) {
            case PROCESS:
                translateStatus.setVisibility(View.VISIBLE);
                translateStatus.setText(R.string.translate_progress);
                break;
            case SUCCESS:
                // SUCCESS shows the block only when a non-blank cached translation exists;
                // otherwise it stays hidden.
                String translation =
                        TranslateLogic.getInstance().getCachedTranslation(chatInfo.getChatKey(), chatInfo.getDiffKey());

                if (StringCheckUtils.isNotBlank(translation)) {
                    // Smiley codes become image spans first, then group-@ mentions are highlighted
                    // when the message contains them.
                    CharSequence spanContent = chatInfo.getContentWithSmileySpans(ExpressionParser.getInstance(),
                            translation);

                    if (chatInfo.isGroupAtMessage()) {
                        spanContent = chatInfo.hightlightGroupAt(spanContent, context);
                    }

                    if (chatInfo.isGroupOrTopicChat()) {
                        // The builder copies spans by reference, so linking them to this item also
                        // affects spanContent, which is the text actually displayed; the builder
                        // itself is then discarded.
                        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(spanContent);
                        notifySpansAttached(spannableBuilder);
                    }

                    translateContainer.setVisibility(View.VISIBLE);
                    // Detaching first avoids the IllegalStateException that addView throws for a
                    // view that already has a parent. It also places the block at the end of the
                    // container on each refresh.
                    ViewParent parent = translateContainer.getParent();
                    if (null != parent) {
                        ((ViewGroup) parent).removeView(translateContainer);
                    }
                    imgTextContainer.addView(translateContainer);

                    translatedText.setVisibility(View.VISIBLE);
                    translatedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f + getTextScale());
                    translatedText.setText(spanContent);
                    translatedText.setPadding(Utils.dpToPx(TEXT_PADDING_DP), Utils.dpToPx(TEXT_PADDING_DP - 2f), Utils.dpToPx(TEXT_PADDING_DP), Utils.dpToPx(TEXT_PADDING_DP - 2f));
                    translatedText.setMovementMethod(linkMovementMethod);
                    parent = translatedText.getParent();
                    if (null != parent) {
                        ((ViewGroup) parent).removeView(translatedText);
                    }
                    imgTextContainer.addView(translatedText);
                    // Receipt messages with a pin hide the success label, even though the
                    // translation is shown.
                    if (chatInfo.isReceiptMsg() && chatInfo.hasPinMsg()) {
                        translateStatus.setVisibility(View.GONE);
                    } else {
                        translateStatus.setVisibility(View.VISIBLE);
                        translateStatus.setText(R.string.translate_success);
                    }
                }

                break;
            // FAILURE shows only the failure label and leaves the translated text hidden.
            case FAILURE:
                translateStatus.setVisibility(View.VISIBLE);
                translateStatus.setText(R.string.translate_failure);
        }
    }

    /**
     * Uses the short-message pin label when fully expanded, or when collapsed while the
     * translation status is visible; otherwise it falls back to the plain pin hint. The collapsed
     * case reads the status visibility, so refreshTranslation must run first for the label to
     * match the current translation state.
     */
    public void updateShowMoreButton(boolean isShowFull) {
        if (null == pinLayout) {
            return;
        }

        // 0 means no label was chosen; resource ids are always positive, so the check below can
        // use > 0.
        int pinStateResId = 0;
        // 单击之后会重bind，此时如果当前item处于展开状态就采用展开的状态，如果处于收缩状态就采用翻译的状态
        if (isShowFull) {
            pinStateResId = R.string.chat_item_show_msg_short;
        } else {
            if (null != translateStatus) {
                if (translateStatus.getVisibility() == View.VISIBLE) {
                    pinStateResId = R.string.chat_item_show_msg_short;
                }
            }
        }

        if (pinStateResId > 0) {
            bindPinMessage(context.getString(pinStateResId));
        } else {
            bindPinHint();
        }
    }

    /**
     * 刷新链式指令
     */
    public void refreshChainFingers() {
        if (null == chainFingerList) {
            return;
        }

        // The task-flow chip goes first, then the message's chain fingers. The combined list is
        // then filtered by version, so the task-flow chip is filtered too.
        List<ChainFinger> commonFingers = new ArrayList<>();
        // 判断是否有任务流卡片
        if (TaskFlowLogic.getInstance().canCreateTask(chatInfo.getChatId(), chatInfo.getMsgType()) &&
                chatInfo.isShowTaskFlow() && chatInfo.isNotPublicAccount()) {
            // Each refresh that adds the chip also reports a task-flow creation view.
            ChainFinger finger = new ChainFinger();
            finger.setEntityName(context.getString(R.string.assign_task));
            finger.setOpenType("task_flow");
            commonFingers.add(finger);
            // 上报任务流创建pv
            TaskFlowUtil.reportTaskFlowCreate(chatInfo);
        }

        if(ChainFingerManager.isAvailable()){
            List<ChainFinger> fingers = chatInfo.getChainFingers();
            if (null != fingers && !fingers.isEmpty()) {
                commonFingers.addAll(fingers);
            }
        }

        ChainFingerManager.filterByVersion(commonFingers);

        // An empty result hides the list and leaves any existing adapter data as it was.
        if(commonFingers.isEmpty()){
            chainFingerList.setVisibility(View.GONE);
            return;
        }else{
            chainFingerList.setVisibility(View.VISIBLE);
        }

        // A layout manager is built on every call but installed only the first time. The value 0
        // is FlexboxLayoutManager's flex-start justification and is also given to the adapter.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setJustifyContent(0);
        if(null == chainFingerAdapter){
            chainFingerList.setLayoutManager(layoutManager);
            // Disabling the item animator stops change animations when the data is replaced on
            // later refreshes.
            chainFingerList.setItemAnimator(null);
            chainFingerAdapter = new ChainFingerAdapter(context, commonFingers, R.layout.list_item_chain_finger);
            chainFingerAdapter.setJustifyContent(0);
            chainFingerAdapter.setChatListItem(this);
            chainFingerList.setAdapter(chainFingerAdapter);
        } else{
            chainFingerAdapter.setData(commonFingers);
        }

        // The listener is set again on every refresh; clicks go to ChainFingerActions.open with
        // the chatInfo bound at click time.
        chainFingerAdapter.setOnItemClickListener(this::onChainFingerClick);
    }

    /**
     * 链式指令点击
     * @param item 点击的条目
     */
    private void onChainFingerClick(ChainFinger item){
        ChainFingerActions.open(context, chatInfo, item);
    }

    /**
     * 刷新动态卡片
     */
    public void refreshSyriBex() {
        // The card is shown only when the attachment carries the recognition flag and XML,
        // recognition is allowed for this chat, and the message engine is a SyriBexEngine.
        // Otherwise the container is hidden.
        if (null == syriBexContainer) {
            return;
        }
        ViewGroup syriBexContainer = this.syriBexContainer;
        MsgAttachment attachment = chatInfo.getMsgAttachment();
        if (null == attachment || !attachment.isDcRecgFlag()
                || TextUtils.isEmpty(attachment.getDcRecXml())) {
            syriBexContainer.setVisibility(View.GONE);
            return;
        }
        if (!LinkRecognitionStore.isRecognitionAllowed(chatInfo.getChatId(),
                chatInfo.getMsgType(), attachment.getLinkRecgClosedTimestamp())) {
            syriBexContainer.setVisibility(View.GONE);
            return;
        }
        if (!(chatInfo.getMsgEngine() instanceof SyriBexEngine)) {
            syriBexContainer.setVisibility(View.GONE);
            return;
        }
        // reuse is true only when a helper survives from an earlier bind; a newly made helper
        // skips the content resend at the end.
        boolean reuse = true;
        if (null == flutterHelper) {
            flutterHelper = new DCFlutterHelper();
            reuse = false;
        }
        DCFlutterHelper dcFlutterHelper = flutterHelper;
        dcFlutterHelper.setContainer(syriBexContainer);
        Context appContext = context;
        ChatInformation chatInformation = chatInfo;
        // The message type is passed as the flutter model argument, and no layout params are
        // given.
        View rootView = createRootView(appContext, chatInformation,
                null, chatInformation.getMsgType(),
                dcFlutterHelper);
        // If no root view can be made, the card container is hidden.
        if (null == rootView) {
            syriBexContainer.setVisibility(View.GONE);
            return;
        }
        applyRoundCorner(rootView);
        // A root with no parent replaces the container's contents, and a root already in this
        // container is left in place. A root under another ViewGroup is moved over; under any
        // other kind of parent it stays where it is.
        ViewParent rootViewParent = rootView.getParent();
        if (null == rootViewParent) {
            syriBexContainer.removeAllViews();
            syriBexContainer.addView(rootView);
        } else if (rootViewParent != syriBexContainer) {
            if (rootViewParent instanceof ViewGroup) {
                ((ViewGroup) rootViewParent).removeView(rootView);
                syriBexContainer.removeAllViews();
                syriBexContainer.addView(rootView);
            }
        }
        // The tag marks this container as the dynamic card among imgTextContainer's children.
        syriBexContainer.setTag("dynamic_card");
        // Detaching and re-adding puts the card after whatever was appended to imgTextContainer
        // before this call.
        ViewParent containerParent = syriBexContainer.getParent();
        if (null != containerParent) {
            ((ViewGroup) containerParent).removeView(syriBexContainer);
        }
        imgTextContainer.addView(syriBexContainer);
        syriBexContainer.setVisibility(View.VISIBLE);
        rootView.setVisibility(View.VISIBLE);
        if (reuse) {
            // 复用已有的helper时重新发送卡片内容
            dcFlutterHelper.sendCardContent();
        }
    }
}
