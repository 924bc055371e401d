/*
 * Keeps the user's group teams in the hi_group_team table and joins them with their groups from
 * GroupDao. saveTeams replaces the whole table inside one transaction and sets each team on its
 * groups. getTeamsWithGroups reads teams oldest first and attaches each team's groups for display.
 * getInstance takes the lock on every call and logs through logNullDbUser when no user is signed
 * in, in which case it returns null.
 */
package app.group.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupTeam;
import com.baidu.hi.entity.TeamGroup;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import account2.AccountManager2;

import app.db.BaseDao;
import app.db.GroupDao;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class GroupTeamDbUtil extends BaseDao<GroupTeam> {
    public static final String TAG = "GroupTeamDBUtil";

    public static final String[] COLUMNS = new String[]{
            GroupTeamTable.COLUMN_ID,
            GroupTeamTable.COLUMN_NAME,
            GroupTeamTable.COLUMN_PARENT_TEAM_ID,
            GroupTeamTable.COLUMN_CREATE_TIMESTAMP
    };

    public GroupTeamDbUtil(String userId) {
        super(userId);
    }

    /**
     * The registry key is the user id plus "_" plus TAG, while the constructor gets the plain user
     * id. logNullDbUser runs on every path, including when an instance was found.
     */
    public static GroupTeamDbUtil getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        GroupTeamDbUtil dbUtil = null;
        if (StringCheckUtils.isNotBlank(userId)) {
            String id = userId + "_" + TAG;
            synchronized (GroupTeamDbUtil.class) {
                if ((dbUtil = (GroupTeamDbUtil) BaseDao.instances.get(id)) == null) {
                    dbUtil = new GroupTeamDbUtil(userId);
                    BaseDao.instances.put(id, dbUtil);
                }
            }
        }
        logNullDbUser(dbUtil, userId, TAG);
        return dbUtil;
    }

    @Override
    public GroupTeam fromCursor(Cursor cursor) {
        GroupTeam groupTeam = new GroupTeam();
        groupTeam.setTeamId(cursor.getInt(cursor.getColumnIndex(GroupTeamTable.COLUMN_ID)));
        groupTeam.setTeamName(cursor.getString(cursor.getColumnIndex(GroupTeamTable.COLUMN_NAME)));
        groupTeam.setStatus(cursor.getInt(cursor.getColumnIndex(GroupTeamTable.COLUMN_PARENT_TEAM_ID)));
        groupTeam.setCreateTimestamp(cursor.getLong(cursor.getColumnIndex(GroupTeamTable.COLUMN_CREATE_TIMESTAMP)));
        return groupTeam;
    }

    @Override
    public ContentValues toContentValues(GroupTeam entity) {
        ContentValues values = new ContentValues();
        values.put(GroupTeamTable.COLUMN_ID, entity.getTeamId());
        values.put(GroupTeamTable.COLUMN_NAME, entity.getTeamName());
        values.put(GroupTeamTable.COLUMN_PARENT_TEAM_ID, entity.getStatus());
        values.put(GroupTeamTable.COLUMN_CREATE_TIMESTAMP, entity.getTimestamp());
        return values;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return GroupTeamTable.TABLE_NAME;
    }

    /**
     * 保存群所属小队列表
     *
     * @param teams 包括小队和所属群
     */
    public void saveTeams(List<GroupTeam> teams) {
        // Nothing is saved when the database is null. deleteAll runs first, so teams missing from
        // the list are removed. If any step throws, including on a null list,
        // setTransactionSuccessful is skipped and endTransaction rolls back the delete and every
        // insert, keeping the old teams.
        SQLiteDatabase db = getHelper().getDatabase();
        if (db != null) {
            db.beginTransaction();
            try {
                deleteAll();
                for (GroupTeam team : teams) {
                    replaceEntity(team);
                    if (team.getGroups() != null) {
                        GroupDao.getInstance().assignTeamBatch(team.getGroups(), team.getTeamId());
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns an empty list rather than null when there are no teams or a read fails. Team id 0 is
     * shown under the localized default team name, but the new name is only set on the returned
     * object and never written back.
     */
    public List<TeamGroup> getTeamsWithGroups(boolean isGroupAssistant) {
        List<TeamGroup> list = new ArrayList<>();
        try {
            List<GroupTeam> teams = listOrderBy(GroupTeamTable.COLUMN_CREATE_TIMESTAMP + " asc");
            if (teams != null) {
                for (GroupTeam team : teams) {
                    if (team.getTeamId() == 0) {
                        team.setTeamName(HiApplication.context.getString(R.string.group_team_default_name));
                    }
                    List<Group> groups = GroupDao.getInstance().getTeamGroups(team.getTeamId(), isGroupAssistant);
                    TeamGroup tg = new TeamGroup(team.getTeamId(), team.getTeamName(), groups);
                    list.add(tg);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return list;
    }

    /**
     * Does nothing when no row has that _id. Otherwise only the name changes, and the row is
     * rewritten through the id it was found by.
     */
    public void updateTeamName(int teamId, String newName) {
        GroupTeam team = findFirstBySelection(GroupTeamTable.COLUMN_ID + "=?", new String[]{String.valueOf(teamId)});
        if (team != null) {
            team.setTeamName(newName);
            updateEntityById(team, teamId);
        }
    }
}
