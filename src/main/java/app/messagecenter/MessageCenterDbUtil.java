/*
 * Reads and writes the per-user message_center table through BaseDao, converting rows to
 * MessageCenterEntity objects and back with a pair of mapping methods. Writers such as
 * saveEntities and updateFromBizData look up an existing row by target, chat type and both server
 * message ids. They merge the new state into that row and replace it, all inside one transaction.
 * Readers build raw SQL that filters on unread count and on the mention and follow flags. Most of
 * them join hi_group to drop rows whose group scheme is 3 or 5. Base ids carry a millisecond time
 * shifted left 20 bits, so time cut-offs are shifted the same way before being compared with them.
 */
package app.messagecenter;

import static app.messagecenter.MessageCenterColumns.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.BizDataEntity;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.messagecenter.entity.MessageCenterEntity;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;

import app.db.BaseDao;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import app.messagecenter2.MessageCenterManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

public class MessageCenterDbUtil extends BaseDao<MessageCenterEntity> {
    public static final String TAG = "MessageCenterDBUtil";
    /**
     * The projection handed to BaseDao. fromCursor looks columns up by name, so the order here
     * does not matter to it.
     */
    public static final String[] COLUMNS = {COLUMN_ID, COLUMN_MSG_BODY, COLUMN_UNREAD_COUNT,
            COLUMN_OPPOSITE_UID, COLUMN_HEAD_MD5, COLUMN_GID, COLUMN_GROUP_NAME, COLUMN_TYPE,
            COLUMN_OPPOSITE_DISPLAY_NAME, COLUMN_S_BASE_MSG_ID, COLUMN_S_MSG_ID_2,
            COLUMN_IS_MSG_RECEIPT, COLUMN_IS_FOLLOW_ME, COLUMN_IS_GROUP_AT_ALL,
            COLUMN_IS_GROUP_AT_ME, COLUMN_IS_REPLY_ME,
            COLUMN_MSG_READ_SBMI, COLUMN_MSG_READ_ID, COLUMN_FLAG};

