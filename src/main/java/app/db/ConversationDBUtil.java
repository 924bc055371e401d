/*
 * Reads and writes the per-user conversation table. getInstance hands out one cached instance per
 * signed-in user, and rows move between the database and Conversation objects through readRow and
 * toContentValues. Most lookups address a chat by CHAT_SELECTION with chatArgs, while update
 * prefers the row's _id when the conversation already carries one. Partial writes go through a
 * ConversationValueBuilder: fillConversationBuilder loads chosen columns and the row id, callers
 * stage changes, and update, batchUpdate or insertOrUpdateBuilder apply them. Failures are logged
 * and come back as 0, false, an empty set or an id of -1 rather than thrown.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;
import app.values.ConversationValueBuilder;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.utils.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The conversation table: one row per chat, keyed by the chat's id (gid for groups and topics,
 * msg_type for the folders of type 10, opposite_uid for the others; Conversation.getDisplayId)
 * and chat type (type). Rows are read into and written from Conversation through ConversationValueBuilder,
 * which knows which entity field holds each column.
 */
public class ConversationDBUtil extends BaseDao<Conversation> {
    public static final String TAG = "ConversationDBUtil";
    public static final String TABLE_NAME = ConversationTable.tableName;
    /**
     * The first placeholder is CAST to INTEGER because selection args are strings and the id
     * columns hold numbers. Example: chatArgs(12345, 2) matches the row with gid 12345 and type 2;
     * chatArgs(7, 10) matches the row with msg_type 7 and type 10; chatArgs(99, 1) matches
     * opposite_uid 99.
     */
    public static final String CHAT_SELECTION = "(CASE WHEN " + ConversationTable.typeColumn + " IN (2,6) THEN "
            + ConversationTable.groupIdColumn + " WHEN " + ConversationTable.typeColumn + "=10 THEN "
            + ConversationTable.msgTypeColumn + " ELSE " + ConversationTable.oppositeUidColumn + " END)=CAST(? AS INTEGER) AND "
            + ConversationTable.typeColumn + "=?";
    public static final String TOP_SELECTION = ConversationTable.isTopColumn + "=1";
    /**
     * Pinned rows sort by top_order ascending, and rows with equal top_order show the most recent
     * top_timestamp first.
     */
    public static final String TOP_ORDER = ConversationTable.topOrderColumn + " ASC, "
            + ConversationTable.topTimestampColumn + " DESC";

    /**
     * Columns read as Long; the text columns are read as String and all others as Integer, the
     * boxed types ConversationValueBuilder.applyValues expects.
     */
    public static final Set<String> LONG_COLUMNS = new HashSet<>(java.util.Arrays.asList(
            "opposite_uid", "flag", "user_unread_time", "gid", "draft_edit_time", "msg_read_sbmi",
            "msg_key_one", "msg_read_id", "s_msg_id_2", "top_timestamp"));
    public static final Set<String> TEXT_COLUMNS = new HashSet<>(java.util.Arrays.asList(
            "follow_msg_ids", "msg_body", "draft_content", "msg_group_at_all_ids", "head_md5",
            "msg_groupat_unread_ids", "msg_receipt_unread_ids", "msg_reply_unread_ids",
            "opposite_display_name", "taskflow_shortcut_bars", "capsule_menu", "capsule_menu_ctag",
            "rich_text_draft_content", "groupName"));

    /**
     * _id comes first and is read into the entity id by readRow. msg_ctime, which toContentValues
     * writes, is not among the columns read.
     */
    public static final String[] COLUMNS = {
            "_id", "group_assistant_status", "pa_box_status", "type", "msg_type", "opposite_uid",
            "sent_status", "display_msg_type", "effective", "unread_count", "flag", "user_unread_count",
            "is_follow_me", "user_unread_time", "follow_msg_ids", "gid", "groupName", "is_top", "msg_body",
            "msg_is_group_at_all", "draft_edit_time", "draft_content", "draft_is_receipt",
            "msg_is_group_at_me", "top_order", "msg_group_at_all_ids", "msg_read_sbmi", "msg_groupat_unread",
            "msg_receipt_unread", "msg_key_one", "head_md5", "msg_read_id", "msg_groupat_unread_ids",
            "msg_receipt_unread_ids", "auto_translate", "msg_reply_unread_ids", "msg_reply_unread_count",
            "s_msg_id_2", "top_timestamp", "opposite_display_name", "status", "taskflow_shortcut_bar_switch",
            "taskflow_shortcut_bars", "capsule_menu", "capsule_menu_ctag", "rich_text_draft_content"
    };

