package sc;

import androidx.annotation.NonNull;

/**
 * Base of the status entities (com.baidu.hi.entity.StatusEntity and MessageChat): the read state
 * and the opposite uid every one of them carries, and the clone they share.
 */
public class BaseStatusEntity implements Cloneable {
    private boolean read;
    private long oppositeUid;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getOppositeUid() {
        return oppositeUid;
    }

    public void setOppositeUid(long oppositeUid) {
        this.oppositeUid = oppositeUid;
    }

    @Override
    @NonNull
    public String toString() {
        return "BaseStatusEntity{read=" + isRead() + ", oppositeUid=" + getOppositeUid() + "}";
    }

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
