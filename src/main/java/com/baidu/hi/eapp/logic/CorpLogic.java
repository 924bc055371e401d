/*
 * Keeps the signed-in user's corp record in step across the server, the local corp table, the user
 * object and the UI, as one process-wide instance. Role and certification checks read the current
 * user from AccountManager2: its corp id, whether beep is available and the employee top-manager
 * flag. As a command receiver it takes event notifies and the status-query response; the response
 * goes through saveCorp, which writes only changed columns, reloads the cached currentCorp, syncs
 * the user's auth fields and posts change events. Events are then routed by source to handlers for
 * join and auth changes, manager status, public accounts and server-issued commands such as log
 * upload. The authing flag is read and written under authLock, and setActive(false) clears both it
 * and the cached corp.
 */
package com.baidu.hi.eapp.logic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.event.RefreshCookieEvent;
import com.baidu.hi.beep.BeepListenerImp;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.lazyload.HiUpdateCacheRefresh;
import com.baidu.hi.eapp.entity.IssueCommandType;
import com.baidu.hi.eapp.entity.SetLogLevelEntity;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.event.CloseHiAppEvent;
import com.baidu.hi.eapp.event.CorpJoinEvent;
import com.baidu.hi.eapp.event.GetCorpDetailEvent;
import com.baidu.hi.eapp.event.GetCorpEvent;
import com.baidu.hi.eapp.event.GetManageAuthorityEvent;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.AiAssistantLogic;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.MessageReadManager;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.logic.XPLogic;
import com.baidu.hi.messagecenter.otto.MCUnreadCountEvent;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.ui.dynamicmenu.bean.MainMenuBean;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.UploadLogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import account2.AccountManager2;

import app.robot.AppStatusEvent;

import app.channel.CoreChannelApi;

import app.bos.client.HttpClient;

import app.command.ProtocolRequest;
import app.command.QueryStatusDataCommand;

import app.convert.ConvertMessage;

import eapp.db.CorpDao;

import app.entity.ConfigEntity;
import app.entity.CorpAuthEntity;
import app.entity.CorpEntity;
import app.entity.EventEntity;
import app.entity.IssueCommandEntity;
import app.entity.NamePair;
import app.entity.UploadLogEntity;
import app.feature.AddressBookToggles;
import app.feature.MeetingToggles;

import app.norsanex.ClientInfo;
import app.norsanex.NorsaNexManager;

import app.cache2.GroupAppLogic;

import net.HttpResponseHandler;

import app.bos.http.HttpHeader;

import org.json.JSONException;

import app.permission.PermissionCallback;
import app.permission.PermissionUtil;

import pinevent.PinEventManager;

import app.proxy2.ProxyManager;
import app.proxy2.WhiteListManager;

import app.response.BaseResponse2;
import app.response.EventMessage;
import app.response.QueryStatusDataResponse;
import app.response.SessionEventNotify;

import search.FriendSearchLogic;

import app.dns.ServerUrls;

import app.values.CorpEntityBuilder;

import app.webapp2.HiAppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 企业业务处理
 */
public class CorpLogic implements CommandReceiver {
    public static final String TAG = "CorpLogic";

    public static final int ENTRY_TYPE = 2;

    public static final String SCAN_PAGE_PATH = "ee/scan.html?joinECorpId=";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    public static volatile CorpLogic instance = null;

    /**
     * Cached corp row, filled lazily by getCachedCorp and re-read after saveCorp, refreshBaseInfo
     * and refreshCorpInfo write the table. Each reload looks the row up with the account's user id
     * as the key. setActive(false) clears it.
     */
    public CorpEntity currentCorp = null;

