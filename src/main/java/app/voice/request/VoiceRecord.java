/*
 * A mutable record entity identified by a final id and key. Each of its seven constructors sets id
 * and key plus a different subset of title, remark, path, count, timestamp, pinned flag, type or
 * content. Anything a constructor does not set keeps its default. Url, index, name and thumbnail
 * are filled later through setters.
 */
package app.voice.request;

/**
 * 话单实体
 */
public class VoiceRecord {

    public String title;
    public String path;
    /**
     * Count and index both default to -1. Count changes from -1 only through the six-argument
     * constructor, and index only through setIndex.
     */
    public int count = -1;
    public final long id;
    public final String key;
    public long timestamp;
    public String content;
    public String url;
    public int index = -1;
    public boolean pinned;
    /**
     * Defaults to an empty string, not null. Only the title-and-remark constructor or setRemark
     * replace it, and either of them can store null.
     */
    public String remark = "";

    /**
     * Stays 0 unless the (int, long, String) constructor sets it. This class has no setter for it.
     */
    public int type;


    public String thumbnail;
    public String name;

    public VoiceRecord(long id, String key) {
        this.id = id;
        this.key = key;
    }

    /**
     * This overload differs from the type constructor only by a boolean first argument, so the
     * literal passed decides which of the two runs.
     */
    public VoiceRecord(boolean pin, long id, String key) {
        this.pinned = pin;
        this.id = id;
        this.key = key;
    }

    public VoiceRecord(int type, long id, String key) {
        this.type = type;
        this.id = id;
        this.key = key;
    }

    public VoiceRecord(String title, String remark, long id, String key) {
        this.title = title;
        this.remark = remark;
        this.id = id;
        this.key = key;
    }

    /**
     * The argument order differs from the field order, because count comes before path. Of all the
     * constructors, only this one sets timestamp.
     */
    public VoiceRecord(String title, int count, String path, long timestamp, long id, String key) {
        this.title = title;
        this.path = path;

        this.count = count;
        this.id = id;
        this.key = key;

        this.timestamp = timestamp;
    }

    public VoiceRecord(String title, long id, String key) {
        this.title = title;
        this.id = id;
        this.key = key;
    }


    public VoiceRecord(long id, String key, String content) {
        this.id = id;
        this.key = key;
        this.content = content;
    }


    public int getIndex() {
        return index;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
