/*
 * Wraps a conference call record for the record list, deriving a title line and a participant
 * count once at construction and exposing filtered views of its members. The main constructor
 * relies on the superclass setting the record first, then builds the title from the begin date and
 * sums the record's member lists. Member lists are read either as raw MeetingEntity entries from
 * the record, filtered by device kind, or as the superclass's Member list, filtered by member type
 * code.
 */
package app.recordlist;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.voice.record.entity.MeetingEntity;
import com.baidu.hi.voice.record.list.Member;
import com.baidu.hi.voice.record.logic.ConferenceRecord;
import com.baidu.hi.utils.StringCheckUtils;

import app.messaging.Logger2;

import java.util.ArrayList;
import java.util.List;

import app.widget.DateFormatUtils;

import cyleza.CyleZaLogic;

import account2.AccountManager2;

public class ConferenceRecordItem extends MeetingRecordInfo {

    public long participantCount;
    public String title;

    /**
     * The superclass call must run first because buildTitle and countParticipants read the record
     * it holds; title then depends on formatBeginDate.
     */
    public ConferenceRecordItem(@NonNull ConferenceRecord record) {
        super(record);
        buildTitle();
        countParticipants();
    }

    /**
     * This constructor skips buildTitle and countParticipants, so title stays null and
     * participantCount stays 0 unless they are called later.
     */
    public ConferenceRecordItem(ConferenceRecord record, boolean flag) {
        super(record, flag);
    }

    /**
     * Collects entries from the record's meeting members that match any of four device checks; a
     * null record or null member list yields an empty list, not null.
     */
    @NonNull
    public List<MeetingEntity> getDeviceMembers() {
        final List<MeetingEntity> deviceList = new ArrayList<>();
        if (record != null) {
            final List<MeetingEntity> entityList = record.getMeetingMembers();
            if (entityList != null) {
                for (MeetingEntity entity: entityList) {
                    if (entity.isHiboxDevice() || entity.isNewTvDevice() || entity.isHiTvDevice() || entity.isCiscoDevice()) {
                        deviceList.add(entity);
                    }
                }
            }
        }
        return deviceList;
    }

