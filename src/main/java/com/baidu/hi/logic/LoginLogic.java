/*
 * Drives the account login lifecycle from a lazily created singleton. Password or stored-secret
 * sign-in runs through EAPSessionManager on TaskExecutor, fills the User and a pending
 * CorpEntityBuilder, and sendLoginRequest hands a LocalLoginInfo to NetManager. Results come back
 * through onLoginStateChanged, which routes each new state to onLogin, onOffline or onUnLogin.
 * onLogin saves the session serially and, once the user database key checks out, onDbReady runs
 * afterLoginInit to send the post-login commands and reset caches. doLogout, kickoutToLogin and
 * handleKickout tear state down through the shared releaseResources, while currentUser,
 * loginSession, autoLogin and the captcha keys are shared between these paths.
 */
package com.baidu.hi.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.push.local.LocalLoginDispatcher;
import app.push.local.LocalLoginListener;

import brivalio.End2EndEncryptUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.eap.lib.AuthException;
import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.EAPSessionManager;
import com.baidu.eap.lib.IEAPSessionManager;
import com.baidu.eap.lib.NeedCaptchaException;
import com.baidu.eap.lib.models.AccountItem;
import com.baidu.eap.lib.models.CaptchaInfo;
import com.baidu.eap.lib.models.CountryInfo;
import com.baidu.eap.lib.models.LoginResultExtras;
import com.baidu.eap.lib.models.Session;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.Logo;
import com.baidu.hi.bean.command.LoginReadyCommand;
import com.baidu.hi.bean.command.UserSetDeviceCommand;
import com.baidu.hi.bean.event.RefreshCookieEvent;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.cache.RecentContactCache;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.MultiPeerUtil;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.debug.XPLoginlogger;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.EmployeeGateLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.PeerInfo;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.entity.UpdateTimeInfo;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FinishFlutterActivityEvent;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.push.elveren.local.HaoTianRiskParams;
import com.baidu.hi.push.elveren.local.LocalKickoutNotify;
import com.baidu.hi.push.elveren.local.LocalLoginAckExtension;
import com.baidu.hi.push.elveren.local.LocalLoginInfo;
import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;
import com.baidu.hi.push.elveren.local.LocalVerifyCode;
import com.baidu.hi.pushwrapper.HybridPushManager;
import com.baidu.hi.sapi2.api.HiSapiManager;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.AccountWebPages;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.AppAbiUtil;
import com.baidu.hi.utils.BadgeManager;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.KickoutEventReport;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LoginAlarmReport;
import com.baidu.hi.utils.LoginReport;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.TrafficMonitor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.VerifyCodeImageLoader;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.report.SqlDamagedReport;
import com.baidu.hi.voice.interactor.VoiceEngine;
import com.baidu.hi.wallet.WalletManager;
import com.baidu.hi.webapp.core.webview.module.device.GeolocationModule;
import com.baidu.hi.webapp.msg.MsgChannel;
import com.baidu.hi.widget.MessageNotifier;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sofire.ac.FH;

import app.db.ShareAppInfoDao;
import app.cache2.GroupCardManager;
import app.db.KeyValueDBUtil;
import app.db.CloudFileDBUtil;
import app.db.TeamDBUtil;
import app.db.LocalLogDBUtil;
import app.db.MeetingDao;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;
import app.db.EmotionDbUtil;
import app.db.GlobalSearchDBUtil;
import app.db.GroupDao;
import app.db.AppCenterAppDao;
import app.db.GroupMemberDao;
import app.db.SendMessageFailRetryDao;
import app.db.GroupMessageDbUtil;
import app.db.SettingDao;
import app.db.VoipFeedbackDBUtil;
import app.db.AppRestarter;
import app.db.ZensaLioDb;
import app.db.FriendsDao;

import eapp.db.CorpDao;
import eapp.db.DepartmentDao;
import eapp.db.EappDao;
import eapp.db.EmployeeDbUtil;
import eapp.db.EmployeeDepartmentDBUtil;
import eapp.db.PublicAccountDBUtil;

import app.values.CorpEntityBuilder;

import app.command.ProtocolRequest;
import app.command.QueryPersonInfoCommand;
import app.command.UserGetDataCommand;
import app.command.UserKickoutCommand;
import app.command.UserSetCommand;
import app.command.UserSetStatusCommand;
import app.command.UserTimestampCommand;

import app.response.BaseResponse2;
import app.response.LoginReadyResponse;
import app.response.UserGetDataResponse;
import app.response.HttpErrorResponse;
import app.response.UserQueryResponse;
import app.response.UserSetDeviceResponse;
import app.response.UserSetResponse;

import app.file.presenter.FShareLogic;

import app.fileshare.db.FileListDB;
import app.fileshare.db.FileShareDB;
import app.fileshare.db.UploadRecordManager;

import fileshare.db.BosFileDbHelper;

import app.chat.cache.MessageCache;
import app.attachment3.AttachmentsClientManager;
import app.bizdata.BizStrategyDataLogic;
import app.banner.SysBannerLogic;
import op.banner.OpBannerLogic;
import app.messagecenter2.MCSettingLogic;
import app.messagecenter2.MessageCenterManager;
import app.messagecenter.MessageCenterDbUtil;
import app.store.ExpressionLogic;
import app.proxy2.ProxyManager;
import app.proxy2.WhiteListManager;
import app.channel.CoreChannelApi;
import app.mainnav.MainNaviSyncLogic;
import app.quickfilter.DynamicQuickFilterLogic;
import app.syribex.db.DynamicContentDBUtil;
import app.entity.ActiveEappManager;
import app.schedule.ScheduledTransactionManager;
import app.live.logic.LiveExceptionLogic;
import app.group.db.ChatAppsDao;
import app.group.db.GroupAppDao;
import app.group.db.GroupAppFileDao;
import app.group.db.GroupAppMsgDbUtil;
import app.group.db.GroupTeamDbUtil;
import app.notes.NoteDetailsDao;
import app.player.AudioPlayer;
import pin.PinMsgDBUtil;
import pin.PinInfoDBUtil;
import pinevent.PinEventDao;
import hidns.HiDnsFacade;
import app.dns.ServerUrls;
import app.dns.DnsPreferenceStorage;
import account2.AccountManager2;
import account2.UsersDBUtil;
import search.GroupSearchLogic;
import transaction.TransactionChannel;
import chat.message.TransactionManager;
import cyleza.CyleZaDbUtil;
import cloud.CloudResourceManager;
import chatlist.ChatListCache;
import app.norsanex.ClientInfo;
import app.norsanex.NorsaNexManager;
import loginmonitor.LoginStateMonitor;
import userconfig.UserConfigLogic;
import subscribe.SubscribeEventDb;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sqlcipher.database.SQLiteFullException;

/**
 * Both callback roles sit on one object: LocalLoginListener delivers login-state changes to
 * onLoginStateChanged, and CommandReceiver supplies the expected command keys, the replies in
 * onReceivedMessage and the kickout timeout in onTimeout.
 */
public class LoginLogic implements CommandReceiver, LocalLoginListener {

    /**
     * Passed as the type argument to sendLoginRequest, this value selects the bduss/stoken branch
     * that also attaches HaoTianRiskParams; onRequiredLogin uses it for every user whose type is
     * not 4.
     */
    public static final int LOGIN_TYPE_COMMON = 6;
    /**
     * Intent extra key under which startLoginActivity puts a LoginInputData parcel for the Login
     * screen.
     */
    public static final String EXTRA_INPUT_DATA = "LoginInputData";

    /**
     * Cause code handed to UIEvent.sendDetail; onUnLogin uses it only for the unknown-username
     * case, code 401.
     */
    public static final int CAUSE_INFO = 4;

    public static final String TAG = "LoginLogic";
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    public static volatile LoginLogic instance;

    /**
     * Static list of remembered accounts, null until loadAccountList runs. findAccountItem and
     * removeAccountItem read and edit it, and finishLogin passes it to saveLoginHistory, which is
     * skipped while it is null.
     */
    public static List<AccountManager2.AccountEntry> accountList;

    /**
     * Last distinct state seen by onLoginStateChanged. A broadcast with the same state is treated
     * as a repeat; clearLoginState, called at the end of doLogout, resets it so the first state
     * after a logout is handled in full.
     */
    public LocalLoginState loginState;
    /**
     * Held only for callers through setIntent and getIntent; no other method in this class reads
     * it.
     */
    public Intent intent;
    /** The corp beep registration the EAC login handed over, kept for the beep sign-up that follows. */
    public com.baidu.eacsdk.EACAuthBEEPModel eacBeepModel;
    /**
     * Sequence numbers of UserSet commands whose reply should raise a UI result event.
     * onReceivedMessage removes a seq on its reply and, if it was present, maps code 200 to event
     * 32, 201 to 513 and any other code to 33.
     */
    public final HashSet<Integer> pendingSeqs = new HashSet<>();
    /**
     * Maps the seq of each UserKickoutCommand sent by kickoutAnotherPeer2 to its peer, so a 200
     * HttpErrorResponse with that seq removes the right peer from MultiPeerUtil.
     */
    public final SparseArray<PeerInfo> peerBySeq = new SparseArray<>();
    /**
     * When set before a 200 login ack arrives, onLogin logs the new connection out again and
     * clears the flag, so one cancel stops exactly one login.
     */
    public static boolean cancelLogin = false;
    /**
     * Cleared by onLogin on a successful ack; nothing in this class sets it to true.
     */
    public final AtomicBoolean loggingIn = new AtomicBoolean(false);

    /**
     * logId of a login whose user database key was not yet intact in onLogin, kept so that
     * onDbReady can later be run with it through getLoginId. Stays 0 until such a login happens.
     */
    public long loginId;

    /**
     * Mirrors the relogin flag of the last sendLoginRequest. On a manual login (false), onLogin
     * stores fresh hiuss or bduss cookie data, and finishLogin then marks the app as not first
     * login and sets this to true.
     */
    public boolean autoLogin;
    public String loginAccount;

    /**
     * Copied from the login ack in onLogin before onDbReady runs; afterLoginInit fetches the
     * latest contacts only while it is 0.
     */
    public long extCmdStatus = 0L;

    /**
     * Set once a UserGetDataResponse with code 200 arrives; while it is true, afterLoginInit and
     * sendInitCommands skip resending UserGetDataCommand. releaseResources clears it so every new
     * session asks again.
     */
    public static boolean settingsReceived = false;

    /**
     * The user of the login in progress. sendLoginRequest and onRequiredLogin set it; failing
     * onUnLogin codes, forced kickouts and logout clear it. onLogin copies a server verify code
     * into it and gotoUnPage drops that code.
     */
    public User currentUser = null;

    /**
     * Key of the captcha image on screen. A typed code is sent with it in loginWithPassword and
     * loginWithSecret; loadCaptcha and refreshCaptcha replace it with the new image's key, and
     * queryAccountList consumes it once.
     */
    public String vcodeKey = null;
    /**
     * Key from the last NeedCaptchaException, reused by retryCaptcha. loginByCookie clears it at
     * the start of every password attempt.
     */
    public String captchaKey = null;

    /**
     * Builder prepared after a successful EAP login. onLogin adds the imid and server data to it
     * instead of building a new one from the user, and finishLogin clears it once the session is
     * saved.
     */
    public CorpEntityBuilder loginSession;

    /**
     * Registers this object with LocalLoginDispatcher under its toString() key, so login-state
     * broadcasts reach onLoginStateChanged from construction on.
     */
    public LoginLogic() {
        LocalLoginDispatcher.getInstance().addListener(toString(), this);
    }

    /**
     * Double-checked locking: the unsynchronized null check avoids the lock after the first call,
     * and the second check inside the lock stops two threads that both saw null from each building
     * an instance.
     */
    public static LoginLogic getInstance() {
        if (instance == null) {
            synchronized (LoginLogic.class) {
                if (instance == null) {
                    instance = new LoginLogic();
                }
            }
        }

        return instance;
    }

    /**
     * Runs once, 3000 ms after login, from clearDirtyMessages. For every friend row whose honor
     * column is non-null, displayName and monikerName are emptied both in the rows and in
     * FriendLogic's in-memory copy, and each friend is queried again. All rows are written back in
     * one insertOrUpdateFriends call with argument 12, and event 53 with argument 1 ends the pass.
     */
    public static void clearHonorData() {
        List<Friend> list = FriendsDao.getInstance().queryFriends("honor not null", null, null);
        for (Friend friend : list) {
            friend.displayName = "";
            friend.monikerName = "";
            Friend needUpdateFriend = FriendLogic.getInstance().getFriendById(friend.imId);
            if (needUpdateFriend != null) {
                needUpdateFriend.displayName = "";
                needUpdateFriend.monikerName = "";
            }
            ContactLogic.getInstance().querySingleFriend(friend.getImid());
        }
        FriendsDao.getInstance().insertOrUpdateFriends(list, 12);
        UIEvent.getInstance().sendEventArg(53, 1);
    }

    /**
     * Linear search by exact equals on the account; returns the first match, or null when the list
     * is null, empty or has no match. With entries "a" and "b", a search for "b" returns the
     * second entry.
     */
    @Nullable
    public AccountManager2.AccountEntry findAccountItem(@NonNull String account) {
        AccountManager2.AccountEntry accountItem = null;
        if (accountList != null && !accountList.isEmpty()) {
            for (AccountManager2.AccountEntry item : accountList) {
                if (item.account.equals(account)) {
                    return item;
                }
            }
        }

        return accountItem;
    }

