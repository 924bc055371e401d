/*
 * Holds the signed-in User in a lazily filled singleton cache and derives ids, names and settings
 * from it. Most getters and setters call loadUserFromDb when the cache is empty; that method reads
 * the logged-in row through UsersDBUtil, and only in the main process. The setters then change the
 * cached User and write the same value to the database by imid. The static members keep a login
 * history of AccountEntry records in one preference string, with "@content_op" between fields and
 * "@user_op" after each record.
 */
package account2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.EmployeeAttrEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import app.db.MsgDatabaseUtil;

import app.calratro.FlutterCommonEvents;

import app.messaging.VoipFacade;

import app.schedule.ScheduledExecutorHolder;

import app.values.CorpEntityBuilder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 帐号管理
 */
public class AccountManager2 {

    public static final String TAG = "AccountUtil";
    /**
     * Separators of the login history string. A record field that contains either one would be cut
     * apart, because loadUserList splits on them.
     */
    public static final String TAG_USER_OP = "@user_op";
    public static final String TAG_CONTENT_OP = "@content_op";
    //当前登录用户信息
    public User currentUser;

    /**
     * 获取当前登录的用户
     */
    @Nullable
    public User getNowUser() {
        // A load is tried only while the cache is null, and it is skipped when the common database
        // is not encrypted, so this returns null in that case even if a login row exists.
        if (null == currentUser) {
            if (!SqliteCipherLogic.isCommonDbEncrypted()) {
                LogUtil.e("AccountUtil", "no user db");
                return null;
            }
            loadUserFromDb();
        }
        return currentUser;
    }

    /**
     * getInstance reads this field without locking, so it is volatile to make sure a fully built
     * object is seen by every thread.
     */
    public static volatile AccountManager2 instance = null;

    /**
     * Double-checked locking: threads enter the synchronized block only while no instance exists,
     * and the second null check stops two threads that both saw null from each creating a manager.
     */
    public static AccountManager2 getInstance(){
        if (instance==null){
            synchronized (AccountManager2.class){
                if (instance==null){
                    instance = new AccountManager2();
                }
            }
        }

        return instance;
    }

    /**
     * 获取当前用户的ID
     */
    public long getUserId() {
        // The value returned is the user's corp id, and 0 when no user can be loaded.
        if (null != currentUser) {
            return currentUser.getCorpId();
        }
        loadUserFromDb();
        if (null != currentUser) {
            return currentUser.getCorpId();
        } else {
            return 0;
        }

    }

    /**
     * The current user's imid, 0 when no one is logged in.
     */
    public long getUid() {
        return getUserIdValue();
    }

    /**
     * Returns the same value as getUid and getCurrentImid; all three delegate to getUserIdValue.
     */
    public long getImid() {
        return getUserIdValue();
    }

    public long getCurrentImid() {
        return getUserIdValue();
    }

    /**
     * The current user's display name, or an empty string when no one is logged in.
     */
    public String getDisplayName() {
        User user = getNowUser();
        return user == null ? "" : user.getDisplayName(true);
    }

    @Nullable
    public User getCurrentUser() {
        return getNowUser();
    }

    @Nullable
    public User getUser() {
        return getNowUser();
    }

    /**
     * 获取当前用户id值
     */
    public long getUserIdValue() {
        // Unlike getNowUser, this loads without the encryption check. A result of 0 means no user,
        // and markLoggedIn, markLoggedOut and isCurrentUser depend on that.
        if (null == currentUser) {
            this.loadUserFromDb();
            if (null == currentUser) {
                return 0;
            }
        }
        return currentUser.imid;
    }

    /**
     * 获取电话号码
     */
    @Nullable
    public String getPhoneNumber() {
        // Each miss (no user, no employee info, no landline value) returns an empty string, not
        // null.
        String phoneNumber = "";
        User user = getInstance().getNowUser();
        if (null == user) {
            return "";
        }
        EmployeeEntity employeeEntity = user.getEmployeeInfo();
        VoipFacade.logCallNotice(TAG, "getPhoneNum" + employeeEntity);
        if (null == employeeEntity) {
            return "";
        }

        List<EmployeeAttrEntity> attrList = employeeEntity.parseAndGetEntities();
        VoipFacade.logCallNotice(TAG, "getPhoneNum" + attrList);

        // Takes the first attribute named "座机" that has a non-empty first value; an attribute with
        // that name but an empty value is passed over and the scan goes on.
        for (EmployeeAttrEntity attrEntity : attrList) {
            //"座机"字段
            if (TextUtils.equals(attrEntity.getName(), "座机")) {
                if (!TextUtils.isEmpty(attrEntity.getFirstValue())) {
                    phoneNumber = attrEntity.getFirstValue();
                    break;
                }
            }
        }
        return phoneNumber;
    }

