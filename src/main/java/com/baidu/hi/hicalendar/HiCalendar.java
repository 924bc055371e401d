/*
 * Holds one calendar event: its times, time zones, body, reminder, Exchange sync identifiers,
 * recurrence, attendees and attachments. fastjson maps the fields to JSON keys through the
 * JSONField names. Some fields are only read from JSON, and some are skipped in both directions.
 * The Parcelable and CREATOR pair moves an event between Android components: writeToParcel and the
 * Parcel constructor must visit the same fields in the same order. Start and end are kept in
 * seconds, and separate accessors convert them to and from milliseconds.
 */
package com.baidu.hi.hicalendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import microsoft.exchange.webservices.data.util.TimeZoneUtils;

public class HiCalendar extends ArHolderA implements Parcelable, Serializable, Cloneable
{
    /**
     * Start and end are stored in seconds and this factor is used only by the millisecond
     * accessors. For example, setStartInMilliseconds(1500) stores 1 because long division
     * truncates, and getStartInMilliseconds then returns 1000.
     */
    private static final int MILLISECONDS_IN_SECOND=1000;

    @JSONField(name = "organizer")
    private long mOrganizer = 0;
    @JSONField(name = "organizer_email")
    private String mOrganizerEmail;
    @JSONField(name = "type")
    private int mType;
    @JSONField(name = "bz_type")
    private int mBzType;

    @JSONField(name = "bz_content")
    private String mCalBzContent;

    /**
     * Fields marked serialize = false, such as this one, are filled when fastjson parses JSON but
     * are left out when it writes the object.
     */
    @JSONField(name = "cancelled", serialize = false)
    private int mIsCancelled;
    @JSONField(name = "subject")
    private String mSubjectect;
    @JSONField(name = "all_day")
    private int mAllDay;
    /**
     * Seconds, not milliseconds. Use the *InMilliseconds accessors when working with Java time
     * values.
     */
    @JSONField(name = "start")
    private long mStart;
    /**
     * Set either to any string through the String overload, or to the name that
     * TimeZoneUtils.getMicrosoftTimeZoneName gives for a TimeZone.
     */
    @JSONField(name = "start_time_zone")
    private String mStartTimeZone;
    @JSONField(name = "end")
    private long mEnd;
    @JSONField(name = "end_time_zone")
    private String mEndTimeZone;

    @JSONField(name = "body")
    private String mBody;
    //Body字段所需要的的fieldTag，可能是Text，可能是Html。
    @JSONField(name = "body_type")
    private String mBodyType = "TEXT";

    @JSONField(name = "location")
    private String mLocation;
    @JSONField(name = "master_id")
    private long mMasterId;
    @JSONField(name = "recurrence_id")

    private long mRecurrenceId;
    @JSONField(name = "reminder_set")
    private int mReminderSet = 0;
    /**
     * -1 until a reminder time is assigned. The constructors set the same defaults again before
     * any reads.
     */
    @JSONField(name = "reminder_minutes_befor_start")
    private int mReminderMinutesBeforStart = -1;
    private long id;

    @JSONField(name = "ex_item_id")//对应服务端的字段
    private String mExItemId;
    @JSONField(name = "ex_change_key")
    private String mExChangeKey;
    @JSONField(serialize = false)
    private int syncSession;
    @JSONField(name = "chat_info")
    private HiCalChatInfo mChatInfo;
    @JSONField(name = "attendees")
    private List<HiCalendarAttendee> mHiCalendarAttendees;
    @JSONField(name = "recurrence")
    private HiCalReCurrenceRule mCurrenceRule;

    private int source;

    @JSONField(name = "attachments")
    private List<HiCalAttachment> mAttachments;

    @JSONField(serialize = false)
    private int mSyncEmail;

    //绑定群和人才显示
    @JSONField(deserialize = false, serialize = false)
    private int mBindGroup;

    @JSONField(name = "lm")
    private long mLM;

    @JSONField(name = "myResponseType", serialize = false)
    private int mMyResponseType;

    @JSONField(name = "create_time", serialize = false)
    private int mCreateTime;
    @JSONField(name = "ex_sync", serialize = false)
    private int mExhangeSync;

    @JSONField(name = "group_id")
    private long mGroupId;

    @JSONField(name = "update_time")
    private long mUpdateTime;

    @JSONField(name = "ex_ical_uid", serialize = false)//iCal UID
    private String mExICalUid;

    @JSONField(name = "ex_occurrence_ical_uid")//Occurence iCalUID for recurring event
    private String mExOccurrenceIcalUid;

    @JSONField(name = "ex_occurrence_index", serialize = false)//Occurrence index for recurring event
    private int mExOccurenceIndex;

