/*
 * Drives the security and privacy settings page: it shows or hides each row according to the
 * current user, feature toggles and hardware, and opens the sub-pages behind them. Stored settings
 * are read off the main thread through AsyncDataLoader under the GET_SETTING_WITH_SETCHECKED
 * request type. loadData puts them in HiApplication.settings, and loadFinish copies the
 * multi-device flag into its switch. Device binding state arrives in two ways: as handler
 * messages, where codes 2, 3 and 5 go to changeBindLayoutStyle, and as Otto AuthedChangeEvent
 * posts. Switch changes flow through onCheckedChanged into setSwitchData, which persists them. An
 * account-center result showing a destroyed or frozen account triggers doLogout.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.feature.MeetingToggles;
import app.feature.MiscToggles;
import app.feature.SettingsToggles;
import app.async.AsyncDataLoader;
import app.messaging.VoipFacade;
import app.proxy2.ProxyManager;
import app.proxy2.WhiteListManager;
import app.values.CorpEntityBuilder;
import account2.AccountManager2;
import app.dns.ServerUrls;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.voipsetting.VoipAnswerAlarmSetting;
import com.baidu.hi.beep.BeepGestureActivity;
import com.baidu.hi.beep.BeepListenerImp;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.logic.SecurityAndPrivacyLogic;
import com.baidu.hi.route.PageRouter;
import com.baidu.hi.route.SettingAPIRouter;
import com.baidu.hi.utils.AccountWebPages;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.DialogUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.Switch;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

/**
 * 设置页面
 *
 */
public class SecurityAndPrivacy extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoadCallback {

    /**
     * Singleton used only by loadData to read the current user's settings.
     */
    private static final SettingLogic LOGIC = SettingLogic.getInstance();

    /**
     * Request type passed to AsyncDataLoader and matched again in loadData and loadFinish. It is
     * unrelated to the message codes 2 to 5 that handleMessage receives.
     */
    private static final int GET_SETTING_WITH_SETCHECKED = 200;

    public static final String TAG = "SecurityAndPrivacy";

    /**
     * Shared handler: initHandler returns it, and queryBindStatus receives it, so bind-state
     * results come back as messages on this page.
     */
    private final Handler handler = new WeakActivityHandler(this);

    /**
     * Static nested class, so it holds no implicit reference to the outer activity; only the weak
     * reference below links them.
     */
    public static class WeakActivityHandler extends Handler {

        public final WeakReference<SecurityAndPrivacy> activityRef;