    /**
     * 获取当前用户id
     */
    public String getUserIdString() {
        // On a cache miss this reads the login row directly and does not store it in currentUser,
        // so repeated calls keep querying the database until something else fills the cache.
        if (null != currentUser) {
            return String.valueOf(currentUser.imid);
        } else {
            User nowLoginUser;
            // An empty process suffix marks the main process; from any other process the stack is
            // logged and null is returned.
            if (HiApplication.context != null && "".equals(Utils.getProcessSuffix(HiApplication.context))) {
                nowLoginUser = UsersDBUtil.getInstance().getNowLoginUser();
                if (null == nowLoginUser) {
                    return null;
                }
            } else {
                LogUtil.w(TAG, "resetNowLoginUserFromDB in other process.");
                LogUtil.printStackTrace(TAG);
                return null;
            }
            return String.valueOf(nowLoginUser.imid);
        }
    }

    /**
     * 获取当前用户登录账号
     */
    public String getUserKey() {
        // Same lookup as getUserIdString but returns the login account; null with no user or
        // outside the main process.
        if (null != currentUser) {
            return currentUser.getLoginAccount();
        } else {
            User nowLoginUser;
            if (HiApplication.context != null && "".equals(Utils.getProcessSuffix(HiApplication.context))) {
                nowLoginUser = UsersDBUtil.getInstance().getNowLoginUser();
                if (null == nowLoginUser) {
                    return null;
                }
            } else {
                LogUtil.w(TAG, "resetNowLoginUserFromDB in other process.");
                LogUtil.printStackTrace(TAG);
                return null;
            }
            return nowLoginUser.getLoginAccount();
        }
    }

    public String getUserAccount() {
        if (null != currentUser) {
            return currentUser.account;
        } else {
            User nowLoginUser;
            // Unlike getUserKey, there is no main-process check here; null when no login row
            // exists.
            nowLoginUser = UsersDBUtil.getInstance().getNowLoginUser();
            if (null == nowLoginUser) {
                return null;
            }
            return nowLoginUser.account;
        }
    }

    /**
     * The builder's user takes the cached imid, then the builder merges from and is set to the
     * cached User, and the result is written with updateUser; nothing happens when no user can be
     * loaded.
     */
    public void syncUser(CorpEntityBuilder builder) {
        if (currentUser == null) {
            loadUserFromDb();
        }
        if (null != currentUser) {
            User u = builder.getUser();
            u.imid = currentUser.imid;
            builder.mergeFrom(currentUser);
            builder.setUser(currentUser);
            UsersDBUtil.getInstance().updateUser(builder);
        }
    }

    /**
     * 选定当前用户
     */
    public void setNowUser(User user) {
        // A null user is only logged; use clearNowUser to empty the cache.
        if (user == null) {
            LogUtil.e("AccountUtil", "AccountUtil-setNowUser:null");
            return;
        }
        currentUser = user;
    }

    /**
     * 当前用户账号为非登录状态
     */
    public void markLoggedOut() {
        // The notification flush, queued task requests, the scheduled executor and open
        // message-database statements are all stopped before the stored flag is set to 2. With no
        // user id, only an error is logged. The cached User is left unchanged.
        long imid = getInstance().getUserIdValue();
        if (imid != 0) {
            NotificationLogic.getInstance().cancelFlush();
            TaskExecutor.getInstance().clearRequests();
            ScheduledExecutorHolder.getInstance().shutdown();
            MsgDatabaseUtil.closeAllStatements();
            UsersDBUtil.getInstance().setIsLogin(imid, 2);
        } else {
            LogUtil.e("AccountUtil", "setNowUserLogout:0");
        }
    }

