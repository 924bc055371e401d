/*
 * Holds one conference-call history entry, filled either by fastjson from a server JSON string or
 * built locally by the static factories. createFromJsonString parses the object, then reads the
 * "records" event array to pick which member ids to show, and sorts them into IM ids, phone
 * numbers, xp room ids, web ids and anonymous ids. The decode* methods and the comma-joining
 * get*String methods work as a pair: the getters sort and join a list, and the decoders split such
 * a string back into a fresh list. The mock* helpers build create, join, leave and cancel events
 * flagged "mock": true, so locally made entries carry a records log with the same shape that
 * createFromJsonString reads.
 */
package com.baidu.hi.voice.record.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call.CallType;
import com.baidu.hi.voice.entities.ManageEntity;
import com.baidu.hi.voice.record.entity.MeetingEntity;
import com.baidu.hi.voice.record.entity.PhoneEntity;

import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account2.AccountManager2;

import app.multimedia.ManageState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话会议历史数据。
 */
public class ConferenceRecord extends ArHolderA {

    /**
     * Tag passed to VoipFacade.logCallError for every error this class logs.
     */
    private static final String TAG = "ConferenceRecord";

    /**
     * voip 数据
     */
    public static final int CONF_CLASS_VOIP = 0;

    /**
     * 视频会议
     */
    public static final int CONF_CLASS_VIDEO = 1;

    /**
     * 桌面共享（屏幕共享）
     */
    public static final int CONF_CLASS_DESKTOP_SHARE = 2;

    /**
     * 本地电信电话
     */
    public static final int CONF_CLASS_LOCAL_CALL = -1;

    /**
     * createHasBeenRemovedRecord picks DOUBLE when the call type is CallType.DOUBLE and MULTI
     * otherwise; createLocalCyleZa picks it from its isMulti flag.
     */
    private static final int CONF_TYPE_MULTI = 0;
    private static final int CONF_TYPE_DOUBLE = 1;

    /**
     * Set from state.getTimestamp() in createHasBeenRemovedRecord and from
     * System.currentTimeMillis() in createLocalCyleZa.
     */
    @JSONField(name = "conf_id")
    private String confId;

    /**
     * 会议类型
     */
    @JSONField(name = "conf_class")
    private int confClass;

    /**
     * double会话或者multi会话
     */
    @JSONField(name = "conf_type")
    private int confType;

    /**
     * createHasBeenRemovedRecord fills this with String.valueOf(state.getTime()), while
     * createLocalCyleZa uses the current account's user id.
     */
    @JSONField(name = "conf_creator")
    private String confCreator;

    /**
     * 所有参会人（参会id）的集合
     */
    @JSONField(name = "conf_members")
    private List<String> confMembers;

    /**
     * 来源
     */
    @JSONField(name = "refer_from")
    private int referFrom;

    /**
     * 电话会议的开始时间，毫秒
     */
    @JSONField(name = "conf_begin_time")
    private long beginTime;

    /**
     * 电话会议的结束时间，毫秒
     */
    @JSONField(name = "conf_end_time")
    private long endTime;

    /**
     * createFromJsonString reads this list to classify devices and may remove scene-type-2 hibox
     * entries from it, so later calls to getMeetingDevice see the reduced list.
     */
    @JSONField(name = "special_members")
    private List<MeetingEntity> meetingMembers;

    /**
     * 参会的电话号码
     */
    private List<String> phones;

    /**
     * 匿名参会设备
     */
    private List<String> anonymousId;

    /**
     * 接口定义中的phone_set字段
     */
    @JSONField(name = "phone_set")
    private List<PhoneEntity> phoneEntityList;

    /**
     * 原始的xp房间id
     */
    private List<String> roomId;

    /**
     * 原始的web端id
     */
    private List<String> webId;

    /**
     * records字段
     */
    private String records;

