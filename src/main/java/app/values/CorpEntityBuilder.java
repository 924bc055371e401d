/*
 * Collects column values for a users row in the ContentValues from getContentValues, while keeping
 * the wrapped User entity in step with each change. set methods write the entity and then the
 * column; with and put methods copy what the entity already holds. Side state that build() never
 * returns sits beside the values: post-login sync scopes, a HiAccount cookie with expiry, a
 * pending expiry and a summary. mergeFrom copies back to another User only the fields whose
 * columns were put. markHiAccount reads the expiry stored by setHiussExpire, so that call must
 * come first for the expiry to be captured.
 */
package app.values;

import android.content.ContentValues;
import android.text.TextUtils;

import com.baidu.hi.entity.User;

import java.util.LinkedHashSet;
import java.util.Set;

import crypto3.PasswordCipher;

/**
 * 用于更新 users 表的ContentValue.
 *
 * 只存储需要改变的字段; 列名与 UsersDBUtil.COLUMNS 相同。
 * with/put 方法把实体中已有的值放入; set 方法先改实体再放入。
 */
public class CorpEntityBuilder extends ContentValueBuilder<User> {

    // 登录后需要同步的数据
    private final Set<String> syncScopes = new LinkedHashSet<>();
    /**
     * Owned by this builder and returned as the same instance by getHiAccount; markHiAccount fills
     * it.
     */
    private final HiAccount hiAccount = new HiAccount();
    /**
     * Never written as a column; held only until markHiAccount copies it into hiAccount, and 0 if
     * never set.
     */
    private long hiussExpire;
    /**
     * Read only by toString; setSummary also passes the value to the entity's corp user id and the
     * eapp_user_id column.
     */
    private String summary;

    public CorpEntityBuilder(User value) {
        super(value);
    }

    public User getUser() {
        return getValue();
    }

    public void setUser(User user) {
        setValue(user);
    }

    public ContentValues build() {
        // Returns the values put so far; sync scopes, hiAccount and summary are not part of it.
        return getContentValues();
    }

    /**
     * 把已放入的字段的值复制到 target
     */
    public void mergeFrom(User target) {
        // Values come from this builder's own entity, so they are the ones its set and put calls
        // left there.
        User u = getValue();
        // Only keys already put are copied; keys without a case, such as account, password, hiuss
        // or server_time, fall to default and are never merged.
        for (String key : getContentValues().keySet()) {
            switch (key) {
                case "nickname":
                    target.nickname = u.nickname;
                    break;
                case "personal_comment":
                    target.personalComment = u.personalComment;
                    break;
                case "gender":
                    // The gender column maps to the entity's sex field.
                    target.sex = u.sex;
                    break;
                case "birthday":
                    target.birthday = u.birthday;
                    break;
                case "head_md5":
                    // The head_md5 column carries the entity's head field.
                    target.head = u.head;
                    break;
                case "eapp_corp_id":
                    target.setCorpId(u.getCorpId());
                    break;
                case "eapp_qtid":
                    target.setQtid(u.getQtid());
                    break;
                case "eapp_authed":
                    target.setCorpAuthed(u.isCorpAuthed());
                    break;
                case "eapp_status":
                    target.setCorpStatus(u.getCorpStatus());
                    break;
                case "eapp_user_id":
                    target.setCorpUserId(u.getCorpUserId());
                    break;
                case "beep_isRefresh":
                    // beep_isRefresh holds the beep-authed flag that setVisible writes.
                    target.setBeepAuthed(u.isBeepAuthed());
                    break;
                default:
                    break;
            }
        }
    }

    // ---- 当前用户的资料 (用户查询/通知) ----

    public CorpEntityBuilder setBaiduId(String baiduId) {
        return putBaiduid(baiduId);
    }

    public CorpEntityBuilder putBaiduid(String baiduId) {
        // users 表没有 baiduid 列, 当前用户以 account 记录该 id
        if (TextUtils.isEmpty(getValue().account)) {
            // Runs only while account is empty, so an existing account is never overwritten and a
            // second call changes nothing.
            getValue().account = baiduId;
            getContentValues().put("account", baiduId);
        }
        return this;
    }

    public CorpEntityBuilder setNickname(String nickname) {
        // The entity changes first so that the following put reads the new value into the nickname
        // column.
        getValue().nickname = nickname;
        return putNickname();
    }

    public CorpEntityBuilder putNickname() {
        getContentValues().put("nickname", getValue().nickname);
        return this;
    }

    public CorpEntityBuilder setPersonalComment(String comment) {
        getValue().personalComment = comment;
        return putPersonalComment();
    }

    public CorpEntityBuilder putPersonalComment() {
        getContentValues().put("personal_comment", getValue().personalComment);
        return this;
    }

