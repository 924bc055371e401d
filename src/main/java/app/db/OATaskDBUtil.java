/*
 * Persists OA tasks for the signed-in user, mapping OATask objects to rows of the task table and
 * back, with a per-user cached instance from getInstance. Writes go through upsertTask, which
 * merges an incoming task into the stored row found by local id or by tid and inserts only when a
 * tid has no row; replaceEntity and replaceAll route through it. Reads pick tasks by id, by tid,
 * by a set of status values, or as pending invitations and recently finished tasks. updateStatus
 * changes one task's status and stamps the time column tied to the new status, and clearAllData
 * empties the table and zeroes the stored pull times.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.task.models.OATask;

import java.util.List;

/**
 * OA任务数据库类
 */
public class OATaskDBUtil extends BaseDao<OATask> {

    /**
     * Logging tag and suffix of this DAO's cache key in getInstance, so user 42 maps to
     * 42_OATaskDBUtil.
     */
    public static final String TAG = "OATaskDBUtil";

    /**
     * Where-clause fragments joined after a column name, e.g. STATUS + OR_CONDITION gives
     * "status=? or "; each adds one placeholder, so every use must pass one bind argument per
     * fragment in the same order.
     */
    public static final String OR_CONDITION = "=? or ";
    public static final String AND_CONDITION = "=? and ";
    public static final String EQ_PLACEHOLDER = "=?";

