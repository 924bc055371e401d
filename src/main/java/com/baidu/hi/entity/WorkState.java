/*
 * Holds one user's work status and passes it through a Parcel in a fixed field order. The status
 * carries an id, a level, a status id, a Base64-encoded JSON payload and an int state.
 * parseDataJson decodes the payload into JsonData on demand, and toJson bundles the plain fields
 * with that decoded payload into a fastjson object. JsonData mirrors the payload's fields as
 * strings and adds display helpers. These pick a name by UI language and build a time description
 * chosen by customFlag, formatting timestamps against the current date.
 */
package com.baidu.hi.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.JsonBean;
import com.baidu.hi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * <li>Title   : WorkState.java </p>
 * <li>Description  : 工作状态实体 </p>
 */
public class WorkState implements Parcelable {

    public long imid;

    public String level;

    public String statusId;

    /**
     * Kept in its Base64 form; parseDataJson decodes it again on every call.
     */
    public String dataJson;

    public int currentState;

    public int getCurrentState() {
        return currentState;
    }

    public String getDataJson() {
        return dataJson;
    }

    public long getImid() {
        return imid;
    }

    /**
     * Decodes dataJson from Base64 and parses the bytes as JSON into JsonData on every call, with
     * no caching. A null or empty dataJson gives null. Base64.decode throws
     * IllegalArgumentException on malformed input, and nothing here catches it.
     */
    @Nullable
    @JSONField(serialize = false)
    public JsonData parseDataJson() {
        if (TextUtils.isEmpty(dataJson)) {
            return null;
        }
        byte[] dataBytes = Base64.decode(dataJson, Base64.DEFAULT);
        return JSON.parseObject(dataBytes, JsonData.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLevel() {
        return level;
    }

    /**
     * The outer statusId field is reached through getStatusId2 and setStatusId2, while JsonData
     * has its own statusId with plain accessor names.
     */
    public String getStatusId2() {
        return statusId;
    }

    public WorkState(){
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setStatusId2(String statusId) {
        this.statusId = statusId;
    }

    /**
     * This write order is the parcel layout; the Parcel constructor must read the same five values
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(imid);
        dest.writeString(level);
        dest.writeString(statusId);
        dest.writeString(dataJson);
        dest.writeInt(currentState);
    }

    /**
     * Reads back exactly what writeToParcel wrote: one long, three strings, then one int.
     */
    public WorkState(Parcel in) {
        imid = in.readLong();
        level = in.readString();
        statusId = in.readString();
        dataJson = in.readString();
        currentState = in.readInt();
    }

    public static final Creator<WorkState> CREATOR = new Creator<WorkState>() {
        @Override
        public WorkState createFromParcel(Parcel in) {
            return new WorkState(in);
        }

        @Override
        public WorkState[] newArray(int size) {
            return new WorkState[size];
        }
    };

    /** The state's fields, with its data decoded, as the work status page takes them. */
    public com.alibaba.fastjson.JSONObject toJson() {
        // The data entry is the decoded JsonData, or null when dataJson is empty. Decoding runs on
        // each call, so malformed Base64 makes this method throw.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("imid", imid);
        json.put("level", level);
        json.put("statusId", statusId);
        json.put("currentState", currentState);
        json.put("data", parseDataJson());
        return json;
    }

    @Override
    public String toString() {
        // Prints dataJson still Base64-encoded, not decoded.
        return "WorkState{" +
                "imid=" + imid +
                ", level='" + level + '\'' +
                ", statusId='" + statusId + '\'' +
                ", dataJson='" + dataJson + '\'' +
                ", currentState=" + currentState +
                '}';
    }

    /**
     * Every field is a String as the payload carries it, including times, flags and switches;
     * callers parse them where needed, as workStatusFormatTimestamp does.
     */
    public static class JsonData extends JsonBean {

        public String statusId;
        public String icon;
        public String statusName;
        public String statusNameEN;
        public String defaultSeq;
        public String fromApp;
        public String customFlag;
        public String duration;
        public String customTime;
        public String endTime;
        public String timeDesCN;
        public String timeDesEN;
        public String muteSwitch;
        public String atmeSwitch;
        public String followSwitch;
        public String sysSwitch;
        public String statusSort;//状态排序
        public String listHide;//list隐藏

        /**
         * timestamp must not be null, since isEmpty is called on it directly. An empty string, or
         * one that Long.parseLong rejects, yields an empty result instead of a date.
         */
        public static String workStatusFormatTimestamp(String timestamp, boolean isEn) {
            if (timestamp.isEmpty() || !JsonData.isNumeric(timestamp)) {
                return "";
            }
            // 返回的是秒级为单位的数，判断一下如果是10位，就乘上1000保持是ms级
            long longTimestamp = Long.parseLong(timestamp);
            // For example, the 10-digit 1234567890 is treated as seconds and becomes 1234567890000
            // ms. Any other length is taken as milliseconds already, so a 13-digit value passes
            // through unchanged.
            longTimestamp = timestamp.length() == 10 ? longTimestamp * 1000 : longTimestamp;

            // Both calendars use the default time zone, so the same-day check below compares
            // against the device's current day.
            Calendar targetTime = Calendar.getInstance();
            targetTime.setTimeInMillis(longTimestamp);
            Calendar nowTime = Calendar.getInstance();
            String dataFormat;

            SimpleDateFormat sdfTime;
            String workStatusTime = "";
            // English output starts with a space so it reads cleanly after the until string in
            // getTimeSpanDesc; Chinese output gets no space.
            if (isEn) {
                workStatusTime += " ";
            }

            // Same year, month and day gives the time alone; same year on another day adds month
            // and day; a different year adds the year too. For a time of 9:05 today, the result is
            // 09:05 in Chinese and " 9:05 AM" in English.
            if (nowTime.get(Calendar.YEAR) == targetTime.get(Calendar.YEAR)) {
                if (nowTime.get(Calendar.MONTH) == targetTime.get(Calendar.MONTH) && nowTime.get(Calendar.DAY_OF_MONTH) == targetTime.get(Calendar.DAY_OF_MONTH)) {
                    dataFormat = isEn ? "h:mm a" : "HH:mm";
                    // English patterns use Locale.US so month names and the AM/PM marker come out
                    // in English; Chinese patterns use the device's default locale.
                    sdfTime = isEn ? new SimpleDateFormat(dataFormat, Locale.US) : new SimpleDateFormat(dataFormat, Locale.getDefault());

                } else {
                    dataFormat = isEn ? "MMM d, h:mm a" : "M月d日 HH:mm";
                    sdfTime = isEn ? new SimpleDateFormat(dataFormat, Locale.US) : new SimpleDateFormat(dataFormat, Locale.getDefault());

                }
            } else {
                dataFormat = isEn ? "MMM d, yyyy, h:mm a" : "yyyy年M月d日 HH:mm";
                sdfTime = isEn ? new SimpleDateFormat(dataFormat, Locale.US) : new SimpleDateFormat(dataFormat, Locale.getDefault());
            }
            workStatusTime += sdfTime.format(targetTime.getTime());
            return workStatusTime;
        }


        // getDisplayNanme 中文显示statusName，英文显示statusNameEN，如没有英文则显示中文
        public String getDisplayNanme(Context context) {
            // Never returns null, because a missing name becomes an empty string. Only the
            // language code of the configuration locale is checked, so every zh region counts as
            // Chinese.
            String name = "";
            boolean isZh = "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
            if (isZh){
                name = !TextUtils.isEmpty(statusName) ? statusName : "";
            } else {
                if (!TextUtils.isEmpty(statusNameEN)) {
                    name = statusNameEN;
                } else {
                    name = !TextUtils.isEmpty(statusName) ? statusName : "";
                }
            }
            return name;
        }

        @JSONField(serialize = false)
        public String getTimeSpanDesc(Context context) {
            String timeDesc = null;
            boolean isZh = "zh".equals(context.getResources().getConfiguration().locale.getLanguage());

            switch (customFlag) {
                case "3":
                    // Flag 3 returns the stored description for the UI language, which may itself
                    // be null.
                    timeDesc = isZh ? getTimeDesCN() : getTimeDesEN();
                    break;
                case "2":// 截止时间
                    // Flags 2 and 1 put the until string before a formatted time, customTime for
                    // flag 2 and endTime for flag 1. An empty or non-numeric time leaves only the
                    // prefix, and a null time throws inside workStatusFormatTimestamp.
                    timeDesc = context.getResources().getString(R.string.until) + workStatusFormatTimestamp(customTime, !isZh);
                    break;
                case "1":// 截止时间
                    timeDesc = context.getResources().getString(R.string.until) + workStatusFormatTimestamp(endTime, !isZh);
                    break;
                case "0":// 截止时间
                    // Flag 0 returns endTime exactly as stored, with no formatting or prefix.
                    timeDesc = endTime;
                    break;
            }
            return timeDesc;
        }


        /**
         * True only when Long.parseLong accepts the whole string: an optional sign followed by
         * decimal digits within long range. Null, blanks, decimals and values beyond
         * Long.MAX_VALUE give false, because parseLong throws NumberFormatException for each.
         */
        public static boolean isNumeric(String str) {
            try {
                Long.parseLong(str);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        public String getStatusId() {
            return statusId;
        }

        public String getIcon() {
            return icon;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getStatusNameEN() {
            return statusNameEN;
        }

        public String getDefaultSeq() {
            return defaultSeq;
        }

        public String getFromApp() {
            return fromApp;
        }

        public String getCustomFlag() {
            return customFlag;
        }

        public String getDuration() {
            return duration;
        }

        public String getCustomTime() {
            return customTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getTimeDesCN() {
            return timeDesCN;
        }

        public String getTimeDesEN() {
            return timeDesEN;
        }

        public String getMuteSwitch() {
            return muteSwitch;
        }

        public String getAtmeSwitch() {
            return atmeSwitch;
        }

        public String getFollowSwitch() {
            return followSwitch;
        }

        public String getSysSwitch() {
            return sysSwitch;
        }

        public String getStatusSort() {
            return statusSort;
        }

        public String getListHide() {
            return listHide;
        }

        public void setStatusId(String statusId) {
            this.statusId = statusId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setStatusNameEN(String statusNameEN) {
            this.statusNameEN = statusNameEN;
        }

        public void setDefaultSeq(String defaultSeq) {
            this.defaultSeq = defaultSeq;
        }

        public void setFromApp(String fromApp) {
            this.fromApp = fromApp;
        }

        public void setCustomFlag(String customFlag) {
            this.customFlag = customFlag;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setCustomTime(String customTime) {
            this.customTime = customTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setTimeDesCN(String timeDesCN) {
            this.timeDesCN = timeDesCN;
        }

        public void setTimeDesEN(String timeDesEN) {
            this.timeDesEN = timeDesEN;
        }

        public void setMuteSwitch(String muteSwitch) {
            this.muteSwitch = muteSwitch;
        }

        public void setAtmeSwitch(String atmeSwitch) {
            this.atmeSwitch = atmeSwitch;
        }

        public void setFollowSwitch(String followSwitch) {
            this.followSwitch = followSwitch;
        }

        public void setSysSwitch(String sysSwitch) {
            this.sysSwitch = sysSwitch;
        }

        public void setStatusSort(String statusSort) {
            this.statusSort = statusSort;
        }

        public void setListHide(String listHide) {
            this.listHide = listHide;
        }

        @Override
        public String toString() {
            // statusNameEN, statusSort and listHide are not printed.
            return "JsonData{" +
                    "statusId='" + statusId + '\'' +
                    ", icon='" + icon + '\'' +
                    ", statusName='" + statusName + '\'' +
                    ", defaultSeq='" + defaultSeq + '\'' +
                    ", fromApp='" + fromApp + '\'' +
                    ", customFlag='" + customFlag + '\'' +
                    ", duration='" + duration + '\'' +
                    ", customTime='" + customTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", timeDesCN='" + timeDesCN + '\'' +
                    ", timeDesEN='" + timeDesEN + '\'' +
                    ", muteSwitch='" + muteSwitch + '\'' +
                    ", atmeSwitch='" + atmeSwitch + '\'' +
                    ", followSwitch='" + followSwitch + '\'' +
                    ", sysSwitch='" + sysSwitch + '\'' +
                    '}';
        }
    }
}
