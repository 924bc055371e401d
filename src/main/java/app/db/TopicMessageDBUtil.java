/*
 * Reads and writes chat messages in the topic_message table of a per-user SQLCipher database,
 * converting rows to and from MessageChat through toContentValues and fromCursor. Most reads order
 * rows by the composite position (msg_key_one, msg_sub_id, cut_count, _id), and the paging queries
 * either take rows ascending from a lower anchor or descending from an upper bound.
 * queryMessagesPage also looks up pin or label entries through PinMsgDBUtil and attaches them to
 * plain messages. The batch updates (updateDynamicBatch, updateMessages) each run in one
 * transaction and reuse compiled statements held in the inherited statementCache. Instances are
 * cached in BaseDao.instances under a key built from the current user id, so getInstance returns a
 * different object after the account changes.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageChatIds;
import com.baidu.hi.entity.User;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account2.AccountManager2;
import app.labelmsg.LabelMsgLogic;
import app.message.ExpressionReplyLogic;
import pin.PinMsgDBUtil;
import app.interactivity.content.ChatMessageItem;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Table-specific data access for topic_message: the overrides below supply the table name, the
 * column list and the row mapping to the MsgDatabaseUtil base, and the remaining methods build
 * selections for its query, update and delete helpers.
 */
public class TopicMessageDBUtil extends MsgDatabaseUtil<MessageChat> {
    public static final String TAG = "TopicMessageDBUtil";

    /**
     * Placeholders 1 to 3 are the new values (msg_key_one, s_msg_id_2, display_msg_type), and 4 to
     * 10 identify the row by its full key; updateMessages binds them in exactly this order.
     */
    public static final String UPDATE_TOPIC_SQL = "UPDATE topic_message"
            + " SET msg_key_one=?, s_msg_id_2=?, display_msg_type=? WHERE base_msg_id=? and msg_id=? and opposite_uid=? and msg_ctime=? and"
            + " opposite_owner=? and msg_sub_id=? and cut_count=?";

    /**
     * Used by getMessagesByOwnerAndType with the owner id first and the message type second.
     */
    public static final String OWNER_TYPE_SELECTION = "opposite_owner=? and msg_type=? ";

    /**
     * Compiled and cached by updateDynamicBatch, which binds the contents, msg_key_one, s_msg_id_2
     * and the owner id in that order.
     */
    public static final String UPDATE_DYNAMIC_SQL = "UPDATE topic_message SET dynamic_contents=? WHERE msg_key_one=? and s_msg_id_2=? "
            + "and opposite_owner=?";

    /**
     * 话题消息在表中所有字段
     */
    public static final String[] COLUMNS = {
            "_id",
            "base_msg_id",
            "msg_id",
            "msg_key_one",
            "msg_key_two",
            "msg_sub_id",

            "msg_body",
            "thumbnail_url",
            "in_out",
            "read_or_not",
            "sent_status",
            "opposite_uid",

            "msg_ctime",
            "msg_type",
            "system_msg_type",
            "display_name",
            "head_url",
            "opposite_owner",

            "display_msg",
            "display_msg_type",
            "display_time",
            "agree",
            "isgray",
            "account",

            "display_img_type",
            "is_parse",
            "share_object",
            "s_msg_id_2",
            "cut_count",
            "raw_msg",

            "xlarge_url",
            "xlarge_size",
            "cfn_string",
            "group_at_me",
            "flag",
            "receipt_unread_count",

            "group_at_me_2",
            "follow_users",
            "version",
            "reply",
            "dynamic_contents",
            "next_sub_id",
            "recall_time",
            "group_at_all",
            "attachments",
            "knowledge_link_flag",
            "chain_finger",
            "taskflow_flag"
    };

    /**
     * Projection read by getMessagesByOwnerAndType; together with msg_type these are the identity
     * fields that findByFields and existsByFields match on.
     */
    public static final String[] KEY_COLUMNS = {
            "base_msg_id",
            "msg_id",
            "msg_sub_id",
            "opposite_uid",

            "msg_ctime",
            "opposite_owner",
            "cut_count",
    };

