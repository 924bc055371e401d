/*
 * Describes a multi-party call the user starts from a message thread: the IM ids and phone numbers
 * to invite, plus media type, ring, encryption, recording and live settings. Phone numbers are
 * stored as PhoneEntity2 objects that take the media type current when they are added. matchesCall
 * decides whether an existing multi-party Call is the one described. It compares the call's thread
 * id and its pending members, leaving out the current user, with the stored ids and numbers;
 * containsAllPhones does the phone half.
 */
package app.voice.request;

import androidx.annotation.NonNull;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;

/**
 * 类描述：发起者邀请其他人发起电话多人通话
 */
public class CreateMultiEntity extends ContactsBase {
    public final List<Long> memberImids; // 要邀请的会员IMID
    public List<PhoneEntity2> phoneEntities; // 电话号码实体
    public final boolean ring; // 通话时是否振铃提醒
    public final boolean orderConf; // 是否是语音会议模式
    public final long threadId; // 普通通话对应的消息窗口线程ID
    public int mediaType; // 通话类型
    public boolean encrypt;// 电话会议是否开启加密服务

    public int meeting;

    public String confName;
    public boolean quickRecord;            // 是否是录音
    public String publicKey;               // 端对端加密的本端公钥
    public String originalTopic;           // 发起时的会议主题
    public String source;                  // 发起来源
    public String originalSource;          // 发起时的来源
    public List<String> memberNames;       // 会议室设备名称
    public boolean live;                   // 是否是直播

    public CreateMultiEntity(int mediaType, long threadId, List<Long> memberImids,
                             List<String> phoneNumbers, boolean ring, boolean orderConf) {
        this.threadId = threadId;
        this.memberImids = memberImids;
        this.ring = ring;
        this.orderConf = orderConf;
        // The list is built only for a non-empty numbers list; otherwise phoneEntities stays null.
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            phoneEntities = new ArrayList<>();
            for (String phoneNumber : phoneNumbers) {
                phoneEntities.add(new PhoneEntity2(phoneNumber, mediaType));
            }
        }
        this.mediaType = mediaType;
    }

    /**
     * Creates the list on first use and appends; each entry takes the field's mediaType at the
     * time of the call.
     */
    public void addPhoneNumbers(List<String> phoneNumbers) {
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            if (phoneEntities == null) {
                phoneEntities = new ArrayList<>();
            }
            for (String phoneNumber : phoneNumbers) {
                phoneEntities.add(new PhoneEntity2(phoneNumber, mediaType));
            }
        }
    }

    /**
     * 判断当前的包含关系
     */
    public boolean containsAllPhones(@NonNull List<String> numbers) {
        boolean result = true;
        for (String number : numbers) {
            if (result) {
                boolean found = false;
                for (PhoneEntity2 entity : phoneEntities) {
                    if (entity.getNumber().equals(number)) {
                        found = true;
                        break;
                    }
                }
                if (!found && !phoneEntities.isEmpty()) {
                    result = false;
                }
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * 判断通话是否与当前实体匹配
     */
    public boolean matchesCall(Call call) {
        boolean matches = false;
        // Only multi-type calls whose conference id value equals threadId are compared further.
        if (call != null && call.getCallType() == Call.CallType.MULTI) {
            if (threadId == call.getConferenceIdValue()) {
                List<ConferenceMember> members = call.getPendingMembers();
                List<Long> imids = new ArrayList<>();
                List<String> phones = new ArrayList<>();
                // Pending members are split: anonymous members contribute their phone key, the
                // rest their IM id.
                for (ConferenceMember member : members) {
                    // 自己不参与比较
                    if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
                        continue;
                    }
                    if (member.isAnonymousUser()) {
                        phones.add(member.phoneKey);
                    } else {
                        imids.add(member.imid);
                    }
                }
                // Applies when either side has ids: the counts must be equal and the call's ids
                // must contain every stored id. Example: stored 7 and 8 against pending self, 8
                // and 7 passes; stored 7 against 7 and 9 fails on count.
                if (hasMemberImids() || !imids.isEmpty()) {
                    if (memberImids != null && memberImids.size() == imids.size() && imids.containsAll(memberImids)) {
                            // good
                    } else {
                        return false;
                    }
                }
                // The phone check works the same way, using containsAllPhones to find each of the
                // call's numbers among the stored entities.
                if (hasPhoneEntities() || !phones.isEmpty()) {
                    if (phoneEntities != null && phoneEntities.size() == phones.size() && containsAllPhones(phones)) {
                        // good
                    } else {
                        return false;
                    }
                }
                matches = true;
            }
        }

        return matches;
    }

    /**
     * @return 获取通话的类型
     */
    public int getMediaType() {
        return mediaType;
    }

    /**
     * Setter for the member field: mediaType
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
    public void setMeeting(int meeting) {
        this.meeting = meeting;
    }

    public int getMeeting() {
        return meeting;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setOriginalTopic(String originalTopic) {
        this.originalTopic = originalTopic;
    }

    public String getSource() {
        return source;
    }

    public void setOriginalSource(String originalSource) {
        this.originalSource = originalSource;
    }

    public void setMemberNames(List<String> memberNames) {
        this.memberNames = memberNames;
    }

    public boolean isLive() {
        return live;
    }

    public void setQuickRecord(boolean quickRecord) {
        this.quickRecord = quickRecord;
    }

    public void addMemberImids(List<Long> memberImids) {
        // Appends to the list given to the constructor, so that list must be non-null and
        // modifiable.
        this.memberImids.addAll(memberImids);
    }

    public void clearPhoneEntities() {
        // Afterwards hasPhoneEntities returns false, and containsAllPhones must not be called with
        // a non-empty list.
        this.phoneEntities = null;
    }

    public String getConfName() {
        return confName;
    }

    public List<Long> getMemberImids() {
        return memberImids;
    }

    public List<PhoneEntity2> getPhoneEntities() {
        return phoneEntities;
    }

    public long getThreadId() {
        return threadId;
    }

    /**
     * isAudio and isVideo test mediaType against 0 and 2; any other value answers false to both.
     */
    public boolean isAudio() {
        return mediaType == 0;
    }

    /**
     * 电话会议是否开启加密服务
     */
    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean hasMemberImids() {
        return memberImids != null && !memberImids.isEmpty();
    }

    public boolean isOrderConf() {
        return orderConf;
    }

    public boolean hasPhoneEntities() {
        return phoneEntities != null && !phoneEntities.isEmpty();
    }

    public boolean isQuickRecord() {
        return quickRecord;
    }

    public boolean isRing() {
        return ring;
    }

    public boolean isVideo() {
        return mediaType == 2;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    /**
     * 设置是否电话会议是否开启加密服务
     */
    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public String toString() {
        return "CreateMultiEntity{" +
                "tid=" + threadId +
                ", imids=" + memberImids +
                ", phoneEntity=" + phoneEntities +
                ", isRing=" + ring +
                ", isOrderConf=" + orderConf +
                ", mediaType=" + mediaType +
                ", encrypt=" + encrypt +
                ", meeting=" + meeting +
                ", confName='" + confName + '\'' +
                ", quickRecord=" + quickRecord +
                '}';
    }
}
