/*
 * Holds the metadata of one playable audio track in public mutable fields, which are also
 * reachable through getters and setters. Several accessors use names that differ from the field
 * they touch: getSource reads sourceTitle, getArticleUrl reads sourceUrl, setCoverImageUrl writes
 * cover and setId writes audioId. The item travels between components as a Parcelable.
 * writeToParcel flattens all fifteen fields, and CREATOR rebuilds them through the Parcel
 * constructor in the same order.
 */
package com.baidu.hi.audioplayer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * description 音频实体类
 */
public class AudioItem implements Parcelable {

    public String audioId;
    public String title;
    public String url;
    public String album; //所属专辑
    public String artist; //演唱者
    public String cover;
    public String localPath; //本地路径
    public String lyric;

    public String sourceType;
    public String sourceId;
    /**
     * Stored and parcelled as a raw long with no unit or range set by this class; it is 0 until a
     * setter, the parcel or direct assignment changes it.
     */
    public long duration;
    public String type; // "audio" from a web page, "tts" for read-aloud text
    public String coverImg; // cover image data when there is no cover url
    public String sourceTitle; // title of the page the audio comes from
    public String sourceUrl; // url of that page

    public String getAlbum() {
        return album;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return cover;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getLyric() {
        return lyric;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCoverImg() {
        return coverImg;
    }

    /**
     * Returns the title of the source page, not sourceType or sourceId.
     */
    public String getSource() {
        return sourceTitle;
    }

    public String getArticleUrl() {
        return sourceUrl;
    }

    /**
     * True only when sourceUrl is neither null nor the empty string, because TextUtils.isEmpty
     * treats both as absent.
     */
    public boolean hasArticleUrl() {
        return !TextUtils.isEmpty(sourceUrl);
    }

    /**
     * Same null-or-empty test as hasArticleUrl, applied to localPath.
     */
    public boolean hasLocalPath() {
        return !TextUtils.isEmpty(localPath);
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Writes cover, the URL that getCoverUrl reads back; inline image data goes to coverImg
     * through setCoverImageData instead.
     */
    public void setCoverImageUrl(String cover) {
        this.cover = cover;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(String audioId) {
        this.audioId = audioId;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes the same url field as setUrl, so whichever of the two is called last wins.
     */
    public void setAudioUrl(String url) {
        this.url = url;
    }

    public void setAudioType(String type) {
        this.type = type;
    }

    public void setCoverImageData(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }


    /**
     * Leaves every string null and duration 0; callers fill the fields through setters or direct
     * field access.
     */
    public AudioItem() {

    }

    /**
     * Fields not passed here, such as album, cover, type and the source fields, stay null, and
     * duration stays 0.
     */
    public AudioItem(String audioId, String title, String url, String artist, String localPath, String lyric) {
        this.audioId = audioId;
        this.title = title;
        this.url = url;
        this.artist = artist;
        this.localPath = localPath;
        this.lyric = lyric;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which matches writeToParcel writing
        // only strings and a long.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in AudioItem(Parcel) exactly: ten strings, the
        // long, then four strings. A new field has to go in at the same position in both places.
        dest.writeString(audioId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(cover);
        dest.writeString(localPath);
        dest.writeString(lyric);
        dest.writeString(sourceType);
        dest.writeString(sourceId);
        dest.writeLong(duration);
        dest.writeString(type);
        dest.writeString(coverImg);
        dest.writeString(sourceTitle);
        dest.writeString(sourceUrl);
    }

    /**
     * Android finds this static CREATOR by name to rebuild items from a Parcel; newArray only
     * allocates an array of nulls for typed array reads.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {

        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem(source);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    /**
     * Reads fields back in the order writeToParcel wrote them; a null string written there reads
     * back as null, so absent fields survive the round trip.
     */
    public AudioItem(Parcel in) {
        audioId = in.readString();
        title = in.readString();
        url = in.readString();
        album = in.readString();
        artist = in.readString();
        cover = in.readString();
        localPath = in.readString();
        lyric = in.readString();
        sourceType = in.readString();
        sourceId = in.readString();
        // The one non-string read; moving it would shift every later field onto the wrong value.
        duration = in.readLong();
        type = in.readString();
        coverImg = in.readString();
        sourceTitle = in.readString();
        sourceUrl = in.readString();
    }
}
