/*
 * Writes events into the Android system calendar through the CalendarContract content provider,
 * and removes them again. insertEvent checks a CalendarEvent and then gets a calendar id from
 * resolveCalendarId. That method tries the app's own local calendar first, then creates one for
 * the current user as a sync adapter, then falls back to the first calendar on the device.
 * insertEvent then adds the event row, and a reminder row if an alarm is set. deleteEvent removes
 * the event row and its reminder rows by the same id. Across these methods, -1 means no calendar
 * or event.
 */
package com.baidu.hi.task.logics;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.Calendar;
import java.util.TimeZone;

import account2.AccountManager2;

/**
 * 在系统日历中创建本地日历及日程
 *
 */
public class LocalCalendarLogic {
    public static final String TAG = "LocalCalendarLogic";
    /**
     * This is created lazily on the first getInstance call.
     */
    public static volatile LocalCalendarLogic INSTANCE = null;
    public static LocalCalendarLogic getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LocalCalendarLogic();
        }
        return INSTANCE;
    }

    public static final String CALENDARS_URI = "content://com.android.calendar/calendars";
    public static final String EVENTS_URI = "content://com.android.calendar/events";
    public static final String REMINDERS_URI = "content://com.android.calendar/reminders";


    public static final String LOCAL_ACCOUNT_TYPE = "LOCAL";
    public static final String ID_COLUMN = "_id";
    public static final String ACCOUNT_NAME_COLUMN = "account_name";
    public static final String ACCOUNT_TYPE_COLUMN = "account_type";
    public static final String DISPLAY_NAME_COLUMN = "calendar_displayName";
    public static final String TIMEZONE_COLUMN = "calendar_timezone";
    public static final String SYNC_EVENTS_COLUMN = "sync_events";
    public static final String CAL_SYNC1_COLUMN = "cal_sync1";
    public static final String SELECTION_OPEN = "( ";
    public static final String SELECTION_EQ_SUFFIX = " = ?)";

    public static final String TITLE_COLUMN = "title";
    public static final String DESCRIPTION_COLUMN = "description";
    public static final String CALENDAR_ID_COLUMN = "calendar_id";
    public static final String EVENT_LOCATION_COLUMN = "eventLocation";
    public static final String DTSTART_COLUMN = "dtstart";
    public static final String DTEND_COLUMN = "dtend";
    public static final String HAS_ALARM_COLUMN = "hasAlarm";
    public static final String EVENT_TIMEZONE_COLUMN = "eventTimezone";
    public static final String EVENT_ID_COLUMN = "event_id";
    public static final String MINUTES_KEY = "minutes";
    public static final int METHOD_ALERT = 1;

    /** Column indices for CALENDAR_PROJECTION. */
    public enum CALENDARINDEX {
        ID(0),
        ACCOUNTNAME(1),
        DISPLAYNAME(2);
        public final int value;

        CALENDARINDEX(int value) {
            this.value = value;
        }
    };

    /**
     * Both names are built when the class loads, from the app name plus " Calendar", so
     * HiApplication.context must already be set by then. The same text is the account name written
     * by createLocalCalendar and matched by queryLocalCalendarId.
     */
    public static final String LOCAL_CALENDAR_NAME = HiApplication.context.getString(R.string.app_name) + " Calendar";
    public static final String LOCAL_CALENDAR_DISPLAY_NAME = HiApplication.context.getString(R.string.app_name) + " Calendar";

    public static final String[] CALENDAR_PROJECTION = new String[] {
            ID_COLUMN,
            ACCOUNT_NAME_COLUMN,
            DISPLAY_NAME_COLUMN,
    };

    public static final String[] EVENT_PROJECTION = new String[] {
            ID_COLUMN,
            TITLE_COLUMN,
            DESCRIPTION_COLUMN,
            CALENDAR_ID_COLUMN,
            EVENT_LOCATION_COLUMN,
            DTSTART_COLUMN,
            DTEND_COLUMN,
            HAS_ALARM_COLUMN,
            EVENT_TIMEZONE_COLUMN
    };

    /**
     * This is a plain holder for one event. Title, description and times are fixed at
     * construction; location, alarm and reminder minutes are set afterwards before insertEvent
     * reads them.
     */
    public static class CalendarEvent {
        public final String title;
        public final String description;
        public String location;
        public final long startMillis;
        public final long endMillis;
        public boolean hasAlarm;
        public int reminderMinutes;

        public CalendarEvent(String title, String description, long startMillis, long endMillis) {
            this.hasAlarm = false;
            this.title = title;
            this.description = description;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        @Override
        public String toString() {
            String t = title;
            String d = description;

            // Both instants are formatted in the device's default time zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startMillis);
            String s = String.valueOf(calendar.getTime());

            calendar.setTimeInMillis(endMillis);
            String e = String.valueOf(calendar.getTime());

            return "Title:" + t + "\nDescr:" + d + "\nStart:" + s + "\nEnd  :" + e
                    + "\nHasAlarm:" + this.hasAlarm + "\nMinutes:" + this.reminderMinutes + "\n";
        }

        /**
         * The event needs a non-blank title and description and non-zero times, with start
         * strictly before end. An alarm also needs positive reminder minutes. For example, start
         * 1000 with end 1000 fails, and hasAlarm with 0 minutes fails while 15 passes.
         */
        public boolean isValid() {
            if (StringCheckUtils.isNullOrBlankText(title)
                    || StringCheckUtils.isNullOrBlankText(description)
                    || 0 == startMillis
                    || 0 == endMillis
                    || startMillis >= endMillis
                    || (hasAlarm && reminderMinutes <= 0)) {
                return false;
            }
            return true;
        }
    }


    /**
     * 获取本地日历id
     */
    public final long queryLocalCalendarId(Context context) {
        long id = -1;
        if (null == context) {
            return id;
        }
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(CALENDARS_URI);
        // The selection builds "( account_name = ? AND account_type = ?)", and the two arguments
        // fill it with the app calendar name and LOCAL.
        String selection = SELECTION_OPEN + ACCOUNT_NAME_COLUMN + " = ? AND "
                + ACCOUNT_TYPE_COLUMN + SELECTION_EQ_SUFFIX;
        String[] selectionArgs = new String[] {LOCAL_CALENDAR_NAME, LOCAL_ACCOUNT_TYPE};
        try {
            // Only the first matching row's _id is taken. The result stays -1 when no row matches,
            // the cursor is null or the query throws.
            Cursor cursor = cr.query(uri, CALENDAR_PROJECTION, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(CALENDARINDEX.ID.value);
                }
                    cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Get Local Calendar Id fail. " + e.getMessage());
        }
        return id;
    }

    public final long queryFirstCalendarId(final Context context) {
        long id = -1;
        if (null == context) {
            return id;
        }
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(CALENDARS_URI);
        // A null projection returns every column, so _id is found by name rather than by
        // CALENDARINDEX. The first row in provider order may belong to any account, and its _id
        // text is parsed to a long.
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor == null) {
            return id;
        }
        if (cursor.moveToFirst()) {
            String calendarId = cursor.getString(cursor.getColumnIndex(ID_COLUMN));
            id = Long.parseLong(calendarId);
        }
        cursor.close();
        return id;
    }

    /**
     * The calendar provider accepts calendar inserts only from a sync adapter. This adds
     * caller_is_syncadapter=true and the account name and type, which have to match the values in
     * the inserted row.
     */
    public final Uri buildSyncAdapterUri(Uri uri, String name, String type) {
        return uri.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter(ACCOUNT_NAME_COLUMN, name)
                .appendQueryParameter(ACCOUNT_TYPE_COLUMN, type)
                .build();
    }

    public final long createLocalCalendar(final Context context, String ownerAccount) {
        // This returns -1 for a null context or a blank owner account.
        if (null == context || !StringCheckUtils.isNonBlankString(ownerAccount)) {
            return -1;
        }

        try {
            //Calendar need caller is sync adapter
            Account account = new Account(LOCAL_CALENDAR_NAME, LOCAL_ACCOUNT_TYPE);
            // The account is marked not syncable and without automatic sync, so nothing tries to
            // sync this locally held calendar.
            ContentResolver.setIsSyncable(account, CalendarContract.AUTHORITY, 0);
            ContentResolver.setSyncAutomatically(account, CalendarContract.AUTHORITY, false);

            ContentValues value = new ContentValues();
            value.put(Calendars.NAME, account.name);
            value.put(Calendars.ACCOUNT_NAME, account.name);
            value.put(Calendars.ACCOUNT_TYPE, account.type);
            value.put(Calendars.CALENDAR_DISPLAY_NAME, LOCAL_CALENDAR_DISPLAY_NAME);
            value.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            // The calendar is visible, owned by this app's access level and has an opaque ARGB
            // colour. sync_events is 1 so its events are kept; cal_sync1 stores the account name.
            value.put(Calendars.VISIBLE, 1);
            value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
            value.put(Calendars.CALENDAR_COLOR, 0xff63a2ef);
            value.put(Calendars.SYNC_EVENTS, 1);
            value.put(CAL_SYNC1_COLUMN, account.name);
            value.put(Calendars.OWNER_ACCOUNT, ownerAccount);

            Uri calendarUri = Uri.parse(CALENDARS_URI);
            Uri createdUri = context.getContentResolver().insert(buildSyncAdapterUri(calendarUri, account.name,
                    account.type), value);
            // The new calendar id is the last path segment of the returned row URI. A null URI
            // gives -1.
            return null == createdUri ? -1 : Long.parseLong(createdUri.getLastPathSegment());
        } catch (Exception e) {
            LogUtil.e(TAG, "Create ExampleApp Local Calendar fail. " + e.getMessage());
        }
        return -1;
    }

    /**
     * Ids above -1 count as found. If the app calendar is missing and a user is logged in, one is
     * created for that user's account. If there is no user or creation fails, the first device
     * calendar is used, which may still be -1.
     */
    public final long resolveCalendarId(final Context context) {
        long id = getInstance().queryLocalCalendarId(context);

        if (id > -1) {
            return id;
        }

        User user = AccountManager2.getInstance().getNowUser();
        if (null != user) {
            id = getInstance().createLocalCalendar(context, user.account);
            if (id > -1) {
                return id;
            }
        }

        return getInstance().queryFirstCalendarId(context);
    }

    public long insertEvent(Context context, CalendarEvent calendarEvent) {

        long eventId = -1;
        if (null == context || null == calendarEvent) {
            return eventId;
        }

        try {
            // An invalid event stops here with -1 before the provider is touched.
            if (!calendarEvent.isValid()) {
                return eventId;
            }

            long calId = resolveCalendarId(context);
            LogUtil.i(TAG, "CalendarId:" + calId);
            // The failed id, -1 or lower, is returned as it is.
            if (calId <= -1) {
                LogUtil.e(TAG, "Can not get a valid calendar id! ");
                return calId;
            }

            ContentValues values = new ContentValues();
            values.put(Events.TITLE, calendarEvent.title);
            values.put(Events.DESCRIPTION, calendarEvent.description);
            values.put(Events.CALENDAR_ID, calId);

            // Location is written only when it is non-blank, and hasAlarm only when an alarm is
            // set, so the provider defaults apply otherwise.
            if (StringCheckUtils.isNonBlankString(calendarEvent.location)) {
                values.put(EVENT_LOCATION_COLUMN, calendarEvent.location);
            }

            values.put(Events.DTSTART, calendarEvent.startMillis);
            values.put(Events.DTEND, calendarEvent.endMillis);

            if (calendarEvent.hasAlarm) {
                values.put(Events.HAS_ALARM, 1);
            }
            values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            Uri uri = context.getContentResolver().insert(Uri.parse(EVENTS_URI), values);
            if (null == uri) {
                return -1;
            }
            // The event id comes from the last path segment of the inserted row URI. The reminder
            // is added only after this, because it refers to this id.
            eventId = Long.parseLong(uri.getLastPathSegment());

            //for reminder
            if (calendarEvent.hasAlarm) {
                ContentResolver cr = context.getContentResolver();
                values = new ContentValues();
                values.put(EVENT_ID_COLUMN, eventId);
                values.put(MINUTES_KEY, calendarEvent.reminderMinutes);
                // METHOD_ALERT, 1, matches the provider's alert reminder method. The reminder's
                // outcome is only logged and never changes the returned id.
                values.put(Reminders.METHOD, METHOD_ALERT);

                uri = cr.insert(Uri.parse(REMINDERS_URI), values);
                if (null != uri) {
                    LogUtil.i(TAG, "ReminderId:" + Long.parseLong(uri.getLastPathSegment()));
                }
            }

            LogUtil.i(TAG, "EventId:" + eventId);
            return eventId;
        } catch (Exception e) {
            LogUtil.e(TAG, "Create calendar event exception! " + e.getMessage());
        }

        // If an exception happens after the event row was inserted, for example while adding the
        // reminder, the catch falls through to here and the event id is still returned.
        return eventId;
    }

    /**
     * This returns false for a null context or an id of -1 or less. These provider calls are not
     * wrapped in a try, so their exceptions reach the caller.
     */
    public boolean deleteEvent(Context context, long eventId) {
        if (null == context || eventId <= -1) {
            return false;
        }

        ContentResolver cr = context.getContentResolver();
        Uri deleteUri = Uri.parse(EVENTS_URI);
        // The selection builds "( _id = ?)". The same one-element argument array is then reused
        // for "( event_id = ?)", since both match the same id.
        String selection = SELECTION_OPEN + ID_COLUMN + SELECTION_EQ_SUFFIX;
        String[] selectionArgs = new String[] {Long.toString(eventId)};

        int eventResult = cr.delete(deleteUri, selection, selectionArgs);
        LogUtil.i(TAG, "EventResult:" + eventResult);

        //remove reminder
        deleteUri = Uri.parse(REMINDERS_URI);
        selection = SELECTION_OPEN + EVENT_ID_COLUMN + SELECTION_EQ_SUFFIX;
        int reminderResult = cr.delete(deleteUri, selection, selectionArgs);
        LogUtil.i(TAG, "ReminderResult:" + reminderResult);

        // The result is true only when at least one event row was deleted. The reminder count is
        // only logged.
        return eventResult > 0;
    }
}
