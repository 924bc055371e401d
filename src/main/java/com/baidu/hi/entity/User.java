/*
 * Holds one signed-in or signing-in user: the typed account and password, the session credentials,
 * profile data, and corporate and employee details, and carries them between Android components as
 * a Parcelable. Credentials exist in two forms that are kept in step only by explicit calls: a
 * cookie string (hiCookie or bdussCookie) and the tokens taken from it, moved one way by the parse
 * methods and the other way by the build methods. userType picks which form is live: 4
 * (COOKIE_TYPE_HIUSS) selects the HIUSS cookie and token, and any other value selects the BDUSS
 * cookie and its tokens. writeToParcel and the Parcel constructor must keep one identical field
 * order, since the parcel carries values only, not names.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.StringMapParser;
import com.baidu.hi.utils.Utils;

import app.feature.MiscToggles;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Fields are public alongside their accessors, so callers may change any value directly and no
 * setter here checks or converts what it stores.
 */
public class User implements Parcelable {

    /**
     * 当前登录模式 - hiuss
     */
    public static final int COOKIE_TYPE_HIUSS = 4;

    /**
     * 以企业方式登录
     */
    public static final int USER_TYPE_CORP = 5;

    /**
     * 登录包优先级
     */
    public static final int PRIORITY = 20;

    /**
     * client_type=4
     */
    public static final int CLIENT_TYPE = 4;

    /**
     * Shared by every instance and overwritten by each successful getAppVersion call, so it holds
     * the last computed value; the literal is only what it holds before the first call.
     */
    public static String appVersion = "6.0.5.0";

    /**
     * platform=android
     */
    public static final String PLATFORM = "android";

    /**
     * redirect_times=0
     */
    public static final String REDIRECT_TIMES = "0";

    /**
     * 账号登录模式
     */
    public static final int LOGIN_MODE_ACCOUNT = 1;

    /**
     * 一账通登录模式
     */
    public static final int LOGIN_MODE_PHONE = 2;

    /**
     * account is the account on record, while inputAccount holds what the user typed;
     * getLoginAccount and getDisplayAccount choose between the two by different rules.
     */
    public String account;//你的帐号，可以为手机、用户名等
    public String inputAccount;
    /**
     * Never written to a parcel, so code reading it from a User rebuilt from a Parcel gets an
     * empty string.
     */
    public String password;

    public int userStatus = 1;                            //用户状态
    public String newUsername;
    public boolean isRememberPassword;
    public String vCode;                //输入的验证码
    public boolean skipExtCmd;          // login without the piggybacked first conversation page

    public long imid;                    //user id
    public String nickname;
    public String personalComment;        //个性签名
    public int sex;                    //性别，1-男 2-女
    /**
     * getAge reads only the text before the first '-' as the year, so that part must be an
     * integer.
     */
    public String birthday;            //生日
    public String head;                //头像
    public long lastLoginTime = 0;        //自动登陆时间
    public int isLogin;                //登陆状态

    public boolean autoLogin;

    public int serverTime;

    public String md5Seed;

    /**
     * Raw cookie string; parseBdussCookie fills bduss, stoken and ptoken from it, and
     * buildBdussCookie rebuilds it from them. It starts as "" rather than null.
     */
    public String bdussCookie = "";  //bduss cookie值
    public String bduss;//BDUSS
    public String stoken;//stoken
    public String ptoken;//ptoken

    /**
     * Raw cookie string for the HIUSS mode; parseHiCookie extracts hiuss from it and buildHiCookie
     * writes it back.
     */
    public String hiCookie = "";  //hi cookie值
    public String uid;
    public String hiToken;//token
    public String accToken;//token
    public String hiuss;//HIUSS

    public String securityMsg;//security_msg

    /**
     * Compared only against COOKIE_TYPE_HIUSS (4) in this class; every other value, including
     * USER_TYPE_CORP (5), takes the BDUSS branch.
     */
    public int userType;//表征登录方式，4-hiCookie方式登录
    public String deviceId;//设备ID
    public String deviceIdType;
    public String md5Device;

    public int friendlyLevel;
    public long qtid = 1;

