/*
 * Models one shared-calendar notification: the event's identity, the kind of change, its creator,
 * localized action words and descriptions, times, location, video-meeting data and a recipient
 * list. createTitle and getOperatorName build display text from these fields. They read names from
 * FriendCache, the current user's id from AccountManager2 and strings from HiApplication.context,
 * and they clear the mNameSet flag whenever a name cannot be resolved. The updateRecipent
 * overloads fill in recipient names from an employee or friend record. The class and its nested
 * Recipient are Parcelable, writing and reading their fields in one fixed order.
 */
package com.baidu.hi.entity.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.ArHolderA;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.LocaleUtil;

import account2.AccountManager2;

import java.util.List;
import java.util.Locale;

/**
 * 全员日程
 */

public class PublicCalendar extends ArHolderA implements Parcelable {
    private static final String TAG = "PublicCalendar";
    private int id;
    /**
     * 日程id
     */
    private String calendarId;
    /**
     * 日历id
     */
    private String eventId;

    /**
     * 日程来源
     */
    private int source;

    /**
     * 重复规则
     */
    private String recurrenceRule;

    /**
     * 修改属性：1表示时间，2表示地点，3表示时间和地点
     */
    private int updateInfo;


    /**
     * These are the values of updateInfo. Value 3 means both time and location changed, so
     * isUpdateTime and isUpdateLocation each return true for it.
     */
    public static final int TYPE_UPDATE_TIME = 1;
    public static final int TYPE_UPDATE_LOCATION = 2;
    public static final int TYPE_UPDATE_TIME_AND_LOCATION = 3;


    /**
     * These are the values of source. The field is only set, read and parcelled as a plain int;
     * nothing in this class branches on it.
     */
    public static final int TYPE_SOURCE_INFOFLOW = 0; //区分来源，来自信息流
    public static final int TYPE_SOURCE_OUTLOOK = 1; //来自outlook日历

    /**
     * 绑定的主日程id
     */
    private long masterId;

    /**
     * 重复呈现主日程id
     */
    private long recurrenceId;

    /**
     * 类型,1:创建，2:修改，3:取消，4:开始提醒;
     */
    private int type;
    /**
     * 重要通知创建者imid
     */
    private long notiCreator;
    /**
     * 创建者姓名
     */
    private String creatorName;
    /**
     * 中文描述词
     */
    private String word;
    /**
     * 英文描述词
     */
    private String wordEn;

    /**
     * 全员日程开始时间戳
     */
    private long startTime;
    /**
     * 全员日程结束时间戳
     */
    private long endTime;
    /**
     * 时区
     */
    private String mStartTimeZone;
    /**
     * 时区
     */
    private String mEndTimeZone;
    /**
     * 全员日程标题
     */
    private String subject;

    /**
     * 描述
     */
    private String description;
    /**
     * 全员日程创建时间戳
     */
    private long createTime;
    /**
     * 地点
     */
    private String location;
    /**
     * 是否是全天日程，1表示全天活动
     */
    private int isAllDay;
    /**
     * 图片地址
     */
    private String picUrl;

    /**
     * 名称是否已全部解析，为false时需要重新转换名称
     */
    private boolean mNameSet = true;

    /**
     * 描述英文
     */
    private String descriptionEn;

    /**
     * 业务类型，等于1表示视频会议日程
     */
    private int bzType;
    /**
     * 业务类型内容
     */
    private String bzContent;

    /**
     * 业务类型-视频会议日程
     */
    public static final int BZ_TYPE_VIDEO = 1;

    /**
     * 接收者，服务号对应的全部接收者（如果是多人接收）
     */
    private List<Recipient> mRecipients;

    /**
     * 全员日程创建
     */
    public static final int TYPE_CREATE = 1;
    /**
     * 全员日程修改
     */
    public static final int TYPE_MODIFY = 2;
    /**
     * 全员日程取消
     */
    public static final int TYPE_CANCEL = 3;
    /**
     * 全员日程开始提醒
     */
    public static final int TYPE_START = 4;
    /**
     * 普通用户转发消息至服务号
     */
    public static final int TYPE_FORWARD = 5;
    /**
     * 普通用户转发消息至主人
     */
    public static final int TYPE_FORWARD_TO_ORGANIZER = 6;
    /**
     * 普通用户撤销消息至主人
     */
    public static final int TYPE_CANCEL_TO_ORGANIZER = 7;
    /**
     * 普通用户分享全员卡片消息
     */
    public static final int TYPE_SHARE = 8;
    /**
     * 普通用户撤销分享全员卡片消息
     */
    public static final int TYPE_CANCEL_SHARE = 9;


