/*
 * Full record of a booked meeting. fastjson fills it from JSON through the annotated keys, and it
 * can also cross Android component boundaries as a Parcel or through Java serialization.
 * writeToParcel and the Parcel constructor walk all 32 instance fields in the same order, and the
 * nested members and organizer are rebuilt with their own class loaders. isBodyTextType is the
 * only derived value: it tells whether bodyType names the TEXT format.
 */
package com.baidu.hi.voice.booking.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryBookingMeetingResponseData extends BaseEntity implements Parcelable,Serializable{

    /**
     * Compared case-insensitively against bodyType, so "TEXT", "text" and "Text" all match.
     */
    public static final String BT_TEXT = "TEXT";
    private String id;
    private String uuid;
    @JSONField(name = "conf_id") private String confId; //会议id
    /**
     * Starts at 1. That value remains when the JSON omits conf_class or the no-arg constructor is
     * used, but the Parcel constructor always overwrites it with the value it reads.
     */
    @JSONField(name = "conf_class") private int confClass = 1;
    @JSONField(name = "conf_type") private int confType;
    @JSONField(name = "conf_status") private int confStatus;
    @JSONField(name = "conf_flag") private int confFlag;
    @JSONField(name = "conf_full") private int confFull;
    @JSONField(name = "conf_members") private List<BookingMeetingMembers> confMembers; //会议成员列表
    private int status;
    private int flag;
    @JSONField(name = "uri_sign") private String uriSign;

    @JSONField(name = "invitation_url") private String invitationUrl;//会议分享URL
    /**
     * createTime and expireTime come from the create_time and expire_time keys and are kept apart
     * from the four booking_* times below. Both groups travel through JSON and the Parcel
     * independently.
     */
    @JSONField(name = "create_time") private long createTime;
    @JSONField(name = "expire_time") private long expireTime;

    private String pin;
    @JSONField(name = "invitation_pstn") private List<String> invitationPstns; //会议电话号码
    private OrganizerEntity organizer;//会议主持人
    /**
     * uid is a String here, while OrganizerEntity and JoinBookingMeetingData hold uid as a long.
     */
    private String uid;
    private String subject;//会议主题
    private int type;//会议类型

    @JSONField(name = "booking_create_time") private long bookingCreateTime;//会议创建时间
    @JSONField(name = "booking_end_time") private long bookingEndTime;//会议结束时间
    @JSONField(name = "booking_expire_time") private long bookingExpireTime;//会议预约有效时间
    @JSONField(name = "booking_start_time") private long bookingStartTime;//会议开始时间

    private String body;//会议简介
    @JSONField(name = "body_type") private String bodyType;//描述字段的格式

    private String location;
    /**
     * Bound to the link_encrypt key even though the field and its accessors are named encrypt.
     */
    @JSONField(name = "link_encrypt") private int encrypt;//标记加密的状态
    @JSONField(name = "appointment_id") private long appointmentId;
    @JSONField(name = "recurrence_id") private String recurrenceId;
    @JSONField(name = "event_id") private String eventId;

    public QueryBookingMeetingResponseData() {
    }

    /**
     * Returns false when bodyType is null, because equalsIgnoreCase treats a null argument as no
     * match. For example, "html" gives false and "Text" gives true.
     */
    public boolean isBodyTextType(){
        return BT_TEXT.equalsIgnoreCase(bodyType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uuid);

        dest.writeString(confId);
        dest.writeInt(confClass);
        dest.writeInt(confType);
        dest.writeInt(confStatus);
        dest.writeInt(confFlag);
        dest.writeInt(confFull);
        // writeList sends each member through Parcel.writeValue, so list elements must be of a
        // type Parcel can write. A null list is written as a length of -1.
        dest.writeList(confMembers);
        dest.writeInt(status);
        dest.writeInt(flag);

        dest.writeString(uriSign);
        dest.writeString(invitationUrl);
        dest.writeLong(createTime);
        dest.writeLong(expireTime);

        dest.writeString(pin);
        dest.writeStringList(invitationPstns);
        // The organizer is written with its class name followed by its own writeToParcel output. A
        // null organizer is written as a null marker and reads back as null.
        dest.writeParcelable(organizer,flags);
        dest.writeString(uid);
        dest.writeString(subject);
        dest.writeInt(type);

        dest.writeLong(bookingCreateTime);
        dest.writeLong(bookingEndTime);
        dest.writeLong(bookingExpireTime);
        dest.writeLong(bookingStartTime);
        dest.writeString(body);
        dest.writeString(bodyType);
        dest.writeString(location);
        // encrypt is written as an int to match readInt in the constructor, so changing its type
        // means changing both sides.
        dest.writeInt(encrypt);

        dest.writeLong(appointmentId);
        dest.writeString(recurrenceId);
        dest.writeString(eventId);
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel. Every field is overwritten
     * here, including the confClass default of 1.
     */
    public QueryBookingMeetingResponseData(Parcel dest) {
        id = dest.readString();
        uuid = dest.readString();
        confId = dest.readString();
        confClass = dest.readInt();
        confType = dest.readInt();
        confStatus = dest.readInt();
        confFlag = dest.readInt();
        confFull = dest.readInt();
        // readList fills a fresh list and uses the BookingMeetingMembers class loader so that the
        // elements can be resolved. A null list written by the sender comes back empty here, not
        // null.
        confMembers = new ArrayList<>();
        dest.readList(confMembers,BookingMeetingMembers.class.getClassLoader());
        status = dest.readInt();
        flag = dest.readInt();
        uriSign = dest.readString();
        invitationUrl = dest.readString();
        createTime = dest.readLong();
        expireTime = dest.readLong();
        pin = dest.readString();
        // Like the members list, readStringList fills a fresh list, so a null phone list written
        // by the sender comes back as an empty list.
        invitationPstns = new ArrayList<>();
        dest.readStringList(invitationPstns);
        // The OrganizerEntity class loader lets readParcelable find that class's CREATOR.
        organizer = dest.readParcelable(OrganizerEntity.class.getClassLoader());
        uid = dest.readString();
        subject = dest.readString();
        type = dest.readInt();

        bookingCreateTime = dest.readLong();
        bookingEndTime = dest.readLong();
        bookingExpireTime = dest.readLong();
        bookingStartTime = dest.readLong();
        body = dest.readString();
        bodyType = dest.readString();
        location = dest.readString();
        encrypt = dest.readInt();
        appointmentId = dest.readLong();
        recurrenceId = dest.readString();
        eventId = dest.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<QueryBookingMeetingResponseData> CREATOR
            = new Parcelable.Creator<QueryBookingMeetingResponseData>() {
        @Override
        public QueryBookingMeetingResponseData createFromParcel(Parcel source) {
            return new QueryBookingMeetingResponseData(source);
        }

        @Override
        public QueryBookingMeetingResponseData[] newArray(int size) {
            return new QueryBookingMeetingResponseData[size];
        }
    };

    public long getAppointmentId() {
        return appointmentId;
    }

    public String getBody() {
        return body;
    }

    public String getBodyType() {
        return bodyType;
    }

    public long getBookingCreateTime() {
        return bookingCreateTime;
    }

    public long getBookingEndTime() {
        return bookingEndTime;
    }

    public long getBookingExpireTime() {
        return bookingExpireTime;
    }

    public long getBookingStartTime() {
        return bookingStartTime;
    }

    public int getConfClass() {
        return confClass;
    }

    public int getConfFlag() {
        return confFlag;
    }

    public int getConfFull() {
        return confFull;
    }

    public String getConfId() {
        return confId;
    }

    /**
     * Returns the held list itself, not a copy, so callers that add or remove members change this
     * record.
     */
    public List<BookingMeetingMembers> getConfMembers() {
        return confMembers;
    }

    public int getConfStatus() {
        return confStatus;
    }

    public int getConfType() {
        return confType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public String getEventId() {
        return eventId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public List<String> getInvitationPstns() {
        return invitationPstns;
    }

    public String getInvitationUrl() {
        return invitationUrl;
    }

    public String getLocation() {
        return location;
    }

    public OrganizerEntity getOrganizer() {
        return organizer;
    }

    public String getPin() {
        return pin;
    }

    public String getRecurrenceId() {
        return recurrenceId;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUriSign() {
        return uriSign;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAppointmentId(long appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public void setBookingCreateTime(long bookingCreateTime) {
        this.bookingCreateTime = bookingCreateTime;
    }

    public void setBookingEndTime(long bookingEndTime) {
        this.bookingEndTime = bookingEndTime;
    }

    public void setBookingExpireTime(long bookingExpireTime) {
        this.bookingExpireTime = bookingExpireTime;
    }

    public void setBookingStartTime(long bookingStartTime) {
        this.bookingStartTime = bookingStartTime;
    }

    public void setConfClass(int confClass) {
        this.confClass = confClass;
    }

    public void setConfFlag(int confFlag) {
        this.confFlag = confFlag;
    }

    public void setConfFull(int confFull) {
        this.confFull = confFull;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConfMembers(List<BookingMeetingMembers> confMembers) {
        this.confMembers = confMembers;
    }

    public void setConfStatus(int confStatus) {
        this.confStatus = confStatus;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvitationPstns(List<String> invitationPstns) {
        this.invitationPstns = invitationPstns;
    }

    public void setInvitationUrl(String invitationUrl) {
        this.invitationUrl = invitationUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOrganizer(OrganizerEntity organizer) {
        this.organizer = organizer;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setRecurrenceId(String recurrenceId) {
        this.recurrenceId = recurrenceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUriSign(String uriSign) {
        this.uriSign = uriSign;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
