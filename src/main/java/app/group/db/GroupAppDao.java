/*
 * Stores GroupApp objects in the group_app table and looks them up by agent id, app agent id,
 * robot imid or status. Saving goes through fillFromExisting, which merges the incoming app with
 * the stored row of the same agent id. The merged app then updates the GroupAppLogic cache and
 * replaces the row, and batch saves run inside one transaction. One instance per user lives in
 * BaseDao's shared instance map, created on demand by getInstance or registered by the
 * helper-taking constructor.
 */
package app.group.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import account2.AccountManager2;

import androidx.annotation.NonNull;

import app.cache2.GroupAppLogic;
import app.db.BaseDao;
import app.db.SecureDbHelper;

import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class GroupAppDao extends BaseDao<GroupApp> {

    public static final String TAG = "GroupAppDBUtil";

    /**
     * Returned by getColumns; a new column is added here and in fromCursor and toContentValues.
     */
    public static final String[] COLUMNS = {
            GroupAppColumns.COLUMN_AGENT_ID,
            GroupAppColumns.COLUMN_EA_APP_AGENT_ID,
            GroupAppColumns.COLUMN_NAME,
            GroupAppColumns.COLUMN_LOGO,
            GroupAppColumns.COLUMN_APP_ORDER,
            GroupAppColumns.COLUMN_OPS,
            GroupAppColumns.COLUMN_EXTENSION,
            GroupAppColumns.COLUMN_STATUS,
            GroupAppColumns.COLUMN_DESCRIPTIONS,
            GroupAppColumns.COLUMN_GROUP_APP_LM,
            GroupAppColumns.COLUMN_GROUP_FRAME_URL,
            GroupAppColumns.COLUMN_GROUP_FRAME_URL_PARAM,
            GroupAppColumns.COLUMN_ROBOT_IMID,
            GroupAppColumns.COLUMN_ROBOT_TYPE,
            GroupAppColumns.COLUMN_MGR_URL,
            GroupAppColumns.COLUMN_MGR_URL_PARAM,
            GroupAppColumns.COLUMN_DEFAULT_ENTRY,
            GroupAppColumns.COLUMN_DOMAIN,
            GroupAppColumns.COLUMN_AT,
            GroupAppColumns.COLUMN_POSTER,
            GroupAppColumns.COLUMN_ROBOTS,
            GroupAppColumns.COLUMN_VISIBLE_SCOPE,
            GroupAppColumns.COLUMN_C_TIME,
            GroupAppColumns.COLUMN_CMDS,
            GroupAppColumns.COLUMN_CMD_ORDER
    };

    /**
     * Returns null when no user is signed in. Keys are the user id plus TAG, and the check is
     * repeated inside the lock so concurrent callers end up with one instance.
     */
    public static GroupAppDao getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        GroupAppDao instance = null;
        if (userId != null && !userId.isEmpty()) {
            String key = userId + "_" + TAG;
            Map instances = BaseDao.instances;
            instance = (GroupAppDao) instances.get(key);
            if (instance == null) {
                synchronized (GroupAppDao.class) {
                    instance = (GroupAppDao) instances.get(key);
                    if (instance == null) {
                        instance = new GroupAppDao(userId);
                        instances.put(key, instance);
                    }
                }
            }
        }
        BaseDao.logNullDbUser(instance, userId, TAG);
        return instance;
    }

    /**
     * Builds on an existing helper and registers itself under the current user's key. This
     * replaces any instance getInstance created earlier, so later getInstance calls return this
     * one.
     */
    public GroupAppDao(SecureDbHelper helper) {
        super(helper);
        String key = AccountManager2.getInstance().getUserIdString() + "_" + TAG;
        BaseDao.instances.put(key, this);
    }

    public GroupAppDao(String userId) {
        super(userId);
    }

    @Override
    public String getTableName() {
        return GroupAppColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public GroupApp fromCursor(Cursor cursor) {
        // Returns null for a null cursor; otherwise reads each column by name into a new GroupApp.
        if (cursor == null) {
            return null;
        }
        GroupApp app = new GroupApp();
        app.setAgentId(cursor.getInt(cursor.getColumnIndex(GroupAppColumns.COLUMN_AGENT_ID)));
        app.setApp_agent_id(cursor.getInt(cursor.getColumnIndex(GroupAppColumns.COLUMN_EA_APP_AGENT_ID)));
        app.setName(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_NAME)));
        app.setLogo(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_LOGO)));
        app.setGroup_app_order(cursor.getInt(cursor.getColumnIndex(GroupAppColumns.COLUMN_APP_ORDER)));
        app.setDescription(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_DESCRIPTIONS)));
        app.setGroup_frame_url(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_GROUP_FRAME_URL)));
        app.setGroup_frame_url_param(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_GROUP_FRAME_URL_PARAM)));
        app.setMgr_url(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_MGR_URL)));
        app.setMgr_url_param(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_MGR_URL_PARAM)));
        // group_app_lm, robot_imid, c_time and cmd_order are read as longs, the other numeric
        // columns as ints.
        app.setGroup_app_lm(cursor.getLong(cursor.getColumnIndex(GroupAppColumns.COLUMN_GROUP_APP_LM)));
        app.setExtensionString(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_EXTENSION)));
        app.setRobot_imid(cursor.getLong(cursor.getColumnIndex(GroupAppColumns.COLUMN_ROBOT_IMID)));
        app.setRobotType(cursor.getInt(cursor.getColumnIndex(GroupAppColumns.COLUMN_ROBOT_TYPE)));
        app.setDefault_entry(cursor.getInt(cursor.getColumnIndex(GroupAppColumns.COLUMN_DEFAULT_ENTRY)));
        app.setDomain(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_DOMAIN)));
        app.setAt(cursor.getInt(cursor.getColumnIndex(GroupAppColumns.COLUMN_AT)));
        app.setPoster(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_POSTER)));
        app.setCreateTime(cursor.getLong(cursor.getColumnIndex(GroupAppColumns.COLUMN_C_TIME)));
        app.setRobotsStr(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_ROBOTS)));
        app.setVisibleScope(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_VISIBLE_SCOPE)));
        app.setRobotCommandStr(cursor.getString(cursor.getColumnIndex(GroupAppColumns.COLUMN_CMDS)));
        app.setCmdOrder(cursor.getLong(cursor.getColumnIndex(GroupAppColumns.COLUMN_CMD_ORDER)));
        return app;
    }

    @Override
    public ContentValues toContentValues(GroupApp app) {
        ContentValues values = new ContentValues();
        values.put(GroupAppColumns.COLUMN_AGENT_ID, app.getAgentId());
        values.put(GroupAppColumns.COLUMN_EA_APP_AGENT_ID, app.getApp_agent_id());
        values.put(GroupAppColumns.COLUMN_NAME, app.getName());
        values.put(GroupAppColumns.COLUMN_APP_ORDER, app.getGroup_app_order());
        values.put(GroupAppColumns.COLUMN_LOGO, app.getLogo());
        values.put(GroupAppColumns.COLUMN_EXTENSION, app.getExtensionString());
        values.put(GroupAppColumns.COLUMN_ROBOT_IMID, app.getRobot_imid());
        values.put(GroupAppColumns.COLUMN_ROBOT_TYPE, app.getRobotType());
        values.put(GroupAppColumns.COLUMN_DESCRIPTIONS, app.getDescription());
        values.put(GroupAppColumns.COLUMN_GROUP_APP_LM, app.getGroup_app_lm());
        values.put(GroupAppColumns.COLUMN_GROUP_FRAME_URL, app.getGroup_frame_url());
        values.put(GroupAppColumns.COLUMN_GROUP_FRAME_URL_PARAM, app.getGroup_frame_url_param());
        values.put(GroupAppColumns.COLUMN_MGR_URL, app.getMgr_url());
        values.put(GroupAppColumns.COLUMN_MGR_URL_PARAM, app.getMgr_url_param());
        values.put(GroupAppColumns.COLUMN_DEFAULT_ENTRY, app.getDefault_entry());
        values.put(GroupAppColumns.COLUMN_DOMAIN, app.getDomain());
        values.put(GroupAppColumns.COLUMN_AT, app.getAt());
        values.put(GroupAppColumns.COLUMN_POSTER, app.getPoster());
        values.put(GroupAppColumns.COLUMN_C_TIME, app.getCreateTime());
        values.put(GroupAppColumns.COLUMN_ROBOTS, app.getRobotsStr());
        values.put(GroupAppColumns.COLUMN_VISIBLE_SCOPE, app.getVisibleScope());
        values.put(GroupAppColumns.COLUMN_CMDS, app.getRobotCommandStr());
        values.put(GroupAppColumns.COLUMN_CMD_ORDER, app.getCmdOrder());
        return values;
    }

    /**
     * 按 agentId 删除应用记录
     *
     * @param agentId
     */
    public void deleteByAgentId(int agentId) {
        String selection = GroupAppColumns.COLUMN_AGENT_ID + " = ?";
        String[] selectionArgs = {String.valueOf(agentId)};
        deleteWhere(selection, selectionArgs);
    }

    /**
     * 查询有效的app 列表数据，按创建时间倒序
     *
     * @return
     */
    public List<GroupApp> getActiveApps() {
        String selection = GroupAppColumns.COLUMN_STATUS + " = ? "; // WHERE子句，指定状态
        String[] selectionArgs = {"1"}; // 参数
        return listWhere(selection, selectionArgs, GroupAppColumns.COLUMN_C_TIME + " desc");
    }

    /**
     * Returns a direct robot_imid match first; only when none exists does it try the fallback
     * below, and it returns null when both fail.
     */
    public GroupApp getByRobotImid(long robotImid) {
        String selection = GroupAppColumns.COLUMN_ROBOT_IMID + " = ? ";
        String selectionArgs[] = {String.valueOf(robotImid)};
        GroupApp app = findFirstBySelection(selection, selectionArgs);
        if (app != null) {
            return app;
        }

        //如果按robot imId 没有查询到，就查询agent_id为37718的应用，并判断该机器人是否属于它
        selection = GroupAppColumns.COLUMN_AGENT_ID + " = ? ";
        selectionArgs = new String[]{String.valueOf(37718)};
        app = findFirstBySelection(selection, selectionArgs);
        if (app != null && GroupAppLogic.getInstance().isRobotOfApp(app, robotImid)) {
            return app;
        }
        return null;
    }

    /**
     * fillFromExisting uses this to find the stored copy of an incoming app.
     */
    public GroupApp getByAgentId(long agentId) {
        String selection = GroupAppColumns.COLUMN_AGENT_ID + " = ?";
        String[] selectionArgs = {String.valueOf(agentId)};
        return findFirstOrdered(selection, selectionArgs, null);
    }

    /**
     * Same lookup as getByAgentId, but on the ea_app_agentid column.
     */
    public GroupApp getByEaAppAgentId(long eaAgentId) {
        String selection = GroupAppColumns.COLUMN_EA_APP_AGENT_ID + " = ?";
        String[] selectionArgs = {String.valueOf(eaAgentId)};
        return findFirstOrdered(selection, selectionArgs, null);
    }

    /**
     * Writes every column toContentValues produces to the rows with groupApp's agent id. Unlike
     * saveGroupApp, it does no merge against the stored row.
     */
    public boolean updateByAgentId(GroupApp groupApp) {
        ContentValues values = toContentValues(groupApp);
        String[] whereArgs = {String.valueOf(groupApp.getAgentId())};
        LogUtil.d(TAG, "updateUnreadCount: agent_id=?" + ":" + Arrays.toString(whereArgs));
        return updateWhere(values, "agent_id=?", whereArgs);
    }

    /**
     * Loads all apps whose agent id is in the collection, e.g. [3, 8] becomes "agent_id in (3,8)",
     * with the ids put into the SQL text rather than bound.
     */
    @NonNull
    public List<GroupApp> getByAgentIds(Collection<Long> chatIds) {
        String sql = "Select * from " + GroupAppColumns.TABLE_NAME + " where " +

                GroupAppColumns.COLUMN_AGENT_ID + " in (" + TextUtils.join(",", chatIds) + ")"
                ;
        return listFromCursor(rawQuery2(sql, null));
    }

    /**
     * Merges with the stored row as a single save, which keeps its default entry for agent id
     * 37718, then caches the result and replaces the row. A null entity counts as success.
     */
    public boolean saveGroupApp(long createTime, GroupApp entity) {
        boolean result = true;
        if (entity != null) {
            fillFromExisting(entity, false);
            GroupAppLogic.getInstance().cacheGroupApp(entity);
            result = replaceEntity(entity);
        }
        return result;
    }

    /**
     * Saves the list in one transaction: each entity is merged as a batch save, cached and
     * replaced. Returns true for a null or empty list. An exception on any entity makes the result
     * false and skips setTransactionSuccessful, so endTransaction rolls back every row, while
     * entities already cached stay in the cache. A false return from replaceEntity does not change
     * the result.
     */
    public boolean saveGroupApps(final long createTime, final List<GroupApp> entities) {
        boolean result = true;
        if (entities == null || entities.size() == 0) {
            return result;
        }
        SQLiteDatabase db = getHelper().getDatabase();
        db.beginTransaction();
        try {
            for (int index = 0; index < entities.size(); index++) {
                GroupApp entity = entities.get(index);
                fillFromExisting(entity, true);
                GroupAppLogic.getInstance().cacheGroupApp(entity);
                replaceEntity(entity);
            }
            // Reached only after every entity was processed without throwing.
            db.setTransactionSuccessful();
        } catch (Exception|Error e) {
            result = false;
            LogUtil.e(TAG, "", e);
        } finally {
            // Commits if marked successful above, otherwise rolls back.
            db.endTransaction();
        }
        return result;
    }

    /**
     * Adjusts an incoming app in place before it is saved, using the stored row with the same
     * agent id. The domain is always cleaned, e.g. ["a.com","b.com"] becomes a.com,b.com; the
     * other steps run only when a stored row exists.
     */
    public final void fillFromExisting(GroupApp entity, boolean isBatch) {
        String domain = entity.getDomain();
        entity.setDomain(domain.replace("[", "").replace("]", "").replace("\"", ""));
        GroupApp existing = getByAgentId(entity.getAgentId());
        if (existing != null) {
            // Only agent id 37718 merges robots. Each incoming robot updates the stored robot with
            // the same imid (name, description, logo, groups), new imids are appended, and stored
            // robots absent from the update are kept. Single saves also keep the stored default
            // entry; batch saves take the incoming one.
            if (entity.getAgentId() == 37718L){
                if (!isBatch) {
                    entity.setDefault_entry(existing.getDefault_entry());
                }
                List<GroupApp.Robots> existingRobots = existing.getRobots();
                // Treats a missing stored list as empty so new robots can be appended.
                if (existingRobots == null) {
                    existingRobots = new ArrayList<>();
                }
                List<GroupApp.Robots> newRobots = new ArrayList<>();
                // A null incoming list leaves the stored robots unchanged.
                if (entity.getRobots() != null) {
                    for (GroupApp.Robots robots : entity.getRobots()) {
                        boolean isExist = false;
                        for (GroupApp.Robots existingRobot : existingRobots) {
                            // Example: stored imids [1, 2] and incoming [2, 3] update robot 2 and
                            // give [1, 2, 3].
                            if (robots.getRobotImid() == existingRobot.getRobotImid()) {
                                isExist = true;
                                existingRobot.setName(robots.getName());
                                existingRobot.setDescription(robots.getDescription());
                                existingRobot.setLogo(robots.getLogo());
                                existingRobot.setGroups(robots.getGroups());
                                break;
                            }
                        }
                        if (!isExist) {
                            // Collected separately and appended after the loop, so the inner
                            // search only scans stored robots.
                            newRobots.add(robots);
                        }
                    }
                    existingRobots.addAll(newRobots);
                }
                entity.setRobots(existingRobots);
            }
            // An empty incoming command string keeps the stored one; a non-empty one replaces it.
            if (TextUtils.isEmpty(entity.getRobotCommandStr()) && !TextUtils.isEmpty(existing.getRobotCommandStr())) {
                entity.setRobotCommandStr(existing.getRobotCommandStr());
            }

            // URL and parameter are taken from the stored row together, and only when the incoming
            // URL is empty and the stored one is not.
            if (TextUtils.isEmpty(entity.getMgr_url())) {
                if (!TextUtils.isEmpty(existing.getMgr_url())) {
                    entity.setMgr_url(existing.getMgr_url());
                    entity.setMgr_url_param(existing.getMgr_url_param());
                }
            }
        }
    }
}
