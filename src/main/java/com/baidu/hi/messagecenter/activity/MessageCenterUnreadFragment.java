package com.baidu.hi.messagecenter.activity;

import android.annotation.SuppressLint;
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
import com.baidu.hi.activities.SystemMessage;
import com.baidu.hi.conversation.list.ConversationClickListener;
import com.baidu.hi.conversation.list.ConversationLongClickListener;
import com.baidu.hi.conversation.list.ConversationListAdapter;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.messagecenter.viewmodel.MessageCenterUnreadViewModel;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.LocatedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import com.baidu.hi.utils.ChatLauncher;
import app.main.ConversationListPresenter;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.MessageReadHelper;
import com.baidu.hi.logic.MessageReadManager;
import menu.ActionSheetBuilder;

/**
 * 消息中心未读tab
 */
public class MessageCenterUnreadFragment extends MessageCenterFragment implements ConversationClickListener, ConversationLongClickListener {

    public ConversationListAdapter conversationAdapter;
    public final ConversationListPresenter conversationDeleter = new ConversationListPresenter();
    public MessageCenterUnreadViewModel unreadViewModel;

    /**
     * Android recreates fragments through the no-argument constructor. After recreation
     * fragmentType is therefore 3, whatever was passed to the other constructor.
     */
    public MessageCenterUnreadFragment() {
        this(3);
    }

    public MessageCenterUnreadFragment(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    @Override
    public void firstVisible() {
    }

    @Override
    public void initViewModel() {
        // Unlike the chat tab, no fragment type is passed to this view model.
        unreadViewModel = new ViewModelProvider(this).get(MessageCenterUnreadViewModel.class);
        unreadViewModel.getAllData().observe(getViewLifecycleOwner(), list -> {
            if (list != null && !list.isEmpty()) {
                followsEmpty.setVisibility(View.GONE);
                emptyViewDismiss();
                recyclerView.setVisibility(View.VISIBLE);
                conversationAdapter.addMsgCTimeReadable();
                conversationAdapter.getDiffHelper().submitList(list, () -> conversationAdapter.notifyDataSetChanged());
            } else {
                showEmptyView();
            }
        });
    }


    @Override
    public void handleMessage(Message msg) {
        // The listed codes refresh through updateConversations, and only 12394 triggers a full
        // initData reload. Any other code is ignored.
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
                unreadViewModel.updateConversations();
                break;
            case 12394:
                unreadViewModel.initData();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // No arguments are read here; fragmentType comes from the constructor.
        View root = inflater.inflate(R.layout.fragment_message_center, null);
        loading = root.findViewById(R.id.message_center_loading);
        this.root = root.findViewById(R.id.root);
        followsEmpty = root.findViewById(R.id.follows_empty_view);
        refreshLayout = root.findViewById(R.id.custom_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.C_7, null));
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        recyclerView = root.findViewById(R.id.message_center_recyclerview);

        layoutManager =  new LocatedLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        if (0 == getMcListener().getParentId()) {
            this.root.setBackgroundColor(getResources().getColor(R.color.L_11, null));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.L_11, null));
        } else {
            this.root.setBackgroundColor(Color.parseColor("#F8F9FA"));
            recyclerView.setBackgroundColor(Color.parseColor("#F8F9FA"));
        }
        conversationAdapter = new ConversationListAdapter(getContext(), 4);
        conversationAdapter.setOnItemClickListener(this);
        disableDefaultAnimator();
        recyclerView.setAdapter(conversationAdapter);
        conversationAdapter.setOnItemLongClickListener(this);
        containerDivider = root.findViewById(R.id.container_divider);
        initListener();
        // The observer is registered before the first initData. Both follow the adapter setup that
        // the callback relies on.
        initViewModel();
        unreadViewModel.initData();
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
        // Only conversation type 1 has its own screen in this tab, and it is reported with chat
        // type 8. Types 1001 and 1002 fall through to the chat-type branches.
        if (cType == 1) {
            Intent intent = new Intent(getContext(), SystemMessage.class);
            getContext().startActivity(intent);
            
            // This tab always reports name as the string "5", never fragmentType + 2.
            SoBigDataReport.repId("10002.2.4").putString("name", "5")
                    .putLong("chatid", conversation.getPeerId())
                    .putInt("chattype", 8)
                    .putLong("msgid", conversation.getMsgKeyOne())
                    .putString("undotag", "")
                    .report();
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

            SoBigDataReport.repId("10002.2.4").putString("name", "5")
                    .putLong("chatid", conversation.getPeerId())
                    .putInt("chattype", conversation.getMsgType())
                    .putLong("msgid", conversation.getMsgKeyOne())
                    .putString("undotag", "")
                    .report();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public boolean onLongClick(Conversation conversation, final ConversationListAdapter.ConversationViewHolder viewHolder) {
        ActionSheetBuilder conversationListMenuAdapter = new ActionSheetBuilder(getContext());
        conversationListMenuAdapter.addDeleteItem();
        // Extra unread is added in, so 0 unread with 1 extra still offers the unread items.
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
                    // The row is dropped by reference, so only this exact object is removed. A
                    // fresh list goes to the diff helper so it sees a change, and the manager is
                    // updated afterwards.
                    final List<Conversation> items = conversationAdapter.getConversationList();
                    final List<Conversation> tempList = new ArrayList<>();
                    for (Conversation item : items) {
                        if (item != conversation) {
                            tempList.add(item);
                        }
                    }
                    // No commit callback is given here, so no full notifyDataSetChanged follows
                    // the diff.
                    conversationAdapter.getDiffHelper().submitList(tempList);
                    ConversationLogic.getInstance().removeConversation(conversation);

                    int chatType = conversation.getMsgType();
                    if (conversation.getType() == 1) {
                        chatType = 8;
                    }
                    SoBigDataReport.repId("10002.2.13")
                            .putString("name", "5")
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
        // Both fields are null-checked, so a refresh before the view or view model is set does
        // nothing for that part.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (unreadViewModel != null) {
            unreadViewModel.initData();
        }
    }

    @Override
    public void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        followsEmpty.setVisibility(View.GONE);
        root.setBackgroundColor(getResources().getColor(R.color.L_11, null));
        emptyLayoutStub.showForTypeWithText(root, getNoResultMessage(), null, 4, null);
    }
}
