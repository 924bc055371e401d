/*
 * Constant names for one table and its three columns: card id, draft content and modify time.
 */
package app.card;

public class DraftCardKeys {
    public static final String TABLE_NAME = "SyriBexContent";

    public static final String CARD_ID = "card_id";
    public static final String DRAFT_CONTENT = "draft_content";
    public static final String MODIFY_TIME = "modify_time";
}
