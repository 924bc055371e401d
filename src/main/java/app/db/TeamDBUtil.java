/*
 * Reads and writes team rows as TeamInfo objects for the logged-in user, with one cached instance
 * per user id. Unlike the other DAOs here it writes _id, so the entity's teamId becomes the row
 * id. replaceAll swaps in a new team list inside one transaction. The three count methods query
 * the friends table by team id rather than the team table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.TeamInfo;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TeamDBUtil extends BaseDao<TeamInfo> {
	public static final String TAG = "TeamDBUtil";
	
	public static final String TABLE_NAME = "team";
	public static final long DEFAULT_TEAM_ID = 1;

	public static final String[] COLUMNS = new String[] {
		TeamTable.idColumn,
		TeamTable.teamNameColumn,
		TeamTable.totalCountColumn,
		TeamTable.onlineCountColumn,
		TeamTable.displayNameColumn,
		TeamTable.alphaNumericColumn
	};

    public TeamDBUtil(String dbUser) {
		super(dbUser);
	}

	/**
	 * Returns null without a user id; otherwise returns the instance cached under a key such as
	 * "42_TeamDBUtil".
	 */
	public static TeamDBUtil getInstance() {
		String dbUser = AccountManager2.getInstance().getUserIdString();
		TeamDBUtil object = null;
		
		if (dbUser != null && !dbUser.isEmpty()) {
			String key = dbUser + "_" + TAG;
			object = (TeamDBUtil) instances.get(key);
			if (object == null) {
				synchronized (TeamDBUtil.class) {
					object = (TeamDBUtil) instances.get(key);
					if (object == null) {
						object = new TeamDBUtil(dbUser);
						instances.put(key, object);
					}
				}
			}
		}

		logNullDbUser(object, dbUser, TAG);
		return object;
	}

	@Override
	public String[] getColumns() {
		return COLUMNS;
	}

	@Override
	public TeamInfo fromCursor(Cursor cursor) {
		TeamInfo groupInfo = new TeamInfo();
		groupInfo.teamId = cursor.getLong(cursor.getColumnIndex(TeamTable.idColumn));
		// 默认分组的id为0
		if (groupInfo.teamId == 0L) {
			// The row with id 0 always shows the localized default name from resources; whatever
			// team_name holds for that row is not read.
			groupInfo.teamName = HiApplication.context.getResources().getString(R.string.default_team_name);
		} else {
			groupInfo.teamName = cursor.getString(cursor.getColumnIndex(TeamTable.teamNameColumn));
		}
		groupInfo.totalCount = cursor.getInt(cursor.getColumnIndex(TeamTable.totalCountColumn));
		// maxMembers lives in online_count, and toContentValues writes it back to the same column,
		// so a round trip keeps it.
		groupInfo.maxMembers = cursor.getInt(cursor.getColumnIndex(TeamTable.onlineCountColumn));
		groupInfo.displayName = cursor.getString(cursor.getColumnIndex(TeamTable.displayNameColumn));
		groupInfo.sortIndex = cursor.getInt(cursor.getColumnIndex(TeamTable.alphaNumericColumn));
		return groupInfo;
	}

	@Override
	public ContentValues toContentValues(TeamInfo entity) {
		ContentValues cv = new ContentValues();
		cv.put(TeamTable.idColumn, entity.teamId);
        cv.put(TeamTable.teamNameColumn, entity.teamName);
        cv.put(TeamTable.totalCountColumn, entity.totalCount);
        cv.put(TeamTable.onlineCountColumn, entity.maxMembers);
        cv.put(TeamTable.displayNameColumn, entity.displayName);
        cv.put(TeamTable.alphaNumericColumn, entity.sortIndex);
		return cv;
	}
	
	public TeamInfo findById(long teamId) {
        return super.findFirstOrdered(
            TeamTable.idColumn + "=?",
            new String[]{String.valueOf(teamId)}, null);
	}
	
	public void replaceAll(final List<TeamInfo> teams) {
		SQLiteDatabase db = getHelper().getDatabase();
		// Deletes rows with _id above 99, the row with _id 0, and rows whose total_count is 0,
		// then inserts the list. For example, with stored ids 0, 5 and 150 and counts 3, 2 and 0,
		// rows 0 and 150 go and 5 stays. Zero-count teams in the new list are still inserted,
		// because that delete runs first.
		db.beginTransaction();
		try {
			try {
				// 删除组织架构分组数据
				db.delete(
					TABLE_NAME,
					TeamTable.idColumn + ">?",
					new String[] { String.valueOf(99) }
				);
				// 删除默认组织架构分组数据
				db.delete(
					TABLE_NAME,
					TeamTable.idColumn + "=?",
					new String[] { "0" }
				);

				// 删除成员数为0的分组
				db.delete(
					TABLE_NAME,
					TeamTable.totalCountColumn + "=0",
					null
				);
				// A failing insert is logged with the whole list and skipped; the transaction
				// still commits.
				for (TeamInfo teamInfo : teams) {
					try {
						db.insert(getTableName(), null, toContentValues(teamInfo));
					} catch (Exception|Error e) {
						for (TeamInfo loggedTeamInfo : teams) {
							LogUtil.i(TAG, loggedTeamInfo.toString());
						}
						LogUtil.e(TAG, "", e);
					}
				}
				// The transaction is marked successful only after every insert was tried; the
				// return still passes through finally, where endTransaction commits.
				db.setTransactionSuccessful();
				return;
			} catch (Exception|Error e) {
				// Reached if, say, teams is null; nothing was marked successful, so endTransaction
				// rolls back the deletes.
				if (teams != null) {
					for (final TeamInfo teamInfo : teams) {
						LogUtil.i(TAG, teamInfo.toString());
					}
				}
				LogUtil.e(TAG, "", e);
			}
		} finally {
			// Commits when marked successful; otherwise rolls back everything done since
			// beginTransaction.
			db.endTransaction();
		}
	}

	
	public List<TeamInfo> findAllSorted() {
		// Orders by alpha_numeric, which holds sortIndex, and breaks ties by display name.
		return listWhere(null, null, TeamTable.alphaNumericColumn + ", " + TeamTable.displayNameColumn);
	}
	

	/**
	 * Counts friends rows of the team with identity 1 and validated 1, and returns 0 on an empty
	 * result or on any error, which is only logged. countValidatedIdentityMembers runs the same
	 * query.
	 */
	public int countTeamMembers(long teamId) {
		int count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getHelper().getDatabase();
			cursor = db.rawQuery("select count(*) from friends where team_id = ? and identity = 1 and validated = 1",
					new String[] { String.valueOf(teamId) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// count(*) yields one row, and its column 0 holds the number.
					count = cursor.getInt(0);
				}
			}
		} catch (Exception|Error e) {
			LogUtil.e(TAG, "", e);
		} finally {
			closeCursor(cursor);
		}
		return count;
	}
	
	public int countValidatedIdentityMembers(long teamId) {
		int count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getHelper().getDatabase();
			cursor = db.rawQuery("select count(*) from friends where team_id = ? and identity = 1 and validated = 1",
					new String[] { String.valueOf(teamId) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception|Error e) {
			LogUtil.e(TAG, "", e);
		} finally {
			closeCursor(cursor);
		}
		return count;
	}

	/**
	 * Uses the same filter as countTeamMembers plus status below 4, so for the same team it never
	 * exceeds that count.
	 */
	public int countActiveMembers(long teamId) {
		int count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getHelper().getDatabase();
			cursor = db.rawQuery("select count(*) from friends where team_id = ? and validated = 1 and status < 4 and identity = 1",
					new String[] { String.valueOf(teamId) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception|Error e) {
			LogUtil.e(TAG, "", e);
		} finally {
			closeCursor(cursor);
		}
		return count;
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
