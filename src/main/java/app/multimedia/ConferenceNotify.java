package app.multimedia;

import com.baidu.hi.voice.entities.ConferenceMember;

/**
 * A call notice as it goes into the local call records: who invited, the peer of a double call and when.
 */
public class ConferenceNotify {
    public final boolean multi;
    public final ConferenceMember inviter;
    public final long oppositeUid;
    public final long timestamp;

    public ConferenceNotify(boolean multi, ConferenceMember inviter, long oppositeUid, long timestamp) {
        this.multi = multi;
        this.inviter = inviter;
        this.oppositeUid = oppositeUid;
        this.timestamp = timestamp;
    }

    public boolean isMulti() {
        return multi;
    }

    public ConferenceMember getInviter() {
        return inviter;
    }

    public long getOppositeUid() {
        return oppositeUid;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
