/*
 * Holds one database row that links a calendar owner to its device calendar event.
 * insertLocalCalendar stores pageId in uuid, pageSegment in sourceKey, the owner type in type, and
 * the device event id in localId.
 */
package app.calendar;

public class CalendarRecord {

    public long recordId;
    /**
     * The device calendar event id, read back when that event has to be deleted.
     */
    public long localId;
    public String uuid;
    public String sourceKey;

    public long getLocalId() {
        return localId;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getUuid() {
        return uuid;
    }

    public int getType() {
        return type;
    }

    public int type;

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(int type) {
        this.type = type;
    }



}