    /**
     * Excluded from JSON in both directions. It travels through the parcel as the int 1 or 0.
     */
    @JSONField(deserialize = false, serialize = false)
    private boolean mIsOrganizer;

    // 语音视频相关
    @JSONField(deserialize = false, serialize = false)
    private int videoEncrypt;

    //回调用的
    @JSONField(deserialize = false, serialize = false)
    private String mCallbackEventKey;

    /**
     * Excluded from JSON and not written by writeToParcel, so an unparceled copy always starts as
     * false.
     */
    @JSONField(deserialize = false, serialize = false)
    private boolean mEditable;

    public final static int BZ_TYPE_VIDEO = 1;

    public final static int CAL_ONE_OF_REPEAT = 1;
    public final static int CAL_ONE_CHANGED_OF_REPEAT = 2;

    public final static String BT_TEXT = "TEXT";
    public final static String BT_HTML = "HTML";

    /**
     * Rebuilds events from a parcel by delegating to the Parcel constructor, which reads the
     * fields back in the order writeToParcel wrote them.
     */
    public static final Creator<HiCalendar> CREATOR = new Creator<HiCalendar>()
    {
        public HiCalendar createFromParcel(Parcel source)
        {
            return new HiCalendar(source);
        }

        public HiCalendar[] newArray(int size)
        {
            return new HiCalendar[size];
        }
    };

    /**
     * Builds a fresh event that carries only identity, recurrence, business type and content,
     * times and attendees. Every other field keeps its constructor default, so the body type is
     * TEXT and the reminder minutes are -1. The recurrence rule object is shared with the source
     * event, not duplicated.
     */
    public static HiCalendar copySomeFields(HiCalendar calendar) {
        HiCalendar newCal = new HiCalendar();
        newCal.setId(calendar.getId());
        newCal.setMasterId(calendar.getMasterId());
        newCal.setRecurrenceId(calendar.getRecurrenceId());
        newCal.setType(calendar.getType());
        newCal.setCurrenceRule(calendar.getCurrenceRule());
        newCal.setBzType(calendar.getBzType());
        newCal.setCalBzContent(calendar.getCalBzContent());
        newCal.setStart(calendar.getStart());
        newCal.setEnd(calendar.getEnd());
        List<HiCalendarAttendee> attendees = calendar.getHiCalendarAttendees();
        if (attendees != null) {
            // The attendee list itself is new, so adding or removing entries does not touch the
            // source. The attendee objects inside it are the same instances. A null list stays
            // null on the copy.
            List<HiCalendarAttendee> newAttendees = new ArrayList<>(attendees.size());
            newAttendees.addAll(attendees);
            newCal.setHiCalendarAttendees(newAttendees);
        }

        return newCal;
    }

    /**
     * Repeats the field initializers: reminder off, with minutes -1.
     */
    public HiCalendar()
    {
        mReminderSet = 0;
        mReminderMinutesBeforStart = -1;
    }

    public void setEndTimeZone(String timezone)
    {
        mEndTimeZone = timezone;
    }

    public void setStartTimeZone(String timezone)
    {
        mStartTimeZone = timezone;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor. Adding, removing or
     * reordering a field on one side without the other shifts every later read. mDisplayBody,
     * mDocuments, videoEncrypt and mEditable are not part of this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(id);
        dest.writeLong(mOrganizer);
        dest.writeString(mOrganizerEmail);
        dest.writeInt(mType);
        dest.writeInt(mBzType);
        dest.writeString(mCalBzContent);
        dest.writeInt(mIsCancelled);
        dest.writeString(mSubjectect);
        dest.writeInt(mAllDay);
        dest.writeLong(mStart);
        dest.writeString(mStartTimeZone);
        dest.writeLong(mEnd);
        dest.writeString(mEndTimeZone);
        dest.writeString(mBody);
        dest.writeString(mBodyType);
        dest.writeString(mLocation);
        dest.writeLong(mMasterId);
        dest.writeLong(mRecurrenceId);
        dest.writeInt(mReminderSet);
        dest.writeInt(mReminderMinutesBeforStart);
        dest.writeString(mExItemId);
        dest.writeString(mExChangeKey);
        dest.writeInt(syncSession);
        // Nested parcelables and lists are written with their own class data, so the reader
        // supplies class loaders for HiCalChatInfo, HiCalReCurrenceRule, HiCalendarAttendee and
        // HiCalAttachment.
        dest.writeParcelable(mChatInfo, flags);
        dest.writeList(mHiCalendarAttendees);
        dest.writeParcelable(mCurrenceRule, flags);
        dest.writeInt(source);
        dest.writeList(mAttachments);
        dest.writeInt(mSyncEmail);
        dest.writeInt(mBindGroup);
        dest.writeLong(mLM);
        dest.writeInt(mMyResponseType);
        dest.writeInt(mCreateTime);
        dest.writeInt(mExhangeSync);
        dest.writeString(mExICalUid);
        dest.writeInt(mExOccurenceIndex);
        dest.writeLong(mGroupId);
        dest.writeLong(mUpdateTime);
        dest.writeString(mExOccurrenceIcalUid);
        // Parcel has no boolean slot here, so the flag goes out as 1 or 0 and is read back by
        // comparing with 1.
        dest.writeInt(mIsOrganizer ? 1 : 0);
        dest.writeString(mCallbackEventKey);
    }