    /**
     * 根据imid，转换成string类型的单个imid拼接的字符串
     */
    @Nullable
    public String getImidMemberString() {
        // A null or empty list gives an empty string, not null.
        if (confMembers == null || confMembers.isEmpty()) {
            return "";
        }
        StringBuilder imidMemberString = new StringBuilder();
        // Ids are compared as numbers, so ["12","3"] joins as "3,12"; an entry that fails to parse
        // is logged and left out of the string.
        List<Long> collect = convertStringToLongIds(confMembers);
        for (int i = 0; i < collect.size(); i++) {
            if (i != 0) {
                imidMemberString.append(",");
            }
            imidMemberString.append(collect.get(i));
        }
        return imidMemberString.toString();
    }

    /**
     * Builds a new list and leaves memberIds unchanged; the result is sorted ascending.
     */
    private List<Long> convertStringToLongIds(List<String> memberIds) {
        List<Long> collect = new ArrayList<>();
        for (int i = 0; i < memberIds.size(); i++) {
            String imMember = memberIds.get(i);
            try {
                // Any parse failure, such as a non-numeric or empty id, is logged and that id is
                // skipped rather than aborting the whole conversion.
                collect.add(Long.parseLong(imMember));
            } catch (Exception exception) {
                VoipFacade.logCallError(TAG, "id convert error", exception);
            }
        }
        //排序
        Collections.sort(collect, Long::compareTo);
        return collect;
    }

    /**
     * 根据手机号，转换成string类型的单个phone拼接的字符串
     */
    @NonNull
    public String getPhoneMemberString() {
        // Sorts the stored phones list itself, not a copy, so getPhones returns the sorted order
        // after this call.
        if (phones == null || phones.isEmpty()) {
            return "";
        }
        StringBuilder phoneMemberString = new StringBuilder();
        //排序
        Collections.sort(phones, (o1, o2) -> {
            int compareValue = o1.compareTo(o2);
            return Utils.compareInts(compareValue, 0);
        });
        // Numbers that contain ",," are joined as they are, e.g. ["123,,45","678"] gives
        // "123,,45,678", which decodePhoneMember splits back into the same two entries.
        int phoneSize = phones.size();
        for (int i = 0; i < phoneSize; i++) {
            if (i != 0) {
                phoneMemberString.append(",");
            }
            phoneMemberString.append(phones.get(i));
        }
        return phoneMemberString.toString();
    }

    /**
     * 根据设备，转换成xp类型的单个房间号拼接的字符串
     */
    @NonNull
    public String getRoomIdString() {
        // Like the phone string, this sorts the stored roomId list in place before joining it with
        // commas.
        if (roomId == null || roomId.isEmpty()) {
            return "";
        }
        StringBuilder roomIdString = new StringBuilder();
        //排序
        Collections.sort(roomId, (o1, o2) -> {
            int compareValue = o1.compareTo(o2);
            return Utils.compareInts(compareValue, 0);
        });
        int roomIdSize = roomId.size();
        for (int i = 0; i < roomIdSize; i++) {
            if (i != 0) {
                roomIdString.append(",");
            }
            roomIdString.append(roomId.get(i));
        }
        return roomIdString.toString();
    }

    /**
     * 根据web设备，转换成web类型的单个房间号拼接的字符串
     */
    @NonNull
    public String getWebIdString() {
        // Sorts the stored webId list in place, then joins it with commas; null or empty gives "".
        if (webId == null || webId.isEmpty()) {
            return "";
        }
        StringBuilder webIdString = new StringBuilder();
        //排序
        Collections.sort(webId, (o1, o2) -> {
            int compareValue = o1.compareTo(o2);
            return Utils.compareInts(compareValue, 0);
        });
        int webSize = webId.size();
        for (int i = 0; i < webSize; i++) {
            if (i != 0) {
                webIdString.append(",");
            }
            webIdString.append(webId.get(i));
        }
        return webIdString.toString();
    }

