/*
 * Builds one search-result record for the Flutter side, from either a staff search result or a
 * recent contact, and fastjson renames some fields in the JSON through @JSONField. Both data
 * constructors fill name, email, department and imid from their source and then call setHeadPath.
 * setHeadPath replaces head with the cached friend's head image URL when the friend cache holds
 * that imid. The no-argument constructor leaves every field at its default, so callers fill the
 * record, including its type, through the setters.
 */
package com.baidu.hi.flutter.membersearch;

import android.text.TextUtils;

import app.voip.search.SearchContact;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.voice.flutter.entitie.MeetingRoomInfo;

import search.SearchResultUtils;

/**
 * Description: 搜索本地联系人与远程给flutter端
 */
public class SearchMemberEntity extends ArHolderA {
    public static final int TYPE_USER = 0;  // 内部user
    public static final int TYPE_ROOM = 1;  // 会议室
    public static final int TYPE_PHONE = 2; // 手机联系人
    public static final int TYPE_DIAL = 3;  // 识别为手机号直接拨号

    /**
     * Defaults to TYPE_USER, and both data constructors set it again; any other kind comes only
     * from setType.
     */
    private int type = TYPE_USER;
    @JSONField(name = "phone_num")
    private String phone;
    @JSONField(name = "display_name")
    private String name;
    private String head;
    private String email;
    /**
     * Only the constructor for the matching source sets staffInfo or recentContact; the other
     * stays null.
     */
    private SearchStaffsResult staffInfo;
    private String department;
    private long imid;
    @JSONField(name = "room_info")
    private MeetingRoomInfo roomInfo;
    private SearchContact recentContact;

    /**
     * staffInfo must be non-null. head starts as the search result's URL, and setHeadPath runs
     * last because it looks the friend up by the imid assigned just before.
     */
    public SearchMemberEntity(SearchStaffsResult staffInfo) {
        this.staffInfo = staffInfo;
        type = TYPE_USER;
        name = getStaffName();
        email = staffInfo.getEmail();
        department = staffInfo.getDept();
        head = staffInfo.getHeadUrl();
        imid = staffInfo.getUid();
        setHeadPath();
    }

    /**
     * @return 员工名称
     */
    private String getStaffName() {
        // Falls back to the user name when every later branch fails. Any highlighted name wins, in
        // the order moniker, real name, nickname; otherwise the first non-empty one in that same
        // order is used. Example: a plain moniker "Leo" and a highlighted real name give the real
        // name.
        String staffName = staffInfo.getUserName();
        if (SearchResultUtils.hasHighlightTags(staffInfo.getMoniker())) {// 花名如果有高亮
            staffName = staffInfo.getMoniker();
        } else if (SearchResultUtils.hasHighlightTags(staffInfo.getName())) {// 真名如果有高亮
            staffName = staffInfo.getName();
        } else if (SearchResultUtils.hasHighlightTags(staffInfo.getNickName())) {// 昵称如果有高亮
            staffName = staffInfo.getNickName();
        } else if (!TextUtils.isEmpty(staffInfo.getMoniker())) {// 花名
            staffName = staffInfo.getMoniker();
        } else if (!TextUtils.isEmpty(staffInfo.getName())) {// 真名
            staffName = staffInfo.getName();
        } else if (!TextUtils.isEmpty(staffInfo.getNickName())) {// 昵称
            staffName = staffInfo.getNickName();
        }
        return staffName;
    }

    /**
     * 设置头像路径
     */
    private void setHeadPath() {
        Friend mfriend = FriendCache.getInstance().getCachedFriend(imid);
        // The URL is only swapped when the cached friend has a head MD5; otherwise head keeps
        // whatever the constructor set.
        if (mfriend != null && !TextUtils.isEmpty(mfriend.headMd5)) {
            head = mfriend.getHeadImageUrl();
        }
    }

    public SearchMemberEntity(SearchContact recentContact) {
        this.recentContact = recentContact;
        type = TYPE_USER;
        imid = recentContact.getUid();
        // A null title, email or department becomes an empty string, and the others are converted
        // with toString. head is not set here, so it stays null unless setHeadPath finds a cached
        // friend.
        name = this.recentContact.getTitle() == null ? "" : this.recentContact.getTitle().toString();
        email = this.recentContact.getEmail() == null ? "" : this.recentContact.getEmail().toString();
        department =
                this.recentContact.getDeptText() == null ? "" : this.recentContact.getDeptText().toString();
        setHeadPath();
    }

    public SearchMemberEntity() {

    }

    public String getDepartment() {
        return department;
    }

    public String getEmail() {
        return email;
    }

    public String getHead() {
        return head;
    }

    public long getImid() {
        return imid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public int getType() {
        return type;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRoomInfo(MeetingRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
