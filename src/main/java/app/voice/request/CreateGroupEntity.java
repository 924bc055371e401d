/*
 * Holds the parameters for inviting people into a conference call: conference id, member IM ids,
 * phone numbers, media type, meeting value, encryption and ring flags. Everything except the phone
 * list is final and set once in the constructor, which turns each phone number into a PhoneEntity2
 * carrying the call's media type.
 */
package app.voice.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：发起者邀请其他人发起电话会议
 */
public class CreateGroupEntity extends ContactsBase {
    public final int mediaType;
    public final int meeting;
    public final long conferenceId; // 电话会议的会议ID
    public final List<Long> memberIds; // 要邀请的会员IMID
    public List<PhoneEntity2> phoneEntities; // 电话号码实体
    public final boolean encrypt;// 电话会议是否开启加密服务
    public final boolean ring; // 通话时是否振铃提醒

    /**
     * 构造函数
     *
     * @param meeting      会议标记
     * @param conferenceId 电话会议的会议ID
     * @param memberIds    要邀请的会员IMID
     * @param phoneNumbers 电话号码
     * @param encrypt      电话会议是否开启加密服务
     * @param ring         通话时是否振铃提醒
     */
    public CreateGroupEntity(int mediaType, int meeting, long conferenceId, List<Long> memberIds,
                             List<String> phoneNumbers, boolean encrypt, boolean ring) {
        this.mediaType = mediaType;
        this.conferenceId = conferenceId;
        this.memberIds = memberIds;
        this.encrypt = encrypt;
        this.ring = ring;
        this.meeting = meeting;
        // phoneEntities stays null when no numbers are given, so callers should test with
        // hasPhoneEntities rather than reading the list directly.
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            phoneEntities = new ArrayList<>();
            for (String phoneNumber : phoneNumbers) {
                phoneEntities.add(new PhoneEntity2(phoneNumber, mediaType));
            }
        }
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getMeeting() {
        return meeting;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public List<PhoneEntity2> getPhoneEntities() {
        return phoneEntities;
    }

    public long getConferenceId() {
        return conferenceId;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    /**
     * Both has-methods treat a null list and an empty list the same way, answering false.
     */
    public boolean hasMemberIds() {
        return memberIds != null && !memberIds.isEmpty();
    }

    public boolean hasPhoneEntities() {
        return phoneEntities != null && !phoneEntities.isEmpty();
    }

    public boolean isRing() {
        return ring;
    }
}