    /**
     * getDisplayName requires this to be above 0 before it considers the employee name.
     */
    public long corpId = 0;

    /**
     * Only together with beepAuthed does this make isBeepAvailable true; either flag alone is not
     * enough.
     */
    public boolean corpAuthed = false;

    public int corpStatus = 0;

    public String corpUserId, corpEmail, corpMobile;

    public String countryOrRegion;

    public int mode = 0;

    public int tmsgPolicy = -1;

    /**
     * Not parcelled, so it is null on a User rebuilt from a Parcel, and getDisplayName,
     * getRealName and getDepartment then fall back to their other values.
     */
    public EmployeeEntity employeeInfo;

    public String beepTgt = "";

    public long beepAgentId;

    public boolean beepAuthed;

    public String employeeMedals;

    public int corpExtra;

    /**
     * Not parcelled; a rebuilt copy reads false.
     */
    public boolean enabled;

    /** Where an anonymous (meeting guest) account came from, as the verify code login returned it. */
    public int accountOrigin;

    /** A meeting guest account (joined with a verify code, not a full login). */
    public boolean anonymous;

    /**
     * Leaves every field at its declared default: empty cookie strings, userStatus 1, qtid 1,
     * tmsgPolicy -1 and null tokens.
     */
    public User() {
    }

    /**
     * Fills exactly one of the two account fields; getLoginAccount still returns the typed value
     * when account stays blank.
     */
    public User(String account, String password, boolean isInputAccount) {
        if (isInputAccount) {
            this.inputAccount = account;
        } else {
            this.account = account;
        }
        this.password = password;
    }

    public User(String account, String password) {
        this.account = account;
        this.password = password;
    }

    /**
     * Sets tokens but no cookie string; bdussCookie stays "" until buildBdussCookie runs, so
     * getCookie returns "" before that.
     */
    public User(String account, String bduss, String stoken) {
        this.account = account;
        this.bduss = bduss;
        this.stoken = stoken;
    }

    public User(long imid) {
        this.imid = imid;
    }

    /**
     * 取应用版本号，以逗号分隔且最后一段为 0；出错时返回上次的值
     */
    public static String getAppVersion() {
        String version;
        try {
            String versionName = HiApplication.context.getPackageManager()
                    .getPackageInfo(HiApplication.context.getPackageName(), 16384).versionName.replace('.', ',');
            int lastComma = versionName.lastIndexOf(',');
            // The last comma must be past index 4; a short name such as "6.0.5" puts it at 3 and
            // yields "", and that empty string also replaces appVersion.
            if (lastComma > 4) {
                version = versionName.substring(0, lastComma) + ",0";
            } else {
                version = "";
            }
            appVersion = version;
        } catch (Exception e) {
            version = appVersion;
            LogUtil.e("User", "", e);
        }
        return version;
    }

    /**
     * 切换登录账号获取真正登录用的账号
     */
    public String getLoginAccount() {
        // When account is blank the typed value is returned even if it is also blank or null, so
        // the result can be null.
        if (StringCheckUtils.isNonBlankString(account)) {
            return account;
        } else { //让用户输入的用户名或账号,可做为登录属性
            return inputAccount;
        }
    }

    /**
     * 解析 bdussCookie，得到 BDUSS、stoken、ptoken
     */
    public void parseBdussCookie() {
        // Keys are looked up with the exact spelling buildBdussCookie writes: "BDUSS", "STOKEN"
        // and lower-case "ptoken". A key absent from the map sets its field to null, overwriting
        // any earlier value.
        final HashMap<String, String> bdussMap = StringMapParser.parse(bdussCookie);
        bduss = bdussMap.get("BDUSS");
        stoken = bdussMap.get("STOKEN");
        ptoken = bdussMap.get("ptoken");
    }

    /**
     * 解析 hiCookie，得到 HIUSS
     */
    public void parseHiCookie() {
        // Only hiuss is refreshed; the BDUSS-side fields are left as they were.
        final HashMap<String, String> bdussMap = StringMapParser.parse(hiCookie);
        hiuss = bdussMap.get("HIUSS");
    }

