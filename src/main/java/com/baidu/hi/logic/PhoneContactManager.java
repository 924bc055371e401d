/*
 * Keeps the user's phone contact list in step with a server-synced list. Contacts are stored as
 * CloudEntity rows whose data field holds a JSON object, read back through CloudResourceManager
 * and mirrored in an in-memory map keyed by entity id. Add, modify and delete requests go out
 * through the shared CloudListChannel sender, and each returned sequence number is recorded with
 * the affected id so that onCommandResult can match the later response to it. onCommandResult
 * keeps only phone-contact list responses, updates the map, clears the cached list, recomputes the
 * stored has-contacts flag and reports outcomes as UIEvent events. Lookups read the map first and
 * then fall back to the stored rows.
 */
package com.baidu.hi.logic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.GetHiPhoneContactEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.json.PhoneContactEntity;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import app.command.ProtocolRequest;
import app.command3.ListAppendCommand;
import app.command3.ListItemDeleteCommand;
import app.response.BaseResponse2;

import cloud.CloudEntity;
import cloud.CloudResourceManager;
import cloud.mitavel.CloudListCallback;
import cloud.mitavel.CloudListChannel;
import cloud.mitavel.CloudListSender;

import app.messaging.PhoneContactQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import userlist.ListResponse;
import userlist.UserListAppendResponse;
import userlist.UserListChangeNotifyResponse;
import userlist.UserListItemDeleteResponse;
import userlist.UserListItemModifyResponse;
import userlist.UserListSyncResponse;

/***
 * 手机本地通讯录数据
 */
public class PhoneContactManager implements CloudListCallback, CommandReceiver {

    public static final String TAG = "PhoneContactManager";
    /**
     * Timeout in milliseconds, passed with each append, modify and delete request sent below.
     */
    public static final int TIMEOUT_MS = 5000;
    /**
     * Status values sent as the second argument of the UI events. RESULT_TOO_MORE is sent only
     * when an append response carries USER_LIST_RESULT_ITEM_TOO_MORE.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_TOO_MORE = -2;

    /**
     * Shared list channel. The constructor registers this object on it as a listener under TAG.
     */
    public final CloudListSender commandSender = CloudListChannel.getInstance();
    /**
     * Mirror of the stored phone-contact rows, keyed by entity id. refreshCache fills it, and
     * successful append, modify and delete responses update it.
     */
    public final Map<String, CloudEntity> entriesByUuid;
    /**
     * Maps the sequence number returned by a send call to the contact id it concerns. An entry is
     * added only when seq > 0 and is removed when the matching response arrives, so a response
     * with an unrecorded seq is dropped.
     */
    public final Map<Integer, String> pendingRequests;
    public static volatile PhoneContactManager instance;

    /**
     * Set only by the stored-rows fallback in getContacts. Each phone-contact list response resets
     * it to null, so the next call rebuilds it.
     */
    public List<PhoneContact> cachedContacts = null;

    /**
     * Double-checked lazy singleton. The volatile field makes the published instance visible to
     * other threads.
     */
    public static PhoneContactManager getInstance(){
        if (instance == null){
            synchronized (PhoneContactManager.class){
                if(instance == null){
                    instance = new PhoneContactManager();
                }
            }
        }
        return instance;
    }

    public PhoneContactManager() {
        commandSender.addListener(TAG, this);
        entriesByUuid = new ConcurrentHashMap<>();
        pendingRequests = new ConcurrentHashMap<>();
    }
    /**
     * 从本地数据库刷新通讯录数据
     */
    @WorkerThread
    public final void refreshCache(boolean shouldRefresh, Map<String, CloudEntity> entriesByUuid) {
        // The parameter shadows the field; handleListSyncResult passes the field itself. A reload
        // runs when it is forced or when the map is still empty; otherwise the call does nothing
        // and sends no event.
        if (shouldRefresh || entriesByUuid.isEmpty()) {
            // The map is cleared before reloading, so rows no longer stored do not remain in it.
            entriesByUuid.clear();
            final List<CloudEntity> entities = CloudResourceManager.getInstance().getItems(Command.ListType.PHONE_CONTACT.getType());
            for (CloudEntity entity : entities) {
                entriesByUuid.put(entity.getId(), entity);
            }
            // Reports the reload with an empty id and RESULT_SUCCESS.
            notifyListRefresh(RESULT_SUCCESS);
        }
    }

