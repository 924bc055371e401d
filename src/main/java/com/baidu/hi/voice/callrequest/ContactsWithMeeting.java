/*
 * Models a meeting room that can be reached through up to four targets: a box device id, a TV uid,
 * a cisco phone and a lync number. processMultiMeeting and processCreateDoubleEntity pick one
 * target by media type and online status and record the chosen platform in plat. toMemberEntity
 * picks by a fixed priority without looking at status. Identity rests on the room id alone, and
 * the object crosses process boundaries as a Parcelable that carries only part of its state.
 */
package com.baidu.hi.voice.callrequest;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.hi.hitvlink.json.MemberEntity;

import app.messaging.VoipFacade;

import java.util.List;

import app.voice.request.CreateDoubleEntity;

public class ContactsWithMeeting implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so the reading order there must mirror
     * writeToParcel.
     */
    public static final Parcelable.Creator<ContactsWithMeeting> CREATOR = new Parcelable.Creator<ContactsWithMeeting>() {
        @Override
        public ContactsWithMeeting createFromParcel(Parcel in) {
            return new ContactsWithMeeting(in);
        }

        @Override
        public ContactsWithMeeting[] newArray(int size) {
            return new ContactsWithMeeting[size];
        }
    };
    public static final String TAG = "ContactsWithMeeting";
    public String ciscoPhone;
    public String displayName;
    public long deviceId;
    public int hiBoxOnlineStatus;
    public String lyncNum;
    public String note;
    /**
     * Defaults to "vhbox" and is overwritten by the two process methods whenever they pick a TV,
     * box or cisco target; a lync pick leaves it unchanged.
     */
    public String plat = "vhbox";
    public String remark;
    public String roomIdXp;
    public long tvUid;
    public int tvOnlineStatus;

    public ContactsWithMeeting(long deviceId, String roomIdXp, String displayName, long tvUid) {
        this.deviceId = deviceId;
        this.roomIdXp = roomIdXp;
        this.displayName = displayName;
        this.tvUid = tvUid;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; remark and both online statuses
     * are not in the parcel, so they come back null and 0, and 0 counts as online in isTvOnline
     * and isHiBoxOnline.
     */
    public ContactsWithMeeting(Parcel in) {
        this.plat = in.readString();
        this.deviceId = in.readLong();
        this.roomIdXp = in.readString();
        this.displayName = in.readString();
        this.tvUid = in.readLong();
        this.ciscoPhone = in.readString();
        this.lyncNum = in.readString();
        this.note = in.readString();
    }

    public ContactsWithMeeting() {
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoomIdXp(String roomIdXp) {
        this.roomIdXp = roomIdXp;
    }

    public void setTvOnlineStatus(int tvOnlineStatus) {
        this.tvOnlineStatus = tvOnlineStatus;
    }

    public void setTvUid(long tvUid) {
        this.tvUid = tvUid;
    }

    /**
     * Equality and hashCode both rest on roomIdXp alone, so it must be non-null before either is
     * used, and two objects with the same room but different ids count as equal in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return this.roomIdXp.equals(((ContactsWithMeeting) o).roomIdXp);
    }

    /**
     * Unlike hasAnyCallTarget, this also counts a positive tvUid.
     */
    public boolean hasAnyIdentity() {
        return this.deviceId > 0 || this.tvUid > 0 || !TextUtils.isEmpty(this.ciscoPhone) || !TextUtils.isEmpty(this.lyncNum);
    }

    public boolean hasCallNumber() {
        return !TextUtils.isEmpty(this.ciscoPhone) || !TextUtils.isEmpty(this.lyncNum);
    }

    public String getCiscoPhone() {
        return this.ciscoPhone;
    }

    public long getDeviceId() {
        return this.deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * A null note or remark reads as "" so callers can concatenate or compare it directly.
     */
    public String getNote() {
        return this.note == null ? "" : this.note;
    }

    public String getLyncNum() {
        return this.lyncNum;
    }

    public String getPlat() {
        return this.plat;
    }

    @Override
    public int hashCode() {
        return this.roomIdXp.hashCode();
    }

    public String getRemark() {
        return this.remark == null ? "" : this.remark;
    }

    public String getRoomIdXp() {
        return this.roomIdXp;
    }

    public long getTvUid() {
        return this.tvUid;
    }

    // A double call to a meeting room dials its TV for video when it has one, its box otherwise.
    public void bindEntity(app.voice.request.CreateDoubleEntity entity) {
        entity.setOppositeUid(entity.isVideo() && this.tvUid > 0 ? this.tvUid : this.deviceId);
    }

    public boolean hasTvOrCiscoPhone() {
        return this.tvUid > 0 || !TextUtils.isEmpty(this.ciscoPhone);
    }

    public boolean hasAnyCallTarget() {
        return this.deviceId > 0 || !TextUtils.isEmpty(this.ciscoPhone) || !TextUtils.isEmpty(this.lyncNum);
    }

    /**
     * Status values 0 to 3 count as online and any other value as offline, and a box without a
     * positive deviceId is never online; isTvOnline applies the same rule to tvUid.
     */
    public boolean isHiBoxOnline() {
        return (this.hiBoxOnlineStatus == 1 || this.hiBoxOnlineStatus == 2 || this.hiBoxOnlineStatus == 3 || this.hiBoxOnlineStatus == 0) && this.deviceId > 0;
    }

    public boolean hasOnlineDevice() {
        return isTvOnline() || isHiBoxOnline();
    }

    public boolean isTvOnline() {
        return (this.tvOnlineStatus == 1 || this.tvOnlineStatus == 2 || this.tvOnlineStatus == 3 || this.tvOnlineStatus == 0) && this.tvUid > 0;
    }

    public void setCiscoPhone(String ciscoPhone) {
        this.ciscoPhone = ciscoPhone;
    }

    @Override
    public String toString() {
        return "ContactsWithMeeting{plat='" + this.plat + "', deviceId=" + this.deviceId + ", roomIdXp='" + this.roomIdXp + "', displayName='" + this.displayName + "', tvUid=" + this.tvUid + ", ciscoPhone='" + this.ciscoPhone + "', lyncNum='" + this.lyncNum + "', tvOnlineStatus=" + this.tvOnlineStatus + ", hiBoxOnlineStatus=" + this.hiBoxOnlineStatus + '}';
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHiBoxOnlineStatus(int hiBoxOnlineStatus) {
        this.hiBoxOnlineStatus = hiBoxOnlineStatus;
    }

    /**
     * Picks the first available target in the order TV, cisco phone, box, lync, regardless of
     * online status. A lync number sets only the call number and plat "pstn"; with no target at
     * all, the entity carries just the room id and display name.
     */
    public MemberEntity toMemberEntity() {
        MemberEntity memberEntity = new MemberEntity();
        memberEntity.setRoomId(this.roomIdXp);
        memberEntity.setDisplayName(this.displayName);
        if (this.tvUid > 0) {
            memberEntity.setDeviceId(String.valueOf(this.tvUid));
            memberEntity.setImid(String.valueOf(this.tvUid));
            memberEntity.setPlat("vhtv");
        } else if (this.ciscoPhone != null && this.ciscoPhone.length() > 0) {
            memberEntity.setCallNumber(this.ciscoPhone);
            memberEntity.setDeviceId(this.ciscoPhone);
            memberEntity.setPlat("cisco");
        } else if (this.deviceId > 0) {
            memberEntity.setDeviceId(String.valueOf(this.deviceId));
            memberEntity.setImid(String.valueOf(this.deviceId));
            memberEntity.setPlat("vhbox");
        } else if (this.lyncNum != null && this.lyncNum.length() > 0) {
            memberEntity.setCallNumber(this.lyncNum);
            memberEntity.setPlat("pstn");
        }
        return memberEntity;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLyncNum(String lyncNum) {
        this.lyncNum = lyncNum;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; a new field has to be written and read at
        // the same position in both.
        dest.writeString(this.plat);
        dest.writeLong(this.deviceId);
        dest.writeString(this.roomIdXp);
        dest.writeString(this.displayName);
        dest.writeLong(this.tvUid);
        dest.writeString(this.ciscoPhone);
        dest.writeString(this.lyncNum);
        dest.writeString(this.note);
    }

    /**
     * Appends at most one target to uids or callNums and never clears or deduplicates them; a
     * mediaType other than 0 or 2 adds nothing but still logs.
     */
    public void processMultiMeeting(int mediaType, List<Long> uids, List<String> callNums) {
        // Online status is ignored only when no device is online and no call number exists; then
        // any positive id is used so the room can still be dialled.
        boolean ignoreOnlineStatus = true;
        if (hasOnlineDevice() || hasCallNumber()) {
            ignoreOnlineStatus = false;
        }
        // Type 2 tries TV, cisco, box, lync; type 0 tries box, lync, TV, cisco. Example for type
        // 2: tvUid 5 with status 9, deviceId 7 with status 1, no numbers. The box is online, so
        // the status check stays on, the TV is skipped as offline, and 7 goes to uids with plat
        // "vhbox". With both statuses at 9, the check is off and 5 goes to uids with plat "vhtv".
        if (mediaType == 2) {
            if ((ignoreOnlineStatus || isTvOnline()) && this.tvUid > 0) {
                uids.add(Long.valueOf(this.tvUid));
                this.plat = "vhtv";
            } else if (this.ciscoPhone != null && this.ciscoPhone.length() > 0) {
                callNums.add(this.ciscoPhone);
                this.plat = "cisco";
            } else if ((ignoreOnlineStatus || isHiBoxOnline()) && this.deviceId > 0) {
                uids.add(Long.valueOf(this.deviceId));
                this.plat = "vhbox";
            } else if (this.lyncNum != null && this.lyncNum.length() > 0) {
                callNums.add(this.lyncNum);
            }
        } else if (mediaType == 0) {
            if ((ignoreOnlineStatus || isHiBoxOnline()) && this.deviceId > 0) {
                uids.add(Long.valueOf(this.deviceId));
                this.plat = "vhbox";
            } else if (this.lyncNum != null && this.lyncNum.length() > 0) {
                callNums.add(this.lyncNum);
            } else if ((ignoreOnlineStatus || isTvOnline()) && this.tvUid > 0) {
                uids.add(Long.valueOf(this.tvUid));
                this.plat = "vhtv";
            } else if (this.ciscoPhone != null && this.ciscoPhone.length() > 0) {
                callNums.add(this.ciscoPhone);
                this.plat = "cisco";
            }
        }
        VoipFacade.logCallNotice(TAG, "processMultiMeeting: " + this);
    }

    /**
     * Makes the same choice as processMultiMeeting but for a single call: it sets either the
     * opposite uid or the phone number on the entity, preferring the uid, and leaves the entity
     * untouched when nothing qualifies.
     */
    public void processCreateDoubleEntity(CreateDoubleEntity createDoubleEntity) {
        int mediaType = createDoubleEntity.getMediaType();
        long oppositeUid = 0;
        String callNum = null;
        boolean ignoreOnlineStatus = true;
        if (hasOnlineDevice() || hasCallNumber()) {
            ignoreOnlineStatus = false;
        }
        if (mediaType == 2) {
            if ((ignoreOnlineStatus || isTvOnline()) && this.tvUid > 0) {
                oppositeUid = this.tvUid;
                this.plat = "vhtv";
            } else if (!TextUtils.isEmpty(this.ciscoPhone)) {
                callNum = this.ciscoPhone;
                this.plat = "cisco";
            } else if ((ignoreOnlineStatus || isHiBoxOnline()) && this.deviceId > 0) {
                oppositeUid = this.deviceId;
                this.plat = "vhbox";
            } else if (this.lyncNum != null && this.lyncNum.length() > 0) {
                callNum = this.lyncNum;
            }
        } else if (mediaType == 0) {
            if ((ignoreOnlineStatus || isHiBoxOnline()) && this.deviceId > 0) {
                oppositeUid = this.deviceId;
                this.plat = "vhbox";
            } else if (!TextUtils.isEmpty(this.lyncNum)) {
                callNum = this.lyncNum;
            } else if ((ignoreOnlineStatus || isTvOnline()) && this.tvUid > 0) {
                oppositeUid = this.tvUid;
                this.plat = "vhtv";
            } else if (!TextUtils.isEmpty(this.ciscoPhone)) {
                callNum = this.ciscoPhone;
                this.plat = "cisco";
            }
        }
        // oppositeUid stays 0 and callNum null when no branch matched, for instance for a
        // mediaType other than 0 or 2.
        if (oppositeUid != 0) {
            createDoubleEntity.setOppositeUid(oppositeUid);
        } else if (callNum != null) {
            createDoubleEntity.setPhoneNumber(callNum);
        }
        VoipFacade.logCallNotice(TAG, "processCreateDoubleEntity: " + this);
    }
}
