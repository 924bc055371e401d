/*
 * Describes a one-to-one call the user starts, identifying the other side either by an IM user id
 * or by a phone number, plus media type, encryption and a Skype meeting id. Each constructor fills
 * a different subset of fields and leaves the rest at their defaults, so which identifier is set
 * depends on the constructor used. matchesCall compares an existing Call with this description,
 * giving the user id priority over the phone number.
 */
package app.voice.request;

import android.text.TextUtils;

import com.baidu.hi.voice.entities.Call;

/**
 * 类描述：发起者邀请对端开始p2p通话
 */
public class CreateDoubleEntity extends ContactsBase {
    public long oppositeUid; // 对端的ID(im)
    public PhoneEntity2 phoneEntity; // 对端电话实体
    public String skypeMeetingId; // 如果使用skype此为对端会议的ID
    public boolean encrypt; // 单聊是否开启加密服务
    public int mediaType; // 通话类型
    public String remark; // 对端备注

    /**
     * 构造函数
     *
     * @param oppositeUid      对端的ID(im)
     */
    public CreateDoubleEntity(long oppositeUid) {
        this.oppositeUid = oppositeUid;
    }

    /**
     * 判断通话是否与当前实体匹配
     */
    public boolean matchesCall(Call call) {
        boolean matches = false;
        // Only double-type calls can match; a null call or any other type returns false.
        if (call != null && call.isDoubleType()) {
            // A non-zero user id decides the result alone, and the phone number is not consulted
            // even when set. Example: oppositeUid 42 matches only a call whose conference id value
            // is 42.
            if (oppositeUid != 0) {
                if (oppositeUid == call.getConferenceIdValue()) {
                    matches = true;
                }
            } else if (hasPhoneEntity()) {
                if (call.getOtherMember() != null
                        && (phoneEntity.getNumber().equals(call.getOtherMember().phoneKey)
                        || phoneEntity.getNumber().equals(call.getOtherMember().phoneKeyAlt))) {
                    matches = true;
                }
            }
        }
        return matches;
    }

    /**
     * 构造函数
     *
     * @param oppositeUid      对端的ID(im)
     * @param encrypt          电话会议是否开启加密服务
     */
    public CreateDoubleEntity(long oppositeUid, boolean encrypt) {
        this.oppositeUid = oppositeUid;
        this.encrypt = encrypt;
    }

    /**
     * 构造函数
     *
     * @param oppositeUid      对端的ID(im)
     * @param mediaType        当前通话类型
     */
    public CreateDoubleEntity(long oppositeUid, int mediaType) {
        this.oppositeUid = oppositeUid;
        this.mediaType = mediaType;
    }

    /**
     * 构造函数
     *
     * @param phoneNumber 对端的电话
     * @param mediaType        当前通话类型
     */
    public CreateDoubleEntity(String phoneNumber, int mediaType) {
        // The phone entity takes the same media type as the entity itself.
        this.phoneEntity = new PhoneEntity2(phoneNumber, mediaType);
        this.mediaType = mediaType;
    }

    /**
     * 构造函数
     *
     * @param mediaType        当前通话类型
     */
    public CreateDoubleEntity(boolean cisco, int mediaType) {
        // This leaves both the user id and the phone entity unset, so matchesCall returns false
        // until one of them is set.
        this.ciscoEnabled = cisco;
        this.mediaType = mediaType;
    }

    /**
     * 构造函数
     *
     * @param phoneNumber         使用skype会议对端的电话
     * @param skypeMeetingId      如果使用skype此为对端会议的ID
     */
    public CreateDoubleEntity(String phoneNumber, String skypeMeetingId) {
        // The phone entity is created with media type 0, and the mediaType field keeps its default
        // of 0.
        this.phoneEntity = new PhoneEntity2(phoneNumber, 0);
        this.skypeMeetingId = skypeMeetingId;
    }

    /**
     * @return 获取通话的类型
     */
    public int getMediaType() {
        return mediaType;
    }

    /**
     * @return 获取对端ID
     */
    public String getRemark() {
        return remark;
    }

    public long getOppositeUid() {
        return oppositeUid;
    }

    /**
     *
     * @return 获取对端电话实体
     */
    public PhoneEntity2 getPhoneEntity() {
        return phoneEntity;
    }

    /**
     *
     * @return 获取对端skypeId
     */
    public String getSkypeMeetingId() {
        return skypeMeetingId;
    }

    /**
     * isAudioOnly and isVideo test mediaType against 0 and 2; any other value answers false to
     * both.
     */
    public boolean isAudioOnly() {
        return mediaType == 0;
    }
    /**
     * 单聊是否开启加密服务
     */
    public boolean isEncrypt() {
        return encrypt;
    }

    /**
     * @return 判断是否获取对端电话实体
     */
    public boolean hasPhoneEntity() {
        // A null or empty number counts as having no phone entity, which matchesCall relies on
        // before reading the number.
        return phoneEntity != null && !TextUtils.isEmpty(phoneEntity.getNumber());
    }

    public boolean isVideo() {
        return mediaType == 2;
    }

    /**
     * 设置单聊是否开启加密服务
     */
    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * 设置通话类型
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * 设置对端ID
     */
    public void setOppositeUid(long oppositeUid) {
        this.oppositeUid = oppositeUid;
    }

    /**
     * 设置对端电话
     */
    public void setPhoneNumber(String phoneNumber) {
        // The new phone entity copies the media type current at this moment; a later setMediaType
        // does not update it, so set the media type first.
        this.phoneEntity = new PhoneEntity2(phoneNumber, mediaType);
    }

    /**
     * 如果使用skype此为对端会议的ID
     */
    public void setSkypeMeetingId(String skypeMeetingId) {
        this.skypeMeetingId = skypeMeetingId;
    }

    @Override
    public String toString() {
        // remark and the ContactsBase fields are not included in this text.
        return "CreateDoubleEntity{" +
                "oppositeUid=" + oppositeUid +
                ", phoneEntity=" + phoneEntity +
                ", skypeMeetingId='" + skypeMeetingId + '\'' +
                ", encrypt=" + encrypt +
                ", mediaType=" + mediaType +
                '}';
    }

}