    /**
     * 当前用户构建为登录状态
     */
    public void markLoggedIn() {
        // Stores flag 1, the value isLogin tests for; only the database row is written, not the
        // cached User.
        long imid = getInstance().getUserIdValue();
        if (imid != 0) {
            UsersDBUtil.getInstance().setIsLogin(imid, 1);
        } else {
            LogUtil.e("AccountUtil", "setNowUserLogin:0");
        }
    }

    /**
     * 设置音频模式
     */
    public void setAudioMode(int mode) {
        LogUtil.printStackTrace("updateAudioMode" + mode);
        // The setters below share one pattern: fill the cache if it is empty, change the cached
        // User, then persist by imid. With no user, nothing is stored.
        if (currentUser == null) {
            loadUserFromDb();
        }
        if (currentUser != null) {
            currentUser.mode = mode;
            UsersDBUtil.getInstance().updateMode(currentUser.imid, mode);
        }
    }

    /**
     * 是否授权
     */
    public void setBeepAuth(boolean beepAuth) {
        LogUtil.printStackTrace("BeepAuthTrace" + beepAuth);
        if (currentUser == null) {
            loadUserFromDb();
        }
        if (currentUser != null) {
            currentUser.setBeepAuthed(beepAuth);
            UsersDBUtil.getInstance().updateBeepIsRefresh(currentUser.imid, beepAuth);
            // Among the setters here, only this one and setSecretFlag notify Flutter listeners
            // after the write.
            FlutterCommonEvents.onSelfUserInfoUpdated();
        }
    }

    /**
     * 设置签名
     */
    public void setSignature(String signature) {
        if (currentUser == null) {
            loadUserFromDb();
        }
        if (currentUser != null) {
            currentUser.setBeepTgt(signature);
            UsersDBUtil.getInstance().updateBeepTgt(currentUser.imid, signature);
        }
    }

    /**
     * 填充user对象
     */
    public void fillUser(CorpEntityBuilder builder) {
        // Goes through getNowUser, so the encryption check applies; the builder is left unchanged
        // when there is no user.
        User nowUser = getNowUser();
        if (null != nowUser) {
            builder.setUser(nowUser);
        }
    }

    /**
     * 获取audiomode
     */
    public int getAudioMode() {
        if (null != currentUser) {
            return currentUser.mode;
        } else {
            // Mode 0 is the fallback when no user can be loaded.
            loadUserFromDb();
            User nowUser = currentUser;
            if (nowUser != null) {
                return nowUser.mode;
            } else {
                return 0;
            }
        }
    }

    /**
     * Sets currentUser only in the main process and only when a login row exists. It never clears
     * an existing value. Each successful load also reports login info through ReportManager, so
     * callers that reload often also report often.
     */
    public final void loadUserFromDb() {
        if (HiApplication.context != null && "".equals(Utils.getProcessSuffix(HiApplication.context))) {
            User nowLoginUser = UsersDBUtil.getInstance().getNowLoginUser();
            if (null != nowLoginUser) {
                currentUser = nowLoginUser;
                ReportManager.getInstance().reportLoginInfo();
            } else {
                LogUtil.e(TAG, "WARNING:no login user.");
            }
        } else {
            LogUtil.w(TAG, "resetNowLoginUserFromDB in other process.");
            LogUtil.printStackTrace(TAG);
        }
    }

    public String getToken() {
        // Returns null when no user can be loaded.
        if (null == currentUser) {
            loadUserFromDb();
            if (null == currentUser) {
                return null;
            }
        }
        return currentUser.getNickOrDisplay();
    }

    /**
     * 获取用户多端标识
     */
    public String getDeviceMd5() {
        // Returns an empty string rather than null when no user can be loaded.
        if (null != currentUser) {
            return currentUser.md5Device;
        }
        loadUserFromDb();
        return null != currentUser ? currentUser.md5Device : "";
    }

    public void updateCredentials(String account, String password) {
        // The database row is written before the cached fields are changed.
        if (currentUser == null) {
            loadUserFromDb();
        }
        if (currentUser != null) {
            UsersDBUtil.getInstance().updateCorpEmail(currentUser.imid, account, password);
            currentUser.setCorpEmail(account);
            currentUser.setCorpMobile(password);
        }
    }