    /**
     * 接收者数量
     */
    private int mToRecipientsCount;

    /**
     * 生成标题
     */
    public String createTitle() {
        // Builds the title text. With mToRecipientsCount at zero it joins the creator name, the
        // localized action word and, after a full-width colon, the subject. With any other count
        // it joins creator and word, then lists every recipient after the colon separated by
        // full-width commas, and leaves the subject out. Start reminders (TYPE_START) omit the
        // creator. The creator name comes from creatorName, or else from the friend cache by
        // notiCreator; if neither yields a name, nothing is written for the creator and mNameSet
        // becomes false.
        StringBuilder builder = new StringBuilder();
        // Only this count picks the branch. A non-empty mRecipients is ignored while the count is
        // zero, and a nonzero count with a null or empty list yields just creator and word.
        if (mToRecipientsCount == 0) {
            if (type != PublicCalendar.TYPE_START) {
                //非开始日程
                if (!TextUtils.isEmpty(creatorName)) {
                    builder.append(creatorName);
                } else {
                    Friend friend = FriendCache.getInstance().getFriendSync(notiCreator);
                    if (friend != null) {
                        builder.append(friend.getNameAlt1());
                    } else {
                        // mNameSet is cleared only here and in getOperatorName; this class sets it
                        // back to true only through setNameSet.
                        setNameSet(false);
                    }
                }
            }
            if (!TextUtils.isEmpty(getWord())) {
                builder.append(getWord());
            }
            if (!TextUtils.isEmpty(subject)) {
                builder.append("：").append(subject);
            }
        } else {
            if (type != PublicCalendar.TYPE_START) {
                //非开始日程
                if (!TextUtils.isEmpty(creatorName)) {
                    builder.append(creatorName);
                } else {
                    Friend friend = FriendCache.getInstance().getFriendSync(notiCreator);
                    if (friend != null) {
                        builder.append(friend.getNameAlt1());
                    } else {
                        setNameSet(false);
                    }
                }
            }
            if (!TextUtils.isEmpty(getWord())) {
                builder.append(getWord());
            }

            // Example: creatorName A, word " invited", a count of 2 and recipients B and C give "A
            // invited：B，C".
            if (mRecipients != null && !mRecipients.isEmpty()) {
                builder.append("：");
                for (int i = 0; i < mRecipients.size(); i++) {
                    Recipient recipient = mRecipients.get(i);
                    if (i != 0) {
                        builder.append("，");
                    }
                    // A recipient with a positive imid is resolved through the friend cache and
                    // falls back to its stored name, which appends the text null if that name is
                    // null. A recipient without a positive imid uses its name, or its account when
                    // the name is empty.
                    if (recipient.getImid() > 0) {
                        Friend friend = FriendCache.getInstance().getFriendSync(recipient.getImid());
                        if (friend != null) {
                            builder.append(friend.getNameAlt1());
                        } else {
                            setNameSet(false);
                            builder.append(recipient.getName());
                        }
                    } else if (!TextUtils.isEmpty(recipient.getName())) {
                        builder.append(recipient.getName());
                    } else {
                        builder.append(recipient.getAccount());
                    }
                }
            }
        }
        // Returns an empty string when nothing applies, for example a start reminder with no word
        // and no subject.
        return builder.toString();
    }


    /**
     * 更新人员
     */
    public void updateRecipent(EmployeeEntity eInfo) {
        // Copies the employee's name onto the first recipient whose imid equals the employee uid,
        // then stops, so any later duplicate keeps its old name. mRecipients must not be null
        // because size() is called on it directly, and an unmatched uid changes nothing.
        for (int i = 0; i < mRecipients.size(); i++) {
            Recipient recipient = mRecipients.get(i);
            if (recipient.getImid() == eInfo.getUid()) {
                recipient.setName(eInfo.getName());
                break;
            }
        }
    }

    /**
     * 更新人员
     */
    public void updateRecipent(Friend friend) {
        // Works like the employee overload but matches on the friend's imid and takes getNameAlt1
        // as the name.
        for (int i = 0; i < mRecipients.size(); i++) {
            Recipient recipient = mRecipients.get(i);
            if (recipient.getImid() == friend.getImid()) {
                recipient.setName(friend.getNameAlt1());
                break;
            }
        }

    }

