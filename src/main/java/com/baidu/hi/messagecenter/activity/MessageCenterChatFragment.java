package com.baidu.hi.messagecenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.baidu.hi.R;
import com.baidu.hi.activities.GroupAssistantActivity;
import com.baidu.hi.activities.PABoxActivity;
import com.baidu.hi.activities.SystemMessage;
import com.baidu.hi.conversation.list.ConversationClickListener;
import com.baidu.hi.conversation.list.ConversationLongClickListener;
import com.baidu.hi.conversation.list.ConversationListAdapter;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.messagecenter.viewmodel.MessageCenterChatViewModel;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.LocatedLinearLayoutManager;

import com.baidu.hi.utils.ChatLauncher;
import app.main.ConversationListPresenter;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.MessageReadHelper;
import com.baidu.hi.logic.MessageReadManager;
import menu.ActionSheetBuilder;

/**
 * 消息中心会话列表，按 fragmentType 区分
 */
public class MessageCenterChatFragment extends MessageCenterFragment implements ConversationClickListener, ConversationLongClickListener {

    public static final String MESSAGE_CENTER_CHAT_TYPE = "message_center_chat_type";

    public ConversationListAdapter conversationAdapter;

    public final ConversationListPresenter conversationDeleter = new ConversationListPresenter();

    public MessageCenterChatViewModel chatViewModel;

    /**
     * The type is kept in the arguments bundle and read into fragmentType in onCreateView.
     * Arguments survive fragment recreation, so the type does too.
     */
    public static MessageCenterChatFragment newInstance(int type) {
        MessageCenterChatFragment chatFragment = new MessageCenterChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_CENTER_CHAT_TYPE, type);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    @Override
    public void firstVisible() {
    }

    @Override
    public void initViewModel() {
        // The type is handed to the view model here. onCreateView calls initData right after this
        // method, so the view model already has the type by then.
        chatViewModel = new ViewModelProvider(this).get(MessageCenterChatViewModel.class);
        chatViewModel.setFragmentType(fragmentType);
        // The observer is bound to the view lifecycle, so it is dropped with the view. The
        // callback uses recyclerView and conversationAdapter, so this method must run after both
        // are assigned.
        chatViewModel.getAllData().observe(getViewLifecycleOwner(), list -> {
            if (list != null && !list.isEmpty()) {
                followsEmpty.setVisibility(View.GONE);
                emptyViewDismiss();
                recyclerView.setVisibility(View.VISIBLE);
                conversationAdapter.addMsgCTimeReadable();
                // addMsgCTimeReadable runs before the diff. Once the diff has committed, a full
                // notifyDataSetChanged redraws every row.
                conversationAdapter.getDiffHelper().submitList(list, () -> conversationAdapter.notifyDataSetChanged());
            } else {
                // A null list and an empty list both lead to the empty view.
                showEmptyView();
            }
        });
    }


    @Override
    public void handleMessage(Message msg) {
        // Each listed message code reloads the whole list through initData, and any other code is
        // ignored. The unread tab handles 12394 on its own; here it is treated like the rest.
        switch (msg.what) {
            case 0:
            case 17:
            case 26:
            case 37:
            case 53:
            case 55:
            case 4113:
            case 4376:
            case 4377:
            case 12364:
            case 12371:
            case 12380:
            case 12382:
            case 12383:
            case 12384:
            case 12385:
            case 12389:
            case 12390:
            case 12391:
            case 12393:
            case 12394:
            case 12410:
            case 36883:
            case 36886:
            case 36887:
            case 65536:
            case 65540:
            case 131089:
            case 131091:
            case 131092:
            case 131094:
            case 131097:
            case 327685:
            case 393217:
            case 589825:
            case 589826:
            case 589827:
            case 589828:
                chatViewModel.initData();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments, fragmentType keeps its inherited value. If the key is missing,
            // getInt returns 0.
            fragmentType = arguments.getInt(MESSAGE_CENTER_CHAT_TYPE);
        }
        View root = inflater.inflate(R.layout.fragment_message_center, null);
        loading = root.findViewById(R.id.message_center_loading);
        // this.root is the inner R.id.root view, not the inflated view that is returned.
        // Backgrounds and the empty view are applied to it.
        this.root = root.findViewById(R.id.root);
        followsEmpty = root.findViewById(R.id.follows_empty_view);
        refreshLayout = root.findViewById(R.id.custom_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.C_7, null));
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        recyclerView = root.findViewById(R.id.message_center_recyclerview);

