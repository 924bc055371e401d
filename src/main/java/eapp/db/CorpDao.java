/*
 * Maps CorpEntity objects to and from rows of the corp table for the signed-in user. getInstance
 * hands out one cached DAO per user id from the shared instances map. The table name and COLUMNS
 * are supplied to the BaseDao operations, which call fromCursor and toContentValues. Several
 * column names do not match the entity fields they hold, so the two mapping methods must be kept
 * in step.
 */
package eapp.db;

import static eapp.db.CorpColumns.*;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;

import app.db.BaseDao;
import app.db.SecureDbHelper;
import app.entity.CorpEntity;
import app.entity.NamePair;

/**
 * 企业db工具类
 *
 */

public class CorpDao extends BaseDao<CorpEntity> {
    public static final String TAG = "CorpDBUtil";

    /**
     * fromCursor looks up each column by name, so it does not depend on the order of this array.
     */
    public static final String[] COLUMNS = new String[]{
            ID, NAME, ENTIRE_NAME, LOGO, IS_MANAGER, APPLICATION_URL, MANAGER_INFO, QRCODE,
            NAVI_MENU, PLUS_MENU, COOKIE_DOMAIN, JS_DOMAIN, CODE_PATH, AGENT_ID, SEARCH_PLACEHOLDER};

    /**
     * Returns null when there is no user id. Otherwise the DAO is cached under the user id plus
     * the tag: user 42 gives the key 42_CorpDBUtil. The second lookup inside the class lock stops
     * two threads from each creating a DAO.
     */
    public static CorpDao getInstance() {
        String user = AccountManager2.getInstance().getUserIdString();
        if (user == null || user.isEmpty()){
            logNullDbUser(null, user, TAG);
            return null;
        }
        String userTag = user+ "_" + TAG;
        CorpDao dao = (CorpDao) instances.get(userTag);
        if (dao == null) {
            synchronized (CorpDao.class) {
                dao = (CorpDao) instances.get(userTag);
                if (dao == null) {
                    dao = new CorpDao(user);
                    instances.put(userTag, dao);
                }
            }
        }
        logNullDbUser(dao, user, TAG);
        return dao;
    }

    public CorpDao(String curUId) {
        super(curUId);
    }

    /**
     * Registers this helper-backed DAO under the current user's key, so later getInstance calls
     * for that user return it instead of building a new one.
     */
    public CorpDao(SecureDbHelper helper) {
        super(helper);
        String user = AccountManager2.getInstance().getUserIdString();
        String userTag = user+ "_" + TAG;
        instances.put(userTag, this);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    /**
     * Reads the row the cursor already points at, so the caller must position the cursor first.
     * Columns and fields are not name-aligned: ENTIRE_NAME holds the corp code, IS_MANAGER the
     * status, QRCODE the corp URL and SEARCH_PLACEHOLDER the remark.
     */
    @Override
    public CorpEntity fromCursor(Cursor cursor) {
        CorpEntity corpEntity = new CorpEntity();
        corpEntity.setCorpId(cursor.getLong(cursor.getColumnIndex(ID)));
        corpEntity.setCorpName(cursor.getString(cursor.getColumnIndex(NAME)));
        corpEntity.setCorpCode(cursor.getString(cursor.getColumnIndex(ENTIRE_NAME)));
        corpEntity.setLogo(cursor.getString(cursor.getColumnIndex(LOGO)));
        corpEntity.setStatus(cursor.getInt(cursor.getColumnIndex(IS_MANAGER)));
        corpEntity.setSsoUrl(cursor.getString(cursor.getColumnIndex(APPLICATION_URL)));
        corpEntity.setStaffInviteInfo(cursor.getString(cursor.getColumnIndex(MANAGER_INFO)));
        corpEntity.setCorpUrl(cursor.getString(cursor.getColumnIndex(QRCODE)));
        corpEntity.setMainMenuJson(cursor.getString(cursor.getColumnIndex(NAVI_MENU)));
        corpEntity.setStaffMenuJson(cursor.getString(cursor.getColumnIndex(PLUS_MENU)));
        corpEntity.setCookieDomains(cursor.getString(cursor.getColumnIndex(COOKIE_DOMAIN)));
        corpEntity.setHiJsDomains(cursor.getString(cursor.getColumnIndex(JS_DOMAIN)));
        // CODE_PATH and AGENT_ID are packed into one NamePair, as first and second, and stored as
        // the entity's settings.
        NamePair auth = new NamePair();
        auth.setFirst(cursor.getString(cursor.getColumnIndex(CODE_PATH)));
        auth.setSecond(cursor.getString(cursor.getColumnIndex(AGENT_ID)));
        corpEntity.setSettings(auth);
        corpEntity.setRemark(cursor.getString(cursor.getColumnIndex(SEARCH_PLACEHOLDER)));
        return corpEntity;
    }

    @Override
    public ContentValues toContentValues(CorpEntity entity) {
        ContentValues values = new ContentValues();
        // Must mirror fromCursor column for column, or a save followed by a load puts values into
        // the wrong fields.
        values.put(ID, entity.getCorpId());
        values.put(NAME, entity.getCorpName());
        values.put(ENTIRE_NAME, entity.getCorpCode());
        values.put(LOGO, entity.getLogo());
        values.put(IS_MANAGER, entity.getStatus());
        values.put(APPLICATION_URL, entity.getSsoUrl());
        values.put(MANAGER_INFO, entity.getStaffInviteInfo());
        values.put(QRCODE, entity.getCorpUrl());
        values.put(NAVI_MENU, entity.getMainMenuJson());
        values.put(PLUS_MENU, entity.getStaffMenuJson());
        values.put(COOKIE_DOMAIN, entity.getCookieDomains());
        values.put(JS_DOMAIN, entity.getHiJsDomains());
        // With no settings, CODE_PATH and AGENT_ID are left out of the values rather than written
        // as null.
        if (entity.getSettings() != null) {
            values.put(CODE_PATH, entity.getSettings().getFirst());
            values.put(AGENT_ID, entity.getSettings().getSecond());
        }
        values.put(SEARCH_PLACEHOLDER, entity.getRemark());
        return values;
    }

}