    /**
     * 是否包含本地通讯录
     */
    public static boolean hasLocalContacts() {
        // When CorpLogic reports phone contacts as disabled, this returns false whatever rows are
        // stored.
        if(CorpLogic.getInstance().isPhoneContactDisabled()){
            return false;
        }
        CloudResourceManager crm = CloudResourceManager.getInstance();
        // True only when the resource manager exists and holds at least one phone-contact row.
        return (crm != null) && (crm.getItems(Command.ListType.PHONE_CONTACT.getType()).size() > 0);
    }

    @WorkerThread
    public final void handleListSyncResult(boolean shouldClearList) {
        // Thin wrapper so that sync handling always works on the field map. A forced reload
        // happens only when the sync status was USER_LIST_RESULT_SUCCESS.
        refreshCache(shouldClearList, entriesByUuid);
    }

    /**
     * Returns 0 when the key is absent or its value cannot be read as a long, and logs the parse
     * error in the second case.
     */
    public static long getLongOrZero(JSONObject jsonObject, String key){
        if(!jsonObject.has(key)){
            return 0;
        } else {
            try {
                return jsonObject.getLong(key);
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
                return 0;
            }
        }
    }

    /**
     * Same contract as getLongOrZero, but yields an empty string for a missing or unreadable
     * value.
     */
    public static String getStringOrEmpty(JSONObject jsonObject, String key){
        if(!jsonObject.has(key)){
            return "";
        } else {
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
                return "";
            }
        }
    }

    /**
     * Absent keys get defaults: an empty string, 0 or an empty array. If the data is not a JSON
     * object, the error is logged and an entity on which no setter has run is returned. The result
     * is never null.
     */
    public static PhoneContactEntity parseContactEntity(final String data) {
        final PhoneContactEntity result = new PhoneContactEntity();
        try {
            final JSONObject json = new JSONObject(data);
            result.setCellphone(getStringArray(json, "cellphone"));
            result.setComment(getStringOrEmpty(json, "comment"));
            result.setCompany(getStringOrEmpty(json, "company"));
            result.setCreateTime(getLongOrZero(json, "create_time"));
            result.setDepartment(getStringOrEmpty(json, "department"));
            result.setEmail(getStringArray(json, "email"));
            result.setLastCallTime(getLongOrZero(json, "last_calltime"));
            result.setName(getStringOrEmpty(json, "name"));
            result.setTelphone(getStringArray(json, "telphone"));
        } catch (JSONException e){
            LogUtil.e(TAG, "getPhoneContactEntityByJson:" + e);
        }
        return result;
    }

    /**
     * A missing key or a non-array value gives an empty array. If reading an element fails, the
     * returned array keeps its full length and the unread slots stay null.
     */
    public static String[] getStringArray(final JSONObject jsonObject, final String key) {
        String[] strings = new String[0];
        try {
            if (!jsonObject.has(key)) {
                return strings;
            }
            final JSONArray jsonArray = jsonObject.getJSONArray(key);
            strings = new String[jsonArray.length()];
            for (int index=0; index<jsonArray.length(); ++index) {
                strings[index] = jsonArray.getString(index);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "getStringsByJsonObject:" + e);
        }
        return strings;
    }

    /**
     * Substring match on cellphone numbers only, read from the stored rows rather than the map.
     * Each row is added at most once because the inner loop stops at the first hit; for example,
     * key "138" matches a row with cellphones ["13800000000"]. An empty key matches every row that
     * has a cellphone.
     */
    public List<PhoneContact> searchContacts(String key){
        final List<CloudEntity> items = CloudResourceManager.getInstance().getItems(Command.ListType.PHONE_CONTACT.getType());
        final List<PhoneContact> contactList = new ArrayList<>();
        for (CloudEntity item : items){
            final PhoneContactEntity entity = parseContactEntity(item.getData());
            if(entity.getCellphone()!=null){
                for(String str : entity.getCellphone()){
                    if(str.contains(key)){
                        contactList.add(toPhoneContact(item.getId(), entity));
                        break;
                    }
                }
            }
        }
        return contactList;
    }

    /**
     * Create time and last-call time are not passed to this PhoneContact constructor.
     */
    public final PhoneContact toPhoneContact(final String uuid, final PhoneContactEntity entity){
        return new PhoneContact(uuid, entity.getName(), entity.getCellphone(),
                entity.getCompany(), entity.getDepartment(),
                entity.getEmail(), entity.getComment(), entity.getTelphone());
    }

    /**
     * Sends the same id and status under two event codes.
     */
    public void notifyListResult(final String uuid, final int statusCode) {
        UIEvent.getInstance().sendStringArg1(131136, uuid, statusCode);
        UIEvent.getInstance().sendStringArg1(131137, uuid, statusCode);
    }

    /**
     * With a null contact, the first event carries an empty id and the second carries the null
     * contact.
     */
    public void notifyContactResult(final PhoneContact contact, final int statusCode) {
        UIEvent.getInstance().sendStringArg1(131136, contact != null ? contact.getUuid() : "", statusCode);
        UIEvent.getInstance().sendObjectArg1(131138, contact, statusCode);
    }

    public void notifyEntityResult(final PhoneContactEntity entity, final int statusCode) {
        UIEvent.getInstance().sendObjectArg1(131136, entity, statusCode);
    }

    /**
     * Uses the same first event code as the per-contact results, with an empty id.
     */
    public void notifyListRefresh(final int statusCode) {
        UIEvent.getInstance().sendStringArg1(131136, "", statusCode);
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 baseResponse2, @Nullable ProtocolRequest protocolRequest) {
        //do nothing
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest request) {
        // Only append and delete timeouts show a toast. A modify timeout is silent, and no path
        // shown here removes its pendingRequests entry.
        if ((request instanceof ListAppendCommand) || (request instanceof ListItemDeleteCommand)) {
            Utils.showErrorToastRes(R.string.time_out);
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        return null;
    }

    @Override
    public void onCommandResult(BaseResponse2 baseResponse2) {
        //只处理通讯录
        if(!(baseResponse2 instanceof ListResponse)){
            return;
        }
        final ListResponse response = (ListResponse)baseResponse2;
        // Responses for other list types are ignored; every later step applies only to the
        // phone-contact list.
        if(!Command.ListType.PHONE_CONTACT.getType().equals(response.listType)){
            return;
        }
        LogUtil.d(TAG, "receivedMessage:" + response);
        // Every phone-contact response clears the cached list and recomputes the stored flag from
        // the current rows before the type-specific handling runs.
        cachedContacts = null;
        updateHasContactPreference();
        if (response instanceof UserListSyncResponse) {
            // A sync response with USER_LIST_RESULT_EXIST_MORE triggers no reload. Any other
            // status reloads, and USER_LIST_RESULT_SUCCESS forces a full reload.
            if(response.statusCode != Command.StatusCode.USER_LIST_RESULT_EXIST_MORE){
                handleListSyncResult(response.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS);
            }
        } else if (response instanceof UserListItemDeleteResponse) {
            // delete entity result
            final String uuid = pendingRequests.remove(response.seq);
            // A seq with no recorded id yields null, and the response is dropped without any
            // event.
            if(uuid == null || uuid.isEmpty()) return;
            if (response.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS) {
                // The map entry is removed only after the delete succeeds; on failure it stays.
                entriesByUuid.remove(uuid);
                notifyListResult(uuid, RESULT_SUCCESS);
            } else {
                notifyListResult(uuid, RESULT_FAILED);
            }
        } else if (response instanceof UserListAppendResponse) {
            // add entity result
            final String uuid = pendingRequests.remove(response.seq);
            if(uuid == null || uuid.isEmpty()) return;

            switch (response.statusCode) {
                case USER_LIST_RESULT_SUCCESS:
                    // The appended row is read back from storage by list type and the client-made
                    // id. If it is not found, no event is sent at all.
                    final CloudEntity entity = CloudResourceManager.getInstance().findFirstBySelection("list_type=? and _id=?", new String[]{response.listType, uuid});
                    if (entity != null) {
                        PhoneContactEntity pce = parseContactEntity(entity.getData());
                        entriesByUuid.put(uuid, entity);
                        notifyEntityResult(pce, RESULT_SUCCESS);
                    }
                    break;
                case USER_LIST_RESULT_ITEM_TOO_MORE:
                    notifyEntityResult(null, RESULT_TOO_MORE);
                    break;
                default:
                    notifyEntityResult(null, RESULT_FAILED);
                    break;
            }
        } else if(response instanceof UserListChangeNotifyResponse) {
            final UserListChangeNotifyResponse listChangeNotify = (UserListChangeNotifyResponse)response;
            // A change notification always starts a new sync of that list type, whatever its
            // status. The refresh event is sent only on success.
            commandSender.sendListSync(listChangeNotify.listType);
            if(response.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS) {
                notifyListRefresh(RESULT_SUCCESS);

            }
        } else if(response instanceof UserListItemModifyResponse ) {
            final String uuid = pendingRequests.remove(response.seq);
            if(uuid == null || uuid.isEmpty()) return;
            switch (response.statusCode){
                case USER_LIST_RESULT_SUCCESS:
                    // As with append, the stored row is read back. The event carries a
                    // PhoneContact built from it, and a missing row sends no event.
                    final CloudEntity entity = CloudResourceManager.getInstance().findFirstBySelection("list_type=? and _id=?", new String[]{response.listType, uuid});
                    if (entity != null) {
                        PhoneContactEntity pce = parseContactEntity(entity.getData());
                        entriesByUuid.put(uuid, entity);
                        notifyContactResult( toPhoneContact(uuid, pce), RESULT_SUCCESS );
                    }
                    break;
                default:
                    notifyContactResult(null, RESULT_FAILED);
                    break;
            }
        }
    }

    public void startSync() {
        LogUtil.d(TAG, "PhoneContactSync::startListSync");
        commandSender.sendListSync(Command.ListType.PHONE_CONTACT.getType());
    }

    /**
     * 发送到服务器
     */
    public void addPhoneContact(PhoneContactEntity contact) {
        LogUtil.d(TAG, "PhoneContactSync::addPhoneContact");
        // Stamps the creation time with server time before serialising, so the stored JSON carries
        // it.
        contact.setCreateTime(ServerTimeSync.getInstance().getServerTime());
        final List<CloudEntity> entities = new ArrayList<>();
        final CloudEntity entity = new CloudEntity();
        // The id is generated here and recorded against seq, so the append response can find the
        // stored row by this id.
        final String uuid = UUID.randomUUID().toString();
        entity.setId(uuid);
        entity.setData(JSON.toJSONString(contact));
        entities.add(entity);
        final int seq = commandSender.sendListAppendAsync(Command.ListType.PHONE_CONTACT.getType(), entities, this, TIMEOUT_MS);
        // A seq of 0 or less is not recorded, and this method sends no event for it.
        if (seq > 0) {
            pendingRequests.put(seq, uuid);
        }
    }

    /**
     * Plain string order of the sort keys; a null key in either contact throws
     * NullPointerException.
     */
    public static int compareByPinyin(PhoneContact left, PhoneContact right) {
        return left.getSortPinyin().compareTo(right.getSortPinyin());
    }

    /**
     * Tries the synced list first, then PhoneContactQuery with the application context, and
     * returns the second result as is.
     */
    public PhoneContact findContact(final String mobile) {
        PhoneContact contact = findContactByCellphone(mobile);
        if(contact != null) {
            return contact;
        }
        contact = PhoneContactQuery.findPhoneContact(HiApplication.getInstance(), mobile);
        return contact;
    }

    /**
     * 根据手机号查找通讯录
     */
    public PhoneContact findContactByCellphone(String mobile) {
        // The map pass compares only the first cellphone of each entry. For example, mobile "222"
        // with cellphones ["111","222"] is missed here. The stored-rows pass that follows checks
        // every cellphone, so such rows, and rows not yet in the map, are still found.
        if(mobile==null) return null;
        for(String id : entriesByUuid.keySet()){
            final CloudEntity entity = entriesByUuid.get(id);
            if(entity == null){
               continue;
            }
            PhoneContactEntity entry = parseContactEntity(entity.getData());
            if (entry.getCellphone() != null && entry.getCellphone().length > 0
                    && mobile.equals(entry.getCellphone()[0])) {
                return toPhoneContact(id, entry);
            }
        }
        final List<CloudEntity> items = CloudResourceManager.getInstance().getItems(Command.ListType.PHONE_CONTACT.getType());
        for(CloudEntity item : items){
            final PhoneContactEntity entity = parseContactEntity(item.getData());
            if(entity.getCellphone() != null && Arrays.asList(entity.getCellphone()).contains(mobile)) {
                return toPhoneContact(item.getId(), entity);
            }
        }
        return null;
    }

    @NonNull
    public List<PhoneContact> getContacts(){
        // A cache hit returns the cached list itself, shared with later callers. Only entries with
        // at least one cellphone are included.
        if(cachedContacts != null) return cachedContacts;
        final List<PhoneContact> contacts = new ArrayList<>();
        for(String uuid : entriesByUuid.keySet()){
            final CloudEntity entity = entriesByUuid.get(uuid);
            if(entity == null){
                continue;
            }
            PhoneContactEntity entry = parseContactEntity(entity.getData());
            if (entry.getCellphone() != null && entry.getCellphone().length > 0) {
                contacts.add(toPhoneContact(uuid, entry));
            }
        }
        // A non-empty result from the map is returned without being cached. Only the stored-rows
        // fallback below fills cachedContacts.
        if(contacts.size() != 0) return contacts;
        final List<CloudEntity> items = CloudResourceManager.getInstance().getItems(Command.ListType.PHONE_CONTACT.getType());
        for(CloudEntity item : items){
            final PhoneContactEntity entity = parseContactEntity(item.getData());
            if(entity.getCellphone() != null && entity.getCellphone().length > 0) {
                contacts.add(toPhoneContact(item.getId(), entity));
            }
        }
        // Caches a copy, so changes a caller makes to the returned list do not reach the cache.
        cachedContacts = new ArrayList<>(contacts);
        return contacts;
    }

    public List<PhoneContact> sortContacts(List<PhoneContact> unsortedContacts){
        // Null or empty input yields a new empty list. Otherwise a copy is sorted, and the input
        // list is left unchanged.
        if(unsortedContacts == null || unsortedContacts.size() == 0){
            return new ArrayList<>();
        }
        final ArrayList<PhoneContact> contacts = new ArrayList<>(unsortedContacts);
        Collections.sort(contacts, (left, right) -> compareByPinyin(left, right));
        return contacts;
    }

    public static void postContactsEvent(){
        // hasLocalContacts reads storage; postContactsEventAsync runs this on TaskExecutor instead
        // of the caller's thread.
        HiApplication.getInstance().ottoEventPost(new GetHiPhoneContactEvent(hasLocalContacts()));
    }

    /**
     * 如果上传通讯录，需要设定此标记
     */
    public void updateHasContactPreference(){
        // Stores true when at least one phone-contact row exists and false otherwise.
        // onCommandResult calls this on every phone-contact list response.
        List<CloudEntity> items = CloudResourceManager.getInstance().getItems(Command.ListType.PHONE_CONTACT.getType());
        LogUtil.d(TAG, "setBaiduerHasPhoneContact:: " + items.size());
        if(items.size() > 0){
            PreferenceUtil.setBaiduerHasPhoneContact(true);
        } else {
            PreferenceUtil.setBaiduerHasPhoneContact(false);
        }
    }

    public void postContactsEventAsync(){
        TaskExecutor.getInstance().execute(()->postContactsEvent());
    }

    public void modifyPhoneContact(String uuid, PhoneContactEntity entity){
        LogUtil.d(TAG, "PhoneContactSync::modifyPhoneContact");
        final List<CloudEntity> entities = new ArrayList<>();
        final CloudEntity org_entity = entriesByUuid.get(uuid);
        // Only contacts already in the map can be modified; a null entity or an unknown id returns
        // without sending.
        if(entity == null || org_entity == null) return;
        // The map entry's data is overwritten before the send, so it holds the new JSON whatever
        // the server replies.
        org_entity.setData(JSON.toJSONString(entity));
        entities.add(org_entity);
        final int seq = commandSender.sendListItemModifyAsync(Command.ListType.PHONE_CONTACT.getType(), entities, this, TIMEOUT_MS);
        if (seq > 0) {
            pendingRequests.put(seq, uuid);
        }
    }
    public void modifyLastCallTime(PhoneContact contact){
        LogUtil.d(TAG, "PhoneContactSync::modifyPhoneContactLastCallTime");
        // The passed contact gets the new time before the map check, so an id missing from the map
        // returns with the contact already changed.
        contact.setLastCalltime(ServerTimeSync.getInstance().getServerTime());
        final List<CloudEntity> entities = new ArrayList<>();
        final CloudEntity org_entity = entriesByUuid.get(contact.getUuid());
        if(org_entity == null) return;
        // Rebuilds the full entity from the contact's fields, because the modify sends the whole
        // JSON document rather than one field.
        final PhoneContactEntity entity = new PhoneContactEntity();
        entity.setName(contact.getName());
        entity.setCellphone(contact.getCellphone());
        entity.setCompany(contact.getCompany());
        entity.setDepartment(contact.getDept());
        entity.setEmail(contact.getEmail());
        entity.setTelphone(contact.getTelphone());
        entity.setComment(contact.getComment());
        entity.setCreateTime(contact.getCreateTime());
        entity.setLastCallTime(contact.getLastCalltime());
        org_entity.setData(JSON.toJSONString(entity));
        entities.add(org_entity);
        final int seq = commandSender.sendListItemModifyAsync(Command.ListType.PHONE_CONTACT.getType(), entities, this, TIMEOUT_MS);
        if (seq > 0) {
            pendingRequests.put(seq, contact.getUuid());
        }
    }

    public void removePhoneContact(String uuid) {
        LogUtil.d(TAG, "PhoneContactSync::removePhoneContact");
        final List<CloudEntity> entities = new ArrayList<>();
        final CloudEntity entity = entriesByUuid.get(uuid);
        // The entry stays in the map until the delete response reports success.
        if(entity==null) return;
        entities.add(entity);
        final int seq = commandSender.sendListItemDeleteAsync(Command.ListType.PHONE_CONTACT.getType(), entities, this, TIMEOUT_MS);
        if (seq > 0) {
            pendingRequests.put(seq, uuid);
        }
    }

}
