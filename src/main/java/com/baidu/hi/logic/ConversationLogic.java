package com.baidu.hi.logic;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.conversation.list.ConversationListAdapter;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import app.command.LatestContactsCommand;
import app.db.ConversationDBUtil;
import app.db.ConversationTable;
import app.db.SettingDao;
import contacts.LatestContactsRequest;

import app.messaging.ConversationNotifier;

/**
 * The conversation list's logic: a chat's display name (the group's or the contact's), and
 * taking a chat off the list.
 */
public class ConversationLogic {
    public static final String TAG = "ConversationLogic";

    public static volatile ConversationLogic instance;

    public static final int FIRST_PAGE_SIZE = 30;
    public static final int LATEST_MSG_COUNT = 1;

    public ConversationListAdapter conversationListAdapter;

    public static ConversationLogic getInstance() {
        if (instance == null) {
            synchronized (ConversationLogic.class) {
                if (instance == null) {
                    instance = new ConversationLogic();
                }
            }
        }
        return instance;
    }

    /**
     * The main list's adapter (list type 1), made and filled on first use (the splash prepares it).
     */
    public synchronized ConversationListAdapter getConversationListAdapter(Context context) {
        if (conversationListAdapter == null) {
            conversationListAdapter = new ConversationListAdapter(context.getApplicationContext(), 1);
            conversationListAdapter.updateConversationListData(true);
        }
        return conversationListAdapter;
    }

    /**
     * The list screen is gone: its adapter stops refreshing and the next screen makes a new one.
     */
    public synchronized void clearAdapter() {
        if (conversationListAdapter != null) {
            conversationListAdapter.refresher.reset();
            conversationListAdapter = null;
        }
    }

    /**
     * Redraws the main list so the @ tips of the chats follow.
     */
    public void refreshAtTips() {
        ConversationListAdapter adapter = conversationListAdapter;
        if (adapter != null) {
            adapter.updateConversationListData(false);
        }
    }

    /**
     * Sets the auto-translate state of every conversation of one chat type.
     */
    public void updateAutoTranslateState(int chatType, int state) {
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        if (dao != null) {
            ContentValues values = new ContentValues();
            values.put(ConversationTable.autoTranslateColumn, state);
            dao.updateWithArgs(values, ConversationTable.typeColumn + "=?", new String[]{String.valueOf(chatType)});
        }
    }

    /**
     * Turns the group assistant entry on (setting and conversation rows) and redraws the given
     * list, or the main list when none is given.
     */
    public void showGroupAssistant(@Nullable ConversationListAdapter adapter) {
        SettingDao dao = SettingDao.getInstance();
        if (dao != null) {
            dao.setAiSummary(true);
        }
        ConversationListAdapter target = adapter != null ? adapter : conversationListAdapter;
        if (target != null) {
            target.updateConversationListData(false);
        }
    }

    public void logOfflineMsgsReceived(long time) {
        LogUtil.i(TAG, "offline messages received, end time " + time);
    }

    /**
     * The first page of latest contacts (with their last message), sent with the login or after it.
     */
    public LatestContactsCommand createFirstPageCommand() {
        return new LatestContactsCommand(new LatestContactsRequest(FIRST_PAGE_SIZE, 0, FIRST_PAGE_SIZE, LATEST_MSG_COUNT));
    }

    public void fetchLatestContacts(long logTime) {
        LogUtil.d(TAG, "fetchLatestContacts after login at " + logTime);
        NetManager.getInstance().sendCommandDefault(createFirstPageCommand());
    }

    /**
     * The group's name for group and topic chats (types 2 and 6), the contact's otherwise; the id
     * when the chat is not known locally.
     */
    public String getConversationName(int chatType, long chatId) {
        return ConversationNotifier.getInstance().getConversationName(chatType, chatId);
    }

