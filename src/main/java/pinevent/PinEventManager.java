/*
 * Keeps pin events in a uuid-keyed memory cache backed by the per-user PinEventDao, and syncs them
 * with the server in two stages. requestSync asks for the list of sessions that have changes.
 * handleListResponse stores that list, and requestNext then syncs the sessions one at a time,
 * using attempts as the index and paging a session for as long as the server answers 210. Sync
 * progress lives in shared fields, and per-session and overall sync times are kept in preferences.
 * Server pushes and delete replies reach the same onReceivedMessage callback, and results reach
 * the UI as numbered UIEvent messages.
 */
package pinevent;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.command.PinChangeSessionListCommand;
import app.command.PinEventListSyncCommand;
import app.command.PinEventUserDelCommand;
import app.command.ProtocolRequest;

import account2.AccountManager2;

import app.response.BaseResponse2;
import app.response.PinChangeSessionListResponse;
import app.response.PinEventListResponse;

import org.apache.mina.util.CopyOnWriteMap;

public class PinEventManager implements CommandReceiver{

    public static final int MAX_RETRY = 4;

    /**
     * Keyed by event uuid; applyChanges, loadFromDb on a background task and getPinEvents all use
     * it, and the copy-on-write map lets getPinEvents iterate while entries change.
     */
    public final Map<String, PinEventListResponse.PinEventItem> cache = new CopyOnWriteMap<>();

    /**
     * Kept so onTimeout can tell by identity which request timed out: the session-list request,
     * the current per-session sync, or neither.
     */
    public PinChangeSessionListCommand statusRequest;
    /**
     * Session list being synced; requestNext indexes its sessions by attempts and saves its
     * timestamp at the end.
     */
    public PinChangeSessionListResponse listResponse;
    public PinEventListSyncCommand pendingRequest;

    /**
     * True while the session-list request is in flight. requestSync sets it, and
     * handleListResponse or that request's timeout clears it; a second requestSync is refused
     * meanwhile.
     */
    public boolean requesting = false;

    /**
     * Index of the session being synced. It moves on when a session finishes, fails or times out,
     * but not while the server answers 210 with more pages.
     */
    public int attempts = 0;

    /**
     * Set when a session fails, times out or cannot be applied locally; the overall sync time is
     * then not saved, so the next requestSync starts from the old time.
     */
    public boolean cancalled = false;

    /**
     * True from handleListResponse until requestNext passes the last session; new syncs and new
     * session lists are refused meanwhile.
     */
    public boolean running = false;

    /**
     * The JVM creates the instance once, when Holder is first used by getInstance.
     */
    public static class Holder {
        public static final PinEventManager instance = new PinEventManager();
    }

    public static PinEventManager getInstance() {
        return PinEventManager.Holder.instance;
    }

