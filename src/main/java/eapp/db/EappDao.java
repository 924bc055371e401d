package eapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.hi.eapp.entity.EappEditedResult;
import com.baidu.hi.eapp.entity.json.EappAndPublicComplexOutlineJsonEntity;
import com.baidu.hi.eapp.entity.json.EappIdsJsonEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import app.db.BaseDao;
import app.db.SecureDbHelper;
import app.entity.EappDetail;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * DAO for the eapp table, with one cached instance per user id. Each column is paired with an
 * EappDetail field whose name differs from the column's. fromCursor and toContentValues must keep
 * the same pairing, or stored rows read back into the wrong fields.
 */
public class EappDao extends BaseDao<EappDetail> {

    public static final String TAG = "EappDBUtil";
    /**
     * Projection used for every query. updateEapps uses entry 0 as its key column, so ID must stay
     * first.
     */
    public static final String[] COLUMNS = new String[] { //
	    EappColumns.ID, // 0
	    EappColumns.APP_AGENT_ID, // 1
	    EappColumns.CORP_ID, // 2
            EappColumns.ALERTS, // 3
	    EappColumns.DESCRIPTION, // 4
            EappColumns.FUNC, // 5
            EappColumns.SEARCH_TAGS, // 6
            EappColumns.JS_PERMISSION, // 7
            EappColumns.LM, // 8
            EappColumns.LOGO, // 9
	    EappColumns.MD5, // 10
	    EappColumns.M_INSTALL_TYPE, // 11
	    EappColumns.M_INSTALL_VER, // 12
            EappColumns.MOBILE_URL, // 13
	    EappColumns.NAME, // 14
	    EappColumns.ORDER, // 15
	    EappColumns.PUID, // 16
	    EappColumns.TYPE, // 17
            EappColumns.WEB_URL, // 18
	    EappColumns.POSITION, // 19
	    EappColumns.STATE, // 20
            EappColumns.PATH, // 21
            EappColumns.TEMP_VALIDATE, //22
            EappColumns.MSG_UNREAD_COUNT, //23
	    EappColumns.LU, // 24
            EappColumns.AUTH_CONFIRM_STATUS, // 25
            EappColumns.EXTENSION, // 26
            EappColumns.CLASS_ID, // 27
	    EappColumns.SPEC_CLASS_ID, // 28
			EappColumns.IS_NEW,// 29
			EappColumns.NEED_BEEP_GESTURE,// 30
			EappColumns.DOMAIN// 31
    };

    /**
     * Ids at or below this limit are matched without a corp id in getEapp, and
     * makeEappsTempInvalid never flags them.
     */
    public static final int LEGACY_ID_LIMIT = 50;

    /**
     * Also serves as the corp id of rows every user sees, the fallback result of single-value
     * reads, and the column index of one-column cursors.
     */
    public static final int DEFAULT_ID = 0;

    public EappDao(String dbUser) {
        super(dbUser);
    }

    /**
     * Returns the cached DAO for the current user and creates it on first use. With no user id it
     * returns null. The key is uid + "_EappDBUtil", for example "42_EappDBUtil".
     */
    public static EappDao getInstance() {
        String uid = AccountManager2.getInstance().getUserIdString();
        EappDao result = null;
        if (!TextUtils.isEmpty(uid)) {
            String key = uid + "_" + TAG;
            result = (EappDao) instances.get(key);
            if (result == null) {
                // The second lookup under the lock means two threads racing past the first check
                // create only one instance.
                synchronized (EappDao.class) {
                    result = (EappDao) instances.get(key);
                    if (result == null) {
                        result = new EappDao(uid);
                        instances.put(key, result);
                    }
                }
            }
        }
        logNullDbUser(result, uid, TAG);
        return result;
    }

    /**
     * Puts itself under the same key getInstance looks up, so later getInstance calls for the
     * current user return this object.
     */
    public EappDao(SecureDbHelper secureDbHelper) {
        super(secureDbHelper);
        String key = AccountManager2.getInstance().getUserIdString() + "_" + TAG;
        instances.put(key, this);
    }