    /**
     * 根据登录方式设置cookie
     */
    public void setCookie(final int userType, final String dbCookie) {
        // The userType parameter hides the field, so this only chooses the target string; the
        // stored userType, which getCookie reads, is left unchanged.
        if (userType == COOKIE_TYPE_HIUSS) {
            hiCookie = dbCookie;
        } else {
            bdussCookie = dbCookie;
        }
    }

    /**
     * 拼BDUSS cookie:  "BDUSS"="...";"STOKEN"="...";"ptoken"="...";
     */
    public void buildBdussCookie() {
        // Example: bduss "a", stoken null and ptoken "p" give
        // "BDUSS"="a";"STOKEN"="";"ptoken"="p"; with every key and value in double quotes.
        StringBuilder builder = new StringBuilder();
        builder.append("\"BDUSS\"=\"").append(bduss == null ? "" : bduss).append("\";");
        builder.append("\"STOKEN\"=\"").append(stoken == null ? "" : stoken).append("\";");
        builder.append("\"ptoken\"=\"").append(ptoken == null ? "" : ptoken).append("\";");
        bdussCookie = builder.toString();

        // After building, null tokens become "", so getBduss and getLoginCredential return ""
        // rather than null in the BDUSS branch.
        bduss = (bduss == null) ? "" : bduss;
        stoken = (stoken == null) ? "" : stoken;
        ptoken = (ptoken == null) ? "" : ptoken;
    }

    public String getDisplayAccount() {

        // 以HIUSS方式登录,需显示数据库account字段
        if (userType == COOKIE_TYPE_HIUSS) {
            return account;
        }

        // 有根据优先显示inputAccount,显示inputAccount
        if (StringCheckUtils.isNonBlankString(inputAccount)) {
            return inputAccount;
        }
        return account;
    }

    /**
     * Same as getDisplayName(true), so the employee name is preferred whenever it qualifies.
     */
    public String getNickOrDisplay() {
        return getDisplayName(true);
    }

    /**
     * 获取用户显示的名字
     * 可选优先显示员工姓名，其次昵称,没有昵称显示账号
     *
     * @return String
     */
    public String getDisplayName(boolean showEmployeeName) {
        if (showEmployeeName) {
            // The employee name is used only when corpId > 0, corpAuthed and beepAuthed are both
            // true, and employeeInfo has a non-empty name; failing any of these drops to the
            // nickname.
            if (getCorpId() > 0 && isBeepAvailable() && getEmployeeInfo() != null) {
                String employeeName = getEmployeeInfo().getName();
                if (!TextUtils.isEmpty(employeeName)) {
                    return employeeName;
                }
            }
        }

        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }

        if (!TextUtils.isEmpty(account)) {
            return account;
        }

