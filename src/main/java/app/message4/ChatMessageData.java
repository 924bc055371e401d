/*
 * Mutable data holder for a chat message, exposing public fields alongside getters and setters.
 * The accessors only read or write their field and do no validation. Because the fields are
 * public, direct access and accessor calls read and change the same state, and isActive is the
 * only derived value.
 */
package app.message4;

public class ChatMessageData {
    /**
     * isActive compares state against this value, so any other state, including the 0 of a fresh
     * instance, counts as inactive.
     */
    public static final int STATE_ACTIVE = 1;
    public String accountId;
    /**
     * offset, position and length start at 0 explicitly, while the other numeric fields get Java's
     * default of 0.
     */
    public long offset = 0;
    public String path;
    public long duration;
    public long createdAt;
    public String url;
    public String summary;
    public int messageType;
    public long position = 0;
    public long length = 0;
    public int state;
    public String title;
    public String nickname;
    public String subtitle;
    public long sentAt;
    /**
     * enabled has no getter or setter and is reached only as a public field.
     */
    public boolean enabled;

    public void setState(int state) {
        this.state = state;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setSentAt(long sentAt) {

        this.sentAt = sentAt;
    }
    public String getAccountId() {
        return accountId;
    }
    public long getOffset() {
        return offset;
    }
    public String getPath() {
        return path;
    }
    public long getDuration() {
        return duration;
    }
    public long getCreatedAt() {
        return createdAt;
    }
    public String getUrl() {
        return url;
    }
    public String getSummary() {
        return summary;
    }
    public int getMessageType() {
        return messageType;
    }
    public long getPosition() {
        return position;
    }
    public long getLength() {
        return length;
    }
    public int getState() {
        return state;
    }
    public String getTitle() {
        return title;
    }
    public String getNickname() {
        return nickname;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public long getSentAt() {
        return sentAt;
    }

    /**
     * True only when state equals 1; for example, setState(1) makes it true and setState(2) makes
     * it false.
     */
    public boolean isActive() {
        return state == STATE_ACTIVE;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
