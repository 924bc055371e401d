/*
 * Keeps group apps and each chat's app list in two concurrent maps. The maps are filled lazily
 * from the tables and rebuilt from the answers of the group-app server. Server calls go through
 * postToServer, whose result handlers run through TaskExecutor.execute. Successful fetches save to
 * the tables and memory, then post an event-bus event or a numbered UIEvent; GroupAppCallback
 * results reach the UI thread through deliver. currentGid and currentAgentId are set whenever an
 * app page opens, and they fill in missing ids when a page's notification is parsed. File tasks
 * for web pages are stored in GroupAppFileDao and reported to JavaScript, and command answers
 * merge the apps' unread counts into the chat lists.
 */
package app.cache2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.ChatMsgHistoryActivity;
import com.baidu.hi.activities.GroupAppDetailActivity;
import com.baidu.hi.activities.GroupAppListActivity;
import com.baidu.hi.activities.UpdateRobotInfoActivity;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.eapp.logreport.AppOpenReport;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.group.otto.AppChangeEvent;
import com.baidu.hi.group.otto.AppDetailChangeEvent;
import com.baidu.hi.group.viewmodel.GroupAppViewModel;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FileTransferManager;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinMatchUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeFileModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceChannelModule;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.command.GroupAppContactsCommand;
import app.command.GroupAppContactsResponse;
import app.command.ProtocolRequest;
import app.group.db.ChatAppsDao;
import app.response.BaseResponse2;
import app.group.db.GroupAppDao;
import app.group.db.GroupAppFileDao;
import app.group.db.GroupAppMsgDbUtil;
import app.bos.client.FileTransferListener;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import app.flutter.rtc.FlutterMessage;
import app.imaging.ExtendedProgressCallback;
import app.robot.AppStatusEvent;
import app.util3.OttoBusUtil;
import appnotify.AppNotifyInfo;
import net.HttpResponseHandler;
import okhttp3.MultipartBody;
import task.FileTask;

/**
 * The group apps (robots) known to this client: the apps by agent id and each chat's app list,
 * held in memory in front of GroupAppDao and ChatAppsDao, and the apps' unread counts the server
 * reports for the chats.
 */
public class GroupAppLogic implements CommandReceiver {
    /**
     * The chat type used for every group request and group list here; gotoRobotDetail also treats
     * type 6 as a group.
     */
    public static final int GROUP_CHAT_TYPE = 2;
    public static final String TAG = "GroupAppLogic";
    /** Requests of the group-app server, under ServerUrls.eappUrl. */
    public static final String APP_LIST_PATH = "groupapp/list";
    public static final String APP_GET_PATH = "groupapp/get";
    public static final String MY_ROBOTS_PATH = "groupapp/robot/mine";
    public static final String ROBOT_PRECREATE_PATH = "groupapp/robot/precreate";
    public static final String ROBOT_CREATE_PATH = "groupapp/robot/create";
    public static final String ROBOT_UPDATE_PATH = "groupapp/robot/update";
    public static final String ROBOT_ADD_PATH = "groupapp/robot/addgroup";
    public static final String ROBOT_DELETE_PATH = "groupapp/robot/delete";
    public static final String ROBOT_LOGO_PATH = "groupapp/robot/logo";
    /** The app holding the robots I created (see GroupAppListViewModel.getMyCreateRobots). */
    public static final long MY_ROBOTS_AGENT_ID = 99999L;

    /**
     * Set once by getInstance; volatile so that the double-checked locking there publishes a fully
     * built instance.
     */
    public static volatile GroupAppLogic instance;

    /** agent id -> app */
    public final ConcurrentHashMap<Long, GroupApp> apps = new ConcurrentHashMap<>();
    /** "chatId_chatType" -> the chat's app list; an empty list marks a chat with none stored */
    public final ConcurrentHashMap<String, ChatApps> chatApps = new ConcurrentHashMap<>();
    /** The group and app of the group-app page opened last. */
    public volatile long currentGid;
    public volatile long currentAgentId;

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

    /**
     * Builds the key of the chatApps map; for example, chat 123 of type 2 gives "123_2".
     */
    public static String chatKey(long chatId, int chatType) {
        return chatId + "_" + chatType;
    }

    /**
     * Null apps are skipped, because ConcurrentHashMap rejects null values and a table miss yields
     * null.
     */
    public void cacheGroupApp(GroupApp app) {
        if (app != null) {
            apps.put(app.getAgentId(), app);
        }
    }

    /** A null list (no row) is kept as an empty one, so the table is not asked again. */
    public void cacheChatApps(long chatId, int chatType, ChatApps list) {
        // A chat with no stored row gets an empty list with its ids set. Later lookups then find
        // an entry and do not query the table again.
        if (list == null) {
            list = new ChatApps();
            list.setChatId(chatId);
            list.setChatType(chatType);
        }
        chatApps.put(chatKey(chatId, chatType), list);
    }

    /**
     * Each list is keyed by its own chat id and type. Null elements are not checked for.
     */
    public void putChatAppsToCache(List<ChatApps> lists) {
        if (lists != null) {
            for (ChatApps list : lists) {
                cacheChatApps(list.getChatId(), list.getChatType(), list);
            }
        }
    }

    /**
     * After removal, the next getChatApps call goes back to the table for this chat.
     */
    public void removeChatApps(long chatId, int chatType) {
        chatApps.remove(chatKey(chatId, chatType));
    }

    /**
     * Clears only memory; the tables are untouched and are read again on the next lookup.
     */
    public void clearCaches() {
        apps.clear();
        chatApps.clear();
    }

