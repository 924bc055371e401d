/*
 * Shared base for text chat bubbles. It holds the selectable message text, the image-text
 * container, and optional slots for a translation, a dynamic card and a row of chain-finger chips,
 * and it refreshes each slot from the bound chatInfo. refreshSyriBex, refreshTranslation and
 * refreshChainFingers each hide their slot up front or on a failed check, and show it only when
 * every check passes. The card and translation views are detached from any current parent and
 * appended to imgTextContainer. The class also acts as an ImgTextHost by passing drawable
 * callbacks to ImgTextDrawableHelper. As a SyriBexItemView it hands card building to
 * SyriBexListItemUtil and AbilityConfigUtil.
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
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.utils.GroupAtClickSpan;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

import app.elrilor.ImgTextDrawableHelper;
import app.elrilor.ImgTextHost;
import app.store.ExpressionParser;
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
 * 文本消息基类
 */
public abstract class BaseTextChatItem extends ZenmeRaBubbleItem implements ImgTextHost,
        SyriBexItemView {
    /**
     * Horizontal padding of the translated text in dp. refreshTranslation converts it to pixels
     * and pairs it with 10 dp of vertical padding.
     */
    public static final float translatePaddingDp = 12f;
    /**
     * Views and adapter below are assigned outside this class; the refresh methods read them, and
     * refreshChainFingers and refreshSyriBex tolerate a null chainFingerList or syriBexContainer.
     */
    public MessageTextRenderer chatItemHelper;
    public SelectableTextViewWrapper selectableTextView;
    public LinearLayout imgTextContainer;
    public TextView translateTextView;
    public TextView translateStatusView;
    public View translateContainer;
    public RecyclerView chainFingerList;
    public ChainFingerAdapter chainFingerAdapter;
    /**
     * msgKey, personalContents and attachmentJson are filled only by bindMessageFields.
     */
    public long msgKey;
    public String personalContents;
    public String attachmentJson;
    /**
     * Null when the layout has no card slot. refreshSyriBex then does nothing.
     */
    @Nullable
    public ViewGroup syriBexContainer;

    /**
     * Created lazily by refreshSyriBex and kept for later refreshes, which reuse it and push card
     * content through sendCardContent.
     */
    @Nullable
    public DCFlutterHelper dcFlutterHelper;

    public SelectableTextViewWrapper getSelectableTextView() {
        return selectableTextView;
    }

    public BaseTextChatItem(Context context, int listPosition, ChatListItemListener listener) {
        super(context, listPosition, listener);
    }

    /**
     * The card is shown only when all of these hold: the attachment has card XML, link recognition
     * is allowed for this chat and message type given the close timestamp, the engine is a
     * SyriBexEngine, and a root view can be built. Any failed check hides the container.
     */
    public void refreshSyriBex() {
        if (syriBexContainer == null) {
            return;
        }
        // Each early exit below hides the container, so a card from an earlier binding is not left
        // showing.
        MsgAttachment msgAttachment = chatInfo.getMsgAttachment();
        if (msgAttachment == null || TextUtils.isEmpty(msgAttachment.getDcRecXml())) {
            syriBexContainer.setVisibility(View.GONE);
            return;
        }
        long closedTimestamp = msgAttachment.getLinkRecgClosedTimestamp();
        boolean recognitionAllowed = LinkRecognitionStore.isRecognitionAllowed(
                chatInfo.getChatId(), chatInfo.getMsgType(), closedTimestamp);
        if (!recognitionAllowed) {
            syriBexContainer.setVisibility(View.GONE);
            return;
        }
        MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (!(msgEngine instanceof SyriBexEngine)) {
            syriBexContainer.setVisibility(View.GONE);
            return;
        }
        // Records whether this call created the helper; at the end only a helper that already
        // existed is told to sendCardContent.
        boolean isNewHelper = false;
        if (dcFlutterHelper == null) {
            isNewHelper = true;
            dcFlutterHelper = new DCFlutterHelper();
        }
        // The helper gets its container before createRootView receives it.
        dcFlutterHelper.setContainer(syriBexContainer);
        View cardRootView = createRootView(this.context, chatInfo, null, chatInfo.getMsgType(), dcFlutterHelper);
        if (cardRootView == null) {
            syriBexContainer.setVisibility(View.GONE);
            return;
        }
        setRootBackground(cardRootView);

        // The root view is attached only if it is not already in syriBexContainer. An unparented
        // view is added after clearing the container. A view held by another ViewGroup is removed
        // from it first, since Android refuses to add a view that still has a parent. A view
        // already in the container is left as it is.
        ViewParent existingParent = cardRootView.getParent();
        if (existingParent == null) {
            syriBexContainer.removeAllViews();
            syriBexContainer.addView(cardRootView);
        } else if (existingParent != syriBexContainer) {
            if (existingParent instanceof ViewGroup) {
                ((ViewGroup) existingParent).removeView(cardRootView);
                syriBexContainer.removeAllViews();
                syriBexContainer.addView(cardRootView);
            }
        }
        // The tagged container is then detached from its current parent and appended to
        // imgTextContainer, again to avoid adding a view that already has a parent.
        syriBexContainer.setTag("dynamic_card");
        ViewGroup containerParent = (ViewGroup) syriBexContainer.getParent();
        if (containerParent != null) {
            containerParent.removeView(syriBexContainer);
        }
        imgTextContainer.addView(syriBexContainer);
        syriBexContainer.setVisibility(View.VISIBLE);
        cardRootView.setVisibility(View.VISIBLE);

        // A helper created in this call skips this step; a reused one resends its content to the
        // card.
        if (!isNewHelper) {
            dcFlutterHelper.sendCardContent();
        }
    }

    /**
     * Shows the short show-message label when the message has a title or the translation status
     * line is visible, and the pin hint otherwise. A textId of 0 means no label was chosen.
     * Nothing happens when pinLayout is null, so refreshTranslation should run first if the status
     * view's visibility is to count.
     */
    public void updateShowMsgButton(boolean hasMsgTitle) {
        if (pinLayout == null) {
            return;
        }
        int textId = 0;
        if (hasMsgTitle || translateStatusView.getVisibility() == View.VISIBLE) {
            // 翻译更新
            textId = R.string.chat_item_show_msg_short;
        }
        if (textId > 0) {
            bindPinMessage(context.getString(textId));
        } else {
            bindPinHint();
        }
    }


    /**
     * Hides all three translation views, then shows them again according to TranslateLogic's state
     * for this chat key and diff key. Blank message text or a null state leaves them hidden. In
     * the SUCCESS case, a blank cached result also leaves them hidden.
     */
    public void refreshTranslation() {
        translateContainer.setVisibility(View.GONE);
        translateTextView.setVisibility(View.GONE);
        translateStatusView.setVisibility(View.GONE);

        if (StringCheckUtils.isNullOrBlankText(selectableTextView.getText().toString())) {
            return;
        }
        TranslateLogic.State state = TranslateLogic.getInstance().getState(chatInfo.getChatKey(), chatInfo.getDiffKey());
        if (state == null) {
            return;
        }
        // Status text size follows the user's text scale: a scale of 2 gives 14 dp, while the
        // translation text itself uses scale + 16, here 18 dp.
        translateStatusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextScale() + 12f);

        switch (state) {
            case PROCESS:
                translateStatusView.setVisibility(View.VISIBLE);
                translateStatusView.setText(R.string.translate_progress);
                break;
            case SUCCESS:
                String result = TranslateLogic.getInstance().getCachedTranslation(chatInfo.getChatKey(),
                        chatInfo.getDiffKey());
                if (StringCheckUtils.isNotBlank(result)) {
                    ExpressionParser expParser = ExpressionParser.getInstance();
                    // The translated text gets smiley spans, and @ highlighting for group @
                    // messages, the same way the original text does.
                    CharSequence transSpanned = chatInfo.getContentWithSmileySpans(expParser, result);
                    if (chatInfo.isGroupAtMessage()) {
                        transSpanned = chatInfo.hightlightGroupAt(transSpanned, context);
                    }
                    if (chatInfo.isGroupOrTopicChat()) {
                        // The builder holds the same span objects as transSpanned, so pointing its
                        // GroupAtClickSpans at this item also affects the text set below.
                        SpannableStringBuilder transBuilder = new SpannableStringBuilder(transSpanned);
                        applySpanHighlights(transBuilder);
                    }

                    // The container and then the text view are each pulled from their parent and
                    // appended to imgTextContainer in this order, so the translated text follows
                    // the container.
                    translateContainer.setVisibility(View.VISIBLE);
                    ViewGroup parent = (ViewGroup) translateContainer.getParent();
                    if (parent != null) {
                        parent.removeView(translateContainer);
                    }
                    imgTextContainer.addView(translateContainer);

                    translateTextView.setVisibility(View.VISIBLE);
                    translateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextScale() + 16f);
                    translateTextView.setText(transSpanned);
                    translateTextView.setMovementMethod(linkMovementMethod);

                    // 12 dp horizontal and 10 dp vertical padding, converted to pixels.
                    int textH = Utils.dpToPx(translatePaddingDp);
                    int textV = Utils.dpToPx(10f);
                    translateTextView.setPadding(textH, textV, textH, textV);

                    ViewGroup translateTextParent = (ViewGroup) translateTextView.getParent();
                    if (translateTextParent != null) {
                        translateTextParent.removeView(translateTextView);
                    }
                    imgTextContainer.addView(translateTextView);

                    // A receipt message that has a pin message hides the success label; every
                    // other message shows it.
                    if (chatInfo.isReceiptMsg() && chatInfo.hasPinMsg()) {
                        translateStatusView.setVisibility(View.GONE);
                    } else {
                        translateStatusView.setVisibility(View.VISIBLE);
                        translateStatusView.setText(R.string.translate_success);
                    }
                }
                break;
            case FAILURE:
                translateStatusView.setVisibility(View.VISIBLE);
                translateStatusView.setText(R.string.translate_failure);
                break;
            default:
                break;
        }
    }

    /**
     * Subclasses must call this. For image-text messages it registers this item on chatInfo,
     * renders the spannable pieces through setSpannedTexts and clears the selection highlight
     * colour. Every message gets its list position bound to the text view.
     */
    @CallSuper
    @Override
    public void resetViews() {
        if (chatInfo.isImgTextMsg()) {
            chatInfo.setChatListItem(this);
            List<SpannableStringBuilder> pieces = chatInfo.getSpannableStringList();
            setSpannedTexts(pieces);

            //初始化SelectableTextView
            selectableTextView.setHighlightColor(android.graphics.Color.TRANSPARENT);
        }
        selectableTextView.bindPosition(getPosition());
    }

    @Override
    public void refreshView() {
        // After the base refresh, long-click handling goes on the image-text container, and click
        // plus long-click handling goes on the translation view, so the translation reacts like
        // the message body. New listener objects are made on every refresh.
        super.refreshView();
        new ChatItemLongClickListener(context, this, imgTextContainer).attachListener();

        new ChatItemClickDispatcher(context, this).bindClickListener(translateTextView);
        new ChatItemLongClickListener(context, this, translateTextView).attachListener();
    }

    @Override
    public void onZenmeRaVisibilityChanged(boolean visible, ZenmeRaRecyclerView expRecyclerView) {
        // The visible flag is not used. Start padding is the list margin, top padding is 0, and
        // end and bottom padding are the list margin minus the bubble's end and bottom padding.
        expRecyclerView.setPadding(Constant.EXP_LIST_MARGIN,
                0,
                Constant.EXP_LIST_MARGIN - Constant.EXP_REPLY_BUBBLE_PADDING_END,
                Constant.EXP_LIST_MARGIN - Constant.EXP_REPLY_BUBBLE_PADDING_BOTTOM);
    }

    /**
     * Points every GroupAtClickSpan across the whole builder at this item so that taps can reach
     * it; null entries are skipped.
     */
    public final void applySpanHighlights(SpannableStringBuilder builder) {
        int len = builder.length();
        GroupAtClickSpan[] clickSpans = builder.getSpans(0, len, GroupAtClickSpan.class);
        for (GroupAtClickSpan span : clickSpans) {
            if (span != null) {
                span.setListItem(this);
            }
        }
    }

    /**
     * Reads from the chatInfo argument, not the item's own chatInfo field. The attachment is
     * stored in the string form produced for the database.
     */
    public void bindMessageFields(ChatInformation chatInfo) {
        msgKey = chatInfo.msgKeyOne;
        personalContents = chatInfo.getPersonalMsgContents();
        MsgAttachment msgAttachment = chatInfo.getMsgAttachment();
        attachmentJson = MsgAttachment.generateJsonStrForDb(msgAttachment);
    }

    /**
     * Movement method for translateTextView. On release it clears any selection left in the text
     * before the standard link handling runs, and every event still reaches the superclass.
     */
    public final LinkMovementMethod linkMovementMethod = new LinkMovementMethod() {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // 处理点击事件时让选中消息的view不起作用
            if (action == MotionEvent.ACTION_DOWN) {
                setSelectable(false);
            } else if (action == MotionEvent.ACTION_UP) {
                Selection.removeSelection(buffer);
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    };

    /**
     * Builds the chip list in order. A task-flow chip comes first when tasks may be created for
     * this chat and message type, task flow is shown and the chat is not a public account; adding
     * it also reports the creation. The message's own chain fingers follow when the manager is
     * available. The combined list is filtered by version, and an empty result hides the
     * RecyclerView. For example, an allowed task plus two message fingers gives three chips before
     * filtering.
     */
    public void refreshChainFingers() {
        if (chainFingerList == null) {
            return;
        }
        List<ChainFinger> fingers = new ArrayList<>();

        if (TaskFlowLogic.getInstance().canCreateTask(chatInfo.getChatId(), chatInfo.getMsgType())
                && chatInfo.isShowTaskFlow() && chatInfo.isNotPublicAccount()) {
            ChainFinger assignTaskHook = new ChainFinger();
            assignTaskHook.setEntityName(context.getString(R.string.assign_task));
            assignTaskHook.setOpenType("task_flow");
            fingers.add(assignTaskHook);

            // 任务流上报
            TaskFlowUtil.reportTaskFlowCreate(chatInfo);
        }
        if (ChainFingerManager.isAvailable()) {
            List<ChainFinger> chainFingers = chatInfo.getChainFingers();
            if (chainFingers != null && !chainFingers.isEmpty()) {
                fingers.addAll(chainFingers);
            }
        }
        ChainFingerManager.filterByVersion(fingers);
        if (fingers.isEmpty()) {
            chainFingerList.setVisibility(View.GONE);
        } else {
            chainFingerList.setVisibility(View.VISIBLE);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setJustifyContent(JustifyContent.FLEX_END);
            // Layout manager, animator and adapter are installed only once. Later calls just hand
            // the adapter new data, while the click listener is set again on every call.
            if (chainFingerAdapter == null) {
                chainFingerList.setLayoutManager(layoutManager);
                chainFingerList.setItemAnimator(null);
                chainFingerAdapter = new ChainFingerAdapter(context, fingers, R.layout.list_item_chain_finger);
                chainFingerAdapter.setJustifyContent(JustifyContent.FLEX_END);
                chainFingerAdapter.setChatListItem(this);
                chainFingerList.setAdapter(chainFingerAdapter);
            } else {
                chainFingerAdapter.setData(fingers);
            }
            chainFingerAdapter.setOnItemClickListener((item) -> {
                onChainFingerClick(item);
            });
        }
    }

    private void onChainFingerClick(ChainFinger item) {
        ChainFingerActions.open(context, chatInfo, item);
    }

    public void refreshContentLayout() {
        // Binds the expression-reply area with imgTextContainer as its anchor.
        bindZenmeRa(imgTextContainer);
    }


    /**
     * The SyriBexItemView methods from here pass this item to SyriBexListItemUtil or
     * AbilityConfigUtil, which hold the logic.
     */
    @Override
    public ViewGroup.MarginLayoutParams newRootLayoutParams() {
        return SyriBexListItemUtil.buildRootLayoutParams(this);
    }

    @Override
    public boolean isRenderByFlutter2(String chatId, String dcType, int businessType) {
        return AbilityConfigUtil.isRenderedByFlutter(this, chatId, dcType, businessType);
    }

    @Override
    public boolean canRenderByFlutter(ChatInformation chatInfo) {
        return SyriBexListItemUtil.canRenderByFlutter(this, chatInfo);
    }

    @Override
    public View createRootView(Context context, ChatInformation chatInfo, ViewGroup.LayoutParams lp, int chatType, DCFlutterHelper flutterHelper) {
        return SyriBexListItemUtil.getRootView(this, context, chatInfo, lp, chatType, flutterHelper);
    }

    @Override
    public boolean matchesWhiteList(String xml, String jsType, String engineVer) {
        return AbilityConfigUtil.matchesWhiteList(this, xml, jsType, engineVer);
    }

    @Override
    public boolean isContentChanged(long msgKeyOne, String dcRecXml, String customLData, ChatInformation chatInfo) {
        return SyriBexListItemUtil.isContentChanged(this, msgKeyOne, dcRecXml, customLData, chatInfo);
    }

    @Override
    public float getBubbleScale() {
        // Room left for card content: the max bubble width minus the reply item width and both
        // list margins, plus the bubble's end padding. With width 600, item 40, margin 8 and
        // padding 4 this gives 600 - 40 - 16 + 4 = 548.
        return getZenmeRaMaxWidth() -
                Constant.EXP_REPLY_ITEM_WIDTH - 2 * Constant.EXP_LIST_MARGIN +
                Constant.EXP_REPLY_BUBBLE_PADDING_END;
    }

    @Override
    public void applyRoundCorner(View view) {
        SyriBexListItemUtil.setRootBackground(this, view);
    }

    @Override
    public ViewGroup getImgTextContainer() {
        return imgTextContainer;
    }

    /**
     * Drawable callbacks from image-text pieces are passed to ImgTextDrawableHelper, which works
     * on this item's children; schedule and unschedule below do the same.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        ImgTextDrawableHelper.invalidateChildren(this, drawable);
    }

    /**
     * Delegates to SyriBexListItemUtil.applyRoundCorner, while applyRoundCorner above
     * delegates to setRootBackground.
     */
    @Override
    public void setRootBackground(View view) {
        SyriBexListItemUtil.applyRoundCorner(this, view);
    }


    @Override
    public float getZenmeRaMaxWidth() {
        // Read as a whole pixel size from the text bubble max-width dimension.
        return context.getResources().getDimensionPixelSize(R.dimen.exp_reply_txt_bubble_max_width);
    }

    @Override
    public View getBodyView() {
        // The body view is the send-error view, the header and footer are both the selectable text
        // view, and there is no main view.
        return sendErrorView;
    }

    @Override
    public void setSpannedTexts(List<SpannableStringBuilder> textList) {
        ImgTextDrawableHelper.applySpanActions(this, textList);
    }

    @Override
    public View getFooterView() {
        return selectableTextView;
    }

    public LinearLayout getContainerLayout() {
        return imgTextContainer;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        ImgTextDrawableHelper.scheduleChildren(this, who, what, when);
    }

    @Override
    public View getHeaderView() {
        return selectableTextView;
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        ImgTextDrawableHelper.unscheduleChildren(this, who, what);
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View createStubView(Context context, SyriBexEngineStub engineStub) {
        return SyriBexListItemUtil.createStubView(this, context, engineStub);
    }

    @Override
    public View createFlutterView(final Context context, final ChatInformation chatInfo,
                                  final DCFlutterHelper flutterHelper,
                                  final ConstraintLayout.LayoutParams rootLayoutParams,
                                  final BusinessEntity businessEntity) {
        return SyriBexListItemUtil.createFlutterView(this, context, chatInfo,
                flutterHelper, rootLayoutParams, businessEntity);
    }
}
