/*
 * Defines the table layouts of two SQLCipher email databases and the helpers that build, upgrade
 * and rebuild them. MessageDbHelper creates the account, mailbox, message, attachment, calendar
 * and calendar-attachment tables, while CalendarDbHelper creates only the Body and CalendarBody
 * tables. Each create method issues one create-table statement and then its indices, mostly named
 * through buildCreateIndexSql; each recreate method drops a table, logs a failed drop and creates
 * it again. Both helpers are at version 2, and their upgrade paths add the tables that version 2
 * brought in.
 */
package com.baidu.hi.email.store;

import android.content.Context;

import com.baidu.hi.utils.LogUtil;

import java.util.Locale;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class DbSchema {    

    public static final String TAG = "DBHelper";

    /**
     * Stored in the message database by SQLiteOpenHelper; opening a file with a lower stored
     * version runs onUpgrade with that value as oldVersion.
     */
    public static final int MESSAGE_DB_VERSION = 2;

    /**
     * Separate version for the database opened by CalendarDbHelper; it can move independently of
     * MESSAGE_DB_VERSION.
     */
    public static final int CALENDAR_DB_VERSION = 2;

    public static class MessageDbHelper extends SQLiteOpenHelper {
        public final Context context;

        public MessageDbHelper(Context context, String databaseName) {
            super(context, databaseName, null, MESSAGE_DB_VERSION);
            this.context = context;
        }

        /**
         * Runs only for a new file and is not followed by onUpgrade, so it must create every table
         * of the current version, including the ones onUpgrade adds for older files.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.d(TAG, "Message db created");

            createMessageTable(db);
            createAttachmentTable(db);
            createMailboxTable(db);
            createAccountTable(db);
            createCalendarTable(db);
            createCalendarAttachmentTable(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
        }

        /**
         * A version 1 file lacks the two calendar tables; they are added here while existing
         * tables and rows stay as they are. Any later version bump needs a step here and a
         * matching change in onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                createCalendarTable(db);
                createCalendarAttachmentTable(db);
            }
        }
    }

    /**
     * Helper for the database that holds the Body and CalendarBody tables; its schema steps are
     * the create calls in onCreate and upgradeDatabase.
     */
    public static class CalendarDbHelper extends SQLiteOpenHelper {

        public CalendarDbHelper(Context context, String databaseName) {
            super(context, databaseName, null, CALENDAR_DB_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Delegates to upgradeDatabase, which is static and public and so can also be called
            // with any open database.
            upgradeDatabase(db, oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Body and CalendarBody are both created for a new file, while a version 1 file gains
            // only CalendarBody in upgradeDatabase.
            createBodyTable(db);

            createCalendarBodyTable(db);
        }
    }

    public static void createMessageTable(SQLiteDatabase db) {
        // Neither this statement nor the index statements use if not exists, so running this on a
        // database that already has the table throws; the recreate methods drop it first.
        db.execSQL("create table Message ("
                + "_id integer primary key autoincrement, "
                + "displayName text, "
                + "timeStamp integer, "
                + "subject text, "
                + "flagRead integer, "
                + "flagLoaded integer, "
                + "flagFavorite integer, "
                + "flagAttachment integer, "
                + "flags integer, "
                + "clientId integer, "
                + "messageId text, "
                + "serverId text, "
                + "mailboxKey integer, "
                + "accountKey integer, "
                + "fromList text, "
                + "toList text, "
                + "ccList text, "
                + "bccList text, "
                + "replyToList text, "
                + "meetingInfo text, "
                + "snippet text, "
                + "protocolSearchInfo text, "
                + "threadTopic text, "
                + "syncData text, "
                + "flagSeen integer, "
                + "mainMailboxKey integer);");

        // Each column gets its own single-column index, e.g. message_timeStamp on Message
        // (timeStamp).
        String[] columns = {"timeStamp", "flagRead",
                "flagLoaded", "mailboxKey"};
        for (String column : columns) {
            db.execSQL(buildCreateIndexSql("Message", column));
        }
    }

    public static void createAttachmentTable(SQLiteDatabase db) {
        // Column names come from HiEmailAttachment.AttachmentColumns, so renaming a constant there
        // changes the schema of new files but not of existing ones.
        db.execSQL("create table " + HiEmailAttachment.TABLE_NAME 
                + " (" + HiEmailAttachment.AttachmentColumns.ID + " integer primary key autoincrement, "
                + HiEmailAttachment.AttachmentColumns.FILENAME + " text, "
                + HiEmailAttachment.AttachmentColumns.MIME_TYPE + " text, "
                + HiEmailAttachment.AttachmentColumns.SIZE + " integer, "
                + HiEmailAttachment.AttachmentColumns.CONTENT_ID + " text, "
                + HiEmailAttachment.AttachmentColumns.CONTENT_URI + " text, "
                + HiEmailAttachment.AttachmentColumns.MESSAGE_KEY + " integer, "
                + HiEmailAttachment.AttachmentColumns.LOCATION + " text, "
                + HiEmailAttachment.AttachmentColumns.ENCODING + " text, "
                + HiEmailAttachment.AttachmentColumns.CONTENT + " text, "
                + HiEmailAttachment.AttachmentColumns.FLAGS + " integer, "
                + HiEmailAttachment.AttachmentColumns.CONTENT_BYTES + " blob, "
                + HiEmailAttachment.AttachmentColumns.ACCOUNT_KEY + " integer, "
                + HiEmailAttachment.AttachmentColumns.UI_STATE + " integer, "
                + HiEmailAttachment.AttachmentColumns.UI_DESTINATION + " integer, "
                + HiEmailAttachment.AttachmentColumns.UI_DOWNLOADED_SIZE + " integer, "
                + HiEmailAttachment.AttachmentColumns.CACHED_FILE + " text, "
                + HiEmailAttachment.AttachmentColumns.ATTACHMENT_SERVER_ID + " text, "
                + HiEmailAttachment.AttachmentColumns.INLINE + " integer);");

        // Indexed on messageKey, giving attachment_messageKey.
        db.execSQL(buildCreateIndexSql(HiEmailAttachment.TABLE_NAME,
                HiEmailAttachment.AttachmentColumns.MESSAGE_KEY));
    }

    public static void createCalendarAttachmentTable(SQLiteDatabase db) {
        // Same columns as the Attachment table under a different table name; the two create
        // statements have to be edited together.
        db.execSQL("create table " + HiEmailAttachment.CALENDAR_TABLE_NAME 
                + " (" + HiEmailAttachment.AttachmentColumns.ID + " integer primary key autoincrement, "
                + HiEmailAttachment.AttachmentColumns.FILENAME + " text, "
                + HiEmailAttachment.AttachmentColumns.MIME_TYPE + " text, "
                + HiEmailAttachment.AttachmentColumns.SIZE + " integer, "
                + HiEmailAttachment.AttachmentColumns.CONTENT_ID + " text, "
                + HiEmailAttachment.AttachmentColumns.CONTENT_URI + " text, "
                + HiEmailAttachment.AttachmentColumns.MESSAGE_KEY + " integer, "
                + HiEmailAttachment.AttachmentColumns.LOCATION + " text, "
                + HiEmailAttachment.AttachmentColumns.ENCODING + " text, "
                + HiEmailAttachment.AttachmentColumns.CONTENT + " text, "
                + HiEmailAttachment.AttachmentColumns.FLAGS + " integer, "
                + HiEmailAttachment.AttachmentColumns.CONTENT_BYTES + " blob, "
                + HiEmailAttachment.AttachmentColumns.ACCOUNT_KEY + " integer, "
                + HiEmailAttachment.AttachmentColumns.UI_STATE + " integer, "
                + HiEmailAttachment.AttachmentColumns.UI_DESTINATION + " integer, "
                + HiEmailAttachment.AttachmentColumns.UI_DOWNLOADED_SIZE + " integer, "
                + HiEmailAttachment.AttachmentColumns.CACHED_FILE + " text, "
                + HiEmailAttachment.AttachmentColumns.ATTACHMENT_SERVER_ID + " text, "
                + HiEmailAttachment.AttachmentColumns.INLINE + " integer);");

        // The index name comes out as calendarattachment_messageKey.
        db.execSQL(buildCreateIndexSql(HiEmailAttachment.CALENDAR_TABLE_NAME,
                HiEmailAttachment.AttachmentColumns.MESSAGE_KEY));

    }

    public static void createBodyTable(SQLiteDatabase db) {
        // Column names come from MessageBody2.BodyColumns; only the first seven are mapped to
        // fields of MessageBody2.
        db.execSQL("create table " + MessageBody2.TABLE_NAME + " ("
                + MessageBody2.BodyColumns.ID + " integer primary key autoincrement, "
                + MessageBody2.BodyColumns.MESSAGE_KEY + " integer, "
                + MessageBody2.BodyColumns.ACCOUNT_KEY + " integer, "
                + MessageBody2.BodyColumns.HTML_CONTENT + " text, "
                + MessageBody2.BodyColumns.TEXT_CONTENT + " text, "
                + MessageBody2.BodyColumns.HTML_REPLY + " text, "
                + MessageBody2.BodyColumns.TEXT_REPLY + " text, "
                + MessageBody2.BodyColumns.SOURCE_MESSAGE_KEY + " text, "
                + MessageBody2.BodyColumns.INTRO_TEXT + " text, "
                + MessageBody2.BodyColumns.QUOTED_TEXT_START_POS + " integer" + ");");

        db.execSQL(buildCreateIndexSql(MessageBody2.TABLE_NAME, MessageBody2.BodyColumns.MESSAGE_KEY));
    }

    public static void createCalendarBodyTable(SQLiteDatabase db) {
        // Same layout as the Body table under the CalendarBody name; keep both statements in step.
        db.execSQL("create table " + MessageBody2.CALENDAR_TABLE_NAME + " ("
                + MessageBody2.BodyColumns.ID + " integer primary key autoincrement, "
                + MessageBody2.BodyColumns.MESSAGE_KEY + " integer, "
                + MessageBody2.BodyColumns.ACCOUNT_KEY + " integer, "
                + MessageBody2.BodyColumns.HTML_CONTENT + " text, "
                + MessageBody2.BodyColumns.TEXT_CONTENT + " text, "
                + MessageBody2.BodyColumns.HTML_REPLY + " text, "
                + MessageBody2.BodyColumns.TEXT_REPLY + " text, "
                + MessageBody2.BodyColumns.SOURCE_MESSAGE_KEY + " text, "
                + MessageBody2.BodyColumns.INTRO_TEXT + " text, "
                + MessageBody2.BodyColumns.QUOTED_TEXT_START_POS + " integer" + ");");

        db.execSQL(buildCreateIndexSql(MessageBody2.CALENDAR_TABLE_NAME,
                MessageBody2.BodyColumns.MESSAGE_KEY));
    }

    public static void createMailboxTable(SQLiteDatabase db) {
        // Several counters have defaults, so inserts that omit them store 0 instead of null;
        // messageCount and the two lastNotified columns are also not null.
        db.execSQL("create table Mailbox (_id"
                + " integer primary key autoincrement, displayName text, "
                + "serverId text, parentServerId text, "
                + "parentKey integer, accountKey integer, "
                + "type integer, delimiter integer, "
                + "syncKey text, syncLookback integer, "
                + "syncInterval integer, syncTime integer, "
                + "unreadCount integer, flagVisible integer, "
                + "flags integer, visibleLimit integer, "
                + "syncStatus text, messageCount integer not null default 0, "
                + "lastTouchedTime integer default 0, " 
				+ "uiSyncStatus integer default 0, "
                + "uiLastSyncResult integer default 0, "
                + "lastNotifiedMessageKey integer not null default 0, "
                + "lastNotifiedMessageCount integer not null default 0, "
                + "totalCount integer, "
                + "hierarchicalName text, "
                + "lastFullSyncTime integer);");

        // Create indices here (we just do it manually, because the process is simple enough)
        db.execSQL("create index mailbox_serverId"
                + " on Mailbox (serverId)");
        // Written by hand, but both names match what buildCreateIndexSql would give for the
        // Mailbox table.
        db.execSQL("create index mailbox_accountKey"
                + " on Mailbox (accountKey)");
    }

    public static void createAccountTable(SQLiteDatabase db) {
        // Account table named by EmailAccount.TABLE_NAME; of these columns EmailAccount maps only
        // id, displayName, syncLookback, syncInterval and flags.
        db.execSQL("create table " + EmailAccount.TABLE_NAME + " ("
                + EmailAccount.AccountColumns.ID + " integer primary key autoincrement, "
                + EmailAccount.AccountColumns.DISPLAY_NAME + " text, "
                + EmailAccount.AccountColumns.EMAIL_ADDRESS + " text, "
                + EmailAccount.AccountColumns.SYNC_KEY + " text, "
                + EmailAccount.AccountColumns.SYNC_LOOKBACK + " integer, "
                + EmailAccount.AccountColumns.SYNC_INTERVAL +  " text, "
                + EmailAccount.AccountColumns.HOST_AUTH_KEY_RECV + " integer, "
                + EmailAccount.AccountColumns.HOST_AUTH_KEY_SEND + " integer, "
                + EmailAccount.AccountColumns.FLAGS + " integer, "
                + EmailAccount.AccountColumns.IS_DEFAULT + " integer, "
                + EmailAccount.AccountColumns.COMPATIBILITY_UUID + " text, "
                + EmailAccount.AccountColumns.SENDER_NAME + " text, "
                + EmailAccount.AccountColumns.RINGTONE_URI + " text, "
                + EmailAccount.AccountColumns.PROTOCOL_VERSION + " text, "
                + EmailAccount.AccountColumns.NEW_MESSAGE_COUNT + " integer, "
                + EmailAccount.AccountColumns.SECURITY_FLAGS + " integer, "
                + EmailAccount.AccountColumns.SECURITY_SYNC_KEY + " text, "
                + EmailAccount.AccountColumns.SIGNATURE + " text, "
                + EmailAccount.AccountColumns.POLICY_KEY + " integer, "
                + EmailAccount.AccountColumns.MAX_ATTACHMENT_SIZE + " integer, "
                + EmailAccount.AccountColumns.PING_DURATION + " integer);"
                );
    }

    public static void createCalendarTable(SQLiteDatabase db) {
        // Calendar events reuse the message column names for their shared fields and add start,
        // end, lastModifiedTime, location and calendarUid from CalendarEvent.CalendarColumns.
        db.execSQL("create table " + CalendarEvent.TABLE_NAME
                + " (_id integer primary key autoincrement, "
                + "displayName text, "
                + "timeStamp integer, "
                + "subject text, "
                + "flagLoaded integer, "
                + "flagAttachment integer, "
                + "serverId text, "
                + "flags integer, "
                + "accountKey integer, "
                + "fromList text, "
                + "toList text, "
                + "ccList text, "
                + "bccList text, "
                + "replyToList text, "
				+ "meetingInfo text, "
				+ CalendarEvent.CalendarColumns.START + " integer, "
				+ CalendarEvent.CalendarColumns.END + " integer,"
                + CalendarEvent.CalendarColumns.LAST_MODIFIED_TIME + " integer,"
				+ CalendarEvent.CalendarColumns.LOCATION + " text, "
				+ CalendarEvent.CalendarColumns.CALENDAR_UID + " text);"
				);

		// Gives the indices calendar_timeStamp and calendar_calendarUid.
		String[] columns = { "timeStamp", CalendarEvent.CalendarColumns.CALENDAR_UID };
        for (String column : columns) {
            db.execSQL(buildCreateIndexSql(CalendarEvent.TABLE_NAME, column));
        }
    }

    /**
     * Rebuilds both body tables empty; every row in them is lost.
     */
    public static void recreateBodyTables(SQLiteDatabase db) {
        recreateBodyTable(db);
        recreateCalendarBodyTable(db);
    }

    public static void recreateBodyTable(SQLiteDatabase db) {
        try {
            // The drop fails when the table is missing, for example on a fresh file; the error is
            // logged and the table is created anyway. Dropping a table also drops its indices, so
            // the create step can reuse the index names.
            db.execSQL("drop table " + MessageBody2.TABLE_NAME);
        } catch (SQLException e) {
           LogUtil.e(TAG, "", e);
        }
        createBodyTable(db);
    }

    /**
     * Same drop, log and create steps as recreateBodyTable, for CalendarBody.
     */
    public static void recreateCalendarBodyTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table " + MessageBody2.CALENDAR_TABLE_NAME);
        } catch (SQLException e) {
          LogUtil.e(TAG, "", e);
        }
        createCalendarBodyTable(db);
    }

    public static void recreateCalendarAttachmentTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table " + HiEmailAttachment.CALENDAR_TABLE_NAME);
        } catch (SQLException e) {
           LogUtil.e(TAG, "", e);
        }
        createCalendarAttachmentTable(db);
    }

    public static void recreateAccountTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table " + EmailAccount.TABLE_NAME);
        } catch (SQLException e) {
            LogUtil.e(TAG, "", e);
        }
        createAccountTable(db);
    }
    public static void recreateMessageTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table Message");
        } catch (SQLException e) {
            LogUtil.e(TAG, "", e);
        }
        createMessageTable(db);
    }

    public static void recreateMailboxTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table Mailbox");
        } catch (SQLException e) {
            LogUtil.e(TAG, "", e);
        }
        createMailboxTable(db);
    }

    /**
     * Rebuilds empty the six tables that MessageDbHelper.onCreate creates; the body tables are
     * rebuilt separately by recreateBodyTables.
     */
    public static void recreateAllTables(SQLiteDatabase db) {
        recreateAccountTable(db);
        recreateMailboxTable(db);
        recreateMessageTable(db);
        recreateAttachmentTable(db);
        recreateCalendarTable(db);
        recreateCalendarAttachmentTable(db);
    }

    public static void recreateAttachmentTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table " + HiEmailAttachment.TABLE_NAME);
        } catch (SQLException e) {
            LogUtil.e(TAG, "", e);
        }
        createAttachmentTable(db);
    }

    public static void recreateCalendarTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table " + CalendarEvent.TABLE_NAME);
        } catch (SQLException e) {
            LogUtil.e(TAG, "", e);
        }
        createCalendarTable(db);
    }

    public static String buildCreateIndexSql(String tableName, String field) {
        // The name is the lowercased table name, an underscore and the field as given:
        // ("Attachment", "messageKey") gives create index attachment_messageKey on Attachment
        // (messageKey);. Lowercasing uses the default locale.
        return "create index " + tableName.toLowerCase(Locale.getDefault()) + "_" + field
                + " on " + tableName + " (" + field + ");";
    }

    /**
     * Steps run from the stored version upward; a file below version 2 gains only the CalendarBody
     * table.
     */
    public static void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        int version = oldVersion;

        if (version < 2) {
            createCalendarBodyTable(db);
        }
    }
}