        layoutManager =  new LocatedLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // A parent id of 0 takes the L_11 color resource, and any other parent id takes a fixed
        // light gray.
        if (0 == getMcListener().getParentId()) {
            this.root.setBackgroundColor(getResources().getColor(R.color.L_11, null));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.L_11, null));
        } else {
            this.root.setBackgroundColor(Color.parseColor("#F8F9FA"));
            recyclerView.setBackgroundColor(Color.parseColor("#F8F9FA"));
        }
        conversationAdapter = new ConversationListAdapter(getContext(), 4);
        conversationAdapter.setOnItemClickListener(this);
        // The default animator is disabled before the adapter is attached.
        disableDefaultAnimator();
        recyclerView.setAdapter(conversationAdapter);
        conversationAdapter.setOnItemLongClickListener(this);
        containerDivider = root.findViewById(R.id.container_divider);
        initListener();

        // This must follow the adapter and recyclerView setup, because the observer uses them.
        // initData comes after it, so the first result already has an observer.
        initViewModel();
        chatViewModel.initData();
        return root;
    }

    @Override
    public void onClick(Conversation conversation, ConversationListAdapter.ConversationViewHolder viewHolder) {
        if (conversation == null) {
            return;
        }
        long chatId = conversation.getPeerId();
        int chatType = conversation.getMsgType();
        int unReadCnt = conversation.getUnreadCount();
        int cType = conversation.getType();
        // Conversation types 1, 1001 and 1002 open their own screens. All other types are routed
        // by chat type below.
        if (cType == 1) {
            Intent intent = new Intent(getContext(), SystemMessage.class);
            getContext().startActivity(intent);
        } else if (cType == 1001) {
            LogUtil.d("MessageCenterFragment", "ConversationListFragment::onItemClick->进入群组助手");
            final Intent intent = new Intent(getContext(), GroupAssistantActivity.class);
            getContext().startActivity(intent);
        } else if (cType == 1002) {
            LogUtil.d("MessageCenterFragment", "ConversationListFragment::onItemClick->进入服务号助手");
            final Intent intent = new Intent(getContext(), PABoxActivity.class);
            getContext().startActivity(intent);
        } else {
            // chat types 2 and 6 open a one-to-one chat, 7 a service chat, others a group
            if (chatType == 2 || chatType == 6) {
                long uid = conversation.getOppositeUid();
                ChatLauncher.startChatWithUnreadCount(getContext(), uid, chatType, unReadCnt, false);
            } else if (chatType == 7) {
                ChatLauncher.startChatWithUnreadCount(getContext(), chatId, 7,
                        unReadCnt, false);
            } else {
                ChatLauncher.startChatWithUnreadCount(getContext(), chatId, 1,
                        unReadCnt, false);
            }
        }

        // Sent for every branch, and it carries the conversation id rather than chatId. name is
        // fragmentType + 2, so type 1 reports 3.
        SoBigDataReport.repId("10002.2.4").putInt("name", fragmentType + 2)
                .putLong("chatid", conversation.getPeerId())
                .putInt("chattype", conversation.getMsgType())
                .putLong("msgid", conversation.getMsgKeyOne())
                .putString("undotag", "")
                .report();
    }

    @Override
    public boolean onLongClick(Conversation conversation, final ConversationListAdapter.ConversationViewHolder viewHolder) {
        ActionSheetBuilder conversationListMenuAdapter = new ActionSheetBuilder(getContext());
        conversationListMenuAdapter.addDeleteItem();
        // Extra unread counts toward the menu choice: 0 unread plus 2 extra gives 2, which offers
        // the unread items. When the read state is fixed, neither read nor unread items are added.
        int unreadCount = conversation.getUnreadCount() + conversation.getSendState();

        if (unreadCount > 0) {
            if (conversation.isEffective()) {
                conversationListMenuAdapter.addMarkReadItem();
            }
        } else {
            if (conversation.isEffective()) {
                conversationListMenuAdapter.addMarkUnreadItem();
            }
        }
        final String[] itemsArray = conversationListMenuAdapter.getLabels();
        final Integer[] typesArray = conversationListMenuAdapter.getActionIds();
        String title;
        if (viewHolder != null) {
            title = viewHolder.name != null ? viewHolder.name.getText().toString() : "";
        } else {
            title = ConversationLogic.getInstance().getConversationDisplayName(conversation);
        }
        DialogHelper.getInstance().showListDialog(getContext(), title, itemsArray, (dialog, view, which, id) -> {
            // typesArray runs parallel to itemsArray, so the tapped index picks the matching item
            // type.
            final int dialogType = typesArray[which];
            switch (dialogType) {
                case 21:
                    conversationDeleter.markConversationRead(conversation);

                    int chatType = conversation.getMsgType();
                    // System conversations (type 1) are reported with chat type 8 instead of their
                    // own chat type.
                    if (conversation.getType() == 1) {
                        chatType = 8;
                    }
                    SoBigDataReport.repId("10002.2.13")
                            .putInt("name", fragmentType + 2)
                            .putLong("chatid", conversation.getPeerId())
                            .putInt("chattype", chatType)
                            .putLong("msgid", conversation.getMsgKeyOne())
                            .report();
                    break;
                case 30:
                    MessageReadHelper.sendUnread(conversation.getPeerId(), conversation.getMsgType());
                    break;
                case 26:
                    MessageReadManager.getInstance().setAllReadAsync(conversation.getPeerId(), conversation.getMsgType());
                    break;
                default:
                    break;
            }
        });
        return false;
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once. New data arrives through the observer.
        refreshLayout.setRefreshing(false);
        chatViewModel.initData();
    }

    @Override
    public void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        followsEmpty.setVisibility(View.GONE);
        root.setBackgroundColor(getResources().getColor(R.color.L_11, null));
        emptyLayoutStub.showForTypeWithText(root, getNoResultMessage(), null, 4, null);
    }

}
