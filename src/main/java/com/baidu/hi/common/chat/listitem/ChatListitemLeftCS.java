package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.common.chainfinger.adapter.ChainFingerAdapter;
import com.baidu.hi.common.chat.itemrequest.entity.ChainFinger;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.view.ZenmeRaRecyclerView;
import com.baidu.hi.markdown.renderer.style.LAppSpan;
import com.baidu.hi.parser.MarkdownEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

import app.calendar.CalendarLogic;
import chainfinger.ChainFingerActions;
import brivilin.ChainFingerManager;

/**
 * 客服号 聊天界面MD的子项
 * <p>
 */

public class ChatListitemLeftCS extends ZenmeRaBubbleBaseItem {

    public SelectableTextViewWrapper markdownView;
    public RecyclerView chainFingerView;
    public ChainFingerAdapter chainFingerAdapter;
    public LinearLayout contentLayout;

    public ChatListitemLeftCS(Context context, int listItemType, ChatListItemListener listener) {
        super(context, listItemType, listener);
        layoutMode = R.layout.chat_listitem_left_md;
        // Fixed message type for this item, unlike CallLogListItem which reads it from the
        // message.
        msgType = 93;
    }

    /**
     * 获取内容视图
     *
     * @return 内容视图
     */
    @Override
    public View createContentView(View view) {
        view = LayoutInflater.from(context).inflate(layoutMode, null);
        // The base class gets the freshly inflated view first. The fields below are then looked up
        // in that same view.
        super.createContentView(view);
        imageView = view.findViewById(R.id.chat_item_left_text_head);
        textView = view.findViewById(R.id.chat_item_left_text_nickname);
        markdownView = view.findViewById(R.id.chat_item_left_markdown);
        chainFingerView = view.findViewById(R.id.rv_chain_finger);
        contentLayout = view.findViewById(R.id.chat_content);
        // Removes the layout's own padding around the content.
        contentLayout.setPadding(0, 0, 0, 0);
        view.setTag(this);
        return view;
    }

