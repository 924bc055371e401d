/*
 * Keeps the local call-record table in step with the server and with calls recorded on the device,
 * and notifies CyleZaListener instances after each change. Server sync runs on worker threads.
 * scheduleSync posts the first page after two seconds, and each page answering code 210 posts a
 * fetch of the index the server returns. Code 200 ends the chain, notifies onSyncFinished, and may
 * store the server's etime as the start of the next sync. The static process methods turn failed,
 * removed or system calls into single local ConferenceRecord rows through CyleZaDbUtil and notify
 * listeners with that record.
 */
package cyleza;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.SplashAdLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.record.logic.ConferenceRecord;
import com.baidu.hi.voice.utils.VoiceConstant;

import app.messaging.HttpResponse2;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.multimedia.CallInfo;
import app.multimedia.ManageState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.recordlist.ConferenceRecordItem;

import voip.VoipUnreadLogic;

import account2.AccountManager2;
import app.dns.ServerUrls;

public class CyleZaLogic {

    public static final String TAG = "CyleZaLogic";

    public static volatile CyleZaLogic INSTANCE;

    /**
     * CopyOnWriteArrayList lets listeners be added or removed while another thread is iterating
     * during a notification; VoipUnreadLogic is registered from construction.
     */
    public final List<CyleZaListener> listeners;

    /**
     * Preference key holding the server time from which the next sync requests records.
     */
    public static final String KEY_LAST_QUERY_TIME = "voip_record_last_query_time";

    public static final String CONF_QUERY_PATH = "conf_query";

    public CyleZaLogic() {
        listeners = new CopyOnWriteArrayList<>();
        listeners.add(VoipUnreadLogic.getInstance());
    }

