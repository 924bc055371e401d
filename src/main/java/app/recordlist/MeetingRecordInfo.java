/*
 * Wraps one ConferenceRecord for a call-history list. The record's JSON event log is split into
 * lists keyed by operation name in eventsByOp. buildMembers builds the members list and a joined
 * string of display names, always from the one-argument constructor and only on request from the
 * two-argument one. The boolean getters read eventsByOp and combine it with isCreator, set once by
 * comparing the record's creator id with the current user id as strings. isMultiParty counts
 * entries in members, so it and every getter that calls it depend on whether buildMembers has run.
 */
package app.recordlist;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.record.entity.MeetingEntity;
import com.baidu.hi.voice.record.list.Member;
import com.baidu.hi.voice.record.logic.ConferenceRecord;

import account2.AccountManager2;

import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyleza.CyleZaLogic;

public class MeetingRecordInfo {

    /**
     * Filled by buildMembers in this order: account members other than the current user, phone
     * numbers, meeting-room devices, web members, anonymous members, and, for a multi-party call,
     * the current user last.
     */
    public final List<Member> members = new ArrayList<>();
    public final boolean isCreator;
    /**
     * Display names joined with the '、' separator in the same order as members; stays null until
     * buildMembers runs.
     */
    public String memberNames;
    public ConferenceRecord record;
    /**
     * Parsed events grouped by their op value, such as "join", "leave", "reject" or "cancel"; each
     * list keeps the order the events have in the record's JSON array.
     */
    public final HashMap<String, List<DownloadResponse>> eventsByOp = new HashMap<>();

    public MeetingRecordInfo(ConferenceRecord record) {
        this.record = record;
        // The check is a string comparison, so the creator id matches only if it is exactly the
        // decimal form of the user id. getConfCreator must not return null, or the equals call
        // throws.
        String myId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
        isCreator = record.getConfCreator().equals(myId);
        parseEvents(record);
        buildMembers();
    }

    /**
     * Appends each event of the record's JSON array to the list for its op. Blank or missing
     * records leave eventsByOp unchanged. A JSONException from a malformed array or an element
     * without op or uid is logged and ends parsing: events before the bad one stay in the map,
     * later ones are not read. Calling this again appends the same events a second time, since
     * nothing clears eventsByOp first.
     */
    public final void parseEvents(ConferenceRecord record) {
        String records = record.getRecords();
        if (!StringCheckUtils.isNotBlank(records)) {
            return;
        }

        try {
            JSONArray eventsArr = new JSONArray(records);
            for (int i = 0; i < eventsArr.length(); i++) {
                JSONObject eventObj = eventsArr.getJSONObject(i);
                String eventOp = eventObj.getString("op");
                String uid = eventObj.getString("uid");
                // A missing reason or status becomes Integer.MIN_VALUE. That value fails every
                // equality test on reason in the getters, but it passes the "reason != 4" test in
                // isRejectedCall.
                int reason = eventObj.optInt("reason", Integer.MIN_VALUE);
                String prejoin = eventObj.optString("prejoin", "");
                long time = eventObj.optLong("time", 0);
                boolean mock = eventObj.optBoolean("mock", false);
                // Events whose prejoin is "1" are dropped and never reach eventsByOp.
                if ("1".equals(prejoin)) {
                    continue;
                }
                int status = eventObj.optInt("status", Integer.MIN_VALUE);
                DownloadResponse event = new DownloadResponse(eventOp, uid, reason, time, mock, status, prejoin);

                List<DownloadResponse> list = eventsByOp.get(eventOp);
                if (list == null) {
                    list = new ArrayList<>();
                    eventsByOp.put(eventOp, list);
                }
                list.add(event);
            }
        } catch (JSONException e) {
            VoipFacade.logCallError("RecordVisable", "processEvent", e);
        }
    }

