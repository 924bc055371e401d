/*
 * Holds one row of a multi-select contact list: a person's ids, names, avatar and sort data, the
 * team or group the row belongs to, and UI flags for selection, expansion, headers, visibility and
 * fixed rows. Fields are public and are also reachable through plain setters and getters.
 * Parcelable carries only eight fields, which writeToParcel and the Parcel constructor handle in
 * the same order. After a round trip every other field is back at its Java default, except
 * isVisible, which its initializer sets to true.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 多选
 */
public class ContactsSelectAll implements Parcelable {

    public long friendId;
    public String displayName;
    public String baiduId;
    public String headMd5;
    public String avatarUrl;
    public String remark;
    public String sortKey;
    public int sortIndex;

    public int sortType;
    public long timestamp;
    public String nickname;
    /** 部分查询 - 部门或者群组名称 */
    public String teamName;
    /** 部分查询 - 部门或者群组ID */
    public long teamId;
    /** 部分查询 - 部门或者群组 包含人数 */
    public int totalCount;

    public int itemType;

    public boolean isFixed;

    public boolean isSelected;
    public boolean isSelectable;

    public boolean isExpanded;
    public boolean isHeaderShown;
    public long groupId;

    public ContactsSelectAll() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // A Parcel has no field names, so this write order must match the read order in the Parcel
        // constructor exactly. A new field has to be added at the same position in both methods.
        out.writeLong(friendId);
        out.writeString(displayName);
        out.writeString(baiduId);
        out.writeString(headMd5);
        out.writeString(avatarUrl);
        out.writeInt(sortType);
        out.writeLong(timestamp);
        out.writeString(nickname);
    }

    /**
     * Reads back the eight written values. sortIndex, remark, the team data, itemType and all
     * selection and display flags stay at their defaults, with isVisible true.
     */
    public ContactsSelectAll(final Parcel in){
        friendId = in.readLong();
        displayName = in.readString();
        baiduId = in.readString();
        headMd5 = in.readString();
        avatarUrl = in.readString();
        sortType = in.readInt();
        timestamp = in.readLong();
        nickname = in.readString();
    }

    /**
     * Required by the Parcelable contract. newArray only allocates a typed array whose slots are
     * null.
     */
    public static final Parcelable.Creator<ContactsSelectAll> CREATOR
            = new Parcelable.Creator<ContactsSelectAll>() {
        @Override
        public ContactsSelectAll createFromParcel(Parcel in) {
            return new ContactsSelectAll(in);
        }

        @Override
        public ContactsSelectAll[] newArray(int size) {
            return new ContactsSelectAll[size];
        }
    };

    /**
     * 人员的ID
     */
    public void setFriendId(Long id) {
        // A null Long throws NullPointerException when it is unboxed into the primitive friendId.
        friendId = id;
    }

    /**
     * 头像地址
     * @param avatar
     */
    public void setAvatarUrl(String avatar) {
        avatarUrl = avatar;
    }

    /**
     * 内部顺序
     * @param sortIndex
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * 排序关键字
     * @param sorts
     */
    public void setSortKey(String sorts) {
        this.sortKey = sorts;
    }

    /**
     * 备注信息
     * @param remark
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 部分查询 - 部门或者群组Id
     * @param groupId
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * 是否展开下属
     * @param ist
     */
    public void setExpanded(boolean ist) {
        this.isExpanded = ist;

    }
    /**
     * 是否显示该 部分查询 - 的 header
     * @param ist
     */
    public void setHeaderShown(boolean ist) {
        this.isHeaderShown = ist;
    }


    public void setHeadMd5(String headMd5) {
        this.headMd5 = headMd5;
    }

    /**
     * 用来区分item显示类型
     * @param itemType
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    /**
     * 用来控制每个Item是否可选
     * @param ist
     */
    public void setSelectable(boolean ist) {
        this.isSelectable = ist;
    }

    /**
     * 用来控制每个Item是否被选中
     * @param ist
     */
    public void setSelected(boolean ist) {
        this.isSelected = ist;
    }
    /**
     * nick name
     * @param name
     */
    public void setNickname(String name){
        this.nickname = name;
    }

    /**
     * 时间戳
     * @param time
     */
    public void setTimestamp(long time) {
        timestamp = time;
    }
    /**
     * 排序类型
     * @param type
     */
    public void setSortType(int type) {
        this.sortType = type;
    }

    /**
     * 部分查询 - 部门或者群组名称
     * @param name
     */
    public void setTeamName(String name) {
        this.teamName = name;
    }

    /**
     * 部分查询 - 部门或者群组群体数量
     * @param count
     */
    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    /**
     * 百度id
     * @param id
     */
    public void setBaiduId(String id){
        baiduId = id;
    }

    /**
     * Not written to the Parcel, so this flag is false on a restored row.
     */
    public boolean isReadyForTodo;
    public void setReadyForTodo(boolean ist) {
        this.isReadyForTodo = ist;
    }

    /**
     * Reports the team-level fields that grouped rows use, while toString reports the person and
     * selection fields.
     */
    public String toDebugString() {
        return "groupId=" + groupId
                + ",teamName=" + teamName
                + ",totalCount=" + totalCount
                + ",displayName=" + displayName
                + ",itemType->" + itemType;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Boxes the primitive, so this never returns null, and an unset id reads as 0.
     */
    public Long getFriendId() {
        return friendId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getRemark() {
        return remark;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isHeaderShown() {
        return isHeaderShown;
    }

    public String getHeadMd5() {
        return headMd5;
    }


    public int getItemType() {
        return itemType;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getNickname(){
        return nickname;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Boxes the primitive like getFriendId. teamId has no setter in this class and changes only
     * through the public field.
     */
    public Long getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getBaiduId(){
        return baiduId;
    }

    @Override
    public String toString() {
        return "friendId=" + friendId
                + ",teamId=" + teamId
                + ",displayName="+ displayName
                + ",baiduId=" + baiduId
                + ",headMd5=" + headMd5
                + ",isSelected=" + isSelected
                + ",isSelectable=" + isSelectable
                + ",isreadyForTOdo=" + isReadyForTodo;
    }

    /**
     * Defaults to true, so a row is visible until setVisible(false) is called, and rows rebuilt
     * from a Parcel are visible too.
     */
    public boolean isVisible = true;

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setDisplayName(String displayName){
        this.displayName = displayName;
    }

    public void setFixed(boolean fixed){
        this.isFixed = fixed;
    }

    public boolean isReadyForTodo() {
        return isReadyForTodo;
    }
}