    public static CyleZaLogic getInstance() {
        if (INSTANCE == null) {
            synchronized (SplashAdLogic.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CyleZaLogic();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Adds the current user to idsMems when missing, so the caller's list is modified.
     */
    public static void saveLocalCyleZa(List<String> idsMems, List<String> phonesMems, List<String> webMems, boolean bGroupCall, int confClassCode) {
        String meId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
        if (!idsMems.contains(meId)) {
            idsMems.add(meId);
        }
        try {
            ConferenceRecord record = ConferenceRecord.createLocalCyleZa(bGroupCall, idsMems, phonesMems, webMems);
            // A confClassCode of 2 maps to class 1, and any other value maps to 0.
            record.setConfClass(confClassCode == 2 ? 1 : 0);
            // Stops without notifying when the insert yields no positive row id, so listeners only
            // hear about saved records.
            if (CyleZaDbUtil.getInstance().insertEntity(record) <= 0) {
                return;
            }
            List<ConferenceRecord> list = new ArrayList<>();
            list.add(record);
            // Each listener receives the one-record list and then onSyncFinished, on the calling
            // thread.
            for (CyleZaListener listener : getInstance().listeners) {
                listener.onRecordsSynced(list);
                listener.onSyncFinished();
            }
            VoipFacade.logCallDebug(TAG, "syncServerToLocal save to db； local");
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "processFailedCreateEvent", e);
        }
    }

    /**
     * Makes a blocking HTTP request, so it is only reached through fetchRecordPageAsync on a
     * worker thread.
     */
    private void fetchRecordPage(int index) {
        Map<String, String> params = new HashMap<>();
        params.put("record_details", "1");
        // Each request asks for up to 50 conferences starting at the given page index.
        params.put("limit", "50");
        params.put("index", String.valueOf(index));
        params.put("meeting", "0");
        // btime is the stored last query time; on the first sync it is server time minus
        // callingRecordFirstQueryDays days.
        long last = PreferenceUtil.getLong(KEY_LAST_QUERY_TIME,
                ServerTimeSync.getInstance().getServerTime() - VoiceConstant.callingRecordFirstQueryDays * 24L * 3600 * 1000L);
        params.put("btime", String.valueOf(last));
        HttpResponse2 response = VoipFacade.requestWithParams(ServerUrls.getInstance().cyleZaApiUrl + CONF_QUERY_PATH, null, params);
        if (response.isSuccess()) {
            VoipFacade.logCallDebug(TAG, "syncServerToLocal onSuccess:" + response);
            try {
                boolean saved = false;
                JSONObject jsonObject = new JSONObject(response.getBody());
                int code = jsonObject.getInt("code");
                // 200 marks the last page and 210 means more pages follow; any other code ends the
                // sync without notifying listeners.
                if (code == 200 || code == 210) {
                    JSONArray arr = jsonObject.getJSONArray("confs");
                    if (arr.length() > 0) {
                        List<ConferenceRecord> newList = new ArrayList<>();
                        for (int i = 0; i < arr.length(); ++i) {
                            ConferenceRecord record = ConferenceRecord.createFromJsonString(arr.getString(i));
                            VoipFacade.logCallDebug(TAG, "syncServerToLocal id:" + record.getConfId());
                            newList.add(record);
                        }
                        if (newList.size() > 0) {
                            // Listeners hear about the page only when insertAll reports success.
                            saved = CyleZaDbUtil.getInstance().insertAll(newList);
                            VoipFacade.logCallDebug(TAG, "syncServerToLocal save to db: " + saved + " ,size:" + newList.size());
                            if (saved && this.listeners.size() > 0) {
                                for (CyleZaListener listener : listeners) {
                                    listener.onRecordsSynced(newList);
                                }
                            }
                        }
                    }
                    if (code == 200) {
                        if (this.listeners.size() > 0) {
                            for (CyleZaListener listener : this.listeners) {
                                listener.onSyncFinished();
                            }
                        }
                        // etime is stored when this last page saved something or returned no
                        // conferences, so the next sync starts after it.
                        long etime = jsonObject.getLong("etime");
                        // If insertAll failed, the stored time stays unchanged, so the next sync
                        // asks for the same range again; an etime of 0 is never stored.
                        if ((saved || arr.length() == 0) && etime != 0) {
                            PreferenceUtil.putLong(KEY_LAST_QUERY_TIME, jsonObject.getLong("etime"));
                        }
                    }
                    if (code == 210) {
                        // The next index comes from the response rather than index + 1.
                        int lastIndex = jsonObject.getInt("index");
                        fetchRecordPageAsync(lastIndex);
                    }
                }
            } catch (JSONException e) {
                // A malformed body is only logged; listeners get neither onSyncFinished nor
                // onSyncFailed.
                VoipFacade.logCallError(TAG, "onSuccess", e);
            }

        } else {
            VoipFacade.logCallNotice(TAG, "syncServerToLocal onFailure code:" + response.getStatusCode());
            // onSyncFailed is sent only when the HTTP response itself is not successful.
            if (this.listeners.size() > 0) {
                for (CyleZaListener listener : this.listeners) {
                    listener.onSyncFailed();
                }
            }
        }
    }

    /**
     * Levels below 400 are ignored. Group calls record all online members, while two-party calls
     * record only the host. Anonymous members split into web visitors, stored by imid, and phone
     * numbers.
     */
    public static void processFailedCreateEvent(CallInfo info) {
        if (info.getLevel() < 400) {
            return;
        }
        List<String> imidIds = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        List<String> webIds = new ArrayList<>();
        // Any call type other than DOUBLE counts as a group call.
        boolean bGroupCall = info.getCallType() != Call.CallType.DOUBLE;
        if (bGroupCall) {
            for (ConferenceMember member : info.getOnlineMembers()) {
                if (!member.isAnonymousUser()) {
                    imidIds.add(String.valueOf(member.imid));
                } else {//匿名号
                    if (member.isWebim()) { // 访客
                        webIds.add(String.valueOf(member.imid));
                    } else {
                        phones.add(member.phoneNumber);
                    }
                }
            }
        } else {
            ConferenceMember host = info.getHostMember();
            if (!host.isAnonymousUser()) {
                imidIds.add(String.valueOf(host.imid));
            } else {// 匿名号
                if (host.isWebim()) { // 访客
                    webIds.add(String.valueOf(host.imid));
                } else {
                    phones.add(host.phoneNumber);
                }
            }
        }
        saveLocalCyleZa(imidIds, phones, webIds, bGroupCall, info.getSceneType());
    }

    public static void processHasBeenRemovedCallEvent(ManageState manageState, long finishTime, int confType) {
        // Without a member list nothing is saved. Unlike processFailedCreateEvent, anonymous-state
        // members are kept by imid in their own list.
        if (manageState.getMembers() == null) {
            return;
        }
        List<String> imidIds = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        List<String> webIds = new ArrayList<>();
        List<String> anonymousIds = new ArrayList<>();
        for (ConferenceMember member : manageState.getMembers()) {
            if (!member.isAnonymousUser()) {
                imidIds.add(String.valueOf(member.imid));
            } else {
                // Check order matters: web visitors first, then anonymous-state members, and every
                // other anonymous member by phone number.
                if (member.isWebim()) { // 访客
                    webIds.add(String.valueOf(member.imid));
                } else if (member.isAnonymousState()) { // 匿名成员
                    anonymousIds.add(String.valueOf(member.imid));
                } else {
                    phones.add(member.phoneNumber);
                }
            }
        }
        try {
            ConferenceRecord record = ConferenceRecord.createHasBeenRemovedRecord(
                    imidIds, phones, webIds, anonymousIds, manageState, finishTime);
            // Same mapping as saveLocalCyleZa: a confType of 2 becomes class 1, and anything
            // else becomes 0.
            record.setConfClass(confType == 2 ? 1 : 0);
            if (CyleZaDbUtil.getInstance().insertEntity(record) <= 0) {
                return;
            }
            List<ConferenceRecord> list = new ArrayList<>();
            list.add(record);
            for (CyleZaListener listener : getInstance().listeners) {
                listener.onRecordsSynced(list);
                listener.onSyncFinished();
            }
            VoipFacade.logCallDebug(TAG, "processHasBeenRemovedCallEvent save temp removed conference call to db");
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "processHasBeenRemovedCallEvent", e);
        }
    }

    public static void processSystemCallEvent(long friendUid, String phone) {
        List<String> imidIds = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        List<String> webIds = new ArrayList<>();
        String meId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
        imidIds.add(meId);
        // A friendUid of 0 means the other party is known only by phone number; otherwise the
        // friend's id goes before the current user's id.
        if (friendUid != 0) {
            imidIds.add(0, String.valueOf(friendUid));
        } else {
            phones.add(phone);
        }
        try {
            ConferenceRecord record = ConferenceRecord.createLocalSystemRecord(imidIds, phones, webIds);
            if (CyleZaDbUtil.getInstance().insertEntity(record) <= 0) {
                return;
            }
            List<ConferenceRecord> list = new ArrayList<>();
            list.add(record);
            for (CyleZaListener listener : getInstance().listeners) {
                listener.onRecordsSynced(list);
                listener.onSyncFinished();
            }
            VoipFacade.logCallDebug(TAG, "processSystemCallEvent save system call to db");
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "processSystemCallEvent", e);
        }
    }

