/*
 * Right-side Markdown message item. It renders the message engine's Markdown spans into a
 * selectable text view and shows a row of chain-finger chips beneath it. resetViews binds the
 * avatar and send state, sets the text size and link movement, renders text only when the engine
 * reports Markdown, then rebuilds the chips. bindData is empty, so all binding happens in
 * resetViews.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.common.chainfinger.adapter.ChainFingerAdapter;
import com.baidu.hi.common.chat.itemrequest.entity.ChainFinger;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.parser.MarkdownEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

import app.taskflow.TaskFlowLogic;
import app.taskflow.TaskFlowUtil;
import chainfinger.ChainFingerActions;
import brivilin.ChainFingerManager;

/**
 * 右侧Markdown消息
 */
public class RightMarkdownItem extends ChatListRightItem {
    public SelectableTextViewWrapper markdownView;

    public RecyclerView chainFingerList;
    public ChainFingerAdapter chainFingerAdapter;

    public RightMarkdownItem(Context context, int listPosition, ChatListItemListener listener) {
        super(context, listPosition, listener);

        this.layoutMode = R.layout.chat_listitem_right_md;
        msgType = 79;
    }

    @Override
    public View createContentView(View globalView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutMode, null);
        // The nickname is hidden for sent messages, and the chat_content view's padding is zeroed.
        View tv = view.findViewById(R.ViewIds.chat_item_right_text_nickname);
        tv.setVisibility(View.GONE);
        imageView = view.findViewById(R.ViewIds.chat_item_right_text_head);
        sendErrorView = view.findViewById(R.ViewIds.chat_item_right_send_error);
        sendingIcon = view.findViewById(R.ViewIds.chat_item_sending_display);
        markdownView = view.findViewById(R.ViewIds.chat_item_right_markdown);
        chainFingerList = (RecyclerView) view.findViewById(R.ViewIds.rv_chain_finger);
        View recContent = view.findViewById(R.ViewIds.chat_content);
        recContent.setPadding(0, 0, 0, 0);
        view.setTag(this);
        return view;
    }

    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        // Text size is the user's text scale plus 16 dp; the same scale goes to the Markdown
        // renderer so the spans match it.
        markdownView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextScale() + 16f);
        markdownView.setMovementMethod(SelectableTextViewWrapper.SelectableLinkMovement.getInstance());
        MsgEngine engine = chatInfo.getMsgEngine();
        // The cast is guarded by isMD. A null or non-Markdown engine skips setText.
        if (engine != null && engine.isMD()) {
            MarkdownEngine markdownEngine = (MarkdownEngine) engine;
            CharSequence text = markdownEngine.getMarkdownSpanned(getTextScale());
            markdownView.setText(text);
        }
        refreshChainFingers();
    }

    /**
     * Needs chainFingerList from createContentView. A task-flow chip comes first when tasks can be
     * created for this chat and type and task flow is shown; adding it reports the creation. The
     * message's chain fingers follow when the manager is available, and the list is filtered by
     * version. An empty result hides the chip row.
     */
    public void refreshChainFingers() {
        List<ChainFinger> fingers = new ArrayList<>();

        if (TaskFlowLogic.getInstance().canCreateTask(chatInfo.getChatId(), chatInfo.getMsgType())
                && chatInfo.isShowTaskFlow()) {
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
            // Layout manager, animator and adapter are set up only on the first call; later calls
            // just replace the adapter's data. The click listener is set again every time.
            if (chainFingerAdapter == null) {
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
                layoutManager.setJustifyContent(JustifyContent.FLEX_END);
                chainFingerList.setLayoutManager(layoutManager);
                chainFingerList.setItemAnimator(null);
                chainFingerAdapter = new ChainFingerAdapter(context, fingers, R.layout.list_item_chain_finger);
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

    @Override
    public void bindData(ChatInformation chatInfo) {

    }

    public SelectableTextViewWrapper getMarkdownView() {
        return markdownView;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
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
