/*
 * One conference participant's data: member, name and nickname, order, join time, mute and video
 * flags, and per-type lists of MemberSortKey tags. equals, hashCode and compareTo all use order
 * alone, which is what lets ParticipantRegistry index and sort by it. The tag map and its lists
 * are created lazily on first add. addTag updates the rank of an equal key instead of adding a
 * second one, and isSelfTagged checks for the current user's imid.
 */
package app.meeting.state2;

import androidx.annotation.Nullable;

import account2.AccountManager2;

import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.video.constant.VideoConstant;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会议成员实体类
 * 用于保存单个会议成员的信息
 */
public class ParticipantState implements Comparable<ParticipantState> {

    /**
     * Log tag for the error written by isSelfTagged.
     */
    public static final String TAG = "CaptionsBean";


    // 排序信息
    /**
     * 加入会议的时间戳
     */
    public long joinTime;

    /**
     * 成员排序序号
     */
    public int order;
    public boolean videoOn;
    public boolean muted;
    public String name;
    public ConferenceMember member;
    public String nickname;

    /**
     * 记录标签列表
     */
    public Map<Integer, List<MemberSortKey>> tags;

    public ParticipantState() {
    }

    public ParticipantState(ConferenceMember member, long joinTime, String nickname, int order) {
        this.member = member;
        this.joinTime = joinTime;
        this.nickname = nickname;
        this.order = order;
    }

    public ParticipantState(int order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    public void setMember(ConferenceMember member) {
        this.member = member;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }


    @Override
    public int compareTo(ParticipantState o) {
        // Subtraction can overflow when orders are far apart. For -2,000,000,000 versus
        // 2,000,000,000, the difference wraps to 294,967,296, so the smaller order sorts after.
        return this.order - o.getOrder();
    }

    public String getNickname() {
        return nickname;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public ConferenceMember getMember() {
        return member;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int hashCode() {
        // Hashes order only, matching equals, so two states with the same order collide as one key
        // in hash collections.
        return Objects.hash(order);
    }

    public long getJoinTime() {
        return joinTime;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a ParticipantState.
        if (null == o || getClass() != o.getClass()) return false;
        ParticipantState that = (ParticipantState) o;
        return this.order == that.order;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Nullable
    public List<MemberSortKey> getTagList(@VideoConstant.RecordTagType int tagType) {

        // Null both before any tag is set and when this tag type has no list.
        if (tags == null) {
            return null;
        }
        return tags.get(tagType);
    }

    /**
     * Synchronized on this instance, like setTagList and addTag. The removal uses MemberSortKey
     * equality, and a missing key or list is a no-op.
     */
    public synchronized void removeTag(@VideoConstant.RecordTagType int tagType, MemberSortKey boxSortKey) {
        List<MemberSortKey> tagList = getTagList(tagType);
        if (tagList == null) {
            return;
        }
        tagList.remove(boxSortKey);
    }

    public synchronized void setTagList(@VideoConstant.RecordTagType int tagType, List<MemberSortKey> tagList) {
        if (tags == null) {
            tags = new ConcurrentHashMap<>();
        }
        // The caller's list object is stored by reference, replacing any list already held for
        // this type.
        tags.put(tagType, tagList);
    }

    public synchronized void addTag(@VideoConstant.RecordTagType int tagType, MemberSortKey boxSortKey) {

        if (tags == null) {
            tags = new ConcurrentHashMap<>();
        }
        List<MemberSortKey> tagList = tags.get(tagType);
        if (tagList == null) {
            // A new type starts with a copy-on-write list holding just this key.
            tagList = new CopyOnWriteArrayList<>();
            tagList.add(boxSortKey);
            tags.put(tagType, tagList);
            return;
        }
        // Matching uses MemberSortKey equality. An existing equal key keeps its identity and only
        // takes the new rank, so the list never gains a duplicate through addTag.
        int index = tagList.indexOf(boxSortKey);
        if (index < 0) {
            tagList.add(boxSortKey);
        } else {
            MemberSortKey item = tagList.get(index);
            item.rank = boxSortKey.rank;
        }
    }

    public boolean isSelfTagged(@VideoConstant.RecordTagType int tagType) {
        if (tags == null) {
            return false;
        }
        List<MemberSortKey> tagList = tags.get(tagType);
        if (tagList == null) {
            return false;
        }
        // With no logged-in user, the method logs an error and reports not tagged.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "isSelfFlagOrLike:user is null");
            return false;
        }
        // A fresh key is built from the user's imid, so the result depends on MemberSortKey
        // equality matching stored keys by that id.
        return tagList.contains(new MemberSortKey(user.imid));
    }

}
