/*
 * Holds one member of a group topic as a parcelable record and works out a name to show for it.
 * Both name methods first look up friendId in FriendLogic's cache and use that friend's show name.
 * Failing that, they fall back to display_name, then lid, then friendId as text, then a default
 * string resource. Equality and hashing use only topicId and friendId. Parceling writes and reads
 * a subset of the fields in one fixed order.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.StringCheckUtils;

/**
 * 群成员model
 */
public class TopicMember implements Parcelable {

    public long id;
    public long topicId;
    public long friendId;
    public String lid;
    public String moniker;
    public int topicAbility;
    public int order;
    public int srcType;
    public long srcId;
    public String display_name;
    public int status;

    public Friend friends;

    /**
     * Returns the first non-empty value in the fallback chain, and friendId counts only when it is
     * nonzero; for example, with no cached friend, empty display_name and lid, and friendId 12345,
     * the result is "12345".
     */
    public String getShowName(){
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(friendId);
        if (friend != null) {
            String friendName = friend.getShowName();
            if (StringCheckUtils.isNotEmpty(friendName)) {
                return friendName;
            }
        }

        if (StringCheckUtils.isNotEmpty(display_name)) {
            return display_name;
        } else if (StringCheckUtils.isNotEmpty(lid)) {
            return lid;
        } else if (friendId != 0) {
            return Long.toString(friendId);
        }
        return HiApplication.context.getString(R.string.topic_member_default_name);
    }

    /**
     * Checks the same sources in the same order as getShowName, so both return the same text for
     * the same state.
     */
    public String getUsername(){
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(friendId);
        if (friend != null) {
            String friendName = friend.getShowName();
            if (StringCheckUtils.isNotEmpty(friendName)) {
                return friendName;
            }
        }

        if(StringCheckUtils.isNotEmpty(display_name)){
            return display_name;
        }
        else{
            if(StringCheckUtils.isNotEmpty(lid)){
                return lid;
            }
            else if(friendId != 0){
                return Long.toString(friendId);
            }
        }
        return HiApplication.context.getString(R.string.topic_member_default_name);
    }

    @Override
    public boolean equals(final Object obj) {
        if(this == obj){
            return true;
        }
        if ( obj== null) {
            return false;
        }
        if(getClass() != obj.getClass()){
            return false;
        }
        // Only topicId and friendId decide equality, so records that differ in id, names or other
        // fields still compare equal.
        if(topicId != ((TopicMember)obj).topicId){
            return false;
        }
        if(friendId != ((TopicMember)obj).friendId){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals and keeps each step's low 32 bits through the int
        // cast; for example, friendId 5 and topicId 7 give 31+5=36, then 31*36+7=1123.
        result = (int) (prime * result + friendId);
        result = (int) (prime * result + topicId);

        return result;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("TopicMember{");
        sb.append("id=").append(id);
        sb.append(", topicId=").append(topicId);
        sb.append(", friendId=").append(friendId);
        sb.append(", lid='").append(lid).append('\'');
        sb.append(", moniker='").append(moniker).append('\'');
        sb.append(", topicAbility=").append(topicAbility);
        sb.append(", order=").append(order);
        sb.append(", src_type=").append(srcType);
        sb.append(", src_id=").append(srcId);
        sb.append(", display_name='").append(display_name).append('\'');
        sb.append('}');

        return sb.toString();
    }

    public TopicMember(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel exactly. topicAbility, order, status and
        // friends are not written, so an unparceled copy holds 0 or null in them.
        dest.writeLong(id);
        dest.writeLong(topicId);
        dest.writeLong(friendId);
        dest.writeString(lid);
        dest.writeString(moniker);
        dest.writeInt(srcType);
        dest.writeLong(srcId);
        dest.writeString(display_name);
    }

    public static final Creator<TopicMember> CREATOR = new Creator<TopicMember>() {

        public TopicMember createFromParcel(Parcel in) {
            return new TopicMember(in);
        }

        public TopicMember[] newArray(int size) {
            return new TopicMember[size];
        }
    };

    /**
     * Builds an instance from data produced by writeToParcel; CREATOR calls this when the record
     * is unparceled.
     */
    public TopicMember(Parcel in){
        readFromParcel(in);
    }

    /**
     * Reads in the same order writeToParcel writes, and changing either one alone shifts every
     * later field.
     */
    private void readFromParcel(Parcel in) {
        id = in.readLong();
        topicId = in.readLong();
        friendId = in.readLong();
        lid = in.readString();
        moniker = in.readString();
        srcType = in.readInt();
        srcId = in.readLong();
        display_name = in.readString();
    }
}