    /**
     * 单例模式
     */
    public static CorpLogic getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (CorpLogic.class) {
                if (instance == null) {
                    instance = new CorpLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 判断当前路径是否是hicode
     */
    public boolean isInHiCodePath(String path, CorpEntity corp) {
        // path must be non-null, since indexOf runs on it before any check. The result is true
        // only when the path, without its query string, equals one of the comma-separated entries
        // in the first field of the corp's settings pair.
        LogUtil.w(TAG, "isInHiCodePath::url->" + path);
        if (corp == null) {
            return false;
        }
        int pos = path.indexOf("?");
        // pos > 0 leaves a path that starts with "?" unchanged. Example: "a/b.html?x=1" is cut to
        // "a/b.html", which matches the settings "a/b.html,c.html".
        if (pos > 0) {
            path = path.substring(0, pos);
        }
        NamePair hiCodeEntity = corp.getSettings();
        if (hiCodeEntity == null) {
            LogUtil.e(TAG, "isInHiCodePath::hiCodeEntity is null");
            return false;
        }

        String paths = hiCodeEntity.getFirst();
        if (TextUtils.isEmpty(paths)) {
            LogUtil.e(TAG, "isInHiCodePath::paths is empty");
            return false;
        }
        LogUtil.d(TAG, "paths->" + paths);

        // Entries are compared exactly, without trimming: "a, b" yields " b", which never matches
        // "b". A string made only of commas, such as ",", splits to an empty array and is handled
        // by the check below.
        String[] pathArr = paths.split(",");
        if (pathArr.length == 0) {
            return false;
        }
        for (String href : pathArr) {
            if (path.equals(href)) {
                LogUtil.d(TAG, "find");
                return true;
            }
        }
        LogUtil.w(TAG, "isInHiCodePath::false");
        return false;
    }

    /**
     * 是用户个人版
     *
     * @return true 为是个人版
     */
    public boolean isPersonalAccount() {
        // True only when the account's user id is exactly 1.
        return AccountManager2.getInstance().getUserId() == 1L;
    }

    /**
     * 是用户个人版非管理员用户
     *
     * @return true 为是个人版非管理员用户
     */
    public boolean isPersonalNonManager() {
        // Needs user id 1 and also requires that isTopManager is false.
        return isPersonalAccount() && !isTopManager();
    }

    /**
     * 当前用户是否有超级管理员
     *
     * @return true 有超级管理员
     */
    public boolean hasTopManagerRole() {
        // Unlike isTopManager, this ignores the corp id and checks only the employee top-manager
        // flag.
        User user = AccountManager2.getInstance().getNowUser();
        return null != user && null != user.getEmployeeInfo()
                && user.getEmployeeInfo().isTopMgr();
    }

    public boolean isTopManager() {
        User user = AccountManager2.getInstance().getNowUser();
        // Needs corp id exactly 1 as well as the employee top-manager flag. A missing user or
        // missing employee info gives false.
        return null != user && user.getCorpId() == 1L
                && null != user.getEmployeeInfo() && user.getEmployeeInfo().isTopMgr();
    }

    /**
     * 当前用户是否属于企业且已认证
     *
     * @return true 是
     */
    public boolean isCorpManager() {
        User user = AccountManager2.getInstance().getNowUser();
        // True when the user has a positive corp id and beep is available. isEnterprise,
        // isVerified, isCorpCertified and isCorpEnabled all return this value, so the five checks
        // always agree.
        return null != user && user.getCorpId() > 0 && user.isBeepAvailable();
    }

    /**
     * 当前用户是否属于企业
     *
     * @return true 是
     */
    public boolean hasCorp() {
        User user = AccountManager2.getInstance().getNowUser();
        // Membership only: unlike isCorpManager, beep availability is not checked.
        return null != user && user.getCorpId() > 0;
    }

    /**
     * 个人版且已认证
     * @return true 是 false 否
     */
    public boolean isCorpOwner() {
        User user = AccountManager2.getInstance().getNowUser();
        // Needs corp id exactly 1 and beep available.
        return null != user && user.getCorpId() == 1L && user.isBeepAvailable();

    }

    /**
     * 是否是当前用户所在的已认证企业
     *
     * @param corpId 企业id
     */
    public boolean isCorpOfUser(long corpId) {
        // A corp id of 0 is rejected before the user lookup. A negative id can never equal a user
        // corp id that has to be positive, so it also gives false. isMyCorp, isSameCorp and
        // isCurrentCorp return this result.
        if (corpId == 0) {
            return false;
        }

        User user = AccountManager2.getInstance().getNowUser();

        return null != user && user.getCorpId() > 0 && user.isBeepAvailable()
                && corpId == user.getCorpId();
    }

    /**
     * 当前用户是否属于企业且已认证（企业版）
     */
    public boolean isEnterprise() {
        return isCorpManager();
    }

    public boolean isVerified() {
        return isCorpManager();
    }

    public boolean isCorpCertified() {
        return isCorpManager();
    }

    public boolean isCorpEnabled() {
        return isCorpManager();
    }

    /**
     * 知识广场个人推荐只对个人版开放
     */
    public boolean isKnowledgeRecommendAllowed() {
        return isPersonalAccount();
    }

    public boolean isMeetingRoomEnabled() {
        return MeetingToggles.isVoipMeetingRoomsEnabled();
    }

    /**
     * 企业用户只有在企业管理员允许展示（或本地开关打开）时才能看到手机通讯录
     */
    public boolean isPhoneContactLimited() {
        // Only users with a corp can be limited, and only while the top-manager phone-contacts
        // switch is off.
        return hasCorp() && !VoiceConstant.isTopmgrPhoneContactsShown();
    }

    /**
     * 手机通讯录功能整体关闭
     */
    public boolean isPhoneContactDisabled() {
        return !AddressBookToggles.isPhoneContactsEnabled();
    }

    /**
     * 是否是当前用户所在的已认证企业
     */
    public boolean isMyCorp(long corpId) {
        return isCorpOfUser(corpId);
    }

    public boolean isSameCorp(long corpId) {
        return isCorpOfUser(corpId);
    }

    public boolean isCurrentCorp(long corpId) {
        return isCorpOfUser(corpId);
    }

    /**
     * 进入 beep 认证页面，不等待结果
     */
    public boolean startVerify(Activity activity) {
        // requestCode -1 makes startAuthActivity use a plain startActivity, so no result comes
        // back. The return value comes from gotoAuthPage.
        return gotoAuthPageFromActivity(activity, -1);
    }

    public boolean isContactInCorp(ContactsSelectSort item) {
        // The signed-in user always counts as in the corp. Anyone else must be in the friend cache
        // with a corp id that isCorpOfUser accepts, so a friend missing from the cache counts as
        // outside.
        if (item.getFriendId() == AccountManager2.getInstance().getUserIdValue()) {
            return true;
        }
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(item.getFriendId());
        return null != friend && isCorpOfUser(friend.getCorpId());
    }

    public boolean isShareContactInCorp(ShareContactsSelectSort item) {
        // No self check here, unlike isContactInCorp: the selected id has to be in the friend
        // cache.
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(item.getSelectedId());
        return null != friend && isCorpOfUser(friend.getCorpId());
    }

    public boolean isAuthRequired(boolean checkAuthing) {
        // With checkAuthing true, the result is false unless an auth flow is pending. Otherwise it
        // is true when the user has a corp but beep is not yet available.
        if (checkAuthing && !CorpLogic.getInstance().isAuthing()) {
            return false;
        }
        User user = AccountManager2.getInstance().getNowUser();
        return null != user && user.getCorpId() > 0 && !user.isBeepAvailable();
    }

    /**
     * 获取当前登录企业
     *
     * @return CorpEntity
     */
    public CorpEntity getCurrentCorp() {
        // 获取当前用户的企业Id
        final User user = AccountManager2.getInstance().getNowUser();
        // The user's corp id goes through getCorpById, so a corp id of 0 or below gives null
        // without a database read.
        if (null != user) {
            return getCorpById(user.getCorpId());
        }

        return null;
    }

    /**
     * 获取缓存的当前企业，未缓存时从数据库读取
     *
     * @return CorpEntity
     */
    public CorpEntity getCachedCorp() {
        // Both the guard and the table lookup use the account's user id. A null result from the
        // table is not kept, so the next call reads the table again.
        long id = AccountManager2.getInstance().getUserId();
        if (id <= 0) {
            return null;
        }
        if (currentCorp == null) {
            currentCorp = CorpDao.getInstance().getById(id);
        }
        return currentCorp;
    }

    /**
     * Logout passes false: the cached corp and a pending auth flow belong to the account that
     * leaves, so both are dropped and the next account reads its own corp from the database.
     */
    public void setActive(boolean active) {
        // Passing true changes nothing.
        if (!active) {
            currentCorp = null;
            setAuthing(false);
        }
    }

    /**
     * 保存到数据库，并发送刷新事件
     */
    public void saveCorp(long userId, CorpEntity corpEntity, ConfigEntity configEntity) {

        // The fresh User is only the builder's target. The builder collects the user-side fields,
        // and syncUser applies them at the end.
        final User user = new User();
        CorpEntityBuilder builder = new CorpEntityBuilder(user);
        builder.setUserId(userId);

        // Decides whether the navigation-menu refresh event is sent. Each branch below may change
        // it.
        boolean isCorpUpdated = true;
        // With no corp, or a corp id of 0 or below, the user's corp id becomes 0 and the menu
        // refresh fires whenever a user id is set. The corp table and currentCorp are left as they
        // are.
        if (null == corpEntity || (0 >= corpEntity.getCorpId())) {
            LogUtil.d(TAG, "saveCorp 0");
            builder.setCorpId(0);
            isCorpUpdated = (AccountManager2.getInstance().getUserId() != 0);
        } else {
            // The auth id gets the auth info's expire time, or 0 when there is no auth info.
            builder.setCorpId(corpEntity.getCorpId()).setAuthId(corpEntity.getAuthInfo() == null ? 0 : corpEntity.getAuthInfo().getExpireTime());

            CorpEntity localCorp;
            // For an existing row, a column is queued only when the stored value is empty or
            // differs from the new one. Example: a stored logo "x" with a new logo "x" is skipped;
            // a stored empty logo is always rewritten.
            if ((null != (localCorp = getCorpById(corpEntity.getCorpId())))) {
                ContentValues values = new ContentValues();
                if (TextUtils.isEmpty(localCorp.getLogo()) || !localCorp.getLogo().equals(corpEntity.getLogo())) {
                    values.put("corp_logo", corpEntity.getLogo());
                }

                if (TextUtils.isEmpty(localCorp.getCorpName()) || !localCorp.getCorpName().equals(corpEntity.getCorpName())) {
                    values.put("corp_name", corpEntity.getCorpName());
                }

                // Only the main-menu comparison sets isCorpUpdated in this branch. The refresh
                // fires when the menu JSON changed or was empty locally, and is suppressed when it
                // matches, even if other columns changed.
                if (TextUtils.isEmpty(localCorp.getMainMenuJson()) || !localCorp.getMainMenuJson().equals(corpEntity.getMainMenuJson())) {
                    values.put("corp_navi_menu", corpEntity.getMainMenuJson());
                    isCorpUpdated = true;
                } else {
                    isCorpUpdated = false;
                }

                if (TextUtils.isEmpty(localCorp.getStaffMenuJson()) || !localCorp.getStaffMenuJson().equals(corpEntity.getStaffMenuJson())) {
                    values.put("corp_plus_menu", corpEntity.getStaffMenuJson());
                }

                if (TextUtils.isEmpty(localCorp.getCookieDomains()) || !localCorp.getCookieDomains().equals(corpEntity.getCookieDomains())) {
                    values.put("corp_cookie_domain", corpEntity.getCookieDomains());
                }

                if (TextUtils.isEmpty(localCorp.getHiJsDomains()) || !localCorp.getHiJsDomains().equals(corpEntity.getHiJsDomains())) {
                    values.put("corp_JS_domain", corpEntity.getHiJsDomains());
                }

                NamePair oldSettings = localCorp.getSettings();
                NamePair newSettings = corpEntity.getSettings();
                // Both settings columns are touched only when new settings exist. Null new
                // settings leave the stored code path and agent id as they were.
                if (newSettings != null && (oldSettings == null
                        || TextUtils.isEmpty(oldSettings.getFirst()) || !oldSettings.getFirst().equals(newSettings.getFirst()))) {
                    values.put("corp_code_path", newSettings.getFirst());
                }

                if (newSettings != null && (oldSettings == null
                        || TextUtils.isEmpty(oldSettings.getSecond()) || !oldSettings.getSecond().equals(newSettings.getSecond()))) {
                    values.put("corp_agent_id", newSettings.getSecond());
                }

                // Any pending change also writes the corp name. When the name was already queued,
                // this puts the same value under the same key again.
                if (values.size() > 0) {
                    values.put("corp_name", corpEntity.getCorpName());
                }

                // The row is matched on the _id column by the corp id.
                CorpDao.getInstance().updateWhereLong(values, "_id", localCorp.getCorpId());
            } else {
                CorpDao.getInstance().insertEntity(corpEntity);
            }
            // The cache is reloaded using the account's user id, the same key getCachedCorp uses.
            currentCorp = CorpDao.getInstance().getById(AccountManager2.getInstance().getUserId());
        }

        // 将BEEP的信息填充到用户本地信息中
        if (null != configEntity) {
            // The config title is parsed as the numeric status. An empty title gives 0; a
            // non-numeric title throws NumberFormatException, and the syncUser call and every
            // event below are then skipped.
            builder.setEnabled(configEntity.isEnabled()).setStatus(TextUtils.isEmpty(configEntity.getTitle()) ? 0 : Integer.parseInt(configEntity.getTitle())).setSummary(configEntity.getSummary()).setVisible(configEntity.isVisible());
            LogUtil.printStackTrace("BeepAuthTrace" + configEntity.isVisible());
            // A received employee-auth config marks the auth flow as pending; isAuthRequired(true)
            // depends on this.
            setAuthing(true);
        } else {
            // Without a config, all beep fields are cleared. The menu refresh is forced whenever a
            // user id is set, which overrides an unchanged-menu result above.
            builder.setEnabled(false).setStatus(0).setSummary("").setVisible(false);
            if (AccountManager2.getInstance().getUserId() != 0) {
                isCorpUpdated = true;
            }
        }
        AccountManager2.getInstance().syncUser(builder);

        // An authed-change event is posted on every save. It is true only for a present, enabled
        // config; false also wipes the beep data through notifyAuthedChanged.
        boolean enabled = null != configEntity && configEntity.isEnabled();
        notifyAuthedChanged(enabled);

        if (isCorpUpdated) {
            LogUtil.w("MainNavigatorDelegateImpl", "Got navigator menu from QueryStatusData");
            UIEvent.getInstance().sendEmpty(131328);
        }
        // isCorpManager is read here, after syncUser, when the client info is built for the
        // NorsaNex refresh.
        String version = Utils.getVersionName(Utils.VersionScene.FuncControl);
        ClientInfo clientInfo = new ClientInfo(Build.VERSION.SDK_INT, 75, version,
                CorpLogic.getInstance().isCorpManager(), AccountManager2.getInstance().getUserId());
        NorsaNexManager.getInstance(HiApplication.getInstance().getApplicationContext()).refresh(clientInfo);
        UIEvent.getInstance().sendEmpty(2097254);
    }

    public final void notifyAuthedChanged(boolean event) {
        // Every call posts the authed state. True also posts a CloseHiAppEvent that carries the
        // auth page URL; false wipes the beep data.
        AuthedChangeEvent authedChangeEvent = new AuthedChangeEvent();
        authedChangeEvent.setAuthed(event);
        HiApplication.getInstance().ottoEventPost(authedChangeEvent);

        if (event) {
            CloseHiAppEvent closeHiAppEvent = new CloseHiAppEvent();
            closeHiAppEvent.setAppUrl(ServerUrls.getInstance().eappAuthUrl);
            HiApplication.getInstance().ottoEventPost(closeHiAppEvent);
        } else {
            BeepLogic.getInstance().wipeBeepData2();
        }
    }

    public void setAuthing(boolean authing) {
        // Writes take authLock, and isAuthing reads under the same lock.
        synchronized (authLock) {
            this.authing = authing;
        }
    }

    /**
     * 检查等待验证状态
     *
     * @return boolean true - 等待验证状态
     * boolean false - 非等待验证状态
     */
    public boolean isAuthing() {
        boolean tempAuthing;

        synchronized (authLock) {
            tempAuthing = this.authing;
        }

        return tempAuthing;
    }

    // 企业等待验证状态
    public boolean authing = false;

    // 企业等待验证状态同步锁
    public final Object authLock = new Object();

    /**
     * 进入 beep 认证页面
     *
     * @param activity    activity
     * @param requestCode int
     */
    public boolean gotoAuthPageFromActivity(Activity activity, int requestCode) {
        // The code 125 is passed on to startAuthActivity, which puts it into the auth URL as the
        // hi_client_data value.
        return gotoAuthPage(activity, 125, requestCode);
    }

    /**
     * 进入 beep 认证页面
     *
     * @param context context
     */
    public boolean gotoAuthPageFromContext(Context context) {
        return gotoAuthPage(context, 125, -1);
    }

    public final boolean gotoAuthPage(Context context, int code, int requestCode) {
        // Acts only for a user who has a corp but no beep yet. In that case it returns true even
        // when the page is skipped because the update dialog is showing; otherwise it returns
        // false and starts nothing.
        User user = AccountManager2.getInstance().getNowUser();
        if (null != user
                && user.getCorpId() > 0
                && !user.isBeepAvailable()) {
            if (!HiUpdateCacheRefresh.getInstance().isDialogShowing()) {
                // A user who is not corp-authed goes through the phone-state permission check and
                // then the auth page with type "TouchIDAAID". An authed user gets the gesture
                // check, and when it succeeds the beep ticket is updated using requestCode.
                if (!user.isCorpAuthed()) {
                    checkPermissionAndAuth(context, code, requestCode, true, "TouchIDAAID");
                } else {
                    BeepLogic.getInstance().checkGestureExist(context, new BeepListenerImp(context, code) {
                        @Override
                        public void success(String response) {
                            BeepLogic.getInstance().updateBeepTgt(context, requestCode);
                        }
                    });
                }
                return true;
            } else {
                LogUtil.d(TAG, "gotoAuthPage CANCEL BY UPGRADE.");
                return true;
            }
        }
        return false;
    }

    public void checkPermissionAndAuth(final Context context, final int code, final int requestCode, final boolean isTouchIdAuth,
                                       final String authType) {
        Activity requestActivity;
        // A non-Activity context, or an activity in large-screen layout, has the prompt hosted by
        // the top activity instead. The original context still goes to startAuthActivity.
        if (context instanceof Activity && !Utils.isLargeScreenLayout((Activity) context)) {
            requestActivity = (Activity) context;
        } else {
            requestActivity = BaseActivity.getTopActivity();
        }
        PermissionUtil.PermissionRequestImpl.of(requestActivity).phoneState()
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionDenied(int permissionRequestCode, List<String> deniedPermissions, Object[] userData, boolean[] dialogShowed) {
                        // A denial only logs, so no auth page opens.
                        LogUtil.e(TAG, "SecurityPage Permission Denied");
                    }

                    @Override
                    public void onPermissionGranted(int permissionRequestCode, List<String> deniedPermissions, Object[] userData) {
                        startAuthActivity(context, code, requestCode, isTouchIdAuth, authType);
                    }
                }).setRationale(true).setMainThread(false).check2();
    }

