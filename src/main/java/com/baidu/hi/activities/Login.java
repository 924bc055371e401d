/*
 * Hosts the login screen as an Activity that hands almost all view, lifecycle, key and result work
 * to a LoginDelegate2 created at the start of onCreate. Messages posted to loginHandler go through
 * a weak reference to doUIEventHandler and then to the delegate's handleMessage. onCreate first
 * acts on at most one special extra in the launch Intent, then starts the delegate, registers on
 * the Otto bus and may open the join-conference fragment. onNewIntent repeats the real-name and
 * conference checks for a reused instance. The static backToLoginForRN lets any screen send the
 * user here for real-name authentication.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.logic.anonymous.CloseLoginOtto;
import com.baidu.hi.perfsdk.PerformanceSDK;
import com.baidu.hi.sapi2.api.HiSapiManager;
import com.baidu.hi.sapi2.api.HiSapiUtils;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.HostReplacementManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.RealNameUtil;
import com.baidu.hi.wallet.WalletManager;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.sofire.ac.FH;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class Login extends BaseActivity {
    public static final String TAG = "Login";
    public static final int SHARE_LOGIN_REQUEST_CODE = 4568;
    public static final int OPEN_APP_LOGIN_REQUEST_CODE = 4569;
    public static final int ADD_SYSTEM_IMGS_NOTE_LOGIN_REQUEST_CODE = 4571;
    public static final int OPEN_LIVE_REQUEST_CODE = 4572;
    public static final int INFO_PIPELINE_REQUEST_CODE = 4573;
    public static final int APP_LINK_SCHEME_REQUEST_CODE = 4574;
    private LoginDelegate2 loginDelegate;
    /**
     * Created with the field initializer, so it exists before onCreate and can be returned from
     * initHandler at any point.
     */
    private final LoginHandler loginHandler = new LoginHandler(this);

    /**
     * 更新UI界面。
     *
     * @param message the message to be handled
     */
    public void doUIEventHandler(final Message message) {
        loginDelegate.handleMessage(message);
    }

    public static class LoginHandler extends Handler {

        /**
         * A weak reference, so messages still queued after the activity is gone do not keep it
         * reachable.
         */
        public final WeakReference<Login> activityRef;

        public LoginHandler(final Login login) {
            this.activityRef = new WeakReference<>(login);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            Login login = activityRef.get();
            // If the activity has been collected, the message is dropped without any error.
            if (login != null) {
                login.doUIEventHandler(msg);
            }
        }
    }

    /**
     * Show the real-name authentication dialog with specified tip message, or restart the login page to show it.
     *
     * @param tipMessage the specified tip message
     */
    public static void backToLoginForRN(final String tipMessage) {
        LogUtil.w(TAG, "[RN] backToLoginForRN 账户风险需要实名认证");
        BaseActivity topActivity = BaseActivity.getTopActivity();
        // When Login is already on top the dialog is shown in place; otherwise a fresh Login is
        // started and will show it from the "should_real_name" and "hint" extras in onCreate.
        if (topActivity instanceof Login) {
            ((Login)topActivity).showRNAuthByWalletWithDialog(tipMessage);
        } else {
            Intent intent = new Intent(HiApplication.context, Login.class);
            intent.putExtra("hint", tipMessage);
            intent.putExtra("should_real_name", true);
            // FLAG_ACTIVITY_CLEAR_TASK clears the existing task when the new Login starts, so
            // Login becomes its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // An input object with an empty account is passed under "LoginInputData" so the new
            // screen starts with no account filled in.
            LoginLogic.LoginInputData inputData = new LoginLogic.LoginInputData();
            inputData.setAccount("");
            intent.putExtra("LoginInputData", inputData);
            IntentUtil.startActivityWithFlags(HiApplication.context, intent);
            // Other screens are closed and the session is logged out only after the new Login has
            // been requested.
            BaseActivity.closeAllActivityButLogin();
            LoginLogic.getInstance().doLogout(true);
        }
    }

    /**
     * Show login anonymous activity dialog if necessary.
     */
    private void gotoAnonymous(@Nullable final Intent intent) {
        if (intent == null) {
            return;
        }
        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        final String url = bundle.getString("pin");
        // The pin goes to setConfId before the emptiness check, so an empty or missing pin is
        // still passed on; navigation happens only when it is non-empty.
        AnonymousJoinConfLogic.getInstance().setConfId(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the concrete LoginDelegate type can switch fragments; other LoginDelegate2 types
        // skip the navigation.
        if (loginDelegate instanceof LoginDelegate) {
            ((LoginDelegate)loginDelegate).gotoFragment("LoginJoinConfFragment", false, false);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.disableRestartHeartbeat();
        // Set before super.onCreate, so any overridden hook here that the base class reaches
        // during its onCreate finds the delegate non-null.
        loginDelegate = new LoginDelegate(this);
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A guide screen still open is removed from the base activity list, finished, and its
        // static reference cleared so it is not finished twice.
        if (Guide.sSelf != null) {
            removeActivity(Guide.sSelf);
            Guide.sSelf.finish();
            Guide.sSelf = null;
        }
        setSwipeBackEnable(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Bundle bundle = getIntent().getExtras();
        // An else-if chain, so only the first matching extra is handled: an Intent carrying both
        // "error" and "multipeer_kickout" shows only the error alert.
        if (bundle != null && bundle.getBoolean("should_real_name", false)) {
            //展示实名认证的dialog
            showRNAuthByWalletWithDialog(bundle.getString("hint"));
        } else if (bundle != null && bundle.containsKey("error")) {
            String text = bundle.getString("error");
            loginDelegate.showAlert(3, text, 0);
        } else if (bundle != null && bundle.containsKey("multipeer_kickout")) {
            String text = bundle.getString("multipeer_kickout");
            loginDelegate.startKickoutTimer(text);
        } else if (bundle != null && SHARE_LOGIN_REQUEST_CODE == bundle.getInt("requestCode", 0)
                && !PreferenceUtil.isPrivacyAgreed()) {
            // With host replacement enabled, the pass domain comes from the replacement host;
            // otherwise the default pass domain is used.
            if (HostReplacementManager.getInstance().isRequestEnabled()) {
                HiSapiManager.getInstance()
                        .setDomain(HiSapiUtils.getPassDomain(HostReplacementManager.getInstance().getDomain()));
            } else {
                HiSapiManager.getInstance().setDomain(HiSapiUtils.getPassDomain());
            }
            HiSapiManager.getInstance().setApplicationId("com.baidu.hi");
            WalletManager.getInstance().setChannel("com.baidu.hi");
            initSDKFromShareActivity();
        }
        // The delegate starts only after the extras above are handled, and anonymous handling runs
        // last so it works on a fully set up delegate.
        loginDelegate.onCreate(savedInstanceState);
        // Registration here matches the unregister in onDestroy, which lets closeLogin receive
        // CloseLoginOtto while the activity exists.
        HiApplication.getInstance().ottoEventRegister(this);
        gotoAnonymous(getIntent());
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        // The navigation bar is set up for the fragment container before super.onPostCreate runs.
        super.setCustomizeNaviBar(R.ViewIds.fragmentContainer);
        super.setCustomizeColor(0, true);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return loginDelegate.getLayoutId();
    }

    @Override
    public Handler initHandler() {
        return loginHandler;
    }

    @Override
    public void initParam(final Context context) {
        loginDelegate.readIntentExtras(context, getIntent());
    }

    @Override
    public void initView(final Context context) {
        loginDelegate.initView(context);
    }

    @Override
    public void initListener(final Context context) {
        loginDelegate.initParam(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        loginDelegate.onPause();
    }

    @Override
    public void onStop() {
        loginDelegate.onDestroy();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.disableRefreshCaches();
        super.onResume();
        loginDelegate.onResume();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivity(final Intent intent) {
        // Routes through the base class's orignalStartActivity rather than the usual start path of
        // BaseActivity.
        super.orignalStartActivity(intent);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        super.orignalStartActivityForResult(intent, requestCode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("should_real_name", false)) {
            showRNAuthByWalletWithDialog(intent.getStringExtra("hint"));
        }
        loginDelegate.readIntentExtras(intent);
        gotoAnonymous(intent);
    }

    @Override
    public void onDestroy() {
        loginDelegate.onBackPressed();
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate gets the key first; the base handler runs only when the delegate returns
        // false.
        return loginDelegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        // Cleared before the base class handles the change, so the base handling sees it false on
        // this screen.
        needUpdateOrientation = false;
        super.onConfigurationChanged(newConfig);
        loginDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // Plain finish goes through orignalFinish; translateFinish below is the way to reach
        // BaseActivity's own finish override.
        super.orignalFinish();
    }

    public void translateFinish() {
        super.finish();
    }

    public LoginDelegate2 getLoginDelegate() {
        return loginDelegate;
    }

    private void initSDKFromShareActivity() {
        // 按隐私协议同意状态初始化各SDK
        boolean privacyAgreed = PreferenceUtil.isPrivacyAgreed();
        HiApplication.getInstance().initPassPortAndWallet();
        HiApplication.getInstance().registerIncomingPhoneStateReceiver(privacyAgreed);
        PerformanceSDK.getInstance().setPrivacyAgreed(privacyAgreed);
        SDKInitializer.setAgreePrivacy(HiApplication.context, privacyAgreed);
        LocationClient.setAgreePrivacy(privacyAgreed);
        FH.setAgreePolicy(HiApplication.context, privacyAgreed);
    }

    /**
     * 回调，数据总线关闭登录
     */
    @Subscribe
    public void closeLogin(final CloseLoginOtto event) {
        // Runs the overridden finish, that is orignalFinish.
        finish();
    }

    /**
     * Show the secondary authentication dialog with specified tip message if necessary.
     *
     * @param tipMessage the specified tip message
     */
    private void showRNAuthByWalletWithDialog(@Nullable final String tipMessage) {
        LogUtil.w(TAG, "[RN] checkRNAuth " + tipMessage);
        String realNameDialogTitle = getString(R.string.certification_title_dialog);
        String realNameDialogMsg = getString(R.string.dialog_msg_go_real_name);
        String realNameBtnText = getString(R.string.button_cancel);
        String currentLanguage = getResources().getConfiguration().locale.getLanguage();
        String realNameDialogTipsMsg;
        // The caller's tip is shown only when it is non-empty and the language code ends in "zh";
        // for example a tip with language "en" falls back to the built-in must-real-name text.
        if (TextUtils.isEmpty(tipMessage) || !currentLanguage.endsWith("zh")) {
            realNameDialogTipsMsg = getString(R.string.dialog_msg_kickout_must_real_name);
        } else {
            realNameDialogTipsMsg = tipMessage;
        }
        RealNameUtil.showRealNameDialog(this, " ", " ", null, true,
                realNameDialogTitle, realNameDialogTipsMsg, realNameDialogMsg, realNameBtnText);
    }

}
