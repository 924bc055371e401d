package app.messaging;

import androidx.core.app.NotificationManagerCompat;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;

import app.db.FriendsDao;
import app.db.GroupDao;

/**
 * What the call module needs to know about chats for its notices: a chat's display name, and
 * whether the user lets the app post notifications.
 */
public final class ConversationNotifier {
    private static final ConversationNotifier INSTANCE = new ConversationNotifier();

    private ConversationNotifier() {
    }

    public static ConversationNotifier getInstance() {
        return INSTANCE;
    }

    public static boolean areNotificationsEnabled2() {
        return HiApplication.context != null
                && NotificationManagerCompat.from(HiApplication.context).areNotificationsEnabled();
    }

    /**
     * The group's name for group chats (types 2 and 6), the contact's name otherwise; the id itself
     * when the chat is not known locally.
     */
    public String getConversationName(int chatType, long chatId) {
        String name = null;
        if (chatType == 2 || chatType == 6) {
            GroupDao groupDao = GroupDao.getInstance();
            Group group = groupDao == null ? null : groupDao.getById(chatId);
            name = group == null ? null : group.getDisplayName();
        } else {
            FriendsDao friendsDao = FriendsDao.getInstance();
            Friend friend = friendsDao == null ? null : friendsDao.getFriendById(chatId);
            name = friend == null ? null : friend.getNameForChat();
        }
        return name == null || name.isEmpty() ? String.valueOf(chatId) : name;
    }
}