    public void saveDeviceMd5(String deviceMd5) {
        // Unlike the other setters, this does not load from the database, so it does nothing
        // unless a user is already cached.
        if (currentUser != null) {
            LogUtil.w("AccountUtil", "saveDeviceMd5 deviceMd5: " + deviceMd5);
            currentUser.md5Device = deviceMd5;
            UsersDBUtil.getInstance().updateMd5Device(currentUser.imid,deviceMd5);
        }
    }

    public void clearToken() {
        currentUser.setPassword("");
    }

    /**
     * 清掉当前用户信息
     */
    public void clearNowUser() {
        // The next getter that finds the cache empty reloads the login row.
        currentUser = null;
    }

    /**
     * 根据imid查找用户
     */
    public User findUser(String imid) {
        // Reads straight from the database and leaves the cache untouched.
        return UsersDBUtil.getInstance().getUserByImid(imid);
    }

    /**
     *多端标识是否已经设置
     */
    public boolean isDeviceMd5Set() {
        User nowUser = getNowUser();
        // False when there is no user, or when md5Device is null or empty.
        return nowUser != null && nowUser.md5Device != null && nowUser.md5Device.length() > 0;
    }

    public boolean isCurrentUser(long oldAccount) {
        // With no user, getUserIdValue returns 0, so passing 0 then gives true.
        return oldAccount==getUserIdValue();
    }

    /**
     * Login flag of the current user as stored in the users table (1 logged in, 2 logged out); 0 without a user.
     */
    public int getLoginStatus() {
        User user = getNowUser();
        return user == null ? 0 : user.isLogin;
    }

    public boolean isLogin() {
        // True only for stored flag 1; the logged-out flag 2 and the no-user value 0 both give
        // false.
        return getLoginStatus() == 1;
    }

    public boolean isNoUser(){
        // Checks the cache only and never loads, so this can be true while a login row exists.
        return  currentUser == null;
    }

    public void setSecretFlag(boolean sceretFlag) {
        // setSecretFlag and setLevel both hold lock while they change the cached User and rewrite
        // the eapp auth columns from its current values, so neither can persist while the other is
        // halfway through its update.
        synchronized (lock) {
            if (currentUser == null) {
                loadUserFromDb();
            }
            if (currentUser != null) {
                currentUser.setCorpAuthed(sceretFlag);
                UsersDBUtil.getInstance().updateEappAuth(currentUser.imid, currentUser.isBeepAvailable(),
                        currentUser.getCorpStatus(), currentUser.getCorpUserId(), currentUser.isBeepAuthed());
                FlutterCommonEvents.onSelfUserInfoUpdated();
            }
        }

    }

    /**
     * Taken only by setSecretFlag and setLevel; the other setters run without it.
     */
    public final Object lock = new Object();

    /**
     * 设置用户等级
     */
    public void setLevel(int level) {
        synchronized (lock) {
            if (currentUser == null) {
                loadUserFromDb();
            }
            if (currentUser != null) {
                currentUser.setCorpStatus(level);
                UsersDBUtil.getInstance().updateEappAuth(currentUser.imid, currentUser.isBeepAvailable(),
                        currentUser.getCorpStatus(), currentUser.getCorpUserId(), currentUser.isBeepAuthed());
            }
        }
    }

    /**
     * One login-history record. account and loginType are fixed, while upsertUserEntry updates
     * userName and lastLoginTime in place.
     */
    public static class AccountEntry {
        public final String account;
        public String userName;

        public final String loginType;

        /**
         * 最近登录时间，用于排序
         */
        public long lastLoginTime;

        public AccountEntry(String account, String username, String loginType, long lastLoginTime) {
            this.account = account;
            this.userName = username;
            this.loginType = loginType;
            this.lastLoginTime = lastLoginTime;
        }

        /**
         * All three text fields must be non-blank; lastLoginTime is not checked.
         */
        public boolean isValid() {
            return StringCheckUtils.isNotBlank(account)
                    && StringCheckUtils.isNotBlank(userName)
                    && StringCheckUtils.isNotBlank(loginType);
        }

