/*
 * Serves read-only cursors over teams, groups, one department's employees and an unread-count sum
 * for app messages, choosing the source by URI path. query runs the URI through the static
 * matcher, makes one DAO call for the matching path, then sets the cursor's notification URI to
 * the request URI. Insert, update, delete and getType only log and return null or zero, so writes
 * through a resolver change nothing.
 */
package com.baidu.hi.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.logic.PersonalActiveCenterLogic;
import com.baidu.hi.utils.LogUtil;

import app.db.GroupDao;
import app.db.TeamDBUtil;

import eapp.db.EappDao;
import eapp.db.EmployeeDbUtil;

import java.util.Arrays;

import account2.AccountManager2;

/** 联系人与群的ContentProvider
 */
public class ContactAndTroopProvider extends ContentProvider {
    public static final String TAG = "ContactAndTroopProvider";

    // 自定义授权
    public static final String AUTHORITY = "com.baidu.hi";

    /** 团队的uri匹配 */
    public static final String TEAM_PATH = "team";
    /** 群组的uri匹配 */
    public static final String GROUP_PATH = "group";
    /** 员工的uri匹配 */
    public static final String EMPLOYEE_PATH = "employee";
    /** 应用消息的uri匹配 */
    public static final String EAPP_UNREAD_PATH = "eapp/unread";

    /** 团队的扫描匹配 */
    public static final int TEAM_MATCH = 1000;
    /** 群组的扫描匹配 */
    public static final int GROUP_MATCH = 1002;
    /** 员工的扫描匹配 */
    public static final int EMPLOYEE_MATCH = 1003;
    /** 应用消息的扫描匹配 */
    public static final int EAPP_UNREAD_MATCH = 1004;

    /** 应用消息URI */
    public static final Uri EAPP_UNREAD_URI = Uri.parse("content://" + AUTHORITY + "/" + EAPP_UNREAD_PATH);

    /** uri扫描匹配 */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Paths are matched exactly, with no wildcard segments, so a URI such as ".../team/5" gets
        // NO_MATCH and query returns null.
        URI_MATCHER.addURI(AUTHORITY, TEAM_PATH, TEAM_MATCH);
        URI_MATCHER.addURI(AUTHORITY, GROUP_PATH, GROUP_MATCH);
        URI_MATCHER.addURI(AUTHORITY, EMPLOYEE_PATH, EMPLOYEE_MATCH);
        URI_MATCHER.addURI(AUTHORITY, EAPP_UNREAD_PATH, EAPP_UNREAD_MATCH);
    }

    @Override
    public boolean onCreate() {
        // Returns true without opening any database; each query goes to the DAO singletons when it
        // runs.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        LogUtil.d(TAG, "ContactProvider::query: uri=" + uri + "  projection=" + Arrays.toString(projection)
                   + "  selection=[" + selection + "]  args=" + Arrays.toString(selectionArgs)
                   + "  order=[" + sortOrder + "]");
        Cursor cursor = null;
        // An unmatched URI hits no case and leaves cursor null. projection, selection and
        // sortOrder are only logged, and each case uses its own ordering.
        switch (URI_MATCHER.match(uri)) {
            case TEAM_MATCH:
                cursor = TeamDBUtil.getInstance().queryOrderBy("alpha_numeric, display_name");
                break;
            case GROUP_MATCH:
                cursor = GroupDao.getInstance().queryOrderBy("order_name");
                break;
            case EMPLOYEE_MATCH:
                long uid = AccountManager2.getInstance().getUserId();
                // -1 means no department was given, and only selectionArgs[0] is read. Example:
                // args {"42"} gives deptId 42. Args {"abc"} logs the parse error and keeps -1, and
                // a null or empty array also keeps -1. With -1 no cursor is built and null is
                // returned.
                long deptId = -1L;
                if (selectionArgs != null && selectionArgs.length > 0) {
                    String deptIdStr = selectionArgs[0];
                    if (!TextUtils.isEmpty(deptIdStr)) {
                        try {
                            deptId = Long.parseLong(deptIdStr);
                        } catch (NumberFormatException e) {
                            LogUtil.e(TAG, "", e);
                            deptId = -1L;
                        }
                    }
                }
                // Zero passes this check, so a department id of 0 is still queried.
                if (deptId > -1) {
                    cursor = EmployeeDbUtil.getInstance().queryDeptIdentityCursor(deptId, uid);
                }
                break;
            case EAPP_UNREAD_MATCH:
                // 查询新消小红点时 返回消息总量
                cursor = EappDao.getInstance().queryUnreadCountSum(PersonalActiveCenterLogic.getInstance().getAgentIds());
                break;
        }
        Context context = getContext();
        // getContext can be null before the provider is attached. The cursor is then returned
        // without a notification URI, so a later notifyChange on that URI will not make it
        // requery.
        if (cursor != null && context != null) {
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        LogUtil.d(TAG, "ContactProvider::getType " + uri);
        // Null means no MIME type is advertised for any path.
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        LogUtil.d(TAG, "ContactProvider::insert " + uri);
        // Nothing is stored; the null result tells the caller no row was inserted.
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtil.d(TAG, "ContactProvider::update " + uri);
        // Reports 0 rows affected; nothing is written.
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        LogUtil.d(TAG, "ContactProvider::delete " + uri);
        // Reports 0 rows deleted; nothing is removed.
        return 0;
    }
}
