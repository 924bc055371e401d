/*
 * Settings hub screen. Most public methods that take a View open a settings page, a chat, a web
 * page or a system screen. User settings are loaded into the shared HiApplication.settings through
 * AsyncDataLoader at start and again on every pause, and the screen closes if none can be loaded.
 * The version badge is refreshed in onCreate and on each PostNotificationEvent from the event bus,
 * which is registered in onCreate and unregistered in onDestroy. Logout is confirmed in a dialog,
 * then a progress dialog shows while a background task ends any active call, logs out and opens
 * Login.
 */
package com.baidu.hi.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import app.feature.SettingsToggles;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.event.PostNotificationEvent;
import com.baidu.hi.business.setting.activity.GeneralSettingsActivity;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.sapi2.api.HiSapiManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.SysUtils;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.report.UserOptionReport;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.squareup.otto.Subscribe;

import app.async.AsyncDataLoader;
import app.bizdata.BizStrategyDataLogic;
import account2.AccountManager2;
import account2.NotificationsLogic;

import java.lang.ref.WeakReference;

/**
 * 设置页面
 *
 */
public class Setting extends BaseActivity implements LoadCallback {
    private static final String TAG = "Setting";

    /**
     * Task ids passed to loadData. GET_SETTING_WITH_SETCHECKED also finishes the screen when no
     * settings can be loaded, while GET_SETTING only refreshes them.
     */
    private static final int GET_SETTING_WITH_SETCHECKED = 200;
    private static final int GET_SETTING = 201;

    private ImageView versionNotificationImg;

    private ImageView vipTopNotificationImg;
    public ProgressDialog mProgressDialog;
    /**
     * Static, so the value survives across instances. It is set when logout is confirmed and reset
     * in onCreate.
     */
    public static boolean sLogout = false;
    private static final SettingLogic LOGIC = SettingLogic.getInstance();
    private Button msgLogoutButton;
    public Dialog logoutDialog;
    /**
     * Returned by initHandler. It delivers messages to handleMessage only while this activity is
     * still reachable.
     */
    private final Handler handler = new WeakHandler(this);

    private void updateVersionNotification() {
        if (versionNotificationImg == null) {
            return;
        }

        // The badge shows when the installed version name is older than the latest one stored
        // under update_version_code. If the lookup throws, currentVersionName stays null and is
        // still passed to the comparison.
        String latestVersionName = PreferenceUtil.getString("update_version_code");
        PackageManager manager = getPackageManager();
        String currentVersionName = null;
        try {
            manager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            currentVersionName = Utils.getVersionName(Utils.VersionScene.Update);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG,"",e);
        }

