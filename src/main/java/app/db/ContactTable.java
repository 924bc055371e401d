/*
 * Holds, as string constants, the hi_contact table name and its twelve column names, from the row
 * id to the contact type, so SQL built elsewhere shares one spelling of each; nothing here reads
 * or writes the table.
 */
package app.db;

public final class ContactTable {
    public static final String tableName = "hi_contact";
    public static final String idColumn = "_id";
    public static final String contactIdColumn = "contact_id";
    public static final String contactImidColumn = "contact_imid";
    public static final String contactPhoneColumn = "contact_phone";
    public static final String contactOriginalPhoneColumn = "contact_original_phone";
    public static final String contactSpellColumn = "contact_spell";
    public static final String contactIsFriendColumn = "contact_is_friend";
    public static final String contactIsAddColumn = "contact_is_add";
    public static final String contactNameColumn = "contact_name";
    public static final String contactLastAddTimeColumn = "contact_last_add_time";
    public static final String contactUpdateTimeColumn = "contact_update_time";
    public static final String contactTypeColumn = "contact_type";
}
