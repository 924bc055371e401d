/*
 * Stores and reads the attendees of OA tasks, one row per attendee tagged with its task id, on top
 * of BaseDao's inherited list, insert, delete and query helpers. fromCursor and toContentValues
 * map rows to TaskAttendee objects and back; getAttendees feeds getTaskContacts, which enriches
 * each row with the signed-in user's or a friend's display name. Rows are written from an OATask's
 * recipients either by replacing every row of the task or only when none exist yet, and status is
 * changed in place by markAccepted and resetStatus. Instances are cached per signed-in user id, so
 * each account gets its own DAO.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;
import app.taskdate.TaskAttendee;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * OA任务参加者数据库类
 */
public class OATaskAttendeeDBUtil extends BaseDao<TaskAttendee> {
    /**
     * Logging tag, also appended to the user id to form this DAO's cache key in getInstance; as
     * long as it differs from other DAOs' tags, their entries for the same user stay apart.
     */
    public static final String TAG = "OATaskActivityDBUtil";

    /**
     * Returned by getColumns; fromCursor reads columns by name, so every column it reads must be
     * present in the cursor it is given.
     */
    public static final String[] COLUMNS = {
            OATaskAttendeeColumns.ATTENDEE_ID,
            OATaskAttendeeColumns.TASK_ID,
            OATaskAttendeeColumns.IMID,
            OATaskAttendeeColumns.NAME,
            OATaskAttendeeColumns.EMAIL,
            OATaskAttendeeColumns.AVATAR,
            OATaskAttendeeColumns.RELATIONSHIP,
            OATaskAttendeeColumns.TYPE,
            OATaskAttendeeColumns.STATUS,
    };

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return OATaskAttendeeColumns.TABLE_NAME;
    }

    /**
     * Maps the cursor's current row, positioned by the caller; ATTENDEE_ID is not read, so the
     * attendee carries only task, contact, relationship, type and status data. Indexes come from
     * getColumnIndex, which yields -1 for a column the cursor lacks.
     */
    @Override
    /**
     * 从Cursor里获取数据 转为TaskAttendee类
     */
    public TaskAttendee fromCursor(Cursor cursor) {
        TaskAttendee attendee = new TaskAttendee();
        attendee.taskId = cursor.getLong(cursor.getColumnIndex(OATaskAttendeeColumns.TASK_ID));
        attendee.imid = cursor.getLong(cursor.getColumnIndex(OATaskAttendeeColumns.IMID));
        attendee.name = cursor.getString(cursor.getColumnIndex(OATaskAttendeeColumns.NAME));
        attendee.email = cursor.getString(cursor.getColumnIndex(OATaskAttendeeColumns.EMAIL));
        attendee.avatar = cursor.getString(cursor.getColumnIndex(OATaskAttendeeColumns.AVATAR));
        attendee.relationship = cursor.getInt(cursor.getColumnIndex(OATaskAttendeeColumns.RELATIONSHIP));
        attendee.type = cursor.getInt(cursor.getColumnIndex(OATaskAttendeeColumns.TYPE));
        attendee.status = cursor.getInt(cursor.getColumnIndex(OATaskAttendeeColumns.STATUS));
        return attendee;
    }

    @Override
    /**
     * bean转为contentvalues  数据库操作时候用
     */
    public ContentValues toContentValues(final TaskAttendee entity) {
        // ATTENDEE_ID is not put, so inserts leave that column to the table's default and updates
        // through these values do not change it; primitives are boxed to pick the Long and Integer
        // overloads of put.
        ContentValues cv = new ContentValues();
        cv.put(OATaskAttendeeColumns.TASK_ID, Long.valueOf(entity.taskId));
        cv.put(OATaskAttendeeColumns.IMID, Long.valueOf(entity.imid));
        cv.put(OATaskAttendeeColumns.NAME, entity.name);
        cv.put(OATaskAttendeeColumns.EMAIL, entity.email);
        cv.put(OATaskAttendeeColumns.AVATAR, entity.avatar);
        cv.put(OATaskAttendeeColumns.RELATIONSHIP, Integer.valueOf(entity.relationship));
        cv.put(OATaskAttendeeColumns.TYPE, Integer.valueOf(entity.type));
        cv.put(OATaskAttendeeColumns.STATUS, Integer.valueOf(entity.status));
        return cv;
    }

    public static OATaskAttendeeDBUtil getInstance() {
        // With no signed-in user id the instance stays null and logNullDbUser is still called;
        // otherwise the key is uid + "_" + TAG, so user 42 maps to 42_OATaskActivityDBUtil.
        String uid = AccountManager2.getInstance().getUserIdString();
        OATaskAttendeeDBUtil instance = null;
        if (uid != null && !uid.isEmpty()) {
            String instanceKeyUid = uid + "_" + TAG;
            instance = (OATaskAttendeeDBUtil) instances.get(instanceKeyUid);
            if (instance == null) {
                // The second lookup under the class lock means that when two threads both miss the
                // unlocked check, only the first creates and stores an instance and the other
                // reuses it.
                synchronized (OATaskAttendeeDBUtil.class) {
                    instance = (OATaskAttendeeDBUtil) instances.get(instanceKeyUid);
                    if (instance == null) {
                        instance = new OATaskAttendeeDBUtil(uid);
                        instances.put(instanceKeyUid, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, uid, TAG);
        return instance;
    }


    public OATaskAttendeeDBUtil(String user) {
        super(user);
    }

    /**
     * Selects every row with the given task id; orderBy is null, so the order is whatever the
     * database returns.
     */
    public final List<TaskAttendee> getAttendees(long taskId) {
        String[] args = new String[1];
        String where = OATaskAttendeeColumns.TASK_ID + "=? ";
        args[0] = Long.valueOf(taskId).toString();
        String orderBy = null;
        return listWhere(where, args, orderBy);
    }

    /**
     * Resolves an account id to a contact: the signed-in user when the id equals their account as
     * text, else a friend found by that id, else a contact carrying only the id with no head,
     * friend id or display name. id must be non-null while a user is signed in, because id.equals
     * is called on it.
     */
    public ContactsSelectSort getContact(String id) {
        ContactsSelectSort contact = new ContactsSelectSort();
        User user = AccountManager2.getInstance().getCurrentUser();
        if (user != null && id.equals(String.valueOf(user.account))) {
            contact.setBaiduId(user.account);
            contact.setHeadMd5(user.head);
            contact.setFriendId(user.imid);
            contact.displayName = user.getDisplayName(false);
        } else {
            Friend friend = FriendLogic.getInstance().findFriendByBaiduId(id);
            if (null != friend) {
                contact.setBaiduId(friend.baiduId);
                contact.setHeadMd5(friend.headMd5);
                contact.setFriendId(friend.imId);
                contact.setDisplayName(friend.getShowName());
            } else {
                contact.setBaiduId(id);
            }
        }
        return contact;
    }

    /**
     * Same resolution as getContact but keyed by IM id and using the cached friend lookup; returns
     * null when nobody is signed in, and for an unknown id a contact with only the friend id set.
     */
    public ContactsSelectSort getContactFromMsg(long uid) {
        User user = AccountManager2.getInstance().getCurrentUser();
        if (user == null) {
            LogUtil.e(TAG, "getContactFromMsg user is null");
            return null;
        }
        ContactsSelectSort contact = new ContactsSelectSort();
        if (uid == user.imid) {
            contact.setBaiduId(user.account);
            contact.setHeadMd5(user.head);
            contact.setFriendId(user.imid);
            contact.displayName = user.getDisplayName(false);
        } else {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(uid);
            if (null != friend) {
                contact.setBaiduId(friend.baiduId);
                contact.setHeadMd5(friend.headMd5);
                contact.setFriendId(friend.imId);
                contact.setDisplayName(friend.getShowName());
            } else {
                contact.setFriendId(uid);
            }
        }
        return contact;
    }


    /**
     * Account id, head and IM id come straight from each stored row; only the display name is
     * resolved live, by one getContact call per attendee on the stored name column, which both
     * writers below fill with the account id.
     */
    public ArrayList<ContactsSelectSort> getTaskContacts(long taskId) {
        ArrayList<ContactsSelectSort> contactList = new ArrayList<>();
        for (TaskAttendee attendee : getAttendees(taskId)) {
            ContactsSelectSort contact = new ContactsSelectSort();
            contact.setBaiduId(attendee.name);
            contact.setHeadMd5(attendee.avatar);
            contact.setFriendId(attendee.imid);
            contact.displayName = getContact(attendee.name).displayName;
            contactList.add(contact);
        }
        return contactList;
    }

    /**
     * 获取任务中状态为2的参加者名字
     */
    public ArrayList<String> getAcceptedNames(long taskId) {
        // 2 is the value markAccepted writes, so this returns the names marked through it; rows
        // sharing a name each add an entry, so duplicates are kept.
        ArrayList<String> acceptedNames = new ArrayList<>();
        Cursor c = queryColumns(
                new String[]{
                        OATaskAttendeeColumns.NAME
                },
                OATaskAttendeeColumns.TASK_ID + "=? and " + OATaskAttendeeColumns.STATUS + "=?",
                new String[]{
                        Long.toString(taskId),
                        Integer.toString(2)
                }
        );

        if (c != null && c.moveToFirst()) {
            do {
                // The projection holds only NAME, so index 0 is that column.
                acceptedNames.add(c.getString(0));
            } while (c.moveToNext());
        }

        // Reached on every path, including an empty result, so the cursor is released even when
        // nothing matched; c may still be null here.
        closeCursor(c);
        return acceptedNames;
    }

    public void markAccepted(long taskId, String attendeeName) {
        // A null name is ignored and nothing is written.
        if (attendeeName == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        // Sets status 2 on every row matching both task id and name; the affected-row count from
        // update is discarded, so a name with no row goes unnoticed.
        cv.put(OATaskAttendeeColumns.STATUS, String.valueOf(2));
        getHelper().getDatabase().update(getTableName(), cv,
                OATaskAttendeeColumns.TASK_ID + " =? and " + OATaskAttendeeColumns.NAME + "=?",
                new String[]{
                        String.valueOf(taskId), attendeeName
                }
        );
    }

    /**
     * Deletes all rows of task.taskDbId, then inserts one row per attendee, so repeated calls do not
     * pile up duplicates.
     */
    public void replaceAttendees(OATask task) {
        deleteWhere(OATaskAttendeeColumns.TASK_ID + " =?", new String[]{String.valueOf(task.taskDbId)});
        // The signed-in user is recognised by comparing each recipient's account id with the
        // user's account as text, and only that branch fills email.
        User user = AccountManager2.getInstance().getCurrentUser();
        for (ContactsSelectSort attendee : task.recipients) {
            TaskAttendee taskAttendee = new TaskAttendee();
            if (user != null && attendee.getBaiduId() != null && attendee.getBaiduId().equals(String.valueOf(user.account))) {
                taskAttendee.imid = user.imid;
                taskAttendee.name = user.account;
                taskAttendee.taskId = task.taskDbId;
                taskAttendee.email = user.getCorpEmail();
                taskAttendee.avatar = user.head;
            } else {
                Friend friend = FriendLogic.getInstance().findFriendByBaiduId(attendee.getBaiduId());
                if (null != friend) {
                    taskAttendee.imid = friend.imId;
                    taskAttendee.name = friend.baiduId;
                    taskAttendee.taskId = task.taskDbId;
                    taskAttendee.avatar = friend.headMd5;
                } else {
                    // Unknown recipient: only name and task id are set. Recipients with a null
                    // account id also land here and are inserted with a null name, unlike in
                    // saveAttendeesIfAbsent.
                    taskAttendee.name = attendee.getBaiduId();
                    taskAttendee.taskId = task.taskDbId;
                }
            }
            // 发起者类型为1，其他参加者为0
            if (attendee.getBaiduId() != null && attendee.getBaiduId().endsWith(task.creatorShowName)) {
                // Suffix test on the account id: with creatorShowName abc, recipient x.abc gets
                // type 1 and xyz gets 0. creatorShowName must be non-null whenever a recipient has
                // an id, because endsWith(null) throws.
                taskAttendee.type = 1;
            } else {
                taskAttendee.type = 0;
            }
            // The delete above and each insert run as separate calls, so a failure partway leaves
            // the task with only the attendees inserted so far.
            insertEntity(taskAttendee);
        }

    }


    /**
     * Adds attendees only to a task with no stored rows, so it never overwrites or extends an
     * existing list. Unlike replaceAttendees it skips recipients with a null account id and never
     * sets type, leaving it at the TaskAttendee default.
     */
    public void saveAttendeesIfAbsent(OATask task, String networkPath) {

        List<TaskAttendee> attendees = getAttendees(task.taskDbId);
        // A single existing row is enough to skip the whole save.
        if (attendees.size() > 0) {
            return;
        }

        User user = AccountManager2.getInstance().getCurrentUser();
        for (ContactsSelectSort attendee : task.recipients) {
            if (attendee.getBaiduId() == null) {
                continue;
            }
            TaskAttendee taskAttendee = new TaskAttendee();
            if (user != null && attendee.getBaiduId().equals(String.valueOf(user.account))) {
                taskAttendee.imid = user.imid;
                taskAttendee.name = user.account;
                taskAttendee.taskId = task.taskDbId;
                taskAttendee.email = user.getCorpEmail();
                taskAttendee.avatar = user.head;
            } else {
                Friend friend = FriendLogic.getInstance().findFriendByBaiduId(attendee.getBaiduId());
                if (null != friend) {
                    taskAttendee.imid = friend.imId;
                    taskAttendee.name = friend.baiduId;
                    taskAttendee.taskId = task.taskDbId;
                    taskAttendee.avatar = friend.headMd5;
                } else {
                    taskAttendee.name = attendee.getBaiduId();
                    taskAttendee.taskId = task.taskDbId;
                }
            }
            insertEntity(taskAttendee);
        }
    }

    /**
     * Puts status back to 0 on every attendee row of the task, clearing what markAccepted wrote;
     * the long task id is concatenated into the where clause, so no bind arguments are passed.
     */
    public void resetStatus(long taskId) {
        ContentValues cv = new ContentValues();
        cv.put(OATaskAttendeeColumns.STATUS, "0");
        getHelper().getDatabase().update(getTableName(), cv,
                OATaskAttendeeColumns.TASK_ID + "=" + taskId, null);
    }
}