    @Override
    public EappDetail fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        EappDetail eappDetail = new EappDetail();
        eappDetail.setAgentId(cursor.getLong(cursor.getColumnIndex(EappColumns.ID)));
        eappDetail.setCorpId(cursor.getLong(cursor.getColumnIndex(EappColumns.APP_AGENT_ID)));
        eappDetail.setType(cursor.getInt(cursor.getColumnIndex(EappColumns.ALERTS)));
        eappDetail.setCreateTime(cursor.getLong(cursor.getColumnIndex(EappColumns.CORP_ID)));
        eappDetail.setIconUrl(cursor.getString(cursor.getColumnIndex(EappColumns.DESCRIPTION)));
        eappDetail.setAlias(cursor.getString(cursor.getColumnIndex(EappColumns.MD5)));
        eappDetail.setFlags(cursor.getLong(cursor.getColumnIndex(EappColumns.FUNC)));
        eappDetail.setSearchTags(cursor.getString(cursor.getColumnIndex(EappColumns.SEARCH_TAGS)));
        eappDetail.setFileSize(cursor.getLong(cursor.getColumnIndex(EappColumns.JS_PERMISSION)));
        eappDetail.setInstallTime(cursor.getLong(cursor.getColumnIndex(EappColumns.LM)));
        eappDetail.setDownloadUrl(cursor.getString(cursor.getColumnIndex(EappColumns.LOGO)));
        eappDetail.setInstallType(cursor.getInt(cursor.getColumnIndex(EappColumns.M_INSTALL_TYPE)));
        eappDetail.setPlatform(cursor.getInt(cursor.getColumnIndex(EappColumns.M_INSTALL_VER)));
        eappDetail.setIntroduction(cursor.getString(cursor.getColumnIndex(EappColumns.MOBILE_URL)));
        eappDetail.setName(cursor.getString(cursor.getColumnIndex(EappColumns.NAME)));
        eappDetail.setOrder(cursor.getLong(cursor.getColumnIndex(EappColumns.ORDER)));
        eappDetail.setUpdateTime(cursor.getLong(cursor.getColumnIndex(EappColumns.PUID)));
        eappDetail.setVersion(cursor.getInt(cursor.getColumnIndex(EappColumns.TYPE)));
        eappDetail.setDeveloper(cursor.getString(cursor.getColumnIndex(EappColumns.WEB_URL)));
        eappDetail.setRank(cursor.getInt(cursor.getColumnIndex(EappColumns.POSITION)));
        eappDetail.setProgress(cursor.getInt(cursor.getColumnIndex(EappColumns.STATE)));
        eappDetail.setPath(cursor.getString(cursor.getColumnIndex(EappColumns.PATH)));
        eappDetail.setMaxCount(cursor.getInt(cursor.getColumnIndex(EappColumns.TEMP_VALIDATE)));
        eappDetail.setPosition(cursor.getInt(cursor.getColumnIndex(EappColumns.MSG_UNREAD_COUNT)));
        eappDetail.setLastOpenTime(cursor.getLong(cursor.getColumnIndex(EappColumns.LU)));
        eappDetail.setPinned(cursor.getInt(cursor.getColumnIndex(EappColumns.AUTH_CONFIRM_STATUS)) == 1);
        eappDetail.setExtensionsJson(cursor.getString(cursor.getColumnIndex(EappColumns.EXTENSION)));
        eappDetail.setMode(cursor.getInt(cursor.getColumnIndex(EappColumns.CLASS_ID)));
        eappDetail.setEnableStatus(cursor.getInt(cursor.getColumnIndex(EappColumns.SPEC_CLASS_ID)));
		eappDetail.setHasNew(cursor.getInt(cursor.getColumnIndex(EappColumns.IS_NEW)) == 1);
		eappDetail.setInstalled(cursor.getInt(cursor.getColumnIndex(EappColumns.NEED_BEEP_GESTURE)) == 1);
		eappDetail.setDomain(cursor.getString(cursor.getColumnIndex(EappColumns.DOMAIN)));
        return eappDetail;
    }

    @Override
    public ContentValues toContentValues(EappDetail obj) {
        // Booleans are written as 1 or 0 to match the == 1 test in fromCursor.
        ContentValues cv = new ContentValues();
        cv.put(EappColumns.ID, obj.getAgentId());
        cv.put(EappColumns.APP_AGENT_ID, obj.getCorpId());
        cv.put(EappColumns.PUID, obj.getUpdateTime());
        cv.put(EappColumns.CORP_ID, obj.getCreateTime());
        cv.put(EappColumns.TYPE, obj.getVersion());
        cv.put(EappColumns.NAME, obj.getName());
        cv.put(EappColumns.MD5, obj.getAlias());
        cv.put(EappColumns.DESCRIPTION, obj.getIconUrl());
        cv.put(EappColumns.LOGO, obj.getDownloadUrl());
        cv.put(EappColumns.JS_PERMISSION, obj.getFileSize());
        cv.put(EappColumns.ALERTS, obj.getType());
        cv.put(EappColumns.ORDER, obj.getOrder());
        cv.put(EappColumns.M_INSTALL_TYPE, obj.getInstallType());
        cv.put(EappColumns.M_INSTALL_VER, obj.getPlatform());
        cv.put(EappColumns.MOBILE_URL, obj.getIntroduction());
        cv.put(EappColumns.WEB_URL, obj.getDeveloper());
        cv.put(EappColumns.FUNC, obj.getFlags());
        cv.put(EappColumns.SEARCH_TAGS, obj.getSearchTags());
        cv.put(EappColumns.LM, obj.getInstallTime());
        cv.put(EappColumns.POSITION, obj.getRank());
        cv.put(EappColumns.STATE, obj.getProgress());
        cv.put(EappColumns.PATH, obj.getPath());
        cv.put(EappColumns.TEMP_VALIDATE, obj.getMaxCount());
        cv.put(EappColumns.MSG_UNREAD_COUNT, obj.getPosition());
        cv.put(EappColumns.LU, obj.getLastOpenTime());
        cv.put(EappColumns.AUTH_CONFIRM_STATUS, obj.isPinned() ? 1 : 0);
        cv.put(EappColumns.EXTENSION, obj.getExtensionsJson());
        cv.put(EappColumns.CLASS_ID, obj.getMode());
        cv.put(EappColumns.SPEC_CLASS_ID, obj.getEnableStatus());
		cv.put(EappColumns.IS_NEW, obj.isHasNew() ? 1 : 0);
		cv.put(EappColumns.NEED_BEEP_GESTURE, obj.isInstalled() ? 1 : 0);
		cv.put(EappColumns.DOMAIN, obj.getDomain());

        return cv;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return EappColumns.TABLE_NAME;
    }

    public void saveEapps(List<EappDetail> eappDetails) {
        replaceAll(eappDetails);
    }

    /**
     * Corp managers get rows whose corp id equals their user id plus the shared rows with corp id
     * 0. Everyone else gets only corp id 0. Results are sorted by the order column.
     */
    public List<EappDetail> getEappsByCorp() {
        if (CorpLogic.getInstance().isCorpManager()) {
            return listWhere(EappColumns.CORP_ID + " = ? OR " + EappColumns.CORP_ID + " = ? ",
                new String[] { String.valueOf(AccountManager2.getInstance().getUserId()), String.valueOf(DEFAULT_ID) }, EappColumns.ORDER);
        } else {
            return listWhere(EappColumns.CORP_ID + " = ? ", new String[] { String.valueOf(DEFAULT_ID) }, EappColumns.ORDER);
        }
    }

    /**
     * Same rows and sort as getEappsByCorp.
     */
    public List<EappDetail> getEappsByCorpOrdered() {
        if (CorpLogic.getInstance().isCorpManager()) {
            String selection = " (" + EappColumns.CORP_ID + " = ? OR " + EappColumns.CORP_ID + " = ? ) ";
            String[] selectionArgs = new String[] { AccountManager2.getInstance().getUserId() + "", DEFAULT_ID + "" };
            return listWhere(selection, selectionArgs, EappColumns.ORDER);
        } else {
            return listWhere(EappColumns.CORP_ID + " = ? ", new String[] { String.valueOf(DEFAULT_ID) }, EappColumns.ORDER);
        }
    }

    public EappDetail getEappByIdAndCorp(long id, long corpId) {
        String selection = " " + EappColumns.ID + " = ? AND " + EappColumns.CORP_ID + " = ? ";
        String[] selectionArgs = new String[] { String.valueOf(id), String.valueOf(corpId) };
        return findFirstBySelection(selection, selectionArgs);
    }

    public EappDetail getEappByAppAgentIdAndCorp(long appAgentId, long corpId) {
        String selection = " " + EappColumns.APP_AGENT_ID + " = ? AND " + EappColumns.CORP_ID + " = ? ";
        String[] selectionArgs = new String[] { String.valueOf(appAgentId), String.valueOf(corpId) };
        return findFirstBySelection(selection, selectionArgs);
    }

    public EappDetail getEappByName(String name, long corpId) {
        // LOWER on both sides makes the name match ignore ASCII case.
        String selection = " LOWER(" + EappColumns.NAME + ") = LOWER(?) AND " + EappColumns.CORP_ID + " = ? ";
        String[] selectionArgs = new String[] { name, String.valueOf(corpId) };
        return findFirstBySelection(selection, selectionArgs);
    }

    /**
     * Ignores the corp id, so the first matching row of any corp is returned.
     */
    public EappDetail getEappByAppAgentId(long appAgentId) {
        String selection = EappColumns.APP_AGENT_ID + " = ? ";
        String[] selectionArgs = new String[] { appAgentId + "" };
        return findFirstBySelection(selection, selectionArgs);
    }

    public EappDetail getEappById(long agentId) {
        String selection = " " + EappColumns.ID + " = ? ";
        String[] selectionArgs = new String[] { String.valueOf(agentId) };
        return findFirstBySelection(selection, selectionArgs);
    }

    /**
     * Only rows with state 5 or install type -1 match. Ids above LEGACY_ID_LIMIT must also match
     * corpId. Ids up to 50 match in any corp, so corpId is ignored for them.
     */
    public EappDetail getEapp(long eappId, long corpId) {
        String selection;
        String[] selectionArgs;
        if (eappId > EappDao.LEGACY_ID_LIMIT) {
            selection = EappColumns.ID + " = ? AND " + EappColumns.CORP_ID + " = ? AND (" + EappColumns.STATE + " = "
                + 5 + " OR " + EappColumns.M_INSTALL_TYPE + " = "
                + -1 + ")";
            selectionArgs = new String[] { String.valueOf(eappId), String.valueOf(corpId) };
        } else {
            selection = EappColumns.ID + " = ? AND (" + EappColumns.STATE + " = "
                + 5 + " OR " + EappColumns.M_INSTALL_TYPE + " = "
                + -1 + ")";
		selectionArgs = new String[] { String.valueOf(eappId) };
        }
        return findFirstBySelection(selection, selectionArgs);
    }

    public void deleteEapp(EappDetail eappDetail) {
        deleteById(eappDetail.getAgentId());
    }

    /**
     * Reads one column with limit 1, so the value sits at index 0. An unknown id gives 0.
     */
    public int getEappState(long agentId) {
        Cursor cur = queryOrdered(new String[] { EappColumns.STATE }, // columns
                EappColumns.ID + " =?", //
                new String[] { "" + agentId }, //
                null, //
                "1");
        int result = DEFAULT_ID;
        if (cur != null && cur.moveToFirst()) {
            result = cur.getInt(DEFAULT_ID);
        }
        closeCursor(cur);
	return result;
    }

    /**
     * Removes every row that still has TEMP_VALIDATE = 1, such as rows flagged by
     * makeEappsTempInvalid and not rewritten since.
     */
    public void deleteInvalidEapps() {
        LogUtil.d("eappdbutil", "-----EappDBUtil.deleteInvalidtaeEapp-----");
        execSql("DELETE FROM " + EappColumns.TABLE_NAME + " WHERE " //
            + EappColumns.TEMP_VALIDATE + " = 1");
    }

    /**
     * Returns -1 when no row has that app agent id in that corp.
     */
    public long getAgentIdByAppAgentId(long appAgentId, long corpId) {
        long agentId;
        Cursor cur = queryOrdered(new String[] { EappColumns.ID }, // columns
                EappColumns.APP_AGENT_ID + " = ? AND " + EappColumns.CORP_ID + " = ? ", //
                new String[] { String.valueOf(appAgentId), String.valueOf(corpId) }, //
                null, //
                "1");
        if (cur != null && cur.moveToFirst()) {
            agentId = cur.getLong(0);
        } else {
            agentId = -1;
        }
        closeCursor(cur);
        LogUtil.d("eappdbutil", "-----EappDBUtil.getAgentIdByAppAgentId-----"
                + "appAgentId--->" + appAgentId
                + "-----agentId--->" + agentId);
        return agentId;
    }

    /**
     * Finds a row whose path starts with the package name followed by ';'. For "com.a", a path of
     * "com.a;x" matches and "com.ab;x" does not. SQLite LIKE ignores ASCII case. Returns -1 when
     * nothing matches.
     */
    public long getAgentIdByPath(String packageName) {
        // quotes are doubled so the name cannot leave the SQL string literal
        String SQL_QUERY = "SELECT " + EappColumns.ID //
                + " FROM " + EappColumns.TABLE_NAME //
                + " WHERE " + EappColumns.PATH
                + " LIKE '" + String.valueOf(packageName).replace("'", "''") + ";%'";
        Cursor c = rawQuery2(SQL_QUERY, //
                null);
        // DEFAULT_ID - 1 is -1, the not-found result.
        long agentId = DEFAULT_ID - 1;
        if (c != null && c.moveToFirst()) {
            agentId = c.getLong(c.getColumnIndex(EappColumns.ID));
        }
        closeCursor(c);
        return agentId;
    }

    /**
     * Flags every row with an id above LEGACY_ID_LIMIT, so ids 51 and up. deleteInvalidEapps later
     * deletes those rows unless their flag is set to another value first.
     */
    public void makeEappsTempInvalid() {
        LogUtil.d("eappdbutil", "-----EappDBUtil.makeEappsTempInvalidate-----");
        execSql("UPDATE " + EappColumns.TABLE_NAME //
            + " SET " + EappColumns.TEMP_VALIDATE + " = 1" //
            + " WHERE " + EappColumns.ID + " > " //
            + EappDao.LEGACY_ID_LIMIT);
    }

    public void saveEapp(EappDetail eappDetail) {
        LogUtil.d("eappdbutil", "-----EappDBUtil.saveEapp-----"
                + "agentId--->" + eappDetail.getAgentId()
                + "-----state--->" + eappDetail.getProgress());
        replaceEntity(eappDetail);
    }

    public void setCorpId(long agentId, long corpId) {
        ContentValues cv = new ContentValues();
        cv.put(EappColumns.CORP_ID, corpId);
        updateWhereLong(cv, EappColumns.ID, agentId);
    }

    /**
     * Id 22 goes through replaceEntity with an EappDetail that carries only the id and the last
     * open time. Other ids only update the LU column of an existing row.
     */
    public void setEappLu(long agentId, long lu) {
        if (agentId == 22L) {
	    EappDetail eappDetail = new EappDetail();
            eappDetail.setAgentId(agentId);
            eappDetail.setLastOpenTime(lu);
            replaceEntity(eappDetail);
        } else {
            ContentValues cv = new ContentValues();
            cv.put(EappColumns.LU, lu);
            updateWhereLong(cv, EappColumns.ID, agentId);
        }
    }

    public void setEappState(long agentId, int state) {
        LogUtil.d("eappdbutil", "-----EappDBUtil.setEappState-----"
                + "agentId--->" + agentId
                + "-----state--->" + state);
            ContentValues cv = new ContentValues();
            cv.put(EappColumns.STATE, state);
        updateWhereLong(cv, EappColumns.ID, agentId);
    }

    /**
     * Uses the same path-prefix rule as getAgentIdByPath, but updates every matching row. The
     * state is written as a number straight into the SQL text.
     */
    public void setEappStateByPath(String packageName, int state) {
        LogUtil.d("eappdbutil", "-----EappDBUtil.setEappState-----"
                + "packageName--->" + packageName
                + "-----state--->" + state);
        // quotes are doubled so the name cannot leave the SQL string literal
        execSql("UPDATE " + EappColumns.TABLE_NAME //
            + " SET " + EappColumns.STATE + " = " + state
            + " WHERE " + EappColumns.PATH + " LIKE '"
                + String.valueOf(packageName).replace("'", "''") + ";%'");
    }

    /**
     * Changes only the temp flag, the order and both class ids of the row with the entity's agent
     * id.
     */
    public void updateEappFromOutline(EappAndPublicComplexOutlineJsonEntity jsonEntity, int tempValidate) {
        ContentValues cv = new ContentValues();
        cv.put(EappColumns.TEMP_VALIDATE, tempValidate);
        cv.put(EappColumns.ORDER, jsonEntity.getOrder());
        cv.put(EappColumns.SPEC_CLASS_ID, jsonEntity.getSpec_class_id());
        cv.put(EappColumns.CLASS_ID, jsonEntity.getClass_id());
        updateWhereLong(cv, EappColumns.ID, jsonEntity.getAgent_id());
    }

    public void setUnreadCount(long agentId, int unReadCount) {
        ContentValues cv = new ContentValues();
        cv.put(EappColumns.MSG_UNREAD_COUNT, unReadCount);
        updateWhereLong(cv, EappColumns.ID, agentId);
    }

	/**
	 * Applies all edits in one transaction. A class id of 1 or 2 goes to SPEC_CLASS_ID and leaves
	 * CLASS_ID as stored. Any other value goes to CLASS_ID and resets SPEC_CLASS_ID to 0. A null
	 * or empty list returns true without opening the database.
	 */
	public boolean updateEapps(List<EappEditedResult> eappEditedResults) {
		LogUtil.i(TAG, "updateEapps:: eappEditedResults->" + eappEditedResults);
		if (eappEditedResults != null && eappEditedResults.size() != 0) {
			boolean isSuccess;
			SQLiteDatabase sqLiteDatabase = getHelper().getDatabase();
			sqLiteDatabase.beginTransaction();
			try {
				for (int i = 0; i < eappEditedResults.size(); i++) {
					EappEditedResult eappEditedResult;
					eappEditedResult = eappEditedResults.get(i);
					ContentValues contentValues = new ContentValues();
					if (eappEditedResult.getClass_id() == 2
							|| eappEditedResult.getClass_id() == 1) {
						contentValues.put(EappColumns.SPEC_CLASS_ID, eappEditedResult.getClass_id()+"");
					} else {
						contentValues.put(EappColumns.CLASS_ID, eappEditedResult.getClass_id()+"");
						contentValues.put(EappColumns.SPEC_CLASS_ID, "0");
					}
					contentValues.put(EappColumns.ORDER, eappEditedResult.getOrder()+"");
					sqLiteDatabase.update(getTableName(), contentValues, getColumns()[0] + "=?", new String[]{eappEditedResult.getAgentId()+""});
				}
				sqLiteDatabase.setTransactionSuccessful();
				isSuccess = true;
				LogUtil.i(TAG, "updateEapps:: 更新成功");
			} catch (Exception e) {
				isSuccess = false;
				LogUtil.i(TAG, "updateEapps:: Exception->" + e.getMessage());
			} finally {
				sqLiteDatabase.endTransaction();
			}
			return isSuccess;
		}
		return true;
	}

    /**
     * Besides the outline fields, this also sets the new flag, LM, PUID and type, and forces state
     * to 5. Returns updateWhereLong's result.
     */
    public boolean updateEappFromJson(EappAndPublicComplexOutlineJsonEntity jsonEntity, int tempValidate) {
        ContentValues cv = new ContentValues();
        cv.put(EappColumns.TEMP_VALIDATE, tempValidate);
        cv.put(EappColumns.ORDER, jsonEntity.getOrder());
        cv.put(EappColumns.SPEC_CLASS_ID, jsonEntity.getSpec_class_id());
        cv.put(EappColumns.CLASS_ID, jsonEntity.getClass_id());
	cv.put(EappColumns.IS_NEW, jsonEntity.getIs_new());
	cv.put(EappColumns.LM, jsonEntity.getLm());
	cv.put(EappColumns.PUID, jsonEntity.getPuid());
	cv.put(EappColumns.TYPE, jsonEntity.getType());
	cv.put(EappColumns.STATE, 5);
        // A blank logo keeps the stored one rather than clearing it.
        if (StringCheckUtils.isNotBlank(jsonEntity.getLogo())) {
            cv.put(EappColumns.LOGO, jsonEntity.getLogo());
        }
        return updateWhereLong(cv, EappColumns.ID, jsonEntity.getAgent_id());
    }

    /**
     * Writes only the new flag and the unread count, which EappDetail keeps in its position field.
     */
    public boolean updateEappNewAndUnread(EappDetail eappDetail) {
        ContentValues cv = new ContentValues();
	cv.put(EappColumns.IS_NEW, eappDetail.isHasNew() ? 1 : 0);
        cv.put(EappColumns.MSG_UNREAD_COUNT, eappDetail.getPosition());
        return updateWhereLong(cv, EappColumns.ID, eappDetail.getAgentId());
    }

    /**
     * All updates share one transaction. A null list or any thrown error is logged, and the
     * transaction ends without being marked successful, so its changes roll back.
     */
    public void setTempValidate(List<EappIdsJsonEntity> eappsidsJsonEntity, int flag) {
        ContentValues cv = new ContentValues();
        cv.put(EappColumns.TEMP_VALIDATE, flag);
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
                for (EappIdsJsonEntity eappidsJsonEntity : eappsidsJsonEntity) {
                    updateWhereLong(cv, EappColumns.ID, eappidsJsonEntity.getAgentId());
            }
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            LogUtil.e(TAG, t.getMessage());
        } finally {
            // Covers the case where getDatabase or beginTransaction threw before a transaction
            // started.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    public int getEappCount() {
        Cursor cur = rawQuery2("SELECT COUNT(*) FROM " + EappColumns.TABLE_NAME, null);
        int count = 0;
        if (cur != null && cur.moveToFirst() == true) {
            count = cur.getInt(0);
        }
        closeCursor(cur);
        return count;
    }

    /**
     * The column name looked up must equal the select expression text in queryUnreadCountSum,
     * spaces included: "SUM ( ea_msg_unread_count )". Returns 0 when the cursor has no row.
     */
    public int getUnreadCount(long... excludedEappIds) {
        Cursor cur = queryUnreadCountSum(excludedEappIds);
        int count = DEFAULT_ID;
        if (cur != null && cur.moveToFirst() == true) {
            count = cur.getInt(cur.getColumnIndex("SUM ( " + EappColumns.MSG_UNREAD_COUNT + " )"));
        }
        closeCursor(cur);
        return count;
    }

    /**
     * Corp managers sum rows with SPEC_CLASS_ID 1, others sum rows with CLASS_ID 0. Excluded ids
     * are appended as numbers, so (3, 7) adds " and _id not in (3,7)". SQL SUM gives NULL when no
     * row matches. The caller must close the returned cursor.
     */
    public Cursor queryUnreadCountSum(long... excludedEappIds) {
        StringBuilder result = new StringBuilder();
        if (CorpLogic.getInstance().isCorpManager()) {
            result.append(" SELECT SUM") //
                .append(" ( ").append(EappColumns.MSG_UNREAD_COUNT).append(" )") //
                .append(" FROM ").append(EappColumns.TABLE_NAME) //
                .append(" WHERE ").append(EappColumns.SPEC_CLASS_ID).append(" = ").append(1);
        } else {
            result.append(" SELECT SUM") //
                .append(" ( ").append(EappColumns.MSG_UNREAD_COUNT).append(" )") //
                .append(" FROM ").append(EappColumns.TABLE_NAME) //
                .append(" WHERE ").append(EappColumns.CLASS_ID).append(" = ").append(0);
        }
        if (excludedEappIds != null && excludedEappIds.length > 0) {
            result.append(" and ").append(EappColumns.ID).append(" not in (");
            for (int i = 0; i < excludedEappIds.length; ++i) {
                result.append(excludedEappIds[i]);
                if (i < (excludedEappIds.length - 1)) {
                    result.append(',');
                }
            }
            result.append(')');
        }
        return rawQuery2(result.toString(), null);
    }

    /**
     * Uses the same row filter as queryUnreadCountSum, but returns the APP_AGENT_ID column of each
     * row, not the _id.
     */
    public List<Long> getAgentIds(long... excludedEappIds) {
        StringBuilder result = new StringBuilder();
        if (CorpLogic.getInstance().isCorpManager()) {
            result.append(" SELECT * FROM ").append(EappColumns.TABLE_NAME) //
                .append(" WHERE ").append(EappColumns.SPEC_CLASS_ID).append(" = ").append(1);
        } else {
            result.append(" SELECT * FROM ").append(EappColumns.TABLE_NAME) //
                .append(" WHERE ").append(EappColumns.CLASS_ID).append(" = ").append(0);
        }
        if (excludedEappIds != null && excludedEappIds.length > 0) {
            result.append(" and ").append(EappColumns.ID).append(" not in (");
            for (int i = 0; i < excludedEappIds.length; ++i) {
                result.append(excludedEappIds[i]);
                if (i < (excludedEappIds.length - 1)) {
                    result.append(',');
                }
            }
            result.append(')');
        }
        Cursor cur = rawQuery2(result.toString(), null);
        List<Long> entries = new ArrayList<Long>();
        if (cur != null) {
            while (cur.moveToNext()) {
                entries.add(cur.getLong(cur.getColumnIndex(EappColumns.APP_AGENT_ID)));
            }
        }
        closeCursor(cur);
        return entries;
    }

    /**
     * Single-column read, so the value is at index 0. An unknown id gives 0.
     */
    public long getLmById(long agentId) {
        Cursor cur = queryOrdered(new String[] { EappColumns.LM }, // columns
            EappColumns.ID + " = ?", //
            new String[] { String.valueOf(agentId) }, //
            null, //
            "1");
        long result = DEFAULT_ID;
        if (cur != null && cur.moveToFirst()) {
            result = cur.getLong(DEFAULT_ID);
        }
        closeCursor(cur);
        return result;
    }

    public long getLuById(long agentId) {
        Cursor cur = queryOrdered(new String[] { EappColumns.LU }, // columns
            EappColumns.ID + " =?", //
            new String[] { String.valueOf(agentId) }, //
            null, //
            "1");
        long lu = DEFAULT_ID;
        if (cur != null && cur.moveToFirst()) {
            lu = cur.getLong(DEFAULT_ID);
        }
        closeCursor(cur);
        return lu;
    }

    public long getLuIfExists(long agentId) {
        String selection = EappColumns.LU + " =?";
        String[] selectionArgs = new String[] { String.valueOf(agentId) };
        Cursor cursor = queryOrdered(new String[] { EappColumns.LU }, selection, selectionArgs, null, "1");
        long lu = DEFAULT_ID;
        if (cursor != null && cursor.moveToFirst()) {
            lu = cursor.getLong(DEFAULT_ID);
        }
        closeCursor(cursor);
        return lu;
    }

    /**
     * Same corp rule as getEappsByCorp, limited to SPEC_CLASS_ID 1.
     */
    public List<EappDetail> getSpecEapps() {
        if (CorpLogic.getInstance().isCorpManager()) {
            String selection = " ((" + EappColumns.CORP_ID + " = ? OR " + EappColumns.CORP_ID + " = ? ) AND " + EappColumns.SPEC_CLASS_ID + " = ? ) ";
            String[] selectionArgs = new String[] { String.valueOf(AccountManager2.getInstance().getUserId()), String.valueOf(DEFAULT_ID), String.valueOf(1) };
            return listWhere(selection, selectionArgs, EappColumns.ORDER);
        } else {
            String selection = " (" + EappColumns.CORP_ID + " = ? AND " + EappColumns.SPEC_CLASS_ID + " = ? ) ";
            String[] selectionArgs = new String[] { String.valueOf(DEFAULT_ID), String.valueOf(1) };
            return listWhere(selection, selectionArgs, EappColumns.ORDER);
        }
    }

    /**
     * Rows of the same corps whose SPEC_CLASS_ID is not 1. SQL <> also drops rows where that
     * column is NULL.
     */
    public List<EappDetail> getNonSpecEapps() {
        if (CorpLogic.getInstance().isCorpManager()) {
            String selection = " (" + EappColumns.CORP_ID + " = ? OR " + EappColumns.CORP_ID + " = ? ) AND " //
                + EappColumns.SPEC_CLASS_ID + " <> ? ";
            String[] selectionArgs = new String[] { AccountManager2.getInstance().getUserId() + "", DEFAULT_ID + "", "1" };
            return listWhere(selection, selectionArgs, EappColumns.ORDER);
        } else {
            String selection = EappColumns.CORP_ID + " = ? AND " + EappColumns.SPEC_CLASS_ID + " <> ? ";
            String[] selectionArgs = new String[] { DEFAULT_ID + "", "1" };
            return listWhere(selection, selectionArgs, EappColumns.ORDER);
        }
    }

}
