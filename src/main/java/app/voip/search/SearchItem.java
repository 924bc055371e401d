/*
 * Wraps one search result of six kinds, chosen by the constructor that built it, and turns it into
 * display text, a sort order and outgoing entities. type decides most branches. getUid,
 * getDepartmentText and getSubtitle instead test the staff, member or contact fields directly,
 * whatever the type. Staff names come from resolveName, which prefers fields that carry highlight
 * tags. The to-methods copy the same data into a member entity or, for meetings only, a meeting
 * contact. compareTo groups items by type constant and orders member items by getRank.
 */
package app.voip.search;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.flutter.membersearch.SearchMemberEntity;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.search.flutterchannel.FlutterSearchChannel;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.flutter.entitie.MeetingRoomInfo;
import com.baidu.hi.voip.VoipContext;

import java.util.List;

import search.SearchResultUtils;

/**
 * 一个搜索结果项
 * <p>
 * 职责是针对不同的类型，提供显示所需要的内容
 */
public class SearchItem implements Comparable<SearchItem> {

    public static final int TYPE_TEXT = 0;                  // 其他文本
    public static final int TYPE_MEMBER = 1;                // 已经在通话中的成员
    public static final int TYPE_CONTACT = 2;               // 通讯录
    public static final int TYPE_STAFF = 3;                 // 加入企业的联系人
    public static final int TYPE_PHONE = 4;                 // 手机号码
    public static final int TYPE_MEETING = 5;               // 会议室

    /**
     * Set by each constructor and by setMember when given a non-null member; setType changes it
     * without touching the payload fields.
     */
    public int type = TYPE_TEXT;
    public String rawText;
    public NameInfo phoneInfo;
    public SearchStaffsResult staff;
    public SearchContact contact;
    public MeetingItemsJsonEntity meeting;
    public ConferenceMember member;
    public CharSequence label;
    public String displayName;
    /**
     * A positive value overrides the computed rank in getRank; 0 means unset.
     */
    public int rank;
    public boolean selected;

    public SearchItem(@NonNull String raw) {
        rawText = raw;
        type = TYPE_TEXT;
    }

    public SearchItem(@NonNull NameInfo info) {
        phoneInfo = info;
        rawText = info.getSecondary();
        type = TYPE_PHONE;
    }

    public SearchItem(@NonNull SearchStaffsResult staff) {
        this.staff = staff;
        type = TYPE_STAFF;
    }

    /**
     * label is preferred over the member's name by getTitleText, and getName uses displayName only
     * when label is present.
     */
    public SearchItem(@NonNull ConferenceMember member, CharSequence label) {
        this.member = member;
        this.label = label;
        type = TYPE_MEMBER;
    }

    public SearchItem(@NonNull SearchContact contact) {
        this.contact = contact;
        type = TYPE_CONTACT;
    }

    public SearchItem(@NonNull MeetingItemsJsonEntity meeting) {
        this.meeting = meeting;
        type = TYPE_MEETING;
    }

    /**
     * Requires staff to be non-null, otherwise it throws NullPointerException. The first of
     * moniker, name and nickname that carries highlight tags wins. If none does, the first
     * non-empty one of the three is used, and the user name is the last fallback. E.g. an empty
     * moniker with an untagged, non-empty name returns the name.
     */
    public final String resolveName() {
        String name = staff.getUserName();
        if (SearchResultUtils.hasHighlightTags(staff.getMoniker())) {
            name = staff.getMoniker();
        } else if (SearchResultUtils.hasHighlightTags(staff.getName())) {
            name = staff.getName();
        } else if (SearchResultUtils.hasHighlightTags(staff.getNickName())) {
            name = staff.getNickName();
        } else {
            if (!TextUtils.isEmpty(staff.getMoniker())) {
                return staff.getMoniker();
            }
            if (!TextUtils.isEmpty(staff.getName())) {
                return staff.getName();
            }
            if (!TextUtils.isEmpty(staff.getNickName())) {
                name = staff.getNickName();
            }
        }
        return name;
    }

    /**
     * Checks staff, then member, then contact, so an item that carries both staff and member
     * reports the staff uid. Meeting, phone and text items give 0 unless one of these fields has
     * been set.
     */
    public long getUid() {
        if (staff != null) {
            return staff.getUid();
        }
        if (member != null) {
            return member.imid;
        }
        if (contact != null) {
            return contact.getUid();
        }
        return 0L;
    }

    public int getType() {
        return type;
    }

    public boolean isMember() {
        return type == TYPE_MEMBER;
    }

    public boolean isRawText() {
        return type == TYPE_TEXT;
    }

    public boolean isMeeting() {
        return type == TYPE_MEETING;
    }

    public boolean isPhone() {
        return type == TYPE_PHONE;
    }