    public void startAuthActivity(Context context, int code, int requestCode, boolean isTouchIdAuth, String authType) {
        // While a push verification is running, another call returns at once without opening a
        // second page. The flag is set before the beep state is reset.
        if (BeepLogic.getInstance().isPushVerifying()) {
            LogUtil.e(TAG, "Beep is In register!");
            return;
        }
        BeepLogic.getInstance().setPushVerifying(true);
        BeepLogic.getInstance().reset();
        BeepLogic.getInstance().setAuthType(context, authType);
        BeepLogic.getInstance().setFingerOk(isTouchIdAuth);

        String url = ServerUrls.getInstance().eappAuthUrl;
        String params = String.valueOf(code);

        Intent intent = new Intent(context, HiAppActivity.class);
        // The code becomes the hi_client_data parameter of the auth URL, added or replaced.
        intent.putExtra("hi_app_url", HiAppUtils.appendOrReplaceParam(url, "hi_client_data", params));
        intent.putExtra("hiAppKey", "-1");
        intent.putExtra("is_root", true);
        intent.putExtra("title", context.getString(R.string.do_auth_title));
        intent.putExtra("type", 0);
        intent.putExtra("show_menu", false);
        intent.putExtra("shelve_able", false);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        // startActivityForResult is used only for an Activity context with a requestCode other
        // than -1.
        boolean needStartForResult = context instanceof Activity;
        if (!needStartForResult) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (needStartForResult && requestCode != -1) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public CorpEntity getCorpById(long corpId) {
        // An id of 0 or below returns null without touching the table.
        return (0 >= corpId) ? null : CorpDao.getInstance().getById(corpId);
    }

    /**
     * 每天跟新一次
     */
    public void refreshBaseInfo() {
        // Needs a user with beep available. The pull runs at most once for each stored day-of-year
        // value, such as 35 for the 35th day of the year.
        User user = AccountManager2.getInstance().getNowUser();
        if (null == user || !user.isBeepAvailable()) {
            return;
        }

        long localDay = PreferenceUtil.getCorpBaseInfoDay();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        long dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        if (localDay == dayOfYear) {
            LogUtil.w(TAG, "今天已经拉过了，不拉了");
            return;
        }
        // The day is saved before the request, so a failed request is not retried that same day.
        PreferenceUtil.setCorpBaseInfoDay(dayOfYear);

        String url = ServerUrls.getInstance().eappUrl + "base/get/1day";
        HttpClient httpClient = HttpClient.getInstance();

        httpClient.get(url, null, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                JSONObject object = JSON.parseObject(response);
                // A body whose code is not 200 is passed to onFailure, which only logs.
                int code = object.getIntValue("code");
                if (code != 200) {
                    onFailure(code, headers, response);
                    return;
                }

                JSONObject data = JSON.parseObject(object.getString("data"));
                String placeholder = data.getString("search_placeholder");
                // The search placeholder is saved as the remark on the row whose id is the
                // account's user id. That row is updated, or created with only the id and remark;
                // the cache is then reloaded and a UI event sent.
                CorpEntity corpEntity = getCorpById(AccountManager2.getInstance().getUserId());
                if (null != corpEntity) {
                    corpEntity.setRemark(placeholder);
                    LogUtil.d(TAG, "getCorpBaseInfo success->" + corpEntity.getRemark());
                    CorpDao.getInstance().updateEntityById(corpEntity, corpEntity.getCorpId());
                } else {
                    corpEntity = new CorpEntity();
                    corpEntity.setCorpId(AccountManager2.getInstance().getUserId());
                    corpEntity.setRemark(placeholder);
                    CorpDao.getInstance().insertEntity(corpEntity);
                }
                currentCorp = CorpDao.getInstance().getById(AccountManager2.getInstance().getUserId());
                UIEvent.getInstance().sendEmpty(2097229);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String errorResponse) {
                LogUtil.e(TAG, "getCorpBaseInfo failed:" + statusCode + " body->" + errorResponse);
            }
        });
    }

    /**
     * The event notifies and the answer of the status query; onReceivedMessage handles the three
     * matching response types.
     */
    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keyList = new ArrayList<String>(3);
        keyList.add("event:event_notify");
        keyList.add("event:session_event_notify");
        keyList.add(QueryStatusDataCommand.getCommandKey());
        return keyList;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        // A single event notify is wrapped in a list so it takes the same path as the events in a
        // status response.
        if (response instanceof EventMessage) {
            EventMessage message = (EventMessage) response;
            List<EventEntity> list = new ArrayList<>();
            list.add(message.getEvent());
            dispatchEvents(list);
        } else if (response instanceof SessionEventNotify) {
            SessionEventNotify notify = (SessionEventNotify) response;
            // isSync true lets processSystemMessage write its chat and group messages.
            processSystemMessage(notify, true);
        } else if (response instanceof QueryStatusDataResponse && response.code == 200) {
            // the sign-in's status query: the user's corp, its menus and the employee auth, and the events it held
            QueryStatusDataResponse status = (QueryStatusDataResponse) response;
            // Status responses with a code other than 200 are ignored. saveCorp runs before the
            // held events are dispatched, then GetCorpEvent is posted and the employee gate moves
            // to step 3.
            saveCorp(AccountManager2.getInstance().getUserId(), status.getCorporation(), status.getEmployeeAuth());
            dispatchEvents(status.getEvents());
            HiApplication.getInstance().ottoEventPost(new GetCorpEvent());
            EmployeeGateLogic.handleQueryStep(3);
        }
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        // Timed-out requests go to MessageHelper.dispatchMessage together with this receiver.
        MessageHelper.dispatchMessage(this, request);
    }

    /**
     * 更新公司信息
     */
    public void refreshCorpInfo() {
        User user = AccountManager2.getInstance().getNowUser();
        // Needs a user with beep available. The corp row is matched on _id by the string id from
        // the response, and currentCorp is reloaded afterwards.
        if (null == user || !user.isBeepAvailable()) {
            return;
        }

        String url = ServerUrls.getInstance().eappUrl + "corp/get";
        HttpClient httpClient = HttpClient.getInstance();

        httpClient.get(url, null, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                try {
                    org.json.JSONObject object = new org.json.JSONObject(response);
                    int returnCode = object.optInt("code");

                    if (200 == returnCode) {
                        org.json.JSONObject dataJSO = object.optJSONObject("corp");
                        if (null != dataJSO) {
                            // id
                            String id = dataJSO.optString("id");
                            // corp_name
                            String corpName = dataJSO.optString("shortName");
                            // corp_entire_name
                            String corpEntireName = dataJSO.optString("name");
                            // corp_logo
                            String corpLogo = dataJSO.optString("logo");
                            // corp_qrcode
                            String corpQrcode = dataJSO.optString("qrcodeUrl");

                            ContentValues values = new ContentValues();
                            // Blank fields are skipped, so an empty value from the server never
                            // erases a stored one.
                            if (StringCheckUtils.isNotBlank(corpName)) {
                                values.put("corp_name", corpName);
                            }
                            if (StringCheckUtils.isNotBlank(corpEntireName)) {
                                values.put("corp_entire_name", corpEntireName);
                            }
                            if (StringCheckUtils.isNotBlank(corpLogo)) {
                                values.put("corp_logo", corpLogo);
                            }
                            if (StringCheckUtils.isNotBlank(corpQrcode)) {
                                values.put("corp_qrcode", corpQrcode);
                            }

                            CorpDao.getInstance().updateWhereString(values, "_id", id);
                            currentCorp = CorpDao.getInstance().getById(AccountManager2.getInstance().getUserId());
                        }
                    }

                    // Posted with the returned code whether or not it is 200, but not after a JSON
                    // parse error or an HTTP failure.
                    HiApplication.getInstance().ottoEventPost(new GetCorpDetailEvent(returnCode));
                } catch (JSONException e) {
                    LogUtil.d(TAG, "Failed to parse corp info !", e);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String errorResponse) {
                LogUtil.d(TAG, "Failed to get corp info !");
            }
        });
    }

    public final void dispatchEvent(EventEntity event) {
        if (null == event) {
            LogUtil.e(TAG, "XPLogin::processEvent EventEntity: null");
            return;
        } else {
            LogUtil.d(TAG, "XPLogin::processEvent EventEntity: " + event);
        }

        String source = event.getSource();
        // A switch on a null String throws NullPointerException, so the event must have a source.
        // Unknown sources are ignored.
        switch (source) {
            case "ee":
                getInstance().processEeEvent(event);
                break;
            case "pachat":
                if ("seen".equalsIgnoreCase(event.getType())
                        && !TextUtils.isEmpty(event.getContent())) {
                    // The content must be "userId,peerId,messageId"; any other count is ignored.
                    // The read mark is the larger of the event timestamp and the message id:
                    // "1,2,300" with timestamp 250 stores 300. A non-numeric part throws
                    // NumberFormatException.
                    String[] split = event.getContent().split(",");
                    if (split.length != 3) {
                        return;
                    }
                    final long currentUserId = Long.parseLong(split[0]);
                    final long peerId = Long.parseLong(split[1]);
                    final long messageId = Long.parseLong(split[2]);
                    MessageReadManager.getInstance().setPublicReadMessageId(currentUserId, peerId, Math.max(event.getTimestamp(), messageId));
                }
                break;
            case "sysServer":
                getInstance().processSysServerEvent(event);
                break;
            case "myPAccount":
                getInstance().processMyPAccountEvent(event);
                break;
            case "manager":
                getInstance().processManagerEvent(event);
                break;
            default:
                break;
        }
    }

    public final void processEeEvent(EventEntity event) {
        if (null == event || null == event.getType()) {
            return;
        }
        switch (event.getType()) {
            case "join":
                // Only "true", in any case, counts as a join. It resets the employee gate step to
                // 0 and clears the notified flag before posting CorpJoinEvent; any other content
                // sends UI event 8.
                boolean isJoin = "true".equalsIgnoreCase(event.getContent());
                if (isJoin) {
                    // 重置轮询次数和已提示标识
                    EmployeeGateLogic.handleQueryStep(0);
                    EmployeeGateLogic.resetNotified();

                    // 发广播通知
                    HiApplication.getInstance().ottoEventPost(new CorpJoinEvent());
                } else {
                    UIEvent.getInstance().sendEmpty(8);
                }
                break;

            case "authAction":
                String info = event.getContent();
                if (TextUtils.isEmpty(info)) {
                    return;
                }

                try {
                    // A non-numeric level is logged and the level is left unchanged.
                    int level = Integer.parseInt(info);
                    AccountManager2.getInstance().setLevel(level);
                } catch (Exception e) {
                    LogUtil.e(TAG, "Exception", e);
                }

                break;

            case "authed":
                info = event.getContent();
                if (TextUtils.isEmpty(info)) {
                    return;
                }

                // The content needs three dot-separated parts with the first two non-empty. split
                // drops a trailing empty part, so "all.true." has only two parts and is rejected,
                // while "all.true.x" passes.
                String[] split = info.split("\\.");
                if (split.length != 3 || TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1])) {
                    return;
                }

                if (null == AccountManager2.getInstance().getNowUser()) {
                    return;
                }

                String phone = PreferenceUtil.getLoginPhone();
                // With "all" in the first part, the second part carries the flag and no device md5
                // is saved.
                if ("all".equalsIgnoreCase(split[0])) {
                    boolean isSecret = "true".equalsIgnoreCase(split[1]);
                    // Flag true sets the secret flag, starts the employee, department, app, corp,
                    // pin, group-app, whitelist, search and assistant syncs, and posts authed
                    // true. Flag false clears employee data, reloads apps, clears assistant info
                    // and posts authed false, which also wipes the beep data.
                    if (isSecret) {
                        AccountManager2.getInstance().setSecretFlag(true);
                        EmployeeLogic.getInstance().queueFriendEmployeeSync();
                        EmployeeCache.getInstance().buildCache(false);
                        EmployeeLogic.getInstance().fetchDeptTree(1, 1, 500);
                        EmployeeLogic.getInstance().fetchAllEmployees();
                        EappLogic.getInstance().reloadEapps();
                        getInstance().refreshCorpInfo();
                        getInstance().refreshBaseInfo();
                        PinEventManager.getInstance().requestSync();
                        GroupAppLogic.getInstance().sendGetUnreadAppContacts();
                        WhiteListManager.getInstance().requestWhiteList();
                        FriendSearchLogic.getInstance().fetchFriendEuler();
                        CoreChannelApi.triggerUpdateAiAssistantTips(ElveRenManager.env);
                        HiApplication.getInstance().ottoEventPost(new MCUnreadCountEvent());
                        notifyAuthedChanged(true);
                    } else {
                        AccountManager2.getInstance().setSecretFlag(false);
                        EmployeeLogic.getInstance().clearEmployeeAndDepartment();
                        EappLogic.getInstance().reloadEapps();
                        AiAssistantLogic.getInstance().setInfo(null);
                        HiApplication.getInstance().ottoEventPost(new MCUnreadCountEvent());
                        notifyAuthedChanged(false);
                    }
                } else if (!TextUtils.isEmpty(phone) && phone.equalsIgnoreCase(split[0])) {
                    boolean isSecret = "true".equalsIgnoreCase(split[2]);
                    if (isSecret) {
                        AccountManager2.getInstance().setSecretFlag(true);
                        AccountManager2.getInstance().saveDeviceMd5(split[1]);
                        EmployeeLogic.getInstance().queueFriendEmployeeSync();
                        EmployeeCache.getInstance().buildCache(false);
                        EmployeeLogic.getInstance().fetchDeptTree(1, 1, 500);
                        EmployeeLogic.getInstance().fetchAllEmployees();
                        EappLogic.getInstance().reloadEapps();
                        getInstance().refreshCorpInfo();
                        getInstance().refreshBaseInfo();
                        PinEventManager.getInstance().requestSync();
                        GroupAppLogic.getInstance().sendGetUnreadAppContacts();
                        WhiteListManager.getInstance().requestWhiteList();
                        FriendSearchLogic.getInstance().fetchFriendEuler();
                        CoreChannelApi.triggerUpdateAiAssistantTips(ElveRenManager.env);
                        HiApplication.getInstance().ottoEventPost(new MCUnreadCountEvent());
                        notifyAuthedChanged(true);
                    } else {
                        AccountManager2.getInstance().setSecretFlag(false);
                        AccountManager2.getInstance().saveDeviceMd5(split[1]);
                        EmployeeLogic.getInstance().clearEmployeeAndDepartment();
                        EappLogic.getInstance().reloadEapps();
                        AiAssistantLogic.getInstance().setInfo(null);
                        HiApplication.getInstance().ottoEventPost(new MCUnreadCountEvent());
                        notifyAuthedChanged(false);
                    }
                }
                // Runs for every authed event that passes the format and user checks, including
                // one that matches neither branch.
                String version = Utils.getVersionName(Utils.VersionScene.FuncControl);
                ClientInfo clientInfo = new ClientInfo(Build.VERSION.SDK_INT, 75, version,
                        CorpLogic.getInstance().isCorpManager(), AccountManager2.getInstance().getUserId());
                NorsaNexManager.getInstance(HiApplication.getInstance().getApplicationContext()).refresh(clientInfo);
                UIEvent.getInstance().sendEmpty(2097254);
                break;

            default:
                break;
        }
    }

    public final void processMyPAccountEvent(EventEntity event) {
        if (null == event || null == event.getType()) {
            return;
        }

        // Empty content does nothing. Otherwise the content is a comma-separated id list, where a
        // non-numeric id throws NumberFormatException before any fetch starts.
        if (TextUtils.isEmpty(event.getContent())) {
            return;
        }

        String[] split = event.getContent().split(",");

        Long[] ids = new Long[split.length];
        for (int i = 0; i < split.length; i++) {
            ids[i] = Long.valueOf(split[i]);
        }
        // 获取公众号
        PublicAccountLogic.getInstance().fetchAccounts(ids, result -> postToUi(result));
    }

    /**
     * 通知界面公众号列表获取结束
     *
     * @param event 结果
     */
    public static void postToUi(Object event) {
        UIEvent.getInstance().sendObject(327682, event);
    }

    public final void processManagerEvent(EventEntity event) {
        // Only "status_change" is handled. Its content must be numeric: Integer.valueOf throws
        // before the write if it is not. The value goes into corp_is_manager on the row whose _id
        // is the account's user id, and the same value is posted in GetManageAuthorityEvent.
        if (null == event || !"status_change".equalsIgnoreCase(event.getType())) {
            return;
        }
        LogUtil.i(TAG, "XPLogin::Receive issue command " + event);

        ContentValues values = new ContentValues();
        values.put("corp_is_manager", Integer.valueOf(event.getContent()));
        CorpDao.getInstance().updateWhereLong(values, "_id", AccountManager2.getInstance().getUserId());

        HiApplication.getInstance().ottoEventPost(new GetManageAuthorityEvent(Integer.parseInt(event.getContent()), null));
    }

    private void notifyManageAuthority() {
        // Reposts the stored corp status. Nothing is posted when there is no current corp.
        CorpEntity corpEntity = getCurrentCorp();
        if (null == corpEntity) {
            return;
        }
        HiApplication.getInstance().ottoEventPost(new GetManageAuthorityEvent(corpEntity.getStatus(), null));
    }

    /** A call billed to the user's corp has ended: the corp's call allowance changed, so reload the corp. */
    public void onConfFinished(long corpId, long cid) {
        LogUtil.i(TAG, "onConfFinished corp=" + corpId + " cid=" + cid);
        // Only the user's own corp with beep available triggers a reload; other corp ids are just
        // logged.
        if (isCorpOfUser(corpId)) {
            refreshCorpInfo();
        }
    }

    public void refreshManageAuthorityAsync() {
        // Runs on TaskExecutor, so the corp table read inside getCurrentCorp stays off the
        // caller's thread.
        TaskExecutor.getInstance().execute(() -> notifyManageAuthority());
    }

    /**
     * Appended to expressionMarketUrl to form the upload destination in uploadLog and
     * uploadVoipLog.
     */
    private static final String HIMONITOR_URL = "himonitor/index.php/upload/log";

    /**
     * Handles three event types: issue_command, corp_auth and loadpage. Others are ignored.
     */
    public final void processSysServerEvent(EventEntity event) {
        if (null == event) {
            return;
        }

        if ("issue_command".equalsIgnoreCase(event.getType())) {
            LogUtil.i(TAG, "XPLogin::Receive issue command " + event);

            // The time is stored before the command is checked, so rejected commands still update
            // it.
            PreferenceUtil.setIssueCommandTime(event.getTimestamp());

            /** issue_command 消息 **/
            IssueCommandEntity issueCommand = event.getCommandEntity();
            // A command needs a non-blank trace id and plat 8; any other command is dropped.
            if (null == issueCommand || StringCheckUtils.isNullOrBlankText(issueCommand.getTraceId())
                    || issueCommand.getPlat() != 8) {
                return;
            }

            switch (issueCommand.getCommandType()) {
                case UPLOAD_LOG: {
                    LogUtil.i(TAG, "Receive issue command: upload_log." + issueCommand);
                    UploadLogEntity entity = (UploadLogEntity) issueCommand.getContentEntity();
                    if (null != entity) {
                        // Upload needs a begin time above 0, an end time after the begin time and
                        // a non-blank destination. The times are in seconds and become
                        // milliseconds before being turned into hour keys. A null log directory
                        // skips the upload.
                        if (entity.getBeginTimestamp() > 0
                                && entity.getEndTimestamp() > entity.getBeginTimestamp()
                                && StringCheckUtils.isNonBlankString(entity.getDestUrl())) {
                            // 上传诊断日志
                            // 获取要上传的日志文件
                            String logDir = UploadLogUtil.buildUploadParams(
                                    issueCommand.getTraceId(), issueCommand.getType(), 0L, null);
                            if (null != logDir) {
                                // 获取指定的时间段
                                int beginLogTime = UploadLogUtil.timeToHourKey(entity.getBeginTimestamp() * 1000L);
                                int endLogTime = UploadLogUtil.timeToHourKey(entity.getEndTimestamp() * 1000L);

                                LogUtil.uploadLog(entity.isForce(), beginLogTime, endLogTime,
                                        entity.getDestUrl(), logDir);
                            }
                        }
                    }
                    break;
                }

                case SET_LOG_LEVEL: {
                    LogUtil.i(TAG, "Receive issue command: set_log_level." + issueCommand);
                    SetLogLevelEntity entity = (SetLogLevelEntity) issueCommand.getContentEntity();
                    if (null != entity) {
                        // Needs a level and a positive duration.
                        if (null != entity.getSLevel() && entity.getDuration() > 0) {
                            LogUtil.setLogLevel(entity.getSLevel().getCLevel(), entity.getDuration());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else if ("corp_auth".equalsIgnoreCase(event.getType())) {
            /** corp_auth 消息 **/
            CorpAuthEntity corpAuthEntity = event.getExtra();
            if (corpAuthEntity == null) {
                return;
            }
            LogUtil.w(TAG, "receive corpAuth:" + corpAuthEntity);
            // Only plat 8 is handled. The checks run in order and only the first true flag acts;
            // each clears the proxy cache first. An invalid key ends in login failure, an expired
            // sign triggers a cookie refresh, and an expired device binding sends a new status
            // query and a cookie refresh.
            if (corpAuthEntity.getPlat() != 8) {
                return;
            }
            if (corpAuthEntity.isInvalidAeskey()) {
                ProxyManager.getInstance().clearCache();
                // aes key出错了
                XPLogic.getInstance().onLoginFail();
            } else if (corpAuthEntity.isHisignExpired()) {
                LogUtil.w(TAG, "HiSignExpired & RefreshCookie");
                ProxyManager.getInstance().clearCache();
                HiApplication.getInstance().ottoEventPost(new RefreshCookieEvent());
            } else if (corpAuthEntity.isDeviceBindExpired()) {
                ProxyManager.getInstance().clearCache();
                EmployeeGateLogic.sendQueryStatusCommand();
                HiApplication.getInstance().ottoEventPost(new RefreshCookieEvent());
            }
        } else if ("loadpage".equalsIgnoreCase(event.getType())) {
            LogUtil.i("AdLogic", "preview event");
            // The loadpage type only schedules a splash fetch, with true as its argument.
            SplashAdLogic.getInstance().scheduleFetch(true);
        }
    }

    /**
     * 构造log上传命令并执行
     *
     * @param startTime 起始时间
     * @param msgId     msgId
     */
    public void uploadLog(final long startTime, final long msgId) {
        // Builds the issue command a server would send and runs it through processSysServerEvent,
        // so the same checks apply. startTime is in milliseconds: 5000999 gives a begin of 5000.
        // When the begin is not before the current second, the upload is skipped.
        UploadLogEntity logEntity = new UploadLogEntity();
        logEntity.setForce("1");
        logEntity.setBeginTimestamp(startTime / 1000);
        String url = ServerUrls.getInstance().expressionMarketUrl;
        logEntity.setDestUrl(url + HIMONITOR_URL);
        logEntity.setEndTimestamp(System.currentTimeMillis() / 1000);

        IssueCommandEntity issue = new IssueCommandEntity();
        issue.setCommandType(IssueCommandType.UPLOAD_LOG);
        issue.setPlat(8);
        issue.setType("live");
        // The trace id is userId_msgId_currentMillis, so it is never blank and every call gets its
        // own id.
        issue.setTraceId(AccountManager2.getInstance().getUserIdValue() + "_" + msgId + "_" + System.currentTimeMillis());
        issue.setContentEntity(logEntity);

        EventEntity event = new EventEntity();
        event.setKey("");
        event.setSource("sysServer");
        event.setType("issue_command");
        event.setCommandEntity(issue);
        // Server time shifted left by 20 bits; processSysServerEvent stores it as the
        // issue-command time.
        event.setTimestamp(ServerTimeSync.getInstance().getServerTime() << 20);

        processSysServerEvent(event);
    }

    /**
     * 构造voip log上传命令并执行
     *
     * @param startTime 起始时间
     * @param msgId     msgId
     */
    public void uploadVoipLog(final long startTime, final long msgId) {
        // Same as uploadLog except that the command type is "voip".
        UploadLogEntity logEntity = new UploadLogEntity();
        logEntity.setForce("1");
        logEntity.setBeginTimestamp(startTime / 1000);
        String url = ServerUrls.getInstance().expressionMarketUrl;
        logEntity.setDestUrl(url + HIMONITOR_URL);
        logEntity.setEndTimestamp(System.currentTimeMillis() / 1000);

        IssueCommandEntity issue = new IssueCommandEntity();
        issue.setCommandType(IssueCommandType.UPLOAD_LOG);
        issue.setPlat(8);
        issue.setType("voip");
        issue.setTraceId(AccountManager2.getInstance().getUserIdValue() + "_" + msgId + "_" + System.currentTimeMillis());
        issue.setContentEntity(logEntity);

        EventEntity event = new EventEntity();
        event.setKey("");
        event.setSource("sysServer");
        event.setType("issue_command");
        event.setCommandEntity(issue);
        event.setTimestamp(ServerTimeSync.getInstance().getServerTime() << 20);

        processSysServerEvent(event);
    }

    public void dispatchEvents(List<EventEntity> events) {
        // A null list is ignored. Null entries are logged and skipped by dispatchEvent.
        if (null == events) {
            return;
        }
        for (EventEntity event : events) {
            dispatchEvent(event);
        }
    }

    public String getDefaultMenuKey(long appId) {
        // Fixed app ids 7, 8, 9, 10 and 13 map to built-in keys; any other id gives an empty
        // string.
        String appKey = "";
        if (appId == 7L) {
            appKey = "workbench";
        } else if (appId == 8L) {
            appKey = "document";
        } else if (appId == 9L) {
            appKey = "knowledge";
        } else if (appId == 10L) {
            appKey = "meeting";
        } else if (appId == 13L) {
            appKey = "dashboard";
        }
        return appKey;
    }

    /**
     * 从本地数据库获取菜单key，企业或菜单为空时返回默认key，未找到时返回null
     *
     * @param appId eapp id
     * @return 菜单Key
     */
    public String getMenuKey(long appId) {
        // With no user the result is null. A missing corp or missing menu list gives the default
        // key. When menus exist, the key of the first one with a matching app id is returned; an
        // empty list or no match gives null, not the default key.
        User user = AccountManager2.getInstance().getNowUser();
        if (null == user) {
            return null;
        }

        CorpEntity corpEntity = getCorpById(user.getCorpId());
        if (null == corpEntity || null == corpEntity.getMainMenus()) {
            return getDefaultMenuKey(appId);
        }

        String key = null;
        List<MainMenuBean> menuBeans = corpEntity.getMainMenus();
        if (null != menuBeans && !menuBeans.isEmpty()) {
            for (MainMenuBean menuBean : menuBeans) {
                if (menuBean.getAppId() == appId) {
                    key = menuBean.getKey();
                    break;
                }
            }
        }
        return key;
    }

    /**
     * 当前用户是否为超管且超管拨号开关已打开
     *
     * @return true 是
     */
    public boolean isVoiceCorpAdmin() {
        // Needs isTopManager and topmgrShowDialPanel equal to 1.
        if(CorpLogic.getInstance().isTopManager() && VoiceConstant.topmgrShowDialPanel == 1L) {
            return true;
        }
        return false;
    }

    public void processSystemMessage(SessionEventNotify notify, boolean isSync) {
        /** message **/
        ConvertMessage kuInfo = notify.event.getConvertWikiEntity();
        // Only convert type 1 is handled, and a chat system message is written only when isSync is
        // true. The text is the nickname in corner brackets followed by two string resources, with
        // two more appended when the fans flag is 1.
        if ((null != kuInfo) && (kuInfo.getConvertType() == 1)) {
            boolean isShowConvery = kuInfo.getFansFlag() == 1;
            if (isSync) {
                Context applicationContext = HiApplication.getInstance().getApplicationContext();
                StringBuilder sb = new StringBuilder();
                sb.append("「").append(kuInfo.getNickname()).append("」")
                        .append(applicationContext.getString(R.string.ku_convert_sys_msg_p0))
                        .append(applicationContext.getString(R.string.ku_convert_sys_msg_p1));
                if (isShowConvery) {
                    sb.append(applicationContext.getString(R.string.ku_convert_sys_msg_p2));
                    sb.append(applicationContext.getString(R.string.ku_convert_sys_msg_p3));
                }
                String content = sb.toString();
                ChatLogic.getInstance().addSystemMessage(kuInfo.getFromUid(), kuInfo.getToUid(),
                        78, 0L, JSON.toJSONString(kuInfo), content);
            }
        }

        /** app status **/
        AppStatusEvent event = notify.event.getRobotNotifyEntity();

        // 处理群应用变化消息
        GroupAppLogic.getInstance().handleGroupAppChange(event);

        if (event.getGid() == 0) {
            return;
        }
        int msgType = -1;
        String nickname = event.getOpName();
        // A blank operator name falls back to the agent name.
        if (StringCheckUtils.isNullOrBlankText(nickname)) {
            nickname = event.getAgentName();
        }
        String content = nickname + ",," + event.getRobotName();
        // Type 1 gives 66 and type 2 gives 67. Type 3 gives 68 only when the operator and agent
        // names differ, with content "op::agent,,robot": operator "A", agent "B", robot "R" give
        // "A::B,,R". Other types keep -1, so nothing is added.
        switch (event.getType()) {
            case 1:
                msgType = 66;
                break;
            case 2:
                msgType = 67;
                break;
            case 3:
                if (!event.getOpName().equals(event.getAgentName())) {
                    msgType = 68;
                    content = event.getOpName() + "::" + event.getAgentName()
                            + ",," + event.getRobotName();
                }
                break;
        }
        // A notify that is not synced stops here and adds no group message.
        if (!isSync) {
            return;
        }
        if (msgType > 0) {
            // The operator's uid fills both of the first two arguments. The timestamp and base
            // message id come from the notify.
            GroupLogic.getInstance().addGroupAppMessage(event.getOpUid(), event.getOpUid(), event.getGid(), notify.event.getTimestamp(), notify.baseMsgId, msgType, content);
        }
    }

}
