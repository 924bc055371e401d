/*
 * One page of the detail pager, listing the users who replied with one expression to one message.
 * Its identity (expression entity, chat id and type, both message keys) comes from the arguments
 * in onCreate. The view is built in onCreateView, where the adapter is filled and the fragment
 * joins the event bus. Notify and refresh-detail events are filtered against that identity before
 * they update the list, and a status refresh switches between the list and a typed empty view. On
 * resume it hands its list to the parent panel and, if fewer ids are loaded than the sum, asks
 * again after a delay.
 */
package com.baidu.hi.common.expressionreply.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.adapter.ZenmeRaDetailUidListAdapter;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;
import com.baidu.hi.common.expressionreply.entity.event.ZenmeRaDetailUserRvChanged;
import com.baidu.hi.common.expressionreply.entity.event.ZenmeRaNotifyEvent;
import com.baidu.hi.common.expressionreply.entity.event.ZenmeRaRefreshDetailEvent;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.task.views.v2.TaskItemDecoration;
import com.baidu.hi.widget.GifView;
import com.squareup.otto.Subscribe;

import app.message.ExpressionReplyLogic;

import exprender.ExpRenderer;

import java.util.Objects;

public class ZenmeRaDetailUidListFragment extends Fragment {

    public static final String ARG_EXP_ENTITY = "exp_entity";
    public static final String ARG_MSG_KEY_ONE = "exp_msg_key_one";
    public static final String ARG_MSG_ID_2 = "exp_msg_id_2";
    public static final String ARG_CHAT_ID = "exp_chat_id";
    public static final String ARG_CHAT_TYPE = "exp_chat_type";

    /**
     * These fields stay at 0 or null when no arguments were given.
     */
    public int chatType;
    public long chatId;
    public long msgKeyOne;
    public long msgId2;
    public MsgReplyExpEntity expEntity;
    public RecyclerView recyclerView;
    public GifView emptyView;
    public ZenmeRaDetailUidListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            expEntity = getArguments().getParcelable(ARG_EXP_ENTITY);
            chatId = getArguments().getLong(ARG_CHAT_ID);
            chatType = getArguments().getInt(ARG_CHAT_TYPE);
            msgKeyOne = getArguments().getLong(ARG_MSG_KEY_ONE);
            msgId2 = getArguments().getLong(ARG_MSG_ID_2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_reply_exp_detail_uid_list_list, container, false);
        Context context = view.getContext();
        emptyView = view.findViewById(R.id.frag_exp_detail_empty_view);
        recyclerView = view.findViewById(R.id.frag_exp_detail_list);
        TaskItemDecoration itemDecoration = new TaskItemDecoration(
                context,
                context.getResources().getDimensionPixelSize(R.dimen.conversation_list_divider_left_space),
                0, 1);
        recyclerView.addItemDecoration(itemDecoration);
        // Uses the view pool from ExpRenderer, so row views can be reused across list pages.
        recyclerView.setRecycledViewPool(ExpRenderer.getRecycledViewPool());
        adapter = new ZenmeRaDetailUidListAdapter(context);
        recyclerView.setAdapter(adapter);

