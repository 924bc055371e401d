/*
 * Shows the conversations held by the group assistant in a RecyclerView and keeps that list
 * current in response to numeric UI events and an otto event. Events reach dispatchMessage through
 * a handler that holds the fragment weakly and is registered with UIEvent from onCreate to
 * onDestroy. Some codes only reload the adapter data; others also recount the conversations on a
 * background executor and then show or hide a guide view on the UI thread. A tap opens a chat for
 * conversation types 2 and 6, and a long press shows an action list whose chosen action id may
 * mark the conversation read through the presenter. Until initViews has run, every refresh does
 * nothing, because both refresh paths need the adapter and the list.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.conversation.list.ConversationListAdapter;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.otto.AppContactsEvent;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.task.views.v2.TaskItemDecoration;
import com.baidu.hi.ui.BaseFragment;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.ConversationRecyclerView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

import menu.ActionSheetBuilder;
import app.cache2.GroupAppLogic;
import app.main.ConversationListPresenter;

public class GroupAssistantFragment extends BaseFragment implements ConversationListPresenter.ConversationListView {

    public static final String TAG = "GroupAssistantFragment";
    public View rootView;

    public View guideView;
    public ViewStub guideViewStub;
    public ConversationRecyclerView conversationList;
    public ConversationListAdapter adapter;

    public final ConversationListPresenter presenter = new ConversationListPresenter();

    /**
     * Created once with the fragment, so the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    public final Handler handler = new WeakMessageHandler(this);
    /**
     * Holds the fragment through a WeakReference, so a registered handler does not keep the
     * fragment reachable. Messages that arrive after the fragment has been collected are dropped.
     */
    public static class WeakMessageHandler extends Handler {
        public final WeakReference<GroupAssistantFragment> fragmentRef;
        public WeakMessageHandler(@NonNull GroupAssistantFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GroupAssistantFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.dispatchMessage(msg);
        }
    }

    /**
     * Sorts UIEvent codes into two groups. The first group goes through refreshConversations and
     * the second only reloads adapter data. Both pass true for hasHeader, and any code not listed
     * is ignored.
     */
    public void dispatchMessage(@NonNull Message msg) {
        switch (msg.what) {
            // These messages also refresh the empty-state guide
            case 53:
            case 12394:
            case 4113:
            case 12380:
            case 12384:
            case 36883:
            case 36886:
            case 37:
            case 12389:
            case 12390:
            case 589826:
            case 589827:
            case 131089:
            case 589828:
            case 589825:
                refreshConversations(true);
                break;
            case 26:
            case 36887:
            case 0:
            case 17:
            case 4377:
            case 12410:
            case 65536:
            case 65540:
            case 12371:
            case 12383:
            case 12385:
            case 12364:
            case 12393:
            case 12382:
            case 12391:
                updateConversationList(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists, so messages can arrive while adapter is
        // still null; the refresh methods check for this and return without doing anything.
        UIEvent.getInstance().register(handler);
        presenter.register(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied. initViews
        // then finds its child views under this root.
        rootView = inflater.inflate(R.layout.fragment_conversation_group_assistant, null);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the presenter and UIEvent before releasing adapter resources, so no
        // late callback reaches an adapter that has already been torn down.
        presenter.unregister();
        UIEvent.getInstance().unregister(handler);
        if (adapter != null) {
            adapter.onUiDestroy();
        }
    }

    @Override
    public void clearInboxLocateIndex() {

    }

    @Override
    public ConversationListAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Reloads adapter data only. The guide view is left as it is.
     */
    public final void updateConversationList(boolean hasHeader) {
        if (adapter != null && conversationList != null) {
            adapter.updateConversationListData(hasHeader);
        }
    }

    /**
     * Reloads adapter data on the calling thread, then runs the assistant group count on the
     * TaskExecutor so the count query stays off that thread. The guide update is posted back to
     * the UI thread afterwards.
     */
    public final void refreshConversations(boolean hasHeader) {
        if (adapter != null && conversationList != null) {
            adapter.updateConversationListData(hasHeader);
            TaskExecutor.getInstance().execute(this::updateGuideOnUiThread);
        }
    }

    /**
     * Runs on the executor. If the fragment has been detached by the time the count is ready, so
     * that getActivity returns null, the count is discarded.
     */
    private void updateGuideOnUiThread() {
        final int count = ConversationLogic.getInstance().getAssistantGroupCount();
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> updateGuideVisibility(count));
    }

    /**
     * A count of zero or less shows the guide and inflates the stub only the first time, because a
     * ViewStub can be inflated only once. A positive count hides the guide if it has been inflated
     * and leaves an uninflated stub alone.
     */
    private void updateGuideVisibility(int count) {
        if (count <= 0) {
            if (guideView == null) {
                guideView = guideViewStub.inflate();
            }
            if (guideView != null) {
                guideView.setVisibility(View.VISIBLE);
                guideView.setOnClickListener(null);
            }

        } else {
            if (guideView != null
                    && guideView.getVisibility() != View.GONE) {
                guideView.setVisibility(View.GONE);
            }
        }
    }

    public final void initViews() {
        guideViewStub = rootView.findViewById(R.ViewIds.viewstub_guide);

        conversationList = rootView.findViewById(R.ViewIds.lv_conversation);
        conversationList.setHasFixedSize(true);
        conversationList.setLayoutManager(new LinearLayoutManager(getActivity()));
        conversationList.setVerticalScrollBarEnabled(true);

        adapter = new ConversationListAdapter(getActivity(), 2);
        Context context = getContext();
        if (context != null) {
            // Each divider is indented by the dimension resource and starts after the adapter's
            // header rows plus one. The decoration is skipped when the fragment has no context.
            conversationList.addItemDecoration(new TaskItemDecoration(context,
                    context.getResources().getDimensionPixelSize(R.dimen.conversation_list_divider_left_space), 0,
                    adapter.getHeadersCount() + 1));
        }
        adapter.setConversationRecyclerView(conversationList);
        adapter.setEmptyView(rootView.findViewById(R.ViewIds.no_msg));
        conversationList.disableDefaultAnimator();
        // Listeners are attached after the adapter is set. The first refreshConversations runs
        // last, when adapter and list are both set, so that refresh is not skipped.
        conversationList.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        refreshConversations(true);
    }

    /**
     * Ignores the tap before setup or when no item is given. Only types 2 and 6 open a chat, but
     * any other type still hides the row's unread badge.
     */
    private void onItemClick(Conversation item, ConversationListAdapter.ConversationViewHolder holder) {
        if (conversationList == null || conversationList.getAdapter() == null || item == null) {
            return;
        }
        final int chatTypeTmp = item.getType();
        final int unreadCount = item.getUnreadCount();
        final int atAllCount = item.getAtAllCount();

        if (chatTypeTmp == 2) {
            long chatId = item.getLastMsgTime();
            ChatLauncher.startChatWithLocation(getActivity(), chatId, 2, unreadCount, atAllCount, IntentUtil.buildMsgLocationInfo(null, chatId, 2), false);
        } else if (chatTypeTmp == 6) {
            long chatId = item.getLastMsgTime();
            ChatLauncher.startChatWithLocationUnread(getActivity(), chatId, 6, unreadCount, IntentUtil.buildMsgLocationInfo(null, chatId, 6), false);
        }
        // Hides the badge at once rather than waiting for the next data reload.
        if (holder.unread != null) {
            holder.unread.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false before the list is set up, which leaves the long press unconsumed. Otherwise
     * it shows a list dialog titled with the row's name, or with an empty title when the holder
     * has no name view, and consumes the press.
     */
    private boolean onItemLongClick(final Conversation conversation, ConversationListAdapter.ConversationViewHolder holder) {
        if (conversationList == null || conversationList.getAdapter() == null) {
            return false;
        }

        ActionSheetBuilder actionSheetBuilder = new ActionSheetBuilder(getActivity());
        actionSheetBuilder.build();

        final String[] actions = actionSheetBuilder.getLabels();
        final Integer[] flags = actionSheetBuilder.getActionIds();

        final String title = holder.name != null ? holder.name.getText().toString() : "";
        DialogLogic.getInstance().showNoFlagListDialog(getActivity(), title, actions,
                (adapterView, view, position, id) -> onMenuItemSelected(flags, conversation, adapterView, view, position, id));
        return true;
    }

    private void onMenuItemSelected(Integer[] flags, Conversation conversation, AdapterView adapterView, View view, int position, long id) {
        // position indexes flags, which comes from the same builder as the labels shown. Each
        // dialog row therefore maps to the action id at the same index, and only id 20 has an
        // effect here.
        int flag = flags[position];
        if (flag == 20) {
            presenter.markConversationRead(conversation);
        }
    }

    /**
     * Ignored until initViews has created the adapter. Each type 2 or 6 conversation looks up its
     * group app item by its getLastMsgTime value. If the item is found, its unread count becomes
     * the at-all count and its contact unread count becomes the mention count. If not, the at-all
     * count is set to -1 and the mention count is left unchanged. The adapter is notified after
     * each matching row.
     */
    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onAppContactsEvent(AppContactsEvent event) {
        LogUtil.d(TAG, "onAppContactsEvent");
        if (adapter == null) {
            return;
        }
        for (Conversation conversation : adapter.getConversationList()) {
            if (conversation.getType() == 2
                    || conversation.getType() == 6) {
                int unreadCount = -1;
                ChatApps.ChatAppItem item = GroupAppLogic.getInstance().getChatAppItemOfGroup(conversation.getLastMsgTime(), Constant.GROUP_APP_TYPE);
                if (item != null) {
                    unreadCount = item.getUnreadCount();
                    conversation.setUnreadMentionCount(item.getContactUnreadCount());
                }
                conversation.setAtAllCount(unreadCount);
                LogUtil.d(TAG, "setGroupAppUnread: " + unreadCount);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
