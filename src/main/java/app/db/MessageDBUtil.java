/*
 * Reads and writes the per-account "message" table of a SQLCipher database, converting between
 * MessageChat entities and rows. Each account gets one DAO, registered in BaseDao.instances under
 * "<userId>_MessageDBUtil", and getInstance looks it up by the signed-in user id. Entities become
 * rows through toContentValues or toBasicContentValues, and rows become entities through
 * fromCursor, the static fromCursor2 or the column-limited fromCursorColumns. The paging queries
 * order one conversation by the tuple msg_key_one, msg_sub_id, cut_count, with _id as the final
 * tie-break, and build WHERE clauses that start or stop at a given position in that order. Batch
 * updates run in one transaction and reuse compiled statements kept in BaseDao.statementCache, and
 * queryMessagesByPosition also attaches pinned label entries read from PinMsgDBUtil.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account2.AccountManager2;
import app.labelmsg.LabelMsgLogic;
import app.message.ExpressionReplyLogic;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.entity.MessageChatIds;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import app.interactivity.content.ChatMessageItem;
import pin.PinMsgDBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * getTableName, getColumns, toContentValues and fromCursor override the base class hooks, so the
 * inherited helpers used below (listWhere, findFirstBySelection, updateWhere and others) work on
 * MessageChat rows of this table.
 */
public class MessageDBUtil extends MsgDatabaseUtil<MessageChat> {
    public static final String TAG = "MessageDBUtil";
    public static final String TABLE_NAME = "message";
    /**
     * Has four placeholders: the peer uid and three msg_type values. queryBriefMessages binds them
     * as peer, 1, 4, 7.
     */
    public static final String WHERE_OPPOSITE_TYPES = "opposite_uid=? and msg_type in ( ? , ? , ? ) ";
    /**
     * The SET part takes three values and the WHERE part seven, which together identify one local
     * row: base id, msg id, peer, ctime text, sub id, direction and cut count. updateMessages
     * binds them by position 1 to 10, so the bind order there must follow this text. The string is
     * also the key of the cached compiled statement.
     */
    public static final String UPDATE_STATUS_SQL = "UPDATE message SET msg_key_one=?, s_msg_id_2=?, display_msg_type=? WHERE "
            + "base_msg_id=? AND "
            + "msg_id=? AND opposite_uid=? AND msg_ctime=? AND "
            + "msg_sub_id=? AND "
            + "in_out=? AND "
            + "cut_count=?";
    /**
     * Bound as contents, key one, key two, peer. Unlike updateDynamicContents it has no cut_count
     * condition, so every cut of the matching message gets the same contents.
     */
    public static final String UPDATE_DYNAMIC_CONTENTS_SQL = "UPDATE message SET "
            + "dynamic_contents=? WHERE msg_key_one"
            + "=? and s_msg_id_2=? and opposite_uid"
            + "=?";
    /**
     * getColumns returns this array. It holds every column that fromCursor reads by name. has_pic
     * is written by toContentValues and filtered on in queryPicMessages, but it is not part of
     * this projection.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            "_id",
            "base_msg_id",
            "msg_id",
            "msg_key_one",
            "msg_key_two",
            "msg_sub_id",
            "msg_body", "thumbnail_url", "in_out",
            "read_or_not", "sent_status",
            "opposite_uid", "msg_ctime",
            "msg_type", "system_msg_type", "display_name",
            "head_url", "opposite_owner", "display_msg",
            "display_msg_type", "display_time", "agree",
            "isgray", "account",
            "display_img_type", "is_parse",
            "share_object",
            "s_msg_id_2",
            "cut_count",
            "xlarge_url",
            "xlarge_size",
            "raw_msg",
            "cfn_string",
            "flag",
            "receipt_unread_count",
            "follow_users",
            "version",
            "reply",
            "next_sub_id",
            "dynamic_contents",
            "recall_time",
            "attachments",
            "knowledge_link_flag",
            "chain_finger",
            "taskflow_flag"
    };

    /**
     * Covers every column that fromCursor2 reads, plus share_object. A cursor over this projection
     * lacks msg_sub_id, cut_count, s_msg_id_2, reply and other columns that fromCursor reads, so
     * it suits fromCursor2 only.
     */
    public static final String[] BASE_COLUMNS = new String[]{
            "_id",
            "base_msg_id",
            "msg_id",
            "msg_key_one",
            "msg_key_two",
            "msg_body", "thumbnail_url", "in_out",
            "read_or_not", "sent_status",
            "opposite_uid", "msg_ctime",
            "msg_type", "system_msg_type", "display_name",
            "head_url", "opposite_owner", "display_msg",
            "display_msg_type", "display_time", "agree",
            "isgray", "account",
            "display_img_type", "is_parse",
            "share_object",
            "follow_users",
            "xlarge_url",
            "xlarge_size",
            "recall_time",
            "attachments"};

    /**
     * Exactly the eight columns that queryBriefMessages reads back into each partial entity.
     */
    public static final String[] OPPOSITE_TYPE_COLUMNS = new String[]{
            "msg_type", "base_msg_id",
            "msg_id", "opposite_uid",
            "msg_ctime", "in_out",
            "msg_sub_id",
            "cut_count",
    };

    /**
     * Registers the new DAO under the current user's key and replaces any entry already there, so
     * later getInstance calls for that user return this object. If the user id string is null,
     * string concatenation turns the key into "null_MessageDBUtil".
     */
    public MessageDBUtil(SecureDbHelper dbHelper) {
        super(dbHelper);
        String name = AccountManager2.getInstance().getUserIdString() + "_MessageDBUtil";
        BaseDao.instances.put(name, this);
    }

    /**
     * Used by getInstance with the user id as name. This constructor does not touch the registry;
     * the caller puts the instance into it.
     */
    public MessageDBUtil(String name) {
        super(name);
    }

    /**
     * Returns null when no user id is available, either null or empty; logNullDbUser is still
     * called in that case. Otherwise it does a lookup, and only on a miss a second lookup inside a
     * class-level lock, so two threads calling here cannot each build a DAO for the same user.
     */
    public static MessageDBUtil getInstance() {
        MessageDBUtil instance = null;
        String userId = AccountManager2.getInstance().getUserIdString();
        if (null != userId && !userId.isEmpty()) {
            String name = userId + "_MessageDBUtil";
            instance = (MessageDBUtil) BaseDao.instances.get(name);
            if (null == instance) {
                synchronized (MessageDBUtil.class) {
                    instance = (MessageDBUtil) BaseDao.instances.get(name);
                    if (null == instance) {
                        instance = new MessageDBUtil(userId);
                        BaseDao.instances.put(name, instance);
                    }
                }
            }
        }
        BaseDao.logNullDbUser(instance, userId, TAG);
        return instance;
    }

    /**
     * 不含分段、回执等字段的基础 ContentValues
     */
    public static ContentValues toBasicContentValues(MessageChat entity) {
        // Display types 8, 7 and 9 store the audio object serialised as XML in msg_body instead of
        // the plain body text, so getAudioObject must not be null for those types. fromCursor2
        // reverses this for the same three types.
        ContentValues cv = new ContentValues();
        if (entity.getMsgAType() == 8) {
            cv.put("msg_body", entity.getAudioObject().toXml());
        } else if (entity.getMsgAType() == 7) {
            cv.put("msg_body", entity.getAudioObject().toXml());
        } else if (entity.getMsgAType() == 9) {
            cv.put("msg_body", entity.getAudioObject().toXml());
        } else {
            cv.put("msg_body", entity.getMsgBody());
        }
        // Apart from the columns the Javadoc excludes, this also leaves out s_msg_id_2, raw_msg,
        // cfn_string, flag, has_pic, knowledge_link_flag, chain_finger and taskflow_flag, which
        // toContentValues does write.
        cv.put("base_msg_id", entity.getBaseMessageId());
        cv.put("msg_id", entity.getMessageId());
        cv.put("msg_key_one", entity.getMsgKeyOne());
        cv.put("msg_key_two", entity.getMsgKeyTwo());
        cv.put("thumbnail_url", entity.getFirstImgThumbUrl());
        cv.put("in_out", entity.isInOut() ? 1 : 0);
        // Stored from a boolean; fromCursor and fromCursor2 read it back as an int and treat only
        // 1 as read.
        cv.put("read_or_not", entity.isRead());
        cv.put("sent_status", entity.getSentStatus());
        cv.put("opposite_uid", entity.getOppositeUid());
        // msg_ctime holds the text from getMsgIdText, and it is read back into setMsgIdText. It is
        // also one of the identity values matched in UPDATE_STATUS_SQL and findByIdentity.
        cv.put("msg_ctime", entity.getMsgIdText());
        cv.put("recall_time", entity.getRecallTime());
        cv.put("msg_type", entity.getMsgType());
        // system_msg_type holds getMsgFlag. Several queries filter on it, for example requiring 0
        // or excluding 70.
        cv.put("system_msg_type", entity.getMsgFlag());
        cv.put("display_name", entity.getSenderName());
        cv.put("head_url", entity.getHeadUrl());
        cv.put("opposite_owner", entity.getOppositeOwner());
        cv.put("display_msg", entity.getContent());
        // display_msg_type holds getMsgAType, the value that the type checks in this class test.
        cv.put("display_msg_type", entity.getMsgAType());
        cv.put("display_time", entity.getDisplayTime());
        cv.put("agree", entity.getAgree());
        cv.put("isgray", entity.getGrayFlag());
        cv.put("account", entity.getAccount());
        cv.put("is_parse", entity.getParseFlag());
        cv.put("follow_users", entity.getFollowUid());
        cv.put("attachments", entity.getAttachmentJson());
        return cv;
    }