    /**
     * Removes at most the first entry whose account equals the argument, then rewrites the whole
     * saved list by concatenating each remaining entry's toString(). When nothing matches, the
     * unchanged list is still rewritten; when the list is null, nothing is saved. Example: [a, b,
     * a] with "a" leaves [b, a].
     */
    public void removeAccountItem(@NonNull String account) {
        List<AccountManager2.AccountEntry> list = accountList;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < accountList.size(); i++) {
                if (accountList.get(i).account.equals(account)) {
                    accountList.remove(i);
                    break;
                }
            }
        }
        List<AccountManager2.AccountEntry> saved = accountList;
        if (saved != null) {
            StringBuilder sb = new StringBuilder();
            for (AccountManager2.AccountEntry entry : saved) {
                sb.append(entry.toString());
            }
            PreferenceUtil.saveUserListString(sb.toString());
        }
    }

    /**
     * Fetches a new captcha with the stored captchaKey; if that key is null, the fetch runs with
     * null and the field stays unchanged.
     */
    public void retryCaptcha() {
        requestCaptcha(captchaKey);
    }

    /**
     * The parameter shadows the field. The field is replaced only by a non-null key that differs
     * from it, while the background fetch uses the argument as given, null included.
     */
    public void requestCaptcha(String captchaKey) {
        if (captchaKey != null && !captchaKey.equals(this.captchaKey)) {
            this.captchaKey = captchaKey;
        }
        TaskExecutor.getInstance().execute(() -> loadCaptcha(captchaKey));
    }

    /**
     * 加载验证码
     */
    private void loadCaptcha(String captchaKey) {
        // A null CaptchaInfo does nothing. On success the new vcodeKey replaces the old one, and
        // "&amp;" in the URL is turned back into "&" before download, e.g. "img?a=1&amp;b=2"
        // becomes "img?a=1&b=2".
        try {
            CaptchaInfo captchaInfo = EAPSessionManager.getDefault().fetchCaptcha(captchaKey);
            if (captchaInfo != null) {
                vcodeKey = captchaInfo.vcodeKey;
                requestVerifyCode(captchaInfo.imageUrl.replaceAll("&amp;", "&"), true);
            }
        } catch (AuthException e) {
            final String message = e.getMessage();
            // Captcha fetch errors go to the same UI message channel 1 as login errors, unlike
            // refreshCaptcha, which uses 131142.
            UIEvent.getInstance().sendMessage(1, message);
        }
    }

    /**
     * 请求验证码
     */
    public boolean requestVerifyCode(String imageUrl, boolean showCaptcha) {
        // Returns the downloader's result; loadCaptcha and refreshCaptcha call this from the
        // worker thread and ignore that result.
        LogUtil.d(TAG, "MobileLogin::getVerify: " + imageUrl);
        return VerifyCodeImageLoader.getInstance().downloadVerifyCodeImage(imageUrl, showCaptcha);
    }

    /**
     * 使用密码登录
     *
     * @param rememberMe 是否记住密码
     * @param isPhone 是否使用手机号码登录
     * @param user 用户信息
     * @param vCode 登录时的验证码
     */
    public void loginByCookie(User user, String vCode, boolean rememberMe, boolean isPhone) {
        // Starts the password login of loginWithPassword on a worker thread, with the arguments
        // reordered. captchaKey is cleared first, so retryCaptcha will not reuse a key from an
        // earlier attempt unless this attempt raises NeedCaptchaException again.
        captchaKey = null;
        TaskExecutor.getInstance().execute(() -> loginWithPassword(rememberMe, isPhone, user, vCode));
    }

    /**
     * 使用密码登录
     *
     * @param rememberMe 是否记住密码
     * @param user 用户信息
     * @param vCode 登录时的验证码
     */
    private void loginWithPassword(boolean rememberMe, boolean isPhone, User user, String vCode) {
        // Phone numbers use login type 256 with the user's country or region, and every other
        // account uses 257; loginWithSecret makes the same choice. rememberMe is set only on this
        // path.
        final IEAPSessionManager.ExtraOptions extOpts = new IEAPSessionManager.ExtraOptions();
        extOpts.rememberMe = rememberMe;
        if (isPhone) {
            extOpts.loginType = 256;
            extOpts.countryCode = user.getCountryOrRegion();
        } else {
            extOpts.loginType = 257;
        }
        // A typed verify code is consumed here. It is cleared from the user so sendLoginRequest
        // will not send it again, and it is paired with vcodeKey, the key of the image it answers.
        if (null != vCode) {
            user.vCode = null;
            extOpts.vcodeKey = vcodeKey;
            extOpts.vcodeValue = vCode;
        }
        try {
            LoginResultExtras extras = new LoginResultExtras();
            final boolean status = EAPSessionManager.getDefault().login(user.getInputAccount(),
                    user.getPassword(), extras, extOpts);
            // A missing session becomes a RuntimeException, so it ends in the generic
            // hint_login_fail message below instead of failing further on.
            Session session = EAPSessionManager.getDefault().getSession();
            if (session == null) {
                throw new RuntimeException("EAPSessionManager.getDefault().getSession() is failed.");
            }
            // The user is filled from the session even when status is false, before status decides
            // whether the login continues.
            user.setUid(String.valueOf(session.getUid()));
            user.account = session.getAccount();
            user.setHiToken(session.getLoginToken());
            user.setSecurityMsg(extras.getsMsg());
            LogUtil.i(TAG, String.format("{cmLogin :: uid = %s , account = %s, loginToken = %s, eapToken = %s, smsg = %s }", session.getUid(), session.getAccount(), Utils.truncateDefault(session.getLoginToken()), Utils.truncateDefault(session.getEapToken()), Utils.truncateDefault(extras.getsMsg())));
            // On success the device id type is fixed to "cuid", and the builder records the
            // password-login fields including rememberMe; onLogin completes that builder later and
            // finishLogin saves it. Type 4 is not LOGIN_TYPE_COMMON, so sendLoginRequest picks its
            // branch by the user's own type.
            if (status) {
                user.setDeviceId(DeviceInfo2.DeviceIdInfo.getDeviceId(HiApplication.context));
                user.setDeviceIdType("cuid");
                setLoginSession(new CorpEntityBuilder(user)
                        .withInputAccount().withPassword()
                        .withUid().withSecurityMsg().withCountryCode().withLoginType().withAccount()
                        .withHiToken().withRememberMe().withDeviceId().withDeviceIdType());
                sendLoginRequest(user, 4, false);
            } else {
                LocalLoginDispatcher.getInstance().dispatchLoginState(
                        new LocalLoginState(4), 0L, null);
            }
        } catch (NeedCaptchaException e) {
            requestCaptcha(e.getCaptchaKey());

            final String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                UIEvent.getInstance().sendMessageCode(1, message, e.getCode());
            }
        } catch (AuthException e) {
            final String message = e.getMessage();
            UIEvent.getInstance().sendMessageCode(1, message, e.getCode());
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "", e);
            String error = HiApplication.context.getResources().getString(R.string.hint_login_fail);
            UIEvent.getInstance().sendMessage(1, error);
        }
    }

    /**
     * 用于自动登录时，使用保存的密文登录
     *
     * @param isPhone 是否使用手机号码登录
     * @param user 用户名 + 密文
     * @param vCode 登录时的验证码
     */
    public void autoLoginBySecret(User user, String vCode, boolean isPhone) {
        // Only a non-blank stored security message starts loginWithSecret. Otherwise the attempt
        // is dropped after a log line, with no UI event and no change of login state.
        final String sMsg = user.getSecurityMsg();
        if (StringCheckUtils.isNotBlank(sMsg)) {
            TaskExecutor.getInstance().execute(() -> loginWithSecret(isPhone, user, vCode));
        } else {
            LogUtil.i(TAG, "(sMsg or session is null) Failed to auto login via sMsg");
        }
    }

    /**
     * 使用密文登录
     *
     * @param isPhone 是否使用手机号码登录
     * @param user 用户信息
     * @param vCode 登录时的验证码
     */
    private void loginWithSecret(boolean isPhone, User user, String vCode) {
        // Same flow as loginWithPassword, but the call is loginBySecret with the stored security
        // message, rememberMe is not set, the security message is not refreshed from the result,
        // and the builder records only the uid, account, hi token and device fields.
        final IEAPSessionManager.ExtraOptions extOpts = new IEAPSessionManager.ExtraOptions();
        if (isPhone) {
            extOpts.loginType = 256;
            extOpts.countryCode = user.getCountryOrRegion();
        } else {
            extOpts.loginType = 257;
        }
        if (null != vCode) {
            user.vCode = null;
            extOpts.vcodeKey = vcodeKey;
            extOpts.vcodeValue = vCode;
        }

        try {
            LogUtil.i(TAG, String.format("{cmLoginBySecret :: accountName = %s , sMsg = %s, extras = %s }",
                    user.getInputAccount(), Utils.truncateDefault(user.getSecurityMsg()), extOpts));
            final boolean status = EAPSessionManager.getDefault().loginBySecret(
                    user.getInputAccount(), user.getSecurityMsg(), extOpts);
            Session session = EAPSessionManager.getDefault().getSession();
            if (session == null) {
                throw new RuntimeException("EAPSessionManager.getDefault().getSession() is failed.");
            }
            user.setUid(String.valueOf(session.getUid()));
            user.account = session.getAccount();
            user.setHiToken(session.getLoginToken());
            LogUtil.i(TAG, String.format("{cmLogin :: uid = %s , account = %s, loginToken = %s, eapToken = %s, smsg = %s }", session.getUid(), session.getAccount(), Utils.truncateDefault(session.getLoginToken()), Utils.truncateDefault(session.getEapToken()), Utils.truncateDefault(user.getSecurityMsg())));
            if (status) {
                user.setDeviceId(DeviceInfo2.DeviceIdInfo.getDeviceId(HiApplication.context));
                user.setDeviceIdType("cuid");
                setLoginSession(new CorpEntityBuilder(user)
                        .withUid().withAccount()
                        .withHiToken().withDeviceId().withDeviceIdType());

                sendLoginRequest(user, 4, false);
            } else {
                LocalLoginDispatcher.getInstance().dispatchLoginState(
                        new LocalLoginState(4), 0L, null);
            }
        } catch (NeedCaptchaException e) {
            requestCaptcha(e.getCaptchaKey());

            final String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                UIEvent.getInstance().sendMessageCode(1, message, e.getCode());
            }
        } catch (AuthException e) {
            LogUtil.i(TAG, "(AuthException) Failed to auto login via sMsg");
            UIEvent.getInstance().sendMessageCode(1, e.getMessage(), e.getCode());
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "", e);
            String error = HiApplication.context.getResources().getString(R.string.hint_login_fail);
            UIEvent.getInstance().sendMessage(1, error);
        }
    }

    /**
     * 刷新验证码
     */
    public void refreshCaptchaAsync() {
        // Runs refreshCaptcha on a worker thread.
        TaskExecutor.getInstance().execute(() -> refreshCaptcha());
    }

    /**
     * 刷新验证码
     */
    private void refreshCaptcha() {
        // Unlike loadCaptcha, this passes vcodeKey, the key of the image already shown, and
        // reports errors on UI message 131142 instead of 1.
        try {
            CaptchaInfo captchaInfo = EAPSessionManager.getDefault().fetchCaptcha(vcodeKey);
            if (captchaInfo != null) {
                vcodeKey = captchaInfo.vcodeKey;
                requestVerifyCode(captchaInfo.imageUrl.replaceAll("&amp;", "&"), true);
            }
        } catch (AuthException e) {
            final String message = e.getMessage();
            UIEvent.getInstance().sendMessage(131142, message);
        }
    }

    /**
     * 获取绑定的账号列表
     *
     * @param accountName 用户名 / 邮箱 / 企业邮地址 / 手机号码
     * @param mobileCountryCode 国家代码
     * @param callback 回调
     */
    public void queryAccountList(String accountName, String mobileCountryCode, String password,
                                 String onlyMatchPwd, AccountListCallback callback) {
        // The captcha key is taken once: the pending vcodeKey goes to this query and the field is
        // cleared at once, so a second query without a new captcha sends null. A
        // NeedCaptchaException in fetchAccountList stores the next key.
        final String captchaKey = vcodeKey;
        vcodeKey = null;
        TaskExecutor.getInstance().execute(() -> fetchAccountList(callback, accountName,
                mobileCountryCode, password, captchaKey, onlyMatchPwd));
    }

    /**
     * Runs on a worker thread, so both callback methods are called there, and callers need to
     * switch to the main thread before touching views.
     */
    private void fetchAccountList(AccountListCallback callback, String accountName,
                                  String mobileCountryCode, String password,
                                  String captchaKey, String onlyMatchPwd) {
        try {
            callback.onAccountsLoaded(EAPSessionManager.getDefault().getAccountList(accountName,
                    mobileCountryCode, password, captchaKey, onlyMatchPwd));
        } catch (NeedCaptchaException e) {
            vcodeKey = e.getCaptchaKey();
            callback.onAccountsError(e.getCode(), e.getMessage());
            LogUtil.e(TAG, "getAccountList\uff1a" + e.getMessage());
        } catch (AuthException e) {
            callback.onAccountsError(e.getCode(), e.getMessage());
            LogUtil.e(TAG, "getAccountList\uff1a" + e.getMessage());
        }
    }

    /**
     * Replaces the static list with the stored user list; later findAccountItem and
     * removeAccountItem calls work on this new list.
     */
    public void loadAccountList() {
        accountList = AccountManager2.loadUserList();
    }

    /**
     * 查询国家/地区列表
     *
     * @param callback 回调
     */
    public void queryCountryCode(CountryCodeCallback callback) {
        // Runs fetchCountryCode on a worker thread.
        TaskExecutor.getInstance().execute(() -> fetchCountryCode(callback));
    }

    /**
     * Synchronous, so onGotSuccess runs on the calling thread. On AuthException or
     * IllegalStateException only a log line is written and the callback is never called, so
     * callers should not wait for a reply after a failure.
     */
    public static void fetchCountryCode(CountryCodeCallback callback) {
        try {
            final List<CountryInfo> counties = EAPSessionManager.getDefault().fetchCountryCode();
            callback.onGotSuccess(counties);
        } catch (AuthException | IllegalStateException e) {
            LogUtil.e(TAG, "\u83b7\u53d6\u56fd\u5bb6\u4ee3\u7801\u5f02\u5e38\uff1a", e);
        }
    }

    /**
     * 获取绑定的账号列表
     */
    public interface AccountListCallback {
        /**
         * 获取账号列表成功
         *
         * @param accounts 绑定的账号列表
         */
        void onAccountsLoaded(List<AccountItem> accounts);

        /**
         * 获取账号列表异常
         * @param code 错误码
         * @param message 错误消息
         */
        void onAccountsError(int code, String message);
    }

    /**
     * 获取国家代码
     */
    public interface CountryCodeCallback {
        /**
         * Called only on success, on the thread that ran fetchCountryCode.
         */
        void onGotSuccess(List<CountryInfo> counties);
    }

    /**
     * 登录成功后，处理登录结果
     * @param user 登录的用户信息
     * @param session 登录会话信息
     * @param loginResult 登录后的相关信息
     */
    private void finishLogin(User user, CorpEntityBuilder session, LocalLoginResult loginResult) {
        // Runs on TaskExecutor's serial queue after a 200 ack. The session is written to
        // preferences only when the user is not enabled, and the pending builder is dropped in
        // either case.
        if (!user.isEnabled()) {
            PreferenceUtil.saveLoginSession(session);
        }
        setLoginSession(null);
        // A manual login marks the app as not first login and switches autoLogin on, so later acks
        // handled while it stays on skip the cookie and hiuss steps in onLogin.
        if (!autoLogin) {
            PreferenceUtil.setNotFirstLogin(true);
            autoLogin = true;
        }
        CookieLogic.getInstance().setCookieAfterLogin(user);
        // A non-empty lid_type is saved per display account. Text that does not parse, such as
        // "x", is saved as 0 rather than skipped, and an empty value saves nothing.
        if (!TextUtils.isEmpty(loginResult.ackExtension.lidType)) {
            int lidType = 0;
            try {
                lidType = Integer.parseInt(loginResult.ackExtension.lidType);
            } catch (Exception e) {
                LogUtil.e(TAG, "MobileLogin:: Format lid_type has exception. ");
            }
            PreferenceUtil.saveLidType(user.getDisplayAccount(), lidType);
        }

        // 备份账号信息
        if (null != accountList && user.getUserType() != 5) {
            // History is saved only after loadAccountList has filled accountList, and never for
            // user type 5.
            AccountManager2.saveLoginHistory(accountList, user);
        }

        // The imid reaches UserConfigLogic only after the session, cookie and history work above.
        UserConfigLogic.getInstance().setCurrentImid(user.imid);
    }

    /**
     * Counts the rows of each listed table into one JSON object keyed by table name, for example
     * {tableA: 120, tableB: 0}. Each table has its own try, so a table whose count fails is logged
     * and left out without losing the others. The finished object is sent once, as a string under
     * "scale", through SoBigDataReport.
     */
    public static void reportDbScale() {
        JSONObject dbScale = new JSONObject();
        try {
            dbScale.put(ShareAppInfoDao.getInstance().getTableName(), Integer.valueOf(ShareAppInfoDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(KeyValueDBUtil.getInstance().getTableName(), Integer.valueOf(KeyValueDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(CloudFileDBUtil.getInstance().getTableName(), Integer.valueOf(CloudFileDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(CorpDao.getInstance().getTableName(), Integer.valueOf(CorpDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(GroupTeamDbUtil.getInstance().getTableName(), Integer.valueOf(GroupTeamDbUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(PinMsgDBUtil.getInstance().getTableName(), Integer.valueOf(PinMsgDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(TeamDBUtil.getInstance().getTableName(), Integer.valueOf(TeamDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(PinEventDao.getInstance().getTableName(), Integer.valueOf(PinEventDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(MeetingDao.getInstance().getTableName(), Integer.valueOf(MeetingDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(EmotionDbUtil.getInstance().getTableName(), Integer.valueOf(EmotionDbUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(GlobalSearchDBUtil.getInstance().getTableName(), Integer.valueOf(GlobalSearchDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(EmployeeDepartmentDBUtil.getInstance().getTableName(), Integer.valueOf(EmployeeDepartmentDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(UploadRecordManager.getInstance().getTableName(), Integer.valueOf(UploadRecordManager.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(BosFileDbHelper.getInstance().getTableName(), Integer.valueOf(BosFileDbHelper.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(GroupAppMsgDbUtil.getInstance().getTableName(), Integer.valueOf(GroupAppMsgDbUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(GroupAppFileDao.getInstance().getTableName(), Integer.valueOf(GroupAppFileDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(GroupDao.getInstance().getTableName(), Integer.valueOf(GroupDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(AppCenterAppDao.getInstance().getTableName(), Integer.valueOf(AppCenterAppDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(DepartmentDao.getInstance().getTableName(), Integer.valueOf(DepartmentDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(FriendsDao.getInstance().getTableName(), Integer.valueOf(FriendsDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(FileListDB.getInstance().getTableName(), Integer.valueOf(FileListDB.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(NoteDetailsDao.getInstance().getTableName(), Integer.valueOf(NoteDetailsDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(GroupMemberDao.getInstance().getTableName(), Integer.valueOf(GroupMemberDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(MessageDBUtil.getInstance().getTableName(), Integer.valueOf(MessageDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(GroupMessageDbUtil.getInstance().getTableName(), Integer.valueOf(GroupMessageDbUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(TopicMessageDBUtil.getInstance().getTableName(), Integer.valueOf(TopicMessageDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(SendMessageFailRetryDao.getInstance().getTableName(), Integer.valueOf(SendMessageFailRetryDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(FileShareDB.getInstance().getTableName(), Integer.valueOf(FileShareDB.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(CloudResourceManager.getInstance().getTableName(), Integer.valueOf(CloudResourceManager.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(GroupAppDao.getInstance().getTableName(), Integer.valueOf(GroupAppDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(ChatAppsDao.getInstance().getTableName(), Integer.valueOf(ChatAppsDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(VoipFeedbackDBUtil.getInstance().getTableName(), Integer.valueOf(VoipFeedbackDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(PinInfoDBUtil.getInstance().getTableName(), Integer.valueOf(PinInfoDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(AppRestarter.getInstance().getTableName(), Integer.valueOf(AppRestarter.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(DynamicContentDBUtil.getInstance().getTableName(), Integer.valueOf(DynamicContentDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(EappDao.getInstance().getTableName(), Integer.valueOf(EappDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(LocalLogDBUtil.getInstance().getTableName(), Integer.valueOf(LocalLogDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(ZensaLioDb.getInstance().getTableName(), Integer.valueOf(ZensaLioDb.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(SettingDao.getInstance().getTableName(), Integer.valueOf(SettingDao.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(PublicAccountDBUtil.getInstance().getTableName(), Integer.valueOf(PublicAccountDBUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(EmployeeDbUtil.getInstance().getTableName(), Integer.valueOf(EmployeeDbUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(MessageCenterDbUtil.getInstance().getTableName(), Integer.valueOf(MessageCenterDbUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            dbScale.put(CyleZaDbUtil.getInstance().getTableName(), Integer.valueOf(CyleZaDbUtil.getInstance().count2()));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        SoBigDataReport.create("16001.1.5").put("scale", dbScale.toJSONString()).report();
    }

    /**
     * 跳转到登录的页面
     */
    public void redirectToLogin(Context context) {
        // Null contexts are ignored. Unlike startLoginActivity, no FLAG_ACTIVITY_NEW_TASK is
        // added, so the context should be an Activity.
        if (context == null) {
            return;
        }
        LogUtil.d(TAG, "redirect to login. ");
        Intent reLogin = new Intent(context, Login.class);
        context.startActivity(reLogin);
    }

    /**
     * 根据上次登录的用户判断是否需要重新进入登录流程
     */
    public boolean canAutoLogin(boolean needSet) {
        // Returns true only when there is no last user or its isLogin is 2. Any other last user
        // returns false, whether isLogin is 1 with a live connection or anything else, and with
        // needSet that user becomes the current one. Example: isLogin 1 while offline fails the
        // first test, passes the second and returns false.
        User nowUser = UsersDBUtil.getInstance().getLastUser();
        if (nowUser == null) {
            LogUtil.e(TAG, "LAST USER IS NULL.");
        }
        if (nowUser != null && nowUser.isLogin == 1
                && HiApplication.isAppStatusConnected()) {
            if (needSet) {
                AccountManager2.getInstance().setNowUser(nowUser);
            }
            LogUtil.e(TAG, "Already login");
            return false;
        } else if (nowUser != null && nowUser.isLogin != 2) {
            if (needSet) {
                AccountManager2.getInstance().setNowUser(nowUser);
            }
            LogUtil.e(TAG, "autologin");
            return false;
        }
        return true;
    }

    public void kickoutAnotherPeer2(PeerInfo peer) {
        LogUtil.v(TAG, "==========> kickoutAnotherPeer(),peer is " + peer);
        // The kickout command gets a 5000 ms reply time; when it lapses, onTimeout shows a failure
        // toast.
        ProtocolRequest command = new UserKickoutCommand(AccountManager2.getInstance().getUserIdValue(),  peer);
        command.setReplyTime(5000L);
        int seq = NetManager.getInstance().sendCommand(command, this);
        // Only a positive seq is recorded; a send that yields 0 or less leaves nothing to match a
        // reply against.
        if (seq > 0) {
            peerBySeq.put(seq, peer);
        }
    }

    public final void kickoutToLogin(boolean multipeer_kickout, int strResId) {
        // All tear-down, including the switch to Login, runs only when a BaseActivity is on top;
        // without one, only the FinishFlutterActivityEvent at the end is posted. Unlike doLogout,
        // this path does not log out of HiSapiManager, clear cookies or send the KICK_OFF
        // broadcasts.
        LogUtil.e(TAG, "kickoutTologin: " + BaseActivity.getTopActivity());
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity != null) {
            BaseActivity.closeApplicationExceptContact();
            ExpressionLogic.getInstance().cancelAllDownloads();
            WalletManager.getInstance().logoutWallet();
            VoiceEngine.getInstance().stop(false);
            releaseResources();
            MessageNotifier.getInstance().cancelAllNotifications();
            HiApplication.setAppStatus(HiApplication.AppStatus.OFFLINE);
            NetManager.getInstance().logout();
            TimestampLogic.timeChanged = false;
            FeatureGatesLogic.getInstance().clearCache();
            NorsaNexManager.getInstance(HiApplication.context).reset();
            PreferenceUtil.clearLoginSession();
            currentUser = null;

            EmployeeGateLogic.clearPendingCallbacks();

            PreferenceUtil.clearUserCache();

            ConversationStatusUpdateLogic.getInstance().setUserLoggedOut(true);
            ConversationStatusUpdateLogic.getInstance().stopUpdateConversationStatus("doLogout");
            // The current user is kept but flagged isLogin 2, the value canAutoLogin reads as
            // logged out.
            User user = AccountManager2.getInstance().getNowUser();
            if (null != user) {
                user.isLogin = 2;
            }
            AccountManager2.getInstance().markLoggedOut();
            UIEvent.getInstance().sendEvent(36889);

            // Login receives the message under "multipeer_kickout" for a multi-peer kickout and
            // under "error" otherwise.
            Intent intent = new Intent(activity, Login.class);
            String error = activity.getString(strResId);
            if (multipeer_kickout) {
                intent.putExtra("multipeer_kickout", error);
            } else {
                intent.putExtra("error", error);
            }
            // The top activity is finished and removed from BaseActivity's stack after Login
            // starts.
            activity.scaleOutStartActivity(intent);
            activity.finish();
            BaseActivity.removeActivity(activity);
        }
        HiApplication.getInstance().ottoEventPost(new FinishFlutterActivityEvent());
    }

    /**
     * 发送登录的命令到服务器
     */
    public boolean sendLoginRequest(User user, int type, boolean relogin) {
        // Returns false for a null user, otherwise NetManager.login's result. relogin marks a
        // reconnect of a stored user, as onRequiredLogin does, rather than a fresh credential
        // login; it is stored as autoLogin and passed to LoginReport and ChatLogic.
        if (user == null) {
            return false;
        }

        LoginLogger.reset();
        LoginLogger.log(LoginLogger.LogTypeEnum.login, "[START]login");
        LoginLogger.log(LoginLogger.LogTypeEnum.connSvr, "[START]send login R");

        ConversationStatusUpdateLogic.getInstance().startTunnelConnect();
        autoLogin = relogin;
        AnalyticsEvents.reportUserLogin();
        // currentUser is replaced by the user being logged in; the identity check only avoids a
        // redundant write.
        if (currentUser != user) {
            currentUser = user;
        }

        // A fresh login builds a new User, so the flags held in the stored row with the same uid
        // (beep and corp auth, corp id, md5Device, mode) are copied over before it becomes the
        // current, logged-in user.
        if (!relogin) {
            User dbUser = UsersDBUtil.getInstance().getUserByUid(user.getUid());
            if (dbUser != null) {
                LogUtil.w(TAG, "sameUserInDB.md5Device: " + dbUser.md5Device);
                user.setBeepAuthed(dbUser.isBeepAuthed());
                user.setCorpAuthed(dbUser.isCorpAuthed());
                user.setCorpId(dbUser.getCorpId());
                user.md5Device = dbUser.md5Device;
                user.mode = dbUser.mode;
            }

            AccountManager2.getInstance().setNowUser(user);
            AccountManager2.getInstance().markLoggedIn();
        }

        LogUtil.v(TAG, "now needto login user is [" + user + "]");
        LoginReport.getInstance().setPassportLogin(relogin);
        ChatLogic.getInstance().setRelogin(relogin);

        final LocalLoginInfo loginInfo = new LocalLoginInfo();
        loginInfo.appId = HiApplication.getInstance().getAppId();
        loginInfo.account = user.getDisplayAccount();
        // Every branch starts from these common fields; the branches below add to or override
        // them, and the type-4 branch blanks the password.
        loginInfo.password = user.getPassword();
        loginInfo.newUserName = user.newUsername;
        loginInfo.autoLogin = relogin;
        loginInfo.model = android.os.Build.MODEL;
        loginInfo.verifyCode = null;
        loginInfo.deviceUuid = PreferenceUtil.getClientDeviceId();

        // There are three branches. Type 6 sends bduss and stoken with account type 101. A type-4
        // user sends a hi token on a fresh login, or hiuss on relogin, with account type 100.
        // Anything else only sets loginType to the type as text, so type 4 with a user of another
        // type sends "4".
        if (type == LOGIN_TYPE_COMMON) {
            LogUtil.w(TAG, "1. login uid:" + user.getUid());
            LogUtil.w(TAG, "login bduss:" + Utils.truncateDefault(user.getBduss()));
            loginInfo.uid = user.getUid();
            loginInfo.bduss = user.getBduss();
            loginInfo.stoken = user.getStoken();
            // A null device id is sent as an empty text, while rawDeviceId keeps the raw value,
            // null included.
            loginInfo.deviceId = (user.getDeviceId() != null ? user.getDeviceId() : "") + "";
            loginInfo.deviceIdType = user.getDeviceIdType();
            loginInfo.rawDeviceId = user.getDeviceId();
            loginInfo.loginType = "1";
            loginInfo.accountType = "101";
            loginInfo.loginFlag = "0";

            // The trust status is reported at most once per 2*24*60*60*1000 = 172,800,000 ms (two
            // days). With no stored time, the default 0 makes the first login report.
            if (System.currentTimeMillis() - PreferenceUtil.getLong("cuid_store", 0L)
                    > 2 * 24 * 60 * 60 * 1000) {
                PreferenceUtil.putLong("cuid_store", System.currentTimeMillis());
                DeviceInfo2.AidOaidInfo.reportTrustStatus(HiApplication.context);
            }
            // The risk parameters leave imei and mac empty and record the cuid, app version,
            // brand, manufacturer, network type and the account-page login mode.
            final HaoTianRiskParams riskParams = new HaoTianRiskParams();
            riskParams.cuid = DeviceInfo2.CuidInfo.getCuid(HiApplication.context);
            riskParams.zid = FH.gzfi(HiApplication.context, loginInfo.uid, 0, null);
            riskParams.imei = "";
            riskParams.mac = "";
            riskParams.appVersion = DeviceInfo2.AppVersionInfo.getAppVersionCode(HiApplication.context);
            riskParams.brand = DeviceInfo2.BrandName.getBrandName();
            riskParams.manufacturer = DeviceInfo2.ManufacturerInfo.getManufacturer();
            riskParams.networkType = NetworkUtil2.getNetworkTypeString();
            riskParams.loginMode = "" + AccountWebPages.getLoginMode();
            loginInfo.riskParams = riskParams;
        } else if (user.getUserType() == 4) {
            LogUtil.w(TAG, "2. login uid:" + user.getUid());
            loginInfo.loginType = "1";
            loginInfo.accountType = "100";
            loginInfo.loginFlag = "0";
            loginInfo.uid = user.getUid();
            loginInfo.password = "";

            // Relogin uses the stored hiuss, while a fresh login uses the hi token EAP just
            // returned.
            if (relogin) {
                loginInfo.hiuss = user.getHiuss();
            } else {
                loginInfo.hiToken = user.getHiToken();
            }

            loginInfo.deviceId = (user.getDeviceId() != null ? user.getDeviceId() : "") + "";
            loginInfo.deviceIdType = user.getDeviceIdType();
        } else {
            loginInfo.loginType = type + "";
        }

        // A relogin carries the serialized first-page conversation command as extCmd unless
        // skipExtCmd is set; the command is built only when the user's database key is valid,
        // otherwise extCmd is null.
        if (relogin && !user.skipExtCmd) {
            String conversationFirstPageCommand = null;
            if (SqliteCipherLogic.getInstance().isUserDBKeyValid(String.valueOf(user.imid))) {
                conversationFirstPageCommand = ConversationLogic.getInstance().createFirstPageCommand().serialize();
            }
            loginInfo.extCmd = conversationFirstPageCommand;
            LogUtil.v(TAG, "exCmd: " + loginInfo.extCmd);
        }

        // Only a non-blank user.vCode is sent. The password flows clear that field when they
        // consume a typed code, so what is sent here was set by another path, such as the server
        // code onLogin copies into currentUser.
        if (StringCheckUtils.isNonBlankString(user.vCode)) {
            LogUtil.v(TAG, "verify code is " + user.vCode);
            LocalVerifyCode vCode = new LocalVerifyCode(user.vCode, null, null, null);
            loginInfo.verifyCode = vCode;
        }
        return NetManager.getInstance().login(loginInfo, PreferenceUtil.getLoginEnvironment());
    }

    public final void afterLoginInit(long logTime) {
        // While extCmdStatus is 0 the contact list is fetched here; a non-zero status left from
        // the login ack skips the fetch.
        if (extCmdStatus == 0L) {
            ConversationLogic.getInstance().fetchLatestContacts(logTime);
        }
        // Commands go out in this order: status 0, settings (unless already received), timestamp,
        // then login ready.
        UserSetStatusCommand statusCommand = new UserSetStatusCommand(0, null);
        NetManager.getInstance().sendCommandDefault(statusCommand);
        if (!settingsReceived) {
            UserGetDataCommand getUserCommand = new UserGetDataCommand();
            NetManager.getInstance().sendCommandDefault(getUserCommand);
        }
        FeatureGatesLogic.getInstance().initAbTestCache();

        StartupTaskLogic.getInstance().prepare();

        final String hiClientVersion = Utils.getVersionName(Utils.VersionScene.FuncControl);
        // ClientInfo carries the SDK level, a fixed 75, the version name, the enterprise flag and
        // the user id, and NorsaNexManager refreshes with it.
        final ClientInfo clientInfo = new ClientInfo(Build.VERSION.SDK_INT, 75,
                hiClientVersion, CorpLogic.getInstance().isEnterprise(), AccountManager2.getInstance().getUserId());

        NorsaNexManager.getInstance(HiApplication.context).refresh(clientInfo);
        LoginLogger.log(LoginLogger.LogTypeEnum.getTimestamp, "[START]start timestamp " + logTime);
        UserTimestampCommand timestampCommand = new UserTimestampCommand();
        NetManager.getInstance().sendCommandDefault(timestampCommand);
        LoginLogger.log(LoginLogger.LogTypeEnum.loginReady, "[START]send login ready " + logTime);
        // Settings are loaded before LoginReadyCommand is sent, because the LoginReadyResponse
        // handler reads HiApplication.settings for sound and vibration.
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
        LoginReadyCommand readyCommand = new LoginReadyCommand(true);
        NetManager.getInstance().sendCommandDefault(readyCommand);
        // passportLogin is LoginReport's flag, which sendLoginRequest sets from relogin and
        // LS_RETRYING sets to true. When it is false the cache services are stopped here; they
        // start again below, after the caches are cleared.
        boolean passportLogin = LoginReport.getInstance().isPassportLogin();
        CacheManager.getInstance().setHasAutoLogin(passportLogin, true);
        CacheManager.getInstance().setAutoLoginFlag(passportLogin);
        StartupTaskLogic.getInstance().setPassportLogin(passportLogin);
        if (!passportLogin) {
            CacheManager.getInstance().stopServices();
        }
        // Versioned one-time cleanups, the eapp upgrade, the temp photo delete and the daily trim
        // gated in clearOldMessages, in that order.
        clearDirtyMessages();
        upgradeEappData();
        deleteOldFile();
        clearOldMessages();

        AccountManager2.getInstance().getDeviceMd5();

        ConversationCache.getInstance().clearCache();
        MessageCache.getInstance().clear();
        ChatLogic.getInstance().prepareAfterLogin();

        EmployeeGateLogic.resetState();

        CacheManager.getInstance().startServices();
        AttachmentsClientManager.resetAll();

        BizStrategyDataLogic.getInstance().loadFromCache();

        ShareToOtherPlatformLogic.getInstance().requestCorpPermission();

        // A failing friend load is reported as database damage, and the rest of the initialisation
        // continues.
        try {
            FriendLogic.getInstance().loadFriends();
        } catch (Exception e) {
            reportSqlDamage(e);
        }

        RecentContactCache.getInstance().refreshMessages();
        HttpFileDownloadLogic.getInstance().loadLocalFileListAsync();

        LoginLogger.log(LoginLogger.LogTypeEnum.showMainView, "[START] main ui show");
        // Event 0 is sent after the local data above is loaded; the log line marks it as the point
        // the main view shows.
        UIEvent.getInstance().sendEvent(0);
        ReportManager.getInstance().reportLoginInfo();
        AnalyticsEvents.reportUserLoginSuccess();

        User user = AccountManager2.getInstance().getNowUser();

        // Applied only to users whose type is not 4, and only when SapiAccountManager has a
        // configuration.
        if (user != null && user.getUserType() != 4) {
            SapiConfiguration configuration = SapiAccountManager.getInstance().getConfignation();
            if (configuration != null) {
                configuration.setAgreeDangerousProtocol(true);
            }
        }

        if (user != null) {
            // Catching UnsatisfiedLinkError lets login go on without end-to-end setup when the
            // native library cannot be linked.
            try {
                End2EndEncryptUtils.init(PreferenceUtil.getClientDeviceId(), user.account, String.valueOf(user.imid), 2);
            } catch (UnsatisfiedLinkError ex) {
                LogUtil.e(TAG, "", ex);
            }
        }

        if (user != null) {
            // With a user, the proxy cache is dropped and a RefreshCookieEvent is posted.
            ProxyManager.getInstance().clearCache();
            HiApplication.getInstance().ottoEventPost(new RefreshCookieEvent());
        }

        FeatureGatesLogic.getInstance().reportIneffectiveGates();

        // 初始化配置内核数据存储路径
        if (null != user) {
            // Builds the per-user data directory and the static config for NetManager; skipped
            // when there is no user.
            initUserDataPath(user.getUid());
        }

        // Only corp id 1 with beep available triggers the assistant tips update.
        if (user != null && user.getCorpId() == 1L && user.isBeepAvailable()) {
            CoreChannelApi.triggerUpdateAiAssistantTips(ElveRenManager.env);
        }
        MainNaviSyncLogic.getInstance().removeSortedKeys();
    }

    public final void sendInitCommands() {
        // A reduced set of afterLoginInit's commands: status 0, settings if not yet received, and
        // login ready, with no timestamp or local cache work. onLogin uses it for an authorized
        // anonymous join.
        UserSetStatusCommand statusCommand = new UserSetStatusCommand(0, null);
        NetManager.getInstance().sendCommandDefault(statusCommand);
        if (!settingsReceived) {
            UserGetDataCommand settingCommand = new UserGetDataCommand();
            NetManager.getInstance().sendCommandDefault(settingCommand);
        }
        LoginReadyCommand readyCommand = new LoginReadyCommand(true);
        NetManager.getInstance().sendCommandDefault(readyCommand);
    }

    /**
     * LoginStateMonitor sees every call. A state equal to the stored one only updates the tunnel
     * status and LoginReport, so onLogin, onOffline and onUnLogin run once per change; for
     * example, a second LS_UNLOGIN in a row does not show the error again.
     */
    @Override
    public void onLoginStateChanged(
            @NonNull LocalLoginState loginState, long code, LocalLoginResult loginResult) {
        LocalLoginState prevStatus = this.loginState;
        LoginStateMonitor.onStateChanged(loginState, code, loginResult);

        if (prevStatus != null && prevStatus.getState() == loginState.getState()) {
            LogUtil.e(TAG, "onLoginStatusChange: new " + loginState.getState() + " "
                    + (loginResult != null && loginResult.ackExtension != null ? loginResult.ackExtension.realLogin : "")
                    + " old " + prevStatus.getState() + " "
                    + (loginResult != null && loginResult.ackExtension != null ? loginResult.ackExtension.realLogin : ""));
            if (loginResult != null && loginResult.ackExtension != null) {
                LogUtil.w(TAG, "[pass-rename] account is " + loginResult.ackExtension.account);
            }
            switch (loginState.getState()) {
                case LS_LOGGEDIN:
                    ConversationStatusUpdateLogic.getInstance().endTunnelConnect(true);
                    break;
                case LS_OFFLINE:
                case LS_UNLOGIN:
                    ConversationStatusUpdateLogic.getInstance().endTunnelConnect(false);
                    break;
                case LS_RETRYING:
                    ConversationStatusUpdateLogic.getInstance().startTunnelConnect();
                    LoginReport.getInstance().setPassportLogin(true);
                    break;
                case LS_RETRYCOUNTING:
                    ConversationStatusUpdateLogic.getInstance().startTunnelConnect();
                    break;
                default:
                    break;
            }
        } else {
            LogUtil.w(TAG, "onLoginStatusChange:" + loginState.getState() + " "
                    + (loginResult != null && loginResult.ackExtension != null ? loginResult.ackExtension.realLogin : ""));
            // The new state is stored before its handler runs, so a handler that triggers another
            // broadcast sees this state as the previous one.
            this.loginState = loginState;
            switch (loginState.getState()) {
                case LS_LOGGEDIN:
                    ConversationStatusUpdateLogic.getInstance().endTunnelConnect(true);
                    onLogin(code, loginResult);
                    break;
                case LS_OFFLINE:
                    ConversationStatusUpdateLogic.getInstance().endTunnelConnect(false);
                    onOffline(code);
                    break;
                case LS_UNLOGIN:
                    ConversationStatusUpdateLogic.getInstance().endTunnelConnect(false);
                    onUnLogin(code, loginResult);
                    break;
                case LS_RETRYING:
                    ConversationStatusUpdateLogic.getInstance().startTunnelConnect();
                    LoginReport.getInstance().setPassportLogin(true);
                    break;
                case LS_RETRYCOUNTING:
                    ConversationStatusUpdateLogic.getInstance().startTunnelConnect();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 2 marks errors and 3 warnings in sendDetail; every showLoginError call in this class passes
     * CAUSE_WARNING.
     */
    public static final int CAUSE_ERROR = 2;
    public static final int CAUSE_WARNING = 3;

    public final boolean needClearOldMessage() {
        // Returns true, and records now, when no time is stored (0) or the stored time is more
        // than 86,400,000 ms (one day) away in either direction; Math.abs makes a clock set back
        // also count. Example: stored 1,000,000,000 and now 1,090,000,000 differ by 90,000,000, so
        // it returns true. Because it saves the time, a second call right after returns false.
        long nowTimeLong = DateUtil2.getBeijingTimeMillis();
        long lastUpdateTime = PreferenceUtil.readLong("lastClearTime");
        LogUtil.i(TAG, "needClearOldMessage nowTimeLong::" + nowTimeLong);
        LogUtil.i(TAG, "needClearOldMessage lastUpdateTime::" + lastUpdateTime);
        if (lastUpdateTime == 0 || !CommonUtil.isDigits(String.valueOf(lastUpdateTime))) {
            PreferenceUtil.saveLong("lastClearTime", nowTimeLong);
            LogUtil.i(TAG, "needClearOldMessage save lastClearTime::" + nowTimeLong);
            return true;
        } else {
            if (Math.abs(nowTimeLong - lastUpdateTime) > 86400000L) {
                PreferenceUtil.saveLong("lastClearTime", nowTimeLong);
                LogUtil.i(TAG, "needClearOldMessage over one day");
                return true;
            } else {
                LogUtil.i(TAG, "needClearOldMessage not over one day");
                return false;
            }
        }
    }

    public final void onLogin(long logId, LocalLoginResult loginResult) {
        // A null result only logs and returns, and any code other than 200 is ignored here;
        // failures arrive through onUnLogin instead.
        if (loginResult != null) {
            LogUtil.d(TAG, "LoginVerify::LOGID::onLogin: " + loginResult.logId);
        } else {
            LogUtil.w(TAG, "LoginVerify::LOGID::onLogin: " + logId + " res is null.");
            return;
        }
        if ((int) logId == 200) {
            TrafficMonitor.recordTrafficStart("login");
            // serverTime is in seconds, so "1234" becomes 1,234,000 ms for ServerTimeSync; the
            // same text is stored as the session's login time below.
            ServerTimeSync.getInstance().setServerTime(
                    loginResult.ackExtension.timeStart, loginResult.ackExtension.timeEnd,
                    1000L * Long.parseLong(loginResult.serverTime));
            LoginLogger.log(LoginLogger.LogTypeEnum.connSvr, "[END]receive broadcast from elveren");
            LoginLogger.log(LoginLogger.LogTypeEnum.loggedIn, "[START]save user & clean cookie & save status");
            // On a cancelled login, the new connection is logged out and the flag reset before any
            // session state is written.
            if (cancelLogin) {
                LogUtil.w(TAG, "LoginBack::\u53d6\u6d88\u7ee7\u7eed\u767b\u5f55!");
                cancelLogin = false;
                NetManager.getInstance().logout();
                AccountManager2.getInstance().markLoggedOut();
                return;
            }
            // Without a current user, the stored user for the ack's uid is made current; if that
            // uid is unknown, the ack is dropped.
            if (AccountManager2.getInstance().getNowUser() == null) {
                if (!TextUtils.isEmpty(loginResult.uid)) {
                    final User user = AccountManager2.getInstance().findUser(loginResult.uid);
                    if (user == null) {
                        LogUtil.e(TAG, "WARNING:no login user.");
                        return;
                    }
                    AccountManager2.getInstance().setNowUser(user);
                }
            }

            User user = AccountManager2.getInstance().getNowUser();
            // The pending builder from the EAP login is preferred; otherwise one is built from the
            // current user. The imid comes from the ack's uid.
            CorpEntityBuilder session = (loginSession != null ? loginSession : new CorpEntityBuilder(user))
                    .setImid(Long.parseLong(loginResult.uid));
            session.setLoginTime(Integer.parseInt(loginResult.serverTime));
            // Only manual logins store new credentials. Type-4 users get the server's hiuss (when
            // non-empty), its expiry and, when sent, a renamed account; other users get a bduss
            // cookie built from the user.
            if (!autoLogin) {
                if (user.getUserType() == 4) {
                    LogUtil.d(TAG, "looooogin hiuss: " + Utils.truncateDefault(user.getHiuss()));
                    if (!TextUtils.isEmpty(loginResult.ackExtension.hiuss)) {
                        session.setHiuss(loginResult.ackExtension.hiuss);
                    }
                    session.setHiussExpire(loginResult.ackExtension.hiussExpire);
                    session.getHiAccount().reset();
                    session.markHiAccount();

                    if (!TextUtils.isEmpty(loginResult.ackExtension.account)) {
                        session.setAccount(loginResult.ackExtension.account);
                    }
                } else {
                    LogUtil.w(TAG, "looooogin bduss: " + Utils.truncateDefault(user.getBduss()));
                    user.buildBdussCookie();
                    session.setBdussCookie(user.bdussCookie);
                }
            }

            session.setLoginState(1).setLastLoginTime(ServerTimeSync.getInstance().getServerTime());

            user.autoLogin = autoLogin;
            // Session saving runs on the serial executor, so successive logins save in order, off
            // the thread that delivers this callback.
            Runnable save = () -> finishLogin(user, session, loginResult);
            TaskExecutor.getInstance().executeSerial(save);

            // refreshEndpoints runs only for an auto-login whose locally stored DNS update value
            // equals the visibleIp the server returned; every other case goes through
            // handleVpnUsed.
            long updateTime = HiDnsLogic.getInstance().getLocalUpdateTime();
            final HiDnsLogic hiDnsLogic = HiDnsLogic.getInstance().initNetworkKey().setVisibleIp(loginResult.visibleIp);
            if (user.autoLogin && updateTime == loginResult.visibleIp) {
                hiDnsLogic.refreshEndpoints();
            } else {
                hiDnsLogic.handleVpnUsed();
            }
            DnsPreferenceStorage.clearLocalQuery(NetworkUtil2.getNetworkTypeKey(HiApplication.context));
            LocalLog.setVisibleIp(loginResult.visibleIp);
            // The status goes CONNECTION_OK and then XP_LOGIN_OK; the LoginReadyResponse handler
            // will not lower XP_LOGIN_OK to LOGIN_READLY.
            HiApplication.setAppStatus(HiApplication.AppStatus.CONNECTION_OK);
            HiApplication.setAppStatus(HiApplication.AppStatus.XP_LOGIN_OK);

            // A verify code returned by the server is kept on currentUser, and sendLoginRequest
            // sends a non-blank one with the next login.
            if (null != loginResult.verifyCode && null != loginResult.verifyCode.verifyCode) {
                currentUser.vCode = loginResult.verifyCode.verifyCode;
            }
            // getInstance() returns this singleton, so this clears this object's own flag.
            getInstance().loggingIn.set(false);

            // realLogin 1 tells TimestampLogic to refresh; any other value leaves needRefresh
            // false.
            boolean realLogin = loginResult.ackExtension.realLogin == 1;
            TimestampLogic.needRefresh = realLogin;
            if (realLogin) {
                LogUtil.e(TAG, "real login");
            } else {
                LogUtil.e(TAG, "not real login");
            }
            LogUtil.d(TAG, "MobileLogin::onLogin SUCCESS. " + loginResult.ackExtension.lidType);
            LoginLogger.log(LoginLogger.LogTypeEnum.loggedIn, "[END]end");
            LoginLogger.log(LoginLogger.LogTypeEnum.sqlcipher, "[START]start DB sqlcipher " + loginResult.logId);
            LogUtil.e(TAG, "CipherDB::onLogin");
            // The database key check runs before the anonymous branch, so it happens even for
            // anonymous joins, which then only run sendInitCommands and return.
            boolean checkIsUserDBKeyCIntegrity = SqliteCipherLogic.getInstance().checkIsUserDBKeyCIntegrity(loginResult.uid);
            if (AnonymousJoinConfLogic.getInstance().isAuthorized() && user.isEnabled()) {
                sendInitCommands();
                AnonymousJoinConfLogic.getInstance().onJoinSuccess();
                return;
            }
            LogUtil.w(TAG, "res.mExtCmdStatus:" + loginResult.extCmdStatus);
            // Stored before onDbReady because afterLoginInit reads it. If the key is not intact,
            // the logId is parked and this login stops here until onDbReady is called with
            // getLoginId.
            extCmdStatus = loginResult.extCmdStatus;
            if (checkIsUserDBKeyCIntegrity) {
                onDbReady(loginResult.logId);
            } else {
                loginId = loginResult.logId;
                LogUtil.d(TAG, "CipherDB::==========WAITING FOR DB KEY==========");
            }
        }
    }

    public final void onOffline(long offlineType) {
        // Code 418 raises event 8, the event onUnLogin sends for a kickout without notify details;
        // 100001 raises 17, as onUnLogin does; anything else raises 36887.
        LogUtil.e(TAG, "onOffline " + offlineType);
        HiApplication.setAppStatus(HiApplication.AppStatus.OFFLINE);
        if (offlineType == 418L) {
            UIEvent.getInstance().sendEvent(8);
        } else {
            if (offlineType == 100001L) {
                UIEvent.getInstance().sendEvent(17);
            } else {
                UIEvent.getInstance().sendEvent(36887);
            }
        }
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        if (command instanceof UserKickoutCommand) {
            Utils.showToast(R.string.multi_peer_manager_exit_failure);
        }
    }

    public synchronized void onRequiredLogin(boolean start) {
        // Synchronized, so two calls run one after the other.
        LogUtil.w(TAG, "onRequiredLogin:" + start);
        User user = AccountManager2.getInstance().getNowUser();
        // With no current user, nothing is sent: only a start request from MainActivity or Chat
        // logs out and returns to Login. A user whose isLogin is not 1 is also left alone.
        if (user == null) {
            BaseActivity topActivity = BaseActivity.getTopActivity();
            LogUtil.e(TAG, "NOW_USER::Not need to login, user is null. " + topActivity);
            if (start && ((topActivity instanceof MainActivity) || (topActivity instanceof Chat))) {
                // 如果当前为首页需要返回登录界面
                doLogout(false);
                redirectToLogin(topActivity);
            }
            return;
        } else if (user.isLogin != 1) {
            LogUtil.e(TAG, "no need to login, user.isLogin=" + user.isLogin);
            return;
        }
        currentUser = user;
        // An empty login credential cannot be used for relogin: the session is dropped either way,
        // and Login opens when a BaseActivity is on top.
        if (TextUtils.isEmpty(user.getLoginCredential())) {
            BaseActivity topActivity = BaseActivity.getTopActivity();
            LogUtil.e(TAG, "NOW_USER::Not need to login, token is null. " + topActivity);
            doLogout(false);
            if (topActivity != null) {
                redirectToLogin(topActivity);
            }
            return;
        }
        LoginLogger.log(LoginLogger.LogTypeEnum.init, "onRequiredLogin end");

        // Reconnects pass relogin true: type-4 users go through type 4 (the hiuss branch), all
        // others through LOGIN_TYPE_COMMON.
        if (user.getUserType() == 4) {
            LogUtil.w(TAG, "User.UT_HI_ACCOUNT" + user.getUid());
            sendLoginRequest(user, 4, true);
        } else {
            LogUtil.w(TAG, "User.UT_DOMESTIC_COMMON");
            sendLoginRequest(user, LOGIN_TYPE_COMMON, true);
        }
    }

    /**
     * Every code sets the app OFFLINE first, and after the switch every code is reported to
     * ReportManager and marks a DNS failure for the current network type. The one exception is
     * the 404 real-name branch, which returns early and skips both. Codes 400, 403/489, 451, 486,
     * 488, 500 and 591 show the error in place only when Login is the top activity. From any other
     * screen, some of them kick the user back to Login through kickoutToLogin and the rest do
     * nothing visible.
     */
    public final void onUnLogin(long res, LocalLoginResult loginResult) {
        LogUtil.i(TAG, "LoginVerify::NOW_USER::onUnLogin : " + res);
        HiApplication.setAppStatus(HiApplication.AppStatus.OFFLINE);
        int errorCode = (int) res;
        switch (errorCode) {
            // Code 200 here shows unable_to_connect_to_server as a warning and, after the shared
            // report, also resets the DNS endpoints.
            case 200: {
                String error = HiApplication.context.getResources().getString(R.string.unable_to_connect_to_server);
                UIEvent.getInstance().sendDetail(1, CAUSE_WARNING, R.string.invalid_token, error, null);
                break;
            }
            case 400:
                if (BaseActivity.getTopActivity() instanceof Login) {
                    HiApplication.setAppStatus(HiApplication.AppStatus.LOGINFAILD);
                    String error = HiApplication.context.getResources().getString(R.string.hint_login_fail);
                    UIEvent.getInstance().sendDetail(1, CAUSE_ERROR, 0, error, null);
                    currentUser = null;
                }
                break;
            case 401: {
                // 401 and 402 fail the login on any screen and drop currentUser.
                HiApplication.setAppStatus(HiApplication.AppStatus.LOGINFAILD);
                String error = HiApplication.context.getResources().getString(R.string.hint_login_username_not_exist);
                UIEvent.getInstance().sendDetail(1, CAUSE_INFO,
                        R.string.hint_login_username_not_exist, error, null);
                currentUser = null;
                break;
            }
            case 402: {
                HiApplication.setAppStatus(HiApplication.AppStatus.LOGINFAILD);
                String error = HiApplication.context.getResources().getString(R.string.hint_login_passwd_error);
                UIEvent.getInstance().sendDetail(1, CAUSE_ERROR, 0, error, null);
                currentUser = null;
                break;
            }
            case 403:
            case 489:
                // Outside Login, the version hint sends the user back to Login, and event 20
                // follows.
                if (BaseActivity.getTopActivity() instanceof Login) {
                    HiApplication.setAppStatus(HiApplication.AppStatus.LOGINFAILD);
                    currentUser = null;
                    String error = HiApplication.context.getResources().getString(R.string.hint_login_low_version);
                    getInstance().showLoginError(CAUSE_WARNING, error, 403);
                } else {
                    kickoutToLogin(false, R.string.hint_login_low_version);
                    UIEvent.getInstance().sendEvent(20);
                }
                break;
            case 404: {
                // 404 marks the account logged out before anything else. The message is the
                // server's errorMessage when present, otherwise hint_404, so an empty errorMessage
                // falls back to hint_404.
                AccountManager2.getInstance().markLoggedOut();
                HiApplication.setAppStatus(HiApplication.AppStatus.LOGINFAILD);
                currentUser = null;
                LocalLoginAckExtension extension = null;
                if (loginResult != null) {
                    extension = loginResult.ackExtension;
                }
                String message;
                if (loginResult != null && loginResult.ackExtension != null
                        && !TextUtils.isEmpty(loginResult.ackExtension.errorMessage)) {
                    message = loginResult.ackExtension.errorMessage;
                } else {
                    message = HiApplication.context.getString(R.string.hint_404);
                }
                // needRealName "1" returns the user to Login for real-name verification, posts
                // message 8 with "52", and skips the failure report and DNS step below.
                if (extension != null && "1".equals(extension.needRealName)) {
                    Login.backToLoginForRN(HiApplication.context.getString(R.string.dialog_msg_kickout_must_real_name));
                    UIEvent.getInstance().sendMessageCode(8, String.valueOf(52), 0);
                    return;
                }
                getInstance().showLoginError(CAUSE_WARNING, message, 404);
                break;
            }
            case 418:
                // 418 is a kickout. With Logo, Login or MainActivity in the stack it is handled in
                // place, through handleKickout when notify details came and through event 8
                // otherwise; from anywhere else kickoutToLogin rebuilds the Login screen.
                AccountManager2.getInstance().markLoggedOut();

                if (BaseActivity.containsActivity(Logo.class)
                        || BaseActivity.containsActivity(Login.class)
                        || BaseActivity.containsActivity(MainActivity.class)) {
                    if (loginResult != null && loginResult.kickoutNotify != null) {
                        handleKickout(loginResult.kickoutNotify);
                    } else {
                        LogUtil.d(TAG, "NOW_USER::UIEventCode.LOGIN_KICKOUT");
                        UIEvent.getInstance().sendEvent(8);
                    }
                } else {
                    LogUtil.w(TAG, "kickoutTologin");
                    kickoutToLogin(false, R.string.dialog_msg_kickout);
                }
                break;
            case 441:
                LogUtil.e(TAG, "MobileLogin::Account conflict!");
                UIEvent.getInstance().sendEvent(22);
                break;
            case 451:
                if (BaseActivity.getTopActivity() instanceof Login) {
                    HiApplication.setAppStatus(HiApplication.AppStatus.LOGINFAILD);
                    currentUser = null;
                    String error = HiApplication.context.getResources()
                            .getString(R.string.hint_login_not_support_version);
                    getInstance().showLoginError(CAUSE_WARNING, error, 451);
                } else {
                    kickoutToLogin(false, R.string.hint_login_not_support_version);
                }
                break;
            case 484: {
                // The account name comes from the current user, then from currentUser, else it
                // stays "". A non-empty lid_type is parsed and saved for that name, "7" as 7 and
                // "x" as 0, and gotoUnPage then asks for verification with that id.
                LogUtil.d(TAG, "MobileLogin::onUnLogin NO_USER_NAME_OR_CANNT_SEND_CODE_FILE(484). "
                        + loginResult.ackExtension.lidType);
                String name = "";
                if (AccountManager2.getInstance().getNowUser() != null) {
                    name = AccountManager2.getInstance().getNowUser().getDisplayAccount();
                } else if (currentUser != null) {
                    name = currentUser.getDisplayAccount();
                }

                int lid = 0;
                if (!TextUtils.isEmpty(loginResult.ackExtension.lidType)) {
                    try {
                        lid = Integer.parseInt(loginResult.ackExtension.lidType);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "MobileLogin:: Format lid_type has exception(484). ");
                        lid = 0;
                    }
                    PreferenceUtil.saveLidType(name, lid);
                }
                getInstance().gotoUnPage(true, null, name, lid);
                break;
            }
            case 485:
                // 485 opens the username page with the default message.
                getInstance().gotoUnPage(false, null, null, 0);
                break;
            case 486:
                // 486 fails the login and clears currentUser on every screen; only where the
                // message appears depends on the top activity.
                HiApplication.setAppStatus(HiApplication.AppStatus.LOGINFAILD);
                currentUser = null;
                if (BaseActivity.getTopActivity() instanceof Login) {
                    String error = HiApplication.context.getResources()
                            .getString(R.string.hint_login_username_need_bind_telephone_or_email);
                    UIEvent.getInstance().sendDetail(1, CAUSE_WARNING,
                            R.string.hint_login_username_need_bind_telephone_or_email, error, null);
                } else {
                    kickoutToLogin(false, R.string.hint_login_username_need_bind_telephone_or_email);
                }
                break;
            case 488:
                if (BaseActivity.getTopActivity() instanceof Login) {
                    String error = HiApplication.context.getResources().getString(R.string.bduess_invalid_token);
                    UIEvent.getInstance().sendDetail(1, CAUSE_WARNING, R.string.bduess_invalid_token, error, null);
                } else {
                    kickoutToLogin(false, R.string.bduess_invalid_token);
                }
                break;
            case 500:
                // 500 on Login shows the failure and then opens the username page with
                // hint_setting_fail.
                if (BaseActivity.getTopActivity() instanceof Login) {
                    HiApplication.setAppStatus(HiApplication.AppStatus.LOGINFAILD);
                    currentUser = null;
                    String error = HiApplication.context.getResources().getString(R.string.hint_login_fail);
                    getInstance().showLoginError(CAUSE_WARNING, error, 500);
                    String msg = HiApplication.context.getResources().getString(R.string.hint_setting_fail);
                    getInstance().gotoUnPage(false, msg, null, 0);
                }
                break;
            case 580:
                // 580 does nothing beyond the shared report and DNS step.
                break;
            case 591:
                if (BaseActivity.getTopActivity() instanceof Login) {
                    String string = HiApplication.context.getResources().getString(R.string.server_busy);
                    UIEvent.getInstance().sendDetail(1, CAUSE_WARNING,
                            R.string.server_busy, string, null);
                }
                break;
            case 100001:
                // 100001 raises event 17, as onOffline does, and resets the DNS endpoints.
                UIEvent.getInstance().sendEvent(17);
                HiDnsLogic.getInstance().initNetworkKey().resetEndpoints();
                break;
            default:
                LogUtil.e(TAG, "unlogin, reason=" + res);
                break;
        }
        // Every code that reaches here is reported, with the logId and the server's errorMessage
        // when a result exists and the code cut to an int.
        LogUtil.e(TAG, "report login fail event. " + res);
        LoginAlarmReport report = new LoginAlarmReport(0);
        if (loginResult != null) {
            report.logId = loginResult.logId;
            report.setDetail(loginResult.ackExtension != null ? loginResult.ackExtension.errorMessage : null);
        }
        report.setErrorCode(errorCode);
        ReportManager.getInstance().reportLog(report);

        // Forgets the local DNS update timestamp for the current network type; code 200 also
        // resets the endpoints.
        DnsPreferenceStorage.clearLocalUpdateTimestamp(NetworkUtil2.getNetworkTypeKey(HiApplication.context));
        if (res == 200L) {
            HiDnsLogic.getInstance().initNetworkKey().resetEndpoints();
        }
    }

    /**
     * Full-disk errors (SQLiteFullException) are reported as kind 4 and any other exception as
     * kind 5, both tagged "Friend", matching afterLoginInit's use of it for the friend load.
     */
    public final void reportSqlDamage(Exception e) {
        LogUtil.w(TAG, "", e);
        if (e instanceof SQLiteFullException) {
            SqlDamagedReport.create("Friend", 4, null, e).report();
        } else {
            SqlDamagedReport.create("Friend", 5, null, e).report();
        }
    }

    public final void deleteOldFile() {
        // Only the single temp photo file is removed; a failed delete is logged and login goes on.
        File filePhoto = new File(Constant.TEMP_PHOTO_PATH);
        if (filePhoto.exists()) {
            if (!filePhoto.delete()) {
                LogUtil.e(TAG, "delete file failed:" + filePhoto.getName());
            }
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(6);
        keys.add(UserSetCommand.getCommandKey());
        keys.add(LoginReadyCommand.getCommandKey());
        keys.add(UserGetDataCommand.getQueryKey());
        keys.add(UserKickoutCommand.getCommandKey());
        keys.add(QueryPersonInfoCommand.getCommandKey());
        keys.add(UserSetDeviceCommand.getCommandKey());
        return keys;
    }

    public final void scheduleDbScaleReport() {
        // Gated by the performance_db_scale_report feature flag and delayed 10,000 ms.
        // clearOldMessages is its only caller in this class, so it runs at most as often as the
        // daily trim.
        if (!FeatureGatesLogic.getInstance().isFeatureEnabled("performance_db_scale_report")) {
            return;
        }
        TaskExecutor.getInstance().executeDelayed(
                () -> reportDbScale(), 10000L);
    }

    public final void applyUserSettings(UserQueryResponse response) {
        // A null response is ignored. The tmsg policy is true only for a current user with
        // tmsgPolicy 1 and is kept both in ChatLogic and in preferences. The user timestamp is
        // saved only when TimestampLogic holds one and the response is marked updated; event 36885
        // is sent for every non-null response.
        if (response == null) {
            return;
        }
        User user = AccountManager2.getInstance().getNowUser();
        boolean policy = user != null && user.tmsgPolicy == 1;
        ChatLogic.getInstance().setTmsgPolicy(policy);
        PreferenceUtil.putBoolean("tmsg_policy", policy);
        LoginLogger.log(LoginLogger.LogTypeEnum.initUserEnv, "[END]init user env");
        UpdateTimeInfo updateTimeInfo = TimestampLogic.savedTimestamp;
        if (updateTimeInfo != null && response.updated) {
            PreferenceUtil.saveTimestamp("timestamp_user", updateTimeInfo.queryUserTime);
        }
        UIEvent.getInstance().sendEvent(36885);
    }

    public void startLoginActivity(Context context, LoginInputData inputData) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start Login; the input data travels
        // as a parcel under EXTRA_INPUT_DATA.
        Intent intent = new Intent(context, Login.class);
        intent.putExtra(EXTRA_INPUT_DATA, inputData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void initUserDataPath(String userId) {
        // Empty user ids are ignored. The directory is created when missing; a failed mkdirs is
        // only logged, and the config is still sent.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String userDataPath = "/data/data/com.baidu.hi/files/coredb/" + userId;
        File userDataDir = new File(userDataPath);
        if (!userDataDir.exists()) {
            if (!userDataDir.mkdirs()) {
                LogUtil.e(TAG, "mkdir failed:" + userDataDir.getName());
            }
        }

        // NetManager receives one JSON object: "local" holds the data path, and "client" holds the
        // app id and device facts.
        JSONObject sObject = new JSONObject();
        JSONObject configObject = new JSONObject();
        configObject.put("user_data_path", userDataPath);
        sObject.put("local", configObject);

        JSONObject clientObject = new JSONObject();
        clientObject.put("appid", HiApplication.getInstance().getAppId());
        clientObject.put("manufacturer", Build.MANUFACTURER);
        ActivityManager activityManager = (ActivityManager) HiApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem >> 20 turns bytes into MiB, so 4,294,967,296 bytes gives 4096.
        clientObject.put("os_memory", String.valueOf(memoryInfo.totalMem>>20));
        clientObject.put("hardware_model", Build.MODEL);
        clientObject.put("os_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        clientObject.put("cpu_abi", AppAbiUtil.getPrimaryAbi());
        sObject.put("client", clientObject);

        NetManager.getInstance().setStaticConfig(sObject.toJSONString());
    }

    public void setOnlineStatus(boolean finalBtnStatus) {
        // true selects status 4 and false status 1. The value is saved either way but sent only
        // while connected; a 200 reply then copies the non-zero status onto the current user in
        // onReceivedMessage.
        final int status = finalBtnStatus ? 4 : 1;
        PreferenceUtil.setOnlineStatus(status);
        if (HiApplication.isAppStatusConnected()) {
            NetManager.getInstance().sendCommandDefault(
                    new UserSetStatusCommand(status, null));
        }
    }

    /**
     * 各版本的一次性数据清理，较早版本的清理只在较新版本的清理刚执行时才检查
     */
    public final void clearDirtyMessages() {
        // Each flag is set even when its step throws, so a failed step is not retried. Example:
        // with no flags stored, all five steps run once; with only the newest flag stored, none
        // runs, whatever the older flags hold.
        if (!PreferenceUtil.getBoolean("clearDirtyMessage_8_34_3_0", false)) {
            try {
                // The try covers only the scheduling; clearHonorData itself runs 3000 ms later,
                // outside it.
                TaskExecutor.getInstance().executeDelayed(
                        () -> clearHonorData(), 3000L);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getLocalizedMessage());
            }
            PreferenceUtil.putBoolean("clearDirtyMessage_8_34_3_0", true);
            if (!PreferenceUtil.getBoolean("clearDirtyMessage_8_33_0_0", false)) {
                try {
                    if (CorpLogic.getInstance().isEnterprise()) {
                        PreferenceUtil.putString("user_old_device_id", PreferenceUtil.getDeviceIdString());
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getLocalizedMessage());
                }
                PreferenceUtil.putBoolean("clearDirtyMessage_8_33_0_0", true);
                if (!PreferenceUtil.getBoolean("clearDirtyMessage_8_20_4_0", false)) {
                    try {
                        if (!PreferenceUtil.hasGroupSetting()) {
                            PreferenceUtil.setGroupSetting(false);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.getLocalizedMessage());
                    }
                    PreferenceUtil.putBoolean("clearDirtyMessage_8_20_4_0", true);
                    if (!PreferenceUtil.getBoolean("clearDirtyMessage_8_12_0_0", false)) {
                        try {
                            SubscribeEventDb.getInstance().clearAll();
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.getLocalizedMessage());
                        }
                        PreferenceUtil.putBoolean("clearDirtyMessage_8_12_0_0", true);
                        if (!PreferenceUtil.getBoolean("clearDirtyMessage_8_11_3_0", false)) {
                            try {
                                if (PreferenceUtil.getLocalTime() == 0L) {
                                    LogUtil.w("SettingLogic",
                                            "login after upgrade, save local time as current time");
                                    // The local time is stored in seconds.
                                    PreferenceUtil.setLocalTime(System.currentTimeMillis() / 1000L);
                                }
                            } catch (Exception e) {
                                LogUtil.e(TAG, e.getLocalizedMessage());
                            }
                            PreferenceUtil.putBoolean("clearDirtyMessage_8_11_3_0", true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by doLogout, kickoutToLogin and handleKickout. Clearing settingsReceived makes the
     * next afterLoginInit fetch user data again.
     */
    public void releaseResources() {
        CacheManager.getInstance().clearAllCaches();
        CacheManager.getInstance().stopServices();
        ContactLogic.getInstance().clearSearchResults();
        RestDayLogic.getInstance().clearRestDayCache();
        GroupLogic.getInstance().clearCache();
        HostToFlutterRouter.getInstance().reset();
        Flutter2HostApi.getInstance().reset();

        settingsReceived = false;
    }

    public final void showLoginError(int cause, @Nullable String message, int code) {
        // Every error shown this way also sets LOGINFAILD. code goes where other sendDetail calls
        // pass a string resource id, for example 403 for the version hint.
        LogUtil.d(TAG, "MobileLogin::showErrorMessage::cause is " + cause + ";string is " + message + ";code is " + code);
        HiApplication.setAppStatus(HiApplication.AppStatus.LOGINFAILD);
        UIEvent.getInstance().sendDetail(1, cause, code, message, null);
    }

    public final void gotoUnPage(boolean showVerify, String message, String account, int lidType) {
        // showVerify sends message 6 with the account and lid type; otherwise message 7 carries
        // the given text, or sapi_username_registed when that text is null or empty. Either way
        // the pending verify code on currentUser is dropped.
        LogUtil.d(TAG, "MobileLogin::gotoLoginUNPage");
        if (showVerify) {
            UIEvent.getInstance().sendMessageCode(6, account, lidType);
        } else {
            String text = message == null || message.length() == 0
                    ? HiApplication.context.getResources().getString(R.string.sapi_username_registed) : message;
            UIEvent.getInstance().sendMessage(7, text);
        }
        User user = currentUser;
        if (user != null) {
            user.vCode = null;
        }
    }

    public final void clearOldMessages() {
        // Runs only when needClearOldMessage allows it, about once a day. It schedules the
        // database scale report and trims each message store with the limit 10000, then deletes
        // expired search rows, runs UsersDBUtil.removeFirstUser, ages out temp files with 24 and
        // drops retry-limited local reports.
        if (needClearOldMessage()) {
            scheduleDbScaleReport();
            MessageDBUtil messageDb = MessageDBUtil.getInstance();
            if (messageDb != null) {
                messageDb.trimMessages(10000);
            }
            GroupMessageDbUtil groupMessageDb = GroupMessageDbUtil.getInstance();
            if (groupMessageDb != null) {
                groupMessageDb.trimOldMessages(10000);
            }
            TopicMessageDBUtil topicMessageDb = TopicMessageDBUtil.getInstance();
            if (topicMessageDb != null) {
                topicMessageDb.trimMessages(10000);
            }
            GlobalSearchDBUtil globalSearchDb = GlobalSearchDBUtil.getInstance();
            if (globalSearchDb != null) {
                globalSearchDb.deleteExpiredEappAndPublic();
            }
            UsersDBUtil.getInstance().removeFirstUser();
            FileUtil2.deleteExpiredFiles(new File(Constant.TEMP_DIR), 24);
            MessageCenterManager.getInstance().trimMessages(10000);
            app.localreport.LocalLogReporter.getInstance().deleteRetryLimitReports();
        }
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest command) {
        if (response instanceof UserSetResponse) {
            // A reply whose seq was pending is consumed here and ends handling; all others fall
            // through to the status check.
            if (pendingSeqs.remove(response.seq)) {
                int code = response.code;
                if (code == 200) {
                    UIEvent.getInstance().sendEvent(32);
                } else if (code == 201) {
                    UIEvent.getInstance().sendEvent(513);
                } else {
                    UIEvent.getInstance().sendEvent(33);
                }
                return;
            }
            if (command instanceof UserSetStatusCommand) {
                // On 200, a non-zero status is copied onto the current user; the status 0 sent
                // after login leaves userStatus untouched.
                if (response.code == 200) {
                    UserSetStatusCommand statusCommand = (UserSetStatusCommand) command;
                    if (statusCommand.status != 0) {
                        User user = AccountManager2.getInstance().getNowUser();
                        if (user != null) {
                            user.userStatus = statusCommand.status;
                        }
                    }
                    LogUtil.d(TAG, "\u7528\u6237\u8bbe\u7f6e\u6210\u529f\uff01");
                } else {
                    LogUtil.e(TAG,
                            "\u7528\u6237\u767b\u5f55\u6210\u529f,\u9690\u8eab\u8bbe\u7f6e\u5931\u8d25\uff01");
                }
            }
        } else if (response instanceof LoginReadyResponse) {
            LogUtil.w(TAG, "[KLM]login_ready:" + response.code + "|" + response.getResponseTime());
            LoginLogger.log(LoginLogger.LogTypeEnum.loginReady, "[END]login ready " + response.getResponseTime());
            // 200 moves the app to LOGIN_READLY unless XP_LOGIN_OK is already set, and any other
            // code sets OFFLINE. Push starts in both cases and reads HiApplication.settings, which
            // afterLoginInit loads before sending this command.
            if (response.code == 200) {
                if (HiApplication.getAppStatus() != HiApplication.AppStatus.XP_LOGIN_OK) {
                    HiApplication.setAppStatus(HiApplication.AppStatus.LOGIN_READLY);
                }
            } else {
                HiApplication.setAppStatus(HiApplication.AppStatus.OFFLINE);
            }
            HybridPushManager.getInstance().startPush(HiApplication.context);
            HybridPushManager manager = HybridPushManager.getInstance();
            Settings2 settings = HiApplication.settings;
            manager.enableNotifySoundAndVibrate(HiApplication.context, settings.sound, settings.shock);
        } else if (response instanceof UserGetDataResponse) {
            UserGetDataResponse dataResponse = (UserGetDataResponse) response;
            LogUtil.v(TAG, "========>get_data:" + response.code);
            if (response.code == 200) {
                // Only fields the server set are applied: voipE2eSet guards the end-to-end flag,
                // and -1 for groupChatTabs or notesSummary leaves that setting as it is. For
                // either field, 1 turns the switch on and any other value turns it off.
                if (dataResponse.voipE2eSet) {
                    End2EndEncryptUtils.updateConfig(dataResponse.voipE2eEnabled);
                }
                Settings2 settings = HiApplication.settings;
                SettingDao settingDao = SettingDao.getInstance();
                if (settingDao != null) {
                    settingDao.setAiSummary(dataResponse.openGroupAssistant);
                    settingDao.setUnreadSummarySwitch(dataResponse.unreadSummarySwitcher);
                    if (dataResponse.groupChatTabs != -1) {
                        SettingLogic.getInstance().doNotDisturbMode = dataResponse.groupChatTabs;
                        settingDao.setGroupChatTabsSwitch(dataResponse.groupChatTabs == 1);
                    }
                    if (dataResponse.notesSummary != -1) {
                        SettingLogic.getInstance().collectSummaryMode = dataResponse.notesSummary;
                        settingDao.setAiSummaryEnabled(dataResponse.notesSummary == 1);
                    }
                }
                // The group assistant is shown only once: while the preference still reads -1,
                // after which it is set to 0.
                if (dataResponse.openGroupAssistant
                        && PreferenceUtil.getInt("notification_first_use_group_assistant") == -1) {
                    ConversationLogic.getInstance().showGroupAssistant(null);
                    PreferenceUtil.putInt("notification_first_use_group_assistant", 0);
                }
                // Marks the settings as received so later init rounds skip UserGetDataCommand.
                settingsReceived = true;
                LogUtil.d(TAG, "setting is " + settings);
                OpBannerLogic.getInstance().saveUserData(dataResponse.getBannerSettings(), true);
                SysBannerLogic.getInstance().saveUserData(dataResponse.getSysBannerSettings(), true);
                MCSettingLogic.getInstance().saveUserData(dataResponse.extraData);
                TopConversationLogic.getInstance().onFetchedVipTopType(dataResponse.vipTopType);
            }
        } else if (response instanceof HttpErrorResponse) {
            // Only a 200 whose seq kickoutAnotherPeer2 recorded removes a peer and raises event
            // 262146; other seqs are only logged.
            if (response.code == 200) {
                if (peerBySeq.indexOfKey(response.seq) >= 0) {
                    LogUtil.v(TAG, "========>seq is sent before");
                    MultiPeerUtil.getInstance().removePeer(peerBySeq.get(response.seq.intValue()));
                    LogUtil.v(TAG,
                            "========>getMultiPeerList().size() is " + MultiPeerUtil.getInstance().peerInfos.size());
                    UIEvent.getInstance().sendEvent(262146);
                } else {
                    LogUtil.v(TAG, "========>seq is no sent before");
                }
            }
        } else if (response instanceof UserQueryResponse) {
            // Non-200 replies are only logged.
            if (response.code == 200) {
                LogUtil.i(TAG, "\u83b7\u53d6\u7528\u6237\u57fa\u672c\u4fe1\u606f\u6210\u529f\uff01");
                applyUserSettings((UserQueryResponse) response);
            } else {
                LogUtil.e(TAG,
                        "\u83b7\u53d6\u7528\u6237\u57fa\u672c\u4fe1\u606f\u5931\u8d25\uff01\u3010" + response.code + "\u3011");
            }
        } else if (response instanceof UserSetDeviceResponse) {
            HybridPushManager.getInstance().onSetDeviceResult(response);
        }
    }

    public final void upgradeEappData() {
        // needUpgrade gates a one-time blanking of both stored eapp list versions, and setUpgraded
        // stops it from running again.
        if (PreferenceUtil.needUpgrade("8.14.0.0")) {
            EappLogic.getInstance().setAppListVersion("");
            EappLogic.getInstance().setCorpListVersion("");
            PreferenceUtil.setUpgraded("8.14.0.0");
        }
    }

    public final void handleKickout(LocalKickoutNotify kickout) {
        // clear_acc "1" forces a full logout: the stored password is blanked and the token and
        // session are cleared, while "0" or non-digit text keeps them. from_plat becomes the
        // status sent with message 8, or -1 when it is not all digits. A reason of "52" keeps the
        // HiSapiManager login.
        LogUtil.w(TAG, "NOW_USER::LOGID::doKickout: " + kickout);
        TransactionChannel.getInstance().clearListeners();
        ActiveEappManager.getInstance().clearAll();
        BadgeManager.getInstance().setBadgeNum(HiApplication.context, 0);
        HybridPushManager.getInstance().onLogout(HiApplication.context, true);
        TransactionManager.getInstance().cancelActiveAsync();
        ScheduledTransactionManager.getInstance().clearPending();
        SqliteCipherLogic.setKickedOut(true);
        PreferenceUtil.clearUserCache();
        final boolean isForceLogout = (StringCheckUtils.isAllDigits(kickout.clear_acc)
                && Integer.parseInt(kickout.clear_acc) == 1);
        final int status = StringCheckUtils.isAllDigits(kickout.from_plat)
                ? Integer.parseInt(kickout.from_plat) : -1;

        releaseResources();
        // A thread without a Looper gets one here, before the player and notifier calls that
        // follow.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        AudioPlayer.getInstance().stopInternal(false);
        MessageNotifier.getInstance().cancelAllNotifications();
        HiApplication.setAppStatus(HiApplication.AppStatus.OFFLINE);
        User user = AccountManager2.getInstance().getNowUser();
        if (null != user) {
            user.isLogin = 2;
        }
        AccountManager2.getInstance().markLoggedOut();
        if (isForceLogout) {
            UsersDBUtil.getInstance().updatePassword(
                    AccountManager2.getInstance().getUserIdValue(), "");
            AccountManager2.getInstance().clearToken();
            currentUser = null;
            PreferenceUtil.clearLoginSession();
        }
        if (!String.valueOf(52).equals(kickout.reason)) {
            HiSapiManager.getInstance().logout();
        }

        ReportManager.getInstance().flushLogs();
        // Message 8 carries the reason and platform status, and the kickout report with the reason
        // and logId follows after the logs are flushed.
        UIEvent.getInstance().sendMessageCode(8, kickout.reason, status);
        ReportManager.getInstance().reportLog(new KickoutEventReport(kickout.reason, kickout.logId));

        FeatureGatesLogic.getInstance().clearCache();
        GroupSearchLogic.getInstance().clearGroupTags();
        GroupCardManager.getInstance().clear();
        DynamicQuickFilterLogic.getInstance().reset();
        NorsaNexManager.getInstance(HiApplication.context).reset();
    }

    public void onDbReady(long loginId) {
        // Anonymous joins already ran sendInitCommands in onLogin, so nothing is done for them
        // here.
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            return;
        }
        // Event 4129 comes first, then afterLoginInit with the logId, then the XP login step.
        UIEvent.getInstance().sendEvent(4129);
        LoginLogger.setLogId(loginId);
        LoginLogger.log(LoginLogger.LogTypeEnum.sqlcipher, "[END]end " + loginId);
        afterLoginInit(loginId);
        XPLoginlogger.reset();
        XPLoginlogger.log(XPLoginlogger.LogTypeEnum.XPLogin, "start XP login " + loginId);
        XPLogic.getInstance().onLoginSuccess();
    }

    public void clearLoginState() {
        // Makes the next login-state broadcast count as new in onLoginStateChanged.
        loginState = null;
    }

    /**
     * 退登方法
     *
     * @param saveLoginToken 为 true 时保留 SAPI 的登录态
     */
    public void doLogout(boolean saveLoginToken) {
        // Goes further than kickoutToLogin: it also cancels transfers and downloads, logs type-4
        // users out of EAP, optionally logs out of HiSapiManager, clears cookies and the white
        // list, and ends by clearing loginState. With saveLoginToken true, only the HiSapiManager
        // login is kept.
        LogUtil.w(TAG, "NOW_USER::doLogout");
        CorpLogic.getInstance().setActive(false);
        TransactionChannel.getInstance().clearListeners();
        BadgeManager.getInstance().setBadgeNum(HiApplication.context, 0);
        HybridPushManager.getInstance().onLogout(HiApplication.context, false);
        FShareLogic.getInstance().cancelAllTransactions();
        ActiveEappManager.getInstance().clearAll();
        TransactionManager.getInstance().cancelActiveAsync();
        ScheduledTransactionManager.getInstance().clearPending();
        VoiceEngine.getInstance().stop(false);
        LiveExceptionLogic.handleLiveEnded();
        ExpressionLogic.getInstance().cancelAllDownloads();
        WalletManager.getInstance().logoutWallet();
        releaseResources();
        AudioPlayer.getInstance().stopInternal(false);
        MessageNotifier.getInstance().cancelAllNotifications();
        HiApplication.setAppStatus(HiApplication.AppStatus.OFFLINE);
        NetManager.getInstance().logout();
        TimestampLogic.timeChanged = false;
        PreferenceUtil.clearLoginSession();
        HttpFileDownloadLogic.getInstance().pauseAllDownloads();
        ShareToOtherPlatformLogic.getInstance().clearEappEntities();
        currentUser = null;
        TranslateLogic.getInstance().clearAll();
        MsgChannel.release();
        EmployeeGateLogic.clearPendingCallbacks();
        PreferenceUtil.clearUserCache();

        //退登时候更新离线状态
        ConversationStatusUpdateLogic.getInstance().
                setUserLoggedOut(true);
        ConversationStatusUpdateLogic.getInstance().stopUpdateConversationStatus("doLogout");
        User user = AccountManager2.getInstance().getNowUser();
        if (null != user) {
            user.isLogin = 2;
            if (4 == user.getUserType()) {
                try {
                    // EAPSessionManager is initialised on demand, with company id "11", before the
                    // access token is revoked; an AuthException is only logged and logout
                    // continues.
                    if (!EAPSessionManager.isInit()) {
                        EAPSessionManager.init(new Config.Builder(
                                HiDnsFacade.getInstance().getEapPubKey(), HiApplication.getInstance())
                                .usePubKeyUri(HiDnsFacade.getInstance().getEapPubKeyUri())
                                .useBaseUrl(ServerUrls.getInstance().eapServerUrl
                                        + Constant.EAP_HI_PATH)
                                .useCompanyId("11").build());
                    }
                    EAPSessionManager.getDefault().logout(user.getAccToken());
                } catch (AuthException e) {
                    LogUtil.e(TAG, "Hi account logout Eap failed", e);
                }
            }
        }
        AccountManager2.getInstance().markLoggedOut();

        UIEvent.getInstance().sendEvent(36889);

        if (!saveLoginToken) {
            HiSapiManager.getInstance().logout();
        }
        ReportManager.getInstance().flushLogs();

        CookieLogic.getInstance().clearAllCookies();
        WhiteListManager.getInstance().clearWhiteList();

        // KICK_OFF goes out twice: through LocalBroadcastManager inside the process, and as a
        // system broadcast limited to this package by setPackage.
        LocalBroadcastManager.getInstance(HiApplication.context)
                .sendBroadcast(new Intent("com.baidu.hi.wireless.event.KICK_OFF"));
        Intent intent = new Intent("com.baidu.hi.wireless.event.KICK_OFF");
        intent.setPackage(HiApplication.getInstance().getPackageName());
        HiApplication.getInstance().sendBroadcast(intent);

        NorsaNexManager.getInstance(HiApplication.context).reset();
        MultiTaskManager.getInstance().clearTaskItems();

        OpBannerLogic.getInstance().clearCache();
        SysBannerLogic.getInstance().clearCache();
        FeatureGatesLogic.getInstance().clearCache();
        //清除chatlist缓存
        ChatListCache.getCache().evictAll();
        GroupSearchLogic.getInstance().clearGroupTags();
        GeolocationModule.shutDownScheduledHandler();
        GroupCardManager.getInstance().clear();
        DynamicQuickFilterLogic.getInstance().reset();
        // Cleared last, so a state broadcast that arrives after logout is handled as a new state.
        clearLoginState();
    }

    /**
     * Returns the logId parked by onLogin when the database key was not intact, or 0 if there is
     * none.
     */
    public long getLoginId() {
        return loginId;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Null before the first state broadcast and after clearLoginState.
     */
    @Nullable
    public LocalLoginState getLoginState() {
        return loginState;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setEacBeepModel(com.baidu.eacsdk.EACAuthBEEPModel model) {
        eacBeepModel = model;
    }

    /**
     * Null clears the pending builder, as finishLogin does after saving.
     */
    public void setLoginSession(CorpEntityBuilder loginSession) {
        this.loginSession = loginSession;
    }

    /**
     * Parcelable form of the login screen's input, sent by startLoginActivity. writeToParcel and
     * the Parcel constructor must keep the same order (four strings, three booleans as ints, then
     * entrance), so a new field must go at the same position in both.
     */
    public static class LoginInputData implements Parcelable {
        /**
         * Rebuilds instances through the Parcel constructor; Android's Parcelable contract
         * requires this static CREATOR.
         */
        public static final Parcelable.Creator<LoginInputData> CREATOR = new Parcelable.Creator<LoginInputData>() {
            @Override
            public LoginInputData createFromParcel(Parcel parcel) {
                return new LoginInputData(parcel);
            }

            @Override
            public LoginInputData[] newArray(int size) {
                return new LoginInputData[size];
            }
        };
        public String account;
        public String password;
        public String countryCode;
        public String mobile;
        public boolean phoneLogin;
        public boolean autoLogin;
        public boolean quickLogin;
        public String entrance;

        /**
         * Empty instance for callers that fill in the fields before sending.
         */
        public LoginInputData() {}

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.account);
            parcel.writeString(password);
            parcel.writeString(countryCode);
            parcel.writeString(mobile);
            // Booleans travel as 1 or 0, and the reader treats only 1 as true.
            parcel.writeInt(phoneLogin ? 1 : 0);
            parcel.writeInt(autoLogin ? 1 : 0);
            parcel.writeInt(quickLogin ? 1 : 0);
            parcel.writeString(entrance);
        }

        public LoginInputData(Parcel parcel) {
            account = parcel.readString();
            password = parcel.readString();
            countryCode = parcel.readString();
            mobile = parcel.readString();
            phoneLogin = parcel.readInt() == 1;
            autoLogin = parcel.readInt() == 1;
            quickLogin = parcel.readInt() == 1;
            entrance = parcel.readString();
        }

        public String getAccount() {
            return account;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getPassword() {
            return password;
        }

        /**
         * 0 means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public boolean isPhoneLogin() {
            return phoneLogin;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPhoneLogin(boolean phoneLogin) {
            this.phoneLogin = phoneLogin;
        }

        // the account typed or preset on the login form
        public String getAccountName() {
            return account;
        }

        public void setAccountName(String accountName) {
            this.account = accountName;
        }

        // the country code the form shows before the mobile number
        public String getVerifyCode() {
            return countryCode;
        }

        public void setVerifyCode(String verifyCode) {
            this.countryCode = verifyCode;
        }

        public boolean isAutoLogin() {
            return autoLogin;
        }

        public void setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
        }

        public boolean isQuickLogin() {
            return quickLogin;
        }

        public void setEntrance(String entrance) {
            this.entrance = entrance;
        }
    }

}
