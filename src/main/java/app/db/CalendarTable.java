/*
 * Names the calendar_map table, its metadata name and the five columns that CalendarDBUtil reads
 * and writes.
 */
package app.db;

public final class CalendarTable {
    public static final String tableName = "calendar_map";
    public static final String metaDataName = "CalendarMetaData";

    public static final String idColumn = "_id";
    public static final String ownerTypeColumn = "owner_type";
    public static final String ownerKeyColumn = "owner_key";
    public static final String genIdColumn = "gen_id";
    public static final String calendarIdColumn = "calendar_id";
}
