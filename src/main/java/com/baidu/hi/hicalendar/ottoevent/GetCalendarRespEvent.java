/*
 * Extends the calendar response with the fetched HiCalendar, its Group, three ids and a master
 * flag. Every member is a plain field read or assignment, with no validation.
 */
package com.baidu.hi.hicalendar.ottoevent;

import com.baidu.hi.entity.Group;
import com.baidu.hi.hicalendar.HiCalendar;

public class GetCalendarRespEvent extends CalendarRespEvent{
    /**
     * The three id fields are public and also have getters and setters, so writing a field
     * directly and calling its setter have the same effect.
     */
    public long mId;
    public long mMasterId;
    public long mRecurrenceId;
    /**
     * Until they are set, the calendar and group are null, the ids are 0 and the master flag is
     * false.
     */
    private HiCalendar mHiCalendar;
    private boolean mIsMaster;
    private Group mGroup;

    public Group getGroup() {
        return mGroup;
    }

    public HiCalendar getHiCalendar() {
        return mHiCalendar;
    }

    public long getId() {
        return mId;
    }

    public long getMasterId() {
        return mMasterId;
    }

    public long getRecurrenceId() {
        return mRecurrenceId;
    }

    public boolean isMaster() {
        return mIsMaster;
    }

    public void setGroup(Group group) {
        mGroup = group;
    }

    public void setHiCalendar(HiCalendar calendar) {
        mHiCalendar = calendar;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setMaster(boolean master) {
        mIsMaster = master;
    }

    public void setMasterId(long masterId) {
        mMasterId = masterId;
    }

    public void setRecurrenceId(long recurrenceId) {
        mRecurrenceId = recurrenceId;
    }
}
