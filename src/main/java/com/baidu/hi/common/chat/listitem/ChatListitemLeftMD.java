package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.common.chainfinger.adapter.ChainFingerAdapter;
import com.baidu.hi.common.chat.itemrequest.entity.ChainFinger;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.markdown.renderer.style.LAppSpan;
import com.baidu.hi.parser.MarkdownEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

import app.calendar.CalendarLogic;
import app.taskflow.TaskFlowLogic;
import app.taskflow.TaskFlowUtil;
import chainfinger.ChainFingerActions;
import brivilin.ChainFingerManager;

/**
 * 聊天界面MD的子项
 * <p>
 */

public class ChatListitemLeftMD extends AppMsgBaseItem {

    public SelectableTextViewWrapper markdownView;
    public RecyclerView chainFingerView;
    public ChainFingerAdapter chainFingerAdapter;

    public ChatListitemLeftMD(Context context, int listItemType, ChatListItemListener listener) {
        super(context, listItemType, listener);
        layoutMode = R.layout.chat_listitem_left_md;
        // Fixed message type for this item.
        msgType = 78;
    }

    /**
     * 获取内容视图
     *
     * @return 内容视图
     */
    @Override
    public View createContentView(View view) {
        view = LayoutInflater.from(context).inflate(layoutMode, null);
        imageView = view.findViewById(R.id.chat_item_left_text_head);
        textView = view.findViewById(R.id.chat_item_left_text_nickname);
        markdownView = view.findViewById(R.id.chat_item_left_markdown);
        chainFingerView = view.findViewById(R.id.rv_chain_finger);
        // The padding is reset only once here, so the layout is kept in a local variable rather
        // than a field.
        View contentLayout = view.findViewById(R.id.chat_content);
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
        markdownView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 + getTextScale());
        markdownView.setMovementMethod(SelectableTextViewWrapper.SelectableLinkMovement.getInstance());
        MsgEngine engine = chatInfo.getMsgEngine();
        // Only a markdown engine produces text. Otherwise the markdown view keeps its previous
        // text.
        if (engine != null && engine.isMD()) {
            MarkdownEngine markdownEngine = (MarkdownEngine) engine;
            CharSequence spanned = markdownEngine.getMarkdownSpanned(getTextScale());
            // Spans can be replaced only on a mutable SpannableStringBuilder. Any other
            // CharSequence is shown without rewrapping.
            if (spanned instanceof SpannableStringBuilder) {
                markdownView.setText(attachLinkSpans((SpannableStringBuilder) spanned));
            } else {
                markdownView.setText(spanned);
            }
        }
        refreshChainFingers();
    }

    public void onMeetingLinkClick(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("meeting://book")) {
            String regex = "?callback=event:";
            String eventId = "";
            if (url.contains(regex)) {
                int index = url.indexOf("event:");
                eventId = url.substring(index + 6);
            }
            JSONObject json = (JSONObject) JSON.toJSON(chatInfo.getMeetingEntity());
            CalendarLogic.getInstance().startCreateCalendar(context, 2, chatInfo.getChatId(),
                    chatInfo.getMsgType(), 0L, json, eventId);
        }
    }

    /**
     * 收到的MD消息的外链LAppSpan中包含会议链接所以需要再包一层
     */
    public final SpannableStringBuilder attachLinkSpans(SpannableStringBuilder spanned) {
        // Gathers every LAppSpan over the full text length.
        LAppSpan[] spans = spanned.getSpans(0, spanned.length(), LAppSpan.class);
        if (spans == null) {
            return spanned;
        }
        for (LAppSpan lAppSpan : spans) {
            // The range and flags are read before removal so the new span covers the same text.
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


    public SelectableTextViewWrapper getMarkdownView() {
        return this.markdownView;
    }


    /**
     * Builds a fresh list each call. After filterByVersion, an empty list hides the chip row.
     */
    public void refreshChainFingers() {
        List<ChainFinger> chainFingers = new ArrayList<>();
        // The task entry is added only when the chat allows task creation and this message is
        // flagged to show it. It is always first in the list.
        if (TaskFlowLogic.getInstance().canCreateTask(chatInfo.getChatId(), chatInfo.getMsgType())
                && chatInfo.isShowTaskFlow()) {
            ChainFinger chainFinger = new ChainFinger();
            // Only a name and openType are set. isTaskFlow then returns true, and getOpenTypeId
            // maps it to 2.
            chainFinger.setEntityName(context.getString(R.string.assign_task));
            chainFinger.setOpenType(ChainFinger.TASK_FLOW);
            chainFingers.add(chainFinger);
            // Reported on every refresh that adds the entry, not once per message.
            TaskFlowUtil.reportTaskFlowCreate(chatInfo);
        }
        // Message-provided entries follow the task entry, and only while ChainFingerManager is
        // available.
        if (ChainFingerManager.isAvailable()) {
            List<ChainFinger> fingers = chatInfo.getChainFingers();
            if (fingers != null && !fingers.isEmpty()) {
                chainFingers.addAll(fingers);
            }
        }
        // The locally built task entry goes through the same filter as the message entries.
        ChainFingerManager.filterByVersion(chainFingers);
        if (chainFingers.isEmpty()) {
            chainFingerView.setVisibility(View.GONE);
        } else {
            chainFingerView.setVisibility(View.VISIBLE);
            // The layout manager and adapter are created once per item; later refreshes only
            // replace the data.
            if (chainFingerAdapter == null) {
                FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
                manager.setJustifyContent(JustifyContent.FLEX_START);
                chainFingerView.setLayoutManager(manager);
                // No item animator, so data swaps are not animated.
                chainFingerView.setItemAnimator(null);
                chainFingerAdapter = new ChainFingerAdapter(context, chainFingers, R.layout.list_item_chain_finger);
                chainFingerAdapter.setJustifyContent(JustifyContent.FLEX_START);
                chainFingerAdapter.setChatListItem(this);
                chainFingerView.setAdapter(chainFingerAdapter);
            } else {
                chainFingerAdapter.setData(chainFingers);
            }
            // Re-set on each refresh. Clicks read chatInfo at click time.
            chainFingerAdapter.setOnItemClickListener(chainFinger -> onChainFingerClick(chainFinger));
        }
    }

    private void onChainFingerClick(ChainFinger chainFinger) {
        ChainFingerActions.open(context, chatInfo, chainFinger);
    }

    /**
     * Empty; binding happens in resetViews.
     */
    @Override
    public void bindData(ChatInformation chatInfo) {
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
