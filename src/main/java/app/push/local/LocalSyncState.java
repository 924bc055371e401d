/*
 * Mutable record of one sync run: start, ack and last-sync times, sent, received and failed
 * counts, retry count, status and priority. There is no logic. Every field starts at 0, the
 * setters store values without range checks, and the fields are public, so they can also be
 * changed without going through the accessors.
 */
package app.push.local;

public class LocalSyncState {
    public long ackTime;
    public long startTime;
    public int status;
    /**
     * The counters are long, while retryCount, status and priority are int.
     */
    public long receivedCount;
    public long sentCount;
    public int priority;
    public long failedCount;
    public int retryCount;
    public long lastSyncTime;

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public long getReceivedCount() {
        return receivedCount;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public int getPriority() {
        return priority;
    }

    public long getAckTime() {
        return ackTime;
    }

    public long getSentCount() {
        return sentCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * Nothing keeps the times in order, so a start time later than lastSyncTime is accepted.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReceivedCount(long receivedCount) {
        this.receivedCount = receivedCount;
    }

    public void setFailedCount(long failedCount) {
        this.failedCount = failedCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAckTime(long ackTime) {
        this.ackTime = ackTime;
    }

    public void setSentCount(long sentCount) {
        this.sentCount = sentCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }
}