    /** The robot is the app's own robot or one of its customised robots. */
    public boolean isRobotOfApp(GroupApp app, long robotImid) {
        // app must not be null. A robot matches either through the app's own robot imid or through
        // any entry in its robot list.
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
        // On a cache miss the list is read back from the map after the table lookup, not taken
        // from that lookup's return value.
        ChatApps list = chatApps.get(chatKey(chatId, chatType));
        if (list == null) {
            ChatAppsDao dao = ChatAppsDao.getInstance();
            if (dao != null) {
                dao.getChatApps(chatId, chatType);
            } else {
                // Without a ChatAppsDao the chat is cached as an empty list.
                cacheChatApps(chatId, chatType, null);
            }
            list = chatApps.get(chatKey(chatId, chatType));
        }
        return list;
    }

    public ChatApps getGroupChatApps(long groupId) {
        return getChatApps(groupId, GROUP_CHAT_TYPE);
    }

    /**
     * Finds the entry by agent id only; getChatAppItemOfGroup also accepts a robot imid.
     */
    public ChatApps.ChatAppItem getChatAppItem(long groupId, long agentId) {
        return getGroupChatApps(groupId).getChatAppItem(agentId);
    }

    /** The group's entry for an app, found by agent id or by one of the app's robots. */
    public ChatApps.ChatAppItem getChatAppItemOfGroup(long groupId, long agentIdOrRobot) {
        ChatApps list = getGroupChatApps(groupId);
        ChatApps.ChatAppItem item = list.getChatAppItem(agentIdOrRobot);
        // Only when no entry has this agent id are the items' robot lists searched. The first item
        // that lists the value wins, and null is returned if none does.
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
        // groupId is not used in the lookup. An app missing from memory is read from GroupAppDao
        // and cached when found.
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
        // Apps found neither in memory nor in the table are left out, which also keeps nulls out
        // of the ConcurrentHashMap.
        ConcurrentHashMap<Long, GroupApp> result = new ConcurrentHashMap<>();
        for (ChatApps.ChatAppItem item : getGroupChatApps(groupId).getChatAppItems()) {
            GroupApp app = getGroupApp(groupId, item.getAgentId());
            if (app != null) {
                result.put(item.getAgentId(), app);
            }
        }
        return result;
    }

    /** robot imid -> app, over the apps held in memory: each app's own robot and its customised robots. */
    public Map<Long, GroupApp> getGroupAppMap() {
        Map<Long, GroupApp> result = new HashMap<>();
        for (GroupApp app : apps.values()) {
            // The app's own robot is added only when its imid is positive. A customised robot
            // shared by two apps maps to whichever app is visited last.
            if (app.getRobot_imid() > 0L) {
                result.put(app.getRobot_imid(), app);
            }
            if (app.getRobots() != null) {
                for (GroupApp.Robots robot : app.getRobots()) {
                    result.put(robot.getRobotImid(), app);
                }
            }
        }
        return result;
    }