        // Only insertions and removals toggle the empty view; notifyDataSetChanged and item range
        // changes do not call checkEmpty.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            private void checkEmpty() {
                if (adapter.getItemCount() > 0) {
                    showEmptyView(false);
                } else {
                    emptyView.changeImageByType(16);
                    showEmptyView(true);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                checkEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                checkEmpty();
            }
        };
        adapter.registerAdapterDataObserver(observer);

        // Fills the list from the argument entity before registering on the bus, so no event
        // reaches the handlers while adapter is still null.
        adapter.setItemInfo(expEntity, chatId, chatType);
        HiApplication.getInstance().ottoEventRegister(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Subscribe
    public void onZenmeRaNotifyEvent(ZenmeRaNotifyEvent event) {
        MessageChat targetMsg = event.getTargetMsg();
        if (targetMsg == null) {
            return;
        }
        // The message must match this page's chat id (compared with the peer id), chat type and
        // both message keys.
        if (chatId != targetMsg.getPeerId() || chatType != targetMsg.getMsgType()
                || msgKeyOne != targetMsg.getMsgKeyOne() || msgId2 != targetMsg.getSMsgId2()) {
            return;
        }
        MsgReplyEntity entity = targetMsg.getReplyEntity();
        if (entity == null || entity.getExpEntities() == null) {
            return;
        }
        // Only the entry with the same expression id and type updates the list; other entries
        // belong to other pages.
        for (MsgReplyExpEntity expEntity : entity.getExpEntities()) {
            if (Objects.equals(expEntity.getExpId(), this.expEntity.getExpId())
                    && expEntity.getExpType() == this.expEntity.getExpType()) {
                // Only the adapter gets the new entity here; this.expEntity keeps its earlier
                // value.
                adapter.setItemInfo(expEntity, chatId, chatType);
            }
        }
    }

    @Subscribe
    public void onZenmeRaRefreshDetailEvent(ZenmeRaRefreshDetailEvent event) {
        MsgReplyExpEntity expEntity = event.getExpEntity();
        // The event must match this page's chat and message keys, and then its expression id and
        // type.
        if (event.getChatId() != chatId || event.getChatType() != chatType
                || event.getMsgKeyOne() != msgKeyOne || event.getMsgId2() != msgId2) {
            return;
        }
        if (!Objects.equals(expEntity.getExpId(), this.expEntity.getExpId())
                || expEntity.getExpType() != this.expEntity.getExpType()) {
            return;
        }

        // Keeps the latest entity so onResume and refreshIfIncomplete compare against the
        // refreshed counts.
        this.expEntity = expEntity;
        updateStatus(event.getStatus(), event.getExpEntity());
    }

    private void onEmptyViewClick(MsgReplyExpEntity expEntity, View view) {
        // A tap re-requests the detail only when the empty view shows type 1, which updateStatus
        // sets for status 1; other types ignore taps.
        if (emptyView.getCurrentType() == 1) {
            ExpressionReplyLogic.getInstance().refreshReplyDetail(chatId, chatType,
                    expEntity.getExpId(), expEntity.getExpType(), msgKeyOne, msgId2);
        }
    }

    public final void updateStatus(@Constant.DetailRefresh int refresh,
                              MsgReplyExpEntity entity) {
        // Status 1 shows a tappable empty view, 2 shows an empty view of type 20, 3 hides the
        // empty view and loads the entity into the list, and any other value changes nothing.
        switch (refresh) {
            case 1:
                // 点击空视图重新拉取详情
                emptyView.changeImageByType(1);
                // The listener captures the event's entity, so a retry uses its expression id and
                // type.
                emptyView.setOnClickListener(v -> onEmptyViewClick(entity, v));
                showEmptyView(true);
                break;
            case 2:
                emptyView.changeImageByType(20);
                showEmptyView(true);
                break;
            case 3:
                showEmptyView(false);
                adapter.setItemInfo(entity, chatId, chatType);
                break;
            default:
                break;
        }
    }

    /**
     * 切换空视图与列表的显示
     */
    public void showEmptyView(boolean isEmptyView) {
        if (isEmptyView) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume tells the parent panel which list to scroll, since pager pages resume in
        // turn.
        HiApplication.getInstance().ottoEventPost(new ZenmeRaDetailUserRvChanged(recyclerView));

        // Nothing more is needed when the loaded ids equal the sum. Otherwise the check is
        // repeated after 500 ms and, if the ids are still short (for example 3 of a sum of 5), a
        // refresh is requested.
        if (expEntity.getUIdArray().length == expEntity.getSum()) {
            return;
        }

        // 未获取完毕，延迟后再检查
        emptyView.postDelayed(this::refreshIfIncomplete, 500L);
    }

    private void refreshIfIncomplete() {
        // Checked again because a refresh event may have replaced expEntity during the delay.
        if (expEntity.getUIdArray().length != expEntity.getSum()) {
            ExpressionReplyLogic.getInstance().refreshReplyDetail(chatId, chatType,
                    expEntity.getExpId(), expEntity.getExpType(), msgKeyOne, msgId2);
        }
    }
}
