/*
 * Stores labelled messages of chats in label_msg, with one PinMsgDBUtil per signed-in user, and
 * maps rows to LabelMsgEntity through the BaseDao hooks. Rows are addressed by chat id, chat type,
 * label type and base message id. Several queries and deletes take a comma-joined list of base
 * message ids and splice it into an in (...) clause, while chat id, chat type and label type go in
 * as bound arguments. Queries by message ids and by type then resolve each pin creator's name from
 * the friend cache and batch fetch requests for creators missing from the employee database or the
 * cache, and the loadLabelInfo methods merge stored ids and bodies into caller entities before
 * writing them all back with replaceAll.
 */
package pin;

import static pin.LabelMsgColumns.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import account2.AccountManager2;

import app.db.BaseDao;
import app.entity.RangeEntity;

import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ContactLogic;

import java.util.ArrayList;
import java.util.List;

public class PinMsgDBUtil extends BaseDao<LabelMsgEntity> {

    public static final String TAG = "PinMsgDBUtil";

    public static final String[] COLUMNS = {
            ID,
            CHAT_ID ,
            CHAT_TYPE,
            S_BASE_MSG_ID ,
            S_MSG_ID2 ,
            PIN_CREATOR ,
            PIN_TIMESTAMP ,
            LABEL_TYPE ,
            IS_BLOCKED ,
            MSG_BODY};

    public PinMsgDBUtil(String userId) {
        super(userId);
    }