    /**
     * 向服务端请求删除事件
     * @param chatId 事件所在会话的id
     * @param chatType 事件所在会话的类型
     * @param event 要删除的事件
     */
    public void requestDelete(long chatId, long chatType, @NonNull PinEventListResponse.PinEventItem event) {
        // Wraps the single event in a one-element list; the reply arrives in onReceivedMessage as
        // event_user_del, and a lost request arrives in onTimeout.
        List<PinEventUserDelCommand.EventUserItem> storedItems = new ArrayList<>();
        PinEventUserDelCommand.EventUserItem storedItem = new PinEventUserDelCommand.EventUserItem();
        storedItem.chatId = chatId;
        storedItem.chatType = chatType;
        storedItem.uuid = event.uuid;
        storedItems.add(storedItem);

        PinEventUserDelCommand request = new PinEventUserDelCommand(storedItems);
        NetManager.getInstance().sendCommand(request, this);

    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest request) {
        // A lost session-list request only clears requesting so that a later requestSync can try
        // again.
        if (request == statusRequest) {
            requesting = false;
            return;
        }

        // A timed-out session is skipped: attempts moves to the next session, and cancalled stops
        // the overall sync time from being saved.
        if (request == pendingRequest) {
            attempts += 1;
            cancalled = true;
            requestNext();
            return;
        }

        // Delete timeouts send event 720899 with the reason TIMEOUT, the same event the delete
        // reply uses.
        if (request instanceof PinEventUserDelCommand) {
            Bundle bundle = new Bundle();
            bundle.putString("REASON", "TIMEOUT");
            UIEvent.getInstance().sendBundle(720899, bundle);
        }
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        if (response instanceof PinEventListResponse) {
            PinEventListResponse eventListResponse = (PinEventListResponse)response;
            // A delete counts as done only with code 200 and a full local apply; success sends
            // 720899 with no bundle, and failure sends it with a REASON.
            if ("event_user_del".equals(response.command)) {
                if (eventListResponse.code == 200 && PinEventManager.getInstance().applyChanges(eventListResponse.items)) {
                    PinEventManager.getInstance().applyChanges(eventListResponse.items);
                    UIEvent.getInstance().sendEmpty(720899);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("REASON", "SERVER OR SQL");
                    UIEvent.getInstance().sendBundle(720899, bundle);
                }
                return;
            }

            // 服务端主动推送的变更
            if (eventListResponse.type.equals("N")) {
                // Pushes are applied and announced with 720897 but leave the sync fields
                // unchanged, so they do not disturb a sync that is running.
                PinEventManager.getInstance().applyChanges(eventListResponse.items);
                UIEvent.getInstance().sendEmpty(720897);
                return;
            }

            // A failed local write does not stop the run, but it marks the run cancalled.
            if (!PinEventManager.getInstance().applyChanges(eventListResponse.items)) {
                cancalled = true;
            }

            switch (eventListResponse.code) {
                case 210: {
                    // 同一会话继续从返回的时间戳拉取
                    pendingRequest = new PinEventListSyncCommand(eventListResponse.chatId, eventListResponse.chatType, eventListResponse.timestamp);
                    NetManager.getInstance().sendCommand(pendingRequest, this);
                    break;
                }
                case 200:
                case 220: {
                    // The finished session saves its own timestamp under buildKey, so the next run
                    // for this chat resumes from that point even if the overall run is cancelled.
                    saveTime(eventListResponse.chatId, eventListResponse.chatType, eventListResponse.timestamp);
                    UIEvent.getInstance().sendEmpty(720898);
                    attempts++;
                    requestNext();
                    break;
                }
                default:
                    cancalled = true;
                    attempts += 1;
                    requestNext();
            }

        } else if (response instanceof PinChangeSessionListResponse) {
            handleListResponse((PinChangeSessionListResponse)response);
        }
    }