    /**
     * Returns description only when the current locale equals Locale.CHINESE (zh) or Locale.CHINA
     * (zh_CN). Locale.equals also compares country and variant, so zh_TW or any other locale gets
     * descriptionEn, even when that is null.
     */
    public String getDescription() {
        Locale locale = LocaleUtil.getCurrentLocale();
        if (Locale.CHINESE.equals(locale)
                || Locale.CHINA.equals(locale)) {
            return description;
        } else {
            return descriptionEn;
        }
    }

    /**
     * 描述内容
     */
    public String getOperatorName() {
        // Builds the operator line of a notification. With a zero recipient count it is the
        // creator plus the action word, as in createTitle but without the subject. Otherwise at
        // most the first two recipients are named, joined by an enumeration comma, the current
        // user appears as the you2 string, and a suffix about the invitees follows.
        StringBuilder builder = new StringBuilder();
        if (mToRecipientsCount == 0) {
            if (type != PublicCalendar.TYPE_START) {
                //非开始日程
                if (!TextUtils.isEmpty(creatorName)) {
                    builder.append(creatorName);
                } else {
                    Friend friend = FriendCache.getInstance().getFriendSync(notiCreator);
                    if (friend != null) {
                        builder.append(friend.getNameAlt1());
                    } else {
                        setNameSet(false);
                    }
                }
            }
            if (!TextUtils.isEmpty(getWord())) {
                builder.append(getWord());
            }
        } else {
            if (type != PublicCalendar.TYPE_START) {
                //非开始日程
                if (!TextUtils.isEmpty(creatorName)) {
                    builder.append(creatorName);
                } else {
                    Friend friend = FriendCache.getInstance().getFriendSync(notiCreator);
                    if (friend != null) {
                        builder.append(friend.getNameAlt1());
                    } else {
                        setNameSet(false);
                    }
                }
            }
            // For this type the new_cal_invite string takes the place of the localized word, even
            // when a word is set.
            if (type == TYPE_FORWARD_TO_ORGANIZER) {
                //普通转发到主人，用邀请单独描述
                builder.append(HiApplication.context.getString(R.string.new_cal_invite));
            } else if (!TextUtils.isEmpty(getWord())) {
                builder.append(getWord());
            }

            if (mRecipients != null && !mRecipients.isEmpty()) {
                // The names are capped at two, but the count passed to the suffix string below is
                // still the full list size.
                int min = Math.min(mRecipients.size(), 2);
                for (int i = 0; i < min; i++) {
                    Recipient recipient = mRecipients.get(i);
                    if (i != 0) {
                        builder.append("、");
                    }
                    if (recipient.getImid() > 0) {
                        // Compares the recipient with the signed-in user's id. Such a recipient is
                        // never looked up in the friend cache, so it cannot clear mNameSet.
                        if (recipient.getImid() == AccountManager2.getInstance().getUserIdValue()) {
                            //当前用户显示为您
                            builder.append(HiApplication.context.getString(R.string.you2));
                        } else {
                            Friend friend = FriendCache.getInstance().getFriendSync(recipient.getImid());
                            if (friend != null) {
                                builder.append(friend.getNameAlt1());
                            } else {
                                setNameSet(false);
                                builder.append(recipient.getName());
                            }
                        }
                    } else if (!TextUtils.isEmpty(recipient.getName())) {
                        builder.append(recipient.getName());
                    } else {
                        builder.append(recipient.getAccount());
                    }
                }
                //通过邀请您或者邀请您等m个人
                if (mRecipients.size() == 1 && mRecipients.get(0).getImid() == AccountManager2.getInstance().getUserIdValue()) {
                    //邀请您
                    builder.append(HiApplication.context.getString(R.string.new_cal_invite_you));
                } else {
                    // Reached unless the list holds exactly one entry and that entry is the
                    // current user. Example: 2 recipients get new_cal_invite_recipients formatted
                    // with 2; 5 recipients get new_cal_invite_recipients_and followed by that
                    // string formatted with 5, after only two names.
                    if (mRecipients.size() <= 2) {
                        builder.append(HiApplication.context.getString(R.string.new_cal_invite_recipients, mRecipients.size()));
                    } else {
                        builder.append(HiApplication.context.getString(R.string.new_cal_invite_recipients_and));
                        //您等m个人
                        builder.append(HiApplication.context.getString(R.string.new_cal_invite_recipients, mRecipients.size()));
                    }
                }
            }
        }
        // The result is never null but may be empty.
        return builder.toString();
    }