    /** Opens the message history of the chat with a robot (a single chat with the robot's imid). */
    public void openAppChatHistory(Context context, long robotImid, boolean messageChooser) {
        Intent intent = new Intent(context, ChatMsgHistoryActivity.class);
        intent.putExtra("IS_MESSAGE_CHOOSER", messageChooser);
        intent.putExtra("chatUserImid", robotImid);
        intent.putExtra("chat_intent_type", 1);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sends the group's apps to Flutter as "group_app_list": the group id and the apps as a JSON array. */
    public void sendAppListToFlutter(long groupId) {
        // The list is built through getGroupAppMapSafe, so only apps actually found are sent.
        FlutterMessage.createMessage("group_app_list").putField("group_id", groupId)
                .setData(JSON.toJSONString(getGroupAppMapSafe(groupId).values())).send();
    }

    /** The app a robot in the group belongs to: the group's apps first, then the app table. */
    public GroupApp findGroupAppByRobot(long groupId, long robotImid) {
        // Searching the group's apps first means a robot used in several apps resolves to the one
        // this group has.
        for (GroupApp app : getGroupAppMapSafe(groupId).values()) {
            if (isRobotOfApp(app, robotImid)) {
                return app;
            }
        }
        // Falls back to the table by robot imid, whatever the group, and caches a hit.
        GroupAppDao dao = GroupAppDao.getInstance();
        GroupApp app = dao == null ? null : dao.getByRobotImid(robotImid);
        cacheGroupApp(app);
        return app;
    }

    /** The app held in memory for the robot, or null; the callback gets it once it is loaded. */
    public GroupApp getGroupAppByRobotImid(long groupId, long robotImid, GroupAppCallback callback) {
        // Searches only memory, with no table access, so it can run on the calling thread. On a
        // miss it returns null at once and the callback later gets the table result.
        for (GroupApp app : apps.values()) {
            if (isRobotOfApp(app, robotImid)) {
                return app;
            }
        }
        loadGroupAppAsync(robotImid, groupId, callback);
        return null;
    }

    public void loadGroupAppAsync(long robotImid, long groupId, GroupAppCallback callback) {
        // The lookup runs through TaskExecutor.execute; deliver then hands the result to the
        // callback on the UI thread.
        TaskExecutor.getInstance().execute(() -> deliver(findGroupAppByRobot(groupId, robotImid), callback));
    }

    public void loadGroupAppFromDbAsync(long agentId, GroupAppCallback callback) {
        // The agent id alone finds the app, so the group id passed is 0.
        TaskExecutor.getInstance().execute(() -> deliver(getGroupApp(0L, agentId), callback));
    }

    /** The stored app; one not stored yet is asked of the server. */
    public void loadGroupApp(long agentId, long groupId, GroupAppCallback callback) {
        // The memory and table lookup runs on the caller's thread. The callback still always runs
        // through runOnUi, either directly or after the server answer.
        GroupApp app = getGroupApp(groupId, agentId);
        if (app != null) {
            deliver(app, callback);
        } else {
            fetchGroupAppFromServer(agentId, groupId, false, callback);
        }
    }

    /**
     * A null callback drops the result. A null app becomes onFail, so each call to deliver reaches
     * exactly one of the two methods.
     */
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

    /**
     * item should belong to this chat's list, since only that list is saved after the change.
     * Setting lastRead to lastUpdate marks everything up to the app's latest update as read.
     */
    public void markAppRead(long chatId, int chatType, ChatApps.ChatAppItem item) {
        item.setUnreadCount(0);
        item.setLastRead(item.getLastUpdate());
        saveChatApps(getChatApps(chatId, chatType));
    }

    /** The contact-side unread marks of the group's apps are cleared. */
    public void syncContactUnreadRead(long groupId) {
        // Only the contact-side marks change here; the app-side unread count is left as it is.
        ChatApps list = getGroupChatApps(groupId);
        for (ChatApps.ChatAppItem item : list.getChatAppItems()) {
            item.setContactUnreadCount(0);
            item.setContactLastRead(item.getLastUpdate());
        }
        saveChatApps(list);
    }

    public void saveChatApps(ChatApps list) {
        ChatAppsDao dao = ChatAppsDao.getInstance();
        // A list whose chat id is 0 is never written to the table, though changes made to it in
        // memory remain.
        if (dao != null && list.getChatId() != 0) {
            dao.updateChatApps(list);
        }
    }

    /** Opens a robot's detail page; in a group or topic chat (types 2 and 6) with the group's view of it. */
    public void gotoRobotDetail(Context context, long chatId, int chatType, long robotImid, String startFrom) {
        // For other chat types the group id is 0, so the robot is searched only by imid in the
        // table.
        long groupId = chatType == 2 || chatType == 6 ? chatId : 0L;
        Intent intent = new Intent(context, GroupAppDetailActivity.class);
        intent.putExtra("start_from", startFrom);
        intent.putExtra("group_id", groupId);
        intent.putExtra("robot_imid", robotImid);
        // agent_id is put in the intent only when an app is found and its robot type is not 3.
        GroupApp app = findGroupAppByRobot(groupId, robotImid);
        if (app != null && app.getRobotType() != 3) {
            intent.putExtra("agent_id", app.getAgentId());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface PreCreateCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    /** The code of a group-app server answer (or the HTTP status when none came) and its data. */
    public interface ServerResult {
        void onResult(int code, @Nullable JSONObject data, String msg);
    }

    /** Posts the JSON body to the app server; the answer is handled off the UI thread. */
    public void postToServer(String path, JSONObject body, ServerResult result) {
        // The body is the JSON object's text. The URL is eappUrl followed directly by the path, so
        // eappUrl must end where the path can begin.
        HttpClient.getInstance().post(ServerUrls.getInstance().eappUrl + path, body.toJSONString(), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                // A body that parses to null is handled as a failure with the HTTP status as the
                // code.
                JSONObject resp = JSON.parseObject(content);
                if (resp == null) {
                    onFailure(statusCode, headers, content);
                    return;
                }
                // The result's code is the server's "code" field, which is 0 when the field is
                // absent, not the HTTP status.
                TaskExecutor.getInstance().execute(() -> result.onResult(resp.getIntValue("code"), resp.getJSONObject("data"), resp.getString("msg")));
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.e(TAG, path + " failed:" + statusCode + " body->" + content);
                // On failure the code is the HTTP status, data is null and msg is the raw body.
                // Handlers tell the two cases apart only by the code.
                TaskExecutor.getInstance().execute(() -> result.onResult(statusCode, null, content));
            }
        });
    }

    /** Asks the server for the group's apps and stores them as the group's app list. */
    public void fetchGroupAppsFromServer(long gid, boolean needMyRobots) {
        // Both the chat id and the chat type are sent, the type being fixed to a group.
        JSONObject body = new JSONObject();
        body.put("chat_id", gid);
        body.put("chat_type", GROUP_CHAT_TYPE);
        postToServer(APP_LIST_PATH, body, (code, data, msg) -> {
            // Nothing is stored and no event is posted unless the code is 200, data is present and
            // "apps" yields a list.
            List<GroupApp> list = code == 200 && data != null ? JSON.parseArray(data.getString("apps"), GroupApp.class) : null;
            if (list == null) {
                return;
            }
            // The event is posted only after the list is saved, so listeners read the new list.
            saveChatGroupApps(gid, GROUP_CHAT_TYPE, list);
            OttoBusUtil.postAsync(new AppChangeEvent(gid, needMyRobots));
        });
    }

    /** The apps are stored, and the chat's list is rebuilt from them keeping the unread marks. */
    public void saveChatGroupApps(long chatId, int chatType, List<GroupApp> list) {
        // The old list is read only to reuse its items. Apps absent from the server list drop out
        // of the rebuilt list, while the reused items keep their unread counts and read marks.
        ChatApps old = getChatApps(chatId, chatType);
        ChatApps chatList = new ChatApps();
        chatList.setChatId(chatId);
        chatList.setChatType(chatType);
        for (GroupApp app : list) {
            // Example: if the old list holds agent 7 with 3 unread, agent 7 in the new answer
            // keeps those 3 unread but takes the new ops and status.
            ChatApps.ChatAppItem item = old.getChatAppItem(app.getAgentId());
            if (item == null) {
                item = new ChatApps.ChatAppItem();
                item.setAgentId(app.getAgentId());
            }
            item.setOps(app.getOps());
            item.setStatus(app.getStatus());
            // Only robots that list this chat in their groups are kept. For example, robots A
            // (groups 5 and 7) and B (group 9) give [A] for chat 5.
            List<Long> robotImids = new ArrayList<>();
            if (app.getRobots() != null) {
                for (GroupApp.Robots robot : app.getRobots()) {
                    if (robot.getGroups() != null && robot.getGroups().contains(chatId)) {
                        robotImids.add(robot.getRobotImid());
                    }
                }
            }
            item.setRobotImids(robotImids);
            chatList.putChatApp(item);
            saveGroupApp(app);
        }
        // The memory cache is replaced before the table write, so readers on other threads see the
        // new list at once.
        cacheChatApps(chatId, chatType, chatList);
        ChatAppsDao dao = ChatAppsDao.getInstance();
        if (dao != null) {
            dao.replaceEntity(chatList);
        }
    }

    /**
     * With a GroupAppDao the app is saved with the current time. Only when there is no dao is it
     * put into the memory map here.
     */
    public void saveGroupApp(GroupApp app) {
        GroupAppDao dao = GroupAppDao.getInstance();
        if (dao != null) {
            dao.saveGroupApp(System.currentTimeMillis(), app);
        } else {
            cacheGroupApp(app);
        }
    }

    /** Asks the server for one app of the group; refreshList also renews the group's list. */
    public void fetchGroupAppFromServer(long agentId, long gid, boolean refreshList, GroupAppCallback callback) {
        // When refreshList is true, the app fetch and the list fetch are sent one after the other
        // and run independently, so their answers may arrive in either order.
        JSONObject body = new JSONObject();
        body.put("chat_id", gid);
        body.put("agent_id", agentId);
        fetchOneApp(body, gid, 0L, callback);
        if (refreshList) {
            fetchGroupAppsFromServer(gid, false);
        }
    }

    /** Asks the server for the app a robot belongs to. */
    public void fetchGroupAppDetail(long gid, long robotImid, GroupAppCallback callback) {
        JSONObject body = new JSONObject();
        body.put("chat_id", gid);
        body.put("robot_imid", robotImid);
        fetchOneApp(body, gid, robotImid, callback);
    }

    /**
     * robotImid is 0 when the app is fetched by agent id; it is copied into the event so listeners
     * know which robot asked.
     */
    public void fetchOneApp(JSONObject body, long gid, long robotImid, GroupAppCallback callback) {
        postToServer(APP_GET_PATH, body, (code, data, msg) -> {
            // The app is saved and the event posted only for a code of 200 with data. The callback
            // runs in every case, with null on failure.
            GroupApp app = code == 200 && data != null ? JSON.toJavaObject(data, GroupApp.class) : null;
            if (app != null) {
                saveGroupApp(app);
                AppDetailChangeEvent event = new AppDetailChangeEvent();
                event.gid = gid;
                event.agentId = app.getAgentId();
                event.robotImid = robotImid;
                OttoBusUtil.postAsync(event);
            }
            deliver(app, callback);
        });
    }

    /** The robots I created are kept as the robots of the holder app MY_ROBOTS_AGENT_ID. */
    public void fetchMyCreatedRobots(long gid) {
        // The answer's "robots" replace the holder app's robot list as a whole, not merged.
        JSONObject body = new JSONObject();
        body.put("chat_id", gid);
        postToServer(MY_ROBOTS_PATH, body, (code, data, msg) -> {
            List<GroupApp.Robots> robots = code == 200 && data != null ? JSON.parseArray(data.getString("robots"), GroupApp.Robots.class) : null;
            if (robots == null) {
                return;
            }
            // When the holder app is not yet stored, it is created as a customised-robot app under
            // MY_ROBOTS_AGENT_ID.
            GroupApp app = getGroupApp(gid, MY_ROBOTS_AGENT_ID);
            if (app == null) {
                app = new GroupApp();
                app.setAgentId(MY_ROBOTS_AGENT_ID);
                app.setRobotType(GroupApp.CUSTOMIZE_ROBOT);
            }
            app.setRobots(robots);
            saveGroupApp(app);
            OttoBusUtil.postAsync(new AppChangeEvent(gid));
        });
    }

    /** A robot changed in a group (added, removed or renamed): its apps are asked again. */
    public void handleGroupAppChange(AppStatusEvent event) {
        // Events are dropped when null or when HiApplication.isAppStatusXPLoginOk is false.
        if (event == null || !HiApplication.isAppStatusXPLoginOk()) {
            return;
        }
        // A positive group id takes precedence: that group's whole list is fetched. Only without a
        // group is the single robot's app fetched, with chat 0 and no callback. When neither id is
        // positive, nothing is sent.
        if (event.getGid() > 0) {
            fetchGroupAppsFromServer(event.getGid(), false);
        } else if (event.getRobotImId() > 0) {
            fetchGroupAppDetail(0L, event.getRobotImId(), null);
        }
    }

    public void preCreateRobot(long gid, long robotImid, PreCreateCallback callback) {
        JSONObject body = new JSONObject();
        body.put("chat_id", gid);
        body.put("robot_imid", robotImid);
        // callback must not be null; it is called on the UI thread with the server code and msg on
        // failure.
        postToServer(ROBOT_PRECREATE_PATH, body, (code, data, msg) -> TaskExecutor.getInstance().runOnUi(() -> {
            if (code == 200) {
                callback.onSuccess();
            } else {
                callback.onFailed(code, msg);
            }
        }));
    }

    /** Creates a robot of the app in the group; with confirm 0 the server refuses a name in use (303). */
    public void checkAndCreateRobot(long gid, long agentId, int confirm, String name, String logoFileId, String description,
                                    GroupAppViewModel.CreateRobotCallback callback) {
        // confirm is sent as given; showCreateRobotDialog calls back with 1 after the user agrees
        // to a name already in use.
        JSONObject body = new JSONObject();
        body.put("chat_id", gid);
        body.put("agent_id", agentId);
        body.put("confirm", confirm);
        body.put("name", name);
        body.put("logo", logoFileId);
        body.put("description", description);
        postToServer(ROBOT_CREATE_PATH, body, (code, data, msg) -> {
            // On success the group list is fetched with needMyRobots true. A failure goes out as
            // UIEvent 16425 with robot imid 0 and the requested name.
            if (code == 200) {
                fetchGroupAppsFromServer(gid, true);
                UIEvent.getInstance().sendEmpty(16424);
            } else {
                sendRobotFailure(16425, code, data, gid, agentId, 0L, name);
            }
            // The callback is optional and runs on the thread of the result handler, not through
            // runOnUi.
            if (callback != null) {
                if (code == 200) {
                    callback.onSuccess(name);
                } else {
                    callback.onError(code);
                }
            }
        });
    }

    /** arg1 is the server's code; obj the limit passed (304, 305); the bundle names the robot (306). */
    public void sendRobotFailure(int what, int code, @Nullable JSONObject data, long gid, long agentId, long robotImid, String name) {
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", gid);
        bundle.putLong("agent_id", agentId);
        bundle.putLong("robot_imid", robotImid);
        bundle.putString("name", name);
        // The message carries what, the code as arg1, 0 as arg2, the data's "limit" or null as
        // obj, and the bundle.
        UIEvent.getInstance().dispatch(what, code, 0, data == null ? null : data.get("limit"), bundle);
    }

    /** Asks whether to go on with a name other robots of the group use: adds the robot, or creates it. */
    public void showCreateRobotDialog(long gid, long agentId, long robotImid, String name, String logoFileId, String description) {
        // Uses the application context for the strings and the dialog.
        Context context = HiApplication.context;
        DialogLogic.getInstance().showNullableTopDialog(context.getString(R.string.group_app_update_robot_some_name, name), context.getString(R.string.cancel),
                context.getString(R.string.ok), new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        GroupApp app = getGroupApp(gid, agentId);
                        // An existing customised robot with a name for this imid is added to the
                        // group. Otherwise a new robot is created; both paths confirm with 1.
                        if (app != null && app.getRobotType() == GroupApp.CUSTOMIZE_ROBOT && GroupApp.getRobotName(app, robotImid) != null) {
                            addRobotToGroup(gid, GROUP_CHAT_TYPE, robotImid, 1, agentId, gid);
                        } else {
                            checkAndCreateRobot(gid, agentId, 1, name, logoFileId, description, null);
                        }
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                });
    }