    /**
     * Uses the same per-user caching as PinInfoDBUtil: it returns null without a user id, and
     * otherwise keeps one instance per key such as "42_PinMsgDBUtil", re-checked under the class
     * lock before creating one.
     */
    public static PinMsgDBUtil getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        PinMsgDBUtil dbUser = null;
        if (null != userId && !userId.isEmpty()) {
            String key = userId + "_" + PinMsgDBUtil.class.getSimpleName();
            //快速从缓存中获取PinMsgDBUtil实例
            dbUser = (PinMsgDBUtil) instances.get(key);
            if (null == dbUser) {
                synchronized (PinMsgDBUtil.class) {
                    dbUser = (PinMsgDBUtil) instances.get(key);
                    if (null == dbUser) {
                        dbUser = new PinMsgDBUtil(userId);
                        instances.put(key, dbUser);
                    }
                }
            }
        }
        logNullDbUser(dbUser, userId, PinMsgDBUtil.class.getSimpleName());
        return dbUser;
    }

    @Override
    public String getTableName() {
        return LabelMsgColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    /**
     * Reads columns by name, so each field read here must be among COLUMNS. pinCreatorName is not
     * a column and is not set here; fillUserInfo or queryByType sets it.
     */
    @Override
    public LabelMsgEntity fromCursor(Cursor cursor) {
        LabelMsgEntity entity = new LabelMsgEntity();
        entity.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        entity.setChatId(cursor.getLong(cursor.getColumnIndex(CHAT_ID)));
        entity.setChatType(cursor.getInt(cursor.getColumnIndex(CHAT_TYPE)));
        entity.setBaseMsgId(cursor.getLong(cursor.getColumnIndex(S_BASE_MSG_ID)));
        entity.setMsgId2(cursor.getLong(cursor.getColumnIndex(S_MSG_ID2)));
        entity.setPinCreator(cursor.getLong(cursor.getColumnIndex(PIN_CREATOR)));
        entity.setPinTimestamp(cursor.getLong(cursor.getColumnIndex(PIN_TIMESTAMP)));
        entity.setLabelType(cursor.getInt(cursor.getColumnIndex(LABEL_TYPE)));
        entity.setIsBlocked(cursor.getInt(cursor.getColumnIndex(IS_BLOCKED)));
        entity.setMsgBody(cursor.getString(cursor.getColumnIndex(MSG_BODY)) );
        return entity;

    }

    @Override
    public ContentValues toContentValues(LabelMsgEntity entity) {
        ContentValues values = new ContentValues();
        // An id of -1 or below leaves _id out of the values. loadLabelInfo and loadLabelInfoByType
        // copy the stored id into matching entities before replaceAll, so those entities do carry
        // an _id.
        if (entity.getId() > -1) {
            values.put(ID, entity.getId());
        }
        values.put(CHAT_ID, entity.getChatId());
        values.put(CHAT_TYPE, entity.getChatType());
        values.put(S_BASE_MSG_ID, entity.getBaseMsgId());
        values.put(S_MSG_ID2, entity.getMsgId2());
        values.put(PIN_CREATOR, entity.getPinCreator());
        values.put(PIN_TIMESTAMP, entity.getPinTimestamp());
        values.put(LABEL_TYPE, entity.getLabelType());
        values.put(IS_BLOCKED, entity.getIsBlocked());
        values.put(MSG_BODY, entity.getMsgBody());
        return values;
    }

    public boolean deleteByChat(long chatId, int chatType) {
        return deleteWhere(CHAT_ID + "=? AND " + CHAT_TYPE + "=?", new String[]{String.valueOf(chatId), String.valueOf(chatType)});
    }

    public boolean deleteByChatAndType(long chatId, int chatType, int labelType) {
        return deleteWhere(CHAT_ID + "=? AND " + CHAT_TYPE + "=? AND " + LABEL_TYPE + "=?", new String[]{String.valueOf(chatId), String.valueOf(chatType), String.valueOf(labelType)});
    }

    /**
     * dbMsgId is compared with s_base_msg_id, so it is a base message id, not the row _id.
     */
    public boolean deleteByMsg(long chatId, int chatType, int labelType, long dbMsgId) {
        return deleteWhere(CHAT_ID + "=? AND " + CHAT_TYPE + "=? AND " + LABEL_TYPE + "=? AND " + S_BASE_MSG_ID + "=?", new String[]{String.valueOf(chatId), String.valueOf(chatType), String.valueOf(labelType), String.valueOf(dbMsgId)});
    }

    /**
     * Returns false without touching the database for a null or empty list. For base ids 5 and 9
     * the builder holds "5,9,", the last comma is cut, and the clause ends with s_base_msg_id in
     * (5,9). The ids are spliced in as numbers, while the chat and label values are bound.
     */
    public boolean deleteByMsgs(long chatId, int chatType, int labelType, List<LabelMsgEntity> entities) {
        if (null == entities || entities.isEmpty() ) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        for (LabelMsgEntity entity : entities) {
            builder.append(entity.getBaseMsgId()).append(",");
        }
        return deleteWhere(CHAT_ID + "=? AND " + CHAT_TYPE + "=? AND " + LABEL_TYPE + "=? AND " + S_BASE_MSG_ID + " in (" + builder.subSequence(0, builder.length() - 1) + ")", new String[]{String.valueOf(chatId), String.valueOf(chatType), String.valueOf(labelType)});
    }
    /**
     * Builds the same id list as deleteByMsgs, but matches label types 1 and 2 together instead of
     * one given type.
     */
    public boolean deleteByMsgsOfPinTypes(long chatId, int chatType, List<LabelMsgEntity> entities) {
        if (null == entities || entities.isEmpty() ) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        for (LabelMsgEntity entity : entities) {
            builder.append(entity.getBaseMsgId()).append(",");
        }
        return deleteWhere(CHAT_ID + "=? AND " + CHAT_TYPE + "=? AND " + LABEL_TYPE + " in ( 1,2 ) AND " + S_BASE_MSG_ID + " in (" + builder.subSequence(0, builder.length() - 1) + ")", new String[]{String.valueOf(chatId), String.valueOf(chatType)});
    }

    /**
     * Same as deleteByMsgs, with the label type passed as pinType.
     */
    public boolean deleteByMsgsAndType(long chatId, int chatType, int pinType, List<LabelMsgEntity> entities) {
        if (null == entities || entities.isEmpty() ) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        for (LabelMsgEntity entity : entities) {
            builder.append(entity.getBaseMsgId()).append(",");
        }
        return deleteWhere(CHAT_ID + "=? AND " + CHAT_TYPE + "=? AND " + LABEL_TYPE + "=? AND " + S_BASE_MSG_ID + " in (" + builder.subSequence(0, builder.length() - 1) + ")", new String[]{String.valueOf(chatId), String.valueOf(chatType), String.valueOf(pinType)});
    }

    /**
     * idStr goes into not in (...) unchanged, so it must already be a comma-separated list such as
     * "3,7". Rows of this chat and type whose base id is listed are the ones kept.
     */
    public boolean deleteExceptMsgs(long chatId, int chatType, int pinType, String idStr) {
        return deleteWhere(CHAT_ID + "=? AND " + CHAT_TYPE + "=? AND " + LABEL_TYPE + "=? AND " + S_BASE_MSG_ID + " not in (" + idStr + ")", new String[]{String.valueOf(chatId), String.valueOf(chatType), String.valueOf(pinType)});
    }

    /**
     * entityList must hold at least one entry, since the trailing comma is cut with length - 1.
     * Only entries with a stored row of the same base id and label type get their body written,
     * with one update by id per match; other entries are skipped. The lookup goes through
     * queryByMsgIds, so it also runs the creator lookups and fetches.
     */
    public void updateMsgBodies(long chatId, int chatType, int labelType, @NonNull List<LabelMsgEntity> entityList){
        StringBuilder sb = new StringBuilder();
        for (LabelMsgEntity entity : entityList) {
            sb.append(entity.getBaseMsgId()).append(",");
        }
        List<LabelMsgEntity> realPinMsgList = queryByMsgIds(chatId, chatType, labelType, sb.substring(0, sb.length() - 1));
        for (LabelMsgEntity dbPin : realPinMsgList) {
            for (LabelMsgEntity ui : entityList) {
                if (dbPin.getBaseMsgId() == ui.getBaseMsgId() && dbPin.getLabelType() == ui.getLabelType()) {
                    dbPin.setMsgBody(ui.getMsgBody());
                    updateEntityById(dbPin, dbPin.getId());
                    break;
                }
            }
        }
    }

    /**
     * For each stored row that matches an entry on base id and label type, the entry takes the
     * stored _id and, if its own body is null or empty, the stored body. Every entry, matched or
     * not, then goes to replaceAll. For example, an entry for base id 5 with an empty body,
     * matched to a stored row with _id 12 and body "hi", is written back as _id 12 with body "hi".
     */
    public void loadLabelInfo(long chatId, int chatType, int labelType, @NonNull List<LabelMsgEntity> entityList) {
        StringBuilder sb = new StringBuilder();
        for (LabelMsgEntity entity : entityList) {
            sb.append(entity.getBaseMsgId()).append(",");
        }
        List<LabelMsgEntity> realPinMsgList = queryByMsgIds(chatId, chatType, labelType, sb.substring(0, sb.length() - 1));
        for (LabelMsgEntity dbPin: realPinMsgList) {
            for (LabelMsgEntity ui : entityList) {
                if (dbPin.getBaseMsgId() == ui.getBaseMsgId() && dbPin.getLabelType() == ui.getLabelType()) {
                    ui.setId(dbPin.getId());
                    if(TextUtils.isEmpty(ui.getMsgBody())){
                        ui.setMsgBody(dbPin.getMsgBody());
                    }
                    break;
                }
            }
        }
        replaceAll(entityList);
    }

    /**
     * Works like loadLabelInfo but looks stored rows up across label types 1 and 2; an entry must
     * still match a row's own label type to take its id and body.
     */
    public void loadLabelInfoByType(long chatId, int chatType, @NonNull List<LabelMsgEntity> entityList) {
        StringBuilder sb = new StringBuilder();
        for (LabelMsgEntity entity : entityList) {
            sb.append(entity.getBaseMsgId()).append(",");
        }
        List<LabelMsgEntity> realPinMsgList = queryPinnedByMsgIds(chatId, chatType, sb.substring(0, sb.length() - 1));
        for (LabelMsgEntity dbPin: realPinMsgList) {
            for (LabelMsgEntity ui : entityList) {
                if (dbPin.getBaseMsgId() == ui.getBaseMsgId() && dbPin.getLabelType() == ui.getLabelType()) {
                    ui.setId(dbPin.getId());
                    if(TextUtils.isEmpty(ui.getMsgBody())) {
                        ui.setMsgBody(dbPin.getMsgBody());
                    }
                    break;
                }
            }
        }
        replaceAll(entityList);
    }

    /**
     * idStr is spliced into the in (...) clause as given. Creator names are filled by fillUserInfo
     * before the list is returned.
     */
    public List<LabelMsgEntity> queryByMsgIds(long chatId, long chatType, int pinType, String idStr) {
        List<LabelMsgEntity> entities =  listWhere( CHAT_ID + "=? AND " + CHAT_TYPE + "=? AND "+LABEL_TYPE+"=? AND " + S_BASE_MSG_ID + " in (" + idStr + ")", new String[]{String.valueOf(chatId), String.valueOf(chatType), String.valueOf(pinType)}, null );
        fillUserInfo(entities);
        return entities;
    }

    public List<LabelMsgEntity> queryPinnedByMsgIds(long chatId, long chatType,  String idStr) {
        List<LabelMsgEntity> entities =  listWhere( CHAT_ID + "=? AND " + CHAT_TYPE + "=? AND "+ LABEL_TYPE+" in ( 1,2 ) AND " + S_BASE_MSG_ID + " in (" + idStr + ")", new String[]{String.valueOf(chatId), String.valueOf(chatType)}, null );
        fillUserInfo(entities);
        return entities;
    }



    /**
     * Label type 1 or 2 selects that type alone. Creator resolution then follows the same steps as
     * fillUserInfo, run on the loaded list.
     */
    public List<LabelMsgEntity> queryByType(long chatId, long chatType, int labelType) {

        List<LabelMsgEntity> res = null;
        if(labelType == 1 || labelType == 2){
             res = listWhere(CHAT_ID + "=? AND " + CHAT_TYPE + "=? AND " + LABEL_TYPE + "=?", new String[]{String.valueOf(chatId), String.valueOf(chatType), String.valueOf(labelType)}, null );
        }else {
            // any other type loads both label types 1 and 2
            res = listWhere(CHAT_ID + "=? AND " + CHAT_TYPE + "=? AND " + LABEL_TYPE + " in ( 1,2 ) ", new String[]{String.valueOf(chatId),
                    String.valueOf(chatType)}, null );
        }

        List<RangeEntity> requestUids = new ArrayList<>();
        List<Long> failedGet = new ArrayList<>();
        for (int i = res.size()-1; i >=0 ; i-- ){
            LabelMsgEntity obj = res.get(i);
            long fromUid = obj.getPinCreator();
            if (EmployeeLogic.getInstance().getEmployeeFromDb(fromUid) == null) {
                RangeEntity range = new RangeEntity();
                range.setOffset(fromUid);
                // two hours
                range.setLength(7200000L);
                requestUids.add(range);
            }
            Friend fromFriend = FriendLogic.getInstance().getCachedFriendSync(fromUid);
            if (fromFriend==null) {
                failedGet.add(fromUid);
            } else {
                obj.setPinCreatorName(fromFriend.getShowName());
            }
        }
        if (!requestUids.isEmpty()) {
            EmployeeLogic.getInstance().fetchEmployeesByRequests(requestUids, false);
        }

        if (!failedGet.isEmpty()) {
            ContactLogic.getInstance().fetchUsers(null, failedGet);
        }

        return  res;
    }

    /**
     * 从 minTimestamp、maxTimestamp （包含）中 读出 全部  labelType类型的 ，标签消息
     * */
    public List<LabelMsgEntity> queryByTimestampRange(long chatId, long chatType, int labelType, long minTimestampInclude, long maxTimestampInclude){
        // Both bounds are concatenated into the clause as numbers; with 100 and 200 it ends
        // pin_timestamp>=100 AND pin_timestamp <=200. No creator names are filled on this path.
        return listWhere( CHAT_ID + "=? AND " + CHAT_TYPE + "=? AND "+ LABEL_TYPE+"=? AND " + PIN_TIMESTAMP + ">="+minTimestampInclude
                + " AND "  + PIN_TIMESTAMP + " <="+maxTimestampInclude  , new String[]{String.valueOf(chatId), String.valueOf(chatType), String.valueOf(labelType)}, null  );
    }


    /**
     * Walks the list from the end and handles each row's pin creator separately, so a creator on
     * several rows is queued once per row. A creator absent from the employee database is queued
     * as a RangeEntity whose offset is its uid and whose length is 7200000. A creator absent from
     * the friend cache is queued for ContactLogic; otherwise the row takes the friend's show name.
     * Both fetches run after the loop, and names are set here only from the cache.
     */
    public final void fillUserInfo( List<LabelMsgEntity> res){
        List<RangeEntity> requestUids = new ArrayList<>();
        List<Long> failedGet = new ArrayList<>();
        for (int i = res.size()-1; i >=0 ; i-- ){
            LabelMsgEntity obj = res.get(i);
            long fromUid = obj.getPinCreator();
            if (EmployeeLogic.getInstance().getEmployeeFromDb(fromUid) == null) {
                RangeEntity range = new RangeEntity();
                range.setOffset(fromUid);
                // two hours
                range.setLength(7200000L);
                requestUids.add(range);
            }
            Friend fromFriend = FriendLogic.getInstance().getCachedFriendSync(fromUid);
            if (fromFriend==null) {
                failedGet.add(fromUid);
            } else {
                obj.setPinCreatorName(fromFriend.getShowName());
            }
        }
        if (!requestUids.isEmpty()) {
            EmployeeLogic.getInstance().fetchEmployeesByRequests(requestUids, false);
        }

        if (!failedGet.isEmpty()) {
            ContactLogic.getInstance().fetchUsers(null, failedGet);
        }
    }
}