    public CorpEntityBuilder setSex(int sex) {
        getValue().sex = sex;
        return putGender();
    }

    public CorpEntityBuilder putGender() {
        // Stored as the int sex under the gender column.
        getContentValues().put("gender", getValue().sex);
        return this;
    }

    /**
     * No setter exists; the birthday must already be on the entity.
     */
    public CorpEntityBuilder putBirthday() {
        getContentValues().put("birthday", getValue().birthday);
        return this;
    }

    public CorpEntityBuilder setHead(String head) {
        getValue().head = head;
        return putHead();
    }

    public CorpEntityBuilder putHead() {
        getContentValues().put("head_md5", getValue().head);
        return this;
    }

    // friendly_level 和 tmsg_policy 不在 users 表中, 只改实体
    public CorpEntityBuilder setFriendlyLevel(int level) {
        getValue().friendlyLevel = level;
        return this;
    }

    /**
     * Re-assigns the entity's own value, so this changes nothing and puts no column; putTmsgPolicy
     * works the same way.
     */
    public CorpEntityBuilder putFriendlyLevel() {
        return setFriendlyLevel(getValue().friendlyLevel);
    }

    public CorpEntityBuilder setTmsgPolicy(int policy) {
        getValue().tmsgPolicy = policy;
        return this;
    }

    public CorpEntityBuilder putTmsgPolicy() {
        return setTmsgPolicy(getValue().tmsgPolicy);
    }

    // ---- 登录信息 ----

    public CorpEntityBuilder withInputAccount() {
        // with methods copy the entity's current value unchanged and never modify the entity.
        getContentValues().put("input_account", getValue().getInputAccount());
        return this;
    }

    public CorpEntityBuilder withPassword() {
        String pwd = getValue().getPassword();
        // A null or empty password is stored as an empty string without calling encryptPwd; any
        // other password is stored only in encrypted form.
        getContentValues().put("password", TextUtils.isEmpty(pwd) ? "" : PasswordCipher.encryptPwd(pwd));
        return this;
    }

    public CorpEntityBuilder withUid() {
        getContentValues().put("uid", getValue().getUid());
        return this;
    }

    public CorpEntityBuilder withSecurityMsg() {
        getContentValues().put("security_msg", getValue().getSecurityMsg());
        return this;
    }

    public CorpEntityBuilder withCountryCode() {
        getContentValues().put("countryOrRegion", getValue().getCountryOrRegion());
        return this;
    }

    public CorpEntityBuilder withLoginType() {
        getContentValues().put("user_type", getValue().getUserType());
        return this;
    }

    public CorpEntityBuilder withUserType() {
        // Alias of withLoginType; both write the user_type column.
        return withLoginType();
    }

    public CorpEntityBuilder withAccount() {
        getContentValues().put("account", getValue().account);
        return this;
    }

    public CorpEntityBuilder withHiToken() {
        // withHiToken and withToken both write acc_token from different entity getters, so
        // whichever runs last decides the column value.
        getContentValues().put("acc_token", getValue().getHiToken());
        return this;
    }

    public CorpEntityBuilder withToken() {
        getContentValues().put("acc_token", getValue().getAccToken());
        return this;
    }

    public CorpEntityBuilder withRememberMe() {
        // The remember flag is stored as 1 or 0.
        getContentValues().put("remember", getValue().isRememberPassword ? 1 : 0);
        return this;
    }

    public CorpEntityBuilder withDeviceId() {
        getContentValues().put("device_id", getValue().getDeviceId());
        return this;
    }

    public CorpEntityBuilder withDeviceIdType() {
        getContentValues().put("device_id_type", getValue().getDeviceIdType());
        return this;
    }

    public CorpEntityBuilder withAccountOrigin() {
        getContentValues().put("mode", getValue().mode);
        return this;
    }

    public CorpEntityBuilder withDisplayName() {
        // Writes the nickname column, same as putNickname.
        return putNickname();
    }

    // ---- 登录后同步的范围 ----

    public CorpEntityBuilder withFriends() {
        // The LinkedHashSet keeps scopes in first-added order and drops repeats, so calling
        // withFriends twice lists friends once.
        syncScopes.add("friends");
        return this;
    }

    public CorpEntityBuilder withGroups() {
        syncScopes.add("groups");
        return this;
    }

    public CorpEntityBuilder withSessions() {
        syncScopes.add("sessions");
        return this;
    }

    public CorpEntityBuilder withDepartments() {
        syncScopes.add("departments");
        return this;
    }

    public CorpEntityBuilder withContacts() {
        syncScopes.add("contacts");
        return this;
    }

    public CorpEntityBuilder withSettings() {
        syncScopes.add("settings");
        return this;
    }