    public boolean isContact() {
        return type == TYPE_CONTACT;
    }

    public ConferenceMember getMember() {
        return member;
    }

    public boolean isStaff() {
        return type == TYPE_STAFF;
    }

    public void setRawText(String raw) {
        rawText = raw;
    }

    public String getRawText() {
        return rawText;
    }

    public void setMeeting(MeetingItemsJsonEntity meeting) {
        this.meeting = meeting;
    }

    public MeetingItemsJsonEntity getMeeting() {
        return meeting;
    }

    public NameInfo getPhoneInfo() {
        return phoneInfo;
    }

    public SearchStaffsResult getStaff() {
        return staff;
    }

    public final CharSequence resolveNameText() {
        return SearchResultUtils.decodeHighlightHtml(resolveName());
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhoneInfo(NameInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public void setStaff(SearchStaffsResult staff) {
        this.staff = staff;
    }

    public void setMember(ConferenceMember member) {
        this.member = member;
        // Only a non-null member switches the type; null clears the field and leaves type as it
        // was.
        if(member!=null){
            type = TYPE_MEMBER;
        }
    }

    public final int getRank() {
        // With no explicit rank, a member whose isCallStateFour() is true ranks 1 and every other
        // item ranks 2, so compareTo places that member first.
        if (rank > 0) {
            return rank;
        }
        return member != null && member.isCallStateFour() ? 1 : 2;
    }

    public final int getImType() {
        // Meeting, phone and text map to 1, 2 and 3; member, contact and staff fall to 0, which
        // toSearchMemberEntity tests when choosing a head image.
        switch (type) {
            case SearchItem.TYPE_MEETING:
                return 1;
            case SearchItem.TYPE_PHONE:
                return 2;
            case SearchItem.TYPE_TEXT:
                return 3;
        }
        return 0;
    }

    public CharSequence getDepartmentText() {
        if (staff != null) {
            return staff.getDept();
        }
        if (contact != null) {
            return contact.getDeptText();
        }
        return null;
    }

    @Nullable
    public String getHeadUrl() {
        if (staff != null) {
            return staff.getHeadUrl();
        }
        return null;
    }

    public String getName() {
        if (type == TYPE_MEETING) {
            return meeting.getTitle();
        } else if (type == TYPE_STAFF) {
            return resolveName();
        } else if (type == TYPE_CONTACT) {
            return contact.getName();
        } else if (type == TYPE_MEMBER) {
            // Member items take the first source present: staff, then contact, then displayName
            // (only when label is also set), then the member's own display name. If none is
            // present, the method ends with an empty string.
            if (staff != null) {
                return resolveName();
            }
            if (contact != null) {
                return contact.getName();
            }
            if (label != null && displayName != null) {
                return displayName;
            }
            if (member != null) {
                return member.getDisplayName();
            }
        } else if (type == TYPE_PHONE) {
            // Uses the plain primaryText, whereas getTitleText prefers the primary span.
            return phoneInfo.getPrimaryText();
        } else if (type == TYPE_TEXT) {
            return rawText;
        }
        return "";
    }

    public CharSequence getTitleText() {
        if (type == TYPE_MEETING) {
            return SearchResultUtils.decodeHighlightHtml(meeting.getTitle());
        } else if (type == TYPE_STAFF) {
            return resolveNameText();
        } else if (type == TYPE_CONTACT) {
            return contact.getTitle();
        } else if (type == TYPE_MEMBER) {
            if (staff != null) {
                return resolveNameText();
            }
            if (contact != null) {
                return contact.getTitle();
            }
            if (label != null) {
                return label;
            }
            if (member != null) {
                return member.getDisplayName();
            }
        } else if (type == TYPE_PHONE) {
            // Falls back to the raw primary string, not primaryText, when no span has been set.
            return phoneInfo.getPrimarySpan() == null ? phoneInfo.getPrimary() : phoneInfo.getPrimarySpan();
        } else if (type == TYPE_TEXT) {
            return rawText;
        }
        return "";
    }

    public CharSequence getSubtitle() {
        if (type == TYPE_MEETING) {
            return new SpannableStringBuilder(VoipContext.application.getString(R.string.voip_search_address)).append(SearchResultUtils.decodeHighlightHtml(meeting.getAddress()));
        } else if (staff != null && !TextUtils.isEmpty(staff.getEmail())) {
            return new SpannableStringBuilder(VoipContext.application.getString(R.string.voip_search_email)).append(SearchResultUtils.decodeHighlightHtml(staff.getEmail()));
        } else if (contact != null && !TextUtils.isEmpty(contact.getEmail())) {
            return new SpannableStringBuilder(VoipContext.application.getString(R.string.voip_search_email)).append(contact.getEmail());
        } else if (type == TYPE_PHONE) {
            return new SpannableStringBuilder(VoipContext.application.getString(R.string.voip_search_phone)).append(phoneInfo.getSecondarySpan() == null ? phoneInfo.getSecondary() : phoneInfo.getSecondarySpan());
        }
        return null;
    }

    public SearchMemberEntity toSearchMemberEntity() {
        SearchMemberEntity memberEntity = new SearchMemberEntity();
        memberEntity.setType(getImType());
        memberEntity.setImid(getUid());
        memberEntity.setName(getName());
        if (meeting != null) {
            MeetingRoomInfo roomInfo = new MeetingRoomInfo();
            // The meeting id is sent as a string, the same form toContactsWithMeeting uses for its
            // room id.
            roomInfo.setRoomId(String.valueOf(meeting.getId()));
            roomInfo.setName(meeting.getTitle());
            roomInfo.setLocation(meeting.getAddress());
            roomInfo.setCiscoNum(meeting.getCiscoPhone());
            roomInfo.setLyncNum(meeting.getLyncNum());

            String imid = meeting.getImid();
            // A non-empty imid or tvUid that is not a decimal long makes Long.parseLong throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(imid)) {
                roomInfo.setIboxUid(Long.parseLong(imid));
            }
            String tvUid = meeting.getTvUid();
            if (!TextUtils.isEmpty(tvUid)) {
                roomInfo.setItvUid(Long.parseLong(tvUid));
            }
            memberEntity.setRoomInfo(roomInfo);
        }
        if (staff != null) {
            memberEntity.setEmail(staff.getEmail());
            memberEntity.setDepartment(staff.getDept());
            memberEntity.setPhone(staff.getPhone());
        } else if (contact != null) {
            memberEntity.setEmail(contact.getEmailAddress());
            memberEntity.setDepartment(contact.getDepartment());
        }
        // Runs after the staff block, so phone and text items replace any staff phone with
        // secondaryText or rawText.
        if (type == TYPE_PHONE) {
            memberEntity.setPhone(phoneInfo.getSecondaryText());
        } else if (type == TYPE_TEXT) {
            memberEntity.setPhone(rawText);
        }

        // Staff items use the staff head URL. Items without staff whose im type is 0, such as
        // contacts and members, get a head path generated from the uid.
        if (staff != null) {
            memberEntity.setHead(staff.getHeadUrl());
        } else if (memberEntity.getType() == 0) {
            memberEntity.setHead(FlutterSearchChannel.getHeadPath(1, getUid()));
        }
        return memberEntity;
    }

    public ContactsWithMeeting toContactsWithMeeting() {
        // Only meeting items that carry a meeting payload convert; every other item yields null.
        if (type != TYPE_MEETING || meeting == null) {
            return null;
        }
        ContactsWithMeeting contactsWithMeeting = new ContactsWithMeeting();
        // 会议名称
        contactsWithMeeting.setDisplayName(getTitleText().toString());
        // 会议室id
        contactsWithMeeting.setRoomIdXp(String.valueOf(meeting.getId()));
        // 会议室位置
        contactsWithMeeting.setNote(SearchResultUtils.decodeHighlightHtml(meeting.getAddress()).toString());

        List<MeetingEntity.MeetingDeviceEntity> deviceInfos = meeting.getDeviceInfo();
        // With no device info, the result keeps only the name, room id and location.
        if (deviceInfos == null || deviceInfos.isEmpty()) {
            return contactsWithMeeting;
        }
        // Device types are matched case-insensitively against four fixed strings. Any other type
        // is ignored, and a later device of the same type overwrites the earlier value.
        for (MeetingEntity.MeetingDeviceEntity info : deviceInfos) {
            if ("Hibox".equalsIgnoreCase(info.getDeviceType())) {
                contactsWithMeeting.setDeviceId(info.getUid());
            } else if ("Cisco".equalsIgnoreCase(info.getDeviceType())) {
                contactsWithMeeting.setCiscoPhone(info.getTel());
            } else if ("Lync八爪鱼".equalsIgnoreCase(info.getDeviceType())) {
                contactsWithMeeting.setLyncNum(info.getLyncNum());
            } else if ("Hitv".equalsIgnoreCase(info.getDeviceType())) {
                contactsWithMeeting.setTvUid(info.getUid());
            }
        }
        return contactsWithMeeting;
    }

    @Override
    public int compareTo(SearchItem o) {
        // Groups sort by ascending type constant, from text at 0 to meeting at 5. Within the
        // member group the lower rank comes first, and all other ties return 0, so a stable sort
        // keeps their input order.
        if(type != o.type){
            return type - o.type;
        }
        if(type == TYPE_MEMBER){
            // 默认将在通话中的成员排前面
            return getRank() - o.getRank();
        }
        return 0;
    }
}