    /**
     * 根据匿名设备，转换成string类型的单个匿名id拼接的字符串
     */
    public String getAnonymousIdsString() {
        // Sorts the stored anonymousId list in place, then joins it with commas; null or empty
        // gives "".
        if (anonymousId == null || anonymousId.isEmpty()) {
            return "";
        }
        StringBuilder anonymousMemberString = new StringBuilder();
        //排序
        Collections.sort(anonymousId, (o1, o2) -> {
            int compareValue = o1.compareTo(o2);
            return Utils.compareInts(compareValue, 0);
        });
        int anonymousSize = anonymousId.size();
        for (int i = 0; i < anonymousSize; i++) {
            if (i != 0) {
                anonymousMemberString.append(",");
            }
            anonymousMemberString.append(anonymousId.get(i));
        }
        return anonymousMemberString.toString();
    }

    /**
     * 解析逗号分隔的电话号码，号码中的",,"予以保留
     */
    public void decodePhoneMember(String dbRecordsPhones) {
        // The list is always replaced with a new one, even for empty input, so getPhones is
        // non-null after any call.
        phones = new ArrayList<>();
        if (TextUtils.isEmpty(dbRecordsPhones)) {
            return;
        }
        // Each ",," pair is swapped for "?" before splitting so it is not taken as a separator,
        // then swapped back: "123,,45,678" becomes "123?45,678", then ["123?45","678"], then
        // ["123,,45","678"].
        if (dbRecordsPhones.contains(",,")) {
            dbRecordsPhones = dbRecordsPhones.replace(",,", "?");
            String[] split = dbRecordsPhones.split(",");

            for (String record : split) {
                if (record.contains("?")) {
                    record = record.replace("?", ",,");
                }
                phones.add(record);
            }
        } else {
            // String.split drops trailing empty pieces, so "a,b," yields ["a","b"].
            String[] split = dbRecordsPhones.split(",");
            Collections.addAll(phones, split);
        }

    }

    /**
     * Reverses getImidMemberString into a new confMembers list; entries stay strings and are not
     * checked to be numeric.
     */
    public void decodeImidMember(String dbRecordsImidMembers) {
        confMembers = new ArrayList<>();
        if (TextUtils.isEmpty(dbRecordsImidMembers)) {
            return;
        }
        String[] split = dbRecordsImidMembers.split(",");
        Collections.addAll(confMembers, split);
    }

    /**
     * Reverses getRoomIdString into a new roomId list; empty input leaves an empty, non-null list.
     */
    public void decodeRoomId(String dbRecordsImidMembers) {
        roomId = new ArrayList<>();
        if (TextUtils.isEmpty(dbRecordsImidMembers)) {
            return;
        }
        String[] split = dbRecordsImidMembers.split(",");
        Collections.addAll(roomId, split);
    }

    /**
     * Reverses getWebIdString into a new webId list; empty input leaves an empty, non-null list.
     */
    public void decodeWebId(String dbRecordsImidMembers) {
        webId = new ArrayList<>();
        if (TextUtils.isEmpty(dbRecordsImidMembers)) {
            return;
        }
        String[] split = dbRecordsImidMembers.split(",");
        Collections.addAll(webId, split);
    }

    /**
     * Reverses getAnonymousIdsString into a new anonymousId list; empty input leaves an empty,
     * non-null list.
     */
    public void decodeAnonymousId(String dbRecordsImidMembers) {
        anonymousId = new ArrayList<>();
        if (TextUtils.isEmpty(dbRecordsImidMembers)) {
            return;
        }
        String[] split = dbRecordsImidMembers.split(",");
        Collections.addAll(anonymousId, split);
    }

    /**
     * JSON array text of call events; createFromJsonString parses it, and the factories fill it
     * with mock events.
     */
    public String getRecords() {
        return records;
    }

    public void setRecords(String records) {
        this.records = records;
    }

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public int getConfClass() {
        return confClass;
    }

    public void setConfClass(int confClass) {
        this.confClass = confClass;
    }