    /**
     * Passes fromGid equal to gid, so only this group's list is fetched again after success.
     */
    public void updateRobotInGroup(long gid, long robotImid) {
        addRobotToGroup(gid, GROUP_CHAT_TYPE, robotImid, 0, 0L, gid);
    }

    /** Adds the robot chosen in the group list into group gid; the screen it came from (fromGid) is refreshed. */
    public void handleRobotMenuAction(long gid, int type, String groupName, long fromGid, long agentId, long robotImid) {
        LogUtil.d(TAG, "add robot " + robotImid + " into " + groupName);
        addRobotToGroup(gid, type, robotImid, 0, agentId, fromGid);
    }

    /**
     * fromGid is the screen the request came from. agentId is used only in the failure message,
     * not in the request.
     */
    public void addRobotToGroup(long gid, int chatType, long robotImid, int confirm, long agentId, long fromGid) {
        JSONObject body = new JSONObject();
        body.put("chat_id", gid);
        body.put("chat_type", chatType);
        body.put("robot_imid", robotImid);
        body.put("confirm", confirm);
        postToServer(ROBOT_ADD_PATH, body, (code, data, msg) -> {
            // On failure the name comes from the server's data, not from the caller, and is null
            // when data is missing.
            if (code != 200) {
                sendRobotFailure(16423, code, data, gid, agentId, robotImid, data == null ? null : data.getString("name"));
                return;
            }
            fetchGroupAppsFromServer(gid, false);
            // Example: adding a robot from group 10 into group 20 fetches group 20's list, then
            // the robot's app as seen from group 10. fromGid 0 or equal to gid skips the second
            // fetch.
            if (fromGid > 0 && fromGid != gid) {
                fetchGroupAppDetail(fromGid, robotImid, null);
            }
            UIEvent.getInstance().sendEmpty(16422);
        });
    }

