/*
 * Wraps a ConferenceRecord as a detail-list item, adding a group name plus a formatted begin date
 * and a class label that are computed once at construction. getStatusText picks a status string
 * from the kick state and leave code, the creator or participant side and the join state;
 * otherwise it formats the time spent in the call through formatDuration. The record and the group
 * flag can change through setters, but date and timeRange are final and are not recomputed.
 */
package recorddetail;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.voice.record.list.Member;
import com.baidu.hi.voice.record.logic.ConferenceRecord;


import app.widget.DateFormatUtils;

public class ConferenceRecordItem extends app.recordlist.ConferenceRecordItem {
    public final String groupName;
    public final String date;
    public final String timeRange;
    public boolean group;

    /** The record's own entry, with no day label. */
    public ConferenceRecordItem(final ConferenceRecord conferenceRecord) {
        this("", conferenceRecord, false);
    }

    public ConferenceRecordItem(final String groupName, final ConferenceRecord conferenceRecord, final boolean isGroup) {
        super(conferenceRecord);
        this.groupName = groupName;
        this.group = isGroup;
        this.date = DateFormatUtils.formatTime(conferenceRecord.getBeginTime());
        this.timeRange = getClassLabel(conferenceRecord);
    }

    public final String formatDuration(long durationMillis) {
        // Durations under a minute show seconds only. Example: 125,000 ms is 125 s, which gives 2
        // minutes 5 seconds in the passtime format; 120,000 ms gives exactly 2 in the minute-only
        // format.
        long seconds = durationMillis / 1000;
        if (seconds < 60) {
            return HiApplication.context.getString(R.string.void_record_detail_second, Long.valueOf(seconds));
        }
        int totalSeconds = (int) seconds;
        int minutes = totalSeconds / 60;
        int remainingSeconds = totalSeconds % 60;
        return remainingSeconds == 0 ? HiApplication.context.getString(R.string.void_record_detail_mintue, Integer.valueOf(minutes)) :
                HiApplication.context.getString(R.string.void_record_detail_passtime, Integer.valueOf(minutes), Integer.valueOf(remainingSeconds));
    }

    public String getStatusText() {
        boolean joined = isJoined();
        int leaveCode;
        String str = "--";
        long beginTime;
        // For a kicked record the leave code decides the text. Codes 1, 2 and 100 show no
        // response, 3 shows rejected, 4 shows the time from record begin to leave, and any other
        // code shows "--".
        if (isKicked()) {
            leaveCode = getLeaveCode();
            if (!(leaveCode == 1 || leaveCode == 2)) {
                if (leaveCode == 3) {
                    return HiApplication.context.getString(R.string.voip_record_rejected);
                }

                if (leaveCode == 4) {
                    return formatDuration(getLeaveTime() - record.getBeginTime());
                }

                if (leaveCode != 100) {
                    return str;
                }
            }
            return HiApplication.context.getString(R.string.void_record_not_response);
        }

        // A leave time of zero or less falls back to the record's end time.
        long leaveTime = getLeaveTime();
        if (leaveTime <= 0) {
            leaveTime = record.getEndTime();
        }

        // On the creator side the checks run in order and the first match wins; a creator who
        // joined gets a duration counted from the record's begin time.
        if (isCreatorSide()) {
            if (isSystemRecord()) {
                return "";
            }

            if (isSingleCall()) {
                return HiApplication.context.getString(R.string.voip_record_create_failed);
            }

            if (isCancelled()) {
                return HiApplication.context.getString(R.string.voip_record_canceled);
            }

            if (isRejectedCall()) {
                return HiApplication.context.getString(R.string.double_rejected_caller);
            }

            if (!joined && isUnansweredCall()) {
                return HiApplication.context.getString(R.string.double_rejected_caller);
            }

            if (!joined) {
                return HiApplication.context.getString(R.string.void_record_allnot_response);
            }
            beginTime = record.getBeginTime();
        } else {
            if (!joined && isRejected()) {
                return HiApplication.context.getString(R.string.voip_record_rejected);
            }
            if (!joined && isMissedCall()) {
                return HiApplication.context.getString(R.string.voip_record_rejected);
            }
            if (!joined) {
                return HiApplication.context.getString(R.string.void_record_not_response);
            }
            // A joined participant's duration counts from their own join time, and falls back to
            // the record's begin time when that is zero or less.
            beginTime = getJoinTime();
            if (beginTime <= 0) {
                beginTime = record.getBeginTime();
            }
        }
        return formatDuration(leaveTime - beginTime);
    }

    /** The first member who joined by a phone number that is not in the contacts; null if none. */
    public Member getPhoneMember() {
        for (Member member : members) {
            if (member.memberType == Member.TYPE_PHONE) {
                return member;
            }
        }
        return null;
    }

    public String getName() {
        return groupName;
    }

    public String getDirectionLabel() {
        // The outgoing or incoming label, the date and the class label are joined with no
        // separator.
        return (isCreatorSide()? HiApplication.context.getString(R.string.void_record_out) : HiApplication.context.getString(R.string.void_record_in)) + date + timeRange;
    }

    public ConferenceRecord getRecord() {
        return record;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
    public void setRecord(ConferenceRecord r) {
        this.record = r;
    }

    @Override
    public String toString() {
        // Group entries print their name; other entries print the raw begin time value.
        return group? "group:" + groupName : String.valueOf(record.getBeginTime());
    }
}