    public long getUid() {
        // An empty uid gives 0; otherwise the string is parsed as a long, e.g. "12345" gives
        // 12345, and a non-numeric uid throws NumberFormatException.
        return TextUtils.isEmpty(getValue().getUid()) ? 0 : Long.parseLong(getValue().getUid());
    }

    public String getAccount() {
        return getValue().account;
    }

    public String getLoginToken() {
        return getValue().getHiToken();
    }

    public String getEapToken() {
        return getValue().getAccToken();
    }

    public CorpEntityBuilder setImid(long imid) {
        // Entity only, no column is put; setUserId is an alias of this method.
        getValue().imid = imid;
        return this;
    }

    public CorpEntityBuilder setUserId(long userId) {
        return setImid(userId);
    }

    public CorpEntityBuilder setLoginTime(int serverTime) {
        getValue().serverTime = serverTime;
        // The entity field and the server_time column receive the same value.
        getContentValues().put("server_time", serverTime);
        return this;
    }

    public CorpEntityBuilder setHiuss(String hiuss) {
        getValue().setHiuss(hiuss);
        getContentValues().put("hiuss", hiuss);
        return this;
    }

    public CorpEntityBuilder setHiussExpire(long expire) {
        // Not written as a column; markHiAccount reads it later.
        hiussExpire = expire;
        return this;
    }

    public HiAccount getHiAccount() {
        return hiAccount;
    }

    /**
     * 用当前 hiuss 重新拼 hi cookie 并放入
     */
    public CorpEntityBuilder markHiAccount() {
        // Rebuilding the cookie before reading it makes the stored cookie follow the latest hiuss
        // set on the entity.
        getValue().buildHiCookie();
        hiAccount.cookie = getValue().getHiCookie();
        // Takes whatever setHiussExpire stored, or 0 if it was never called.
        hiAccount.expire = hiussExpire;
        getContentValues().put("hiaccount_cookie", hiAccount.cookie);
        return this;
    }

    public CorpEntityBuilder setAccount(String account) {
        getValue().account = account;
        return withAccount();
    }

    public CorpEntityBuilder setBdussCookie(String cookie) {
        getValue().setBdussCookie(cookie);
        getContentValues().put("uuap_cookie", cookie);
        return this;
    }

    public CorpEntityBuilder setLoginState(int isLogin) {
        getValue().isLogin = isLogin;
        getContentValues().put("is_login", isLogin);
        return this;
    }

    public CorpEntityBuilder setLastLoginTime(long time) {
        getValue().lastLoginTime = time;
        getContentValues().put("last_login_time", time);
        return this;
    }

    // ---- 企业信息 ----

    public CorpEntityBuilder setCorpId(long corpId) {
        getValue().setCorpId(corpId);
        getContentValues().put("eapp_corp_id", corpId);
        return this;
    }

    public CorpEntityBuilder setAuthId(long authId) {
        // authId goes to the entity's qtid and to the eapp_qtid column, which mergeFrom copies
        // back through setQtid.
        getValue().setQtid(authId);
        getContentValues().put("eapp_qtid", authId);
        return this;
    }

    public CorpEntityBuilder setEnabled(boolean enabled) {
        getValue().setCorpAuthed(enabled);
        // The flag is stored as 1 or 0, while the entity keeps the boolean.
        getContentValues().put("eapp_authed", enabled ? 1 : 0);
        return this;
    }

    public CorpEntityBuilder setStatus(int status) {
        getValue().setCorpStatus(status);
        getContentValues().put("eapp_status", status);
        return this;
    }

    public CorpEntityBuilder setSummary(String summary) {
        this.summary = summary;
        // The summary becomes the corp user id in both the entity and the eapp_user_id column.
        getValue().setCorpUserId(summary);
        getContentValues().put("eapp_user_id", summary);
        return this;
    }

    public CorpEntityBuilder setVisible(boolean visible) {
        getValue().setBeepAuthed(visible);
        // Put as a boolean value, whereas setEnabled writes its flag as 1 or 0.
        getContentValues().put("beep_isRefresh", visible);
        return this;
    }

    @Override
    public String toString() {
        // Shows the base builder's text, then the sync scopes in insertion order, then the
        // summary.
        return "CorpEntityBuilder{" + super.toString() + ", sync=" + syncScopes + ", summary=" + summary + '}';
    }

    /**
     * hi 账号的 cookie 与过期时间
     */
    public static class HiAccount {
        /**
         * Package-private fields written only by markHiAccount and cleared by reset.
         */
        String cookie;
        long expire;

        /**
         * Clears only this holder; the builder's hiussExpire and any hiaccount_cookie column
         * already put stay as they are.
         */
        public void reset() {
            cookie = null;
            expire = 0;
        }
    }
}
