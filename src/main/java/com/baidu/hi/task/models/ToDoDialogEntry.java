package com.baidu.hi.task.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待办弹窗条目
 */
public class ToDoDialogEntry implements Parcelable {
    // 待办id
    public long taskId;

    // 待办标题
    public String title;

    // 待办截止时间
    public String date;

    // 待办数量
    public int count;

    // 类型
    public int type;

    /**
     * Stores the values as given with no checks; a null title or date is kept and survives the
     * Parcel round trip as null.
     */
    public ToDoDialogEntry(long taskId, String title, String date, int count, int type) {
        this.taskId = taskId;
        this.title = title;
        this.date = date;
        this.count = count;
        this.type = type;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.taskId);
        dest.writeString(this.title);
        dest.writeString(this.date);
        dest.writeInt(this.count);
        dest.writeInt(this.type);
    }

    public ToDoDialogEntry(Parcel in) {
        this.taskId = in.readLong();
        this.title = in.readString();
        this.date = in.readString();
        this.count = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<ToDoDialogEntry> CREATOR = new Creator<ToDoDialogEntry>() {
        // Android uses this to rebuild entries from a Parcel.
        @Override
        public ToDoDialogEntry createFromParcel(Parcel source) {
            return new ToDoDialogEntry(source);
        }

        @Override
        public ToDoDialogEntry[] newArray(int size) {
            return new ToDoDialogEntry[size];
        }
    };

    @Override public String toString() {
        // Title and date are shown in single quotes; a null value prints as 'null'.
        return "ToDoDialogEntry{"
                + "taskId=" + taskId + ", title='" + title + '\'' + ", date='" + date + '\''
                + ", count=" + count + ", type=" + type + '}';
    }
}
