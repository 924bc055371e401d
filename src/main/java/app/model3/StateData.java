/*
 * Mutable holder for one item's state: 24 public fields, each with a plain getter and setter, plus
 * constant groups for states, types and flags. Nothing here links the constants to the fields or
 * validates input, so any value, including null strings or negative numbers, is stored as given.
 */
package app.model3;

public class StateData {
    /**
     * State values; status defaults to 0, which matches neither, so a new instance is in no state
     * until setStatus is called.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_ACTIVE = 2;

    /**
     * Type codes 2, 3, 4, 6, 8 and 9 are all distinct, so a single int compared with == identifies
     * one type.
     */
    public static final int TYPE_CARD = 9;
    public static final int TYPE_LINK = 8;
    public static final int TYPE_FILE = 6;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_AUDIO = 3;

    /**
     * FLAG_ENABLED has the same value 1 as STATE_NORMAL, so a raw int alone does not tell which
     * group it came from.
     */
    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_HIDDEN = 5;

    /**
     * Fields are public, so callers may bypass the accessors; both routes read and write the same
     * storage.
     */
    public int status;
    public long sequence;
    public String summary;
    public String title;
    /**
     * Time fields are plain longs defaulting to 0; no unit or ordering between timestamp, baseTime
     * and expireTime is enforced here.
     */
    public long timestamp;
    public long baseTime;
    public long expireTime;
    public long offset;
    public String url;
    public String token;
    public int position;
    public String author;
    public int index;
    public int count;
    public int total;
    public String path;
    /**
     * Dimensions default to 0 and are not checked for sign.
     */
    public int width;
    public int height;
    public String subtitle;
    public int level;
    public String content;
    public String tag;
    public String description;
    public String label;

    /**
     * Setters assign directly with no checks or side effects.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Getters return the field as stored; reference fields may be null if never set.
     */
    public int getStatus() {
        return status;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getAuthor() {
        return author;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getHeight() {
        return height;
    }

    public long getOffset() {
        return offset;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public int getTotal() {
        return total;
    }

    public String getTag() {
        return tag;
    }

    public long getSequence() {
        return sequence;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public int getWidth() {
        return width;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }

    public int getPosition() {
        return position;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
