/*
 * Stores and reads group app chat messages in the per-user "group_app_msg" table, one instance per
 * signed-in user. getInstance keys each instance by user id in the shared BaseDao registry,
 * creating it at most once under a lock. fromCursor and toContentValues convert between rows and
 * ChatSendMessage using the same eight column names as COLUMNS. The base class uses these and
 * getTableName to run its queries, and queryByDependencies adds a substring search on the
 * dependencies column.
 */
package app.group.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;

import app.db.BaseDao;

import groupapp.ChatSendMessage;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class GroupAppMsgDbUtil extends AbstractUserDao<ChatSendMessage> {
    public static final String TAG = "GroupAppMsgDBUtil";

    public static final String[] COLUMNS = new String[]{
            "taskid",
            "agent_id",
            "data",
            "dependencies",
            "done_dependencies",
            "status",
            "resp_data",
            "container_agent_id"
    };

    public GroupAppMsgDbUtil(String userId) {
        super(userId);
    }

    /**
     * Returns null when no user is signed in, so callers must check the result. The key is the
     * user id plus "_" plus TAG, and that same composite string is also passed to the constructor.
     * The unlocked first lookup skips the lock once the instance exists, and the second lookup
     * inside the lock stops two threads from each creating one.
     */
    public static GroupAppMsgDbUtil getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        GroupAppMsgDbUtil dbUtil;
        String id = userId + "_" + TAG;
        if ((dbUtil = (GroupAppMsgDbUtil) BaseDao.instances.get(id)) == null) {
            synchronized (ChatSendMessage.class) {
                if ((dbUtil = (GroupAppMsgDbUtil) BaseDao.instances.get(id)) == null) {
                    dbUtil = new GroupAppMsgDbUtil(id);
                    BaseDao.instances.put(id, dbUtil);
                }
            }
        }
        return dbUtil;
    }

    @Override
    public ChatSendMessage fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        ChatSendMessage entity = new ChatSendMessage();
        entity.setAgentId(cursor.getInt(cursor.getColumnIndex("agent_id")));
        entity.setTaskId(cursor.getString(cursor.getColumnIndex("taskid")));
        entity.setData(cursor.getString(cursor.getColumnIndex("data")));
        entity.setDependencies(cursor.getString(cursor.getColumnIndex("dependencies")));
        entity.setDoneDependencies(cursor.getString(cursor.getColumnIndex("done_dependencies")));
        entity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        entity.setRespData(cursor.getString(cursor.getColumnIndex("resp_data")));
        entity.setContainerAgentId(cursor.getString(cursor.getColumnIndex("container_agent_id")));
        return entity;
    }

    @Override
    public ContentValues toContentValues(ChatSendMessage entity) {
        ContentValues values = new ContentValues();
        values.put("agent_id", entity.getAgentId());
        values.put("taskid", entity.getTaskId()); //消息的taskid
        values.put("data", entity.getData());
        values.put("dependencies", entity.getDependencies());
        values.put("done_dependencies", entity.getDoneDependencies());
        values.put("status", entity.getStatus());
        values.put("resp_data", entity.getRespData());
        values.put("container_agent_id", entity.getContainerAgentId());
        return values;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return getHelper().getDatabase();
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return "group_app_msg";
    }

    /**
     * Wraps key in "%" wildcards, so "abc" matches a dependencies value of "x,abc,y" but also
     * "abcd". Because this is SQL LIKE, any "%" or "_" inside key also acts as a wildcard. Returns
     * null, not an empty list, when the query throws.
     */
    public List<ChatSendMessage> queryByDependencies(String key) {
        String sql = "select * from group_app_msg where dependencies like ?";
        try {
            LogUtil.d(TAG, "query msg: " + sql + " | args: " + key);
            Cursor cursor = rawQuery2(sql, new String[]{"%" + key + "%"});
            return listFromCursor(cursor);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return null;
    }
}