    /**
     * 根据最新数据刷新界面
     */
    @UiThread
    @Override
    public void resetViews() {
        super.bindContent(chatInfo);
        bindView(chatInfo);
        // Base size of 16 dip, raised by the user's text scale; the same scale is passed to the
        // markdown renderer.
        markdownView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 + getTextScale());
        markdownView.setMovementMethod(SelectableTextViewWrapper.SelectableLinkMovement.getInstance());
        MsgEngine engine = chatInfo.getMsgEngine();
        // Only a markdown engine produces text. Otherwise the view keeps whatever text it had.
        if (engine != null && engine.isMD()) {
            MarkdownEngine markdownEngine = (MarkdownEngine) engine;
            CharSequence spanned = markdownEngine.getMarkdownSpanned(getTextScale());
            // Spans can be swapped only on a mutable SpannableStringBuilder. Other CharSequences
            // are shown without link rewrapping.
            if (spanned instanceof SpannableStringBuilder) {
                markdownView.setText(attachLinkSpans((SpannableStringBuilder) spanned));
            } else {
                markdownView.setText(spanned);
            }
        }
        // The reaction bar goes into the content layout after the text is set.
        bindZenmeRa(contentLayout);
        refreshChainFingers();
    }

    @Override
    public void updateBubbleLayout(boolean needResetLayout, ZenmeRaRecyclerView zenmeRaRecyclerView) {
        // No top padding. End and bottom padding are the list margin minus the bubble's own end
        // and bottom padding.
        int paddingStart = Constant.EXP_LIST_MARGIN;
        int paddingEnd = Constant.EXP_LIST_MARGIN - Constant.EXP_REPLY_BUBBLE_PADDING_END;
        int paddingTop = 0;
        int paddingBottom = Constant.EXP_LIST_MARGIN - Constant.EXP_REPLY_BUBBLE_PADDING_BOTTOM;
        zenmeRaRecyclerView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    public void onMeetingLinkClick(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("meeting://book")) {
            String regex = "?callback=event:";
            String eventId = "";
            if (url.contains(regex)) {
                int index = url.indexOf("event:");
                eventId = url.substring(index + 6);
            }
            // The message's meeting entity is passed to calendar creation as a fastjson
            // JSONObject.
            JSONObject json = (JSONObject) JSON.toJSON(chatInfo.getMeetingEntity());
            CalendarLogic.getInstance().startCreateCalendar(context, 2, chatInfo.getChatId(), chatInfo.getMsgType(), 0L,
                    json, eventId);
        }
    }

    /**
     * CS的外链LAppSpan中包含会议链接所以需要再包一层
     */
    public final SpannableStringBuilder attachLinkSpans(SpannableStringBuilder spanned) {
        // Collects every LAppSpan across the whole text.
        LAppSpan[] spans = spanned.getSpans(0, spanned.length(), LAppSpan.class);
        if (spans == null) {
            return spanned;
        }
        for (LAppSpan lAppSpan : spans) {
            // The range and flags are read before the span is removed, so the replacement covers
            // exactly the same text.
            int end = spanned.getSpanEnd(lAppSpan);
            int start = spanned.getSpanStart(lAppSpan);
            int flags = spanned.getSpanFlags(lAppSpan);
            spanned.removeSpan(lAppSpan);
            spanned.setSpan(new LAppSpan(lAppSpan) {
                @Override
                public void onClick(@NonNull View widget) {
                    onMeetingLinkClick(getURL());
                }
            }, start, end, flags);
        }
        return spanned;
    }

    @Override
    public float getMaxTextWidth() {
        // Width limit taken from a dimension resource.
        return context.getResources().getDimensionPixelSize(R.dimen.exp_reply_txt_bubble_max_width);
    }


    public SelectableTextViewWrapper getMarkdownView() {
        return this.markdownView;
    }


    /**
     * Builds a new list on each call. Message entries are included only while ChainFingerManager
     * reports availability. After filterByVersion, an empty list hides the chip row.
     */
    public void refreshChainFingers() {
        List<ChainFinger> chainFingers = new ArrayList<>();
        if (ChainFingerManager.isAvailable()) {
            List<ChainFinger> fingers = chatInfo.getChainFingers();
            if (fingers != null && !fingers.isEmpty()) {
                chainFingers.addAll(fingers);
            }
        }
        ChainFingerManager.filterByVersion(chainFingers);
        if (chainFingers.isEmpty()) {
            chainFingerView.setVisibility(View.GONE);
        } else {
            chainFingerView.setVisibility(View.VISIBLE);
            // The layout manager and adapter are set up once per item; later refreshes only pass
            // new data to the adapter.
            if (chainFingerAdapter == null) {
                FlexboxLayoutManager managerRoot = new FlexboxLayoutManager(context);
                managerRoot.setJustifyContent(JustifyContent.FLEX_START);
                chainFingerView.setLayoutManager(managerRoot);
                // Removes the item animator so data swaps show no change animations.
                chainFingerView.setItemAnimator(null);
                chainFingerAdapter = new ChainFingerAdapter(context, chainFingers, R.layout.list_item_chain_finger);
                chainFingerAdapter.setJustifyContent(JustifyContent.FLEX_START);
                chainFingerAdapter.setChatListItem(this);
                chainFingerView.setAdapter(chainFingerAdapter);
            } else {
                chainFingerAdapter.setData(chainFingers);
            }
            // Re-set on each refresh. The click reads chatInfo when it happens, so it opens
            // against the currently bound message.
            chainFingerAdapter.setOnItemClickListener(chainFinger -> onChainFingerClick(chainFinger));
        }
    }

    private void onChainFingerClick(ChainFinger chainFinger) {
        ChainFingerActions.open(context, chatInfo, chainFinger);
    }

    @Override
    public View getFooterView() {
        return markdownView;
    }

    @Override
    public View getHeaderView() {
        return markdownView;
    }

    @Override
    public View getMainView() {
        return null;
    }
}