    /**
     * Rebuilds members and memberNames from the record. Ids in getConfMembers that are not numbers
     * are logged and skipped. The current user's id is skipped here and added only at the end for
     * multi-party calls. The order of the sections matters because memberNames follows the same
     * sequence and isMultiParty near the end counts the entries added so far.
     */
    public void buildMembers() {
        List<String> memberIds = record.getConfMembers();
        members.clear();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < memberIds.size(); i++) {
            try {
                long memberId = Long.parseLong(memberIds.get(i));
                if (memberId == AccountManager2.getInstance().getUserIdValue()) {
                    continue;
                }
                Member member;
                // When CyleZaLogic finds no Friend for the id, a placeholder Member is built from
                // the numeric id alone.
                Friend user = CyleZaLogic.getInstance().getConference(memberId);
                if (user != null) {
                    // For a friend without a moniker, seen while the current user is a corp
                    // manager, an employee refresh is requested if the cache holds no named entry.
                    // The Member below is still built from the Friend as it is now.
                    if (TextUtils.isEmpty(user.monikerName) && CorpLogic.getInstance().isCorpManager()) {
                        EmployeeEntity employeeEntity = EmployeeCache.getInstance().getEmployeeAsync(memberId);
                        if (employeeEntity == null || TextUtils.isEmpty(employeeEntity.getName())) {
                            EmployeeLogic.getInstance().refreshEmployee(memberId);
                        }
                    }
                    member = new Member(user);
                } else {
                    member = new Member(memberId, "", String.valueOf(memberId), "");
                }
                members.add(member);
                String name;
                name = member.getDisplayName();

                // The separator goes before every name except the first, so three names A, B, C
                // give "A、B、C".
                if (builder.length() != 0) {
                    builder.append("、");
                }
                builder.append(name);
            } catch (NumberFormatException e) {
                VoipFacade.logCallError("CyleZa", "processRecord id error", e);
            }
        }
        // Each number is looked up among phone contacts. A found contact shows its name, or its
        // first cellphone when the name is blank, and passes 2 to Member when its type is 2,
        // otherwise 3. Index 0 of getCellphone is read, so a found contact needs at least one
        // cellphone entry. An unknown number is used as both name and number.
        if (record.getPhones() != null) {
            List<String> phones = record.getPhones();
            if (!phones.isEmpty()) {
                for (String phoneNumber : phones) {
                    PhoneContact phoneContact = PhoneContactManager.getInstance().findContact(phoneNumber);
                    if (builder.length() > 0) {
                        builder.append("、");
                    }
                    Member member;
                    if (phoneContact != null) {
                        String displayName;
                        if (StringCheckUtils.isNonBlankString(phoneContact.getName())) {
                            displayName = phoneContact.getName();
                        } else {
                            displayName = phoneContact.getCellphone()[0];
                        }
                        if (phoneContact.getType() == 2) {
                            member = new Member(displayName, phoneContact.getCellphone()[0], 2);
                        } else {
                            member = new Member(displayName, phoneContact.getCellphone()[0], 3);
                        }
                        builder.append(displayName);
                    } else {
                        member = new Member(phoneNumber, phoneNumber);
                        builder.append(phoneNumber);
                    }
                    members.add(member);
                }
            }
        }
        // Unlike getPhones, this list and the two after it are used without a null check, so the
        // record must return non-null lists. Room devices pass their room id and 4 to Member.
        List<MeetingEntity> deviceList = record.getMeetingDevice();
        if (!deviceList.isEmpty()) {
            for (MeetingEntity device : deviceList) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                Member member = new Member(device.getDisplayName(), device.getRoomIdXp(), 4);
                builder.append(device.getDisplayName());
                members.add(member);
            }
        }

        // A web member with a blank display name falls back to the localized web_member string.
        List<MeetingEntity> webmemList = record.getWebDevice();
        if (!webmemList.isEmpty()) {
            for (MeetingEntity device : webmemList) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                String name = device.getDisplayName();
                if (StringCheckUtils.isNullOrBlankText(name)) {
                    name =  HiApplication.context.getString(R.string.web_member);
                }
                Member member = new Member(name);
                builder.append(name);
                members.add(member);
            }
        }

        // Anonymous members keep their display name as given and pass 6 to Member.
        List<MeetingEntity> anonymousList = record.getAnonymousDevice();
        if (!anonymousList.isEmpty()) {
            for (MeetingEntity device : anonymousList) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                String name = device.getDisplayName();
                Member member = new Member(name, 6);
                builder.append(name);
                members.add(member);
            }
        }

        // For multi-party calls the current user is appended last, looked up by the current user's
        // imid, or by 0 when there is no current user.
        if (isMultiParty()) {
            User nowUser = AccountManager2.getInstance().getNowUser();
            long uid = nowUser == null ? 0 : nowUser.imid;
            Friend user = CyleZaLogic.getInstance().getConference(uid);
            Member member;
            if (user != null) {
                member = new Member(user);
            } else {
                member = new Member(uid, "", String.valueOf(uid), "");
            }
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(member.getDisplayName());
            members.add(member);
        }
        memberNames = builder.toString();
    }


    /**
     * Maps 1, 0, 2 and -1 to the voip_record_class_video, _voip, _desktop_share and _system
     * strings, and any other value to voip_record_class_unknown. It reads the record passed in,
     * not the field.
     */
    public String getClassLabel(ConferenceRecord record) {
        switch (record.getConfClass()) {
            case 1:
                return HiApplication.context.getString(R.string.voip_record_class_video);
            case 0:
                return HiApplication.context.getString(R.string.voip_record_class_voip);
            case 2:
                return HiApplication.context.getString(R.string.voip_record_class_desktop_share);
            case -1:
                return HiApplication.context.getString(R.string.voip_record_class_system);
        }
        return HiApplication.context.getString(R.string.voip_record_class_unknown);
    }


    /**
     * Returns the time of the first join event, in list order, for which isMine is true, or 0 when
     * there is none.
     */
    public long getJoinTime() {
        List<DownloadResponse> events = eventsByOp.get("join");
        if (events != null) {
            for (DownloadResponse event : events) {
                if (event.isMine()) {
                    return event.getTime();
                }
            }
        }
        return 0;
    }

    /**
     * Only the user's own leave events with reason 15 qualify; returns 0 when none does.
     */
    public long getLeaveTime() {
        List<DownloadResponse> events = eventsByOp.get("leave");
        if (events != null) {
            // 取最后一次离开的时间
            for (int i = events.size() - 1; i >= 0; i--) {
                DownloadResponse event = events.get(i);
                boolean leaveMe = event.isMine();
                if (leaveMe && event.getReason() == 15) {
                    return event.getTime();
                }
            }
        }
        return 0;
    }

    /**
     * 未接通；接通拒接
     */
    public boolean isNotConnected() {
        // Any own join event means the call was connected, and the method returns false at once.
        String operateOfJOIN = "join";
        List<DownloadResponse> eventListOfJoin = eventsByOp.get(operateOfJOIN);
        if (eventListOfJoin != null) {
            for (DownloadResponse event : eventListOfJoin) {
                if (event.isMine()) {
                    return false;
                }
            }
        }

        // The first own event met while walking the map's values decides the result. HashMap
        // iteration order is not specified, so when several op lists hold own events, which one
        // decides depends on that order.
        Collection<List<DownloadResponse>> eventListCollection = eventsByOp.values();
        for (List<DownloadResponse> eventList : eventListCollection) {
            for (DownloadResponse event : eventList) {
                if (!event.isMine()) {
                    continue;
                }

                // 未接通
                if ("reject".equals(event.getOp()) && event.getReason() == 4) {
                    return true;
                }

                // 接通后拒接
                if (!event.isMock()
                        && "leave".equals(event.getOp())
                        && event.getReason() == 15) {
                    return true;
                }

                // 接通了
                return false;
            }
        }

        // Reached when the user has no own event at all, including when eventsByOp is empty.
        return true;
    }

    /**
     * Returns the status of the first own, mock leave event with reason 15. It returns
     * Integer.MIN_VALUE when no such event exists, and also when that event carried no status
     * field.
     */
    public int getLeaveCode() {
        int leaveCode = Integer.MIN_VALUE;
        List<DownloadResponse> events = eventsByOp.get("leave");
        if (events != null) {
            for (DownloadResponse event : events) {
                boolean leaveMe = event.isMine();
                if (leaveMe && event.isMock() && event.getReason() == 15) {//被会议挂断
                    leaveCode = event.getStatus();
                    break;
                }
            }
        }
        return leaveCode;
    }

    /**
     * On the creator side, any join event counts, whoever it belongs to. On the other side, only
     * the user's own join counts.
     */
    public boolean isJoined() {
        boolean joined = false;
        List<DownloadResponse> events = eventsByOp.get("join");
        if (isCreatorSide()) {
            joined = events != null && events.size() > 0;
        } else {
            if (events != null) {
                for (DownloadResponse event : events) {
                    boolean leaveMe = event.isMine();
                    if (leaveMe) {
                        joined = true;
                        break;
                    }
                }
            }
        }
        return joined;
    }

    /**
     * Applies only on the non-creator side: true when one of the user's own leave events has
     * reason 1.
     */
    public boolean isMissedCall() {
        boolean missed = false;
        if (!isCreatorSide()) {
            List<DownloadResponse> events = eventsByOp.get("leave");
            if (events != null) {
                for (DownloadResponse event : events) {
                    boolean leaveMe = event.isMine();
                    if (leaveMe) {
                        if (event.getReason() == 1) {
                            missed = true;
                            break;
                        }
                    }
                }
            }
        }
        return missed;
    }

    /**
     * Applies only on the creator side. Only the first cancel event's reason is checked; later
     * cancel events are ignored.
     */
    public boolean isCancelled() {
        boolean cancelled = false;
        if (isCreatorSide()) {
            List<DownloadResponse> events = eventsByOp.get("cancel");
            if (events != null && events.size() > 0) {
                if (events.get(0).getReason() == 1) {//会议被取消
                    cancelled = true;
                }
            }
        }
        return cancelled;
    }

    /**
     * Creator side of a two-party call: true when any reject event from someone else has a reason
     * other than 4. That includes an event with no reason, whose default Integer.MIN_VALUE is not
     * 4.
     */
    public boolean isRejectedCall() {
        boolean rejected = false;
        if (isCreatorSide() && !isMultiParty()) {
            List<DownloadResponse> events = eventsByOp.get("reject");
            if (events != null) {
                for (DownloadResponse event : events) {
                    boolean leaveMe = event.isMine();
                    if (!leaveMe && event.getReason() != 4) {//被人拒接
                        rejected = true;
                    }
                }
            }
        }
        return rejected;
    }

    /**
     * Applies only on the non-creator side: true when one of the user's own reject events has
     * reason 1.
     */
    public boolean isRejected() {
        boolean rejected = false;
        if (!isCreatorSide()) {
            List<DownloadResponse> events = eventsByOp.get("reject");
            if (events != null) {
                for (DownloadResponse event : events) {
                    boolean leaveMe = event.isMine();
                    if (leaveMe) {
                        if (event.getReason() == 1) {//拒接
                            rejected = true;
                            break;
                        }
                    }
                }
            }
        }
        return rejected;
    }

    /**
     * Creator side of a two-party call: true when another party's leave event has reason 1.
     */
    public boolean isUnansweredCall() {
        boolean unanswered = false;
        if (isCreatorSide() && !isMultiParty()) {
            List<DownloadResponse> events = eventsByOp.get("leave");
            if (events != null) {
                for (DownloadResponse event : events) {
                    boolean leaveMe = event.isMine();
                    if (!leaveMe) {
                        if (event.getReason() == 1) {//没接通
                            unanswered = true;
                            break;
                        }
                    }
                }
            }
        }
        return unanswered;
    }

    /**
     * Uses the same own, mock, reason-15 test as getLeaveCode and is true if any leave event
     * matches.
     */
    public boolean isKicked() { // 是否被踢
        boolean rejected = false;
        List<DownloadResponse> events = eventsByOp.get("leave");
        if (events != null) {
            for (DownloadResponse event : events) {
                boolean leaveMe = event.isMine();
                if (leaveMe && event.isMock() && event.getReason() == 15) {
                    rejected = true;
                }
            }
        }
        return rejected;
    }

    /**
     * True for the creator when every parsed event shares a single op, for example a record
     * holding only join events. An empty map gives false.
     */
    public boolean isSingleCall() { // 是否是单人通话
        return isCreatorSide() && eventsByOp.size() == 1;
    }

    /**
     * Adds class -1 to isSingleCall; getClassLabel maps that value to the system label.
     */
    public boolean isSystemRecord() { // 系统消息
        return isSingleCall() && record.getConfClass() == -1;
    }

    /**
     * Reads the current user's id on every call and compares it numerically with the member's
     * imid.
     */
    public final boolean isSelf(Member member) {
        long uid = AccountManager2.getInstance().getUserIdValue();
        return member.getImid() == uid;
    }

    /**
     * Builds a new list on each call, in members order, without the members isSelf accepts.
     */
    public List<Member> getOtherMembers() {
        List<Member> others = new ArrayList<>();
        for (Member member : members) {
            if (!isSelf(member)) {
                others.add(member);
            }
        }
        return others;
    }

    /**
     * Returns null for multi-party calls, and when members holds no one but the current user, for
     * example before buildMembers has run.
     */
    @Nullable
    public Member getFirstOtherMember() {
        if (!isMultiParty()) {
            for (int i = 0; i < members.size(); i++) {
                Member member = members.get(i);
                if (!isSelf(member)) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * Reads ids from the record rather than from members, and returns the first numeric id that is
     * not the current user's. The result is -1 for multi-party calls or when no such id exists;
     * ids that fail to parse are logged and skipped.
     */
    public long getOppositeImid() { // 获取对方ID
        long oppositeImid = -1;
        if (!isMultiParty()) {
            for (String item : record.getConfMembers()) {
                try {
                    long imid = Long.parseLong(item);
                    if (imid != AccountManager2.getInstance().getUserIdValue()) {
                        oppositeImid = imid;
                        break;
                    }
                } catch (Exception e) {
                    VoipFacade.logCallError("RecordVisable", "getOppositeImid", e);
                }
            }
        }
        return oppositeImid;
    }

    /**
     * Each member isSelf accepts is inserted at index 0, so several such members end up in reverse
     * order; the rest keep their order.
     */
    public List<Member> getMembersSorted() {
        List<Member> sorted = new ArrayList<>();
        for (Member member : members) {
            if (isSelf(member)) {
                sorted.add(0, member);
            } else {
                sorted.add(member);
            }
        }

        return sorted;
    }

    public boolean isCreatorSide() {
        return isCreator;
    }

    public boolean isVoip() {
        return record.getConfClass() == 1;
    }

    /**
     * Needs confType 0 and more than one other member. With members empty, which is the case
     * before buildMembers or when detail is false, it is always false, and callers treat the
     * record as two-party.
     */
    public boolean isMultiParty() {
        return record.getConfType() == 0 && getOtherMembers().size() > 1;
    }

    /**
     * Returns the live list itself, so changes made by a caller alter this object's members.
     */
    @NonNull
    public List<Member> getMembersList() {

        return members;
    }

    /**
     * Like the one-argument constructor, but members are built only when detail is true. Otherwise
     * members stays empty and memberNames null.
     */
    public MeetingRecordInfo(ConferenceRecord record, boolean detail) {
        this.record = record;
        String myId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
        isCreator = record.getConfCreator().equals(myId);

        parseEvents(record);
        if (detail) {
            buildMembers();
        }
    }
}