    public int getConfType() {
        return confType;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public String getConfCreator() {
        return confCreator;
    }

    public void setConfCreator(String confCreator) {
        this.confCreator = confCreator;
    }

    /**
     * Returns the stored list itself, so changes by the caller change this record.
     */
    public List<String> getConfMembers() {
        return confMembers;
    }

    public void setConfMembers(List<String> confMembers) {
        this.confMembers = confMembers;
    }

    public int getReferFrom() {
        return referFrom;
    }

    public void setReferFrom(int referFrom) {
        this.referFrom = referFrom;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<MeetingEntity> getMeetingMembers() {
        return meetingMembers;
    }

    /**
     * The annotation on the setter maps the "special_members" key when fastjson fills the object.
     */
    @JSONField(name = "special_members")
    public void setMeetingMembers(List<MeetingEntity> meetingMembers) {
        this.meetingMembers = meetingMembers;
    }

    /**
     * Maps the "phone_set" key for fastjson.
     */
    @JSONField(name = "phone_set")
    public void setPhoneEntityList(List<PhoneEntity> phoneEntityList) {
        this.phoneEntityList = phoneEntityList;
    }


    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public List<String> getRoomId() {
        return roomId;
    }

    public void setRoomId(List<String> roomId) {
        this.roomId = roomId;
    }

    public List<String> getWebId() {
        return webId;
    }

    public void setWebId(List<String> webId) {
        this.webId = webId;
    }

    public List<String> getAnonymousId() {
        return anonymousId;
    }

    public void setAnonymousId(List<String> anonymousId) {
        this.anonymousId = anonymousId;
    }

    /**
     * Parses the server JSON, then rebuilds all five member lists from the records log and
     * special_members. If a JSONException occurs, none of the lists are replaced and the record
     * keeps what fastjson parsed.
     */
    @NonNull
    public static ConferenceRecord createFromJsonString(String jsonString) {
        // After this step phones, roomId, webId and anonymousId are still unset, because their
        // fields carry no JSON mapping.
        ConferenceRecord conferenceRecord = JSON.parseObject(jsonString, ConferenceRecord.class);

        try {
            // Any malformed event here or in the helpers below throws JSONException, which skips
            // the rest of the try block.
            JSONArray records = new JSONArray(conferenceRecord.getRecords());
            boolean sysRemoved = false;
            // Returns either the very same confMembers list object or a newly built list taken
            // from the current user's last leave event.
            List<String> members = getShowMembersImid(conferenceRecord, records);
            //在records里获取的成员 不等于会议成员 代表自己被踢出会议
            if (members != conferenceRecord.getConfMembers()) {
                sysRemoved = true;
            }

            List<String> confMembers = new ArrayList<>();
            List<String> phones = new ArrayList<>();
            List<String> roomId = new ArrayList<>();
            List<String> webId = new ArrayList<>();
            List<String> anonymousId = new ArrayList<>();

            // First pass: cisco, TV, new-TV and hibox devices go to roomId, web devices go to
            // webId, and the remaining anonymous entries go to anonymousId. The device test comes
            // first, so an entity that is both a device and web is counted only as a room.
            List<MeetingEntity> meetingEntities = conferenceRecord.getMeetingMembers();
            if (meetingEntities != null) {
                for (MeetingEntity entity : meetingEntities) {
                    if (entity.isCiscoDevice() || entity.isHiTvDevice() || entity.isNewTvDevice()
                            || entity.isHiboxDevice()) {
                        //加入设备列表
                        if (!TextUtils.isEmpty(entity.getRoomIdXp())) {
                            roomId.add(entity.getRoomIdXp());
                        } else {
                            // A device with no xp room id still gets a "0" placeholder, so the
                            // room count matches the device count.
                            roomId.add("0");
                        }
                    } else if (entity.isWebDevice()) {
                        webId.add(entity.getImid());
                    } else {
                        if (entity.isAnonymous()) {
                            anonymousId.add(entity.getImid());
                        }
                    }
                }
            }

            // Second pass: a member is skipped (i = 1) when it matches a device, web or anonymous
            // entity, a scene-type-2 hibox entry, or, after the current user was removed, a
            // scene-type-3 entry that is not the current user. Every other member becomes a phone
            // or an IM member.
            for (String dbRecordsImidMember : members) {
                int i = 0;

                if (meetingEntities != null) {
                    for (MeetingEntity entity : meetingEntities) {
                        // The matching entity is removed from the record's own meetingMembers
                        // list, and the loop breaks at once so the for-each never steps past the
                        // removal.
                        if (entity.isHiboxDevice() && entity.getSceneType() == 2
                                && entity.getImid().equals(dbRecordsImidMember)) {
                            //过滤手动添加的hibox手机端
                            meetingEntities.remove(entity);
                            i = 1;
                            break;
                        } else {
                            if (entity.getImid().equals(dbRecordsImidMember) && (entity.isHiTvDevice()
                                    || entity.isNewTvDevice() || entity.isHiboxDevice() || entity.isCiscoDevice()
                                    || entity.isWebDevice() || entity.isAnonymous())) {
                                i = 1;
                                break;
                            }
                            //自己被踢出时，场景类型为3的其他成员也视为冲突
                            if (sysRemoved && entity.getImid().equals(dbRecordsImidMember) && entity.getSceneType() == 3
                                    && !entity.getImid().equals(String.valueOf(AccountManager2
                                        .getInstance().getUserIdValue()))) {
                                i = 1;
                                break;
                            }
                        }
                    }
                }
                //非冲突成员
                if (i == 0) {
                    // Conference-number ids are turned into a phone number found in records; when
                    // none is found, the member is dropped from every list.
                    if (isConfNumberId(dbRecordsImidMember)) {
                        //检测是否有对应的电话号码
                        String searchPhone = processEvent(records, dbRecordsImidMember);
                        if (!TextUtils.isEmpty(searchPhone)) {
                            phones.add(searchPhone);
                        }
                    } else {
                        //其它情况，加入到普通IM设备列表
                        confMembers.add(dbRecordsImidMember);
                    }
                }

            }
            // These lists replace the ones fastjson parsed, so confMembers now holds only plain IM
            // members and excludes devices and phone users.
            conferenceRecord.setConfMembers(confMembers);
            conferenceRecord.setPhones(phones);
            conferenceRecord.setRoomId(roomId);
            conferenceRecord.setWebId(webId);
            conferenceRecord.setAnonymousId(anonymousId);
        } catch (JSONException e) {
            // Any meetingMembers entries already removed in the loop stay removed even though the
            // lists above are not set.
            VoipFacade.logCallError(TAG, "", e);
        }
        return conferenceRecord;
    }

    /**
     * Walks the events from newest to oldest and acts only on the latest "leave" by the current
     * user. If that leave has reason 15 and a uidset, it returns the uidset with the user's own id
     * added. Any other own leave stops the search. Example: [create, leave(me, 15, uidset [a,b])]
     * gives [a,b,me]. Local mock leave events carry no uidset, so they fall back to confMembers.
     */
    private static List<String> getShowMembersImid(ConferenceRecord conferenceRecord, JSONArray records)
            throws JSONException {
        List<String> members = conferenceRecord.getConfMembers();
        String myID = String.valueOf(AccountManager2.getInstance().getUserIdValue());
        for (int i = records.length() - 1; i >= 0; i--) {
            JSONObject jo = records.getJSONObject(i);
            String op = jo.getString("op");
            // A missing reason becomes Integer.MIN_VALUE, which never equals 15.
            int reason = jo.optInt("reason", Integer.MIN_VALUE);
            // An event without "uid" throws JSONException here, which aborts the whole rebuild in
            // createFromJsonString.
            String uid = jo.getString("uid");

            // User ids are compared ignoring case.
            if ("leave".equals(op) && myID.equalsIgnoreCase(uid)) {
                if (reason == 15) {
                    if (jo.has("uidset")) {
                        JSONArray uidSet = jo.getJSONArray("uidset");
                        List<String> uidList = new ArrayList<>();
                        for (int j = 0; j < uidSet.length(); j++) {
                            uidList.add(uidSet.getString(j));
                        }
                        if (!uidList.contains(myID)) {
                            uidList.add(myID);
                        }
                        return uidList;
                    }
                }
                // Only the newest own leave counts; older ones are never examined.
                break;
            }
        }
        return members;
    }

    /**
     * Builds a local entry for a user who was removed from, or never added to, a call described by
     * state. The begin and end times are both the server time, and records hold mock events.
     */
    public static ConferenceRecord createHasBeenRemovedRecord(List<String> dbRecordsImidMembers,
                                                              List<String> dbRecordsPhones, List<String> dbRecordsWebMembers,
                                                              List<String> dbRecordsAnonymousRecordsMembers,
                                                              ManageState state, long leaveDelTime) throws JSONException {
        ConferenceRecord conferenceRecord = new ConferenceRecord();
        conferenceRecord.setConfClass(CONF_CLASS_VOIP);
        conferenceRecord.setConfId(String.valueOf(state.getTimestamp()));
        conferenceRecord.setConfType(state.getCallType() == CallType.DOUBLE ? CONF_TYPE_DOUBLE : CONF_TYPE_MULTI);
        conferenceRecord.setConfCreator(String.valueOf(state.getTime()));
        conferenceRecord.setConfMembers(dbRecordsImidMembers);
        conferenceRecord.setPhones(dbRecordsPhones);
        conferenceRecord.setWebId(dbRecordsWebMembers);
        conferenceRecord.setAnonymousId(dbRecordsAnonymousRecordsMembers);
        // Begin and end use the same server time, so the entry has zero duration.
        long cTime = ServerTimeSync.getInstance().getServerTime();
        conferenceRecord.setBeginTime(cTime);
        conferenceRecord.setEndTime(cTime);
        // Stays Integer.MIN_VALUE unless an entity's sequence equals the current user id; that
        // entity's error code then goes into the leave event and decides whether a join is added.
        int status = Integer.MIN_VALUE;
        List<ManageEntity> manageEntities = state.getEntities();
        if (manageEntities != null) {
            for (ManageEntity entity : manageEntities) {
                if (entity.getSequence() == AccountManager2.getInstance().getUserIdValue()) {
                    status = entity.getErrorCode();
                    break;
                }
            }
        }
        String myID = String.valueOf(AccountManager2.getInstance().getUserIdValue());

        // This adds to the caller's list, which is the same object stored as confMembers above, so
        // the record's members gain the id too. The list must therefore be mutable.
        if (!dbRecordsImidMembers.contains(myID)) {
            dbRecordsImidMembers.add(myID);
        }
        // state.getAction() must be non-null. "cancel_add" records only a create event; every
        // other action adds the leave event as well, and sometimes a join.
        if (state.getAction().equals("cancel_add")) {
            conferenceRecord.setRecords(mockHasBeenCancelAddRecordEvent(String.valueOf(state.getTime()),
                    dbRecordsImidMembers, cTime, status, leaveDelTime));
        } else {
            conferenceRecord.setRecords(mockHasBeenRemovedRecordEvent(String.valueOf(state.getTime()),
                    dbRecordsImidMembers, cTime, status, leaveDelTime));
        }
        return conferenceRecord;
    }

    //APP原生失败状态
    public static ConferenceRecord createLocalSystemRecord(List<String> dbRecordsImidMembers,
                                                           List<String> dbRecordsPhones, List<String> dbRecordsWebMembers) throws JSONException {
        // Builds a double-type VoIP entry and then changes its class to the local telecom value.
        ConferenceRecord conferenceRecord = createLocalCyleZa(false, dbRecordsImidMembers, dbRecordsPhones,
                dbRecordsWebMembers);
        conferenceRecord.setConfClass(CONF_CLASS_LOCAL_CALL);
        return conferenceRecord;
    }

    //APP原生VOIP状态
    public static ConferenceRecord createLocalCyleZa(boolean isMulti, List<String> dbRecordsImidMembers,
                                                         List<String> dbRecordsPhones, List<String> dbRecordsWebMembers) throws JSONException {
        // Leaves roomId and anonymousId null. The records log holds only a create event, with the
        // current user as creator.
        ConferenceRecord conferenceRecord = new ConferenceRecord();
        conferenceRecord.setConfClass(CONF_CLASS_VOIP);
        // The clock is read separately for the id, the times and the mock event, so these values
        // may differ by a few milliseconds.
        conferenceRecord.setConfId(String.valueOf(System.currentTimeMillis()));
        conferenceRecord.setConfType(isMulti ? CONF_TYPE_MULTI : CONF_TYPE_DOUBLE);
        String creator = String.valueOf(AccountManager2.getInstance().getUserIdValue());
        conferenceRecord.setConfCreator(creator);
        conferenceRecord.setConfMembers(dbRecordsImidMembers);
        conferenceRecord.setPhones(dbRecordsPhones);
        conferenceRecord.setWebId(dbRecordsWebMembers);
        long cTime = System.currentTimeMillis();
        conferenceRecord.setBeginTime(cTime);
        conferenceRecord.setEndTime(cTime);

        conferenceRecord.setRecords(mockFailedRecordEvent(creator, dbRecordsImidMembers));
        return conferenceRecord;
    }

    /**
     * Non-numeric ids count as ordinary members instead of throwing.
     */
    private static boolean isConfNumberId(String imid) {
        try {
            return VoiceUtils.isConfNumber(Long.parseLong(imid));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns the number of the first entry whose imid matches, or "" when the list is null or has
     * no match.
     */
    private static String processPhoneList(List<PhoneEntity> phoneEntityList, String dbRecordsImidMember) {
        if (phoneEntityList != null) {
            for (PhoneEntity phone : phoneEntityList) {
                if (phone.getImid().equals(dbRecordsImidMember)) {
                    return phone.getPhoneNumber();
                }
            }
        }
        return "";
    }

    /**
     * 在事件记录中查找该成员对应的电话号码
     */
    private static String processEvent(JSONArray events, String dbRecordsImidMember) throws JSONException {
        // Scans events from oldest to newest and returns the first match: either a phone_set entry
        // in a create or add_member event whose uid matches, or a pstn join by that uid. It
        // returns null when nothing matches.
        for (int j = 0; j < events.length(); j++) {
            JSONObject item = events.getJSONObject(j);
            String itemOp = item.getString("op");
            String searchPhone = null;
            if ("create".equals(itemOp) || "add_member".equals(itemOp)) {
                if (item.has("phone_set")) {
                    JSONArray phoneSet = item.getJSONArray("phone_set");
                    if (phoneSet.length() > 0) {
                        for (int k = 0; k < phoneSet.length(); k++) {
                            JSONObject phoneItem = phoneSet.getJSONObject(k);
                            if (dbRecordsImidMember.equals(phoneItem.getString("uid"))) {
                                searchPhone = phoneItem.getString("phone_num");
                                //检测到后提前退出
                                return searchPhone;
                            }
                        }
                    }
                }
            } else if ("join".equals(itemOp) && dbRecordsImidMember.equals(item.getString("uid"))
                    && "pstn".equals(item.getString("plat"))) {
                searchPhone = item.getString("phone_num");
                //检测到后提前退出
                return searchPhone;
            }
        }
        return null;
    }

    /**
     * With status 4 or 6 the output is [create, join, leave]; otherwise it is [create, leave]. The
     * leave has reason 15 and carries the given status.
     */
    @VisibleForTesting
    public static String mockHasBeenRemovedRecordEvent(String creator, List<String> getImidsFromGroupDB, long cTime,
                                                       int status, long leaveDelTime)
            throws JSONException {
        JSONArray records = new JSONArray();
        String myId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
        records.put(mockCreate(creator, cTime, getImidsFromGroupDB));
        //状态为6或4时补齐join记录
        if (status == 6 || status == 4) {
            records.put(mockJoin(creator, cTime));
        }
        // Offsetting by leaveDelTime places the leave after the create and join, which share
        // cTime.
        records.put(mockLeave(myId, cTime + leaveDelTime, 15, status));
        return records.toString();
    }

    /**
     * Only a create event is written, so the cancel-add log shows the call as created but never
     * left.
     */
    private static String mockHasBeenCancelAddRecordEvent(String creator, List<String> getImidsFromGroupDB, long cTime,
                                                          int status, long leaveDelTime) throws JSONException {
        JSONArray records = new JSONArray();
        records.put(mockCreate(creator, cTime, getImidsFromGroupDB));
        return records.toString();
    }

    /**
     * The creator string is used as both "creator" and "uid", and the member ids go into "uidset"
     * in list order.
     */
    private static JSONObject mockCreate(String creator, long cTime, List<String> getImidsFromGroupDB)
            throws JSONException {
        JSONObject object = new JSONObject();
        object.put("creator", creator);
        object.put("op", "create");
        object.put("plat", "android");
        object.put("mock", true);
        object.put("time", cTime);
        object.put("uid", creator);

        JSONArray json_array_node = new JSONArray();
        for (String s : getImidsFromGroupDB) {
            json_array_node.put(s);
        }
        object.put("uidset", json_array_node);
        return object;
    }

    /**
     * The join is attributed to the creator at the same time as the create event.
     */
    private static JSONObject mockJoin(String creator, long cTime) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("op", "join");
        object.put("mock", true);
        object.put("time", cTime);
        object.put("uid", creator);
        return object;
    }

    /**
     * The status is stored as given, including Integer.MIN_VALUE when no matching entity was
     * found.
     */
    private static JSONObject mockLeave(String myId, long cTime, int reason, int status) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("op", "leave");
        object.put("reason", reason);
        object.put("mock", true);
        object.put("time", cTime);
        object.put("uid", myId);
        object.put("status", status);
        return object;
    }

    @VisibleForTesting
    public static String mockFailedRecordEvent(String creator, List<String> getImidsFromGroupDB) throws JSONException {
        JSONArray records = new JSONArray();
        long cTime = System.currentTimeMillis();
        records.put(mockCreate(creator, cTime, getImidsFromGroupDB));
        return records.toString();
    }

    /**
     * Builds a cancel event with reason 1 for the given member at startTime.
     */
    private static JSONObject mockCancel(String memberImid, long startTime) throws JSONException {
        JSONObject cancel = new JSONObject();
        cancel.put("op", "cancel");
        cancel.put("reason", 1);
        cancel.put("mock", true);
        cancel.put("time", startTime);
        cancel.put("uid", memberImid);
        return cancel;
    }

    @NonNull
    public List<MeetingEntity> getMeetingDevice() {
        List<MeetingEntity> hiboxDeviceList = new ArrayList<>();
        if (meetingMembers != null) {
            for (MeetingEntity meetingEntity : meetingMembers) {
                if (meetingEntity.isCiscoDevice() || meetingEntity.isHiTvDevice()
                        || meetingEntity.isNewTvDevice() || meetingEntity.isHiboxDevice()) {
                    hiboxDeviceList.add(meetingEntity);
                }
            }
        }
        return hiboxDeviceList;
    }

    /**
     * Picks every anonymous entry, including any that are also devices or web, whereas
     * createFromJsonString counts anonymous only entries that are neither.
     */
    public List<MeetingEntity> getAnonymousDevice() {
        List<MeetingEntity> webList = new ArrayList<>();
        if (meetingMembers != null) {
            for (MeetingEntity meetingEntity : meetingMembers) {
                if (meetingEntity.isAnonymous()) {
                    webList.add(meetingEntity);
                }
            }
        }
        return webList;
    }

    @NonNull
    public List<MeetingEntity> getWebDevice() {
        List<MeetingEntity> webList = new ArrayList<>();
        if (meetingMembers != null) {
            for (MeetingEntity meetingEntity : meetingMembers) {
                if (meetingEntity.isWebDevice()) {
                    webList.add(meetingEntity);
                }
            }
        }
        return webList;
    }
}
