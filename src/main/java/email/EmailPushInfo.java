/*
 * A mutable holder for one calendar push from mail: the sender, subject and send time, the
 * calendar id, and the event's start, end and last-modified times, each with a plain getter and
 * setter.
 */
package email;

/**
 * 邮件日程推送里打开日程详情所需的信息
 */
public class EmailPushInfo {

    private String senderEmail;

    private String senderName;

    private String subject;

    /**
     * The long fields start at 0 and the String fields at null until their setters run; nothing
     * here checks them.
     */
    private long sendTime;

    private String calendarId;

    private long startTime;

    private long endTime;

    private long lastModifiedTime;

    public String getSenderEmail() {
        return senderEmail;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Leaves out senderName and lastModifiedTime and quotes the string fields, so an unset one
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "EmailPushInfo{calendarId='" + calendarId + "', senderEmail='" + senderEmail + "', subject='" + subject
                + "', sendTime=" + sendTime + ", startTime=" + startTime + ", endTime=" + endTime + "}";
    }
}
