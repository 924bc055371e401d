/*
 * Names the oatask_activity table and its columns as string constants, so code that builds queries
 * or ContentValues for that table can share one spelling of each name.
 */
package app.db;

public final class OaTaskActivityContract {

    public static final String TABLE = "oatask_activity";

    public static final String ID = "id";
    public static final String TASK_ID = "task_id";
    public static final String OWNER_ID = "owner_id";
    public static final String OWNER_NAME = "owner_name";
    public static final String OWNER_EMAIL = "owner_email";
    public static final String OWNER_AVATAR = "owner_avatar";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String TARGET_IDS = "target_ids";
    public static final String TARGET_CONTENT = "target_content";
}