    /**
     * ID comes first and is read by fromCursor, but toContentValues does not write it.
     */
    public static final String[] COLUMNS = {
            OATaskColumns.ID,
            OATaskColumns.TID,
            OATaskColumns.CTYPE,
            OATaskColumns.CTARGET,
            OATaskColumns.SRC,
            OATaskColumns.TARGET,
            OATaskColumns.CBDTARGET,
            OATaskColumns.TITLE,
            OATaskColumns.DESCRIPTION,
            OATaskColumns.LOCATION,
            OATaskColumns.START_TIME,
            OATaskColumns.END_TIME,
            OATaskColumns.REMIND_TIME,
            OATaskColumns.FINISH_TIME,
            OATaskColumns.DELETE_TIME,
            OATaskColumns.ARCHIVE_TIME,
            OATaskColumns.START_TIMEZONE,
            OATaskColumns.LOCAL_EVENT_ID,
            OATaskColumns.LOCAL_REMINDER_ID,
            OATaskColumns.ORGANIZER_IMID,
            OATaskColumns.ORGANIZER_BDID,
            OATaskColumns.ORGANIZER_NAME,
            OATaskColumns.ORGANIZER_EMAIL,
            OATaskColumns.ORGANIZER_AVATAR,
            OATaskColumns.HAS_ALARM,
            OATaskColumns.STATUS,
            OATaskColumns.LEVEL,
            OATaskColumns.GUESTS_CAN_MODIFY,
            OATaskColumns.GUESTS_CAN_INVITE_OTHERS,
            OATaskColumns.GUESTS_CAN_SEE_GUESTS,
            OATaskColumns.DURATION,
            OATaskColumns.ALL_DAY,
            OATaskColumns.RRULE,
            OATaskColumns.RDATE,
            OATaskColumns.IS_RECIPIENT,
    };

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return OATaskColumns.TABLE_NAME;
    }

    /**
     * Counts as success when upsertTask returns anything above -1, that is a stored local id or
     * the insert result; a task with neither a local id nor a tid counts as failure.
     */
    @Override
    public boolean replaceEntity(OATask entity) {
        return upsertTask(entity) > -1;
    }

    /**
     * Merges rather than overwrites: a nonzero taskDbId loads that row, taskDbId 0 with a nonzero
     * taskId loads the row by tid, and both 0 returns -1. A nonzero taskDbId whose row is missing
     * also returns -1 without inserting; only the tid path inserts. Null input returns -1.
     */
    public long upsertTask(OATask task) {
        if (task == null) {
            return -1;
        }
        if (0 != task.taskDbId) {
            // 有本地id时按id合并更新
            OATask dbTask = getTaskById(task.taskDbId);
            if (dbTask != null) {
                // taskId, isRecipient, status, remindTime, deadline and finishTime are copied even
                // when zero; the other listed fields only when non-null or nonzero, and unlisted
                // fields such as contentType keep their stored values. Example: stored title A and
                // status 1, incoming title null and status 4, gives title A with status 4.
                dbTask.taskId = task.taskId;
                dbTask.isRecipient = task.isRecipient;
                if (task.src != 0) {
                    dbTask.src = task.src;
                }
                if (task.target != 0) {
                    dbTask.target = task.target;
                }
                if (task.creatorName != null) {
                    dbTask.creatorName = task.creatorName;
                }
                if (0 != task.creatorUid) {
                    dbTask.creatorUid = task.creatorUid;
                }
                if (task.extraString4 != null) {
                    dbTask.extraString4 = task.extraString4;
                }
                if (task.extraString3 != null) {
                    dbTask.extraString3 = task.extraString3;
                }
                if (task.creatorShowName != null) {
                    dbTask.creatorShowName = task.creatorShowName;
                }
                if (task.title != null) {
                    dbTask.title = task.title;
                }
                if (task.content != null) {
                    dbTask.content = task.content;
                }
                dbTask.status = task.status;
                if (0 != task.createTime) {
                    dbTask.createTime = task.createTime;
                }
                dbTask.remindTime = task.remindTime;
                dbTask.deadline = task.deadline;
                dbTask.finishTime = task.finishTime;
                if (0 != task.removeTime) {
                    dbTask.removeTime = task.removeTime;
                }

                if (0 != task.archiveTime) {
                    dbTask.archiveTime = task.archiveTime;
                }

                // Returns the row's local id when the update succeeds, -1 otherwise.
                return updateTaskById(dbTask, dbTask.taskDbId) ? dbTask.taskDbId : -1l;
            }
        } else if (0 != task.taskId) {
            // 无本地id时按tid合并更新
            OATask dbTask1 = getTaskByTid(task.taskId);
            // When no row has this tid, the else branch inserts the incoming task as given, with
            // no merge, and returns the insert's result.
            if (dbTask1 != null) {
                dbTask1.taskId = task.taskId;
                dbTask1.isRecipient = task.isRecipient;
                if (task.src != 0) {
                    dbTask1.src = task.src;
                }
                if (task.target != 0) {
                    dbTask1.target = task.target;
                }
                if (task.creatorName != null) {
                    dbTask1.creatorName = task.creatorName;
                }
                if (0 != task.creatorUid) {
                    dbTask1.creatorUid = task.creatorUid;
                }
                if (task.extraString4 != null) {
                    dbTask1.extraString4 = task.extraString4;
                }
                if (task.extraString3 != null) {
                    dbTask1.extraString3 = task.extraString3;
                }
                if (task.creatorShowName != null) {
                    dbTask1.creatorShowName = task.creatorShowName;
                }
                if (task.title != null) {
                    dbTask1.title = task.title;
                }
                if (task.content != null) {
                    dbTask1.content = task.content;
                }
                dbTask1.status = task.status;
                if (0 != task.createTime) {
                    dbTask1.createTime = task.createTime;
                }
                dbTask1.remindTime = task.remindTime;
                dbTask1.deadline = task.deadline;
                // Unlike the local-id path, finishTime is copied here only when nonzero, so a
                // stored finish time survives an incoming 0.
                if (0 != task.finishTime) {
                    dbTask1.finishTime = task.finishTime;
                }
                if (0 != task.removeTime) {
                    dbTask1.removeTime = task.removeTime;
                }
                if (0 != task.archiveTime) {
                    dbTask1.archiveTime = task.archiveTime;
                }
                // Returns the stored local id, not the tid, so both merge paths give callers the
                // same kind of value.
                return updateTaskByTid(dbTask1, dbTask1.taskId) ? dbTask1.taskDbId : -1l;
            } else {
                // 数据不存在，就直接添加
                return super.insertEntity(task);
            }
        }
        // Reached when both ids are 0, or when a nonzero local id has no stored row.
        return -1l;
    }

    public static OATaskDBUtil getInstance() {
        // Same per-user cache as the attendee DAO: null, after logNullDbUser, when no user id is
        // signed in; otherwise one instance per user id, created at most once under the class
        // lock.
        String uid = AccountManager2.getInstance().getUserIdString();
        OATaskDBUtil instance = null;
        if (uid != null && !uid.isEmpty()) {
            String instanceKeyUid = uid + "_" + TAG;
            instance = (OATaskDBUtil) instances.get(instanceKeyUid);
            if (instance == null) {
                synchronized (OATaskDBUtil.class) {
                    instance = (OATaskDBUtil) instances.get(instanceKeyUid);
                    if (instance == null) {
                        instance = new OATaskDBUtil(uid);
                        instances.put(instanceKeyUid, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, uid, TAG);
        return instance;
    }


    public OATaskDBUtil(String user) {
        super(user);
    }

    /**
     * 从Cursor里获取数据 转为OATask类
     */
    @Override
    public OATask fromCursor(Cursor cursor) {
        // Reads the current row by column name; several columns land in generic fields, e.g.
        // LOCATION in extraString1 and HAS_ALARM in extraInt1, so a change here must be mirrored
        // in toContentValues or values will not survive a write and read back.
        OATask oATask = new OATask();
        oATask.taskDbId = cursor.getLong(cursor.getColumnIndex(OATaskColumns.ID));
        oATask.taskId = cursor.getLong(cursor.getColumnIndex(OATaskColumns.TID));
        oATask.contentType = cursor.getInt(cursor.getColumnIndex(OATaskColumns.CTYPE));
        oATask.contentTarget = cursor.getInt(cursor.getColumnIndex(OATaskColumns.CTARGET));
        oATask.contentBdTarget = cursor.getString(cursor.getColumnIndex(OATaskColumns.CBDTARGET));
        oATask.src = cursor.getInt(cursor.getColumnIndex(OATaskColumns.SRC));
        oATask.target = cursor.getInt(cursor.getColumnIndex(OATaskColumns.TARGET));
        oATask.title = cursor.getString(cursor.getColumnIndex(OATaskColumns.TITLE));
        oATask.content = cursor.getString(cursor.getColumnIndex(OATaskColumns.DESCRIPTION));
        oATask.extraString1 = cursor.getString(cursor.getColumnIndex(OATaskColumns.LOCATION));
        oATask.createTime = cursor.getLong(cursor.getColumnIndex(OATaskColumns.START_TIME));
        oATask.deadline = cursor.getLong(cursor.getColumnIndex(OATaskColumns.END_TIME));
        oATask.remindTime = cursor.getLong(cursor.getColumnIndex(OATaskColumns.REMIND_TIME));
        oATask.finishTime = cursor.getLong(cursor.getColumnIndex(OATaskColumns.FINISH_TIME));
        oATask.removeTime = cursor.getLong(cursor.getColumnIndex(OATaskColumns.DELETE_TIME));
        oATask.archiveTime = cursor.getLong(cursor.getColumnIndex(OATaskColumns.ARCHIVE_TIME));
        oATask.extraString2 = cursor.getString(cursor.getColumnIndex(OATaskColumns.START_TIMEZONE));
        oATask.extraLong1 = cursor.getLong(cursor.getColumnIndex(OATaskColumns.LOCAL_EVENT_ID));
        oATask.extraLong2 = cursor.getLong(cursor.getColumnIndex(OATaskColumns.LOCAL_REMINDER_ID));
        oATask.creatorUid = cursor.getLong(cursor.getColumnIndex(OATaskColumns.ORGANIZER_IMID));
        oATask.creatorName = cursor.getString(cursor.getColumnIndex(OATaskColumns.ORGANIZER_BDID));
        oATask.creatorShowName = cursor.getString(cursor.getColumnIndex(OATaskColumns.ORGANIZER_NAME));
        oATask.extraString3 = cursor.getString(cursor.getColumnIndex(OATaskColumns.ORGANIZER_EMAIL));
        oATask.extraString4 = cursor.getString(cursor.getColumnIndex(OATaskColumns.ORGANIZER_AVATAR));
        oATask.extraInt1 = cursor.getInt(cursor.getColumnIndex(OATaskColumns.HAS_ALARM));
        oATask.status = cursor.getInt(cursor.getColumnIndex(OATaskColumns.STATUS));
        oATask.extraInt2 = cursor.getInt(cursor.getColumnIndex(OATaskColumns.LEVEL));
        oATask.extraInt3 = cursor.getInt(cursor.getColumnIndex(OATaskColumns.GUESTS_CAN_MODIFY));
        oATask.extraInt4 = cursor.getInt(cursor.getColumnIndex(OATaskColumns.GUESTS_CAN_INVITE_OTHERS));
        oATask.extraInt5 = cursor.getInt(cursor.getColumnIndex(OATaskColumns.GUESTS_CAN_SEE_GUESTS));
        oATask.extraString5 = cursor.getString(cursor.getColumnIndex(OATaskColumns.DURATION));
        oATask.extraInt6 = cursor.getInt(cursor.getColumnIndex(OATaskColumns.ALL_DAY));
        oATask.extraString6 = cursor.getString(cursor.getColumnIndex(OATaskColumns.RRULE));
        oATask.extraString7 = cursor.getString(cursor.getColumnIndex(OATaskColumns.RDATE));
        oATask.isRecipient = cursor.getInt(cursor.getColumnIndex(OATaskColumns.IS_RECIPIENT));
        return oATask;
    }

    /**
     * bean转为contentvalues  数据库操作时候用
     */
    @Override
    public ContentValues toContentValues(final OATask entity) {
        // Writes every column except ID with the same field pairing as fromCursor, so updates
        // through these values leave the row's local id unchanged; contentTarget is boxed as a
        // Long.
        ContentValues contentValues = new ContentValues();
        contentValues.put(OATaskColumns.TID, entity.taskId);
        contentValues.put(OATaskColumns.CTYPE, entity.contentType);
        contentValues.put(OATaskColumns.CTARGET, Long.valueOf(entity.contentTarget));
        contentValues.put(OATaskColumns.CBDTARGET, entity.contentBdTarget);
        contentValues.put(OATaskColumns.SRC, entity.src);
        contentValues.put(OATaskColumns.TARGET, entity.target);
        contentValues.put(OATaskColumns.TITLE, entity.title);
        contentValues.put(OATaskColumns.DESCRIPTION, entity.content);
        contentValues.put(OATaskColumns.LOCATION, entity.extraString1);
        contentValues.put(OATaskColumns.START_TIME, entity.createTime);
        contentValues.put(OATaskColumns.END_TIME, entity.deadline);
        contentValues.put(OATaskColumns.REMIND_TIME, entity.remindTime);
        contentValues.put(OATaskColumns.FINISH_TIME, entity.finishTime);
        contentValues.put(OATaskColumns.DELETE_TIME, entity.removeTime);
        contentValues.put(OATaskColumns.ARCHIVE_TIME, entity.archiveTime);
        contentValues.put(OATaskColumns.START_TIMEZONE, entity.extraString2);
        contentValues.put(OATaskColumns.LOCAL_EVENT_ID, entity.extraLong1);
        contentValues.put(OATaskColumns.LOCAL_REMINDER_ID, entity.extraLong2);
        contentValues.put(OATaskColumns.ORGANIZER_IMID, entity.creatorUid);
        contentValues.put(OATaskColumns.ORGANIZER_BDID, entity.creatorName);
        contentValues.put(OATaskColumns.ORGANIZER_NAME, entity.creatorShowName);
        contentValues.put(OATaskColumns.ORGANIZER_EMAIL, entity.extraString3);
        contentValues.put(OATaskColumns.ORGANIZER_AVATAR, entity.extraString4);
        contentValues.put(OATaskColumns.HAS_ALARM, entity.extraInt1);
        contentValues.put(OATaskColumns.STATUS, entity.status);
        contentValues.put(OATaskColumns.LEVEL, entity.extraInt2);
        contentValues.put(OATaskColumns.GUESTS_CAN_MODIFY, entity.extraInt3);
        contentValues.put(OATaskColumns.GUESTS_CAN_INVITE_OTHERS, entity.extraInt4);
        contentValues.put(OATaskColumns.GUESTS_CAN_SEE_GUESTS, entity.extraInt5);
        contentValues.put(OATaskColumns.DURATION, entity.extraString5);
        contentValues.put(OATaskColumns.ALL_DAY, entity.extraInt6);
        contentValues.put(OATaskColumns.RRULE, entity.extraString6);
        contentValues.put(OATaskColumns.RDATE, entity.extraString7);
        contentValues.put(OATaskColumns.IS_RECIPIENT, entity.isRecipient);
        return contentValues;
    }

    public OATask getTaskById(long taskId) {
        return getById(taskId);
    }

    public OATask getTaskByTid(long tid) {
        String where = null;
        String[] selectionArgs = null;
        String orderBy = null;

        where = OATaskColumns.TID + EQ_PLACEHOLDER;
        selectionArgs = new String[]{Long.toString(tid)};
        // orderBy stays null, so if several rows share a tid, which one comes back depends on the
        // database.
        return findFirstOrdered(where, selectionArgs, orderBy);
    }


    /**
     * Five values bound in order to the five placeholders of buildStatusSelection; the two methods
     * must change together or the bind count will no longer match.
     */
    public final String[] getStatusValues() {
        return new String[]{
                Integer.toString(0),
                Integer.toString(1),
                Integer.toString(2),
                Integer.toString(3),
                Integer.toString(-1)
        };
    }

    /**
     * Builds "status=? or status=? or status=? or status=? or status=?" in a fresh StringBuilder
     * on each call, one placeholder per value of getStatusValues.
     */
    public final StringBuilder buildStatusSelection() {
        StringBuilder selectionStringBuilder = new StringBuilder();
        selectionStringBuilder.append(OATaskColumns.STATUS).append(OR_CONDITION);
        selectionStringBuilder.append(OATaskColumns.STATUS).append(OR_CONDITION);
        selectionStringBuilder.append(OATaskColumns.STATUS).append(OR_CONDITION);
        selectionStringBuilder.append(OATaskColumns.STATUS).append(OR_CONDITION);
        selectionStringBuilder.append(OATaskColumns.STATUS).append(EQ_PLACEHOLDER);

        return selectionStringBuilder;
    }

    /**
     * 返回状态为0、1、2、3、-1的任务数量
     */
    public int countTasksWithStatus() {
        return getCount2(buildStatusSelection().toString(), getStatusValues());
    }

    /**
     * 返回状态为0、1、2、3、-1的任务，按给定顺序排列
     */
    public List<OATask> getTasksWithStatus(String orderBy) {
        return listWhere(buildStatusSelection().toString(), getStatusValues(), orderBy);
    }

    /**
     * Fetches at most one status-4 task through queryTop, so which one comes back depends on
     * queryTop's ordering; an empty result gives null.
     */
    public OATask getFirstFinishedTask() {
        String[] args = new String[1];
        String where = OATaskColumns.STATUS + " =?";
        args[0] = Integer.toString(4);

        List<OATask> list = queryTop(1, where, args);
        if (list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    /**
     * Matches status -1 together with IS_RECIPIENT 1; a null orderBy leaves the order to the
     * database.
     */
    public List<OATask> getPendingInvitations() {
        return listWhere(
                OATaskColumns.STATUS + AND_CONDITION
                        + OATaskColumns.IS_RECIPIENT + EQ_PLACEHOLDER,
                new String[]{
                        Integer.toString(-1),
                        Integer.toString(1)
                }, null);
    }

    /**
     * Builds "status=? and (ctype=? or ctype=?) and isrecipient=?" bound to -1, 3, 4, 1. The
     * parentheses matter because and binds tighter than or; without them any recipient row of
     * content type 4 would match whatever its status.
     */
    public List<OATask> getPendingTaskInvitations() {
        return listWhere(
                OATaskColumns.STATUS + AND_CONDITION
                        + "(" + OATaskColumns.CTYPE + OR_CONDITION + OATaskColumns.CTYPE + EQ_PLACEHOLDER + ") and "
                        + OATaskColumns.IS_RECIPIENT + EQ_PLACEHOLDER,
                new String[]{
                        Integer.toString(-1),
                        Integer.toString(3),
                        Integer.toString(4),
                        Integer.toString(1)
                }, null);
    }

    /**
     * Status-4 rows, latest finish time first, ties broken by start time and then tid, capped at
     * 500 rows; the limit is passed as text.
     */
    public List<OATask> getRecentFinishedTasks() {
        return listWhereLimit(
                OATaskColumns.STATUS + " =?",
                new String[]{Integer.toString(4)},
                "finish_time desc, start_time desc, tid desc",
                Integer.toString(500)
        );
    }

    /**
     * 逐个保存任务
     */
    @Override
    public void replaceAll(List<OATask> entities) {
        // Each task goes through replaceEntity, and so upsertTask, on its own; false results are
        // ignored and no transaction is opened here.
        for (OATask entity : entities) {
            replaceEntity(entity);
        }
    }

    /**
     * 清除所有任务数据
     */
    public void clearAllData() {
        // The pull times below are reset only after deleteAll returns, so if it throws they keep
        // their old values.
        deleteAll();
        //重置数据拉取时间
        PreferenceUtil.setTaskPullStartTime(0L);
        PreferenceUtil.setTaskPullEndTime(0L);
        PreferenceUtil.setTaskNoticePullStartTime(0L);
        PreferenceUtil.setTaskNoticePullEndTime(0L);
    }

    public boolean updateStatus(long tid, int status, long updateTime) {
        // tid 0 or an unknown tid returns false without writing; an unchanged status returns true,
        // so the stored time column is not restamped.
        if (0L == tid) {
            return false;
        }
        OATask task = getTaskByTid(tid);
        if (task == null) {
            return false;
        }
        // 状态相同时不重复更新
        if (task.status == status) {
            return true;
        }
        ContentValues cv = new ContentValues();
        cv.put(OATaskColumns.STATUS, status);
        // 按新状态记录对应的时间
        switch (status) {
            // Example: status 4 with updateTime 1000 writes status 4 and finish_time 1000; -1 and
            // 0 both stamp START_TIME, and a status without a case, such as 3, writes only the
            // status.
            case -1:
            case 0:
                cv.put(OATaskColumns.START_TIME, updateTime);
                break;
            case 1:
                cv.put(OATaskColumns.END_TIME, updateTime);
                break;
            case 4:
                cv.put(OATaskColumns.FINISH_TIME, updateTime);
                break;
            case 6:
                cv.put(OATaskColumns.DELETE_TIME, updateTime);
                break;
            case 5:
                cv.put(OATaskColumns.ARCHIVE_TIME, updateTime);
                break;
            case 2:
                cv.put(OATaskColumns.REMIND_TIME, updateTime);
                break;
        }
        // Rows are matched on TID rather than local id, and updateWhereLong's result is returned
        // as is.
        return updateWhereLong(cv, OATaskColumns.TID, tid);
    }

    /**
     * 根据保存任务的id更新任务的数据
     */
    public final boolean updateTaskById(OATask task, long taskId) {
        // Writes every column from toContentValues to the row with that local id, so null or zero
        // fields in task overwrite stored ones; upsertTask passes a merged copy for this reason.
        return updateEntityById(task, taskId);
    }

    /**
     * 根据保存任务的tid更新任务的数据
     */
    public final boolean updateTaskByTid(OATask task, long taskId) {
        // The second argument is matched against the TID column, not the local id.
        return updateByKey(OATaskColumns.TID, task, taskId);
    }


}
