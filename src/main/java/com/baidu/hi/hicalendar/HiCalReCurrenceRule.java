/*
 * Describes how a calendar event repeats: a type, an interval, first start and end dates, a
 * weekday bitmask, day of month, month, weekday index and an occurrence count. fastjson maps each
 * field to a snake_case key, and the same fields round-trip through Parcels in a fixed order
 * shared by writeToParcel and the Parcel constructor. Weekdays are stored as a byte bitmask in
 * which bit 0 matches MASK_MONDAY and each following bit the next weekday; addDayOfWeekIndex sets
 * these bits one at a time. createFirstStart trims a seconds timestamp to local midnight.
 */
package com.baidu.hi.hicalendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseBean;

import java.io.Serializable;
import java.util.Calendar;

public class HiCalReCurrenceRule extends BaseBean implements Parcelable, Serializable {

    @JSONField(name = "type")
    private int mType;

    @JSONField(name = "interval")
    private int mInterval;

    @JSONField(name = "start_date")
    private long mFirstStart;

    @JSONField(name = "end_date")
    private long mFirstEnd;

    /**
     * Weekday bitmask with bit i set for index i; it fits in a byte because only bits 0 to 6 are
     * used.
     */
    @JSONField(name = "day_of_week")
    private byte mDayOfWeek;

    @JSONField(name = "day_of_month")
    private int mDayOfMonth;

    /**
     * The key number_of_occurrences is also declared on the getter and setter, so the field and
     * its accessors map to the same JSON property.
     */
    @JSONField(name = "number_of_occurrences")
    private int mMumberOfOccurrences;

    @JSONField(name = "month")
    private int mMonth;

    @JSONField(name = "day_of_week_index")
    private int mDayOfWeekIndex;

    public static final Creator<HiCalReCurrenceRule> CREATOR = new Creator<HiCalReCurrenceRule>() {
        @Override
        public HiCalReCurrenceRule createFromParcel(final Parcel in) {
            return new HiCalReCurrenceRule(in);
        }

        @Override
        public HiCalReCurrenceRule[] newArray(final int size) {
            return new HiCalReCurrenceRule[size];
        }
    };

    public static final int MASK_MONDAY = 1; // 0b0000001

    public static final int MASK_TUESDAY = 1 << 1; // 0b0000010

    public static final int MASK_WEDNESDAY = 1 << 2; // 0b0000100

    public static final int MASK_THURSDAY = 1 << 3; // 0b0001000

    public static final int MASK_FRIDAY = 1 << 4; // 0b0010000

    public static final int MASK_SUNDAY = 1 << 6; // 0b1000000

    /**
     * The five low bits combined: 1 + 2 + 4 + 8 + 16 = 31.
     */
    public static final byte MASK_WORKDAYS = MASK_MONDAY | MASK_TUESDAY | MASK_WEDNESDAY | MASK_THURSDAY | MASK_FRIDAY; // 0b0011111

    /**
     * Writes nine values; the Parcel constructor must read them in this exact order and with the
     * same widths, such as the single byte used for mDayOfWeek.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mInterval);
        dest.writeLong(mFirstStart);
        dest.writeLong(mFirstEnd);
        dest.writeByte(mDayOfWeek);
        dest.writeInt(mDayOfMonth);
        dest.writeInt(mMumberOfOccurrences);
        dest.writeInt(mMonth);
        dest.writeInt(mDayOfWeekIndex);
    }

    public HiCalReCurrenceRule(Parcel in) {
        mType = in.readInt();
        mInterval = in.readInt();
        mFirstStart = in.readLong();
        mFirstEnd = in.readLong();
        mDayOfWeek = in.readByte();
        mDayOfMonth = in.readInt();
        mMumberOfOccurrences = in.readInt();
        mMonth = in.readInt();
        mDayOfWeekIndex = in.readInt();
    }

    /**
     * A rule built here starts with mType -1, while a rule read from a Parcel takes whatever type
     * was written.
     */
    public HiCalReCurrenceRule() {
        mType = -1;
    }

    /**
     * Indices outside 0..6 are ignored; otherwise the bit is OR-ed in, so adding the same index
     * twice changes nothing. Adding 0 and then 4 gives 1 | 16 = 17.
     */
    public void addDayOfWeekIndex(final int index) {
        if (index < 0 || index > 6) {
            return;
        }
        mDayOfWeek = (byte) (mDayOfWeek | (1 << index));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDayOfMonth() {
        return mDayOfMonth;
    }

    public byte getDayOfWeek() {
        return mDayOfWeek;
    }

    public int getDayOfWeekIndex() {
        return mDayOfWeekIndex;
    }

    public long getFirstEnd() {
        return mFirstEnd;
    }

    public long getFirstStart() {
        return mFirstStart;
    }

    public int getInterval() {
        return mInterval;
    }

    public int getMonth() {
        return mMonth;
    }

    @JSONField(name = "number_of_occurrences")
    public int getNumberOfOccurrences() {
        return mMumberOfOccurrences;
    }

    public int getType() {
        return mType;
    }

    public void setDayOfMonth(final int dayOfMonth) {
        this.mDayOfMonth = dayOfMonth;
    }

    public void setDayOfWeek(final byte dayOfWeek) {
        this.mDayOfWeek = dayOfWeek;
    }

    public void setDayOfWeekIndex(final int dayOfWeekIndex) {
        this.mDayOfWeekIndex = dayOfWeekIndex;
    }

    public void setFirstEnd(final long firstEnd) {
        this.mFirstEnd = firstEnd;
    }

    public void setFirstStart(final long firstStart) {
        this.mFirstStart = firstStart;
    }

    public void setInterval(final int interval) {
        this.mInterval = interval;
    }

    public void setMonth(final int month) {
        this.mMonth = month;
    }

    @JSONField(name = "number_of_occurrences")
    public void setNumberOfOccurrences(final int numberOfOccurrences) {
        this.mMumberOfOccurrences = numberOfOccurrences;
    }

    public void setType(final int type) {
        this.mType = type;
    }

    /**
     * Takes seconds since the epoch and converts them to milliseconds. It clears hour, minute,
     * second and millisecond in the default time zone, then returns that day's midnight in
     * seconds. A time of 09:30:15 returns 00:00:00 of the same local day, so the result depends on
     * the device's time zone.
     */
    public static long createFirstStart(final long time) {
        final Calendar tmpCalendar = Calendar.getInstance();
        tmpCalendar.setTimeInMillis(time * 1000L);
        tmpCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tmpCalendar.set(Calendar.MINUTE, 0);
        tmpCalendar.set(Calendar.SECOND, 0);
        tmpCalendar.set(Calendar.MILLISECOND, 0);
        // The division is exact because the milliseconds were zeroed above.
        return tmpCalendar.getTimeInMillis() / 1000L;
    }
}