    /**
     * 将事件变更应用到本地缓存和数据库, 出现一次失败后不再写数据库
     * @param items 获取到的事件列表
     * @return 是否全部应用成功
     */
    public final boolean applyChanges(List<PinEventListResponse.PinEventItem> items) {
        // Empty input counts as success; with no DAO, meaning no user id, it fails before the
        // cache is touched.
        if (items == null || items.isEmpty()) {
            return true;
        }

        PinEventDao dao = PinEventDao.getInstance();
        if (dao == null) {
            return false;
        }
        boolean result = true;
        for (PinEventListResponse.PinEventItem eventItem : items) {
            // Items whose isSuccess() is true are removed from the cache and the table; all other
            // items are stored or replaced by uuid in both.
            if (eventItem.isSuccess()) {
                cache.remove(eventItem.uuid);
                // result is checked first, so after the first failed write the remaining items
                // update only the cache and skip the database.
                if (result && !dao.delete2(eventItem)) {
                    result = false;
                }

            } else {
                cache.put(eventItem.uuid, eventItem);
                if (result && !dao.replaceEntity(eventItem)) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 向服务端请求有pin事件变更的会话列表
     */
    public void requestSync() {
        if (requesting || running) {
            return;
        }

        User user = AccountManager2.getInstance().getNowUser();
        if (user == null || !user.isBeepAvailable()) {
            return;
        }
        requesting = true;
        statusRequest = new PinChangeSessionListCommand(getUserKey());
        NetManager.getInstance().sendCommand(statusRequest, this);
    }

    public final void requestNext() {
        // The run ends once attempts reaches the session count, e.g. after indexes 0, 1 and 2 when
        // there are 3 sessions; the list timestamp is saved only if cancalled stayed false.
        if (attempts > listResponse.sessions.size() - 1) {
            running = false;
            if (!cancalled) {
                saveLastSyncTime(listResponse.timestamp);
            }
            return;
        }
        PinChangeSessionListResponse.PinSessionItem sessionItem = listResponse.sessions.get(attempts);
        // Each session syncs from its own saved time, read under the key that saveTime writes.
        long storedTime = readStoredTime(sessionItem.chatId, sessionItem.chatType);
        pendingRequest = new PinEventListSyncCommand(sessionItem.chatId, sessionItem.chatType, storedTime);
        NetManager.getInstance().sendCommand(pendingRequest, this);

    }

    public final void handleListResponse(PinChangeSessionListResponse response) {
        requesting = false;
        // A list that arrives during an active run, or that has no sessions, is dropped;
        // requesting has already been cleared, so another requestSync is allowed.
        if (running || response == null || response.sessions.size() == 0) {
            return;
        }
        listResponse = response;
        cancalled = false;
        running = true;
        attempts = 0;
        requestNext();

    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // The sync reply, the server push, the session-list reply and the delete reply, which are
        // the kinds onReceivedMessage handles.
        List<String> keys = new ArrayList<>(4);
        keys.add(PinEventListSyncCommand.getCommandKey());
        keys.add(PinEventListSyncCommand.getNotifyKey());
        keys.add(PinChangeSessionListCommand.getCommandKey());
        keys.add(PinEventUserDelCommand.getCommandKey());
        return keys;
    }

    public final long getUserKey() {
        return PreferenceUtil.getPinSessionSyncTime();
    }

    public final void saveLastSyncTime(long timestamp) {
        PreferenceUtil.setPinSessionSyncTime(timestamp);
    }

    public final void saveTime(long chatId, int chatType, long timeStamp) {
        PreferenceUtil.setPinEventSyncTime(buildKey(chatId, chatType), timeStamp);
    }

    public final long readStoredTime(long chatId, int chatType) {
        return PreferenceUtil.getPinEventSyncTime(buildKey(chatId, chatType));
    }

    /**
     * Joins the hex forms of chatId and chatType with no separator, e.g. chatId 255 and chatType 2
     * give "ff2".
     */
    public final String buildKey(long chatId, int chatType) {
        return Long.toHexString(chatId) + Integer.toHexString(chatType);
    }

    /**
     * 从本地的数据库中加载数据
     * @param chatId chatId
     * @param chatType chatType
     */
    private void loadFromDb(long chatId, int chatType) {
        // Runs on a TaskExecutor thread started by getPinEvents; with no DAO or no matching rows
        // it returns without sending a notice.
        PinEventDao dao = PinEventDao.getInstance();
        if (dao == null) {
            return;
        }
        List<PinEventListResponse.PinEventItem> itemList = dao.queryNormalByChat(chatId, chatType);
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        for (PinEventListResponse.PinEventItem item : itemList) {
            cache.put(item.uuid, item);
        }

        // 720898 tells listeners the cache was filled, so a new getPinEvents call can now return
        // these rows.
        UIEvent.getInstance().sendEmpty(720898);
    }

    /**
     * 从缓存中取出会话的事件, 缓存中没有时在后台从数据库加载
     * @param chatId chatId
     * @param chatType chatType
     * @return list
     */
    public List<PinEventListResponse.PinEventItem> getPinEvents(long chatId, int chatType) {
        List<PinEventListResponse.PinEventItem> list = new ArrayList<>();
        for (Map.Entry<String, PinEventListResponse.PinEventItem> entry : cache.entrySet()) {
            // Keeps only NORMAL events of this chat whose agentId is not zero; rows loaded from
            // the database with agentId 0 enter the cache but still fail this test.
            if (entry.getValue().chatId == chatId && entry.getValue().chatType == chatType && "NORMAL".equals(entry.getValue().msgDataTemplate) && entry.getValue().agentId != 0) {
                list.add(entry.getValue());
            }
        }
        // An empty result starts a background load and returns the empty list at once; the load's
        // 720898 event signals when to ask again.
        if (list.isEmpty()) {
            TaskExecutor.getInstance().execute(() -> PinEventManager.this.loadFromDb(chatId, chatType));
        }
        Collections.sort(list, PinEventManager::compareByCreateTime);

        return list;
    }

    public static int compareByCreateTime(PinEventListResponse.PinEventItem o1, PinEventListResponse.PinEventItem o2) {
        // The arguments are swapped to (o2, o1), so the list is sorted by createTime in the
        // reverse of the order compareLongs gives.
        return Utils.compareLongs(o2.createTime, o1.createTime);
    }
}