    /** Saves a robot's name, head and description; confirm lets a name in use pass (else 306). */
    public void updateRobotInfo(long gid, long robotImid, String name, String logoFileId, String description, boolean confirm) {
        JSONObject body = new JSONObject();
        body.put("chat_id", gid);
        body.put("robot_imid", robotImid);
        body.put("name", name);
        body.put("logo", logoFileId);
        body.put("description", description);
        body.put("confirm", confirm ? 1 : 0);
        postToServer(ROBOT_UPDATE_PATH, body, (code, data, msg) -> {
            if (code == 200) {
                fetchGroupAppDetail(gid, robotImid, null);
                UIEvent.getInstance().sendEmpty(16427);
            } else {
                UIEvent.getInstance().sendArg1(16428, code);
            }
        });
    }

    /**
     * On failure the server code is sent as arg1 of 16421 and nothing local changes.
     */
    public void deleteRobot(long robotImid, long gid) {
        JSONObject body = new JSONObject();
        body.put("chat_id", gid);
        body.put("robot_imid", robotImid);
        postToServer(ROBOT_DELETE_PATH, body, (code, data, msg) -> {
            if (code != 200) {
                UIEvent.getInstance().sendArg1(16421, code);
                return;
            }
            // The robot is removed from the local list before the server list is fetched again, so
            // screens see the removal right away.
            ChatApps list = getGroupChatApps(gid);
            for (ChatApps.ChatAppItem item : list.getChatAppItems()) {
                if (item.getRobotImids() != null) {
                    // Boxing the imid selects List.remove(Object), so the value is removed rather
                    // than an element at an index.
                    item.getRobotImids().remove(Long.valueOf(robotImid));
                }
            }
            saveChatApps(list);
            UIEvent.getInstance().sendEmpty(16420);
            fetchGroupAppsFromServer(gid, false);
        });
    }