        @Override
        public String toString() {
            // Joins the four fields with TAG_CONTENT_OP and closes the record with TAG_USER_OP:
            // account "x", userName "7", type "t" and time 5 give
            // "x@content_op7@content_opt@content_op5@user_op".
            return account +
                    TAG_CONTENT_OP +
                    userName +
                    TAG_CONTENT_OP +
                    loginType +
                    TAG_CONTENT_OP +
                    lastLoginTime +
                    TAG_USER_OP;
        }
    }

    /**
     * Records only email and phone logins, storing the imid as userName and the current time; any
     * other type, or an empty input account, leaves the history unchanged.
     */
    public static void saveLoginHistory(List<AccountEntry> accountList, User user) {
        if (TextUtils.isEmpty(user.inputAccount)) {
            return;
        }

        String loginAccountType = PreferenceUtil.getLoginAccountType();

        switch (loginAccountType) {
            case "HiAccountLoginFragment_email":
            case "HiAccountLoginFragment_phone":
                AccountEntry inputAccountEntry = new AccountEntry(user.inputAccount, String.valueOf(user.imid), loginAccountType, System.currentTimeMillis());
                upsertUserEntry(accountList, inputAccountEntry);
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the whole preference string from the list. A matching account gets its time and
     * userName replaced in place; if there is no match, the entry is appended to both the caller's
     * list and the string. Each existing record is followed by an extra TAG_USER_OP, which leaves
     * empty pieces that loadUserList drops as blank.
     */
    public static void upsertUserEntry(List<AccountEntry> accountList, AccountEntry inputAccountEntry) {
        StringBuilder sb = new StringBuilder();

        boolean isFound = false;

        for (AccountEntry entry : accountList) {
            // 更新已有账号信息
            if (!TextUtils.isEmpty(entry.account) && entry.account.equals(inputAccountEntry.account)) {
                entry.lastLoginTime = inputAccountEntry.lastLoginTime;
                entry.userName = inputAccountEntry.userName;
                isFound = true;
            }
            sb.append(entry.toString());
            sb.append(TAG_USER_OP);
        }

        if (!isFound) {
            accountList.add(inputAccountEntry);
            sb.append(inputAccountEntry.toString());
        }

        PreferenceUtil.saveUserListString(sb.toString());
    }

    @NonNull
    public static List<AccountEntry> loadUserList() {
        String userListString = PreferenceUtil.getUserListString();
        List<AccountEntry> resultList = new LinkedList<>();

        // Splitting on TAG_USER_OP can yield blank pieces, for example between doubled separators;
        // these are skipped, and a record needs at least three non-blank fields.
        String[] userArray = userListString.split(TAG_USER_OP);

        for (String user : userArray) {
            if (StringCheckUtils.isNotBlank(user)) {
                String[] content = user.split(TAG_CONTENT_OP);

                if (content.length >= 3) {
                    if (StringCheckUtils.isNotBlank(content[0])
                            && StringCheckUtils.isNotBlank(content[1])
                            && StringCheckUtils.isNotBlank(content[2])) {
                        try {
                            // Only a record of exactly four fields has its time parsed; three
                            // fields, or five or more, give time 0. A time that is not a number
                            // throws, and the catch drops only that record.
                            AccountEntry entry = new AccountEntry(
                                    content[0],
                                    content[1],
                                    content[2],
                                    content.length == 4 ? Long.parseLong(content[3]) : 0); // 字段数不为 4 时登录时间置为0

                            resultList.add(entry);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "Paers user list exception", e);
                        }
                    }
                }
            }
        }

        // 将最近用过的排在第一个
        Collections.sort(resultList, (entry1, entry2) -> {
            return compareByTime(entry1, entry2);
        });
        return resultList;
    }

    public static int compareByTime(AccountEntry entry1, AccountEntry entry2) {
        // The arguments are passed as (entry2, entry1), which reverses the order compareLongs
        // gives, so larger (newer) times sort first.
        return Utils.compareLongs(entry2.lastLoginTime, entry1.lastLoginTime);
    }

    public static void saveUserList(List<AccountEntry> resultList) {
        // Replaces the stored string, writing each record with a single trailing TAG_USER_OP; an
        // empty list stores an empty string.
        StringBuilder sb = new StringBuilder();
        for (AccountEntry entry : resultList) {
            sb.append(entry.toString());
        }
        PreferenceUtil.saveUserListString(sb.toString());
    }
}
