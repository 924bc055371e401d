/*
 * A single booked-meeting record filled by fastjson from JSON. Each snake_case key is pinned by an
 * annotation, and the remaining fields use their own names as keys. Unlike
 * QueryBookingMeetingResponseData, it implements neither Parcelable nor Serializable, so an
 * instance cannot be written into a Parcel as is. Beyond the shared meeting fields, it adds a
 * nested extra_info object.
 */
package com.baidu.hi.voice.booking.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class SingleQueryBookingMeetingResponseData extends BaseEntity {
    /**
     * The four booking_* longs are bound by explicit keys and stored as received. No ordering
     * between start, end and expiry is enforced here.
     */
    @JSONField(name = "booking_create_time") private long bookingCreateTime;
    @JSONField(name = "booking_end_time") private long bookingEndTime;
    @JSONField(name = "booking_expire_time") private long bookingExpireTime;
    @JSONField(name = "booking_start_time") private long bookingStartTime;
    /**
     * confClass starts at 0 here, while QueryBookingMeetingResponseData starts it at 1, so a
     * response without conf_class yields different values in the two records.
     */
    @JSONField(name = "conf_class") private int confClass;
    @JSONField(name = "conf_flag") private int confFlag;
    @JSONField(name = "conf_full") private int confFull;
    @JSONField(name = "conf_id") private String confId;
    @JSONField(name = "conf_members") private List<BookingMeetingMembers> confMembers;
    /**
     * conf_status and status are separate fields filled from separate keys, as are conf_flag and
     * flag.
     */
    @JSONField(name = "conf_status") private int confStatus;
    @JSONField(name = "conf_type") private int confType;
    /**
     * The JSON key is link_encrypt even though the field and its accessors are named encrypt.
     */
    @JSONField(name = "link_encrypt") private int encrypt;
    /**
     * Nested extra_info object. It stays null when the key is absent, so check getExtraInfo for
     * null before using it.
     */
    @JSONField(name = "extra_info") private ExtraInfo extraInfo;
    private int flag;
    /**
     * id is a long here, while QueryBookingMeetingResponseData keeps id as a String.
     */
    private long id;
    /**
     * The invitation_pstn string list stays null when the key is absent rather than becoming
     * empty.
     */
    @JSONField(name = "invitation_pstn") private List<String> invitationPstns;
    @JSONField(name = "invitation_url") private String invitationUrl;
    /**
     * A nested OrganizerEntity, whose own defaults (uid 0 and empty strings) apply to any keys the
     * nested object lacks.
     */
    @JSONField(name = "organizer") private OrganizerEntity organizer;
    private String pin;
    private int status;
    private String subject;
    private int type;
    @JSONField(name = "uri_sign") private String uriSign;
    private String uuid;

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
     * Returns the held list itself, not a copy, so changes made by the caller alter this record.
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

    public int getEncrypt() {
        return encrypt;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public int getFlag() {
        return flag;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the held list itself, not a copy. It is null if the response carried no
     * invitation_pstn key.
     */
    public List<String> getInvitationPstns() {
        return invitationPstns;
    }

    public String getInvitationUrl() {
        return invitationUrl;
    }

    public OrganizerEntity getOrganizer() {
        return organizer;
    }

    public String getPin() {
        return pin;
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

    public String getUriSign() {
        return uriSign;
    }

    public String getUuid() {
        return uuid;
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

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvitationPstns(List<String> invitationPstns) {
        this.invitationPstns = invitationPstns;
    }

    public void setInvitationUrl(String invitationUrl) {
        this.invitationUrl = invitationUrl;
    }

    public void setOrganizer(OrganizerEntity organizer) {
        this.organizer = organizer;
    }

    public void setPin(String pin) {
        this.pin = pin;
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

    public void setUriSign(String uriSign) {
        this.uriSign = uriSign;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