        public WeakActivityHandler(SecurityAndPrivacy activity) {
            //当Activity销毁时，其他引用GC ROOT的对象并没有被销毁，导致activity无法回收从而导致内存泄漏，所以使用WeakReference弱引用activity引用
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A null result means the activity has been collected, and the message is dropped.
            final SecurityAndPrivacy activity = activityRef.get();
            if (null == activity) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    public TextView beepGestureStatus;
    public TextView beepTouchStatus;
    /**
     * Set when gotoBindList sends an unauthenticated user to the auth page. The next
     * AuthedChangeEvent clears it and, if the user is now authenticated, reopens the bind list.
     */
    public boolean isAuthing2 = false;

    private View beepContainer;
    private View bindCurrentDeviceContainer;
    private TextView txtBindStatus;
    private LinearLayout bindDeviceContainer;
    private RelativeLayout bindDeviceManage;
    private Switch multipeerOnlineSetting;  //允许多端同时在线
    private RelativeLayout onlineApiRoute;  //允许多端同时在线的父布局
    /**
     * Corporate proxy switch; its row is visible only when setProxy's conditions hold.
     */
    private Switch proxyUsable;
    private View proxyUsableParent;

    /**
     * Notification marker on the account security row; accountSecurity hides it once the user
     * opens that page.
     */
    private ImageView accountNotificationImg;

    /**
     * Maps a bind-state code to layout. 2 shows the bind entry with bindProcessor as its click
     * target. 3 shows the bound status with bindProcessor2 as its click target. 5 hides all
     * binding rows. Any other code, such as 4, leaves the layout unchanged.
     */
    private void changeBindLayoutStyle(int state) {
        if (state == 2) {
            // Tapping while unbound starts the binding or authorisation flow in bindProcessor.
            bindDeviceManage.setOnClickListener(this::bindProcessor);
            bindDeviceManage.setVisibility(View.VISIBLE);
            bindCurrentDeviceContainer.setVisibility(View.VISIBLE);
            txtBindStatus.setText(R.string.bind_status_notHas);
            beepContainer.setVisibility(View.GONE);
        } else if (state == 3) {//已经绑定成功,跳转到绑定设备列表
            // Once bound, bindProcessor2 rechecks the status before opening the device list.
            bindDeviceManage.setOnClickListener(this::bindProcessor2);
            bindCurrentDeviceContainer.setVisibility(View.GONE);
            txtBindStatus.setText(R.string.bind_status_has);

            final User user = AccountManager2.getInstance().getNowUser();
            // The gesture or fingerprint section appears only for a user with a non-zero beep
            // agent id and the gesture-password toggle on. For example, an agent id of 0 hides it
            // even if the toggle is on.
            if (user != null && user.getBeepAgentId() != 0 && SettingsToggles.isGesturePasswordEnabled()) {
                beepContainer.setVisibility(View.VISIBLE);
            } else {
                beepContainer.setVisibility(View.GONE);
            }
            bindDeviceManage.setVisibility(View.VISIBLE);
        } else if (state == 5) {
            bindCurrentDeviceContainer.setVisibility(View.GONE);
            bindDeviceManage.setVisibility(View.GONE);
            beepContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the proxy row only when a user exists, beep is available, the whitelist is non-null
     * and non-empty, and the corp proxy toggle is on. The switch then mirrors ProxyManager's
     * current enabled state.
     */
    private void setProxy() {
        final User user = AccountManager2.getInstance().getNowUser();
        // The null check on the whitelist must come before size(), because both calls read the
        // list from WhiteListManager.
        if (user != null && user.isBeepAvailable() && WhiteListManager.getInstance().getWhiteList() != null && WhiteListManager.getInstance().getWhiteList().size() != 0 && SettingsToggles.isCorpProxyEnabled()) {
            proxyUsableParent.setVisibility(View.VISIBLE);
            proxyUsable.setChecked(ProxyManager.getInstance().isEnabled());
        } else {
            proxyUsableParent.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a switch change by view id; any other id is ignored.
     */
    @SuppressLint("NonConstantResourceId")
    private void setSwitchData(View buttonView, boolean isChecked) {
        LogUtil.d(TAG, "======>setSwitchData(), and buttonView id is " + buttonView.getId() + ";isChecked is " + isChecked);
        switch (buttonView.getId()) {
            case R.id.allow_online_meanwhile:
                // The analytics event is reported only when multi-device online is turned off.
                if (!isChecked) {
                    AnalyticsEvents.reportEvent85();
                }
                SettingAPIRouter.getInstance().setMultiPeerOnline(isChecked);
                break;
            case R.id.proxy_usable:
                // Turning the proxy off stops it first. Both the preference and ProxyManager are
                // then updated, so the choice persists and takes effect at once.
                if (!isChecked) {
                    ProxyManager.getInstance().stop();
                }
                PreferenceUtil.setProxyUsable(isChecked);
                ProxyManager.getInstance().setEnabled(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void checkFling(int direction) {
        // A right fling closes the page.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.security_privacy;
    }

    /**
     * Returns the same weak handler instance that bind queries post to.
     */
    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initListener(Context context) {
        // onClick on this switch only logs; the setting itself is changed through
        // onCheckedChanged.
        multipeerOnlineSetting.setOnClickListener(this);
        multipeerOnlineSetting.setOnCheckedChangeListener(this);
        proxyUsable.setOnCheckedChangeListener(this);
    }

    /**
     * Decides which account entries are visible, starts the settings load, sets up the proxy row
     * and handles the highlight deep link.
     */
    @Override
    public void initParam(Context context) {
        final User user = AccountManager2.getInstance().getNowUser();
        //账号类型不是 4 时，隐藏账号安全入口，显示账号中心入口
        if (user == null || user.getUserType() != 4) {
            findViewById(R.id.account_security_layout).setVisibility(View.GONE);
            findViewById(R.id.load_account_center).setVisibility(View.VISIBLE);
        }
        // Starts the async settings read. This page is the callback, so the result arrives in
        // loadData and loadFinish.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_SETTING_WITH_SETCHECKED, this);
        setProxy();
        // Runs after the user-type check so that a disabled toggle hides both account entries,
        // whatever the user type.
        if (!SettingsToggles.isAccountsAndSecurityEnabled()) {
            findViewById(R.id.account_security_layout).setVisibility(View.GONE);
            findViewById(R.id.load_account_center).setVisibility(View.GONE);
        }

        final String apiRoute = getIntent().getStringExtra("apiRoute");
        // TextUtils.isEmpty guards against a missing extra before equals is called. Only the value
        // multiPeerOnlineSetting highlights the multi-device row.
        if (!TextUtils.isEmpty(apiRoute) && apiRoute.equals("multiPeerOnlineSetting")) {
            PageRouter.getInstance().highlightView(onlineApiRoute, "#FDFDFD");
        }
    }

    @Override
    public void initView(Context context) {
        beepContainer = findViewById(R.id.beep_container);
        beepGestureStatus = findViewById(R.id.beep_gesture_open_status);
        beepTouchStatus = findViewById(R.id.beep_gesture_open_status1);
        accountNotificationImg = findViewById(R.id.setting_account_security_notification);
        bindDeviceContainer = findViewById(R.id.bind_device_container);
        bindCurrentDeviceContainer = findViewById(R.id.bind_current_device_container);
        bindDeviceManage = findViewById(R.id.bind_device_manage);
        txtBindStatus = findViewById(R.id.txt_bind_status);

        onlineApiRoute = findViewById(R.id.allow_online_meanwhile_apiRoute);
        multipeerOnlineSetting = findViewById(R.id.allow_online_meanwhile);
        proxyUsable = findViewById(R.id.proxy_usable);
        proxyUsableParent = findViewById(R.id.proxy_usable_parent);

        // The fingerprint row needs both fingerprint hardware and the fingerprint-password toggle.
        findViewById(R.id.beep_touch_container).setVisibility(Utils.isFingerprintHardwareAvailable(this) && SettingsToggles.isFingerprintPasswordEnabled() ? View.VISIBLE : View.GONE);

        findViewById(R.id.conf_sec_setting).setVisibility(MeetingToggles.isEncryptEnhancedEnabled() ? View.VISIBLE : View.GONE);

        final String number = AccountManager2.getInstance().getPhoneNumber();
        // corpId is 1 only when the user id equals 1, and 0 for any other id.
        int corpId = AccountManager2.getInstance().getUserId() == 1L ? 1 : 0;
        VoipFacade.logCallNotice(TAG, "phoneNum " + number + "getCorpId" + AccountManager2.getInstance().getUserId());

        // The answer-alert row needs a non-empty phone number and corpId 1. For example, user id 1
        // with a stored phone number shows it, while user id 2 hides it even with a number.
        findViewById(R.id.answer_alert_setting).setVisibility(TextUtils.isEmpty(number) || corpId == 0 ? View.GONE : View.VISIBLE);

        if (!MiscToggles.isBlackListEnabled()) {
            findViewById(R.id.black_list).setVisibility(View.GONE);
        }
    }

    /**
     * Hides the notification marker, resets the stored counter for this row to 0, then opens the
     * account security web page.
     */
    public void accountSecurity(View v) {
        if (accountNotificationImg != null) {
            accountNotificationImg.setVisibility(View.GONE);
        }
        PreferenceUtil.putInt("setting_list_item_account_security", 0);
        AccountWebPages.openAccountSecurity(this);
    }

    /**
     * Opens the gesture page with the same AUTH_TYPE key that onStart uses to query whether a
     * gesture exists.
     */
    public void beepGesture(View view) {
        Intent intent = new Intent(this, BeepGestureActivity.class);
        intent.putExtra("AUTH_TYPE", "PatternAAID");
        startActivity(intent);
    }

    /**
     * Same as beepGesture, but uses the fingerprint auth type.
     */
    public void beepTouch(View view) {
        Intent intent = new Intent(this, BeepGestureActivity.class);
        intent.putExtra("AUTH_TYPE", "TouchIDAAID");
        startActivity(intent);
    }

    /**
     * Bind state 1 shows a querying toast and re-queries; the result later reaches handleMessage
     * through the handler. Any other state opens the corp auth page.
     */
    public void bindProcessor(View view) {
        int bindState = SecurityAndPrivacyLogic.getInstance().getBindState();
        if (bindState == 1) {
            Utils.showErrorToastRes(R.string.bind_status_querying);
            SecurityAndPrivacyLogic.getInstance().queryBindStatus(handler);
            return;
        }
        CorpLogic.getInstance().gotoAuthPageFromContext(this);
    }

    public void bindProcessor2(View view) {
        gotoBindList();
    }

    /**
     * Ends any active call first and waits 500 ms. Without a call the delay is 0, but the work is
     * still posted to the main looper, so it runs after the current message finishes.
     */
    public void doLogout() {
        LogUtil.e(TAG, "logout()");

        long callExistTimeout = 0;
        // 通话状态逻辑
        if (InCallPresenter.getInstance().getCall() != null) {
            // 如果正在通话，先挂断电话
            InCallPresenter.getInstance().endCall(1, true, false, true);
            callExistTimeout = 500L;
        }

        // 挂断通话后延时退出
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Order: server logout, clearing app data other than this page's, marking the account
            // logged out, opening Login, and finally finishing this page.
            LoginLogic.getInstance().doLogout(false);
            closeApplicationExceptSelfData();
            AccountManager2.getInstance().markLoggedOut();
            final Intent intent = new Intent(SecurityAndPrivacy.this, Login.class);
            scaleOutStartActivity(intent);
            cleanFinish();
        }, callExistTimeout);
    }

    /**
     * Every code handled here first dismisses the progress dialog. Codes 2, 3 and 5 relayout the
     * binding rows, 4 reloads the settings, and others are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                DialogUtil.dismissProgressDialog();
                changeBindLayoutStyle(msg.what);
                break;
            case 3:
                DialogUtil.dismissProgressDialog();
                changeBindLayoutStyle(msg.what);
                break;
            case 4:
                DialogUtil.dismissProgressDialog();
                // Reloads the settings through the same async path that initParam uses.
                AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_SETTING_WITH_SETCHECKED, this);
                break;
            case 5:
                DialogUtil.dismissProgressDialog();
                changeBindLayoutStyle(msg.what);
                break;
            default:
                break;
        }
    }

    /**
     * Otto subscriber, registered in onCreate and unregistered in onDestroy. It writes the new
     * state into SecurityAndPrivacyLogic before relaying out, so later bindProcessor calls see it.
     */
    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        if (event == null) {
            return;
        }
        if (event.isAuthed()) {
            SecurityAndPrivacyLogic.getInstance().setBindState(3);
            changeBindLayoutStyle(3);
        } else {
            SecurityAndPrivacyLogic.getInstance().setBindState(2);
            changeBindLayoutStyle(2);
        }

        // Handles only the auth round trip that gotoBindList started; the flag is cleared whether
        // or not auth succeeded.
        if (isAuthing2) {
            isAuthing2 = false;
            if (event.isAuthed()) { //认证成功后跳转设备绑定列表
                gotoBindList();
            }
        }

        // Beep availability can change with authentication, so proxy visibility is recomputed
        // here.
        setProxy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtil.d(TAG, "======>onCheckedChanged() ");
        setSwitchData(buttonView, isChecked);
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "======>onClick()");
        // Returns early while the settings have not been loaded yet.
        if (HiApplication.settings == null || v == null) {
            LogUtil.e(TAG, "Setting or v is null !");
            return;
        }
        LogUtil.d(TAG, "======>id is " + v.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must pair with the unregister in onDestroy, or the bus keeps delivering events to a
        // destroyed page.
        HiApplication.getInstance().ottoEventRegister(this);
        // The binding section is shown only for users with a corp. Those users also get a
        // network-error toast when offline.
        if (CorpLogic.getInstance().hasCorp()) {
            bindDeviceContainer.setVisibility(View.VISIBLE);
            if (!NetworkUtil2.isNetworkConnected()) {
                Utils.showErrorToastRes(R.string.roam_net_error);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
        // Removes any progress dialog still showing when the page is destroyed.
        DialogUtil.dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries bind status each time the page returns to the foreground, but only with a
        // corp and a network connection.
        if (CorpLogic.getInstance().hasCorp() && NetworkUtil2.isNetworkConnected()) {
            SecurityAndPrivacyLogic.getInstance().queryBindStatus(handler);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checks whether a pattern credential exists. success shows the open text, and
        // gestureNotFound shows the closed text.
        BeepLogic.getInstance().gestureExist2(getApplicationContext(), "PatternAAID", new BeepListenerImp() {
            @Override
            public void success(String msg) {
                beepGestureStatus.setText(R.string.beep_gesture_already_open);
            }

            @Override
            public void gestureNotFound(String msg, boolean hasException) {
                beepGestureStatus.setText(R.string.beep_gesture_already_close);
            }

        });

        // Same check as above, for the fingerprint credential and its status line.
        BeepLogic.getInstance().gestureExist2(getApplicationContext(), "TouchIDAAID", new BeepListenerImp() {
            @Override
            public void success(String msg) {
                beepTouchStatus.setText(R.string.beep_gesture_already_open);
            }

            @Override
            public void gestureNotFound(String msg, boolean hasException) {
                beepTouchStatus.setText(R.string.beep_gesture_already_close);
            }

        });
    }

    public void openBlackList(View v) {
        Intent intent = new Intent(this, BlackListActivity.class);
        startActivity(intent);
    }

    private void gotoBindList() {
        // Bind state 1 opens the device list web app. State 0 marks isAuthing2 and opens the corp
        // auth page. Any other state does nothing.
        SecurityAndPrivacyLogic.getInstance().checkBindStatus(new SecurityAndPrivacyLogic.BindStatusCallback() {
            @Override
            public void onSuccess(int state) {
                if (state == 1) {
                    Intent data = new Intent(SecurityAndPrivacy.this, HiAppActivity.class);
                    // The extras configure HiAppActivity as a root page with a title, type 0, no
                    // menu and no shelving.
                    data.putExtra("hi_app_url", ServerUrls.getInstance().eappBindListUrl);
                    data.putExtra("hiAppKey", "-1");
                    data.putExtra("is_root", true);
                    data.putExtra("title", getString(R.string.devices_list));
                    data.putExtra("type", 0);
                    data.putExtra("show_menu", false);
                    data.putExtra("shelve_able", false);
                    SecurityAndPrivacy.this.startActivity(data);
                } else if (state == 0) {
                    isAuthing2 = true;
                    CorpLogic.getInstance().gotoAuthPageFromContext(SecurityAndPrivacy.this);
                }
            }

            @Override
            public void onFail() {
                // runOnUiThread posts the toast to the main thread if onFail runs on another
                // thread.
                runOnUiThread(() -> Toast.makeText(HiApplication.context, R.string.fail_to_get_bound_state, Toast.LENGTH_LONG).show());
            }
        });
    }

    @Override
    public Void loadDataCompat(int type, Object... arguments) {
        // Both compat loaders forward to DataLoaderBridge, which owns the type dispatch.
        return DataLoaderBridge.loadDataCompat(this, type, arguments);
    }

    @Override
    public Object loadDataCompat_2(int type, Object[] arguments) {
        return DataLoaderBridge.loadCompat(this, type, arguments);
    }

    /**
     * Runs on the loader's worker path. The result is stored in the global HiApplication.settings
     * rather than returned.
     */
    @Override
    public void loadData(int type) {
        switch (type) {
            case GET_SETTING_WITH_SETCHECKED:
                HiApplication.settings = LOGIC.getCurrentUserSettings();
                break;
            default:
                break;

        }
    }

    @Override
    public void loadFinish(int type, Object result) {
        DataLoaderBridge.loadFinish(this, type, result);
    }

    @Override
    public void onLoadResult(int type, Void result) {
        DataLoaderBridge.onLoadResult(this, type, result);
    }

    /**
     * If the settings read returned null, the page closes instead of showing an unset switch.
     */
    @Override
    public void loadFinish(int type) {
        switch (type) {
            case GET_SETTING_WITH_SETCHECKED:
                final Settings2 settings = HiApplication.settings;
                if (settings == null) {
                    finish();
                    return;
                }
                multipeerOnlineSetting.setChecked(settings.multipeerOnline);
                break;
            default:
                break;
        }
    }

    public void setVoipSecurityAndPrivacy(View v) {
        // Opens the call security and privacy sub-page.
        Intent intent = new Intent(this, VoipSecurityAndPrivacy.class);
        startActivity(intent);
    }

    public void setMultiPeer(View view) {
        // Opens the multi-device settings page.
        Intent intent = new Intent(this, MultiPeerSetting.class);
        startActivity(intent);
    }

    public void setAnswerAlarm(View v) {
        // The answer-alarm flow is handled entirely by VoipAnswerAlarmSetting with this page as
        // its context.
        VoipAnswerAlarmSetting.setAnswerAlarm(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 账户信息加载监听器
     */
    public static class AccountCenterListener extends AccountCenterCallback {

        /**
         * Weak so that a slow account-center callback does not keep a finished page alive.
         */
        public final WeakReference<SecurityAndPrivacy> activityRef;
        public final AccountCenterDTO accountDto;

        /**
         * 构造函数
         *
         * @param activity 安全与隐私页面
         * @param dto      账户中心DTO
         */
        public AccountCenterListener(SecurityAndPrivacy activity, AccountCenterDTO dto) {
            activityRef = new WeakReference<>(activity);
            accountDto = dto;
        }

        /**
         * Logs the account flags. It then does nothing if the page is gone, and logs out when the
         * account is destroyed or frozen.
         */
        @Override
        public void onFinish(AccountCenterResult accountCenterResult) {
            LogUtil.e(TAG, "loadAccountCenter() onFinish() 是否帐号注销:" + accountCenterResult.isAccountDestory + " 是否帐号冻结: " + accountCenterResult.isAccountFreeze + " centerDTO" + accountDto.handleLogin);

            final SecurityAndPrivacy activity = activityRef.get();
            if (activity == null) {
                return;
            }

            //帐号注销或冻结时退出登录
            if (accountCenterResult.isAccountDestory || accountCenterResult.isAccountFreeze) {
                activity.doLogout();
            }
        }

        @Override
        public void onBdussChange() {
            super.onBdussChange();
            LogUtil.e(TAG, "onBdussChange()");
            final User user = AccountManager2.getInstance().getNowUser();
            if (user == null) {
                return;
            }

            user.setBduss(SapiAccountManager.getInstance().getSession().bduss);
            user.buildBdussCookie();
            final CorpEntityBuilder builder = new CorpEntityBuilder(user).setBdussCookie(user.bdussCookie);
            AccountManager2.getInstance().syncUser(builder);
            LoginLogic.getInstance().setLoginSession(builder);
            LoginLogic.getInstance().sendLoginRequest(user, 6, false);
        }

        @Override
        public void onSocialBind(String s) {
        }
    }

    /**
     * Requires a session with a non-empty bduss; otherwise it shows a login toast and returns. The
     * listener keeps the same DTO it passes to the Passport SDK.
     */
    public void loadAccountCenter(View view) {
        final SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session == null || TextUtils.isEmpty(session.bduss)) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            return;
        }

        final AccountCenterDTO dto = new AccountCenterDTO();
        dto.bduss = session.bduss;
        PassportSDK.getInstance().loadAccountCenter(new AccountCenterListener(this, dto), dto);
    }
}
