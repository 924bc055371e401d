/*
 * Holds only a tag string, with no table or column names.
 */
package app.db;

public final class GroupIndexConstants {

    public static final String TAG = "GroupIndexDBUtil";

}
