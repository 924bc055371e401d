package app.voice.request;

/**
 * One page of the offline conference list query: whose list, since when (seconds), which rows,
 * and whether the server is asked or only the local answer is awaited.
 */
public class OfflineConfParams {
    public final long uid;
    public final long startTime;
    public final int fromIndex;
    public final int toIndex;
    public final boolean queryRemote;

    public OfflineConfParams(long uid, long startTime, int fromIndex, int toIndex, boolean queryRemote) {
        this.uid = uid;
        this.startTime = startTime;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.queryRemote = queryRemote;
    }

    public long getUid() {
        return uid;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public int getToIndex() {
        return toIndex;
    }

    public boolean isQueryRemote() {
        return queryRemote;
    }
}
