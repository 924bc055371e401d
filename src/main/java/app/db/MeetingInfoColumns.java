/*
 * Holds the meeting_info table name and its column names as string constants, so SQL and
 * ContentValues keys share one spelling.
 */
package app.db;

import android.provider.BaseColumns;

public final class MeetingInfoColumns {

    public static final String TABLE_NAME = "meeting_info";

    /**
     * Reuses BaseColumns._ID, the standard "_id" column name that Android cursor adapters expect.
     */
    public static final String ID = BaseColumns._ID;
    public static final String NAME = "name";
    public static final String CAPACITY = "capacity";
    public static final String  VIDEO= "video";
    public static final String MEETING_TEL = "meeting_tel";
    public static final String MEETING_EMAIL = "meetring_email";
    public static final String MODEL = "model";
    public static final String SERIAL_NUMBER = "serial_number";
    public static final String LOCATION = "location";
    public static final String DEVICE_INFO = "device_info";
    public static final String HIBOX_IMID = "hibox_imid";
    public static final String TIMESTAMP = "timestamp";


}