    /**
     * Converts a Java TimeZone to the Microsoft zone name that the end-time field stores.
     */
    public void setEndTimeZone(TimeZone timezone)
    {
        mEndTimeZone = TimeZoneUtils.getMicrosoftTimeZoneName(timezone);
    }

    public void setStartTimeZone(TimeZone timezone)
    {
        mStartTimeZone = TimeZoneUtils.getMicrosoftTimeZoneName(timezone);
    }

    /**
     * Uses the device's default zone, taken from Calendar.getInstance(), for the end time.
     */
    public void setEndTimeZone()
    {
        mEndTimeZone = TimeZoneUtils.getMicrosoftTimeZoneName(Calendar.getInstance().getTimeZone());
    }

    public void setStartTimeZone()
    {
        mStartTimeZone = TimeZoneUtils.getMicrosoftTimeZoneName(Calendar.getInstance().getTimeZone());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The reminder defaults set first
     * are overwritten by the parcel values a few lines below.
     */
    public HiCalendar(Parcel in) {
        mReminderSet = 0;
        mReminderMinutesBeforStart = -1;
        id = in.readLong();
        mOrganizer = in.readLong();
        mOrganizerEmail = in.readString();
        mType = in.readInt();
        mBzType = in.readInt();
        mCalBzContent = in.readString();
        mIsCancelled = in.readInt();
        mSubjectect = in.readString();
        mAllDay = in.readInt();
        mStart = in.readLong();
        mStartTimeZone = in.readString();
        mEnd = in.readLong();
        mEndTimeZone = in.readString();
        mBody = in.readString();
        mBodyType = in.readString();
        mLocation = in.readString();
        mMasterId = in.readLong();
        mRecurrenceId = in.readLong();
        mReminderSet = in.readInt();
        mReminderMinutesBeforStart = in.readInt();
        mExItemId = in.readString();
        mExChangeKey = in.readString();
        syncSession = in.readInt();
        mChatInfo = in.readParcelable(HiCalChatInfo.class.getClassLoader());
        // Each list is created empty before readList fills it, so attendees and attachments are
        // non-null after unparceling.
        mHiCalendarAttendees = new ArrayList<>();
        in.readList(mHiCalendarAttendees, HiCalendarAttendee.class.getClassLoader());
        mCurrenceRule = in.readParcelable(HiCalReCurrenceRule.class.getClassLoader());
        source = in.readInt();
        mAttachments = new ArrayList<>();
        in.readList(mAttachments, HiCalAttachment.class.getClassLoader());
        mSyncEmail = in.readInt();
        mBindGroup = in.readInt();
        mLM = in.readLong();
        mMyResponseType = in.readInt();
        mCreateTime = in.readInt();
        mExhangeSync = in.readInt();
        mExICalUid = in.readString();
        mExOccurenceIndex = in.readInt();
        mGroupId = in.readLong();
        mUpdateTime = in.readLong();
        mExOccurrenceIcalUid = in.readString();
        mIsOrganizer = in.readInt() == 1;
        mCallbackEventKey = in.readString();
    }

    /**
     * Delegates to super.clone() and makes it public, so callers can copy an event without passing
     * through a parcel or JSON.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getAllDay()
    {
        return mAllDay;
    }
    public List<HiCalAttachment> getAttachments()
    {
        return mAttachments;
    }
    public String getBody()
    {
        return mBody;
    }
    public String getBodyType()
    {
        return mBodyType;
    }
    public int getBzType()
    {
        return mBzType;
    }
    public String getCalBzContent()
    {
        return mCalBzContent;
    }
    public HiCalChatInfo getChatInfo()
    {
        return mChatInfo;
    }
    public int getCreateTime()
    {
        return mCreateTime;
    }
    public HiCalReCurrenceRule getCurrenceRule()
    {
        return mCurrenceRule;
    }

    /**
     * A display form of the body, set by callers. fastjson ignores it and it is not parceled.
     */
    @JSONField(deserialize = false, serialize = false)
    private String mDisplayBody;

    public String getDisplayBody() {
        return mDisplayBody;
    }

    public void setDisplayBody(String displayBody) {
        mDisplayBody = displayBody;
    }

    // 会议文档
    private List<HiCalAttachment> mDocuments;
    /**
     * Documents are held separately from mAttachments, which is the list mapped to the
     * "attachments" JSON key.
     */
    public List<HiCalAttachment> getDocuments() {
        return mDocuments;
    }

    public void setDocuments(List<HiCalAttachment> documents) {
        mDocuments = documents;
    }

    public long getEnd()
    {
        return mEnd;
    }

    /**
     * The serialize = false flag keeps this derived value from being written as an extra JSON
     * property. The result is getEnd() times 1000.
     */
    @JSONField(serialize = false)
    public long getEndInMilliseconds(){
        return getEnd()*MILLISECONDS_IN_SECOND;
    }

    /**
     * Sub-second parts are dropped: 90999 ms is stored as 90 seconds and read back as 90000 ms.
     */
    public void setEndInMilliseconds(long endInMilliseconds){
        setEnd(endInMilliseconds/MILLISECONDS_IN_SECOND);
    }

    public String getEndTimeZone()
    {
        return mEndTimeZone;
    }
    public String getExChangeKey()
    {
        return mExChangeKey;
    }
    public String getExICalUid()
    {
        return mExICalUid;
    }
    public String getExItemId()
    {
        return mExItemId;
    }
    public int getExOccurenceIndex()
    {
        return mExOccurenceIndex;
    }
    public String getExOccurrenceIcalUid()
    {
        return mExOccurrenceIcalUid;
    }
    public int getExhangeSync()
    {
        return mExhangeSync;
    }
    public long getGroupId()
    {
        return mGroupId;
    }
    public List<HiCalendarAttendee> getHiCalendarAttendees()
    {
        return mHiCalendarAttendees;
    }
    public long getId()
    {
        return id;
    }
    public int getIsCancelled()
    {
        return mIsCancelled;
    }
    public long getLM()
    {
        return mLM;
    }
    public String getLocation()
    {
        return mLocation;
    }
    public long getMasterId()
    {
        return mMasterId;
    }
    public int getMyResponseType()
    {
        return mMyResponseType;
    }
    public long getOrganizer()
    {
        return mOrganizer;
    }
    public String getOrganizerEmail()
    {
        return mOrganizerEmail;
    }
    public long getRecurrenceId()
    {
        return mRecurrenceId;
    }
    public int getReminderMinutesBeforStart()
    {
        return mReminderMinutesBeforStart;
    }
    public int getReminderSet()
    {
        return mReminderSet;
    }
    public int getSource()
    {
        return source;
    }
    public long getStart()
    {
        return mStart;
    }

    @JSONField(serialize = false)
    public long getStartInMilliseconds(){
        return getStart()*MILLISECONDS_IN_SECOND;
    }
    public void setStartInMilliseconds(long startInMilliseconds){
        setStart(startInMilliseconds/MILLISECONDS_IN_SECOND);
    }
    public String getStartTimeZone()
    {
        return mStartTimeZone;
    }
    public String getSubjectect()
    {
        return mSubjectect;
    }
    public int getSyncSession()
    {
        return syncSession;
    }
    public int getType()
    {
        return mType;
    }
    public long getUpdateTime()
    {
        return mUpdateTime;
    }
    /**
     * Any positive value counts as bound; zero and negatives do not.
     */
    public boolean isBindGroup()
    {
        return mBindGroup > 0;
    }

    /**
     * The comparison ignores case, so "html" also matches. When the body type is null, both this
     * check and isBodyTextType return false.
     */
    @JSONField(serialize = false)
    public boolean isBodyHtmlType(){
        return BT_HTML.equalsIgnoreCase(mBodyType);
    }

    @JSONField(serialize = false)
    public boolean isBodyTextType(){
        return BT_TEXT.equalsIgnoreCase(mBodyType);
    }

    public boolean isOrganizer()
    {
        return mIsOrganizer;
    }
    /**
     * Only the exact value 1 counts; any other number reads as false.
     */
    public boolean isSyncEmail()
    {
        return mSyncEmail == 1;
    }

    /**
     * True only when the business type equals BZ_TYPE_VIDEO.
     */
    @JSONField(serialize = false)
    public boolean isVideoMeeting()
    {
        return mBzType == BZ_TYPE_VIDEO;
    }

    public int getVideoEncrypt() {
        return videoEncrypt;
    }

    public String getCallbackEventKey() {
        return mCallbackEventKey;
    }

    public void setCallbackEventKey(String mCallbackEventKey) {
        this.mCallbackEventKey = mCallbackEventKey;
    }

    public void setAllDay(int allDay)
    {
        mAllDay = allDay;
    }
    public void setAttachments(List<HiCalAttachment> pAttachments)
    {
        mAttachments = pAttachments;
    }
    public void setBindGroup(int bindGroup)
    {
        mBindGroup = bindGroup;
    }
    public void setBody(String pBody)
    {
        mBody = pBody;
    }
    public void setBodyType(String bodyType)
    {
        this.mBodyType = bodyType;
    }
    public void setBzType(int bzType)
    {
        mBzType = bzType;
    }
    public void setCalBzContent(String calBzContent)
    {
        mCalBzContent = calBzContent;
    }
    public void setChatInfo(HiCalChatInfo pChatInfo)
    {
        mChatInfo = pChatInfo;
    }
    public void setCreateTime(int pCreateTime)
    {
        mCreateTime = pCreateTime;
    }
    public void setCurrenceRule(HiCalReCurrenceRule pCurrenceRule)
    {
        mCurrenceRule = pCurrenceRule;
    }
    public void setEnd(long pEnd)
    {
        mEnd = pEnd;
    }
    public void setExChangeKey(String pExChangeKey)
    {
        mExChangeKey = pExChangeKey;
    }
    public void setExICalUid(String pExICalUid)
    {
        mExICalUid = pExICalUid;
    }
    public void setExItemId(String pExItemId)
    {
        mExItemId = pExItemId;
    }
    public void setExOccurenceIndex(int pExOccurenceIndex)
    {
        mExOccurenceIndex = pExOccurenceIndex;
    }
    public void setExOccurrenceIcalUid(String pExOccurrenceIcalUid)
    {
        mExOccurrenceIcalUid = pExOccurrenceIcalUid;
    }
    public void setExhangeSync(int pExhangeSync)
    {
        mExhangeSync = pExhangeSync;
    }
    public void setGroupId(long pGroupId)
    {
        mGroupId = pGroupId;
    }
    public void setHiCalendarAttendees(List<HiCalendarAttendee> pHiCalendarAttendees)
    {
        mHiCalendarAttendees = pHiCalendarAttendees;
    }
    public void setId(long pId)
    {
        id = pId;
    }
    public void setIsCancelled(int pIsCancelled)
    {
        mIsCancelled = pIsCancelled;
    }
    public void setIsOrganizer(boolean isOrganizer)
    {
        mIsOrganizer = isOrganizer;
    }
    public void setLM(long pLM)
    {
        mLM = pLM;
    }
    public void setLocation(String pLocation)
    {
        mLocation = pLocation;
    }
    public void setMasterId(long pMasterId)
    {
        mMasterId = pMasterId;
    }
    public void setMyResponseType(int pMyResponseType)
    {
        mMyResponseType = pMyResponseType;
    }
    public void setOrganizer(long pOrganizer)
    {
        mOrganizer = pOrganizer;
    }
    public void setOrganizerEmail(String pOrganizerEmail)
    {
        mOrganizerEmail = pOrganizerEmail;
    }
    public void setRecurrenceId(long pRecurrenceId)
    {
        mRecurrenceId = pRecurrenceId;
    }
    public void setReminderMinutesBeforStart(int pReminderMinutesBeforStart)
    {
        mReminderMinutesBeforStart = pReminderMinutesBeforStart;
    }
    public void setReminderSet(int pReminderSet)
    {
        mReminderSet = pReminderSet;
    }
    public void setSource(int pSource)
    {
        source = pSource;
    }
    public void setStart(long pStart)
    {
        mStart = pStart;
    }
    public void setSubjectect(String pSubjectect)
    {
        mSubjectect = pSubjectect;
    }
    public void setSyncEmail(int syncEmail)
    {
        mSyncEmail = syncEmail;
    }
    public void setSyncSession(int pSyncSession)
    {
        syncSession = pSyncSession;
    }

    /**
     * Restores the same TEXT value that a new event starts with.
     */
    public void setTextBodyType()
    {
        mBodyType = BT_TEXT;
    }
    
    public void setType(int type)
    {
        mType = type;
    }
    public void setUpdateTime(long pUpdateTime)
    {
        mUpdateTime = pUpdateTime;
    }

    public void setVideoEncrypt(int pEncrypt) {
        videoEncrypt = pEncrypt;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }


}