    /**
     * Keeps one cached instance per logged-in user, keyed as "<userId>_MessageCenterDBUtil". With
     * an empty user id no instance is created and null is returned, so callers must handle null.
     */
    public static MessageCenterDbUtil getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        String instanceKey = userId + "_" + TAG;
        MessageCenterDbUtil dbUtil = null;
        // Double-checked lookup: the second get inside the class lock stops two threads from both
        // creating and storing an instance for the same user.
        if (!TextUtils.isEmpty(userId)) {
            dbUtil = (MessageCenterDbUtil) instances.get(instanceKey);
            if (dbUtil == null) {
                synchronized (MessageCenterDbUtil.class) {
                    dbUtil = (MessageCenterDbUtil) instances.get(instanceKey);
                    if (dbUtil == null) {
                        dbUtil = new MessageCenterDbUtil(userId);
                        instances.put(instanceKey, dbUtil);
                    }
                }
            }
        }
        logNullDbUser(dbUtil, userId, TAG);
        return dbUtil;
    }

    public MessageCenterDbUtil(String userId) {
        super(userId);
    }

    @Override
    public String getTableName() {
        return MessageCenterColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }


    @Override
    public ContentValues toContentValues(@NotNull MessageCenterEntity item) {
        return buildContentValues(item);
    }

    /**
     * Every column read here must be in the cursor, so queries select message_center.* or *. Any
     * field added here must also be added to buildContentValues.
     */
    @Override
    public MessageCenterEntity fromCursor(@NotNull Cursor cursor) {
        MessageCenterEntity entity = new MessageCenterEntity();
        entity.setLocalId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        entity.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_MSG_BODY)));
        entity.setUnreadCount(cursor.getInt(cursor.getColumnIndex(COLUMN_UNREAD_COUNT)));
        entity.setOppositeUid(cursor.getLong(cursor.getColumnIndex(COLUMN_OPPOSITE_UID)));
        entity.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_OPPOSITE_DISPLAY_NAME)));
        entity.setPreview(cursor.getString(cursor.getColumnIndex(COLUMN_HEAD_MD5)));
        entity.setGid(cursor.getLong(cursor.getColumnIndex(COLUMN_GID)));
        entity.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_NAME)));
        entity.setChatType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
        entity.setFlags(cursor.getLong(cursor.getColumnIndex(COLUMN_FLAG)));
        entity.setsBaseMsgId(cursor.getLong(cursor.getColumnIndex(COLUMN_S_BASE_MSG_ID)));
        entity.setsMsgId2(cursor.getLong(cursor.getColumnIndex(COLUMN_S_MSG_ID_2)));
        // The receipt column carries the pinned flag. Only a stored 1 reads back as true, and any
        // other value reads false.
        entity.setPinned(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_MSG_RECEIPT)) == 1);
        entity.setFollowConversation(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FOLLOW_ME)));
        entity.setNotifyState(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_GROUP_AT_ALL)));
        entity.setAtState(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_GROUP_AT_ME)));
        // send time and update time are read from msg_read_sbmi and msg_read_id, the same columns
        // buildContentValues writes them to.
        entity.setSendTime(cursor.getLong(cursor.getColumnIndex(COLUMN_MSG_READ_SBMI)));
        entity.setUpdateTime(cursor.getLong(cursor.getColumnIndex(COLUMN_MSG_READ_ID)));
        return entity;
    }

    /**
     * This is the inverse of fromCursor: each field written here is read back from the same column
     * there.
     */
    public ContentValues buildContentValues(@NotNull MessageCenterEntity entity) {
        final ContentValues values = new ContentValues();
        // A local id of -1 or lower means the entity has no row yet, so _id is left out of the
        // values.
        if (entity.getLocalId() > -1) {
            values.put(COLUMN_ID, entity.getLocalId());
        }
        values.put(COLUMN_MSG_BODY, entity.getContent());
        values.put(COLUMN_UNREAD_COUNT, entity.getUnreadCount());
        values.put(COLUMN_OPPOSITE_UID, entity.getOppositeUid());
        values.put(COLUMN_OPPOSITE_DISPLAY_NAME, entity.getNickname());
        values.put(COLUMN_HEAD_MD5, entity.getPreview());
        values.put(COLUMN_GID, entity.getGid());
        values.put(COLUMN_GROUP_NAME, entity.getGroupName());
        values.put(COLUMN_TYPE, entity.getChatType());
        values.put(COLUMN_FLAG, entity.getFlags());
        values.put(COLUMN_S_BASE_MSG_ID, entity.getsBaseMsgId());
        values.put(COLUMN_S_MSG_ID_2, entity.getsMsgId2());
        values.put(COLUMN_IS_MSG_RECEIPT, entity.isPinned() ? 1 : 0);
        values.put(COLUMN_IS_FOLLOW_ME, entity.getFollowConversation());
        values.put(COLUMN_IS_GROUP_AT_ALL, entity.getNotifyState());
        values.put(COLUMN_IS_GROUP_AT_ME, entity.getAtState());
        values.put(COLUMN_MSG_READ_SBMI, entity.getSendTime());
        values.put(COLUMN_MSG_READ_ID, entity.getUpdateTime());
        return values;
    }

    /**
     * Deletes rows by base message id. For [5, 9] the builder holds "5,9,", and the trimmed SQL
     * ends with "in (5,9)".
     */
    public void deleteByIds(final List<Long> baseMsgIds) {
        // Returning early here is required: with an empty list, substring(0, -1) below would
        // throw.
        if (baseMsgIds.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Long id : baseMsgIds) {
            ids.append(id).append(",");
        }
        String sql = "delete from " + MessageCenterColumns.TABLE_NAME
                + " where " + MessageCenterColumns.COLUMN_S_BASE_MSG_ID + " in ("
                + ids.substring(0, ids.length() - 1) + ")";
        LogUtil.d(TAG, "deleteMsgByIds: " + sql);
        execSql(sql);
    }

    /**
     * 删除15天以前的消息,并只保留最近的 limitCount 条消息
     */
    public void deleteOldMessages(int limitCount) {
        // The cut-off is built from server time, not the device clock, and truncated to midnight.
        // The lenient Calendar lets the day-of-year step of -15 roll back into the previous year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeSync.getInstance().getServerTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
//      Base_id需要*2的20次方
        calendar.set(Calendar.DAY_OF_YEAR, -15 + calendar.get(Calendar.DAY_OF_YEAR));
        // Converts the cut-off to base-id scale: a time of 1000 ms becomes 1000 × 1048576 =
        // 1048576000.
        long aDayBefore = calendar.getTimeInMillis() << 20;
        LogUtil.d("MessageCenter", "15天前的时间:" +
                DateUtil2.formatMillis(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));

        // First pass: drop every row whose base id is older than midnight fifteen days ago.
        String sql = "delete from " + MessageCenterColumns.TABLE_NAME +
                " WHERE " + MessageCenterColumns.COLUMN_S_BASE_MSG_ID + "<" + aDayBefore;
        LogUtil.d("MessageCenter", "deleteOldMessage SQL:" + sql);
        execSql(sql);
        // Second pass runs after the age delete, so it counts only the remaining rows. When there
        // are more than limitCount rows, it sorts them newest base id first, skips limitCount, and
        // deletes the rest. For example, with 120 rows and a limit of 100, the 20 oldest go. With
        // 80 rows the outer count test fails and nothing is deleted.
        String sql2 = "delete from " + MessageCenterColumns.TABLE_NAME +
                " where (select count(" + MessageCenterColumns.COLUMN_ID + ") from " + MessageCenterColumns.TABLE_NAME + ")> " + limitCount +
                " and " + MessageCenterColumns.COLUMN_ID +
                " in (select " + MessageCenterColumns.COLUMN_ID + " from " + MessageCenterColumns.TABLE_NAME +
                " order by " + MessageCenterColumns.COLUMN_S_BASE_MSG_ID + " desc limit (select count(" + MessageCenterColumns.COLUMN_ID +
                ") from " + MessageCenterColumns.TABLE_NAME + ") offset " + limitCount + ")";
        execSql(sql2);
        LogUtil.d("MessageCenter", "deleteOldMessage SQL2:" + sql2);
    }


    /**
     * Returns every row with unread_count above zero whose joined group, if any, has a scheme
     * other than 3 or 5. Rows with no matching hi_group row have a NULL scheme and are kept. The
     * result is not ordered.
     */
    public List<MessageCenterEntity> findAllUnread() {
        long start = System.currentTimeMillis();
        String sql;
        // A positive remind time adds a lower bound on base id, using the same 20-bit shift as
        // deleteOldMessages. Zero or a negative value means no bound.
        long configRemindTime = PreferenceUtil.getConfigRemindTime();
        sql = "SELECT " + MessageCenterColumns.TABLE_NAME + ".* FROM "
                + MessageCenterColumns.TABLE_NAME + " LEFT OUTER JOIN "
                + "hi_group ON (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_TYPE + "=hi_group." + COLUMN_TYPE
                + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_GID + "=hi_group._id)"
                + " WHERE (hi_group.scheme is NULL OR (hi_group.scheme<>3 AND hi_group.scheme<>5))"
                + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_UNREAD_COUNT + ">0";
        if (configRemindTime > 0) {
            sql = "SELECT " + MessageCenterColumns.TABLE_NAME + ".* FROM "
                    + MessageCenterColumns.TABLE_NAME + " LEFT OUTER JOIN "
                    + "hi_group ON (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_TYPE + "=hi_group." + COLUMN_TYPE
                    + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_GID + "=hi_group._id)"
                    + " WHERE (hi_group.scheme is NULL OR (hi_group.scheme<>3 AND hi_group.scheme<>5))"
                    + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_UNREAD_COUNT + ">0"
                    + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_S_BASE_MSG_ID + ">=" + (configRemindTime << 20);
        }
        LogUtil.w(TAG, "findAllUnreadMCEntity sql:" + sql);
        Cursor cursor = rawQuery2(sql, null);
        // A missing or empty result gives Collections.emptyList(), which is immutable, so callers
        // must not add to it.
        if (cursor == null || !cursor.moveToFirst()) {
            closeCursor(cursor);
            LogUtil.w(TAG, "findAllUnreadMCEntity cost " + (System.currentTimeMillis() - start));
            return Collections.emptyList();
        }
        final List<MessageCenterEntity> msgList = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            MessageCenterEntity entity = fromCursor(cursor);
            msgList.add(entity);
            cursor.moveToNext();
        }
        closeCursor(cursor);
        return msgList;
    }

    /**
     * fetchMe widens the type-1 match from flag values equal to 1 to any nonzero value. That
     * includes the -1 written by updateFromBizData when the item's state is 1.
     */
    public List<MessageCenterEntity> findByType(int type, long baseMsgId, boolean fetchMe) {
        // type 为 1 时查询 @我/@全体，为 4 时查询关注我
        String sql = null;
        switch (type) {
            case 1:
                if (fetchMe) {
                    sql = "SELECT " + MessageCenterColumns.TABLE_NAME + ".* FROM "
                            + MessageCenterColumns.TABLE_NAME + " LEFT OUTER JOIN "
                            + "hi_group ON (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_TYPE + "=hi_group." + COLUMN_TYPE
                            + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_GID + "=hi_group._id)"
                            + " WHERE (hi_group.scheme is NULL OR (hi_group.scheme<>3 AND hi_group.scheme<>5)) "
                            + " AND (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_GROUP_AT_ME + "<>0 OR "
                            + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_GROUP_AT_ALL + "<>0)";
                } else {
                    sql = "SELECT " + MessageCenterColumns.TABLE_NAME + ".* FROM "
                            + MessageCenterColumns.TABLE_NAME + " LEFT OUTER JOIN "
                            + "hi_group ON (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_TYPE + "=hi_group." + COLUMN_TYPE
                            + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_GID + "=hi_group._id)"
                            + " WHERE (hi_group.scheme is NULL OR (hi_group.scheme<>3 AND hi_group.scheme<>5)) "
                            + " AND (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_GROUP_AT_ME + "=1 OR "
                            + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_GROUP_AT_ALL + "=1)";
                }
                break;
            // The type-4 query always uses =1, whatever fetchMe is, and its rows are also filtered
            // by isEntityVisible further down.
            case 4:
                sql = "SELECT " + MessageCenterColumns.TABLE_NAME + ".* FROM "
                        + MessageCenterColumns.TABLE_NAME + " LEFT OUTER JOIN "
                        + "hi_group ON (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_TYPE + "=hi_group." + COLUMN_TYPE
                        + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_GID + "=hi_group._id)"
                        + " WHERE (hi_group.scheme is NULL OR (hi_group.scheme<>3 AND hi_group.scheme<>5)) "
                        + " AND (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_FOLLOW_ME + "=1)";
                break;
            // Any other type leaves sql null, and the method returns an empty list.
            default:
                break;
        }
        // A positive baseMsgId keeps only rows at or after that base id. Zero or a negative value
        // keeps all of them.
        if (baseMsgId > 0 && sql != null) {
            sql += " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_S_BASE_MSG_ID + ">=" + baseMsgId;
        }
        if (!TextUtils.isEmpty(sql)) {
            sql += " ORDER by " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_S_BASE_MSG_ID + " desc";
            LogUtil.w(TAG, "findMCEntityByType sql:" + sql);
            Cursor cursor = rawQuery2(sql, null);
            if (cursor == null || !cursor.moveToFirst()) {
                closeCursor(cursor);
                return Collections.emptyList();
            }
            final List<MessageCenterEntity> msgList = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                MessageCenterEntity entity = fromCursor(cursor);
                // Only type 4 rows go through MessageCenterManager's visibility check; type 1 rows
                // are all kept.
                if (type != 4
                        || MessageCenterManager.getInstance().isEntityVisible(entity)) {
                    msgList.add(entity);
                }
                cursor.moveToNext();
            }
            closeCursor(cursor);
            return msgList;
        }
        return Collections.emptyList();
    }

    /**
     * Like findByType, but for a single chat. A target of 0 falls back to findByType. This path
     * does not join hi_group, so the group scheme filter is not applied. For example, target 42,
     * targetType 2, type 1, fetchMe false, baseMsgId 0 gives "... WHERE message_center.gid=42 AND
     * message_center.type=2 AND (at_me=1 OR at_all=1) ORDER by base id desc".
     */
    public List<MessageCenterEntity> findByTarget(long target, int targetType, int type, long baseMsgId, boolean fetchMe) {
        if (target == 0) {
            return findByType(type, baseMsgId, fetchMe);
        }
        String sql;
        // Target types 2 and 6 are matched against gid. Every other target type is matched against
        // opposite_uid.
        if (targetType == 2 || targetType == 6) {
            sql = "SELECT * FROM " + MessageCenterColumns.TABLE_NAME
                    + " WHERE " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_GID + "=" + target;
        } else {
            sql = "SELECT * FROM " + MessageCenterColumns.TABLE_NAME
                    + " WHERE " + MessageCenterColumns.TABLE_NAME + "." + MessageCenterColumns.COLUMN_OPPOSITE_UID + "=" + target;
        }
        // The row's type must equal targetType too, because gid and uid values from different chat
        // types could otherwise collide.
        sql += " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_TYPE + "=" + targetType;
        switch (type) {
            case 1:
                if (fetchMe) {
                    sql += " AND (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_GROUP_AT_ME + "<>0 OR "
                            + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_GROUP_AT_ALL + "<>0)";
                } else {
                    sql += " AND (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_GROUP_AT_ME + "=1 OR "
                            + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_GROUP_AT_ALL + "=1)";
                }
                break;
            case 4:
                // Unlike findByType, the follow filter here also honors fetchMe.
                if (fetchMe) {
                    sql += " AND (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_FOLLOW_ME + "<>0)";
                } else {
                    sql += " AND (" + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_FOLLOW_ME + "=1)";
                }
                break;
            default:
                // Any other type clears the SQL, so the method returns an empty list even when a
                // target is given.
                sql = null;
                break;
        }
        if (baseMsgId > 0 && sql != null) {
            sql += " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_S_BASE_MSG_ID + " >=" + baseMsgId;
        }
        if (!TextUtils.isEmpty(sql)) {
            sql += " ORDER by " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_S_BASE_MSG_ID + " desc";
            LogUtil.w(TAG, "findMCEntityByType sql:" + sql);
            Cursor cursor = rawQuery2(sql, null);
            if (cursor == null || !cursor.moveToFirst()) {
                closeCursor(cursor);
                return Collections.emptyList();
            }
            final List<MessageCenterEntity> msgList = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                MessageCenterEntity entity = fromCursor(cursor);
                if (type != 4
                        || MessageCenterManager.getInstance().isEntityVisible(entity)) {
                    msgList.add(entity);
                }
                cursor.moveToNext();
            }
            closeCursor(cursor);
            return msgList;
        }
        return Collections.emptyList();
    }

    /**
     * Loads the chat messages behind entries whose stored body is empty. Their base ids are
     * grouped by chat type into topic (6), group (2) and all others. Each group is sent as one
     * comma-joined lookup to the matching message table. Results are appended in topic, group,
     * then p2p order and are not matched back to entries.
     */
    public final List<MessageChat> queryRelatedEntities(List<MessageCenterEntity> entities) {
        List<MessageChat> result = new ArrayList<>();
        StringBuilder p2p = new StringBuilder();
        StringBuilder topic = new StringBuilder();
        StringBuilder group = new StringBuilder();
        // 只查询消息体为空的条目
        for (MessageCenterEntity entity : entities) {
            // Entries that already have a body need no lookup and are skipped.
            if (!TextUtils.isEmpty(entity.getContent())) {
                continue;
            }
            switch (entity.getChatType()) {
                case 6:
                    topic.append(entity.getsBaseMsgId()).append(",");
                    break;
                case 2:
                    group.append(entity.getsBaseMsgId()).append(",");
                    break;
                default:
                    p2p.append(entity.getsBaseMsgId()).append(",");
                    break;
            }
        }
        // Each builder ends with a comma that is stripped before the lookup. A builder stays empty
        // when no entry of that kind was found, and its query is skipped.
        if (!TextUtils.isEmpty(topic)) {
            result.addAll(TopicMessageDBUtil.getInstance().findByMsgKeys(
                    topic.substring(0, topic.length() - 1)));
        }
        if (!TextUtils.isEmpty(group)) {
            result.addAll(GroupMessageDbUtil.getInstance().findByBaseMsgIds(
                    group.substring(0, group.length() - 1)));
        }
        if (!TextUtils.isEmpty(p2p)) {
            result.addAll(MessageDBUtil.getInstance().findByMsgKeys(
                    p2p.substring(0, p2p.length() - 1)));
        }
        return result;
    }

    public int[] countGroupMentions(long gid, int ctype) {
        int result[] = new int[2];
        String sql = "SELECT count(*) FROM " + MessageCenterColumns.TABLE_NAME
                + " WHERE " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_TYPE + "=" + ctype
                + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_GID + "=" + gid
                + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_GROUP_AT_ME + "<>0";
        Cursor cursor = rawQuery2(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            result[0] = cursor.getInt(0);
            cursor.close();
        }
        closeCursor(cursor);

        sql = "SELECT count(*) FROM " + MessageCenterColumns.TABLE_NAME
                + " WHERE " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_TYPE + "=" + ctype
                + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_GID + "=" + gid
                + " AND " + MessageCenterColumns.TABLE_NAME + "." + COLUMN_IS_GROUP_AT_ALL + "<>0";
        cursor = rawQuery2(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            result[1] = cursor.getInt(0);
            cursor.close();
        }
        closeCursor(cursor);
        return result;
    }

    /**
     * Two paths. An entity that already has a local id is updated in full by that id, and the
     * builder's own ContentValues are not used. Otherwise, if the builder carries values, a new
     * row is inserted. With no id and no values, it returns false without touching the table.
     */
    public boolean insertByBuilder(MessageUpdateBuilder builder) {
        long id;
        if (builder.getValue().getLocalId() > -1) {
            LogUtil.d(TAG, "insertByCVBuilderInt::update old entity");
            return updateEntityById(builder.getValue(), builder.getValue().getLocalId());
        } else if (builder.getContentValues().size() > 0) {
            LogUtil.d(TAG, "insertByCVBuilderInt::insert new entity");
            // Starts from the full column set of a fresh entity so every column gets a value.
            // putAll then overwrites those defaults with the builder's keys.
            ContentValues values = buildContentValues(new MessageCenterEntity());
            values.putAll(builder.getContentValues());
            id = insertValues(values);
            // The new row id is written back onto the builder's entity, so a later call takes the
            // update path instead of inserting again.
            builder.getValue().setLocalId(id);
            return id > -1;
        }
        return false;
    }

    /**
     * Applies server business-data state to existing rows in one transaction. Any exception is
     * logged, and the transaction ends without being marked successful, so none of the batch's
     * changes are committed.
     */
    public void updateFromBizData(@NonNull List<BizDataEntity> bizDataList) {
        SQLiteDatabase sqLiteDatabase = getHelper().getDatabase();
        if (sqLiteDatabase == null) {
            return;
        }
        try {
            sqLiteDatabase.beginTransaction();
            List<MessageCenterEntity> entities = new ArrayList<>();
            for (BizDataEntity entity : bizDataList) {
                // Biz types 6 and 2 are matched by gid, and all other types by opposite_uid.
                // bizId, bizType, chatId and msgId fill the four placeholders in that order.
                String where = entity.getBizType() == 6
                        || entity.getBizType() == 2 ? (COLUMN_GID + "=? AND " + COLUMN_TYPE + "=?")
                        : (COLUMN_OPPOSITE_UID + "=? AND " + COLUMN_TYPE + "=?");
                where += " AND " + COLUMN_S_MSG_ID_2 + "=? AND " + COLUMN_S_BASE_MSG_ID + "=?";
                MessageCenterEntity existEntity = findFirstBySelection(where, new String[]{
                        String.valueOf(entity.getBizId()),
                        String.valueOf(entity.getBizType()),
                        String.valueOf(entity.getChatId()),
                        String.valueOf(entity.getMsgId())});
                // A state of 1 maps a flag to -1, and anything else maps it to 1. Queries with
                // fetchMe match both values, while the others match only 1.
                boolean isOnLine = entity.getState() == 1;
                // "atme" and "atall" are handled the same way. Each one updates only the @me and
                // @all flags that isAtMe and isNotifyOn report as set on the stored row.
                switch (entity.getContent()) {
                    case "atme":
                    case "atall":
                        if (existEntity != null) {
                            if (existEntity.isAtMe()) {
                                existEntity.setAtState(isOnLine ? -1 : 1);
                            }
                            if (existEntity.isNotifyOn()) {
                                existEntity.setNotifyState(isOnLine ? -1 : 1);
                            }
                        }
                        break;
                    case "follow":
                        if (existEntity != null) {
                            existEntity.setFollowConversation(isOnLine ? -1 : 1);
                        }
                        break;
                    default:
                        break;
                }
                // The looked-up entity is added even when no row matched, and replaceAll receives
                // the whole list.
                entities.add(existEntity);
            }
            // setTransactionSuccessful comes after replaceAll, so a failure in the write skips it
            // and the batch is not committed.
            replaceAll(entities);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Merges freshly received entries into the table in one transaction. This changes the caller's
     * list: slots with a stored match are replaced by the stored entity.
     */
    public void saveEntities(@NonNull List<MessageCenterEntity> tempList) {
        SQLiteDatabase sqLiteDatabase = getHelper().getDatabase();
        if (sqLiteDatabase == null) {
            return;
        }
        try {
            sqLiteDatabase.beginTransaction();
            for (int index = 0; index < tempList.size(); index++) {
                MessageCenterEntity entity = tempList.get(index);
                // Chat types 1 and 7 are matched by opposite_uid and all other types by gid, with
                // the target id filling the first placeholder.
                String where = entity.getChatType() == 1
                        || entity.getChatType() == 7
                        ? (COLUMN_OPPOSITE_UID + "=? AND " + COLUMN_TYPE + "=?")
                        : (COLUMN_GID + "=? AND " + COLUMN_TYPE + "=?");
                where += " AND " + COLUMN_S_MSG_ID_2 + "=? AND " + COLUMN_S_BASE_MSG_ID + "=?";
                MessageCenterEntity existEntity = findFirstBySelection(where, new String[]{
                        String.valueOf(entity.getTargetId()),
                        String.valueOf(entity.getChatType()),
                        String.valueOf(entity.getsMsgId2()),
                        String.valueOf(entity.getsBaseMsgId())});
                // Entries at or before the conversation's read mark are treated as read. For
                // example, base id 500 with msgReadSbmi 800 gets unread 0, and its send and update
                // times are taken from the conversation.
                Conversation conversation = ConversationCache.getInstance()
                        .getConversation(entity.getTargetId(), entity.getChatType(), true);
                if (conversation != null
                        && entity.getsBaseMsgId() <= conversation.getMsgReadSbmi()) {
                    entity.setUnreadCount(0);
                    entity.setSendTime(conversation.getMsgReadSbmi());
                    entity.setUpdateTime(conversation.getMsgReadId2());
                }
                // Only the unread count, the follow, notify and @me states and the two times are
                // copied onto the stored row. Its local id, body and other columns stay as stored.
                if (existEntity != null) {
                    existEntity.setUnreadCount(entity.getUnreadCount());
                    existEntity.setFollowConversation(entity.getFollowConversation());
                    existEntity.setNotifyState(entity.getNotifyState());
                    existEntity.setAtState(entity.getAtState());
                    existEntity.setSendTime(entity.getSendTime());
                    existEntity.setUpdateTime(entity.getUpdateTime());
                    // The stored entity takes the slot before queryRelatedEntities runs, so a
                    // stored non-empty body spares that entry a message lookup.
                    tempList.set(index, existEntity);
                }
            }
            // Only entries still without a body reach the message tables, and MessageCenterManager
            // gets both the list and the found messages to update entries.
            final List<MessageChat> related = queryRelatedEntities(tempList);
            if (!related.isEmpty()) {
                MessageCenterManager.getInstance()
                        .updateExistingEntities(tempList, related);
            }
            // Writes the merged list back in the same transaction. If anything above throws,
            // setTransactionSuccessful is skipped and nothing is committed.
            replaceAll(tempList);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }
}