    /** The list's own rows (system messages, group assistant, public account box) by their kind. */
    public String getConversationDisplayName(Conversation conversation) {
        switch (conversation.getMsgType()) {
            case RecentConversationLogic.SYSTEM_MESSAGES_KIND:
                return HiApplication.context.getString(R.string.system_msg);
            case RecentConversationLogic.GROUP_ASSISTANT_KIND:
                return HiApplication.context.getString(R.string.group_assistant_title);
            case RecentConversationLogic.PA_BOX_KIND:
                return HiApplication.context.getString(R.string.public_account);
            default:
                return getConversationName(conversation.getType(), conversation.getPeerId());
        }
    }

    /**
     * Takes the chat off the list: it leaves the cache and is hidden in the conversation table.
     */
    public void deleteConversation(int chatType, long chatId) {
        ConversationCache.getInstance().markConversationDeleted(chatId, chatType);
    }

    /**
     * False for a null conversation; true once the chat is off the list.
     */
    public boolean removeConversation(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        deleteConversation(conversation.getType(), conversation.getDisplayId());
        return true;
    }

    /** The chats folded into the group assistant. */
    public int getAssistantGroupCount() {
        return ConversationCache.getInstance().getSecondaryList().size();
    }

    /** The group and topic chats (types 2 and 6) on the list, as groups carrying id and type. */
    public List<Group> getConversationGroups() {
        List<Group> groups = new ArrayList<>();
        for (Conversation conversation : ConversationCache.getInstance().load(
                ConversationTable.typeColumn + " IN (2,6)", false, true, 0)) {
            Group group = new Group();
            group.id = conversation.getPeerId();
            group.type = conversation.getType();
            groups.add(group);
        }
        return groups;
    }

    /** The forward dialog's text: the name of the chat the content goes to. */
    public String getForwardTip(int chatType, long chatId) {
        return getConversationName(chatType, chatId);
    }

    /**
     * Public accounts of scheme 5 sit in the public account box (pa_box_status 1), the others on
     * the main list; when a scheme changed the lists are redrawn.
     */
    public void onPublicAccountSchemeChange(List<PublicAccount> accounts, boolean changed) {
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        boolean boxed = false;
        for (PublicAccount account : accounts) {
            int boxStatus = account.getScheme() == 5 ? 1 : 0;
            boxed |= boxStatus == 1;
            Conversation conversation = ConversationCache.getInstance().getConversation(account.getImid(), 7, false);
            if (conversation != null) {
                conversation.setPaBoxStatus(boxStatus);
            }
            if (dao != null) {
                ContentValues values = new ContentValues();
                values.put(ConversationTable.paBoxStatusColumn, boxStatus);
                dao.updateByChat(account.getImid(), 7, values);
            }
        }
        if (boxed && dao != null) {
            // the box's row on the main list leads to the accounts kept there
            dao.insertOrUpdateBuilder(RecentConversationLogic.folderBuilder(dao, RecentConversationLogic.PA_BOX_KIND).setEffective(true));
        }
        if (changed) {
            updateConversationForPABox(false);
        }
    }

    /** Redraws the main list, where the public account box entry stands. */
    public void updateConversationForPABox(boolean loadAllItems) {
        ConversationListAdapter adapter = conversationListAdapter;
        if (adapter != null) {
            adapter.updateConversationListData(loadAllItems);
        }
    }

    /** Leaving the group assistant: its entry (chat type 1001) is read, then the list is redrawn. */
    public void scheduleAssistantRefresh() {
        TaskExecutor.getInstance().execute(() -> {
            ConversationDBUtil dao = ConversationDBUtil.getInstance();
            if (dao != null) {
                ContentValues values = new ContentValues();
                values.put(ConversationTable.unreadCountColumn, 0);
                dao.updateWithArgs(values, ConversationTable.msgTypeColumn + "=?", new String[]{"1001"});
            }
            for (Conversation conversation : ConversationCache.getInstance().getMainList(0, false, true)) {
                if (conversation.getMsgType() == 1001) {
                    conversation.setUnreadCount(0);
                }
            }
            TaskExecutor.getInstance().runOnUi(this::refreshAtTips);
        });
    }
}