        if (NotificationsLogic.isVersionOlder(currentVersionName, latestVersionName)) {
            versionNotificationImg.setVisibility(View.VISIBLE);
        } else {
            versionNotificationImg.setVisibility(View.GONE);
        }
    }

    /**
     * 聊天记录
     */
    public void chatHistory(View v) {
        ReportManager.getInstance().reportLog(new UserOptionReport(3));
        Intent sysMsgIntent = new Intent(Setting.this, HistoryMessageSettings.class);
        startActivity(sysMsgIntent);
    }

    public void feedback(View v) {
        ChatLauncher.startChatBasic(this, 3950000059L, 7, false);
    }

    public void closeDialog() {
        // Does nothing when openDialog has never run or when the dialog is already dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 通用设置
     */
    public void settingGeneral(View v) {
        // If the badge is visible, opening general settings resets the strategy data and marks the
        // guide as shown. onResume rechecks isGuideNeededForRecent when the user comes back.
        if (vipTopNotificationImg.getVisibility() == View.VISIBLE) {
            BizStrategyDataLogic.getInstance().resetAndUpdate();
            BizStrategyDataLogic.getInstance().setGuideShown(true);
        }
        Intent aboutIntent = new Intent(this, GeneralSettingsActivity.class);
        startActivity(aboutIntent);
    }

    /**
     * 版本信息
     */
    public void showVersion(View v) {
        BusinessReport.reportPersonalCenter(10);
        // Copies the latest known version into local_shown_version before opening About.
        PreferenceUtil.putString("local_shown_version", PreferenceUtil.getString("update_version_code"));
        Intent showVersionIntent = new Intent(this, About.class);
        startActivity(showVersionIntent);
    }

    /**
     * 展示功能列表、更新详情
     */
    public void showUpdateContent(View v) {
        SoBigDataReport.reportClick("10009.1.2");
        HiAppActivity.launchHiAppActivity(this, PreferenceUtil.getUpdateContentUrl(), true);
    }

    /**
     * 字体和语言
     */
    public void fontandlanguage(View v) {
        Intent fontandlanguageIntent = new Intent(Setting.this, FontAndLanguageSettings.class);
        startActivity(fontandlanguageIntent);
    }

    /**
     * 隐私和安全
     */
    public void settingSecurityAndPrivacy(View v) {
        ReportManager.getInstance().reportLog(new UserOptionReport(1));
        Intent securitykIntent = new Intent(Setting.this, SecurityAndPrivacy.class);
        startActivity(securitykIntent);
    }

    /**
     * 消息通知
     */
    public void messageNotification(View v) {
        Intent sysMsgIntent = new Intent(Setting.this, MsgNotificationSettings.class);
        startActivity(sysMsgIntent);
    }
    
    /**
     * 免打扰
     */
    public void dontDisturb(View v) {
        Intent sysMsgIntent = new Intent(Setting.this, DontDisturb.class);
        startActivity(sysMsgIntent);
    }

    public void systemPermission(View view) {
        SoBigDataReport.builder("10008.1.37")
                .setAction("click")
                .send();
        try {
            // A device-specific check picks the app permission page, otherwise the app details
            // page. If no activity handles the intent, a toast is shown and the error is logged.
            if (SysUtils.isXiaomi()) {
                SystemIntentUtil.gotoAppPermissionSettings(this, getPackageName());
            } else {
                SystemIntentUtil.gotoAppDetails(this, getPackageName());
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.permission_check_failure), Toast.LENGTH_SHORT).show();
            LogUtil.e("PermissionUtil", "open app detail failure. ", e);
        }
    }

    public void collectedInfoList(View view) {
        SoBigDataReport.reportClick("10008.3.3");
        HiSapiManager.getInstance().gotoDoubleListUserPage(HiApplication.context);
    }

    /**
     * 前往分享信息给第三方的公司列表
     */
    public void sharedThirdPartyInfoList(View view) {
        SoBigDataReport.reportClick("10008.3.4");
        HiSapiManager.getInstance().gotoDoubleListThirdPage(HiApplication.context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering
        // PostNotificationEvent to this instance.
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    public static class WeakHandler extends Handler {
        public final WeakReference<Setting> activity;

        public WeakHandler(final Setting activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            // Handler's base handleMessage is empty, so calling it before the reachability check
            // changes nothing.
            super.handleMessage(msg);
            final Setting settingActivity = activity.get();
            if (null == settingActivity) {
                return;
            }
            settingActivity.handleMessage(msg);
        }
    }

    public void handleMessage(final Message message) {
        // Only these four codes show a toast. Any other code is ignored.
        switch (message.what) {
            case 36884:
                Utils.showErrorToastRes(R.string.delete_all_message_fail);
                break;
            case 36883:
                Utils.showErrorToastRes(R.string.delete_all_message_success);
                break;
            case 36880:
                Utils.showErrorToastRes(R.string.delete_all_cloudfile_success);
                break;
            case 36881:
                Utils.showErrorToastRes(R.string.delete_all_cloudfile_fail);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onGetNotificationEvent(final PostNotificationEvent notificationEvent) {
        // Any non-null event simply re-reads the stored version names, and the event's contents
        // are not used.
        if (notificationEvent == null) {
            return;
        }
        updateVersionNotification();
    }

    @Override
    public void checkFling(final int scrollTo) {
        if (scrollTo == 4) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        return dispatchTouchProcess(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting;
    }

    @Override
    public void initParam(Context context) {
        // Starts the load variant that also finishes the screen when the settings are missing.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_SETTING_WITH_SETCHECKED, this);
    }

    @Override
    public void initView(final Context context) {
        versionNotificationImg = (ImageView) findViewById(R.ViewIds.setting_version_notification);
        vipTopNotificationImg = (ImageView) findViewById(R.ViewIds.general_settings_notification);
        msgLogoutButton = (Button) findViewById(R.ViewIds.logout);
        // The feedback row and its divider show only when both the resource flag and the runtime
        // toggle are on.
        boolean cf = getResources().getBoolean(R.bool.setting_feedback_entry_visible)
                && SettingsToggles.isFeedbackEnabled();
        findViewById(R.ViewIds.show_feedback_layout).setVisibility(cf ? View.VISIBLE : View.GONE);
        findViewById(R.ViewIds.show_feedback_layout_divider).setVisibility(cf ? View.VISIBLE : View.GONE);
        // The change-log row needs its toggle on and a non-empty URL, because showUpdateContent
        // opens that URL.
        if (!SettingsToggles.isChangeLogEnabled() || TextUtils.isEmpty(PreferenceUtil.getUpdateContentUrl())) {
            findViewById(R.ViewIds.show_update_content_layout).setVisibility(View.GONE);
            findViewById(R.ViewIds.show_update_content_layout_divider).setVisibility(View.GONE);
        } else {
            findViewById(R.ViewIds.show_update_content_layout).setVisibility(View.VISIBLE);
            findViewById(R.ViewIds.show_update_content_layout_divider).setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) findViewById(R.ViewIds.setting_version_title);
        textView.setText(String.format(getString(R.string.show_version), getString(R.string.app_name)));
        // The do-not-disturb row and its divider are always hidden here, whatever the settings
        // say.
        findViewById(R.ViewIds.donot_disturb_divider).setVisibility(View.GONE);
        findViewById(R.ViewIds.donot_disturb_layout).setVisibility(View.GONE);
        // The privacy list rows stay only for a logged-in user whose type is 5. A null user hides
        // them too.
        if (AccountManager2.getInstance().getNowUser() == null ||
                AccountManager2.getInstance().getNowUser().getUserType() != 5) {
            findViewById(R.ViewIds.collected_info_list_layout).setVisibility(View.GONE);
            findViewById(R.ViewIds.privacy_list_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener(Context context) {
        // In monkey-test mode no listener is set, so the logout button does nothing.
        if (!DebugSetConfig.getInstance().isMonkeyTest()) {
            msgLogoutButton.setOnClickListener((view -> showLogoutDialog()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are fetched here only when none are cached. If they are still null the screen
        // finishes, but finish() does not return, so the steps below still run.
        if (HiApplication.settings == null) {
            HiApplication.settings = LOGIC.getCurrentUserSettings();
            if (HiApplication.settings == null) {
                finish();
            }
        }
        // reset logout status
        sLogout = false;

        updateVersionNotification();
        // Registered after the badge is first drawn. Later events redraw it through
        // onGetNotificationEvent.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so coming back from general settings can hide the badge.
        if (BizStrategyDataLogic.getInstance().isGuideNeededForRecent()) {
            vipTopNotificationImg.setVisibility(View.VISIBLE);
        } else {
            vipTopNotificationImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reloads HiApplication.settings every time the screen is left, without the check that
        // finishes the screen.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_SETTING, this);
    }

    @Override
    public void loadData(int taskId) {
        // LOGIC is a static final taken from getInstance(), so this check only matters if that
        // call returned null.
        if (LOGIC == null) {
            LogUtil.e(TAG, "loadData logic is null");
            return;
        }
        // Unknown task ids do nothing.
        switch (taskId) {
            case GET_SETTING:
                HiApplication.settings = LOGIC.getCurrentUserSettings();
                break;
            case GET_SETTING_WITH_SETCHECKED:
                HiApplication.settings = LOGIC.getCurrentUserSettings();
                if (HiApplication.settings == null) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void loadFinish(int taskId) {

    }

    public void showLogoutDialog() {
        String msg = HiApplication.context
                .getString(R.string.dialog_msg_quit_login);

        // An active call switches the confirmation text, because logging out ends the call.
        if (InCallPresenter.getInstance().getCall() != null) {
            msg = HiApplication.context.getString(R.string.error_logout_confirm);
        }

        logoutDialog = DialogLogic.getInstance().showQuitLoginDialog(new DialogLogic.DialogListener() {

            @Override
            public boolean leftLogic() {
                // The left button confirms logout. The progress dialog is shown on the calling
                // thread, and the slow logout work is handed to TaskExecutor.
                sLogout = true;
                openDialog();
                TaskExecutor.getInstance().execute(() -> logoutInBackground());
                return true;
            }

            @Override
            public boolean rightLogic() {
                return true;
            }

            private void logoutInBackground() {
                BusinessReport.reportPersonalCenter(11);
                long timeout;
                // An active call is ended first, followed by a 500 ms pause before logout. With no
                // call, the pause is 0 ms.
                if (InCallPresenter.getInstance().getCall() != null) {
                    InCallPresenter.getInstance().endCall(
                            1, true, false, true);
                    timeout = 500;
                } else {
                    timeout = 0;
                }
                try {
                    // An interrupted sleep is ignored and logout continues.
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                }

                // The order is: log out, close the rest of the app, mark the account logged out,
                // dismiss the progress dialog, open Login, then finish this screen.
                LoginLogic.getInstance().doLogout(false);
                closeApplicationExceptSelfData();

                AccountManager2.getInstance().markLoggedOut();
                closeDialog();
                Intent loginIntent = new Intent(Setting.this,
                        Login.class);


                scaleOutStartActivity(loginIntent);
                cleanFinish();
            }
        }, msg);
    }

    @UiThread
    public void openDialog() {
        // Created once and then reused. It cannot be cancelled, so it stays on screen until
        // closeDialog runs.
        if (mProgressDialog == null) {
            String overPrint = getResources().getString(R.string.in_processing);
            mProgressDialog = new ProgressDialog(this,
                    ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(overPrint);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    @Override
    public Void loadDataCompat(int taskId, Object... data) {
        // This and the load callbacks below all forward to DataLoaderBridge, with this activity
        // passed along.
        return DataLoaderBridge.loadDataCompat(this, taskId, data);
    }

    @Override
    public void loadFinish(int taskId, Object result) {
        DataLoaderBridge.loadFinish(this, taskId, result);
    }

    @Override
    public void onLoadResult(int taskId, Void result) {
        DataLoaderBridge.onLoadResult(this, taskId, result);
    }

    @Override
    public Object loadDataCompat_2(int taskId, Object[] params) {
        return DataLoaderBridge.loadCompat(this, taskId, params);
    }
}
