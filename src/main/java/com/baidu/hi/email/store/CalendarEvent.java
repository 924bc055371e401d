/*
 * Calendar event record that adds location, start, end, last-modified time and a calendar UID to
 * the inherited message fields, and derives its storage key and directory URI from the inherited
 * account key and id.
 */
package com.baidu.hi.email.store;

public class CalendarEvent extends Message2 {
	
	public String location;
	public long startTime;
	public long endTime;
	public long lastModifiedTime;

	@Override
    public String getKeyPath() {
		// -1 in either inherited key means the event has no usable key, so no path is built.
		if (getAccountKey() == -1 || getId() == -1) {
			return null;
		}
		return getAccountKey() + "/" + getId();
	}

	@Override
    public String getFileUri() {
		String keyPath = getKeyPath();
		if (keyPath == null) {
			return null;
		}
		return "file://" + StoreManager.getInstance().getCalendarDir() + "/" + keyPath + "/";
	}

	
	public String getLocation() {
		return location;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String calendarUid;

	public String getCalendarUid() {
		return calendarUid;
	}

	public void setCalendarUid(String calendarUid) {
		this.calendarUid = calendarUid;
	}

	/**
	 * Column names used when DbSchema builds the Calendar table.
	 */
	public interface CalendarColumns {
		public static final String LOCATION = "location";

		public static final String START = "start";
		public static final String END = "end";

		public static final String LAST_MODIFIED_TIME = "lastModifiedTime";

		public static final String CALENDAR_UID = "calendarUid";
	}
	
	public static final String TABLE_NAME = "Calendar";
}
