package app.cache2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.hi.HiApplication;
import app.robot.AppStatusEvent;
import com.baidu.hi.activities.GroupAppDetailActivity;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.command.GroupAppContactsCommand;
import app.command.GroupAppContactsResponse;
import app.command.ProtocolRequest;
import app.group.db.ChatAppsDao;
import app.response.BaseResponse2;
import appnotify.AppNotifyInfo;
import app.group.db.GroupAppDao;

/**
 * The group apps (robots) known to this client: the apps by agent id and each chat's app list,
 * held in memory in front of GroupAppDao and ChatAppsDao, and the apps' unread counts the server
 * reports for the chats.
 */
public class GroupAppLogic implements CommandReceiver {
    public static final String TAG = "GroupAppLogic";
    public static final int GROUP_CHAT_TYPE = 2;

    public static volatile GroupAppLogic instance;

    /** agent id -> app */
    public final ConcurrentHashMap<Long, GroupApp> apps = new ConcurrentHashMap<>();
    /** "chatId_chatType" -> the chat's app list; an empty list marks a chat with none stored */
    public final ConcurrentHashMap<String, ChatApps> chatApps = new ConcurrentHashMap<>();

    public interface GroupAppCallback {
        void onSuccess(GroupApp groupApp);

        void onFail();
    }

    public static GroupAppLogic getInstance() {
        if (instance == null) {
            synchronized (GroupAppLogic.class) {
                if (instance == null) {
                    instance = new GroupAppLogic();
                }
            }
        }
        return instance;
    }

    public static String chatKey(long chatId, int chatType) {
        return chatId + "_" + chatType;
    }

    public void cacheGroupApp(GroupApp app) {
        if (app != null) {
            apps.put(app.getAgentId(), app);
        }
    }

    /** A null list (no row) is kept as an empty one, so the table is not asked again. */
    public void cacheChatApps(long chatId, int chatType, ChatApps list) {
        if (list == null) {
            list = new ChatApps();
            list.setChatId(chatId);
            list.setChatType(chatType);
        }
        chatApps.put(chatKey(chatId, chatType), list);
    }

    public void putChatAppsToCache(List<ChatApps> lists) {
        if (lists != null) {
            for (ChatApps list : lists) {
                cacheChatApps(list.getChatId(), list.getChatType(), list);
            }
        }
    }

    public void removeChatApps(long chatId, int chatType) {
        chatApps.remove(chatKey(chatId, chatType));
    }

    public void clearCaches() {
        apps.clear();
        chatApps.clear();
    }

