/*
 * Reads and writes group chat messages in the group_message table of a per-user SQLCipher
 * database, converting between table rows and MessageChat objects. Rows are ordered by the tuple
 * msg_key_one, msg_sub_id, cut_count and then _id. The paging queries express "before" and "after"
 * a position as lexicographic comparisons on that tuple. fromCursor and toContentValues override
 * the base class's row mapping, and most queries go through inherited helpers such as listWhere,
 * findFirstBySelection and queryOrdered, while the static toValues and cursorToMessage map a
 * narrower column set. Instances are cached per current user id in BaseDao.instances, and each
 * batch updater runs one transaction per call with compiled statements shared through
 * statementCache.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import account2.AccountManager2;
import app.interactivity.content.ChatMessageItem;
import app.labelmsg.LabelMsgLogic;
import app.message.ExpressionReplyLogic;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageChatIds;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.User;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.logic.ConfigLogic;
import com.baidu.hi.utils.LogUtil;
import pin.PinMsgDBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Supplies the group_message table name, its columns and the MessageChat row mapping to the
 * generic MsgDatabaseUtil base through the overrides further down.
 */
public class GroupMessageDbUtil extends MsgDatabaseUtil<MessageChat> {
    /**
     * Also the suffix of the cache key in getInstance; it equals the literal "_GroupMessageDBUtil"
     * used by the SecureDbHelper constructor, so both paths read and write the same
     * BaseDao.instances entry.
     */
    public static final String TAG = "GroupMessageDBUtil";
    public static final String TABLE_NAME = "group_message";
    /**
     * Ten placeholders: three SET values, then seven key columns. updateBatch binds them in
     * exactly this order, so adding or moving a placeholder means changing its bind indexes too.
     */
    public static final String SQL_UPDATE_MODIFIED = "UPDATE group_message SET msg_key_one=?, s_msg_id_2=?, display_msg_type=? WHERE base_msg_id=? and msg_id=? and opposite_uid=? and msg_ctime=? and opposite_owner=? and msg_sub_id=? and cut_count=?";
    /**
     * Selection used by listPartialMessages; the first argument is the owner id and the second the
     * message type.
     */
    public static final String WHERE_OWNER_AND_TYPE = "opposite_owner=? and msg_type=? ";
    /**
     * updateDynamicContentsBatch binds the contents, key one, second id and owner in that order.
     */
    public static final String SQL_UPDATE_DYNAMIC = "UPDATE group_message SET dynamic_contents=? WHERE msg_key_one=? and s_msg_id_2=? and opposite_owner=?";

    /**
     * Handed out by getColumns; it also holds version, reply, dynamic_contents and taskflow_flag,
     * which fromCursor reads but COLUMNS_LITE lacks.
     */
    public static final String[] COLUMNS_ALL = new String[]{
            "_id", "base_msg_id", "msg_id", "msg_key_one", "msg_key_two", "msg_sub_id",
            "msg_body", "thumbnail_url", "in_out", "read_or_not", "sent_status", "opposite_uid",
            "msg_ctime", "msg_type", "system_msg_type", "display_name", "head_url",
            "opposite_owner", "display_msg", "display_msg_type", "display_time", "agree",
            "isgray", "account", "display_img_type", "is_parse", "share_object", "s_msg_id_2",
            "cut_count", "raw_msg", "xlarge_url", "xlarge_size", "cfn_string", "group_at_me",
            "flag", "receipt_unread_count", "group_at_me_2", "from_type", "follow_users",
            "version", "reply", "next_sub_id", "dynamic_contents", "recall_time", "group_at_all",
            "attachments","knowledge_link_flag","chain_finger","taskflow_flag"
    };

    /**
     * Every column cursorToMessage reads is in this list, so a cursor projected on it serves that
     * static mapper but not fromCursor, which also reads msg_sub_id, s_msg_id_2, cut_count and
     * more.
     */
    public static final String[] COLUMNS_LITE = new String[]{
            "_id", "base_msg_id", "msg_id", "msg_key_one", "msg_key_two", "msg_body",
            "thumbnail_url", "in_out", "read_or_not", "sent_status", "opposite_uid",
            "msg_ctime", "msg_type", "system_msg_type", "display_name", "head_url",
            "opposite_owner", "display_msg", "display_msg_type", "display_time", "agree",
            "isgray", "account", "display_img_type", "is_parse", "share_object",
            "follow_users", "xlarge_url", "xlarge_size", "recall_time", "attachments"
    };

    /**
     * The same seven columns the WHERE clause of SQL_UPDATE_MODIFIED matches on;
     * listPartialMessages reads exactly these.
     */
    public static final String[] COLUMNS_KEY = new String[]{"base_msg_id", "msg_id", "msg_sub_id",
            "opposite_uid", "msg_ctime", "opposite_owner", "cut_count"};

    /**
     * Plain construction; an instance built here enters the shared cache only when getInstance
     * stores it.
     */
    public GroupMessageDbUtil(String userId) {
        super(userId);
    }

    /**
     * Registers itself under the current account's user id, not anything taken from the helper, so
     * a later getInstance for that user returns this object instead of building a new one.
     */
    public GroupMessageDbUtil(SecureDbHelper helper) {
        super(helper);
        String key = AccountManager2.getInstance().getUserIdString() + "_GroupMessageDBUtil";
        BaseDao.instances.put(key, this);
    }