    /**
     * Gathers the imid of each member whose type code is 0, keeping list order; duplicates in
     * members are kept.
     */
    @NonNull
    public List<Long> getUserIds() {
        final List<Long> imidList = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            final Member member = members.get(i);
            if (member.getMemberType() == 0) {
                imidList.add(member.getImid());
            }
        }
        return imidList;
    }

    /**
     * Collects display names of members with type codes 1, 2 or 3, so these members appear by name
     * rather than by id.
     */
    @NonNull
    public List<String> getExternalContacts() {
        final List<String> externalList = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            final Member member = members.get(i);
            if (member.getMemberType() == 1
                    || member.getMemberType() == 2
                    || member.getMemberType() == 3) {
                externalList.add(member.getDisplayName());
            }
        }
        return externalList;
    }

    public String getTitle() {
        return title;
    }

    public long getParticipantCount() {
        return participantCount;
    }

    public String getMemberNames() {
        return memberNames;
    }

    /**
     * The record's conference id as a number, 0 when it is blank.
     */
    public long getRecordId() {
        // A non-blank id that is not a plain decimal number makes Long.parseLong throw
        // NumberFormatException instead of returning 0.
        String confId = record.getConfId();
        return StringCheckUtils.isNonBlankString(confId) ? Long.parseLong(confId) : 0L;
    }

    @NonNull
    public ConferenceRecord getRecord() {
        return record;
    }

    /**
     * Checks run from most to least recent: yesterday gives the localized word, today gives only
     * the time, this year gives month-day, and any other year adds the year in front.
     */
    public final String formatBeginDate() {
        if (DateFormatUtils.isYesterday(record.getBeginTime())){
            return HiApplication.getInstance().getString(R.string.yestoday);
        } else {
            if (DateFormatUtils.isSameDay(record.getBeginTime(), System.currentTimeMillis())) {
                return DateFormatUtils.formatTime(record.getBeginTime());
            } else {
                if (DateFormatUtils.isSameYear(record.getBeginTime(), System.currentTimeMillis())) {
                    return DateFormatUtils.format("M-d", record.getBeginTime());
                } else {
                    return DateFormatUtils.format("yyyy-M-d", record.getBeginTime());
                }
            }
        }
    }

    /**
     * Same null handling as getDeviceMembers, but keeps only entries that pass the web device
     * check.
     */
    @NonNull
    public List<MeetingEntity> getWebDevices() {
        final List<MeetingEntity> deviceList = new ArrayList<>();
        if (record != null) {
            final List<MeetingEntity> entityList = record.getMeetingMembers();
            if (entityList != null) {
                for (MeetingEntity entity: entityList) {
                    if (entity.isWebDevice()) {
                        deviceList.add(entity);
                    }
                }
            }
        }
        return deviceList;
    }

    public boolean hasType6Member() {
        for (Member member: members) {
            if (member.getMemberType() == 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every member is web or anonymous; an empty member list also returns true.
     */
    public boolean isAllMembersInactive() {
        for (Member member: members) {
            if (!member.isWeb() && !member.isAnonymousMember()) {
                return false;
            }
        }
        return true;
    }

    public boolean hasType4Member() {
        for (Member member: members) {
            if (member.getMemberType() == 4) {
                return true;
            }
        }
        return false;
    }

    public boolean hasType5Member() {
        for (Member member: members) {
            if (member.getMemberType() == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the sizes of five separate lists from the record, skipping null ones; an id present in
     * two lists is counted twice. For example, 3 conference members, 2 phones and 1 room give 6.
     */
    public final void countParticipants() {
        long count = 0L;
        if (record.getConfMembers() != null && !record.getConfMembers().isEmpty()) {
            count += record.getConfMembers().size();
        }
        if (record.getPhones() != null && !record.getPhones().isEmpty()) {
            count += record.getPhones().size();
        }
        if (record.getRoomId() != null && !record.getRoomId().isEmpty()) {
            count += record.getRoomId().size();
        }
        if (record.getWebId() != null && !record.getWebId().isEmpty()) {
            count += record.getWebId().size();
        }
        if (record.getAnonymousId() != null && !record.getAnonymousId().isEmpty()) {
            count += record.getAnonymousId().size();
        }
        participantCount = count;
    }

    /**
     * The label and date are joined with a single space.
     */
    public final void buildTitle() {
        title = getClassLabel(record) + " " + formatBeginDate();
    }

    /**
     * Only two-party records are searched: the first conference member whose id differs from the
     * signed-in user's is looked up. A parse or lookup failure is logged and yields null, as do a
     * null list or a list holding only the user.
     */
    @Nullable
    public Friend getOtherMemberUser() {
        String userId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
        if (!isMultiParty()) {
            List<String> userList = record.getConfMembers();
            for (int index = 0; userList != null && index < userList.size(); index++) {
                String number = userList.get(index);
                if (!userId.equals(number)) {
                    try {
                        long id = Long.parseLong(number);
                        return CyleZaLogic.getInstance().getConference(id);
                    } catch (Exception e) {
                        Logger2.logCallError("CyleZa", "getFriendsId:"+ number, e);
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * No member besides self to count same-member records by.
     */
    public boolean isUngrouped() {
        return members.isEmpty();
    }

    /**
     * Conference records are listed; a system record only when it has names to show.
     */
    public boolean isDisplayable() {
        return !isSystemRecord() || !TextUtils.isEmpty(memberNames);
    }

    /**
     * The names line the list shows, or null when the record names no one.
     */
    @Nullable
    public String getDisplayData() {
        return TextUtils.isEmpty(memberNames) ? null : memberNames;
    }
}