    /** The robot is the app's own robot or one of its customised robots. */
    public boolean isRobotOfApp(GroupApp app, long robotImid) {
        if (app.getRobot_imid() == robotImid) {
            return true;
        }
        if (app.getRobots() != null) {
            for (GroupApp.Robots robot : app.getRobots()) {
                if (robot.getRobotImid() == robotImid) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Never null: a chat without stored apps gets an empty list. */
    public ChatApps getChatApps(long chatId, int chatType) {
        ChatApps list = chatApps.get(chatKey(chatId, chatType));
        if (list == null) {
            ChatAppsDao dao = ChatAppsDao.getInstance();
            if (dao != null) {
                dao.getChatApps(chatId, chatType);
            } else {
                cacheChatApps(chatId, chatType, null);
            }
            list = chatApps.get(chatKey(chatId, chatType));
        }
        return list;
    }

    public ChatApps getGroupChatApps(long groupId) {
        return getChatApps(groupId, GROUP_CHAT_TYPE);
    }

    public ChatApps.ChatAppItem getChatAppItem(long groupId, long agentId) {
        return getGroupChatApps(groupId).getChatAppItem(agentId);
    }

    /** The group's entry for an app, found by agent id or by one of the app's robots. */
    public ChatApps.ChatAppItem getChatAppItemOfGroup(long groupId, long agentIdOrRobot) {
        ChatApps list = getGroupChatApps(groupId);
        ChatApps.ChatAppItem item = list.getChatAppItem(agentIdOrRobot);
        if (item == null) {
            for (ChatApps.ChatAppItem candidate : list.getChatAppItems()) {
                if (candidate.getRobotImids() != null && candidate.getRobotImids().contains(agentIdOrRobot)) {
                    return candidate;
                }
            }
        }
        return item;
    }

    public GroupApp getGroupApp(long groupId, long agentId) {
        GroupApp app = apps.get(agentId);
        if (app == null) {
            GroupAppDao dao = GroupAppDao.getInstance();
            app = dao == null ? null : dao.getByAgentId(agentId);
            cacheGroupApp(app);
        }
        return app;
    }

    /** agent id -> app for the apps the group has; never null. */
    public Map<Long, GroupApp> getGroupAppMapSafe(long groupId) {
        ConcurrentHashMap<Long, GroupApp> result = new ConcurrentHashMap<>();
        for (ChatApps.ChatAppItem item : getGroupChatApps(groupId).getChatAppItems()) {
            GroupApp app = getGroupApp(groupId, item.getAgentId());
            if (app != null) {
                result.put(item.getAgentId(), app);
            }
        }
        return result;
    }

    /** The app a robot in the group belongs to: the group's apps first, then the app table. */
    public GroupApp findGroupAppByRobot(long groupId, long robotImid) {
        for (GroupApp app : getGroupAppMapSafe(groupId).values()) {
            if (isRobotOfApp(app, robotImid)) {
                return app;
            }
        }
        GroupAppDao dao = GroupAppDao.getInstance();
        GroupApp app = dao == null ? null : dao.getByRobotImid(robotImid);
        cacheGroupApp(app);
        return app;
    }

    /** The app held in memory for the robot, or null; the callback gets it once it is loaded. */
    public GroupApp getGroupAppByRobotImid(long groupId, long robotImid, GroupAppCallback callback) {
        for (GroupApp app : apps.values()) {
            if (isRobotOfApp(app, robotImid)) {
                return app;
            }
        }
        loadGroupAppAsync(robotImid, groupId, callback);
        return null;
    }

    public void loadGroupAppAsync(long robotImid, long groupId, GroupAppCallback callback) {
        TaskExecutor.getInstance().execute(() -> deliver(findGroupAppByRobot(groupId, robotImid), callback));
    }

    public void loadGroupAppFromDbAsync(long agentId, GroupAppCallback callback) {
        TaskExecutor.getInstance().execute(() -> deliver(getGroupApp(0L, agentId), callback));
    }

    public void loadGroupApp(long agentId, long groupId, GroupAppCallback callback) {
        deliver(getGroupApp(groupId, agentId), callback);
    }

    public static void deliver(GroupApp app, GroupAppCallback callback) {
        if (callback == null) {
            return;
        }
        TaskExecutor.getInstance().runOnUi(() -> {
            if (app != null) {
                callback.onSuccess(app);
            } else {
                callback.onFail();
            }
        });
    }

    /** Unread messages of the group's apps. */
    public int getUnreadCount(long groupId) {
        int count = 0;
        for (ChatApps.ChatAppItem item : getGroupChatApps(groupId).getChatAppItems()) {
            count += item.getUnreadCount();
        }
        return count;
    }

    public void markAppRead(long chatId, int chatType, ChatApps.ChatAppItem item) {
        item.setUnreadCount(0);
        item.setLastRead(item.getLastUpdate());
        saveChatApps(getChatApps(chatId, chatType));
    }

    /** The contact-side unread marks of the group's apps are cleared. */
    public void syncContactUnreadRead(long groupId) {
        ChatApps list = getGroupChatApps(groupId);
        for (ChatApps.ChatAppItem item : list.getChatAppItems()) {
            item.setContactUnreadCount(0);
            item.setContactLastRead(item.getLastUpdate());
        }
        saveChatApps(list);
    }

    public void saveChatApps(ChatApps list) {
        ChatAppsDao dao = ChatAppsDao.getInstance();
        if (dao != null && list.getChatId() != 0) {
            dao.updateChatApps(list);
        }
    }

    /** Opens a robot's detail page; in a group or topic chat (types 2 and 6) with the group's view of it. */
    public void gotoRobotDetail(Context context, long chatId, int chatType, long robotImid, String startFrom) {
        long groupId = chatType == 2 || chatType == 6 ? chatId : 0L;
        Intent intent = new Intent(context, GroupAppDetailActivity.class);
        intent.putExtra("start_from", startFrom);
        intent.putExtra("group_id", groupId);
        intent.putExtra("robot_imid", robotImid);
        GroupApp app = findGroupAppByRobot(groupId, robotImid);
        if (app != null && app.getRobotType() != 3) {
            intent.putExtra("agent_id", app.getAgentId());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens url for the app in the group in the app web view; from names what opened it. */
    public void startHiAppActivity(Context context, String url, long groupId, GroupApp app, @Nullable String from) {
        LogUtil.d(TAG, "open app " + (app == null ? 0 : app.getAgentId()) + " of group " + groupId + " from " + from);
        HiAppActivity.launchHiAppActivity(context, url, false);
    }

    /** Opens the app's page in the group (its group frame url). */
    public void openGroupAppPage(Context context, long groupId, GroupApp app, @Nullable String from) {
        startHiAppActivity(context, app.getGroup_frame_url(), groupId, app, from);
    }

    /** Opens the app's management page for the group. */
    public void openManageApp(long groupId, long agentId) {
        GroupApp app = getGroupApp(groupId, agentId);
        if (app != null) {
            startHiAppActivity(HiApplication.context, app.getMgr_url(), groupId, app, "manage");
        }
    }

    /** A group app was added, changed or removed: the group's app list and the app are read again on next use. */
    public void handleGroupAppChange(AppStatusEvent event) {
        removeChatApps(event.getGid(), GROUP_CHAT_TYPE);
        apps.remove(event.getAgentId());
    }

    /** The notification a group app's page asks to post, from its JSON; null for an empty or broken payload. */
    @Nullable
    public AppNotifyInfo parseNotifyInfo(String json) {
        try {
            return JSON.parseObject(json, AppNotifyInfo.class);
        } catch (JSONException e) {
            LogUtil.e(TAG, "notify info", e);
            return null;
        }
    }

    /** Asks for the apps' unread counts changed since the last answer. */
    public void sendGetUnreadAppContacts() {
        NetManager.getInstance().sendCommandDefault(new GroupAppContactsCommand());
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        if (!(response instanceof GroupAppContactsResponse) || response.code != 200) {
            return;
        }
        GroupAppContactsResponse contacts = (GroupAppContactsResponse) response;
        if (contacts.getApps() != null) {
            ChatAppsDao dao = ChatAppsDao.getInstance();
            for (ChatApps received : contacts.getApps()) {
                ChatApps list = getChatApps(received.getChatId(), received.getChatType());
                for (ChatApps.ChatAppItem item : received.getChatAppItems()) {
                    list.putChatApp(item);
                }
                if (dao != null) {
                    dao.replaceEntity(list);
                }
            }
        }
        PreferenceUtil.putLong(GroupAppContactsCommand.getPreferenceKey(), contacts.getLastQueryTime());
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        return Collections.singletonList(GroupAppContactsCommand.getQueryKey());
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        MessageHelper.dispatchMessage(this, command);
    }
}