    /**
     * One instance per user id, cached in BaseDao.instances under
     * "<userId>_GroupMessageDBUtil". The DbHelper constructor writes the same key. Returns null
     * when there is no current user id; logNullDbUser is called in that case too.
     */
    public static GroupMessageDbUtil getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        GroupMessageDbUtil db = null;
        if (userId != null && !userId.isEmpty()) {
            String key = userId + "_" + TAG;
            Map instances = BaseDao.instances;
            db = (GroupMessageDbUtil) instances.get(key);
            if (db == null) {
                // The second lookup under the class lock keeps two threads that both missed the
                // unlocked read from each creating and storing their own instance.
                synchronized (GroupMessageDbUtil.class) {
                    db = (GroupMessageDbUtil) instances.get(key);
                    if (db == null) {
                        db = new GroupMessageDbUtil(userId);
                        instances.put(key, db);
                    }
                }
            }
        }
        BaseDao.logNullDbUser(db, userId, TAG);
        return db;
    }

    /**
     * Static mapping of a narrower set than toContentValues: msg_sub_id, next_sub_id, s_msg_id_2,
     * cut_count, has_pic, the mention flags and the later columns are not put, so an insert or
     * update with these values leaves them out. For display types 7, 8 and 9 getAudioObject must
     * not be null, or toXml throws.
     */
    public static ContentValues toValues(MessageChat chat) {
        ContentValues values = new ContentValues();
        // The three audio branches store the same thing, the audio object's XML; every other
        // display type stores getMsgBody unchanged.
        if (chat.getMsgAType() == 8) {
            values.put("msg_body", chat.getAudioObject().toXml());
        } else if (chat.getMsgAType() == 7) {
            values.put("msg_body", chat.getAudioObject().toXml());
        } else if (chat.getMsgAType() == 9) {
            values.put("msg_body", chat.getAudioObject().toXml());
        } else {
            values.put("msg_body", chat.getMsgBody());
        }
        values.put("base_msg_id", chat.getBaseMessageId());
        values.put("msg_id", chat.getMessageId());
        values.put("msg_key_one", chat.getMsgKeyOne());
        values.put("msg_key_two", chat.getMsgKeyTwo());
        values.put("thumbnail_url", chat.getFirstImgThumbUrl());
        values.put("in_out", chat.isInOut());
        values.put("read_or_not", chat.isRead());
        values.put("sent_status", chat.getSentStatus());
        values.put("opposite_uid", chat.getOppositeUid());
        values.put("msg_ctime", chat.getMsgIdText());
        values.put("recall_time", chat.getRecallTime());
        values.put("msg_type", chat.getMsgType());
        values.put("system_msg_type", chat.getMsgFlag());
        values.put("display_name", chat.getSenderName());
        values.put("head_url", chat.getHeadUrl());
        values.put("opposite_owner", chat.getOppositeOwner());
        values.put("display_msg", chat.getContent());
        values.put("display_msg_type", chat.getMsgAType());
        values.put("display_time", chat.getDisplayTime());
        values.put("agree", chat.getAgree());
        values.put("isgray", chat.getGrayFlag());
        values.put("account", chat.getAccount());
        values.put("is_parse", chat.getParseFlag());
        values.put("follow_users", chat.getFollowUid());
        values.put("attachments", chat.getAttachmentJson());
        return values;
    }

    /**
     * Static counterpart of fromCursor limited to COLUMNS_LITE columns; it leaves sub id, cut
     * count, second id, reply data and mention flags unset on the returned message.
     */
    public static MessageChat cursorToMessage(Cursor cursor) {
        MessageChat chat = new MessageChat();
        chat.setMsgId(cursor.getLong(cursor.getColumnIndex("_id")));
        chat.setBaseMessageId(cursor.getLong(cursor.getColumnIndex("base_msg_id")));
        chat.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
        chat.setMsgKeyOne(cursor.getLong(cursor.getColumnIndex("msg_key_one")));
        chat.setMsgKeyTwo(cursor.getString(cursor.getColumnIndex("msg_key_two")));
        chat.setMsgBody(cursor.getString(cursor.getColumnIndex("msg_body")));
        chat.setInOut(cursor.getInt(cursor.getColumnIndex("in_out")) == 1);
        chat.setReadOrNot(cursor.getInt(cursor.getColumnIndex("read_or_not")) == 1);
        chat.setSentStatus(cursor.getInt(cursor.getColumnIndex("sent_status")));
        chat.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));
        chat.setMsgIdText(cursor.getString(cursor.getColumnIndex("msg_ctime")));
        chat.setRecallTime(cursor.getLong(cursor.getColumnIndex("recall_time")));
        chat.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
        chat.setMsgFlag(cursor.getInt(cursor.getColumnIndex("system_msg_type")));
        chat.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
        chat.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));
        chat.setOppositeOwner(cursor.getLong(cursor.getColumnIndex("opposite_owner")));
        chat.setContent(cursor.getString(cursor.getColumnIndex("display_msg")));
        chat.setMsgAType(cursor.getInt(cursor.getColumnIndex("display_msg_type")));
        chat.setDisplayTime(cursor.getString(cursor.getColumnIndex("display_time")));
        chat.setAgree(cursor.getInt(cursor.getColumnIndex("agree")));
        chat.setIsGray(cursor.getInt(cursor.getColumnIndex("isgray")));
        chat.setAccount(cursor.getString(cursor.getColumnIndex("account")));
        chat.setIsParse(cursor.getInt(cursor.getColumnIndex("is_parse")));
        // Thumbnail info is built only when a thumbnail URL is stored; setContent above must run
        // first because display_msg reaches the parser through getContent.
        String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
        if (!TextUtils.isEmpty(thumbnail)) {
            chat.setThumbnailInfo(MCImgInfo.parseEntityFromDb(thumbnail,
                    cursor.getString(cursor.getColumnIndex("xlarge_url")),
                    cursor.getLong(cursor.getColumnIndex("xlarge_size")),
                    cursor.getInt(cursor.getColumnIndex("display_img_type")),
                    chat.getContent()));
        }
        // Attachment JSON is parsed only when non-empty, so rows with a null or empty column keep
        // no attachment.
        String attachments = cursor.getString(cursor.getColumnIndex("attachments"));
        if (!TextUtils.isEmpty(attachments)) {
            chat.setAttachment(MsgAttachment.parseEntityFromDb(attachments));
        }
        // Reverses toValues: for display types 7, 8 and 9 the stored body is parsed back into an
        // audio object.
        if (chat.getMsgAType() == 8) {
            chat.setAudioObject(AudioObject.getInstanceFromXml(chat.getMsgBody()));
        } else if (chat.getMsgAType() == 7) {
            chat.setAudioObject(AudioObject.getInstanceFromXml(chat.getMsgBody()));
        } else if (chat.getMsgAType() == 9) {
            chat.setAudioObject(AudioObject.getInstanceFromXml(chat.getMsgBody()));
        }
        // Types 13, 14 and 15 keep this ShareMessage parse; for 27, 28 and 29 the next block
        // parses the same body again with ShareInfo and that second result replaces the first.
        if (chat.getMsgAType() == 14 || chat.getMsgAType() == 13 || chat.getMsgAType() == 15
                || chat.getMsgAType() == 28 || chat.getMsgAType() == 27 || chat.getMsgAType() == 29) {
            chat.setShareMessage(ShareMessage.getInstanceFromXml(chat.getMsgBody()));
        }
        if (chat.getMsgAType() == 28 || chat.getMsgAType() == 27 || chat.getMsgAType() == 29) {
            chat.setShareMessage(ShareInfo.getShareInfoInstanceFromXml(chat.getMsgBody()));
        }
        chat.setFollowUsers(cursor.getString(cursor.getColumnIndex("follow_users")));
        return chat;
    }

    /**
     * Finds picture rows on one side of the position (msgKeyOne, subId, cutCount) as a
     * lexicographic tuple test. With older=true, key 100, sub 2, cut 1 and includeEqual=false, row
     * (99,5,0) passes on key, (100,1,9) on sub and (100,2,0) on cut, while (100,2,1) passes only
     * with includeEqual. Results are nearest first, descending when older and ascending otherwise,
     * capped at limit.
     */
    public List<MessageChat> queryImageMessages(long ownerId, int msgType, long msgKeyOne, int subId, int cutCount,
                                                boolean includeEqual, boolean older, int limit) {
        String condition;
        String order = older ? " desc" : " asc";
        if (older) {
            condition = "(msg_key_one<" + msgKeyOne + " or (msg_key_one=" + msgKeyOne + " and msg_sub_id<" + subId
                    + ") or (msg_key_one=" + msgKeyOne + " and msg_sub_id=" + subId + " and cut_count"
                    + (includeEqual ? "<=" : "<") + cutCount + "))";
        } else {
            condition = "(msg_key_one>" + msgKeyOne + " or (msg_key_one=" + msgKeyOne + " and msg_sub_id>" + subId
                    + ") or (msg_key_one=" + msgKeyOne + " and msg_sub_id=" + subId + " and cut_count"
                    + (includeEqual ? ">=" : ">") + cutCount + "))";
        }
        // Owner and type are bound; the position values and limit are numbers concatenated into
        // the SQL. has_pic is the flag toContentValues writes from hasPic(); rows with sent_status
        // 7 or display type 43 are left out.
        Cursor cursor = rawQuery2("select * from group_message where opposite_owner= ? and msg_type = ? and sent_status<> 7 "
                + "and display_msg_type<> 43 and has_pic=1 and " + condition
                + " order by msg_key_one" + order + ", msg_sub_id" + order + ", cut_count" + order + "  limit " + limit,
                new String[]{String.valueOf(ownerId), String.valueOf(msgType)});
        // The finally block closes the cursor even when mapping a row throws.
        try {
            return listFromCursor(cursor);
        } finally {
            BaseDao.closeCursor(cursor);
        }
    }

    /**
     * Every value except msg_ctime is quoted into the selection text; msg_ctime is bound, and
     * String.valueOf turns a null msgIdText into the four-letter text "null" rather than SQL NULL.
     */
    public MessageChat findByFields(long baseMsgId, long msgId, int subId, long oppositeUid, String msgIdText, long ownerId, int cutCount, int msgType) {
        String selection = " base_msg_id='" + baseMsgId + "' and msg_id='" + msgId + "' and msg_type='" + msgType
                + "' and msg_sub_id='" + subId + "' and opposite_uid='" + oppositeUid + "' and cut_count='" + cutCount
                + "' and msg_ctime=? and opposite_owner='" + ownerId + "' ";
        return findFirstBySelection(selection, new String[]{String.valueOf(msgIdText)});
    }

    /**
     * Loads messages of a group between two positions (key, sub id, cut count) and attaches their label entities.
     */
    public final List<MessageChat> queryMessagesInRange(long ownerId, boolean descForward, long selfKey, int selfSub,
                                                        int selfCut, long bound, int boundSub, int boundCut,
                                                        int limit, boolean cutCountFirst) {
        StringBuilder where = new StringBuilder();
        where.append("opposite_owner").append("=? and (");
        where.append("msg_key_one");
        // Lower edge: when descForward it is only msg_key_one>=selfKey; otherwise it is strictly
        // after (selfKey, selfSub, selfCut), and cutCountFirst lets a row equal on all three pass.
        if (descForward) {
            where.append(">=?");
        } else {
            where.append(">?");
            where.append(" or (").append("msg_key_one").append("=? and ").append("msg_sub_id").append(">?) or (");
            where.append("msg_key_one").append("=? and ").append("msg_sub_id").append("=? and ").append("cut_count");
            where.append(cutCountFirst ? ">=?)" : ">?)");
        }
        where.append(") and (").append("msg_key_one");
        // Upper edge: when descForward it is strictly before (bound, boundSub, boundCut), with
        // cutCountFirst admitting the equal row; otherwise only msg_key_one<=bound.
        if (descForward) {
            where.append("<?");
            where.append(" or (").append("msg_key_one").append("=? and ").append("msg_sub_id").append("<?) or (");
            where.append("msg_key_one").append("=? and ").append("msg_sub_id").append("=? and ").append("cut_count");
            where.append(cutCountFirst ? "<=?)" : "<?)");
        } else {
            where.append("<=?");
        }
        where.append(")");

        // Arguments follow the placeholder order. Ascending example: owner 5, self (100,2,1),
        // bound 120 gives 5,100,100,2,100,2,1,120 and selects rows after (100,2,1) up to key 120.
        // The descending case passes owner, selfKey, then bound three times, boundSub twice and
        // boundCut once.
        String[] args = new String[8];
        args[0] = Long.toString(ownerId);
        if (descForward) {
            args[1] = Long.toString(selfKey);
            args[2] = Long.toString(bound);
            args[3] = Long.toString(bound);
            args[4] = Long.toString(boundSub);
            args[5] = Long.toString(bound);
            args[6] = Long.toString(boundSub);
            args[7] = Long.toString(boundCut);
        } else {
            args[1] = Long.toString(selfKey);
            args[2] = Long.toString(selfKey);
            args[3] = Long.toString(selfSub);
            args[4] = Long.toString(selfKey);
            args[5] = Long.toString(selfSub);
            args[6] = Long.toString(selfCut);
            args[7] = Long.toString(bound);
        }

        // Sort direction follows the scan, so limit keeps the rows nearest the edge the scan
        // starts from; _id orders rows that share the same key, sub id and cut count.
        StringBuilder order = new StringBuilder();
        order.append("msg_key_one").append(descForward ? " desc, " : " asc, ");
        order.append("msg_sub_id").append(descForward ? " desc, " : " asc, ");
        order.append("cut_count").append(descForward ? " desc, " : " asc, ");
        order.append("_id").append(descForward ? " desc" : " asc");

        List<MessageChat> result = listWhereLimit(where.toString(), args, order.toString(), Integer.toString(limit));
        // Returning here avoids building an empty key list for the label lookup.
        if (result.isEmpty()) {
            return result;
        }

        StringBuilder ids = new StringBuilder();
        for (MessageChat chat : result) {
            ids.append(chat.getMsgKeyOne()).append(",");
        }
        // Drops the trailing comma, e.g. keys 7 and 9 give "7,9".
        String keys = ids.substring(0, ids.length() - 1);
        // isPinEnabled picks which label query runs; both are given the owner and the
        // comma-separated keys.
        List<LabelMsgEntity> pinned = LabelMsgLogic.getInstance().isPinEnabled()
                ? PinMsgDBUtil.getInstance().queryPinnedByMsgIds(ownerId, 2L, keys)
                : PinMsgDBUtil.getInstance().queryByMsgIds(ownerId, 2L, 2, keys);
        for (MessageChat chat : result) {
            // Only rows with system type 0 get labels; an entity matches on both key one and
            // second id, and one message can collect several entities.
            if (chat.getMsgFlag() != 0) {
                continue;
            }
            for (LabelMsgEntity entity : pinned) {
                if (chat.getMsgKeyOne() == entity.getSBaseMsgId() && chat.getSMsgId2() == entity.getSMsgId2()) {
                    chat.addLabelMsg(entity);
                }
            }
        }
        return result;
    }

    /**
     * Ascending scan: the self position is kept in full, while the bound sub id and cut count are
     * passed as zero because that branch tests only the bound key.
     */
    public List<MessageChat> listNewerMessages(long ownerId, long selfKey, int selfSub, int selfCut, long bound,
                                               int limit, boolean cutCountFirst) {
        return queryMessagesInRange(ownerId, false, selfKey, selfSub, selfCut, bound, 0, 0, limit, cutCountFirst);
    }

    /**
     * Descending scan: self sub id and cut count are passed as zero because that branch's lower
     * edge tests only selfKey.
     */
    public List<MessageChat> listOlderMessages(long ownerId, long selfKey, long bound, int boundSub, int boundCut,
                                               int limit, boolean cutCountFirst) {
        return queryMessagesInRange(ownerId, true, selfKey, 0, 0, bound, boundSub, boundCut, limit, cutCountFirst);
    }

    /**
     * Builds skeleton messages holding only the COLUMNS_KEY values; msg_type is not read, so the
     * argument supplies it, and the owner set from the argument is then set again from the column,
     * which holds the same value under this filter.
     */
    @NonNull
    public List<MessageChat> listPartialMessages(long ownerId, int msgType) {
        List<MessageChat> result = new ArrayList<>();
        Cursor cursor = queryColumns(COLUMNS_KEY, WHERE_OWNER_AND_TYPE,
                new String[]{String.valueOf(ownerId), String.valueOf(msgType)});
        // A null cursor yields an immutable empty list, keeping the @NonNull return.
        if (cursor == null) {
            return Collections.emptyList();
        }
        while (cursor.moveToNext()) {
            MessageChat chat = new MessageChat();
            chat.setMsgType(msgType);
            chat.setOppositeOwner(ownerId);
            chat.setBaseMessageId(cursor.getLong(cursor.getColumnIndex("base_msg_id")));
            chat.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
            chat.setSubId(cursor.getInt(cursor.getColumnIndex("msg_sub_id")));
            chat.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));
            chat.setMsgIdText(cursor.getString(cursor.getColumnIndex("msg_ctime")));
            chat.setOppositeOwner(cursor.getLong(cursor.getColumnIndex("opposite_owner")));
            chat.setCutCount(cursor.getInt(cursor.getColumnIndex("cut_count")));
            result.add(chat);
        }
        cursor.close();
        return result;
    }

    /**
     * Newest row with system type 0; unlike most orderings here _id ranks before cut_count.
     */
    public MessageChat findLatestNonSystem(long ownerId, int msgType) {
        String selection = "opposite_owner='" + ownerId + "' and msg_type=" + msgType + " and system_msg_type='0'";
        return findFirstOrdered(selection, null, "msg_key_one desc,msg_sub_id desc, _id desc, cut_count desc ");
    }

    /**
     * Counts through the row count of an _id-only cursor; a null cursor counts as 0.
     */
    public int countNewerMessages(long ownerId, long msgKeyOne, int msgType) {
        Cursor cursor = queryColumns(new String[]{"_id"}, "opposite_owner=? and msg_type=? and msg_key_one>? and system_msg_type='0'",
                new String[]{String.valueOf(ownerId), String.valueOf(msgType), String.valueOf(msgKeyOne)});
        int count = cursor != null ? cursor.getCount() : 0;
        BaseDao.closeCursor(cursor);
        return count;
    }

    /**
     * Uses the current user's imid as opposite_uid together with in_out=1, and returns the key one
     * of the newest such row; both a missing user and no matching row give 0.
     */
    public long getNewestSentSbmi(long ownerId, int msgType) {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "getGroupMessageSendNewestSbmi user is null");
            return 0L;
        }
        long result = 0L;
        Cursor cursor = queryOrdered(new String[]{"msg_key_one"},
                "opposite_owner=? and msg_type=? and opposite_uid=? and in_out=1 ",
                new String[]{String.valueOf(ownerId), String.valueOf(msgType), String.valueOf(user.imid)},
                "msg_key_one desc,msg_sub_id desc,cut_count desc,_id desc ", Integer.toString(1));
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        BaseDao.closeCursor(cursor);
        return result;
    }

    /**
     * Outgoing rows in any status except 1, 4, 5, 6 and 7 are set to 0 first; the outgoing rows in
     * 4 or 5, which that update leaves alone, are then returned as full messages.
     */
    public List<MessageChat> resetSendingMessages() {
        execSql("update group_message set sent_status=0 where sent_status<>6 and sent_status<> 5 and sent_status<>4 "
                + "and sent_status<>1 and sent_status<> 7 and in_out=1");
        return listFromCursor(rawQuery2("select * from group_message where (sent_status=4 or sent_status=5) and in_out=1", null));
    }

    /**
     * Full mapping used by the base class; it writes the columns toValues skips, has_pic from
     * hasPic() and the three mention flags as 1 or 0, which fromCursor reads back with ==1.
     */
    @Override
    public ContentValues toContentValues(MessageChat chat) {
        ContentValues values = new ContentValues();
        if (chat.getMsgAType() == 8) {
            values.put("msg_body", chat.getAudioObject().toXml());
        } else if (chat.getMsgAType() == 7) {
            values.put("msg_body", chat.getAudioObject().toXml());
        } else if (chat.getMsgAType() == 9) {
            values.put("msg_body", chat.getAudioObject().toXml());
        } else {
            values.put("msg_body", chat.getMsgBody());
        }
        values.put("base_msg_id", chat.getBaseMessageId());
        values.put("msg_id", chat.getMessageId());
        values.put("msg_key_one", chat.getMsgKeyOne());
        values.put("msg_key_two", chat.getMsgKeyTwo());
        values.put("msg_sub_id", chat.getSubId());
        // next_sub_id is written here and read back in fromCursor; neither static mapper touches
        // it.
        values.put("next_sub_id", chat.getNextSubId());
        values.put("thumbnail_url", chat.getFirstImgThumbUrl());
        values.put("in_out", chat.isInOut());
        values.put("read_or_not", chat.isRead());
        values.put("sent_status", chat.getSentStatus());
        values.put("opposite_uid", chat.getOppositeUid());
        values.put("msg_ctime", chat.getMsgIdText());
        values.put("recall_time", chat.getRecallTime());
        values.put("msg_type", chat.getMsgType());
        values.put("system_msg_type", chat.getMsgFlag());
        values.put("display_name", chat.getSenderName());
        values.put("head_url", chat.getHeadUrl());
        values.put("opposite_owner", chat.getOppositeOwner());
        values.put("display_msg", chat.getContent());
        values.put("display_msg_type", chat.getMsgAType());
        values.put("display_time", chat.getDisplayTime());
        values.put("agree", chat.getAgree());
        values.put("isgray", chat.getGrayFlag());
        values.put("account", chat.getAccount());
        values.put("is_parse", chat.getParseFlag());
        values.put("s_msg_id_2", chat.getSMsgId2());
        values.put("cut_count", chat.getCutCount());
        values.put("raw_msg", chat.getRawMsg());
        values.put("has_pic", chat.hasPic() ? 1 : 0);
        values.put("cfn_string", chat.getCfnString());
        values.put("group_at_me", chat.isGroupAt() ? 1 : 0);
        values.put("group_at_all", chat.isGroupAtAll() ? 1 : 0);
        values.put("group_at_me_2", chat.isGroupAt2() ? 1 : 0);
        // flag and receiptUnreadCount are public fields on MessageChat, read and written directly
        // rather than through accessors.
        values.put("flag", chat.flag);
        values.put("receipt_unread_count", chat.receiptUnreadCount);
        // from_type is never written as null; a null or empty fromType becomes "", so fromCursor
        // reads "" back instead of null.
        values.put("from_type", TextUtils.isEmpty(chat.fromType) ? "" : chat.fromType);
        values.put("follow_users", chat.getFollowUid());
        values.put("attachments", chat.getAttachmentJson());
        values.put("knowledge_link_flag", chat.getKnowledgeLinkFlag());
        values.put("chain_finger", chat.getChainFinger());
        values.put("taskflow_flag", chat.getTaskflowFlag());
        return values;
    }

    /**
     * Full row mapper; the cursor must include every column read below, which COLUMNS_ALL covers.
     * A null cursor yields null.
     */
    @Override
    public MessageChat fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        MessageChat chat = new MessageChat();
        chat.setMsgId(cursor.getLong(cursor.getColumnIndex("_id")));
        chat.setBaseMessageId(cursor.getLong(cursor.getColumnIndex("base_msg_id")));
        chat.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
        chat.setMsgKeyOne(cursor.getLong(cursor.getColumnIndex("msg_key_one")));
        chat.setMsgKeyTwo(cursor.getString(cursor.getColumnIndex("msg_key_two")));
        chat.setSubId(cursor.getInt(cursor.getColumnIndex("msg_sub_id")));
        chat.setNextSubId(cursor.getInt(cursor.getColumnIndex("next_sub_id")));
        chat.setMsgBody(cursor.getString(cursor.getColumnIndex("msg_body")));
        chat.setInOut(cursor.getInt(cursor.getColumnIndex("in_out")) == 1);
        chat.setReadOrNot(cursor.getInt(cursor.getColumnIndex("read_or_not")) == 1);
        chat.setSentStatus(cursor.getInt(cursor.getColumnIndex("sent_status")));
        chat.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));
        chat.setMsgIdText(cursor.getString(cursor.getColumnIndex("msg_ctime")));
        chat.setRecallTime(cursor.getLong(cursor.getColumnIndex("recall_time")));
        chat.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
        chat.setMsgFlag(cursor.getInt(cursor.getColumnIndex("system_msg_type")));
        chat.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
        chat.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));
        chat.setOppositeOwner(cursor.getLong(cursor.getColumnIndex("opposite_owner")));
        chat.setContent(cursor.getString(cursor.getColumnIndex("display_msg")));
        chat.setMsgAType(cursor.getInt(cursor.getColumnIndex("display_msg_type")));
        chat.setDisplayTime(cursor.getString(cursor.getColumnIndex("display_time")));
        chat.setAgree(cursor.getInt(cursor.getColumnIndex("agree")));
        chat.setIsGray(cursor.getInt(cursor.getColumnIndex("isgray")));
        chat.setAccount(cursor.getString(cursor.getColumnIndex("account")));
        chat.setIsParse(cursor.getInt(cursor.getColumnIndex("is_parse")));
        chat.setSMsgId2(cursor.getLong(cursor.getColumnIndex("s_msg_id_2")));
        chat.setCutCount(cursor.getInt(cursor.getColumnIndex("cut_count")));
        chat.setRawMsg(cursor.getString(cursor.getColumnIndex("raw_msg")));
        chat.setCfnString(cursor.getString(cursor.getColumnIndex("cfn_string")));
        chat.setAtMe(cursor.getInt(cursor.getColumnIndex("group_at_me")) == 1);
        chat.setGroupAtAll(cursor.getInt(cursor.getColumnIndex("group_at_all")) == 1);
        chat.setGroupAtMe2(cursor.getInt(cursor.getColumnIndex("group_at_me_2")) == 1);
        chat.flag = cursor.getLong(cursor.getColumnIndex("flag"));
        chat.receiptUnreadCount = cursor.getInt(cursor.getColumnIndex("receipt_unread_count"));
        chat.fromType = cursor.getString(cursor.getColumnIndex("from_type"));
        chat.setTaskflowFlag(cursor.getInt(cursor.getColumnIndex("taskflow_flag")));
        // Needs display_msg already set, since getContent is passed to the thumbnail parser, as in
        // cursorToMessage.
        String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
        if (!TextUtils.isEmpty(thumbnail)) {
            chat.setThumbnailInfo(MCImgInfo.parseEntityFromDb(thumbnail,
                    cursor.getString(cursor.getColumnIndex("xlarge_url")),
                    cursor.getLong(cursor.getColumnIndex("xlarge_size")),
                    cursor.getInt(cursor.getColumnIndex("display_img_type")),
                    chat.getContent()));
        }
        String attachments = cursor.getString(cursor.getColumnIndex("attachments"));
        if (!TextUtils.isEmpty(attachments)) {
            chat.setAttachment(MsgAttachment.parseEntityFromDb(attachments));
        }
        // version and reply are read only for display types ExpressionReplyLogic supports; other
        // messages keep no reply entity.
        if (ExpressionReplyLogic.isSupportedMsgType(chat.getMsgAType())) {
            chat.setReplyVersion(cursor.getInt(cursor.getColumnIndex("version")));
            chat.setMsgReplyEntity(MsgReplyEntity.parseMsgReplyNoTime(
                    cursor.getString(cursor.getColumnIndex("reply")),
                    chat.getPeerId(), chat.getMsgType(), chat.getMsgKeyOne(),
                    chat.getSMsgId2(), chat.getVersion(), false));
        }
        chat.setDynamicContents(cursor.getString(cursor.getColumnIndex("dynamic_contents")));
        chat.setFollowUsers(cursor.getString(cursor.getColumnIndex("follow_users")));
        // For system type 70 ConfigLogic derives the risk hint and error message from the stored
        // body and the message direction.
        if (chat.getMsgFlag() == 70) {
            chat.setRiskHint(ConfigLogic.getInstance().getRiskHint(chat.getMsgBody(), chat.isInOut()));
            chat.setErrorMsg(ConfigLogic.getInstance().getErrorMsg(chat.getMsgBody(), chat.isInOut()));
        }
        chat.setKnowledgeLinkFlag(cursor.getInt(cursor.getColumnIndex("knowledge_link_flag")));
        chat.setChainFinger(cursor.getString(cursor.getColumnIndex("chain_finger")));
        // Runs last, after every column has been copied onto the message.
        parseMessageExtra(chat);
        return chat;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS_ALL;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public boolean hasMessage(long key, long owner) {
        // Looks up a row matching the key and owner. The boolean is true when one is found.
        return getByKeyAndOwner(key, owner) != null;
    }

    /**
     * Keeps the limit rows with the highest msg_key_one and deletes the rest. With 120 rows and
     * limit 100, the subquery skips the first 100 by key descending and deletes the remaining 20;
     * with 100 rows or fewer the count test fails and nothing is deleted.
     */
    public void trimOldMessages(int limit) {
        execSql("delete from group_message where (select count(_id) from group_message)> " + limit
                + " and _id in (select _id from group_message order by msg_key_one desc limit (select count(_id) from group_message) offset " + limit + ")");
    }

    /**
     * owners is pasted verbatim into the IN list, so it must be comma-separated numbers; only
     * system type 0 rows are read, newest key first, capped at 10000. Any Error or Exception while
     * reading is logged and gives an empty list.
     */
    public List<MessageChat> listBySystemType(@NonNull String[] columns, String owners) {
        String selection = "system_msg_type=? and opposite_owner in (" + owners + ")";
        Cursor cursor = queryOrdered(columns, selection, new String[]{"0"}, "msg_key_one desc", "10000");
        try {
            if (cursor == null) {
                return Collections.emptyList();
            }
            List<MessageChat> result = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    result.add(cursorToMessageColumns(cursor, columns));
                } while (cursor.moveToNext());
            }
            return result;
        } catch (Error | Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            BaseDao.closeCursor(cursor);
        }
        return Collections.emptyList();
    }

    /**
     * Builds a message holding only the requested id columns.
     */
    public final MessageChat cursorToMessageColumns(@NonNull Cursor cursor, @NonNull String[] columns) {
        MessageChat chat = new MessageChat();
        // Names outside the four cases are skipped; each name handled must be present in the
        // cursor's projection.
        for (String column : columns) {
            switch (column) {
                case "msg_key_one":
                    chat.setMsgKeyOne(cursor.getLong(cursor.getColumnIndex("msg_key_one")));
                    break;
                case "s_msg_id_2":
                    chat.setSMsgId2(cursor.getLong(cursor.getColumnIndex("s_msg_id_2")));
                    break;
                case "opposite_uid":
                    chat.setOppositeUid(cursor.getLong(cursor.getColumnIndex("opposite_uid")));
                    break;
                case "opposite_owner":
                    chat.setOppositeOwner(cursor.getLong(cursor.getColumnIndex("opposite_owner")));
                    break;
                default:
                    break;
            }
        }
        return chat;
    }

    /**
     * Builds one LIKE test per input joined by or, each wrapped in %, so ["a","b"] gives
     * "cfn_string like ? or cfn_string like ?" with "%a%" and "%b%". % and _ inside an input also
     * act as wildcards. A null or empty array returns an empty list without querying.
     */
    public List<MessageChat> listByCfnStrings(String[] cfnStrings) {
        if (cfnStrings == null || cfnStrings.length <= 0) {
            return Collections.emptyList();
        }
        StringBuilder selection = new StringBuilder();
        String[] args = new String[cfnStrings.length];
        for (int index = 0; index < cfnStrings.length; index++) {
            if (selection.length() > 0) {
                selection.append(" or ");
            }
            selection.append("cfn_string like ?");
            args[index] = "%" + cfnStrings[index] + "%";
        }
        Cursor cursor = queryWhere(selection.toString(), args, null);
        List<MessageChat> result = listFromCursor(cursor);
        BaseDao.closeCursor(cursor);
        return result;
    }

    /**
     * msgKeyOnes is a comma-separated list pasted into the SQL; rows come newest key first with
     * sub id and cut count ascending within a key. If rawQuery throws, the error is logged and the
     * null cursor goes on to listFromCursor.
     */
    public List<MessageChat> findByIds(long owner, int msgType, String msgKeyOnes) {
        String sql = "select * from group_message where opposite_owner=" + owner
                + " AND msg_type=" + msgType
                + " AND msg_key_one in (" + msgKeyOnes + ") AND system_msg_type=0"
                + " order by msg_key_one desc,msg_sub_id,cut_count ";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByIds-rawQuery");
        }
        return listFromCursor(cursor);
    }

    /**
     * Same query as findByIds but with no owner or type filter, so matching keys from every group
     * are returned.
     */
    public List<MessageChat> findByBaseMsgIds(String msgKeyOnes) {
        String sql = "select * from group_message where msg_key_one in (" + msgKeyOnes
                + ") AND system_msg_type=0"
                + " order by msg_key_one desc,msg_sub_id,cut_count ";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByBaseMsgIds-rawQuery");
        }
        return listFromCursor(cursor);
    }

    /**
     * msgIds is a comma-separated list of row _id values; results are filtered by type and ordered
     * ascending by key, sub id and cut count.
     */
    public List<MessageChat> findByIdsAndType(String msgIds, int msgType) {
        String sql = "select * from group_message where _id in ("
                + msgIds + ")" + " and msg_type=" + msgType
                + " order by msg_key_one,msg_sub_id,cut_count ";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByIds-rawQuery");
        }
        return listFromCursor(cursor);
    }

    /**
     * The list holds at most one row: the newest with status other than 7 and a system type
     * outside the listed set. An Error is rethrown after listFromCursor(null) runs.
     */
    public List<MessageChat> findNewest(long owner, int msgType) {
        String sql = "select * from group_message where opposite_owner=" + owner
                + " and msg_type=" + msgType
                + " and sent_status<>7"
                + " and system_msg_type not in ( 66 , 67 , 10 , 11 , 12 , 14 , 30 , 83 , 84 , 70 )"
                + " order by msg_key_one desc,msg_sub_id desc, cut_count desc, _id desc limit 1";
        Cursor cursor = null;
        try {
            cursor = rawQuery2(sql, null);
        } catch (Exception e) {
            LogUtil.e("GroupMessageDBUtil", "findMessageNewest-rawQuery");
        } catch (Error e) {
            listFromCursor(null);
            throw e;
        }
        return listFromCursor(cursor);
    }

    /**
     * A second id of zero or less drops that condition, so the first row with the key is returned.
     */
    public MessageChat getByKeyOne(long keyOne, long sentId2) {
        if (sentId2 > 0) {
            return findFirstBySelection("msg_key_one=? and s_msg_id_2=?",
                    new String[]{String.valueOf(keyOne), String.valueOf(sentId2)});
        }
        return findFirstBySelection("msg_key_one=?", new String[]{String.valueOf(keyOne)});
    }

    public MessageChat getByKeyAndOwner(long keyOne, long ownerId) {
        return findFirstBySelection("msg_key_one=? and opposite_owner=?",
                new String[]{String.valueOf(keyOne), String.valueOf(ownerId)});
    }

    /**
     * Every row of the key and owner, with no ordering given.
     */
    public List<MessageChat> listByKeyAndOwner(long keyOne, long ownerId) {
        return listWhere("msg_key_one=? and opposite_owner=?",
                new String[]{String.valueOf(keyOne), String.valueOf(ownerId)}, null);
    }

    /**
     * Sorted by cut_count descending, so element 0 is the row with the highest cut count;
     * updateReplyIfNewer and updateDynamicContents update only that row.
     */
    public List<MessageChat> listByKeyBaseAndOwner(long keyOne, long sentId2, long ownerId) {
        String selection = "msg_key_one=? and s_msg_id_2=? and opposite_owner=?";
        String[] args = {String.valueOf(keyOne), String.valueOf(sentId2), String.valueOf(ownerId)};
        return listWhere(selection, args, "cut_count DESC");
    }

    /**
     * Counts all rows of the key within one owner, every sub id and cut count included.
     */
    public int countByKeyOne(long keyOne, long ownerId) {
        Cursor cursor = queryColumns(new String[]{"_id"},
                "opposite_owner=? and msg_key_one=?",
                new String[]{String.valueOf(ownerId), String.valueOf(keyOne)});
        int count = cursor != null ? cursor.getCount() : 0;
        BaseDao.closeCursor(cursor);
        return count;
    }

    /**
     * True when a row of that owner and key has the given system type; the values are quoted into
     * the selection text.
     */
    public boolean existsSystemMsg(long owner, long keyOne, int sysType) {
        String selection = "opposite_owner='" + owner + "' and msg_key_one='" + keyOne
                + "' and system_msg_type='" + sysType + "' ";
        return findFirstBySelection(selection, null) != null;
    }

    /**
     * The four values are read by position in the projection order above; null is returned when
     * the cursor is null or no row has that _id.
     */
    public MessageChatIds getMsgIdentity(long id) {
        Cursor cursor = queryOrdered(new String[]{"msg_key_one", "s_msg_id_2", "msg_sub_id", "cut_count"},
                "_id=?", new String[]{Long.toString(id)}, null, Integer.toString(1));
        MessageChatIds ids = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ids = new MessageChatIds();
                ids.basementId = cursor.getLong(0);
                ids.msgId = cursor.getLong(1);
                ids.subId = cursor.getInt(2);
                ids.cutCount = cursor.getInt(3);
            }
            cursor.close();
        }
        return ids;
    }

    /**
     * Loads key ids of top-level chat messages before or after a key; the result is always newest first.
     */
    public final List<MessageChatIds> queryIdentities(long ownerId, boolean descOrder, boolean includeBound, long bound,
                                                      int boundSub, int boundCut, int limit) {
        StringBuilder selection = new StringBuilder();
        selection.append("opposite_owner").append("=? and ");
        // Only rows of system types 0, 7, 8, 72 and 73 are kept, and the sub id test below keeps
        // only rows with msg_sub_id 0.
        selection.append("(system_msg_type=0 or system_msg_type=7 or system_msg_type=8 or system_msg_type=72 or system_msg_type=73) and (");
        selection.append("msg_key_one");
        // includeBound=true makes the comparison strict and false makes it inclusive; with bound
        // 100, descending true gives msg_key_one<100 and descending false gives msg_key_one<=100.
        selection.append(descOrder ? (includeBound ? "<?" : "<=?") : (includeBound ? ">?" : ">=?"));
        selection.append(" and ").append("msg_sub_id").append("=0)");
        StringBuilder order = new StringBuilder();
        order.append("msg_key_one").append(descOrder ? " desc, " : " asc, ");
        order.append("msg_sub_id").append(descOrder ? " desc, " : " asc, ");
        order.append("cut_count").append(descOrder ? " desc, " : " asc, ");
        order.append("_id").append(descOrder ? " desc" : " asc");
        // Only key one and second id are projected, so each result fills basementId and msgId and
        // leaves subId and cutCount unset; boundSub and boundCut do not enter the selection.
        Cursor cursor = queryOrdered(new String[]{"msg_key_one", "s_msg_id_2"}, selection.toString(),
                new String[]{Long.toString(ownerId), Long.toString(bound)}, order.toString(), Integer.toString(limit));
        if (cursor == null) {
            return Collections.emptyList();
        }
        List<MessageChatIds> result = new ArrayList<>();
        // Ascending results are read from the last row back, so newest still comes first: keys
        // 101, 102, 103 after bound 100 come out as 103, 102, 101.
        if (descOrder) {
            if (cursor.moveToFirst()) {
                do {
                    MessageChatIds ids = new MessageChatIds();
                    ids.basementId = cursor.getLong(0);
                    ids.msgId = cursor.getLong(1);
                    result.add(ids);
                } while (cursor.moveToNext());
            }
        } else if (cursor.moveToLast()) {
            do {
                MessageChatIds ids = new MessageChatIds();
                ids.basementId = cursor.getLong(0);
                ids.msgId = cursor.getLong(1);
                result.add(ids);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return result;
    }

    /**
     * Descending scan strictly below the bound key.
     */
    public List<MessageChatIds> listIdentitiesDescBefore(long owner, long bound, int sub, int cut, int limit) {
        return queryIdentities(owner, true, true, bound, sub, cut, limit);
    }

    /**
     * Descending scan that also admits the bound key itself.
     */
    public List<MessageChatIds> listIdentitiesAscBefore(long owner, long bound, int sub, int cut, int limit) {
        return queryIdentities(owner, true, false, bound, sub, cut, limit);
    }

    /**
     * Ascending scan strictly above the bound key, returned newest first.
     */
    public List<MessageChatIds> listIdentitiesDescAfter(long owner, long bound, int sub, int cut, int limit) {
        return queryIdentities(owner, false, true, bound, sub, cut, limit);
    }

    /**
     * Ascending scan that also admits the bound key, returned newest first.
     */
    public List<MessageChatIds> listIdentitiesAscAfter(long owner, long bound, int sub, int cut, int limit) {
        return queryIdentities(owner, false, false, bound, sub, cut, limit);
    }

    /**
     * Matches every cut of a message, because cut_count is not part of the selection.
     */
    public List<MessageChat> listByBaseAndMsgId(long baseId, long msgId, int subId, long oppositeUid,
                                                String msgIdText, long ownerId) {
        String selection = "base_msg_id=? and msg_id=? and msg_sub_id=? and opposite_uid=? and msg_ctime=? and opposite_owner=?";
        String[] args = {String.valueOf(baseId), String.valueOf(msgId), String.valueOf(subId),
                String.valueOf(oppositeUid), msgIdText, String.valueOf(ownerId)};
        return listWhere(selection, args, null);
    }

    /**
     * Unlike resetSendingMessages, outgoing rows in status 4 are reset to 0 here; then status 5
     * becomes 6. The first statement skips both 5 and 6, so the two statements give the same
     * result in either order.
     */
    public void resetSendingStatus() {
        execSql("update group_message set sent_status=0 where sent_status<>6 and sent_status<> 5 and sent_status<>1 and sent_status<> 7 and in_out=1");
        execSql("update group_message set sent_status=6 where sent_status=5 and in_out=1");
    }

    /**
     * The update result is only logged; callers get no return value.
     */
    public void updateSBaseMsgId(long id, long keyOne) {
        ContentValues values = new ContentValues();
        values.put("msg_key_one", keyOne);
        LogUtil.d(TAG, "DEBUGRECALLMSG::updateSBaseMsgId "
                + updateWhereString(values, "_id", String.valueOf(id)));
    }

    /**
     * Like updateSBaseMsgId, the result only goes to the debug log.
     */
    public void updateSMsgId2(long id, long sentId2) {
        ContentValues values = new ContentValues();
        values.put("s_msg_id_2", sentId2);
        LogUtil.d(TAG, "DEBUGRECALLMSG::updateSMsgId2 "
                + updateWhereString(values, "_id", String.valueOf(id)));
    }

    /**
     * Writes whatever values the caller passes to the single row with that _id.
     */
    public boolean updateById(long id, ContentValues values) {
        return updateWhere(values, "_id=? ", new String[]{String.valueOf(id)});
    }

    /**
     * column is used verbatim as the ContentValues key, and the value is stored as text.
     */
    public boolean updateColumn(long id, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return updateWhere(values, "_id=? ", new String[]{String.valueOf(id)});
    }

    /**
     * Writes reply and version only when the stored version is lower: stored 3 with new 4 updates
     * and returns the update result, while new 3 leaves the row and returns false. Only the
     * highest cut_count row is checked and changed.
     */
    public boolean updateReplyIfNewer(long keyOne, long sentId2, long ownerId, String reply, int version) {
        boolean result = false;
        List<MessageChat> list = listByKeyBaseAndOwner(keyOne, sentId2, ownerId);
        if (list != null && !list.isEmpty()) {
            MessageChat chat = list.get(0);
            if (chat.getVersion() < version) {
                ContentValues values = new ContentValues();
                values.put("reply", reply);
                values.put("version", version);
                result = updateWhere(values, "_id=?", new String[]{String.valueOf(chat.getMsgId())});
            }
        }
        return result;
    }

    /**
     * Writes unconditionally to the one cut named by cutCount, with no version check.
     */
    public boolean updateReply(long keyOne, long sentId2, int cutCount, long ownerId, String reply, long version) {
        ContentValues values = new ContentValues();
        values.put("reply", reply);
        values.put("version", version);
        String selection = "msg_key_one=? and s_msg_id_2=? and opposite_owner=? and cut_count=?";
        return updateWhere(values, selection, new String[]{String.valueOf(keyOne), String.valueOf(sentId2),
                String.valueOf(ownerId), String.valueOf(cutCount)});
    }

    /**
     * All updates run in one transaction; any Throwable is logged, the method returns false, and
     * endTransaction without setTransactionSuccessful rolls back every update already made.
     */
    public boolean updateDynamicContentsBatch(long ownerId, List<ChatMessageItem> items) {
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            db = getDatabase();
            db.beginTransaction();
            for (ChatMessageItem item : items) {
                long keyOne = item.getMsgKeyOne();
                long sentId2 = item.getMsgId2();
                // Items with key one 0 are skipped and change no row.
                if (keyOne == 0L) {
                    continue;
                }
                String dynamicContents = item.getMsgContents();
                // The compiled statement is kept in statementCache and reused by later calls;
                // clearBindings removes the previous item's values before the new ones are bound.
                SQLiteStatement statement = statementCache.get(SQL_UPDATE_DYNAMIC);
                if (statement == null) {
                    statement = db.compileStatement(SQL_UPDATE_DYNAMIC);
                    statementCache.put(SQL_UPDATE_DYNAMIC, statement);
                }
                statement.clearBindings();
                statement.bindString(1, dynamicContents);
                statement.bindLong(2, keyOne);
                statement.bindLong(3, sentId2);
                statement.bindLong(4, ownerId);
                statement.executeUpdateDelete();
            }
            // Reached only when every item has been processed, which lets endTransaction in
            // finally commit.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            LogUtil.e(TAG, e.getMessage());
            result = false;
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Status 5 is stored as 6 and any other value as 0, e.g. 3 becomes 0.
     */
    public boolean updateSentStatus(long id, int status) {
        ContentValues values = new ContentValues();
        if (status == 5) {
            values.put("sent_status", 6);
        } else {
            values.put("sent_status", 0);
        }
        return updateWhereString(values, "_id", String.valueOf(id));
    }

    /**
     * A null or empty list returns true without opening a transaction.
     */
    public boolean updateBatch(List<MessageChat> items) {
        if (items == null || items.isEmpty()) {
            return true;
        }
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            db = getDatabase();
            db.beginTransaction();
            for (MessageChat item : items) {
                // Null items are skipped and the rest of the batch continues.
                if (item == null) {
                    continue;
                }
                // Shares the cached-statement pattern of updateDynamicContentsBatch, keyed by
                // SQL_UPDATE_MODIFIED.
                SQLiteStatement statement = statementCache.get(SQL_UPDATE_MODIFIED);
                if (statement == null) {
                    statement = db.compileStatement(SQL_UPDATE_MODIFIED);
                    statementCache.put(SQL_UPDATE_MODIFIED, statement);
                }
                statement.clearBindings();
                statement.bindLong(1, item.getMsgKeyOne());
                statement.bindLong(2, item.getSMsgId2());
                statement.bindLong(3, item.getMsgAType());
                statement.bindLong(4, item.getBaseMessageId());
                statement.bindLong(5, item.getMessageId());
                statement.bindLong(6, item.getOppositeUid());
                // msg_ctime is the only text value and is bound as a string in position 7.
                statement.bindString(7, item.getMsgIdText());
                statement.bindLong(8, item.getOppositeOwner());
                statement.bindLong(9, item.getSubId());
                statement.bindLong(10, item.getCutCount());
                statement.executeUpdateDelete();
            }
            // Commit happens only when the loop completes; a Throwable before this leaves the
            // transaction to be rolled back in finally.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            LogUtil.e(TAG, e.getMessage());
            result = false;
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Replaces the body of every row with that key and owner, all sub ids and cut counts included.
     */
    public boolean updateModifiedMsg(long keyOne, String newContent, long ownerId) {
        ContentValues values = new ContentValues();
        values.put("msg_body", newContent);
        LogUtil.i(TAG, "updateModifiedMsg::" + newContent);
        return updateWhere(values, "msg_key_one=? and opposite_owner=? ",
                new String[]{String.valueOf(keyOne), String.valueOf(ownerId)});
    }

    /**
     * Sets the display text, display type and recall time on every row of the key and owner; rows
     * whose display type is already 23 are left untouched.
     */
    public boolean updateRecalledMsg(long keyOne, String content, int recallType, long recallTime, long ownerId) {
        ContentValues values = new ContentValues();
        values.put("display_msg", content);
        values.put("display_msg_type", recallType);
        values.put("recall_time", recallTime);
        LogUtil.i(TAG, "updateRecalledMsg::");
        return updateWhere(values, "msg_key_one=? and opposite_owner=? and display_msg_type<>?",
                new String[]{String.valueOf(keyOne), String.valueOf(ownerId), String.valueOf(23)});
    }

    /**
     * Changes only the highest cut_count row; false when no row matches.
     */
    public boolean updateDynamicContents(long keyOne, long sentId2, long ownerId, String dynamicContents) {
        List<MessageChat> list = listByKeyBaseAndOwner(keyOne, sentId2, ownerId);
        if (list == null || list.isEmpty()) {
            return false;
        }
        MessageChat chat = list.get(0);
        ContentValues values = new ContentValues();
        values.put("dynamic_contents", dynamicContents);
        return updateWhere(values, "_id=?", new String[]{String.valueOf(chat.getMsgId())});
    }

    /**
     * deletePairs gets the keys first and the owners second, in the order of the placeholders in
     * the selection.
     */
    public boolean deleteByKeys(List<Long> keys, List<Long> owners) {
        return deletePairs("msg_key_one=? and opposite_owner=?", keys, owners);
    }

    /**
     * The <= comparison removes the row carrying the given key as well as every lower key of that
     * owner.
     */
    public boolean deleteUpToKeys(List<Long> ownerIds, List<Long> keyOnes) {
        return deletePairs("opposite_owner=? and msg_key_one<=? ", keyOnes, ownerIds);
    }

    /**
     * Removes booth card messages whose body refers to the task id of each given message.
     */
    @Override
    public void saveMessages(List<MessageChat> individumchats) {
        // A null list does nothing; each message contributes its opposite_uid and a LIKE pattern
        // that starts with the booth card tag and its task id.
        if (individumchats != null) {
            List<String[]> list = new ArrayList<>();
            for (MessageChat group : individumchats) {
                list.add(new String[]{
                        String.valueOf(group.getOppositeUid()),
                        "<booth_card_file task_id=\"" + group.taskId + "\" %"});
            }
            // Deletion is limited to rows with display type 52.
            deleteWithArgsList("opposite_uid=? and display_msg_type=52 and msg_body like ? ", list);
            LogUtil.d(TAG, "---removeBoothCardByTaskId---" + list.size());
        }
    }
}