    public void addListener(CyleZaListener listener) {
        // Registering the same listener twice has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // 会议列表删除 注意ConferenceRecordItem 和 ConferenceRecord 的关系
    public void deleteRecord(ConferenceRecordItem item) {
        // Deletes every row sharing the item's five member strings, so the whole conversation
        // goes, not only this record.
        String members = item.getRecord().getImidMemberString();
        String phones = item.getRecord().getPhoneMemberString();
        String roomIds = item.getRecord().getRoomIdString();
        String webIds = item.getRecord().getWebIdString();
        String anonymousIds = item.getRecord().getAnonymousIdsString();
        CyleZaDbUtil.getInstance().deleteRecord(members, phones, roomIds, webIds, anonymousIds);
    }

    public void fetchRecordPageAsync(int index) {
        Runnable r = () -> fetchRecordPage(index);
        // The page fetch runs on a worker thread through ThreadDispatcher.
        ThreadDispatcher.getInstance().postWork(r);
    }

    private void fetchFirstPage() {
        fetchRecordPageAsync(0);
    }

    public Friend getConference(long id) {
        // Returns the cached Friend for the id from FriendLogic.
        return FriendLogic.getInstance().getCachedFriendSync(id);
    }

    public void removeListener(CyleZaListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts a full sync from index 0 on a worker thread after a 2000 ms delay.
     */
    public void scheduleSync() {
        Runnable r = CyleZaLogic.this::fetchFirstPage;
        ThreadDispatcher.getInstance().postWorkDelayed(r, 2000L);
    }
}