    public String getBzContent() {
        return bzContent;
    }

    public int getBzType() {
        return bzType;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }


    public long getEndTime() {
        return endTime;
    }

    public String getEndTimeZone() {
        return mEndTimeZone;
    }

    public String getEventId() {
        return eventId;
    }

    public int getId() {
        return id;
    }

    public int getIsAllDay() {
        return isAllDay;
    }

    public String getLocation() {
        return location;
    }

    public long getMasterId() {
        return masterId;
    }

    /**
     * Returns subject, the same value as getSubject.
     */
    public String getMeetingName() {
        return subject;
    }

    public long getNotiCreator() {
        return notiCreator;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Returns the live list, so edits made through it, including by updateRecipent, are seen by
     * later calls to createTitle and getOperatorName.
     */
    public List<Recipient> getRecipients() {
        return mRecipients;
    }

    public long getRecurrenceId() {
        return recurrenceId;
    }

    public String getRecurrenceRule() {
        return recurrenceRule;
    }

    public int getSource() {
        return source;
    }

    /**
     * Returns startTime unchanged, the same value as getStartTime.
     */
    public long getStartDisPlayTime() {
        return startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartTimeZone() {
        return mStartTimeZone;
    }

    public String getSubject() {
        return subject;
    }

    public int getToRecipientsCount() {
        return mToRecipientsCount;
    }

    public int getType() {
        return type;
    }

    public int getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Picks word or wordEn with the same locale test as getDescription. createTitle and
     * getOperatorName call this, so their text follows the locale that LocaleUtil reports.
     */
    public String getWord() {
        Locale locale = LocaleUtil.getCurrentLocale();
        if (Locale.CHINESE.equals(locale)
                || Locale.CHINA.equals(locale)) {
            return word;
        } else {
            return wordEn;
        }
    }

    public String getWordEn() {
        return wordEn;
    }

    public boolean isNameSet() {
        return mNameSet;
    }

    /**
     * True for updateInfo 2 or 3; any other value, including 0, gives false.
     */
    public boolean isUpdateLocation() {
        if (updateInfo == TYPE_UPDATE_LOCATION || updateInfo == TYPE_UPDATE_TIME_AND_LOCATION) {
            return true;
        }
        return false;
    }

    /**
     * True for updateInfo 1 or 3.
     */
    public boolean isUpdateTime() {
        if (updateInfo == TYPE_UPDATE_TIME || updateInfo == TYPE_UPDATE_TIME_AND_LOCATION) {
            return true;
        }
        return false;
    }

    public void setBzContent(String bzContent) {
        this.bzContent = bzContent;
    }

    public void setBzType(int bzType) {
        this.bzType = bzType;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeZone(String mEndTimeZone) {
        this.mEndTimeZone = mEndTimeZone;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAllDay(int isAllDay) {
        this.isAllDay = isAllDay;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    /**
     * Within this class, this is the only way to mark names as resolved again after createTitle or
     * getOperatorName cleared the flag.
     */
    public void setNameSet(boolean nameSet) {
        mNameSet = nameSet;
    }

    public void setNotiCreator(long notiCreator) {
        this.notiCreator = notiCreator;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRecipients(List<Recipient> recipients) {
        // Keeps the caller's list by reference.
        mRecipients = recipients;
    }

    public void setRecurrenceId(long recurrenceId) {
        this.recurrenceId = recurrenceId;
    }

    public void setRecurrenceRule(String recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeZone(String startTimeZone) {
        this.mStartTimeZone = startTimeZone;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * This count, not the size of mRecipients, decides whether the recipient branch of createTitle
     * and getOperatorName runs.
     */
    public void setToRecipientsCount(int toRecipientsCount) {
        mToRecipientsCount = toRecipientsCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateInfo(int updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordEn(String wordEn) {
        this.wordEn = wordEn;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints recipients through List.toString. Recipient declares no toString, so each entry
        // shows only its class name and hash.
        return "PublicCalendar{" +
                "id=" + id +
                ", masterId=" + masterId +
                ", recurrenceId=" + recurrenceId +
                ", creator=" + notiCreator +
                ", creatorName='" + creatorName + '\'' +
                ", word='" + word + '\'' +
                ", wordEn='" + wordEn + '\'' +
                ", type=" + type +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", mStartTimeZone='" + mStartTimeZone + '\'' +
                ", mEndTimeZone='" + mEndTimeZone + '\'' +
                ", subject='" + subject + '\'' +
                ", createTime=" + createTime +
                ", location='" + location + '\'' +
                ", isAllDay=" + isAllDay +
                ", picUrl='" + picUrl + '\'' +
                ", mNameSet=" + mNameSet +
                ", bzType=" + bzType +
                ", bzContent='" + bzContent + '\'' +
                ", mToRecipientsCount=" + mToRecipientsCount +
                ", mRecipients=" + mRecipients +
                '}';
    }

    /**
     * Holds one recipient's imid, account and name. The fields are public and are also reachable
     * through getters and setters.
     */
    public static class Recipient implements Parcelable {

        /**
         * imid
         */
        public long imid;
        /**
         * 账号
         */
        public String account;
        /**
         * 姓名
         */
        public String name;

        public Recipient() {

        }


        /**
         * Reads imid, account and name in the order writeToParcel writes them. Changing one side
         * without the other misreads every later field.
         */
        public Recipient(Parcel in) {
            imid = in.readLong();
            account = in.readString();
            name = in.readString();
        }

        /**
         * Required by the Parcelable contract: Android uses it to rebuild Recipient objects, and
         * arrays of them, from a Parcel.
         */
        public static final Creator<Recipient> CREATOR = new Creator<Recipient>() {
            @Override
            public Recipient createFromParcel(Parcel in) {
                return new Recipient(in);
            }

            @Override
            public Recipient[] newArray(int size) {
                return new Recipient[size];
            }
        };

        public String getAccount() {
            return account;
        }

        public long getImid() {
            return imid;
        }

        public String getName() {
            return name;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(imid);
            dest.writeString(account);
            dest.writeString(name);
        }

        public void setImid(long imid) {
            this.imid = imid;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Zero, because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 values in a fixed order that the Parcel constructor must read back identically.
     * The time zones, description, descriptionEn, mNameSet, mRecipients and mToRecipientsCount are
     * not written. A copy rebuilt from a Parcel therefore has null for those strings and the list,
     * zero for the count and true for mNameSet.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.calendarId);
        dest.writeString(this.eventId);
        dest.writeInt(this.source);
        dest.writeString(this.recurrenceRule);
        dest.writeInt(this.updateInfo);
        dest.writeInt(this.id);
        dest.writeLong(this.masterId);
        dest.writeLong(this.recurrenceId);
        dest.writeLong(this.notiCreator);
        dest.writeString(this.creatorName);
        dest.writeString(this.word);
        dest.writeString(this.wordEn);
        dest.writeInt(this.type);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.subject);
        dest.writeLong(this.createTime);
        dest.writeString(this.location);
        dest.writeInt(this.isAllDay);
        dest.writeString(this.picUrl);
        dest.writeInt(this.bzType);
        dest.writeString(this.bzContent);
    }

    /**
     * Leaves every field at its default, with mNameSet true from its initializer.
     */
    public PublicCalendar() {
    }

    /**
     * Reads the fields in exactly the order of writeToParcel; every readString, readInt and
     * readLong must line up with the matching write.
     */
    public PublicCalendar(Parcel in) {
        this.calendarId = in.readString();
        this.eventId = in.readString();
        this.source = in.readInt();
        this.recurrenceRule = in.readString();
        this.updateInfo = in.readInt();
        this.id = in.readInt();
        this.masterId = in.readLong();
        this.recurrenceId = in.readLong();
        this.notiCreator = in.readLong();
        this.creatorName = in.readString();
        this.word = in.readString();
        this.wordEn = in.readString();
        this.type = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.subject = in.readString();
        this.createTime = in.readLong();
        this.location = in.readString();
        this.isAllDay = in.readInt();
        this.picUrl = in.readString();
        this.bzType = in.readInt();
        this.bzContent = in.readString();
    }

    /**
     * The Parcelable factory for this class, which delegates to the Parcel constructor.
     */
    public static final Creator<PublicCalendar> CREATOR = new Creator<PublicCalendar>() {
        @Override
        public PublicCalendar createFromParcel(Parcel source) {
            return new PublicCalendar(source);
        }

        @Override
        public PublicCalendar[] newArray(int size) {
            return new PublicCalendar[size];
        }
    };
}
