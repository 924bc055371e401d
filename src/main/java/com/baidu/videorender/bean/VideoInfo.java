/*
 * Holds one video's url, title, duration in whole units, source list and tag list, and lets it be
 * passed between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order. CREATOR reads them back in that same order, builds the object with the two-argument
 * constructor and fills the rest through the setters. The getters and setters only read and assign
 * the public fields.
 */
package com.baidu.videorender.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable{
    public String url;
    public String title;
    public int duration;
    public String[] sources;
    public String[] tags;

    /**
     * Reads must keep the write order of url, title, duration, sources and tags; swapping two
     * reads of the same type would silently put values into the wrong fields.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            String url = in.readString();
            String title = in.readString();
            int duration = in.readInt();
            // createStringArray gives back null when a null array was written, so a missing
            // sources or tags list stays null after the round trip.
            String[] sources = in.createStringArray();
            String[] tags = in.createStringArray();
            VideoInfo info = new VideoInfo(url, title);
            info.setDuration(duration);
            info.setSources(sources);
            info.setTags(tags);
            return info;
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public VideoInfo(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeInt(duration);
        dest.writeStringArray(sources);
        dest.writeStringArray(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * object.
     */
    public String[] getSources() {
        return sources;
    }

    public int getDuration() {
        return duration;
    }

    public String[] getTags() {
        return tags;
    }

    public String getUrl() {
        return url;
    }

    public void setSources(String[] sources) {
        this.sources = sources;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