    public ConversationDBUtil(String dbUser) {
        super(dbUser);
    }

    /**
     * Keeps one instance per user id in the inherited instances map. Example: user id "42" uses
     * the key "42_ConversationDBUtil".
     */
    public static ConversationDBUtil getInstance() {
        String dbUser = AccountManager2.getInstance().getUserIdString();
        ConversationDBUtil object = null;
        // A null or empty user id skips the cache, so the method returns null and callers must
        // check for it.
        if (dbUser != null && !dbUser.isEmpty()) {
            String key = dbUser + "_" + TAG;
            object = (ConversationDBUtil) instances.get(key);
            if (object == null) {
                // The second lookup inside the lock stops two threads that both missed the first
                // check from creating and storing separate instances.
                synchronized (ConversationDBUtil.class) {
                    object = (ConversationDBUtil) instances.get(key);
                    if (object == null) {
                        object = new ConversationDBUtil(dbUser);
                        instances.put(key, object);
                    }
                }
            }
        }
        // Runs on both paths, with the instance or null, before the result is returned.
        logNullDbUser(object, dbUser, TAG);
        return object;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public Conversation fromCursor(Cursor cursor) {
        Conversation conversation = new Conversation();
        readRow(cursor, conversation);
        return conversation;
    }

    @Override
    public ContentValues toContentValues(Conversation value) {
        ConversationValueBuilder builder = new ConversationValueBuilder(value);
        // Stages the columns that have a put method here. taskflow_shortcut_bar_switch,
        // taskflow_shortcut_bars, capsule_menu, capsule_menu_ctag and rich_text_draft_content are
        // not staged, so insertOrUpdateBuilder supplies them only when the builder staged them
        // itself.
        builder.putGroupAssistantStatus().putPaBoxStatus().putType().putMsgType().putOppositeUid()
                .putSentStatus().putDisplayMsgType().putEffective().putUnreadCount().putFlag()
                .putUserUnreadCount().putFollowMe().putUserUnreadTime().putFollowMsgIds().putGid()
                .putGroupName().putIsTop().putMsgBody().putGroupAtAll().putDraftEditTime().putDraftContent()
                .putDraftIsReceipt().putGroupAtMe().putTopOrder().putGroupAtAllIds().putReadSbmi()
                .putGroupAtUnread().putReceiptUnread().putKeyOne().putHeadMd5().putReadId()
                .putGroupAtUnreadIds().putReceiptUnreadIds().putAutoTranslate().putReplyUnreadIds()
                .putReplyUnreadCount().putSecondMsgId().putTopTimestamp().putOppositeDisplayName().putStatus();
        ContentValues values = builder.getContentValues();
        // Required by the table but no longer read.
        values.put(ConversationTable.msgCtimeColumn, 0L);
        // The id lists are NOT NULL columns.
        for (String column : new String[]{"msg_receipt_unread_ids", "msg_groupat_unread_ids",
                "msg_reply_unread_ids", "msg_group_at_all_ids"}) {
            // ContentValues.get returns null both for an absent key and for a key put with null,
            // so both cases become an empty string.
            if (values.get(column) == null) {
                values.put(column, "");
            }
        }
        return values;
    }

    /**
     * Copies the cursor's current row onto conversation: _id and group name directly, every other
     * column through ConversationValueBuilder.applyValues.
     */
    public static void readRow(Cursor cursor, Conversation conversation) {
        ContentValues values = new ContentValues();
        // Goes by column name rather than position, so any projection works. groupName is checked
        // before TEXT_COLUMNS and set directly, each text column is read with getString, each
        // LONG_COLUMNS entry with getLong, and everything else with getInt.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            if ("_id".equals(column)) {
                conversation.setId(cursor.getLong(i));
            } else if ("groupName".equals(column)) {
                conversation.setGroupName(cursor.getString(i));
            } else if (TEXT_COLUMNS.contains(column)) {
                values.put(column, cursor.getString(i));
            } else if (LONG_COLUMNS.contains(column)) {
                values.put(column, cursor.getLong(i));
            } else {
                values.put(column, cursor.getInt(i));
            }
        }
        ConversationValueBuilder.applyValues(conversation, values);
    }

    /**
     * Both values become strings for the selection args; CHAT_SELECTION casts the first one back
     * to an integer.
     */
    public static String[] chatArgs(long chatId, int chatType) {
        return new String[]{String.valueOf(chatId), String.valueOf(chatType)};
    }

    /**
     * Loads the given columns of the chat's row into the builder's conversation. Its id is set to
     * the row's _id, or to -1 when the chat has no row.
     */
    public void fillConversationBuilder(long chatId, int chatType, String[] columns, ConversationValueBuilder builder) {
        Conversation conversation = builder.getValue();
        // Set before the query so that a missing row or a failed query leaves -1.
        // insertOrUpdateBuilder reads that value as "no row".
        conversation.setId(-1L);
        // Prepends _id to the requested columns so that readRow also loads the row id. Example:
        // {"is_top"} becomes {"_id", "is_top"}.
        String[] wanted = new String[columns.length + 1];
        wanted[0] = "_id";
        System.arraycopy(columns, 0, wanted, 1, columns.length);
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, wanted, CHAT_SELECTION, chatArgs(chatId, chatType),
                    null, null, null, "1");
            // Only the first row is read, and the query is already limited to one row.
            if (cursor != null && cursor.moveToFirst()) {
                readRow(cursor, conversation);
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller sees id -1 when the query
            // itself failed.
            LogUtil.e(TAG, "fillConversationBuilder", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same as fillConversationBuilder, with identical arguments and behaviour.
     */
    public void queryColumns(long chatId, int chatType, String[] columns, ConversationValueBuilder builder) {
        fillConversationBuilder(chatId, chatType, columns, builder);
    }

    /**
     * chatId is unboxed when it is passed to chatArgs(long, int), so a null chatId throws
     * NullPointerException.
     */
    public Conversation getConversation(Long chatId, int chatType) {
        return findFirstBySelection(CHAT_SELECTION, chatArgs(chatId, chatType));
    }

    /**
     * Writes the builder's staged columns: to the row with the conversation's id when it has one,
     * otherwise to the row of its chat.
     */
    public boolean update(ConversationValueBuilder builder) {
        ContentValues values = builder.getContentValues();
        // With nothing staged it returns false without touching the database;
        // insertOrUpdateBuilder then goes on to insert.
        if (values.size() == 0) {
            return false;
        }
        Conversation conversation = builder.getValue();
        // A positive id targets that exact row. An id of 0 or below falls through to the chat-key
        // update using getDisplayId and getType.
        if (conversation.getId() > 0) {
            return updateWithArgs(values, "_id=?", new String[]{String.valueOf(conversation.getId())}) > 0;
        }
        // Returns true only when at least one row changed, so a chat with no row gives false.
        return updateByChat(conversation.getDisplayId(), conversation.getType(), values) > 0;
    }

    /**
     * All updates in one transaction.
     */
    public void batchUpdate(List<ConversationValueBuilder> builders) {
        SQLiteDatabase db = getDatabase();
        // Every update in the loop joins this transaction, so the batch is written together or not
        // at all.
        db.beginTransaction();
        try {
            for (ConversationValueBuilder builder : builders) {
                update(builder);
            }
            // Reached only if no exception escaped the loop. updateWithArgs catches its own errors
            // and reports 0 rows, so a failed row update does not roll the batch back; only
            // exceptions thrown elsewhere in update do.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "batchUpdate", e);
        } finally {
            // Without the success mark set above, endTransaction rolls back every update of the
            // batch.
            db.endTransaction();
        }
    }

    /**
     * Updates the existing row, or inserts the whole conversation with the staged columns on top.
     */
    public boolean insertOrUpdateBuilder(ConversationValueBuilder builder) {
        // Case trace: id above 0 with nothing staged returns true without any write. An id of 0 or
        // more tries update, and an id of 0 goes by chat key. An id of -1, as
        // fillConversationBuilder leaves it for a missing row, skips update and inserts. If update
        // changed no row, the code inserts as well.
        if ((builder.getValue().getId() > 0 && builder.getContentValues().size() == 0)
                || (builder.getValue().getId() > -1L && update(builder))) {
            return true;
        }
        // Builds a full row from the entity first, so columns the caller never staged still get
        // values in the insert.
        ContentValues values = toContentValues(builder.getValue());
        // Staged values are applied last and override the entity's values for the same columns.
        values.putAll(builder.getContentValues());
        return insertValues(values) > 0;
    }

    /**
     * Returns the number of rows changed, or 0 when the update throws; callers cannot tell a
     * failure from no matching row.
     */
    public int updateWithArgs(ContentValues values, String where, String[] args) {
        try {
            return getDatabase().update(TABLE_NAME, values, where, args);
        } catch (Exception e) {
            LogUtil.e(TAG, "updateWithArgs", e);
            return 0;
        }
    }

    public int updateByChat(long chatId, int chatType, ContentValues values) {
        return updateWithArgs(values, CHAT_SELECTION, chatArgs(chatId, chatType));
    }

    /**
     * Marks the last message of the chat as failed to send.
     */
    public boolean markSendFailed(long chatId, int chatType) {
        // Only sent_status is written, so the rest of the row stays as it is; a chat without a row
        // gives false.
        ContentValues values = new ContentValues();
        values.put(ConversationTable.sentStatusColumn, Conversation.SEND_FAILED);
        return updateByChat(chatId, chatType, values) > 0;
    }

    /**
     * Takes the chat off the list without deleting its row.
     */
    public boolean hideConversation(long chatId, int chatType) {
        // effective is set to 0 and the row is kept, so its other columns, such as unread counts
        // and drafts, stay in place.
        ContentValues values = new ContentValues();
        values.put(ConversationTable.effectiveColumn, 0);
        return updateByChat(chatId, chatType, values) > 0;
    }

    /**
     * 1 when the chat is pinned, 0 when it is not or has no row.
     */
    public int getIsTop(long chatId, int chatType) {
        // Starts at 0, so a missing row or a failed query reports "not pinned".
        int isTop = 0;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, new String[]{ConversationTable.isTopColumn}, CHAT_SELECTION,
                    chatArgs(chatId, chatType), null, null, null, "1");
            if (cursor != null && cursor.moveToFirst()) {
                // Returns the stored is_top value as it is; any value other than 0 or 1 also comes
                // through unchanged.
                isTop = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getIsTop", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isTop;
    }

    /**
     * Ids of the pinned group chats.
     */
    public Set<Long> getTopGroupIds() {
        // A set, so a group id that appears in several pinned rows is returned once; the result is
        // empty on failure.
        Set<Long> ids = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, new String[]{ConversationTable.groupIdColumn},
                    TOP_SELECTION + " AND " + ConversationTable.typeColumn + "=?",
                    new String[]{String.valueOf(Conversation.TYPE_GROUP)}, null, null, null);
            // The null check on the cursor ends the loop when the query returned no cursor.
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getTopGroupIds", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Rows are ordered by TOP_ORDER.
     */
    public List<Conversation> getTopConversations() {
        return listWhere(TOP_SELECTION, null, TOP_ORDER);
    }

    /**
     * Runs the same query as getTopConversations: same selection, no args, same order.
     */
    public List<Conversation> getPinnedConversations() {
        return listWhere(TOP_SELECTION, null, TOP_ORDER);
    }

    /**
     * Pinned one-to-one chats (chat type 1).
     */
    public List<Conversation> getTopSingleConversations() {
        // Adds a chat-type filter to TOP_SELECTION and binds "1" as its only argument.
        return listWhere(TOP_SELECTION + " AND " + ConversationTable.typeColumn + "=?", new String[]{"1"}, TOP_ORDER);
    }

    /**
     * Counts the rows that match TOP_SELECTION; no selection args are passed.
     */
    public int countTopConversations() {
        return getCount2(TOP_SELECTION, null);
    }

    /**
     * Applies values to every pinned row and returns how many there were.
     */
    public int updateTopConversations(ContentValues values) {
        // The returned count is the number of rows changed, which is 0 if the update threw.
        return updateWithArgs(values, TOP_SELECTION, null);
    }

    /**
     * Delegates to deleteAll with no selection of its own.
     */
    public void clearAll() {
        deleteAll();
    }
}