    /**
     * Builds a partial entity with only identity, key, image and share fields; every other field
     * keeps the MessageChat default. getMsgid feeds both setMessageId and setMsgId, while
     * fromCursor fills setMsgId from the row's _id.
     */
    public static MessageChat fromChatInformation(ChatInformation information) {
        MessageChat entity = new MessageChat();
        entity.setImgInfo(MCImgInfo.parseFromCIImg(information.getImgInfoList()));
        entity.setOppositeUid(information.getOppositeUid());
        entity.setBaseMessageId(information.getBasemsgid());
        entity.setMessageId(information.getMsgid());
        entity.setSubId(information.getSubId());
        entity.setBaseMessageId(information.getBasemsgid());
        entity.setMsgKeyOne(information.getMsgKeyOne());
        entity.setMsgId(information.getMsgid());
        entity.setSMsgId2(information.getMsgid2());
        entity.setMsgIdText(information.getMsgCtime());
        entity.setMsgAType(information.getDisplayMsgType());
        entity.setShareMessage(information.getShareMessage());
        return entity;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Returns the shared static array itself rather than a copy, so callers must not change its
     * elements.
     */
    @Override
    public String[] getColumns() {
        return ALL_COLUMNS;
    }

    /**
     * Full row image: everything toBasicContentValues writes, plus the segment, cut, receipt and
     * flag columns. reply, version and dynamic_contents are not written here; within this class
     * only updateReply, updateReplyIfNewer, updateDynamicContents and updateDynamicContentsBatch
     * write them, so inserting or replacing through this map leaves them unset.
     */
    @Override
    public ContentValues toContentValues(MessageChat entity) {
        ContentValues cv = new ContentValues();
        if (entity.getMsgAType() == 8) {
            cv.put("msg_body", entity.getAudioObject().toXml());
        } else if (entity.getMsgAType() == 7) {
            cv.put("msg_body", entity.getAudioObject().toXml());
        } else if (entity.getMsgAType() == 9) {
            cv.put("msg_body", entity.getAudioObject().toXml());
        } else {
            cv.put("msg_body", entity.getMsgBody());
        }
        cv.put("base_msg_id", entity.getBaseMessageId());
        cv.put("msg_id", entity.getMessageId());
        cv.put("msg_key_one", entity.getMsgKeyOne());
        cv.put("msg_key_two", entity.getMsgKeyTwo());
        cv.put("msg_sub_id", entity.getSubId());
        cv.put("next_sub_id", entity.getNextSubId());
        cv.put("thumbnail_url", entity.getFirstImgThumbUrl());
        cv.put("in_out", entity.isInOut() ? 1 : 0);
        cv.put("read_or_not", entity.isRead());
        cv.put("sent_status", entity.getSentStatus());
        cv.put("opposite_uid", entity.getOppositeUid());
        cv.put("msg_ctime", entity.getMsgIdText());
        cv.put("recall_time", entity.getRecallTime());
        cv.put("msg_type", entity.getMsgType());
        cv.put("system_msg_type", entity.getMsgFlag());
        cv.put("display_name", entity.getSenderName());
        cv.put("head_url", entity.getHeadUrl());
        cv.put("opposite_owner", entity.getOppositeOwner());
        cv.put("display_msg", entity.getContent());
        cv.put("display_msg_type", entity.getMsgAType());
        cv.put("display_time", entity.getDisplayTime());
        cv.put("agree", entity.getAgree());
        cv.put("isgray", entity.getGrayFlag());
        cv.put("account", entity.getAccount());
        cv.put("is_parse", entity.getParseFlag());
        cv.put("s_msg_id_2", entity.getSMsgId2());
        cv.put("cut_count", entity.getCutCount());
        // Derived from hasPic as 1 or 0. queryPicMessages selects only rows where it equals 1.
        cv.put("has_pic", entity.hasPic() ? 1 : 0);
        cv.put("raw_msg", entity.getRawMsg());
        cv.put("cfn_string", entity.getCfnString());
        cv.put("flag", entity.flag);
        cv.put("receipt_unread_count", entity.receiptUnreadCount);
        cv.put("follow_users", entity.getFollowUid());
        cv.put("attachments", entity.getAttachmentJson());
        cv.put("knowledge_link_flag", entity.getKnowledgeLinkFlag());
        cv.put("chain_finger", entity.getChainFinger());
        cv.put("taskflow_flag", entity.getTaskflowFlag());
        return cv;
    }

    /**
     * 按任务 id 删除对应的晒单卡片消息
     */
    @Override
    public void saveMessages(List<MessageChat> savedMessages) {
        // Inserts nothing. Each message adds one argument pair, its peer uid and a LIKE pattern
        // built from its taskId, and deleteWithArgsList removes matching rows of display type 52
        // for each pair. A null list does nothing.
        if (savedMessages != null) {
            List<String[]> savedmessagelists = new ArrayList<>();

            for (MessageChat message : savedMessages) {
                String[] cfnargslist = new String[2];
                cfnargslist[0] = String.valueOf(message.getOppositeUid());
                // For taskId 42 the pattern is <booth_card_file task_id="42" % followed by
                // anything. The closing quote and space keep it from matching task_id="420".
                cfnargslist[1] = "<booth_card_file task_id=\"" + message.taskId + "\" %";
                savedmessagelists.add(cfnargslist);
            }
            deleteWithArgsList("opposite_uid=? and display_msg_type=52 and msg_body like ? ", savedmessagelists);
            // Logs the number of patterns built, not the number of rows deleted.
            LogUtil.d(TAG, "---removeBoothCardByTaskId---" + savedmessagelists.size());
        }
    }

    /**
     * Returns a list of zero or one message. It is empty when getNewestSentMessage finds nothing,
     * or when the type is not 1, 4 or 7, since that method returns null then.
     */
    public List<MessageChat> getLatestMessageList(long oppositeUid, int opposiedType) {
        MessageChat message = getNewestSentMessage(oppositeUid, opposiedType);
        List<MessageChat> singleChatMessageList = new ArrayList<>();
        if (null != message) {
            singleChatMessageList.add(message);
        }
        return singleChatMessageList;
    }

    /**
     * 查询比参考消息新的消息
     */
    public List<MessageChat> queryNewerMessages(long oppositeUid, long keyOne, long keySid, int baseSubId, int cutCount, int limit, boolean withSameCut) {
        // Calls queryMessagesByPosition with newer=true. keyOne becomes the inclusive lower key,
        // and (keySid, baseSubId, cutCount) becomes the upper position. The lower sub id and cut
        // count are not part of that branch's clause, so 0 is passed for them.
        return queryMessagesByPosition(oppositeUid, true, keyOne, 0, 0, keySid, baseSubId, cutCount, limit, withSameCut);
    }

    public List<MessageChat> queryOlderMessages(long oppositeUid, long keyOne, int subId, int cutCount, long keySid, int limit, boolean withSameCutCount) {
        // Calls queryMessagesByPosition with newer=false. (keyOne, subId, cutCount) becomes the
        // lower position and keySid the inclusive upper key, and the result is in ascending order.
        return queryMessagesByPosition(oppositeUid, false, keyOne, subId, cutCount, keySid, 0, 0, limit, withSameCutCount);
    }

    /**
     * Reads nine columns into partial entities for rows of msg_type 1 whose key is at least
     * keyOne, excluding display type 23, newest base_msg_id first. A null cursor gives
     * Collections.emptyList, which cannot be modified, while the normal path returns a new
     * ArrayList.
     */
    @NonNull
    public List<MessageChat> queryTextMessagesFrom(long oppositeUid, long keyOne) {
        List<MessageChat> messages = new ArrayList<>();
        Cursor cursor = queryColumnsOrder(new String[]{"msg_type", "base_msg_id", "msg_id", "opposite_uid", "msg_ctime",
                        "msg_key_one", "in_out", "msg_sub_id", "cut_count"},
                "opposite_uid=? AND msg_type=? AND display_msg_type<>? AND msg_key_one>=?",
                new String[]{String.valueOf(oppositeUid), String.valueOf(1), String.valueOf(23), String.valueOf(keyOne)}, "base_msg_id DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MessageChat entity = new MessageChat();
                entity.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                entity.setBaseMessageId(cursor.getLong(cursor.getColumnIndex("base_msg_id")));
                entity.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                entity.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));
                entity.setMsgIdText(cursor.getString(cursor.getColumnIndex("msg_ctime")));
                entity.setMsgKeyOne(cursor.getLong(cursor.getColumnIndex("msg_key_one")));
                entity.setInOut(cursor.getLong(cursor.getColumnIndex("in_out")) == 1L);
                entity.setSubId(cursor.getInt(cursor.getColumnIndex("msg_sub_id")));
                entity.setCutCount(cursor.getInt(cursor.getColumnIndex("cut_count")));
                messages.add(entity);
            }
            cursor.close();
        } else {
            return Collections.emptyList();
        }
        return messages;
    }

    /**
     * withSameCut=true selects picture rows before the position (keyOne, subId, cutCount) in
     * newest-first order; false selects rows after it in oldest-first order. equalToOrMore makes
     * the cut comparison inclusive, so the reference row itself can come back. Example:
     * keyOne=100, subId=0, cutCount=2, withSameCut=true and equalToOrMore=false match every key
     * below 100, plus cuts 0 and 1 of key 100 with sub id 0. Rows with sent_status 7 or display
     * type 43 are skipped.
     */
    public List<MessageChat> queryPicMessages(long oppositeUid, int msgType, long keyOne, int subId, int cutCount, boolean equalToOrMore, boolean withSameCut, int limit) {

        String where = withSameCut ?
                "(msg_key_one<" + keyOne + " or (msg_key_one=" + keyOne + " and "
                        + "msg_sub_id<" + subId + ") or ("
                        + "msg_key_one=" + keyOne + " and "
                        + "msg_sub_id=" + subId + " and "
                        + "cut_count" + (equalToOrMore ? "<=" : "<") + cutCount + "))" :
                "(msg_key_one>" + keyOne + " or (msg_key_one=" + keyOne + " and "
                        + "msg_sub_id>" + subId + ") or ("
                        + "msg_key_one=" + keyOne + " and "
                        + "msg_sub_id=" + subId + " and "
                        + "cut_count" + (equalToOrMore ? ">=" : ">") + cutCount + "))";

        // The same direction is applied to all three sort columns, so the rows closest to the
        // position come first and LIMIT keeps those.
        String firstColumn = withSameCut ? " desc" : " asc";
        String select =
                "select * from message where opposite_uid= ? and "
                        + "msg_type = ? and "
                        + "sent_status<> 7 and "
                        + "display_msg_type<> 43 and "
                        + "has_pic=1 and "
                        + where
                        + " order by msg_key_one" + firstColumn + ", msg_sub_id"
                        + firstColumn + ", cut_count" + firstColumn + "  limit "
                        + limit;
        // Only the peer and msgType are bound; the key, sub id, cut count and limit are already
        // written into the SQL text as numbers.
        Cursor cursor = rawQuery2(select, new String[]{String.valueOf(oppositeUid), String.valueOf(msgType)});
        try {
            // The cursor is closed in finally even when listFromCursor throws.
            return listFromCursor(cursor);
        } finally {
            BaseDao.closeCursor(cursor);
        }
    }

    /**
     * Returns every row of the peer with msg_type 1, 4 or 7 as partial entities holding the eight
     * OPPOSITE_TYPE_COLUMNS. The query has no ORDER BY, so the row order is whatever the database
     * returns.
     */
    @NonNull
    public List<MessageChat> queryBriefMessages(long oppositeUid) {
        List<MessageChat> messages = new ArrayList<>();
        Cursor cursor = queryColumns(OPPOSITE_TYPE_COLUMNS, WHERE_OPPOSITE_TYPES,
                new String[]{String.valueOf(oppositeUid), String.valueOf(1), String.valueOf(4),
                        String.valueOf(7)}
        );
        if (null != cursor) {
            while (cursor.moveToNext()) {
                MessageChat entity = new MessageChat();
                entity.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                entity.setBaseMessageId(cursor.getLong(cursor.getColumnIndex("base_msg_id")));
                entity.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                entity.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));
                entity.setMsgIdText(cursor.getString(cursor.getColumnIndex("msg_ctime")));
                entity.setInOut(cursor.getLong(cursor.getColumnIndex("in_out")) == 1L);
                entity.setSubId(cursor.getInt(cursor.getColumnIndex("msg_sub_id")));
                entity.setCutCount(cursor.getInt(cursor.getColumnIndex("cut_count")));
                messages.add(entity);
            }
            cursor.close();
        } else {
            return Collections.emptyList();
        }
        return messages;
    }

    /**
     * 查询本地最新或最老type=7的消息
     */
    public List<MessageChat> queryBriefType7Messages(long oppositeUid, long keyOne, long keySid, int limit) {
        // newer=false gives type-7 rows with keyOne < msg_key_one <= keySid, oldest first.
        return queryType7Messages(oppositeUid, false, keyOne, keySid, limit);
    }

    /**
     * newer=true gives type-7 rows with keyOne <= msg_key_one < keySid, newest first.
     */
    public List<MessageChat> queryNewerType7Messages(long oppositeUid, long keyOne, long keySid, int limit) {
        return queryType7Messages(oppositeUid, true, keyOne, keySid, limit);
    }

    /**
     * Only msg_key_one is bounded here; sub id, cut count and _id affect only the order. Example:
     * key1=10 and keySid=20 select keys 10 to 19, newest first, when newer is true, and keys 11 to
     * 20, oldest first, when it is false. Display type 74 is excluded.
     */
    public final List<MessageChat> queryType7Messages(long oppositeUid, boolean newer, long key1, long keySid, int limit) {
        final String where =
                "opposite_uid=? and display_msg_type!=74 and "
                        + "msg_type=7 and "
                        + "msg_key_one" + (newer ? ">=? and " : ">? and ")
                        + "msg_key_one" + (newer ? "<?" : "<=?");
        final String[] args = new String[]{Long.toString(oppositeUid), Long.toString(key1), Long.toString(keySid)};
        final String firstColumn = newer ? " desc, " : " asc, ";
        final String lastColumn = newer ? " desc" : " asc";
        final String order =
                "msg_key_one" + firstColumn + "msg_sub_id" + firstColumn
                        + "cut_count" + firstColumn + "_id" + lastColumn;
        return listWhereLimit(where, args, order, Integer.toString(limit));
    }

    /**
     * Positions compare as the tuple (msg_key_one, msg_sub_id, cut_count) within message types 1
     * and 4 of one peer. With newer=true the lower bound is key1 on the key alone, the upper bound
     * is strictly before (key2, sub2, cut2) or up to it when withSameCutCount, and rows come
     * newest first. With newer=false the lower bound is strictly after (key1, sub1, cut1) or from
     * it when withSameCutCount, the upper bound is key2 on the key alone, and rows come oldest
     * first. In both cases LIMIT keeps the rows nearest the reference position.
     */
    public final List<MessageChat> queryMessagesByPosition(long oppositeUid, boolean newer, long key1, int sub1, int cut1, long key2, int sub2, int cut2, int limit, boolean withSameCutCount) {
        StringBuilder where = new StringBuilder();
        where.append("opposite_uid").append("=?").append(" and (").append("msg_type").append("=").append(1).append(" or ").append("msg_type").append("=").append(4).append(") and ");

        where.append("(").append("msg_key_one");
        if (newer) {
            where.append(">=?");
        } else {
            where.append(">?");
            where.append(" or (").append("msg_key_one").append("=? and ").append("msg_sub_id").append(">?");
            where.append(") or (").append("msg_key_one").append("=? and ").append("msg_sub_id").append("=? and ").append("cut_count").append(withSameCutCount ? ">=?)" : ">?)");
        }
        where.append(") and (").append("msg_key_one");
        // Upper bound as the mirror tuple comparison; the other branch bounds only the key, with
        // <=.
        if (newer) {
            where.append("<?");
            where.append(" or (").append("msg_key_one").append("=? and ").append("msg_sub_id").append("<?");
            where.append(") or (").append("msg_key_one").append("=? and ").append("msg_sub_id").append("=? and ").append("cut_count").append(withSameCutCount ? "<=?)" : "<?)");
        } else {
            where.append("<=?");
        }
        where.append(")");
        // Both branches produce eight placeholders, and the values are filled in the order they
        // appear in the clause text. Example: newer=true, key1=100, key2=200, sub2=1, cut2=0 and
        // withSameCutCount=false select keys 100 to 199 plus sub id 0 of key 200.
        final String[] args = new String[8];
        args[0] = Long.toString(oppositeUid);
        if (newer) {
            args[1] = Long.toString(key1);
            args[2] = Long.toString(key2);
            args[3] = Long.toString(key2);
            args[4] = Long.toString(sub2);
            args[5] = Long.toString(key2);
            args[6] = Long.toString(sub2);
            args[7] = Long.toString(cut2);
        } else {
            args[1] = Long.toString(key1);
            args[2] = Long.toString(key1);
            args[3] = Long.toString(sub1);
            args[4] = Long.toString(key1);
            args[5] = Long.toString(sub1);
            args[6] = Long.toString(cut1);
            args[7] = Long.toString(key2);
        }
        final String firstColumn = newer ? " desc, " : " asc, ";
        final String lastColumn = newer ? " desc" : " asc";
        final String order =
                "msg_key_one" + firstColumn + "msg_sub_id" + firstColumn
                        + "cut_count" + firstColumn + "_id" + lastColumn;
        List<MessageChat> result = listWhereLimit(where.toString(), args, order, Integer.toString(limit));
        // Pin labels are attached only when pinning is enabled and rows were found. The emptiness
        // check also keeps the substring below from receiving an end index of -1.
        if (!result.isEmpty() && LabelMsgLogic.getInstance().isPinEnabled()) {
            StringBuilder labelmsgids = new StringBuilder();
            for (MessageChat message : result) {
                labelmsgids.append(message.getMsgKeyOne()).append(",");
            }
            // The keys are joined with commas and the trailing comma is cut off; keys 5 and 7 give
            // "5,7". One query fetches the labels for all returned rows.
            List<LabelMsgEntity> labelMsgEntities = PinMsgDBUtil.getInstance().queryByMsgIds(oppositeUid, 1L, 1, labelmsgids.substring(0, labelmsgids.length() - 1));
            for (MessageChat entity : result) {
                // Rows with a nonzero system_msg_type get no labels.
                if (entity.getMsgFlag() != 0) {
                    continue;
                }
                for (LabelMsgEntity labelMsgEntity : labelMsgEntities) {
                    // A label belongs to a row only when both key one and s_msg_id_2 match. Every
                    // matching label is added, so a row can receive several.
                    if (entity.getMsgKeyOne() == labelMsgEntity.getMsgKeyOne() && entity.getSMsgId2() == labelMsgEntity.getSMsgId2()) {
                        entity.addLabelMsg(labelMsgEntity);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Writes before reading. Every outgoing row whose status is not 6, 5, 4, 1 or 7 is reset to 0,
     * and then every outgoing row with status 4 or 5 is returned. Each call repeats the reset.
     */
    public List<MessageChat> getUnsentMessages() {
        execSql("update message set sent_status=0 where sent_status<>6 and sent_status<> 5 and "
                + "sent_status<>4 and sent_status<>1 and sent_status<> 7 and in_out=1");
        String select =
                "select * from message where (sent_status=4 or sent_status=5) "
                        + "and in_out=1";
        Cursor cursor = rawQuery2(select, null);
        return listFromCursor(cursor);
    }

    /**
     * Counts by loading the _id of every matching row and taking the cursor's size. The argument
     * is matched against opposite_uid, and a null cursor counts as 0.
     */
    public int getMessageCount(long ownerUid) {
        LogUtil.d(TAG, "getMessageCount:" + ownerUid);
        Cursor cursor = queryColumns(new String[]{"_id"},
                "opposite_uid=? and (msg_type='1' or msg_type='4' )",
                new String[]{"" + ownerUid});
        if (null != cursor) {
            try {
                return cursor.getCount();
            } finally {
                BaseDao.closeCursor(cursor);
            }
        } else {
            BaseDao.closeCursor(cursor);
            return 0;
        }
    }

    /**
     * A null or empty list returns true without opening the database. All updates share one
     * transaction: if any statement throws, setTransactionSuccessful is never reached, the whole
     * batch is rolled back and false is returned. Null entries are skipped.
     */
    public boolean updateMessages(List<MessageChat> messages) {
        if (messages == null || messages.isEmpty()) {
            return true;
        }

        boolean updated = true;
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            SQLiteStatement updateStmt;
            for (MessageChat entity : messages) {
                if (entity == null)
                    continue;
                // The compiled statement is shared through BaseDao.statementCache under the SQL
                // text; it is compiled against this database on first use and reused afterwards.
                updateStmt = BaseDao.statementCache.get(UPDATE_STATUS_SQL);
                if (null == updateStmt) {
                    updateStmt = db.compileStatement(UPDATE_STATUS_SQL);
                    BaseDao.statementCache.put(UPDATE_STATUS_SQL, updateStmt);
                }
                // The cached statement keeps the values bound on the previous use, so they are
                // cleared before the next message is bound.
                updateStmt.clearBindings();
                // Positions 1 to 3 fill the SET part and 4 to 10 the WHERE part, in the order
                // written in UPDATE_STATUS_SQL.
                updateStmt.bindLong(1, entity.getMsgKeyOne());
                updateStmt.bindLong(2, entity.getSMsgId2());
                updateStmt.bindLong(3, entity.getMsgAType());

                updateStmt.bindLong(4, entity.getBaseMessageId());
                updateStmt.bindLong(5, entity.getMessageId());
                updateStmt.bindLong(6, entity.getOppositeUid());
                updateStmt.bindString(7, entity.getMsgIdText());
                updateStmt.bindLong(8, entity.getSubId());
                updateStmt.bindLong(9, entity.isInOut() ? 1 : 0);
                updateStmt.bindLong(10, entity.getCutCount());
                updateStmt.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
        } catch (Throwable tr) {
            updated = false;
            LogUtil.e(TAG, tr.getMessage());
        } finally {
            // The inTransaction check avoids calling endTransaction when getDatabase or
            // beginTransaction failed before a transaction was opened.
            if (null != db && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return updated;
    }

    /**
     * 重置未完成的发送状态
     */
    public void resetSentStatus() {
        // Net effect on outgoing rows: status 5 becomes 6, statuses 6, 1 and 7 stay, and every
        // other status, including 4, becomes 0. getUnsentMessages differs by also keeping status
        // 4.
        execSql("update message set sent_status=0 where sent_status<>6 and sent_status<> 5 and "
                + "sent_status<>1 and sent_status<> 7 and in_out=1");
        execSql("update message set sent_status=6 where sent_status=5 and in_out=1");
    }

    /**
     * Uses the same filter as queryType7Messages, without the key bounds, and counts through the
     * inherited getCount2.
     */
    public int countType7Messages(long oppositeUid) {
        String where =
                "opposite_uid=? and display_msg_type!=74 and "
                        + "msg_type=7";
        String[] arg = new String[]{Long.toString(oppositeUid)};
        return getCount2(where, arg);
    }

    /**
     * Counts by loading the matching _id values; a null cursor counts as 0. existsByKeyAndOpposite
     * is built on this method.
     */
    public int countByKeyAndOpposite(long msgKeyId, long oppositeUid) {
        Cursor cursor = queryColumns(new String[]{"_id"}, "opposite_uid=? and msg_key_one=?",
                new String[]{String.valueOf(oppositeUid), String.valueOf(msgKeyId)});
        int count = null != cursor ? cursor.getCount() : 0;
        BaseDao.closeCursor(cursor);
        return count;
    }

    /**
     * 看看当前会话keyone之后有没有消息
     */
    public int countAfterKey(long oppositeUid, long keyOne, int opposiedType) {
        // The peer, type and key are written into the SQL text as numbers. All columns are
        // selected only to read the row count. On an exception the error is logged and 0 is
        // returned.
        String sql = "select * from message where " +
                "opposite_uid=" + oppositeUid + " and msg_type=" + opposiedType + " and msg_key_one>" + keyOne + " ";
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = rawQuery2(sql, null);
            if (cursor != null)
                count = cursor.getCount();
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByIds-rawQuery");
        } finally {
            BaseDao.closeCursor(cursor);
        }
        return count;
    }

    public List<MessageChatIds> queryLatestKeyPairs(long oppositeUid, long limitOne, int limitS, int baseSubId, int limit) {
        // Calls queryKeyPairs with newest=true and andEqual=true, which selects keys strictly
        // below limitOne, newest first.
        return queryKeyPairs(oppositeUid, true, true, limitOne, limitS, baseSubId, limit);
    }

    public List<MessageChatIds> queryKeyPairsAfter(long oppositeUid, long limitOne, int limitS, int baseSubId, int limit) {
        // Calls queryKeyPairs with newest=true and andEqual=false, which selects keys up to and
        // including limitOne, newest first.
        return queryKeyPairs(oppositeUid, true, false, limitOne, limitS, baseSubId, limit);
    }

    public List<MessageChatIds> queryKeyPairsBefore(long oppositeUid, long limitOne, int limitS, int baseSubId, int limit) {
        // Calls queryKeyPairs with newest=false and andEqual=true, which selects keys strictly
        // above limitOne.
        return queryKeyPairs(oppositeUid, false, true, limitOne, limitS, baseSubId, limit);
    }

    public List<MessageChatIds> queryOldestKeyPairs(long oppositeUid, long limitOne, int limitS, int baseSubId, int limit) {
        // Calls queryKeyPairs with newest=false and andEqual=false, which selects keys from
        // limitOne upward.
        return queryKeyPairs(oppositeUid, false, false, limitOne, limitS, baseSubId, limit);
    }

    public List<MessageChatIds> queryType7LatestKeyPairs(long oppositeUid, long limitOne, int limitS, int baseSubId, int limit) {
        // Type-7 counterpart of queryLatestKeyPairs: keys strictly below limitOne.
        return queryType7KeyPairs(oppositeUid, true, true, limitOne, limitS, baseSubId, limit);
    }

    public List<MessageChatIds> queryType7KeyPairsAfter(long oppositeUid, long limitOne, int limitS, int baseSubId, int limit) {
        // Type-7 counterpart of queryKeyPairsAfter: keys up to and including limitOne.
        return queryType7KeyPairs(oppositeUid, true, false, limitOne, limitS, baseSubId, limit);
    }

    public List<MessageChatIds> queryType7KeyPairsBefore(long oppositeUid, long limitOne, int limitS, int baseSubId, int limit) {
        // Type-7 counterpart of queryKeyPairsBefore: keys strictly above limitOne.
        return queryType7KeyPairs(oppositeUid, false, true, limitOne, limitS, baseSubId, limit);
    }

    /**
     * Returns (msg_key_one, s_msg_id_2) pairs, stored in basementId and msgId, for rows with sub
     * id 0 and system_msg_type 0, 7, 8, 72 or 73. andEqual=true makes the key comparison strict,
     * and false makes it inclusive.
     */
    public final List<MessageChatIds> queryKeyPairs(long oppositeUid, boolean newest, boolean andEqual, long baseSmsId, int baseSubId, int baseCutCount, int limit) {
        StringBuilder where = new StringBuilder();
        where.append("opposite_uid").append("=? and (")
                .append("system_msg_type").append("=").append(0)
                .append(" or ").append("system_msg_type").append("=").append(7)
                .append(" or ").append("system_msg_type").append("=").append(8)
                .append(" or ").append("system_msg_type").append("=").append(72)
                .append(" or ").append("system_msg_type").append("=").append(73)
                .append(") and (");
        where.append("msg_key_one");
        if (newest) {
            where.append(andEqual ? "<?" : "<=?").append(" and ").append("msg_sub_id").append("=0)");
        } else {
            where.append(andEqual ? ">?" : ">=?").append(" and ").append("msg_sub_id").append("=0)");
        }
        // The clause has only two placeholders, the peer and the key bound.
        final String[] args = new String[2];
        args[0] = Long.toString(oppositeUid);
        args[1] = Long.toString(baseSmsId);
        final String firstColumn = newest ? " desc, " : " asc, ";
        final String lastColumn = newest ? " desc" : " asc";
        final String order =
                "msg_key_one" + firstColumn
                        + "msg_sub_id" + firstColumn
                        + "cut_count" + firstColumn + "_id" + lastColumn;
        Cursor cursor = queryOrdered(new String[]{"msg_key_one", "s_msg_id_2"}, where.toString(),
                args, order, Integer.toString(limit));
        if (null != cursor) {
            List<MessageChatIds> messageKeyList = new ArrayList<>();
            // Both branches return the keys in descending order. The newest query already sorts
            // that way; the other sorts ascending so that LIMIT keeps the keys nearest the bound,
            // and then reads the cursor backwards. Example: keys 11 to 15, bound 10, limit 3 fetch
            // 11, 12 and 13, and the list is 13, 12, 11.
            if (newest) {
                if (cursor.moveToFirst()) {
                    do {
                        MessageChatIds chatMessageKey = new MessageChatIds();
                        chatMessageKey.basementId = cursor.getLong(0);
                        chatMessageKey.msgId = cursor.getLong(1);
                        messageKeyList.add(chatMessageKey);
                    } while (cursor.moveToNext());
                }
            } else {
                if (cursor.moveToLast()) {
                    do {
                        MessageChatIds chatMessageKey = new MessageChatIds();
                        chatMessageKey.basementId = cursor.getLong(0);
                        chatMessageKey.msgId = cursor.getLong(1);
                        messageKeyList.add(chatMessageKey);
                    } while (cursor.moveToPrevious());
                }
            }
            cursor.close();
            return messageKeyList;
        }
        return Collections.emptyList();
    }

    /**
     * A keyTwo of zero or less drops the s_msg_id_2 condition. There is no peer condition, so the
     * first row with that key from any conversation is returned.
     */
    public MessageChat findByKeys(long smsgId, long keyTwo) {
        if (keyTwo > 0)
            return findFirstBySelection("msg_key_one=? and s_msg_id_2=?", new String[]{String.valueOf(smsgId), String.valueOf(keyTwo)});
        else
            return findFirstBySelection("msg_key_one=?", new String[]{String.valueOf(smsgId)});
    }

    public List<MessageChat> listByKeyAndOpposite(long messageKey, long oppositeUid) {
        // No order is given, so every cut and segment of the message comes back in the database's
        // order.
        return listWhere("msg_key_one=? and opposite_uid=?", new String[]{String.valueOf(messageKey), String.valueOf(oppositeUid)}, null);
    }

    /**
     * Same paging and reversal as queryKeyPairs, but rows are chosen by msg_type 7 with display
     * type 74 excluded, instead of by the system_msg_type list.
     */
    public final List<MessageChatIds> queryType7KeyPairs(long oppositeUid, boolean newest, boolean andEqual, long baseSmsId, int baseSubId, int baseCutCount, int limit) {
        StringBuilder where = new StringBuilder();
        where.append("opposite_uid").append("=? and ").append("display_msg_type").append("!=").append(74).append(" and ")
                .append("msg_type").append("=").append(7).append(" and (")
                .append("msg_key_one");
        if (newest) {
            where.append(andEqual ? "<?" : "<=?").append(" and ").append("msg_sub_id").append("=0)");
        } else {
            where.append(andEqual ? ">?" : ">=?").append(" and ").append("msg_sub_id").append("=0)");
        }
        final String[] args = new String[2];
        args[0] = Long.toString(oppositeUid);
        args[1] = Long.toString(baseSmsId);
        final String firstColumn = newest ? " desc, " : " asc, ";
        final String lastColumn = newest ? " desc" : " asc";
        String order =
                "msg_key_one" + firstColumn
                        + "msg_sub_id" + firstColumn
                        + "cut_count" + firstColumn + "_id" + lastColumn;

        Cursor cursor = queryOrdered(new String[]{"msg_key_one", "s_msg_id_2"}, where.toString(),
                args, order, Integer.toString(limit));
        if (null != cursor) {
            List<MessageChatIds> messageKeyList = new ArrayList<>();
            if (newest) {
                if (cursor.moveToFirst()) {
                    do {
                        MessageChatIds chatMessageKey = new MessageChatIds();
                        chatMessageKey.basementId = cursor.getLong(0);
                        chatMessageKey.msgId = cursor.getLong(1);
                        messageKeyList.add(chatMessageKey);
                    } while (cursor.moveToNext());
                }
            } else {
                if (cursor.moveToLast()) {
                    do {
                        MessageChatIds chatMessageKey = new MessageChatIds();
                        chatMessageKey.basementId = cursor.getLong(0);
                        chatMessageKey.msgId = cursor.getLong(1);
                        messageKeyList.add(chatMessageKey);
                    } while (cursor.moveToPrevious());
                }
            }
            cursor.close();
            return messageKeyList;
        }
        return Collections.emptyList();
    }

    /**
     * 查询 type=7 消息中最大的 msg_key_one
     */
    public long getMaxType7MsgKeyOne() {
        // Takes the maximum over every conversation. max() yields one row even when no type-7 row
        // exists, and that row's value is NULL, so the getCount check only matters when a cursor
        // without rows is returned. Any exception during the query returns 0.
        String sql = "select max(msg_key_one) as mid from message " +
                "where msg_type=7 ";
        Cursor cursor;
        try {
            cursor = getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByIds-rawQuery");
            return 0;
        }
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            BaseDao.closeCursor(cursor);
        }
    }

    @Override
    public MessageChat fromCursor(Cursor cursor) {
        // Returns null for a null or empty cursor. Otherwise it maps the row the cursor already
        // points at, which the caller must position first. Every column is looked up by name, so
        // the cursor must include these columns, as ALL_COLUMNS does.
        if (null != cursor && cursor.getCount() > 0) {
            MessageChat entity = new MessageChat();
            // The local row id goes into setMsgId. updateReplyIfNewer later uses it as the _id
            // key.
            entity.setMsgId(cursor.getLong(cursor.getColumnIndex("_id")));
            entity.setBaseMessageId(cursor.getLong(cursor.getColumnIndex("base_msg_id")));
            entity.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
            entity.setMsgKeyOne(cursor.getLong(cursor.getColumnIndex("msg_key_one")));
            entity.setMsgKeyTwo(cursor.getString(cursor.getColumnIndex("msg_key_two")));
            entity.setSubId(cursor.getInt(cursor.getColumnIndex("msg_sub_id")));
            entity.setNextSubId(cursor.getInt(cursor.getColumnIndex("next_sub_id")));
            entity.setMsgBody(cursor.getString(cursor.getColumnIndex("msg_body")));
            entity.setInOut(cursor.getInt(cursor.getColumnIndex("in_out")) == 1);
            entity.setRead(cursor.getInt(cursor.getColumnIndex("read_or_not")) == 1);
            entity.setSentStatus(cursor.getInt(cursor.getColumnIndex("sent_status")));
            entity.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));
            entity.setMsgIdText(cursor.getString(cursor.getColumnIndex("msg_ctime")));
            entity.setRecallTime(cursor.getLong(cursor.getColumnIndex("recall_time")));
            entity.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
            entity.setMsgFlag(cursor.getInt(cursor.getColumnIndex("system_msg_type")));
            entity.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
            entity.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));
            entity.setOppositeOwner(cursor.getLong(cursor.getColumnIndex("opposite_owner")));
            entity.setContent(cursor.getString(cursor.getColumnIndex("display_msg")));
            entity.setMsgAType(cursor.getInt(cursor.getColumnIndex("display_msg_type")));
            entity.setDisplayTime(cursor.getString(cursor.getColumnIndex("display_time")));
            entity.setAgree(cursor.getInt(cursor.getColumnIndex("agree")));
            entity.setGrayFlag(cursor.getInt(cursor.getColumnIndex("isgray")));
            entity.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            entity.setParseFlag(cursor.getInt(cursor.getColumnIndex("is_parse")));
            entity.setSMsgId2(cursor.getLong(cursor.getColumnIndex("s_msg_id_2")));
            entity.setCutCount(cursor.getInt(cursor.getColumnIndex("cut_count")));
            entity.setRawMsg(cursor.getString(cursor.getColumnIndex("raw_msg")));
            entity.setCfnString(cursor.getString(cursor.getColumnIndex("cfn_string")));
            entity.flag = cursor.getLong(cursor.getColumnIndex("flag"));
            entity.receiptUnreadCount = cursor.getInt(cursor.getColumnIndex("receipt_unread_count"));
            entity.setTaskflowFlag(cursor.getInt(cursor.getColumnIndex("taskflow_flag")));
            // Image info is built only when a thumbnail URL is stored; it combines that URL with
            // the xlarge URL and size, the image display type and the already read content.
            String thumb = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
            if (!TextUtils.isEmpty(thumb)) {
                entity.setImgInfo(MCImgInfo.parseEntityFromDb(thumb, cursor.getString(cursor.getColumnIndex("xlarge_url")),
                        cursor.getLong(cursor.getColumnIndex("xlarge_size")),
                        cursor.getInt(cursor.getColumnIndex("display_img_type")), entity.getContent()));
            }
            // An empty attachments string leaves the entity's attachment unset.
            String attachments = cursor.getString(cursor.getColumnIndex("attachments"));
            if (!TextUtils.isEmpty(attachments)) {
                entity.setAttachment(MsgAttachment.parseEntityFromDb(attachments));
            }
            // 支持表情回复的消息类型才读取回复信息
            if (ExpressionReplyLogic.isSupportedMsgType(entity.getMsgAType())) {
                // version has to be set before the reply is parsed, because the parse receives
                // getVersion together with the peer, type and both keys read above.
                entity.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                entity.setReplyEntity(MsgReplyEntity.parseMsgReplyNoTime(cursor.getString(cursor.getColumnIndex("reply")), entity.getPeerId(),
                        entity.getMsgType(), entity.getMsgKeyOne(), entity.getSMsgId2(), entity.getVersion(), false));
            }
            entity.setDynamicContents(cursor.getString(cursor.getColumnIndex("dynamic_contents")));
            entity.setFollowUsers(cursor.getString(cursor.getColumnIndex("follow_users")));
            entity.setKnowledgeLinkFlag(cursor.getInt(cursor.getColumnIndex("knowledge_link_flag")));
            entity.setChainFinger(cursor.getString(cursor.getColumnIndex("chain_finger")));
            parseMessageExtra(entity);
            return entity;
        }
        return null;
    }

    /**
     * Static variant that does not check for a null or empty cursor and reads the current row. It
     * reads only the columns in BASE_COLUMNS (except share_object), so sub id, cut count,
     * s_msg_id_2, reply and flags keep the MessageChat defaults. Unlike fromCursor, it also parses
     * typed payloads out of msg_body.
     */
    public static MessageChat fromCursor2(Cursor cursor) {
        MessageChat entity = new MessageChat();
        entity.setMsgId(cursor.getLong(cursor.getColumnIndex("_id")));
        entity.setBaseMessageId(cursor.getLong(cursor.getColumnIndex("base_msg_id")));
        entity.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
        entity.setMsgKeyOne(cursor.getLong(cursor.getColumnIndex("msg_key_one")));
        entity.setMsgKeyTwo(cursor.getString(cursor.getColumnIndex("msg_key_two")));
        entity.setMsgBody(cursor.getString(cursor.getColumnIndex("msg_body")));
        entity.setInOut(cursor.getInt(cursor.getColumnIndex("in_out")) == 1);
        entity.setRead(cursor.getInt(cursor.getColumnIndex("read_or_not")) == 1);
        entity.setSentStatus(cursor.getInt(cursor.getColumnIndex("sent_status")));
        entity.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));
        entity.setMsgIdText(cursor.getString(cursor.getColumnIndex("msg_ctime")));
        entity.setRecallTime(cursor.getLong(cursor.getColumnIndex("recall_time")));
        entity.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
        entity.setMsgFlag(cursor.getInt(cursor.getColumnIndex("system_msg_type")));
        entity.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
        entity.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));
        entity.setOppositeOwner(cursor.getLong(cursor.getColumnIndex("opposite_owner")));
        entity.setContent(cursor.getString(cursor.getColumnIndex("display_msg")));
        entity.setMsgAType(cursor.getInt(cursor.getColumnIndex("display_msg_type")));
        entity.setDisplayTime(cursor.getString(cursor.getColumnIndex("display_time")));
        entity.setAgree(cursor.getInt(cursor.getColumnIndex("agree")));
        entity.setGrayFlag(cursor.getInt(cursor.getColumnIndex("isgray")));
        entity.setAccount(cursor.getString(cursor.getColumnIndex("account")));
        entity.setParseFlag(cursor.getInt(cursor.getColumnIndex("is_parse")));

        String thumb = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
        if (!TextUtils.isEmpty(thumb)) {
            entity.setImgInfo(MCImgInfo.parseEntityFromDb(thumb, cursor.getString(cursor.getColumnIndex("xlarge_url")),
                    cursor.getLong(cursor.getColumnIndex("xlarge_size")),
                    cursor.getInt(cursor.getColumnIndex("display_img_type")), entity.getContent()));
        }
        String attachments = cursor.getString(cursor.getColumnIndex("attachments"));
        if (!TextUtils.isEmpty(attachments)) {
            entity.setAttachment(MsgAttachment.parseEntityFromDb(attachments));
        }
        // Reverses the audio XML that toContentValues writes for display types 8, 7 and 9.
        if (entity.getMsgAType() == 8) {
            entity.setAudioObject(AudioObject.getInstanceFromXml(entity.getMsgBody()));
        } else if (entity.getMsgAType() == 7) {
            entity.setAudioObject(AudioObject.getInstanceFromXml(entity.getMsgBody()));
        } else if (entity.getMsgAType() == 9) {
            entity.setAudioObject(AudioObject.getInstanceFromXml(entity.getMsgBody()));
        }
        // Display types 13 to 15 parse msg_body as a ShareMessage, 27 to 29 as ShareInfo, and 33
        // or 34 as an OATask.
        if (entity.getMsgAType() == 14
                || entity.getMsgAType() == 13
                || entity.getMsgAType() == 15) {
            entity.setShareMessage(ShareMessage.getInstanceFromXml(entity.getMsgBody()));
        }
        if (entity.getMsgAType() == 28
                || entity.getMsgAType() == 27
                || entity.getMsgAType() == 29) {
            entity.setShareMessage(ShareInfo.getShareInfoInstanceFromXml(entity.getMsgBody()));
        }
        if (entity.getMsgAType() == 34 || entity.getMsgAType() == 33) {
            entity.setOaTask(OATask.parseFromXml(entity.getMsgBody()));
        }
        entity.setFollowUsers(cursor.getString(cursor.getColumnIndex("follow_users")));
        // Marks the entity read in memory only; nothing is written back to the table here.
        if (entity.shouldAutoRead()) {
            entity.markRead();
        }
        return entity;
    }

    /**
     * 根据消息ID查询消息的位置
     *
     * @param id 消息的ID
     */
    public MessageChatIds getMsgPosition(long id) {
        // Loads the position tuple (key one, s_msg_id_2, sub id, cut count) of one local row by
        // _id. Returns null when the row does not exist or the cursor is null.
        Cursor cursor = queryOrdered(new String[]{"msg_key_one", "s_msg_id_2", "msg_sub_id", "cut_count"}, "_id=?",
                new String[]{Long.toString(id)}, null, Integer.toString(1));
        MessageChatIds chatMessageKey = null;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                chatMessageKey = new MessageChatIds();
                chatMessageKey.basementId = cursor.getLong(0);
                chatMessageKey.msgId = cursor.getLong(1);
                chatMessageKey.subId = cursor.getInt(2);
                chatMessageKey.cutCount = cursor.getInt(3);
            }
            cursor.close();
        }
        return chatMessageKey;
    }

    @Nullable
    public MessageChat findByKeyAndOpposite(long messageKey, long oppositeUid) {
        return findFirstBySelection("msg_key_one=? and opposite_uid=?", new String[]{String.valueOf(messageKey), String.valueOf(oppositeUid)});
    }

    /**
     * 发送的消息本地最新
     */
    public MessageChat getNewestSentMessage(long oppositeUid, int opposiedType) {
        // Types 1 and 4 are searched together, type 7 alone, and any other type returns null. Rows
        // with sent_status 7 or system_msg_type 70 are skipped, and the highest position wins,
        // with _id deciding ties.
        MessageChat entity = null;
        Cursor cursor = null;
        if (opposiedType == 1 || opposiedType == 4) {
            String select =
                    "select * from message where opposite_uid=?"
                            + " and msg_type in ( ? , ? ) "
                            + "and sent_status<>7 and system_msg_type<>? "
                            + "order by msg_key_one desc, msg_sub_id desc, cut_count desc, _id desc "
                            + "limit 1";
            try {
                cursor = rawQuery2(select, new String[]{Long.toString(oppositeUid),
                        String.valueOf(1),
                        String.valueOf(4),
                        String.valueOf(70)});
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first row is mapped. An exception is logged and leaves the result
                    // null.
                    entity = fromCursor(cursor);
                }
            } catch (Exception ex) {
                LogUtil.e(TAG, "getMessageSendNewest-rawQuery");
            } finally {
                BaseDao.closeCursor(cursor);
            }
        } else if (opposiedType == 7) {
            String select =
                    "select * from message where opposite_uid=" + oppositeUid
                            + " and msg_type=? "
                            + "and sent_status<>7 "
                            + "and system_msg_type<> ? "
                            + " order by msg_key_one desc, msg_sub_id desc, cut_count desc, _id "
                            + "desc limit 1";
            try {
                cursor = rawQuery2(select, new String[]{String.valueOf(opposiedType), String.valueOf(70)});
                if (cursor != null && cursor.moveToFirst()) {
                    entity = fromCursor(cursor);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "getMessageSendNewest-rawQuery");
            } finally {
                BaseDao.closeCursor(cursor);
            }
        }
        return entity;
    }

    /**
     * 本地最新一条发出消息的 msg_key_one
     */
    public long getLatestOutgoingKeyOne(long oppositeUid, int msgType) {
        // Only outgoing rows (in_out=1) are considered. The newest by position is mapped in full
        // and its key returned; the result is 0 when there is no such row or the query fails.
        String sql = "select * from message where opposite_uid=" + oppositeUid + " and msg_type=" + msgType
                + " and in_out=1 order by msg_key_one desc, msg_sub_id desc, cut_count desc, _id desc limit 1";
        Cursor cursor = null;
        long keyOne = 0L;
        try {
            cursor = rawQuery2(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                keyOne = fromCursor(cursor).getMsgKeyOne();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByIds-rawQuery");
        } finally {
            BaseDao.closeCursor(cursor);
        }
        return keyOne;
    }

    public MessageChat findByIdentity(long baseMsgId, long msgId, int subId, long oppositeUid, String msgCtime, boolean inOut, int cutCount, int msgType) {
        // Matches the same identity values as the WHERE part of UPDATE_STATUS_SQL, plus msg_type.
        // inOut is compared as 1 or 0 and msgCtime as the raw text.
        return findFirstBySelection(" base_msg_id=? and msg_id=? and msg_type=? and msg_sub_id=? and opposite_uid=? and cut_count=? and msg_ctime=? and in_out=?",
                new String[]{String.valueOf(baseMsgId), String.valueOf(msgId), String.valueOf(msgType), String.valueOf(subId),
                        String.valueOf(oppositeUid), String.valueOf(cutCount), msgCtime, String.valueOf(inOut ? 1 : 0)});
    }

    public boolean updateMessageBody(long keyOne, String msgBody, long oppositeUid) {
        ContentValues values = new ContentValues();
        values.put("msg_body", msgBody);
        LogUtil.i(TAG, "updateModifiedMsg::" + msgBody);
        // Updates every row with that key in the conversation, which includes all of its segments
        // and cuts.
        return updateWhere(values, "msg_key_one=? and opposite_uid=? ",
                new String[]{String.valueOf(keyOne), String.valueOf(oppositeUid)});
    }

    public List<MessageChat> findByKeySidOpposite(long messageKey, long keyTwo, long oppositeUid) {
        // Sorted by cut_count descending, so element 0 is the highest cut; updateReplyIfNewer uses
        // only that row.
        return listWhere("msg_key_one=? and s_msg_id_2=? and opposite_uid=?", new String[]{String.valueOf(messageKey), String.valueOf(keyTwo),
                String.valueOf(oppositeUid)}, "cut_count DESC");
    }

    public boolean removeByKeyOpposite(List<Long> msgKeyOnes, List<Long> oppositeUids) {
        // The two lists are passed in placeholder order, keys first and then peers, as deletePairs
        // takes one value from each list for each delete.
        return deletePairs("msg_key_one=? and opposite_uid=?", msgKeyOnes, oppositeUids);
    }

    public boolean existsSystemMessage(long oppositeUid, long limitOne, int msgAType) {
        // The msgAType argument is compared with system_msg_type, not display_msg_type. LIMIT 1 is
        // enough to answer whether a row exists.
        Cursor cursor = queryOrdered(new String[]{"_id"},
                "opposite_uid=? and msg_key_one=? and system_msg_type=? ",
                new String[]{String.valueOf(oppositeUid), String.valueOf(limitOne),
                        String.valueOf(msgAType)}, null, Integer.toString(1)
        );
        boolean exist = false;
        if (cursor != null && cursor.getCount() > 0) {
            exist = true;
        }
        BaseDao.closeCursor(cursor);
        return exist;
    }

    public boolean updateDynamicContents(long msgKey, long msgKey2, long oppositeUid, String contents) {
        ContentValues values = new ContentValues();
        values.put("dynamic_contents", contents);
        // Only the cut_count 0 row of the message gets the new contents.
        return updateWhere(values,
                "msg_key_one=? and s_msg_id_2=? and opposite_uid=? and cut_count=?", new String[]{String.valueOf(msgKey), String.valueOf(msgKey2), String
                        .valueOf(oppositeUid), String.valueOf(0)}
        );
    }

    public boolean updateReply(long msgKey, long msgKey2, int cutCount, long oppositeUid, String reply, long version) {
        ContentValues values = new ContentValues();
        values.put("reply", reply);
        values.put("version", version);
        // Writes reply and version to the one given cut, without any version comparison;
        // updateReplyIfNewer is the variant that compares.
        return updateWhere(values, "msg_key_one=? and s_msg_id_2=? and opposite_uid=? and cut_count=?",
                new String[]{String.valueOf(msgKey), String.valueOf(msgKey2), String.valueOf(oppositeUid), String.valueOf(cutCount)});
    }

    /**
     * 仅当新版本号大于本地版本号时更新回复
     */
    public boolean updateReplyIfNewer(long msgKey, long msgKey2, long oppositeUid, String reply, long version) {
        // Compares the incoming version only with the highest-cut row and updates only that row,
        // by _id. Example: a stored version of 3 with an incoming 4 is updated; an incoming 3
        // returns false. If no row exists, the result is also false.
        List<MessageChat> messages = findByKeySidOpposite(msgKey, msgKey2, oppositeUid);
        if (messages != null && !messages.isEmpty()) {
            MessageChat message = messages.get(0);
            // version is loaded by fromCursor only for display types that support replies. For
            // other types, getVersion holds whatever a new MessageChat starts with.
            if (message.getVersion() < version) {
                ContentValues values = new ContentValues();
                values.put("reply", reply);
                values.put("version", version);
                return updateWhere(values, "_id=?", new String[]{String.valueOf(message.getMsgId())});
            }
        }
        return false;
    }

    public void clearCache() {
        // Only asks the helper for its database and discards the returned handle.
        final SecureDbHelper helper = getHelper();
        helper.getDatabase();

    }

    public boolean removeByKeysAndOpposite(List<Long> msgKeyOnes, List<Long> oppositeUids) {
        // The lists are passed peers first, to follow the placeholder order. Each pair deletes
        // every row of that peer whose key is at or below the given key; peer 9 with key 100
        // removes all of peer 9's rows up to key 100.
        return deletePairs("opposite_uid=? and msg_key_one" +
                "<=? ", oppositeUids, msgKeyOnes);
    }

    public boolean updateById(long internalId, ContentValues cv) {
        // Applies whatever columns the caller put into cv to the single row with that local _id.
        return updateWhere(cv, "_id=? ",
                new String[]{String.valueOf(internalId)});
    }

    public List<MessageChat> findByOppositeAndKeys(long oppositeUid, int msgType, String msgKeys) {
        // msgKeys is pasted into IN (...) as written, so it must be a comma-separated list of
        // numbers. Rows of system type 0 come back with the newest key first, then ascending sub
        // id and cut count. A failing query is logged and a null cursor goes to listFromCursor.
        String sql = "select * from message where opposite_uid=" + oppositeUid + " AND msg_type=" + msgType + " AND "
                + "msg_key_one in (" + msgKeys + ") AND system_msg_type=0 order by "
                + "msg_key_one desc,msg_sub_id,cut_count";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByIds-rawQuery");
        }
        return listFromCursor(cursor);
    }

    /**
     * 清理本地表
     */
    public void trimMessages(int maxCount) {
        // Keeps the maxCount rows with the highest msg_key_one and deletes the rest. Example: 1200
        // rows and maxCount 1000 delete the 200 lowest keys. The outer count check makes the
        // statement do nothing when the table holds no more than maxCount rows. The LIMIT of the
        // full row count is there because SQLite accepts OFFSET only after a LIMIT. Rows that
        // share the key at the cut-off are ordered by key alone, so which of them survive is not
        // defined.
        String sql = "delete from " + TABLE_NAME + " where " +
                "(select count(_id) from " + TABLE_NAME + "" + ")" +
                "> " + maxCount + " and " +
                "_id" + " in " +
                "(select _id from " + TABLE_NAME + " " + "order by msg_key_one desc " + "limit (select count(_id) from " + TABLE_NAME + ")" +
                " offset " + maxCount + ")";
        execSql(sql);
    }

    public boolean updateRecalled(long smsId, String msg, int aType, long recallTime, long oppositeUid) {
        ContentValues values = new ContentValues();
        values.put("display_msg", msg);
        values.put("display_msg_type", aType);
        values.put("recall_time", recallTime);
        LogUtil.i(TAG, "updateRecalledMsg::");
        // Changes display text, display type and recall time for every row with that key in the
        // conversation, except rows whose display type is already 23. msg_body is left unchanged.
        return updateWhere(values, "msg_key_one=? and opposite_uid=? and display_msg_type<>?", new String[]{
                String.valueOf(smsId), String.valueOf(oppositeUid), String.valueOf(23),});
    }

    public boolean updateDynamicContentsBatch(long oppositeUid, List<ChatMessageItem> dynamicContents) {
        // Uses the same transaction and cached-statement pattern as updateMessages. Items whose
        // key one is 0 are skipped. A null list throws inside the try and is reported as false.
        boolean updated = true;
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            SQLiteStatement updateStmt;
            for (ChatMessageItem item : dynamicContents) {
                long msgKeyOne = item.getMsgKeyOne(), msgKeyTwo = item.getMsgId2();
                if (msgKeyOne == 0)
                    continue;
                String contents = item.getMsgContents();
                updateStmt = BaseDao.statementCache.get(UPDATE_DYNAMIC_CONTENTS_SQL);
                if (null == updateStmt) {
                    updateStmt = db.compileStatement(UPDATE_DYNAMIC_CONTENTS_SQL);
                    BaseDao.statementCache.put(UPDATE_DYNAMIC_CONTENTS_SQL, updateStmt);
                }
                updateStmt.clearBindings();
                updateStmt.bindString(1, contents);

                updateStmt.bindLong(2, msgKeyOne);
                updateStmt.bindLong(3, msgKeyTwo);
                updateStmt.bindLong(4, oppositeUid);
                updateStmt.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
        } catch (Throwable tr) {
            updated = false;
            LogUtil.e(TAG, tr.getMessage());
        } finally {
            if (null != db && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return updated;
    }

    public boolean notifyType7Exists(long currentUid) {
        // Deletes every type-7 row of the peer, then sends UI event 27 when deleteWhere reports
        // true and 28 otherwise.
        boolean result = deleteWhere("opposite_uid=? and msg_type=? ", new String[]{String.valueOf(currentUid), String.valueOf(7)});
        if (result) {
            UIEvent.getInstance().sendEmpty(27);
        } else {
            UIEvent.getInstance().sendEmpty(28);
        }
        return result;
    }

    public List<MessageChat> queryNonSystemMessages(@NonNull String[] columns) {
        // Reads up to 10000 rows of system type 0, newest key first, filling only the requested
        // columns. Any Exception or Error is logged and an empty list is returned, and the cursor
        // is closed in every case.
        Cursor cursor = queryOrdered(columns, "system_msg_type=?", new String[]{"0"},
                "msg_key_one desc", "10000");
        List<MessageChat> messages;
        try {
            if (null == cursor) {
                return Collections.emptyList();
            }
            messages = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    messages.add(fromCursorColumns(cursor, columns));
                } while (cursor.moveToNext());
            }
        } catch (Exception | Error e) {
            messages = Collections.emptyList();
            LogUtil.e(TAG, "", e);
        } finally {
            BaseDao.closeCursor(cursor);
        }
        return messages;
    }

    /**
     * 只读取 columns 中指定的字段
     */
    public final MessageChat fromCursorColumns(@NonNull Cursor cursor, @NonNull String[] columns) {
        // Only opposite_uid, msg_key_one and s_msg_id_2 are mapped; any other name in columns is
        // ignored. Example: {"opposite_uid", "display_msg"} sets only the peer uid.
        MessageChat entity = new MessageChat();
        for (String column : columns) {
            switch (column) {
                case "opposite_uid":
                    entity.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));
                    break;
                case "msg_key_one":
                    entity.setMsgKeyOne(cursor.getLong(cursor.getColumnIndex("msg_key_one")));
                    break;
                case "s_msg_id_2":
                    entity.setSMsgId2(cursor.getLong(cursor.getColumnIndex("s_msg_id_2")));
                    break;
                default:
                    break;
            }
        }
        return entity;
    }

    public boolean existsByKeyAndOpposite(long msgKey, long oppositeUid) {
        // True when at least one row with that key exists in the conversation.
        return countByKeyAndOpposite(msgKey, oppositeUid) > 0;
    }


    /**
     * The column name becomes the ContentValues key and so names the updated column; the value is
     * always stored as a string.
     */
    public boolean updateColumn(long id, String column, String val) {
        ContentValues values = new ContentValues();
        values.put(column, val);
        return updateWhere(values, "_id=? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * msgId is the local _id. Only that row gets the new msg_key_one.
     */
    public void updateMsgKeyOne(long msgId, long serverMsgId) {
        ContentValues values = new ContentValues();
        values.put("msg_key_one", serverMsgId);
        updateWhereString(values, "_id", String.valueOf(msgId));
    }

    /**
     * msgId is the local _id. Only that row gets the new s_msg_id_2.
     */
    public void updateSmsId2(long msgId, long scmid) {
        ContentValues values = new ContentValues();
        values.put("s_msg_id_2", scmid);
        updateWhereString(values, "_id", String.valueOf(msgId));
    }

    /**
     * Uses the same mapping as resetSentStatus: 5 becomes 6, and every other input becomes 0, so
     * passing 4 stores 0.
     */
    public boolean updateSentStatus(long msgId, int sentStatus) {
        ContentValues values = new ContentValues();
        if (sentStatus == 5) {
            values.put("sent_status", 6);
        } else {
            values.put("sent_status", 0);
        }
        return updateWhereString(values, "_id", String.valueOf(msgId));
    }

    public List<MessageChat> findByMsgKeys(String msgKeyIds) {
        // Searches every conversation for rows of system type 0. msgKeyIds is pasted into IN (...)
        // and must be a comma-separated list of numbers.
        String sql = "select * from message where msg_key_one in (" + msgKeyIds + ") AND system_msg_type=0 order by "
                + "msg_key_one desc,msg_sub_id,cut_count";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByBaseMsgIds-rawQuery");
        }
        return listFromCursor(cursor);
    }

    public List<MessageChat> findByIds(String msgKeyIds, int msgType) {
        // Despite the parameter name, the list holds local _id values. Rows come back in ascending
        // position order: key, then sub id, then cut count.
        String sql = "select * from message where _id in (" + msgKeyIds + ") ";
        sql = sql + "order by msg_key_one,msg_sub_id,cut_count";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByIds-rawQuery");
        }
        return listFromCursor(cursor);
    }
}