    /**
     * Returns null when no user is logged in, since the empty user id skips creation;
     * logNullDbUser still receives that null result along with the user id.
     */
    public static TopicMessageDBUtil getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        TopicMessageDBUtil dbUtil = null;
        if (!TextUtils.isEmpty(userId)) {
            // One instance per user id, so switching accounts yields a separate object bound to
            // that user's database.
            String keyName = userId + "_TopicMessageDBUtil";
            dbUtil = (TopicMessageDBUtil) BaseDao.instances.get(keyName);
            if (dbUtil == null) {
                synchronized (TopicMessageDBUtil.class) {
                    // Read again inside the lock so two threads that both missed the first lookup
                    // cannot create and register two instances for the same user.
                    dbUtil = (TopicMessageDBUtil) BaseDao.instances.get(keyName);
                    if (dbUtil == null) {
                        dbUtil = new TopicMessageDBUtil(userId);
                        BaseDao.instances.put(keyName, dbUtil);
                    }
                }
            }
        }
        BaseDao.logNullDbUser(dbUtil, userId, "TopicMessageDBUtil");
        return dbUtil;
    }

    public TopicMessageDBUtil(String userId) {
        super(userId);
    }

    /**
     * Registers itself under the current account's key, replacing any instance getInstance had
     * cached for that user.
     */
    public TopicMessageDBUtil(SecureDbHelper config) {
        super(config);
        String keyName = AccountManager2.getInstance().getUserIdString() + "_TopicMessageDBUtil";
        BaseDao.instances.put(keyName, this);
    }

    /**
     * Delegates with isAfter false: returns rows positioned after the anchor (msgKey, subId,
     * cutCount) whose msg_key_one is at most sId2, in ascending order, so the limit keeps the rows
     * closest to the anchor.
     */
    public List<MessageChat> getMessagesBefore(long ownerId, long msgKey, int subId, int cutCount, long sId2,
                                               int count, boolean hasReturn) {
        return queryMessagesPage(ownerId, false, msgKey, subId, cutCount, sId2, 0, 0, count, hasReturn);
    }

    /**
     * Delegates with isAfter true: msgKey becomes an inclusive lower bound on msg_key_one, while
     * (sId2, subId, cutCount) form an upper position, and rows come back newest first.
     */
    public List<MessageChat> getMessagesAfter(long ownerId, long msgKey, long sId2, int subId, int cutCount, int count, boolean hasReturn) {
        return queryMessagesPage(ownerId, true, msgKey, 0, 0, sId2, subId, cutCount, count, hasReturn);
    }

    /**
     * Builds a two-sided range over the composite position. Example, isAfter false with msgKey
     * 100, subId 2, cutCount 1, sId2 150 and hasReturn false gives: key > 100, or key = 100 and
     * sub > 2, or key = 100 and sub = 2 and cut > 1, all with key <= 150. With isAfter true,
     * msgKey 100, sId2 150, startSubId 2 and startCutCount 1 it gives key >= 100 and a position
     * strictly below (150, 2, 1).
     */
    public final List<MessageChat> queryMessagesPage(long ownerId, boolean isAfter, long msgKey, int subId, int cutCount, long sId2,
                                                     int startSubId, int startCutCount, int count, boolean hasReturn) {
        StringBuilder selection = new StringBuilder();
        selection.append("opposite_owner").append("=? and (");
        selection.append("msg_key_one");
        if (isAfter) {
            selection.append(">=?");
        } else {
            selection.append(">?")
                    .append(" or (").append("msg_key_one").append("=? and ")
                    .append("msg_sub_id").append(">?")
                    .append(") or (").append("msg_key_one").append("=? and ")
                    .append("msg_sub_id").append("=? and ")
                    .append("cut_count").append(hasReturn ? ">=?)" : ">?)");
        }
        selection.append(") and (").append("msg_key_one");
        if (isAfter) {
            selection.append("<?")
                    .append(" or (").append("msg_key_one").append("=? and ")
                    .append("msg_sub_id").append("<?")
                    .append(") or (").append("msg_key_one").append("=? and ")
                    .append("msg_sub_id").append("=? and ")
                    .append("cut_count").append(hasReturn ? "<=?)" : "<?)");
        } else {
            selection.append("<=?");
        }
        selection.append(")");

        // Each array must list its values in the same order as the placeholders built above; both
        // branches have eight.
        String[] selectionArgs;
        if (isAfter) {
            selectionArgs = new String[]{
                    Long.toString(ownerId),
                    Long.toString(msgKey),
                    Long.toString(sId2), Long.toString(sId2), Long.toString(startSubId),
                    Long.toString(sId2), Long.toString(startSubId), Long.toString(startCutCount)
            };
        } else {
            selectionArgs = new String[]{
                    Long.toString(ownerId),
                    Long.toString(msgKey),
                    Long.toString(msgKey), Long.toString(subId),
                    Long.toString(msgKey), Long.toString(subId), Long.toString(cutCount),
                    Long.toString(sId2)
            };
        }

        // Descending order in after mode makes LIMIT keep the rows nearest the upper bound, while
        // ascending order in the other mode keeps the rows nearest the lower anchor; _id breaks
        // any remaining ties.
        List<MessageChat> messages = listWhereLimit(
                selection.toString(),
                selectionArgs,
                "msg_key_one" + (isAfter ? " desc, " : " asc, ") + "msg_sub_id" + (isAfter ? " desc, " : " asc, ")
                        + "cut_count" + (isAfter ? " desc, " : " asc, ") + "_id" + (isAfter ? " desc" : " asc"),
                Integer.toString(count)
        );

        // Returning here also keeps the substring below from running on an empty builder, where
        // length - 1 would be -1.
        if (messages.isEmpty()) {
            return messages;
        }
        // Comma-separated msg_key_one values of the page; substring drops the trailing comma, so
        // keys 5 and 7 become "5,7".
        StringBuilder pinMsg = new StringBuilder();
        for (MessageChat message : messages) {
            pinMsg.append(message.getMsgKeyOne()).append(",");
        }
        List<LabelMsgEntity> pins;
        // The pin flag chooses between the two PinMsgDBUtil lookups, and the disabled path passes
        // the extra argument 2.
        if (LabelMsgLogic.getInstance().isPinEnabled()) {
            pins = PinMsgDBUtil.getInstance().queryPinnedByMsgIds(ownerId, 6L, pinMsg.substring(0, pinMsg.length() - 1));
        } else {
            pins = PinMsgDBUtil.getInstance().queryByMsgIds(ownerId, 6L, 2, pinMsg.substring(0, pinMsg.length() - 1));
        }
        // Only rows whose system_msg_type is 0 receive entries. A message takes every entry whose
        // base id and s_msg_id_2 both match, so it can get several.
        for (MessageChat message : messages) {
            if (message.getMsgFlag() != 0) {
                continue;
            }
            for (LabelMsgEntity pin : pins) {
                if (message.getMsgKeyOne() == pin.getSBaseMsgId() && message.getSMsgId2() == pin.getSMsgId2()) {
                    message.addLabelMsg(pin);
                }
            }
        }
        return messages;
    }

    /**
     * First resets every outgoing row (in_out 1) whose status is not 1, 4, 5, 6 or 7 to 0, then
     * returns the outgoing rows still in status 4 or 5.
     */
    public List<MessageChat> getPendingMessages() {
        execSql("update topic_message set sent_status=0 where sent_status<>6 and sent_status<> 5 and sent_status<>4 and sent_status<>1 and sent_status<> 7 and in_out=1");
        Cursor cursor = rawQuery2("select * from topic_message where (sent_status=4 or sent_status=5) and in_out=1", null);
        return listFromCursor(cursor);
    }

    /**
     * sign1 sets the direction and sign2 makes only the same-key, same-sub-id cut_count test
     * inclusive. Example, isBefore true, containsMin true, key 100, sub 0, cut 2: key < 100, or
     * key = 100 and sub < 0, or key = 100 and sub = 0 and cut <= 2, ordered descending so the
     * nearest pictures come first.
     */
    public List<MessageChat> getPicMessagesPage(long ownerId, long msgKeyOne, int subId, int cut_count, boolean containsMin, boolean isBefore, int limit) {
        String sign1 = isBefore ? "<" : ">";
        String sign2 = containsMin ? "=" : "";
        String msgKeyOneInfo = new StringBuilder().append("(")
                .append("msg_key_one").append(sign1).append(msgKeyOne).append(" or (").append("msg_key_one")
                .append("=").append(msgKeyOne).append(" and ").append("msg_sub_id").append(sign1).append(subId).append(")" +
                        " or (")
                .append("msg_key_one").append("=").append(msgKeyOne).append(" and ").append("msg_sub_id").append("=").append(subId)
                .append(" and ").append("cut_count").append(sign1).append(sign2).append(cut_count)
                .append("))")
                .toString();
        String sign3 = isBefore ? " desc" : " asc";
        // Restricts results to owner rows with msg_type 6 and has_pic 1, leaving out sent_status 7
        // and display_msg_type 43. The numbers are concatenated directly and only the owner id is
        // bound.
        Cursor cursor = rawQuery2("select * from topic_message where opposite_owner= ? and msg_type = 6 and sent_status<> 7"
                        + " and display_msg_type<> 43 and has_pic=1 and " + msgKeyOneInfo + " order by "
                        + "msg_key_one" + sign3 + ", msg_sub_id" + sign3 + ", cut_count" + sign3 + "  limit " + limit,
                new String[]{Long.toString(ownerId)});
        // Returns null, not an empty list, when mapping throws; the cursor is closed in every
        // case.
        try {
            return listFromCursor(cursor);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            BaseDao.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Builds lightweight messages that hold only the key columns plus the requested type.
     * msg_ctime goes into the message id text, matching fromCursor.
     */
    @NonNull
    public List<MessageChat> getMessagesByOwnerAndType(long ownerId, int msgType) {
        List<MessageChat> messages = new ArrayList<>();
        Cursor cursor = queryColumns(KEY_COLUMNS, OWNER_TYPE_SELECTION, new String[]{
                String.valueOf(ownerId),
                String.valueOf(msgType)
        });
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MessageChat message = new MessageChat();
                message.setMsgType(msgType);
                message.setOppositeOwner(ownerId);
                message.setBaseMessageId(cursor.getLong(cursor.getColumnIndex("base_msg_id")));
                message.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                message.setSubId(cursor.getInt(cursor.getColumnIndex("msg_sub_id")));
                message.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));
                message.setMsgIdText(cursor.getString(cursor.getColumnIndex("msg_ctime")));
                message.setOppositeOwner(cursor.getLong(cursor.getColumnIndex("opposite_owner")));
                message.setCutCount(cursor.getInt(cursor.getColumnIndex("cut_count")));
                messages.add(message);
            }
            cursor.close();
        } else {
            // A null cursor yields an immutable empty list, so callers must not add to the result.
            messages = Collections.emptyList();
        }
        return messages;
    }

    @Override
    public String getTableName() {
        return "topic_message";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    /**
     * Maps a message to column values for writes. Columns it leaves out, such as reply, version
     * and dynamic_contents, are written by the dedicated update methods further down.
     */
    @Override
    public ContentValues toContentValues(MessageChat message) {
        ContentValues values = new ContentValues();
        // For display types 7, 8 and 9 msg_body stores the audio object's XML instead of the plain
        // body.
        if (message.getMsgAType() == 8
                || message.getMsgAType() == 7
                || message.getMsgAType() == 9) {
            values.put("msg_body", message.getAudioObject().toXml());
        } else {
            values.put("msg_body", message.getMsgBody());
        }

        values.put("base_msg_id", message.getBaseMessageId());
        values.put("msg_id", message.getMessageId());
        values.put("msg_key_one", message.getMsgKeyOne());
        values.put("msg_key_two", message.getMsgKeyTwo());
        values.put("msg_sub_id", message.getSubId());
        values.put("next_sub_id", message.getNextSubId());

        values.put("thumbnail_url", message.getFirstImgThumbUrl());
        // Boolean flags are stored as 1 or 0, and fromCursor reads them back by comparing with 1.
        values.put("in_out", message.isInOut());
        values.put("read_or_not", message.isRead());
        values.put("sent_status", message.getSentStatus());
        values.put("opposite_uid", message.getOppositeUid());

        values.put("msg_ctime", message.getMsgIdText());
        values.put("recall_time", message.getRecallTime());
        values.put("msg_type", message.getMsgType());
        values.put("system_msg_type", message.getMsgFlag());
        values.put("display_name", message.getSenderName());
        values.put("head_url", message.getHeadUrl());

        values.put("opposite_owner", message.getOppositeOwner());
        values.put("display_msg", message.getContent());
        values.put("display_msg_type", message.getMsgAType());
        values.put("display_time", message.getDisplayTime());
        values.put("agree", message.getAgree());
        values.put("isgray", message.getGrayFlag());
        values.put("account", message.getAccount());

        values.put("is_parse", message.getParseFlag());
        values.put("s_msg_id_2", message.getSMsgId2());
        values.put("cut_count", message.getCutCount());
        values.put("raw_msg", message.getRawMsg());
        // has_pic is what getPicMessagesPage filters on.
        values.put("has_pic", message.hasPic() ? 1 : 0);
        values.put("cfn_string", message.getCfnString());

        values.put("group_at_me", message.isGroupAt() ? 1 : 0);
        values.put("group_at_all", message.isGroupAtAll() ? 1 : 0);
        values.put("group_at_me_2", message.isGroupAt2() ? 1 : 0);
        values.put("flag", message.flag);
        values.put("receipt_unread_count", message.receiptUnreadCount);
        values.put("follow_users", message.getFollowUid());
        values.put("attachments", message.getAttachmentJson());
        values.put("knowledge_link_flag", message.getKnowledgeLinkFlag());
        values.put("chain_finger", message.getChainFinger());
        values.put("taskflow_flag", message.getTaskflowFlag());
        return values;
    }

    /**
     * Reads the current row by column name, so the cursor must contain every column used here;
     * full select * rows satisfy this. Narrower projections go through readMessage. A null cursor
     * yields null.
     */
    @Override
    public MessageChat fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        MessageChat message = new MessageChat();
        message.setMsgId(cursor.getLong(cursor.getColumnIndex("_id")));
        message.setBaseMessageId(cursor.getLong(cursor.getColumnIndex("base_msg_id")));
        message.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
        message.setMsgKeyOne(cursor.getLong(cursor.getColumnIndex("msg_key_one")));
        message.setMsgKeyTwo(cursor.getString(cursor.getColumnIndex("msg_key_two")));
        message.setSubId(cursor.getInt(cursor.getColumnIndex("msg_sub_id")));
        message.setNextSubId(cursor.getInt(cursor.getColumnIndex("next_sub_id")));

        message.setMsgBody(cursor.getString(cursor.getColumnIndex("msg_body")));
        message.setInOut(cursor.getInt(cursor.getColumnIndex("in_out")) == 1);
        message.setReadOrNot(cursor.getInt(cursor.getColumnIndex("read_or_not")) == 1);
        message.setSentStatus(cursor.getInt(cursor.getColumnIndex("sent_status")));
        message.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));

        message.setMsgIdText(cursor.getString(cursor.getColumnIndex("msg_ctime")));
        message.setRecallTime(cursor.getLong(cursor.getColumnIndex("recall_time")));
        message.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
        message.setMsgFlag(cursor.getInt(cursor.getColumnIndex("system_msg_type")));
        message.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
        message.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));

        message.setOppositeOwner(cursor.getLong(cursor.getColumnIndex("opposite_owner")));
        message.setContent(cursor.getString(cursor.getColumnIndex("display_msg")));
        message.setMsgAType(cursor.getInt(cursor.getColumnIndex("display_msg_type")));
        message.setDisplayTime(cursor.getString(cursor.getColumnIndex("display_time")));
        message.setAgree(cursor.getInt(cursor.getColumnIndex("agree")));
        message.setIsGray(cursor.getInt(cursor.getColumnIndex("isgray")));
        message.setAccount(cursor.getString(cursor.getColumnIndex("account")));

        message.setIsParse(cursor.getInt(cursor.getColumnIndex("is_parse")));
        message.setSMsgId2(cursor.getLong(cursor.getColumnIndex("s_msg_id_2")));
        message.setCutCount(cursor.getInt(cursor.getColumnIndex("cut_count")));
        message.setRawMsg(cursor.getString(cursor.getColumnIndex("raw_msg")));
        message.setCfnString(cursor.getString(cursor.getColumnIndex("cfn_string")));
        message.setAtMe(cursor.getInt(cursor.getColumnIndex("group_at_me")) == 1);
        message.setGroupAtAll(cursor.getInt(cursor.getColumnIndex("group_at_all")) == 1);
        message.setGroupAtMe2(cursor.getInt(cursor.getColumnIndex("group_at_me_2")) == 1);
        message.flag = cursor.getLong(cursor.getColumnIndex("flag"));
        message.receiptUnreadCount = cursor.getInt(cursor.getColumnIndex("receipt_unread_count"));
        message.setTaskflowFlag(cursor.getInt(cursor.getColumnIndex("taskflow_flag")));

        // Image info is parsed only when a thumbnail URL is present, combining it with the
        // original URL, size, image type and the display content read above.
        String thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            String originUrl = cursor.getString(cursor.getColumnIndex("xlarge_url"));
            long originSize = cursor.getLong(cursor.getColumnIndex("xlarge_size"));
            int displayImgType = cursor.getInt(cursor.getColumnIndex("display_img_type"));
            List<MCImgInfo> thumbnailInfo = MCImgInfo.parseEntityFromDb(thumbnailUrl, originUrl, originSize, displayImgType,
                    message.getContent());
            message.setThumbnailInfo(thumbnailInfo);
        }
        String attachmentStr = cursor.getString(cursor.getColumnIndex("attachments"));
        if (!TextUtils.isEmpty(attachmentStr)) {
            message.setAttachment(MsgAttachment.parseEntityFromDb(attachmentStr));
        }
        // Reply data is parsed only for display types ExpressionReplyLogic supports, and the
        // version is set first because the parse call reads it back through getVersion.
        if (ExpressionReplyLogic.isSupportedMsgType(message.getMsgAType())) {
            int version = cursor.getInt(cursor.getColumnIndex("version"));
            message.setVersion(version);
            String reply = cursor.getString(cursor.getColumnIndex("reply"));
            message.setMsgReplyEntity(MsgReplyEntity.parseMsgReplyNoTime(reply, message.getPeerId(),
                    message.getMsgType(), message.getMsgKeyOne(), message.getSMsgId2(), message.getVersion(), false));
        }

        String dynamicContents = cursor.getString(cursor.getColumnIndex("dynamic_contents"));
        message.setDynamicContents(dynamicContents);
        final String followUsers = cursor.getString(cursor.getColumnIndex("follow_users"));
        message.setFollowUsers(followUsers);
        message.setKnowledgeLinkFlag(cursor.getInt(cursor.getColumnIndex("knowledge_link_flag")));
        message.setChainFinger(cursor.getString(cursor.getColumnIndex("chain_finger")));
        // Runs after every stored field is set, so it sees a fully populated message.
        parseMessageExtra(message);
        return message;
    }

    /**
     * A positive sId2 narrows the match to that s_msg_id_2; zero or negative matches on
     * msg_key_one alone. Neither form filters by owner, and only the first matching row is
     * returned.
     */
    public MessageChat findByKey(long msgKeyOne, long sId2) {
        if (sId2 > 0) {
            return findFirstBySelection("msg_key_one=? and s_msg_id_2=?", new String[]{
                    String.valueOf(msgKeyOne),
                    String.valueOf(sId2)});
        } else {
            return findFirstBySelection("msg_key_one=?", new String[]{
                    String.valueOf(msgKeyOne)});
        }
    }

    public MessageChat findByKeyAndOwner(long msgKeyOne, long ownerId) {
        return findFirstBySelection("msg_key_one=? and opposite_owner=?", new String[]{
                String.valueOf(msgKeyOne),
                String.valueOf(ownerId)});
    }

    /**
     * Returns every row sharing the key within the owner, for example all cut pieces of one
     * message, with no ordering.
     */
    public List<MessageChat> findAllByKey(long msgKeyOne, long ownerId) {
        return listWhere("msg_key_one=? and opposite_owner=?", new String[]{
                String.valueOf(msgKeyOne),
                String.valueOf(ownerId)}, null);
    }

    /**
     * Copies only msg_key_one, s_msg_id_2, opposite_owner and opposite_uid, skipping any other
     * requested column, so the other fields keep their defaults.
     */
    public final MessageChat readMessage(@NonNull Cursor cursor, @NonNull String[] selectColumns) {
        MessageChat returnMsg = new MessageChat();
        for (String column : selectColumns) {
            switch (column) {
                case "msg_key_one":
                    returnMsg.setMsgKeyOne(cursor.getLong(cursor.getColumnIndex("msg_key_one")));
                    break;
                case "s_msg_id_2":
                    returnMsg.setSMsgId2(cursor.getLong(cursor.getColumnIndex("s_msg_id_2")));
                    break;
                case "opposite_owner":
                    returnMsg.setOppositeOwner(cursor.getLong(cursor.getColumnIndex("opposite_owner")));
                    break;
                case "opposite_uid":
                    returnMsg.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));
                    break;
                default:
                    break;
            }
        }
        return returnMsg;
    }

    /**
     * Counts through the cursor's row count and returns 0 when the query gives no cursor.
     */
    public int countByKey(long msgKeyOne, long ownerId) {
        Cursor cursor = queryColumns(new String[]{"_id"}, "opposite_owner=? and msg_key_one=?", new String[]{
                String.valueOf(ownerId),
                String.valueOf(msgKeyOne)});
        int count = cursor != null ? cursor.getCount() : 0;
        BaseDao.closeCursor(cursor);
        return count;
    }

    /**
     * Columns are read by index, so the projection order fixes the mapping: msg_key_one into
     * basementId, s_msg_id_2 into msgId, then sub id and cut count. Returns null when no row has
     * that _id.
     */
    public MessageChatIds getMsgPositionById(long id) {
        MessageChatIds result = null;
        Cursor cursor = queryOrdered(
                new String[]{
                        "msg_key_one",
                        "s_msg_id_2",
                        "msg_sub_id",
                        "cut_count"
                },
                "_id=?",
                new String[]{Long.toString(id)},
                null,
                Integer.toString(1)
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new MessageChatIds();
                result.basementId = cursor.getLong(0);
                result.msgId = cursor.getLong(1);
                result.subId = cursor.getInt(2);
                result.cutCount = cursor.getInt(3);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Matches the full identity including msg_type; ctime is bound as given, not converted.
     */
    public MessageChat findByFields(long baseId, long msgid, int subId, long pid, String ctime, long owner, int cutCount, int msgType) {
        return findFirstBySelection(
                "base_msg_id=? and msg_id=? and msg_type=? and msg_sub_id=? and opposite_uid=? and cut_count=? " +
                        "and msg_ctime=? and opposite_owner=? ",
                new String[]{
                        String.valueOf(baseId),
                        String.valueOf(msgid),
                        String.valueOf(msgType),
                        String.valueOf(subId),
                        String.valueOf(pid),
                        String.valueOf(cutCount),
                        ctime,
                        String.valueOf(owner),
                }
        );
    }

    /**
     * Returns (msg_key_one, s_msg_id_2) pairs for first pieces only (msg_sub_id 0) whose
     * system_msg_type is 0, 7, 8, 72 or 73. exclusive turns the bound on minId from <= or >= into
     * < or >.
     */
    public final List<MessageChatIds> queryMsgPositions(long ownerId, boolean isBefore, boolean exclusive, long minId, int subId, int cutCount,
                                                        int count) {
        Cursor cursor = queryOrdered(
                new String[]{
                        "msg_key_one",
                        "s_msg_id_2"
                },
                "opposite_owner=? and ("
                        + "system_msg_type=0"
                        + " or system_msg_type=7"
                        + " or system_msg_type=8"
                        + " or system_msg_type=72"
                        + " or system_msg_type=73"
                        + ")" + " and ("
                        + "msg_key_one" + (isBefore ? (exclusive ? "<?" : "<=?") : (exclusive ? ">?" : ">=?"))
                        + " and msg_sub_id=0"
                        + ")",
                new String[]{
                        Long.toString(ownerId),
                        Long.toString(minId)
                },
                "msg_key_one" + (isBefore ? " desc, " : " asc, ")
                        + "msg_sub_id" + (isBefore ? " desc, " : " asc, ")
                        + "cut_count" + (isBefore ? " desc, " : " asc, ")
                        + "_id" + (isBefore ? " desc" : " asc"),
                Integer.toString(count)
        );

        List<MessageChatIds> results;
        if (cursor != null) {
            results = new ArrayList<>();
            // Before mode keeps the descending query order. After mode queries ascending and walks
            // the cursor backwards, so keys 10, 11, 12 come out as 12, 11, 10 and both modes
            // return newest first.
            if (isBefore) {
                if (cursor.moveToFirst()) {
                    do {
                        MessageChatIds position = new MessageChatIds();
                        position.basementId = cursor.getLong(0);
                        position.msgId = cursor.getLong(1);
                        results.add(position);
                    } while (cursor.moveToNext());
                }
            } else {
                if (cursor.moveToLast()) {
                    do {
                        MessageChatIds position = new MessageChatIds();
                        position.basementId = cursor.getLong(0);
                        position.msgId = cursor.getLong(1);
                        results.add(position);
                    } while (cursor.moveToPrevious());
                }
            }
            cursor.close();
        } else {
            results = Collections.emptyList();
        }
        return results;
    }

    public List<MessageChat> findAllByFields(long baseId, long msgid, int subId, long pid, String ctime, long owner) {
        return listWhere("base_msg_id=? and msg_id=? and msg_sub_id=? and opposite_uid=? " +
                        "and msg_ctime=? and opposite_owner=? ",
                new String[]{
                        String.valueOf(baseId),
                        String.valueOf(msgid),
                        String.valueOf(subId),
                        String.valueOf(pid),
                        ctime,
                        String.valueOf(owner),
                },
                null
        );
    }

    // 根据消息id查找聊天消息
    public List<MessageChat> findByKeyAndSMsgId(long msgKeyOne, long sMsgId2, long ownerId) {
        return listWhere(
                "msg_key_one=? and s_msg_id_2=? and opposite_owner=?",
                new String[]{
                        String.valueOf(msgKeyOne),
                        String.valueOf(sMsgId2),
                        String.valueOf(ownerId)
                },
                "cut_count DESC"
        );
    }

    /**
     * Positions strictly older than minId, newest first.
     */
    public List<MessageChatIds> getPrevMsgPositions(long ownerId, long minId, int subId, int cutCount, int count) {
        return queryMsgPositions(ownerId, true, true, minId, subId, cutCount, count);
    }

    /**
     * Same as getPrevMsgPositions but includes minId itself.
     */
    public List<MessageChatIds> getPrevMsgPositionsInclusive(long ownerId, long minId, int subId, int cutCount, int count) {
        return queryMsgPositions(ownerId, true, false, minId, subId, cutCount, count);
    }

    /**
     * Positions strictly newer than minId, taken from the nearest rows and returned newest first.
     */
    public List<MessageChatIds> getNextMsgPositions(long ownerId, long minId, int subId, int cutCount, int count) {
        return queryMsgPositions(ownerId, false, true, minId, subId, cutCount, count);
    }

    /**
     * Same as getNextMsgPositions but includes minId itself.
     */
    public List<MessageChatIds> getNextMsgPositionsInclusive(long ownerId, long minId, int subId, int cutCount, int count) {
        return queryMsgPositions(ownerId, false, false, minId, subId, cutCount, count);
    }

    /**
     * Counts the owner's rows with system_msg_type 0 and a key above minId; the values are written
     * into the SQL as quoted literals, not bound.
     */
    public int countNewer(long ownerId, long minId) {
        String selection = "opposite_owner='" + ownerId + "' and msg_key_one>'" + minId + "' and system_msg_type='0'";
        String orderBy = "msg_key_one desc,msg_sub_id desc, cut_count desc, _id desc ";
        Cursor cursor = queryWhere(selection, null, orderBy);
        int count = cursor != null ? cursor.getCount() : 0;
        BaseDao.closeCursor(cursor);
        return count;
    }

    /**
     * Looks for outgoing rows sent by the current user's imid, using 0 when no user is logged in.
     * Returns 0 when nothing matches.
     */
    public long getLatestMsgKey(long ownerId) {
        final User user = AccountManager2.getInstance().getNowUser();

        Cursor cursor = queryOrdered(
                new String[]{"msg_key_one"},
                "opposite_owner=? and opposite_uid=? and in_out=1 ",
                new String[]{
                        String.valueOf(ownerId),
                        String.valueOf(user == null ? 0L : user.imid)
                },
                "msg_key_one desc,msg_sub_id desc,cut_count desc,_id desc ",
                Integer.toString(1)
        );
        long msgKeyOne = 0;
        if (cursor != null && cursor.moveToFirst()) {
            msgKeyOne = cursor.getLong(0);
        }
        BaseDao.closeCursor(cursor);
        return msgKeyOne;
    }

    /**
     * At most one row: the newest message of the topic that is not in sent_status 7.
     */
    public List<MessageChat> queryLatest(long ownerId) {
        // Mapping runs inside try so the cursor is closed even if listFromCursor throws.
        Cursor cursor = rawQuery2("select * from topic_message where opposite_owner=? and sent_status<>7"
                + " order by msg_key_one desc,msg_sub_id desc, cut_count desc, _id desc limit 1",
                new String[]{String.valueOf(ownerId)});
        try {
            return listFromCursor(cursor);
        } finally {
            BaseDao.closeCursor(cursor);
        }
    }

    /**
     * Only system_msg_type 0 rows count; rows with equal key and sub id are ordered by _id before
     * cut_count.
     */
    public MessageChat getLatestMessage(long ownerId) {
        String selection = "opposite_owner='" + ownerId + "' and system_msg_type ='0'";
        String orderBy = "msg_key_one desc,msg_sub_id desc, _id desc, cut_count desc ";

        return findFirstOrdered(selection, null, orderBy);
    }

    /**
     * Unlike findByFields this does not test msg_type, and LIMIT 1 stops the query at the first
     * match.
     */
    public boolean existsByFields(long baseId, long msgid, int subId, long pid, String ctime, int cutCount, long owner) {
        Cursor cursor = queryOrdered(
                new String[]{"_id"},
                " base_msg_id=? and msg_id=? and msg_sub_id=? and opposite_uid=? and msg_ctime=? and cut_count=? and opposite_owner=? ",
                new String[]{
                        String.valueOf(baseId),
                        String.valueOf(msgid),
                        String.valueOf(subId),
                        String.valueOf(pid),
                        ctime,
                        String.valueOf(cutCount),
                        String.valueOf(owner),
                },
                null,
                Integer.toString(1)
        );
        if (cursor != null && cursor.getCount() > 0) {
            BaseDao.closeCursor(cursor);
            return true;
        }
        BaseDao.closeCursor(cursor);
        return false;
    }

    /**
     * True when the owner has a row with this exact key and system_msg_type.
     */
    public boolean existsBySystemType(long owner, long minId, int systemType) {
        Cursor cursor = queryOrdered(
                new String[]{"_id"},
                "opposite_owner=? and msg_key_one=? and system_msg_type=? ",
                new String[]{
                        String.valueOf(owner),
                        String.valueOf(minId),
                        String.valueOf(systemType)
                },
                null,
                Integer.toString(1)
        );
        if (cursor != null && cursor.getCount() > 0) {
            BaseDao.closeCursor(cursor);
            return true;
        }
        BaseDao.closeCursor(cursor);
        return false;
    }

    /**
     * Unlike getPendingMessages, the first statement also resets status 4 to 0; the second then
     * maps status 5 to 6.
     */
    public void resetSentStatus() {
        // 重置外发消息的发送状态
        String sql = "update topic_message set sent_status=0 where sent_status<>6 and sent_status<> 5"
                + " and sent_status<>1 and sent_status<> 7 and in_out=1";

        execSql(sql);
        sql = "update topic_message set sent_status=6 where sent_status=5 and in_out=1";

        execSql(sql);
    }

    // 只保留按 msg_key_one 倒序的前 keepCount 条消息
    public void trimMessages(int keepCount) {
        // The inner query orders all rows by msg_key_one descending, skips the first keepCount
        // and, with the limit set to the total count, selects every remaining row. The outer count
        // check makes it a no-op at or below keepCount. Example: 120 rows and keepCount 100 delete
        // the 20 lowest keys, across every owner.
        String sql = "delete from topic_message where (select count(_id) from topic_message)> " + keepCount
                + " and _id in (select _id from topic_message order by msg_key_one desc limit (select count(_id) from "
                + "topic_message) offset " + keepCount + ')';
        execSql(sql);
    }

    /**
     * Removes every row with this key for the owner, including all of its pieces.
     */
    public boolean deleteByKey(long msgKeyOne, long ownerId) {
        return deleteWhere("msg_key_one=? and opposite_owner=?", new String[]{
                String.valueOf(msgKeyOne),
                String.valueOf(ownerId)});
    }

    /**
     * findByKeyAndSMsgId orders by cut_count descending, so only the piece with the highest cut
     * count is updated, by _id. Returns false when nothing matches.
     */
    public boolean updateDynamicContents(long msgKeyOne, long sMsgId2, long owner, String dynamicContents) {
        List<MessageChat> messages = findByKeyAndSMsgId(msgKeyOne, sMsgId2, owner);
        if (messages != null && !messages.isEmpty()) {
            MessageChat message = messages.get(0);
            ContentValues values = new ContentValues();
            values.put("dynamic_contents", dynamicContents);
            return updateWhere(values, "_id=?", new String[]{
                    String.valueOf(message.getMsgId())
            });
        }
        return false;
    }

    public boolean updateReplyIfNewer(long msgKeyOne, long sMsgId2, long owner, String reply, long version) {
        List<MessageChat> messages = findByKeyAndSMsgId(msgKeyOne, sMsgId2, owner);
        if (messages != null && !messages.isEmpty()) {
            MessageChat message = messages.get(0);
            // Requires a strictly higher version: a stored version 3 with an incoming 3 changes
            // nothing and returns false.
            if (message.getVersion() < version) {
                ContentValues values = new ContentValues();
                values.put("reply", reply);
                values.put("version", version);
                return updateWhere(values, "_id=?", new String[]{
                        String.valueOf(message.getMsgId())
                });
            }
        }
        return false;
    }

    /**
     * Writes the reply and version unconditionally. secondKey is matched against msg_key_one and
     * msgidstr against s_msg_id_2.
     */
    public boolean updateReply(long secondKey, long msgidstr, int cutCount, long owner, String reply, long version) {
        ContentValues values = new ContentValues();
        values.put("reply", reply);
        values.put("version", version);
        return updateWhere(values, "msg_key_one=? and s_msg_id_2=? and opposite_owner=? and cut_count=?",
                new String[]{
                        String.valueOf(secondKey),
                        String.valueOf(msgidstr),
                        String.valueOf(owner),
                        String.valueOf(cutCount),
                });
    }

    /**
     * 修改已发送消息在数据库中的正文
     *
     * @param id     消息的msg_key_one
     * @param newStr 新的内容
     * @param owner  opposite_owner
     */
    public boolean updateMsgBody(long id, String newStr, long owner) {
        ContentValues values = new ContentValues();
        values.put("msg_body", newStr);
        LogUtil.i(TAG, "updateModifiedMsg::" + newStr);
        // Updates every row with that key and owner, whatever its s_msg_id_2 or cut_count.
        return updateWhere(
                values,
                "msg_key_one=? and opposite_owner=? ",
                new String[]{
                        String.valueOf(id),
                        String.valueOf(owner)
                });
    }

    public boolean updateById(long id, ContentValues values) {
        return updateWhere(
                values,
                "_id=? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * field is used as the column name, and the value is stored as a string.
     */
    public boolean updateField(long id, final String field, final String value) {
        ContentValues values = new ContentValues();
        values.put(field, value);
        return updateWhere(
                values,
                "_id=? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * 在一个事务中按批更新动态内容
     */
    public boolean updateDynamicBatch(long ownerId, List<ChatMessageItem> items) {
        // An empty list commits an empty transaction and returns true. Any exception, including a
        // null list, returns false and ends the transaction without marking it successful, which
        // rolls back every update already made in the loop.
        boolean success = true;
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            database.beginTransaction();
            for (ChatMessageItem item : items) {
                long msgKey = item.getMsgKeyOne();
                long sMsgId2 = item.getMsgId2();
                String dynamicContents = item.getMsgContents();
                if (msgKey == 0) {// msg_key_one为0则跳过
                    continue;
                }
                // The compiled statement is shared through statementCache, keyed by its SQL text;
                // clearBindings drops the previous item's values before rebinding.
                SQLiteStatement update = statementCache.get(UPDATE_DYNAMIC_SQL);
                if (update == null) {
                    update = database.compileStatement(UPDATE_DYNAMIC_SQL);
                    statementCache.put(UPDATE_DYNAMIC_SQL, update);
                }
                update.clearBindings();

                update.bindString(1, dynamicContents);
                update.bindLong(2, msgKey);
                update.bindLong(3, sMsgId2);

                update.bindLong(4, ownerId);
                update.executeUpdateDelete();
            }
            database.setTransactionSuccessful();
        } catch (Throwable th) {
            success = false;
            LogUtil.e(TAG, th.getMessage());
        } finally {
            // Checked because getDatabase or beginTransaction may have thrown, leaving no
            // transaction to end.
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
        return success;
    }

    /**
     * Rows whose display_msg_type already equals 23 are left untouched; all other rows with this
     * key and owner get the new display text, type and recall time.
     */
    public boolean updateRecalledMsg(long msgKeyOne, String displayMsg, int displayMsgType, long recallTime, long owner) {
        ContentValues values = new ContentValues();
        values.put("display_msg", displayMsg);
        values.put("display_msg_type", displayMsgType);
        values.put("recall_time", recallTime);
        LogUtil.i(TAG, "updateRecalledMsg::");
        return updateWhere(
                values,
                "msg_key_one=? and opposite_owner=? and display_msg_type<>?",
                new String[]{
                        String.valueOf(msgKeyOne),
                        String.valueOf(owner),
                        String.valueOf(23),
                });
    }

    // 根据_id更新s_msg_id_2
    public void updateSMsgId2(long id, long sMsgId2) {
        // The update result is only logged; callers cannot see whether a row changed.
        ContentValues values = new ContentValues();
        values.put("s_msg_id_2", sMsgId2);
        LogUtil.d(TAG, "DEBUGRECALLMSG::updateSMsgId2 " + updateWhereString(
                values,
                "_id",
                String.valueOf(id)));
    }

    /**
     * Status 5 becomes 6 and any other value becomes 0, so passing 4 stores 0.
     */
    public boolean updateSentStatus(long id, int sentStatus) {
        ContentValues values = new ContentValues();
        if (sentStatus == 5) {
            values.put("sent_status", 6);
        } else {
            values.put("sent_status", 0);
        }
        return updateWhereString(values, "_id", String.valueOf(id));
    }

    /**
     * A null or empty list returns true without opening a transaction, and null entries are
     * skipped. Messages whose full key matches no row change nothing and still count as success.
     * Any exception returns false and rolls back the whole batch.
     */
    public boolean updateMessages(List<MessageChat> messages) {
        if (messages == null || messages.isEmpty()) {
            return true;
        }
        boolean success = true;
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            database.beginTransaction();
            for (MessageChat message : messages) {
                if (message != null) {
                    SQLiteStatement update = statementCache.get(UPDATE_TOPIC_SQL);
                    if (update == null) {
                        update = database.compileStatement(UPDATE_TOPIC_SQL);
                        statementCache.put(UPDATE_TOPIC_SQL, update);
                    }
                    update.clearBindings();
                    // Bind indexes follow UPDATE_TOPIC_SQL: new values at 1 to 3, identifying key
                    // at 4 to 10.
                    update.bindLong(1, message.getMsgKeyOne());
                    update.bindLong(2, message.getSMsgId2());
                    update.bindLong(3, message.getMsgAType());

                    update.bindLong(4, message.getBaseMessageId());
                    update.bindLong(5, message.getMessageId());
                    update.bindLong(6, message.getOppositeUid());
                    update.bindString(7, message.getMsgIdText());
                    update.bindLong(8, message.getOppositeOwner());
                    update.bindLong(9, message.getSubId());
                    update.bindLong(10, message.getCutCount());
                    update.executeUpdateDelete();
                }
            }
            database.setTransactionSuccessful();
        } catch (Throwable th) {
            success = false;
            LogUtil.e(TAG, th.getMessage());
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
        return success;
    }

    /**
     * Despite the override's name this inserts nothing: for each message it deletes that
     * opposite_uid's display type 52 rows whose body begins with the card tag for the message's
     * taskId. A null list is a no-op.
     */
    @Override
    public void saveMessages(List<MessageChat> messages) {
        if (messages == null) {
            return;
        }
        List<String[]> selectionArgsList = new ArrayList<>();
        for (MessageChat message : messages) {
            // msg_body like <booth_card_file task_id="..." %
            String needRemoveCardId = "<booth_card_file task_id=\"" + message.taskId + "\" %";
            selectionArgsList.add(new String[]{String.valueOf(message.getOppositeUid()), needRemoveCardId});
        }
        deleteWithArgsList("opposite_uid=? and display_msg_type=52 and msg_body like ? ", selectionArgsList);
        LogUtil.d(TAG, "---removeBoothCardByTaskId---" + selectionArgsList.size());
    }

    public boolean deleteById(long id) {
        return deleteWhere("_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * owners is passed first because the first placeholder is opposite_owner. Each owner loses
     * every row whose key is at or below its paired key.
     */
    public boolean deleteByKeysAndOwners(List<Long> keys, List<Long> owners) {
        return deletePairs("opposite_owner=? and msg_key_one<=? ", owners, keys);
    }

    /**
     * Here the key placeholder comes first, so the keys list precedes owners; only exact key
     * matches are removed.
     */
    public boolean deleteByKeyAndOwnerLists(List<Long> keys, List<Long> owners) {
        return deletePairs("msg_key_one=? and opposite_owner=?", keys, owners);
    }

    /**
     * Posts UI event 12373 after a successful delete and 12374 otherwise.
     */
    public boolean deleteByOwner(long ownerId) {
        boolean success = deleteWhere("opposite_owner=?", new String[]{String.valueOf(ownerId)});
        if (success) {
            UIEvent.getInstance().sendEmpty(12373);
        } else {
            UIEvent.getInstance().sendEmpty(12374);
        }
        return success;
    }

    /**
     * Selects only system_msg_type 0 rows; owners is a comma-separated id list written straight
     * into the SQL. The limit is 10000 rows, newest first, each filled only with the projected
     * columns readMessage knows.
     */
    public List<MessageChat> findBySystemMsgTypes(@NonNull String[] selectColumns, String owners) {
        String selection = "system_msg_type=? and opposite_owner in (" + owners + ")";
        String[] selectionArgs = new String[]{"0"};
        String orderBy = "msg_key_one desc";
        Cursor cursor = queryOrdered(selectColumns, selection, selectionArgs, orderBy, "10000");
        List<MessageChat> messages;
        try {
            // A null cursor or any thrown exception or error yields an immutable empty list; the
            // cursor is closed in finally either way.
            if (cursor == null) {
                return messages = Collections.emptyList();
            }
            messages = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    MessageChat message = readMessage(cursor, selectColumns);
                    messages.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
            return messages = Collections.emptyList();
        } finally {
            BaseDao.closeCursor(cursor);
        }
        return messages;
    }

    /**
     * ids is a comma-separated key list written straight into the SQL. Results are newest key
     * first, with sub id and cut count ascending within a key.
     */
    public List<MessageChat> findByBaseMsgIds(long ownerId, long msgType, String ids) {
        String condition = "select * from topic_message"
                + " where opposite_owner=" + ownerId + " AND msg_type=" + msgType
                + " AND msg_key_one in (" + ids + ") AND system_msg_type=0 order by msg_key_one desc,msg_sub_id,cut_count ";
        Cursor cursor = null;
        try {
            // A failed rawQuery is logged and the cursor stays null when passed to listFromCursor.
            cursor = getDatabase().rawQuery(condition, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByBaseMsgIds-rawQuery");
        }
        return listFromCursor(cursor);
    }

    public List<MessageChat> findByMsgKeys(String ids) {
        // Same ordering as findByBaseMsgIds but not limited to one owner or message type.
        String condition = "select * from topic_message where msg_key_one in (" + ids + ") AND system_msg_type=0 "
                + "order by msg_key_one desc,msg_sub_id,cut_count ";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(condition, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageBySBaseMsgIds-rawQuery");
        }
        return listFromCursor(cursor);
    }

    public List<MessageChat> findByIds(String ids) {
        // Matches row ids and orders by ascending position, oldest first.
        String condition = "select * from topic_message where _id in (" + ids + ") "
                + "order by msg_key_one,msg_sub_id,cut_count ";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(condition, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByIds-rawQuery");
        }
        return listFromCursor(cursor);
    }

    /**
     * Returns at most one row: the owner's newest message of msg_type 6 whose system_msg_type is
     * in the listed set.
     */
    public List<MessageChat> findSystemMessages(long ownerId) {
        StringBuilder sql = new StringBuilder();
        sql.append("opposite_owner").append("= ? and ").append("msg_type").append(" = ")
                .append(6).append(" and ").append("system_msg_type")
                .append(" in ( ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? )");
        // The owner id fills the first placeholder and the thirteen type codes fill the IN list,
        // so any change to the codes must keep the placeholder count in step.
        String[] selectionArgs = new String[]{
                Long.toString(ownerId),
                Integer.toString(0),
                Integer.toString(46),
                Integer.toString(63),
                Integer.toString(56),
                Integer.toString(13),
                Integer.toString(62),
                Integer.toString(14),
                Integer.toString(9),
                Integer.toString(17),
                Integer.toString(81),
                Integer.toString(82),
                Integer.toString(8),
                Integer.toString(73)
        };
        String orderBy = "msg_key_one desc,msg_sub_id desc, cut_count desc, _id desc ";
        return listWhereLimit(sql.toString(), selectionArgs, orderBy, Integer.toString(1));
    }
}