    /** Uploads a robot head; its file id and url go to the robot screens (16426). */
    public void uploadRobotHead(String path, ExtendedProgressCallback callback) {
        File file = new File(path);
        HttpClient.getInstance().upload(ServerUrls.getInstance().eappUrl + ROBOT_LOGO_PATH, file, null, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                JSONObject resp = JSON.parseObject(content);
                // A reply with no JSON, a code other than 200 or no data is routed to onFailure.
                JSONObject data = resp == null || resp.getIntValue("code") != 200 ? null : resp.getJSONObject("data");
                if (data == null) {
                    onFailure(statusCode, headers, content);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("file_id", data.getString("file_id"));
                bundle.putString("url", data.getString("url"));
                UIEvent.getInstance().sendBundle(16426, bundle);
                // callback must not be null. Success reports 1 with the file id, the file name and
                // the extension; failure reports 0 with nulls.
                TaskExecutor.getInstance().runOnUi(() -> callback.onEvent(1, data.getString("file_id"), file.getName(), FileUtil2.getExistingFileExtension(path)));
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.e(TAG, "uploadRobotHead failed:" + statusCode);
                TaskExecutor.getInstance().runOnUi(() -> callback.onEvent(0, null, null, null));
            }
        }, "image/*", MultipartBody.FORM);
    }

    /** Opens a page of a group app in the web container; the group and app stay current for the page. */
    public void startHiAppActivity(Context context, String url, long gid, GroupApp app, String channel) {
        // buildAppUrl returns null for an app without a page URL, and such a call opens nothing.
        if (context == null || app == null || TextUtils.isEmpty(url)) {
            return;
        }
        // These are set before the page opens so that parseNotifyInfo can fall back to them for
        // notifications from the page.
        currentGid = gid;
        currentAgentId = app.getAgentId();
        EnterpriseCloudLogic.getInstance().setAgentId(app.getAgentId());
        EnterpriseCloudLogic.getInstance().setChat(gid, GROUP_CHAT_TYPE);
        HiAppActivity.launchHiAppActivity(context, url, false);
        AppOpenReport.reportAppOpen(String.valueOf(app.getAgentId()), app.getName(), channel, "h5");
    }

    /** Opens the app's group page, handing it data. */
    public void openGroupAppPage(Context context, long gid, GroupApp app, String data) {
        // A null app is ignored; the page gets the app's group frame URL with its own parameters,
        // the group id and data.
        if (app != null) {
            startHiAppActivity(context, buildAppUrl(app.getGroup_frame_url(), app.getGroup_frame_url_param(), gid, data), gid, app, "group");
        }
    }

    /**
     * With withParam false the app's manager URL parameters are left off.
     */
    public String buildManagerUrl(long gid, String data, GroupApp app, boolean withParam) {
        return buildAppUrl(app.getMgr_url(), withParam ? app.getMgr_url_param() : null, gid, data);
    }

    /** base?gid=..&data=.. followed by the app's own url parameters; null without a base. */
    public static String buildAppUrl(String base, String param, long gid, String data) {
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        // gid and data are encoded by Uri.Builder, but param is appended as it is. Example: base
        // "page", gid 12, data "x", param "a=1" gives "page?gid=12&data=x&a=1".
        Uri.Builder builder = Uri.parse(base).buildUpon().appendQueryParameter("gid", String.valueOf(gid));
        if (!TextUtils.isEmpty(data)) {
            builder.appendQueryParameter("data", data);
        }
        String url = builder.build().toString();
        return TextUtils.isEmpty(param) ? url : url + "&" + param;
    }

    /** Opens the app's manager page for the group, where it is added or set. */
    public void openManageApp(long gid, long agentId) {
        // The app is looked up by agent id in memory, then in the table; a failure reports 405
        // when no app is found and 0 when it has no manager URL.
        GroupApp app = getGroupApp(gid, agentId);
        if (app == null || TextUtils.isEmpty(app.getMgr_url())) {
            UIEvent.getInstance().sendArg1(16429, app == null ? 405 : 0);
            return;
        }
        startHiAppActivity(HiApplication.context, buildManagerUrl(gid, null, app, true), gid, app, "group");
    }

    /** A robot of the group opens its settings; anything else opens the group's app list. */
    public void openRobotManager(Context context, long gid, long robotImid) {
        GroupApp app = findGroupAppByRobot(gid, robotImid);
        Intent intent;
        // Only customised robots open their settings screen; robots of other apps, or robots with
        // no app found, open the group's app list.
        if (app != null && app.getRobotType() == GroupApp.CUSTOMIZE_ROBOT) {
            intent = new Intent(context, UpdateRobotInfoActivity.class);
            intent.putExtra("group_id", gid);
            intent.putExtra("agent_id", app.getAgentId());
            intent.putExtra("robot_imid", robotImid);
        } else {
            intent = new Intent(context, GroupAppListActivity.class);
            intent.putExtra("chat_intent_chatId", gid);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Hands the messages to the app's extension page at extPoint/order. */
    public void createTopicWithMessages(Context context, long gid, GroupApp app, ChatInformation[] messages, String extPoint, int order) {
        // A missing extension is only logged; nothing opens.
        GroupApp.Extension extension = app.getExtention(extPoint, order);
        if (extension == null) {
            LogUtil.e(TAG, "no extension " + extPoint + " " + order + " in " + app.getAgentId());
            return;
        }
        // Each message becomes one JSON object. The array text goes into the page URL as its data
        // parameter, and the extension point is reported as the channel.
        JSONArray array = new JSONArray();
        for (ChatInformation message : messages) {
            JSONObject item = new JSONObject();
            item.put("msgid", message.getMsgid());
            item.put("basemsgid", message.getBasemsgid());
            item.put("from", message.from);
            item.put("name", message.getDisplayName());
            item.put("msgtype", message.getDisplayMsgType());
            item.put("content", message.getCopyContent());
            array.add(item);
        }
        startHiAppActivity(context, buildAppUrl(extension.getExt_args().getAction_url(), null, gid, array.toJSONString()), gid, app, extPoint);
    }

    /** The notification a page asks for; without its own gid/agent_id it is the current app's. */
    @Nullable
    public AppNotifyInfo parseNotifyInfo(String data) {
        // Empty or unparseable data gives null.
        JSONObject json = TextUtils.isEmpty(data) ? null : JSON.parseObject(data);
        if (json == null) {
            return null;
        }
        AppNotifyInfo info = new AppNotifyInfo();
        info.title = json.getString("title");
        info.content = json.getString("content");
        info.url = json.getString("url");
        info.data = json.getString("data");
        info.args = json.getString("args");
        // A gid or agent_id that is present is used even when it is 0; only a missing key falls
        // back to the current page's ids.
        info.gid = json.containsKey("gid") ? json.getLongValue("gid") : currentGid;
        info.agentId = json.containsKey("agent_id") ? json.getLongValue("agent_id") : currentAgentId;
        return info;
    }

    /** Pinyin match over each contact's fields (keys, else name, email); hits keep field and positions "0-1-3". */
    public void matchFriendsByNameOrEmail(String keyword, List<String> names, List<String> emails, List<String> keys,
                                          SparseArray<Map<String, String>> matchResult, int limit) {
        // names gives the contacts by index, and emails must line up with it. limit at or below 0
        // means no limit; otherwise no new contact is checked once matchResult holds limit
        // entries.
        if (TextUtils.isEmpty(keyword) || names == null) {
            return;
        }
        int[] codePoints = GlobalSearchLogic.toCodePoints(keyword);
        // Arrays.copyOf pads the extra slot with 0, so the keyword's code points end with a 0.
        int[] input = Arrays.copyOf(codePoints, codePoints.length + 1);
        // Fields other than "name" and "email" produce no text and are skipped.
        List<String> fields = keys != null ? keys : Arrays.asList("name", "email");
        for (int i = 0; i < names.size() && (limit <= 0 || matchResult.size() < limit); i++) {
            for (String field : fields) {
                String text = "name".equals(field) ? names.get(i) : "email".equals(field) && emails != null ? emails.get(i) : null;
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                // The marks buffer has at least 50 slots and always one more than the text's
                // length.
                byte[] marks = new byte[Math.max(50, text.length() + 1)];
                if (PinyinMatchUtil.matchUnicodePinyin(GlobalSearchLogic.toCodePoints(text), input, marks) <= 0) {
                    continue;
                }
                StringBuilder positions = new StringBuilder();
                // Scanning stops at the first 0 mark. Example: marks 1, 2, 2, 0 give positions
                // "1-2"; only positions marked 2 are listed.
                for (int pos = 0; pos < marks.length && marks[pos] != 0; pos++) {
                    if (marks[pos] == 2) {
                        positions.append(positions.length() > 0 ? "-" : "").append(pos);
                    }
                }
                if (positions.length() > 0) {
                    Map<String, String> result = new HashMap<>();
                    result.put("match_fields", field);
                    result.put("match_indexs", positions.toString());
                    matchResult.put(i, result);
                    // The first field with positions wins, so each contact gets at most one
                    // result.
                    break;
                }
            }
        }
    }

    /** The page has its answer: the routed message's stored task is dropped. */
    public void confirmTaskCallback(String taskId) {
        // Rows of this task id are deleted; an unknown id deletes nothing.
        GroupAppMsgDbUtil dao = GroupAppMsgDbUtil.getInstance();
        if (dao != null) {
            dao.deleteWhere("taskid=?", new String[]{taskId});
        }
    }

    /** Reports the stored status of a routed message to the page. */
    public void queryMessageStatus(String taskId) {
        // These defaults are sent when there is no table or no row for the task.
        Map<String, Object> result = new HashMap<>();
        result.put("taskID", taskId);
        result.put("code", 404);
        result.put("error", "task not found");
        GroupAppMsgDbUtil dao = GroupAppMsgDbUtil.getInstance();
        // From the first row, the code is the status column and the error is resp_data; the cursor
        // is closed whether or not a row was found.
        Cursor cursor = dao == null ? null : dao.queryColumns(new String[]{"status", "resp_data"}, "taskid=?", new String[]{taskId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result.put("code", cursor.getInt(0));
                result.put("error", cursor.getString(1));
            }
            cursor.close();
        }
        CallJsFunctionEvent.callFunction(ServiceChannelModule.APP_MSG_STATUS_COMPLETE_CALLBACK, result);
    }

    /** Uploads a page's file to its own server in chunks; progress and end go to the page's callbacks. */
    public void uploadFileTask(String uploadUrl, String fileId, int lifeTime, String callbackId) {
        // fileId is used as the local path and as the task's file id.
        File file = new File(fileId);
        FileTask task = new FileTask();
        task.setTaskId(UUID.randomUUID().toString());
        task.setFileId(fileId);
        task.setFilePath(fileId);
        task.setFileName(file.getName());
        task.setTotalSize(file.length());
        // A lifetime is added to the upload URL only when it is positive.
        task.setUrl(lifeTime > 0 ? Uri.parse(uploadUrl).buildUpon().appendQueryParameter("lifetime", String.valueOf(lifeTime)).build().toString() : uploadUrl);
        task.setCallbackId(callbackId);
        // The task is stored before it starts, so queryFileTaskStatus can find it in the table
        // after it leaves memory.
        GroupAppFileDao dao = GroupAppFileDao.getInstance();
        if (dao != null) {
            dao.replaceEntity(task);
        }
        // The progress and completion function names end with callbackId, so each page call gets
        // its own callbacks.
        FileTransferManager.getInstance().startTask(task, fileTaskListener(NativeFileModule.UPLOAD_FILE_PROGRESS_CALLBACK + callbackId,
                NativeFileModule.UPLOAD_FILE_COMPLETION_CALLBACK + callbackId));
    }

    public void resumeFileTask(String taskId, String callbackId) {
        FileTransferManager.getInstance().resumeTask(taskId, fileTaskListener(NativeFileModule.RESUME_FILE_PROGRESS_CALLBACK + callbackId,
                NativeFileModule.RESUME_FILE_COMPLETION_CALLBACK + callbackId));
    }

    public void cancelFileTask(String taskId, String callbackId) {
        // Only tasks still held in uploadTasks can be cancelled; any other id gets 404.
        boolean running = FileTransferManager.getInstance().uploadTasks.containsKey(taskId);
        if (running) {
            FileTransferManager.getInstance().finishUploadTask(taskId);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("code", running ? 200 : 404);
        result.put("error", running ? null : "task not found");
        CallJsFunctionEvent.callFunction(NativeFileModule.FILE_CANCEL + callbackId, result);
    }

    /** The task's status (1 done, 2 running, 3 cancelled, 4 failed) as the code; 404 for no task. */
    public void queryFileTaskStatus(String taskId) {
        // The running task in memory is preferred; otherwise the first stored row with this task
        // id is used.
        FileTask task = FileTransferManager.getInstance().uploadTasks.get(taskId);
        GroupAppFileDao dao = GroupAppFileDao.getInstance();
        if (task == null && dao != null) {
            List<FileTask> stored = dao.queryFiles("taskid", taskId);
            task = stored == null || stored.isEmpty() ? null : stored.get(0);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("code", task == null ? 404 : task.getStatus());
        result.put("error", task == null ? "task not found" : null);
        CallJsFunctionEvent.callFunction(NativeFileModule.FILE_TASK_STATUS, result);
    }

    /** Passes a file task's progress and end (code 200 when done, else its status) to the page. */
    public FileTransferListener fileTaskListener(String progressFunction, String completionFunction) {
        // Both callbacks report to JavaScript; progress goes to progressFunction with the speed
        // and the task's progress.
        return new FileTransferListener() {
            @Override
            public void onProgress(FileTask task, int speed) {
                Map<String, Object> result = new HashMap<>();
                result.put("taskID", task.getTaskId());
                result.put("speed", speed);
                result.put("progress", task.getProgress());
                CallJsFunctionEvent.callFunction(progressFunction, result);
            }

            @Override
            public void onFinish(FileTask task) {
                // The final task state is stored before the page hears of it, so a status query
                // right after completion sees it.
                GroupAppFileDao dao = GroupAppFileDao.getInstance();
                if (dao != null) {
                    dao.replaceEntity(task);
                }
                boolean done = task.getStatus() == 1;
                Map<String, Object> result = new HashMap<>();
                result.put("taskID", task.getTaskId());
                result.put("fileID", task.getFileId());
                result.put("code", done ? 200 : task.getStatus());
                // Example: status 3 gives code 3 with "cancelled", status 4 gives code 4 with
                // "failed", and status 1 gives 200 with no error.
                result.put("error", done ? null : task.getStatus() == 3 ? "cancelled" : "failed");
                CallJsFunctionEvent.callFunction(completionFunction, result);
            }
        };
    }

    /** Asks for the apps' unread counts changed since the last answer. */
    public void sendGetUnreadAppContacts() {
        // The command is sent with the default receiver, not with this instance.
        NetManager.getInstance().sendCommandDefault(new GroupAppContactsCommand());
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        // Only answers with code 200 are applied; other answers change nothing, not even the
        // stored query time.
        if (!(response instanceof GroupAppContactsResponse) || response.code != 200) {
            return;
        }
        GroupAppContactsResponse contacts = (GroupAppContactsResponse) response;
        if (contacts.getApps() != null) {
            ChatAppsDao dao = ChatAppsDao.getInstance();
            for (ChatApps received : contacts.getApps()) {
                // Each received chat's items are put into the cached list for that chat, which is
                // loaded or created first. The whole list is then written to the table.
                ChatApps list = getChatApps(received.getChatId(), received.getChatType());
                for (ChatApps.ChatAppItem item : received.getChatAppItems()) {
                    list.putChatApp(item);
                }
                if (dao != null) {
                    dao.replaceEntity(list);
                }
            }
        }
        // The answer's query time is stored even when it holds no apps, so the next query asks
        // only for changes after it.
        PreferenceUtil.putLong(GroupAppContactsCommand.getPreferenceKey(), contacts.getLastQueryTime());
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // Registers this receiver for the answers of the query key.
        return Collections.singletonList(GroupAppContactsCommand.getQueryKey());
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        // Timeouts are handed to MessageHelper.dispatchMessage with this receiver and the command.
        MessageHelper.dispatchMessage(this, command);
    }
}