        // Never returns null: with nickname and account both empty the result is "".
        return "";
    }

    /**
     * 获取性别
     *
     * @return 返回性别信息
     */
    public String getSexText() {
        String text = "";
        // Values other than 1 and 2, including the default 0, give "".
        switch (sex) {
            case 1:
                //男
                text = HiApplication.context.getResources().getString(R.string.personal_data_man);
                break;
            case 2:
                //女
                text = HiApplication.context.getResources().getString(R.string.personal_data_woman);
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * 获取用户年龄
     *
     * @return 返回获取年龄
     */
    public String getAge() {
        if (birthday == null || birthday.trim().length() == 0) {
            return null;
        }
        // The current year comes from ServerTimeSync and is read in the default time zone of
        // Calendar.getInstance.
        long nowTime = ServerTimeSync.getInstance().getServerTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);
        int year = calendar.get(Calendar.YEAR);
        String[] bAge = birthday.split("-");
        if (bAge.length == 0) {
            return null;
        }
        // Only years are subtracted; month and day are never read.
        int bYear = Integer.parseInt(bAge[0]);
        // A year of 0 is treated as unknown and gives null.
        if (bYear == 0) {
            return null;
        }
        return (year - bYear) + "";
    }

    /**
     * Reads the token already parsed and does not touch the cookie; getFreshCredential is the
     * variant that re-parses first.
     */
    public String getLoginCredential() {
        if (getUserType() == COOKIE_TYPE_HIUSS) {
            return getHiuss();
        } else {
            return bduss;
        }
    }

    /**
     * Re-parses the live cookie first, so a value set through setCookie or setBdussCookie takes
     * effect; in the BDUSS branch this also overwrites stoken and ptoken.
     */
    public String getFreshCredential() {
        if (getUserType() == COOKIE_TYPE_HIUSS) {
            parseHiCookie();
            return getHiuss();
        } else {
            parseBdussCookie();
            return bduss;
        }
    }

    public String getCookie() {
        if (getUserType() == COOKIE_TYPE_HIUSS) {
            return hiCookie;
        } else {
            return bdussCookie;
        }
    }

    @Override
    public String toString() {
        // Leaves out the cookie strings, ptoken, corpMobile, autoLogin, skipExtCmd, corpExtra,
        // enabled, anonymous and accountOrigin; bduss and hiuss pass through
        // Utils.truncateDefault, and the password field is not read.
        return "User{" +
                "priority=" + PRIORITY +
                ", client_type=" + CLIENT_TYPE +
                ", platform='" + PLATFORM + '\'' +
                ", redirectTimes='" + REDIRECT_TIMES + '\'' +
                ", account='" + account + '\'' +
                ", input_account='" + inputAccount + '\'' +
                ", password='iCJKwgALiayOym330" + '\'' +
                ", userStatus=" + userStatus +
                ", newUsername='" + newUsername + '\'' +
                ", isRememberPassword=" + isRememberPassword +
                ", vCode='" + vCode + '\'' +
                ", imid=" + imid +
                ", nickname='" + nickname + '\'' +
                ", personalComment='" + personalComment + '\'' +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", head='" + head + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", isLogin=" + isLogin +
                ", serverTime=" + serverTime +
                ", md5Seed='" + md5Seed + '\'' +
                ", bduss='" + Utils.truncateDefault(bduss) + '\'' +
                ", stoken='" + stoken + '\'' +
                ", uid='" + uid + '\'' +
                ", hiToken='" + hiToken + '\'' +
                ", accToken='" + accToken + '\'' +
                ", hiuss='" + Utils.truncateDefault(hiuss) + '\'' +
                ", securityMsg='" + securityMsg + '\'' +
                ", userType=" + userType +
                ", deviceId='" + deviceId + '\'' +
                ", deviceIdType='" + deviceIdType + '\'' +
                ", md5Device='" + md5Device + '\'' +
                ", friendlyLevel=" + friendlyLevel +
                ", qtid=" + qtid +
                ", corpId=" + corpId +
                ", corpAuthed=" + corpAuthed +
                ", corpStatus=" + corpStatus +
                ", corpUserId='" + corpUserId + '\'' +
                ", corpEmail='" + corpEmail + '\'' +
                ", countryOrRegion='" + countryOrRegion + '\'' +
                ", mode=" + mode +
                ", tmsgPolicy=" + tmsgPolicy +
                ", employeeInfo=" + employeeInfo +
                ", beepTgt='" + beepTgt + '\'' +
                ", beepAgentId=" + beepAgentId +
                ", beepAuthed=" + beepAuthed +
                ", employeeMedals='" + employeeMedals + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in User(Parcel); adding, removing or moving a
        // field in one place without the other shifts every later read.
        dest.writeString(account);
        dest.writeString(inputAccount);
        // An empty string fills the password's slot so the layout keeps a string there while the
        // password itself stays out of the parcel.
        dest.writeString("");
        dest.writeInt(userStatus);
        dest.writeString(newUsername);
        // Booleans travel as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (isRememberPassword ? 1 : 0));
        dest.writeString(vCode);
        dest.writeLong(imid);
        dest.writeString(nickname);
        dest.writeString(personalComment);
        dest.writeInt(sex);
        dest.writeString(birthday);
        dest.writeString(head);
        dest.writeLong(lastLoginTime);
        dest.writeInt(isLogin);
        dest.writeByte((byte) (autoLogin ? 1 : 0));
        dest.writeInt(serverTime);
        dest.writeString(md5Seed);
        dest.writeString(bdussCookie);
        dest.writeString(bduss);
        dest.writeString(stoken);
        dest.writeString(ptoken);
        dest.writeString(hiCookie);
        dest.writeString(uid);
        dest.writeString(hiToken);
        dest.writeString(accToken);
        dest.writeString(hiuss);
        dest.writeString(securityMsg);
        dest.writeInt(userType);
        dest.writeString(deviceId);
        dest.writeString(deviceIdType);
        dest.writeString(md5Device);
        dest.writeInt(friendlyLevel);
        dest.writeLong(qtid);
        dest.writeLong(corpId);
        dest.writeByte((byte) (corpAuthed ? 1 : 0));
        dest.writeInt(corpStatus);
        dest.writeString(corpUserId);
        dest.writeString(corpEmail);
        dest.writeString(corpMobile);
        dest.writeString(countryOrRegion);
        dest.writeInt(mode);
        dest.writeInt(tmsgPolicy);
        dest.writeString(beepTgt);
        dest.writeLong(beepAgentId);
        dest.writeByte((byte) (beepAuthed ? 1 : 0));
        dest.writeString(employeeMedals);
        // employeeInfo, enabled and skipExtCmd are not written, so a rebuilt User has them null or
        // false.
        dest.writeInt(corpExtra);
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeInt(accountOrigin);
    }

    /**
     * Android's Parcelable contract looks up this public static field by name to rebuild
     * instances.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcel uses for typed arrays.
            return new User[size];
        }
    };

    public User(Parcel source) {
        account = source.readString();
        inputAccount = source.readString();
        // the password is never carried in a parcel; skip its empty placeholder
        source.readString();
        // Set explicitly, so getPassword returns "" rather than null on a rebuilt instance.
        password = "";
        userStatus = source.readInt();
        newUsername = source.readString();
        isRememberPassword = source.readByte() != 0;
        vCode = source.readString();
        imid = source.readLong();
        nickname = source.readString();
        personalComment = source.readString();
        sex = source.readInt();
        birthday = source.readString();
        head = source.readString();

        lastLoginTime = source.readLong();
        isLogin = source.readInt();
        autoLogin = source.readByte() != 0;
        serverTime = source.readInt();
        md5Seed = source.readString();

        bdussCookie = source.readString();
        bduss = source.readString();
        stoken = source.readString();
        ptoken = source.readString();

        hiCookie = source.readString();
        uid = source.readString();
        hiToken = source.readString();
        accToken = source.readString();
        hiuss = source.readString();

        securityMsg = source.readString();

        userType = source.readInt();
        deviceId = source.readString();
        deviceIdType = source.readString();
        md5Device = source.readString();
        friendlyLevel = source.readInt();

        qtid = source.readLong();
        corpId = source.readLong();
        corpAuthed = source.readByte() != 0;
        corpStatus = source.readInt();
        corpUserId = source.readString();
        corpEmail = source.readString();
        corpMobile = source.readString();
        countryOrRegion = source.readString();
        mode = source.readInt();
        tmsgPolicy = source.readInt();

        beepTgt = source.readString();
        beepAgentId = source.readLong();
        beepAuthed = source.readByte() != 0;
        employeeMedals = source.readString();
        corpExtra = source.readInt();
        anonymous = source.readByte() != 0;
        accountOrigin = source.readInt();
    }

    public String getBdussCookie() {
        return bdussCookie;
    }

    public String getPassword() {
        return password;
    }

    public String getPtoken() {
        return ptoken;
    }

    public long getQtid() {
        return qtid;
    }

    public String getSecurityMsg() {
        return securityMsg;
    }

    public String getStoken() {
        return stoken;
    }

    public String getUid() {
        return uid;
    }

    public int getUserType() {
        return userType;
    }

    public String getPasswordNonNull() {
        return password == null ? "" : password;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isBeepAuthed() {
        return beepAuthed;
    }

    /**
     * getDisplayName checks this before trusting employeeInfo.
     */
    public boolean isBeepAvailable() {
        return corpAuthed && beepAuthed;
    }

    public boolean isCorpAuthed() {
        return corpAuthed;
    }

    /** Task flow is switched on for this account (its taskflow_card feature gate). */
    public boolean isTaskFlowUser() {
        // Reads a global toggle and no field of this User, so every instance gives the same
        // answer.
        return MiscToggles.isTaskflowCardEnabled();
    }

    public void setAccToken(String accToken) {
        this.accToken = accToken;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public void setBeepAgentId(long beepAgentId) {
        this.beepAgentId = beepAgentId;
    }

    public String getAccToken() {
        return accToken;
    }

    public void setBeepAuthed(boolean beepAuthed) {
        this.beepAuthed = beepAuthed;
    }

    public void setBeepTgt(String beepTgt) {
        this.beepTgt = beepTgt;
    }

    public void setCorpAuthed(boolean corpAuthed) {
        this.corpAuthed = corpAuthed;
    }

    public String getBduss() {
        return bduss;
    }

    /**
     * Example: hiuss "x" gives "HIUSS"="x"; in quotes. Unlike buildBdussCookie, a null hiuss is
     * written as empty but stays null in the field.
     */
    public void buildHiCookie() {
        StringBuilder builder = new StringBuilder();
        builder.append("\"HIUSS\"=\"").append(hiuss == null ? "" : hiuss).append("\";");
        hiCookie = builder.toString();
    }

    public long getCorpId() {
        return corpId;
    }

    public int getCorpStatus() {
        return corpStatus;
    }

    public String getCorpUserId() {
        return corpUserId;
    }

    public void setCorpUserId(String corpUserId) {
        this.corpUserId = corpUserId;
    }

    public long getBeepAgentId() {
        return beepAgentId;
    }

    public String getBeepTgt() {
        return beepTgt;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdType(String deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public void setCorpEmail(String corpEmail) {
        this.corpEmail = corpEmail;
    }

    public void setEmployeeInfo(EmployeeEntity employeeInfo) {
        this.employeeInfo = employeeInfo;
    }

    public void setCorpMobile(String corpMobile) {
        this.corpMobile = corpMobile;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public void setCorpStatus(int corpStatus) {
        this.corpStatus = corpStatus;
    }

    public String getCorpEmail() {
        return corpEmail;
    }

    public EmployeeEntity getEmployeeInfo() {
        return employeeInfo;
    }

    public String getCorpMobile() {
        return corpMobile;
    }

    public void setEmployeeMedals(String employeeMedals) {
        this.employeeMedals = employeeMedals;
    }

    public void setHiCookie(String hiCookie) {
        this.hiCookie = hiCookie;
    }

    public void setHiToken(String hiToken) {
        this.hiToken = hiToken;
    }

    public void setHiuss(String hiuss) {
        this.hiuss = hiuss;
    }

    public String getCountryOrRegion() {
        return countryOrRegion;
    }

    public void setCountryOrRegion(String countryOrRegion) {
        this.countryOrRegion = countryOrRegion;
    }

    public void setInputAccount(String inputAccount) {
        this.inputAccount = inputAccount;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setBdussCookie(String bdussCookie) {
        this.bdussCookie = bdussCookie;
    }

    public String getDeviceIdType() {
        return deviceIdType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public void setQtid(long qtid) {
        this.qtid = qtid;
    }

    public String getEmployeeMedals() {
        return employeeMedals;
    }

    public void setSecurityMsg(String securityMsg) {
        this.securityMsg = securityMsg;
    }

    public String getHiCookie() {
        return hiCookie;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public String getHiToken() {
        return hiToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHiuss() {
        return hiuss;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getInputAccount() {
        return inputAccount;
    }

    public long getImid() {
        return imid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** The employee name of the user; the nickname while no employee info is known. */
    public String getRealName() {
        // Falls back to nickname, which may be null, when employeeInfo is missing or its name is
        // empty; unlike getDisplayName it ignores corpId and the auth flags.
        return employeeInfo != null && !TextUtils.isEmpty(employeeInfo.getName()) ? employeeInfo.getName() : nickname;
    }

    /** The user's departments as the employee info gives them; "" while it is unknown. */
    public String getDepartment() {
        // Never null: both a missing employeeInfo and a null department string give "".
        return employeeInfo == null || employeeInfo.getDepartments() == null ? "" : employeeInfo.getDepartments();
    }

}
