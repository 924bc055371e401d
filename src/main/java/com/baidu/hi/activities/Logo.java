/*
 * Runs the app's launch screen: it holds start-up until the user has agreed to the privacy terms,
 * runs start-up work on a worker thread, and then opens the guide, the login screen, the main
 * screen or a splash ad. onCreate goes straight on when consent is already stored; otherwise it
 * shows a cycle of three consent dialogs, and two of them can agree through agreeUserPrivacy.
 * Going on means gotoNextActivity starts a thread that runs startInitDataThread, which mostly
 * posts message codes to mUiHandler instead of switching screens itself. That handler holds the
 * activity weakly and passes each message to handleMessages on the main thread. There,
 * isCallIntercept can block both the jump to the main screen and the end-of-ad handling.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.SplashAdLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.HiDnsLogic;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.SplashUtil;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.perfsdk.PerformanceSDK;
import com.baidu.hi.route.LinkActionUtils;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.AccountWebPages;
import com.baidu.hi.utils.AppAbiUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.HostReplacementManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ScopeStorageUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.widget.ad.AdLayout;
import com.baidu.hi.widget.MessageNotifier;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.sofire.ac.FH;
import com.baidu.speech.spil.sdk.comm.SpilSdkInitLogic;

import callback.ResultCallback;

import app.webresource.WebResourceManager;

import java.io.File;
import java.lang.ref.WeakReference;

import account2.AccountManager2;

import app.jsbridge.WebViewController;

import app.feature.LoginToggles;

import app.zensalio.AppResourceManager;

import ar.ArUpgradeLogic;

public class Logo extends BaseActivity {

    /**
     * Unlike the other message codes, this one is public. Handling it sets isCallIntercept, which
     * later blocks GOTO_CONTACT_DELAY and the ad-end callback.
     */
    public static final int SKIP_ADVIEW = 105;
    private static final String TAG = "Logo";
    private static final int GOTO_GUIDE = 100;
    private static final int GOTO_LOGIN_DELAY = 101;
    private static final int GOTO_CONTACT_DELAY = 102;
    private static final int HIDE_LOGO_VIEW = 103;
    private static final int WEB_PAGE_SHOW = 104;
    /**
     * The splash wait, in milliseconds. It is the fixed delay before login or the ad on first
     * start, and the target minimum time before the main screen while the app is still preparing.
     */
    private static final long WAIT_TIME = 1000;
    private static final String CHROMIUM_PREFS_NAME = "WebViewChromiumPrefs";

    /**
     * Set only by SKIP_ADVIEW. Once true, GOTO_CONTACT_DELAY no longer opens the main screen,
     * WEB_PAGE_SHOW no longer shows the ad, and onAdEnd no longer finishes the splash.
     */
    public boolean isCallIntercept = false;
    private ImageView logoImageView;
    private AdLayout mAdView;

    /**
     * Created in a field initializer, so its no-argument Handler binds to the looper of the thread
     * that builds the activity, the main thread. Messages sent from the worker thread therefore
     * run on the UI thread.
     */
    private final WeakActivityHandler mUiHandler = new WeakActivityHandler(this);

    /**
     * The three consent dialogs are created lazily and reused. Each one's buttons lead to another
     * dialog, to agreeUserPrivacy or to exit.
     */
    public Dialog localPrivacyGuideDialog;
    public Dialog localPrivacyDeniedDialog;
    public Dialog localPrivacyDeniedDialog2;

    /**
     * Deletes the stored WebView databases and cache folders, and on API 27 only also clears the
     * WebView preferences file. Each step has its own try, so a failure in one step is logged and
     * the later steps still run.
     */
    private void clearWebViewCache() {
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        try {
            File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
            LogUtil.w(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
            if (webviewCacheDir.exists()) {
                deleteFile(webviewCacheDir);
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }

        try {
            File oldAppCacheDir = new File(getCacheDir().getAbsolutePath() + "/app_webview");
            if (oldAppCacheDir.exists()) {
                deleteFile(oldAppCacheDir);
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }

        try {
            File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");
            LogUtil.w(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
            if (appCacheDir.exists()) {
                deleteFile(appCacheDir);
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }

        // O_MR1 is API 27. On every other version the preferences file is left as it is.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            try {
                SharedPreferences prefs = getSharedPreferences(CHROMIUM_PREFS_NAME, Context.MODE_PRIVATE);
                if (null != prefs) {
                    prefs.edit().clear().apply();
                }
            } catch (Throwable e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    /**
     * Deletes the extracted library folder under files/zeus/libs when the ABI the app runs as
     * differs from the cached ABI, so that libraries from another ABI are not reused. When the two
     * match, nothing is deleted.
     */
    private void clearWebViewExtractedSo() {
        LogUtil.w(TAG, "AppAbi: " + AppAbiUtil.getAppAbi() + " , Last App Abi:" + AppAbiUtil.getCachedAbi());

        if (!AppAbiUtil.getAppAbi().equals(AppAbiUtil.getCachedAbi())) {
            try {
                File zeusLibsFile = new File(this.getFilesDir(), "zeus/libs");
                LogUtil.d(TAG, "deleting zeusLibsFile: " + zeusLibsFile);
                FileUtil2.deleteRecursively(zeusLibsFile, true);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    /**
     * Deletes a file, or a directory tree depth first. Failures are logged and not thrown, so a
     * partly deleted tree leaves no error for the caller.
     */
    private void deleteFile(File file) {
        LogUtil.d(TAG, "delete file path=" + file.getAbsolutePath());
        if (!file.exists()) {
            LogUtil.e(TAG, "delete file no exists " + file.getAbsolutePath());
            return;
        } else {
            if (file.isFile()) {
                if (!file.delete()) {
                    LogUtil.e(TAG, "delete file failed:" + file.getName());
                }
            } else if (file.isDirectory()) {
                // listFiles returns null on an I/O error or when the path is not a directory.
                // Children must go first, because File.delete fails on a directory that is not
                // empty.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File file1 : files) {
                        deleteFile(file1);
                    }
                }
                if (!file.delete()) {
                    LogUtil.e(TAG, "delete file failed:" + file.getName());
                }
            }
        }
    }

    /**
     * Used only on first launch when the guide toggle is on. finish removes the splash so Back
     * does not return to it.
     */
    private void gotoGuide() {
        LogUtil.i(TAG, "gotoGuide");
        Intent guideIntent = new Intent(this, Guide.class);
        startActivity(guideIntent);
        finish();
    }

    /**
     * startInitDataThread does disk and database work, so it runs off the UI thread. Only the
     * handler messages it posts touch views.
     */
    private void gotoNextActivity() {
        new Thread(() -> {
            LogUtil.d(TAG, "CipherDB::gotoNextActivity");
            startInitDataThread();
        }).start();
    }

    private void initLogoView() {
        SplashUtil.showLogo(SplashUtil.getLogoDrawable(this), logoImageView);
    }

    /**
     * Posting with delay 0 runs the logout after the current message returns, not inside
     * handleMessages. It logs out, clears app data except this process's own, marks the account
     * logged out, and then runs the start-up flow again, which now finds no logged-in user.
     */
    private void onMalData() {
        LogUtil.e(TAG, "onMalData");

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                LoginLogic.getInstance().doLogout(false);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
            closeApplicationExceptSelfData();
            AccountManager2.getInstance().markLoggedOut();
            gotoNextActivity();
        }, 0);
    }

    /**
     * The dispatcher for every mUiHandler message, always on the main thread. Codes 1, 8 and 2
     * come from outside this class; 1 is logged as LOGIN_FAIL, 8 as LOGIN_KICKOUT and 2 as
     * malformed data.
     */
    public void handleMessages(Message msg) {
        if (msg == null) {
            LogUtil.e(TAG, "Logo handle null msg! ");
            return;
        }
        switch (msg.what) {
            case GOTO_GUIDE:
                gotoGuide();
                break;
            // Pending login or main-screen jumps are cancelled before the start-up flow runs
            // again. Without this, a stale delayed message could open a screen on top of the new
            // result.
            case 1:
                LogUtil.e(TAG, "CipherDB::LOGIN_FAIL");
                mUiHandler.removeMessages(GOTO_LOGIN_DELAY);
                mUiHandler.removeMessages(GOTO_CONTACT_DELAY);
                gotoNextActivity();
                break;
            case 8:
                LogUtil.e(TAG, "CipherDB::LOGIN_KICKOUT reason = " + (String) msg.obj);
                mUiHandler.removeMessages(GOTO_LOGIN_DELAY);
                mUiHandler.removeMessages(GOTO_CONTACT_DELAY);
                gotoNextActivity();
                break;
            case GOTO_LOGIN_DELAY:
                startActivity(new Intent(Logo.this, Login.class));
                finish();
                LogUtil.i(TAG, "CipherDB::go to Login");
                break;
            case GOTO_CONTACT_DELAY:
                // When the ad was skipped, the main screen is not opened here, but the log line
                // below still prints.
                if (!isCallIntercept) {
                    startActivity(new Intent(Logo.this, MainActivity.class));
                    finish();
                }
                LogUtil.i(TAG, "CipherDB::go to Main");
                break;
            case 2:
                Utils.showToast(R.string.malformat_data_try_again);
                onMalData();
                break;
            case HIDE_LOGO_VIEW:
                logoImageView.setVisibility(View.GONE);
                break;
            case WEB_PAGE_SHOW:
                if (!isCallIntercept) {
                    showAdView();
                }
                break;
            // Sets the flag before stopping the ad, so the ad's end callback sees it and does not
            // finish the splash a second time.
            case SKIP_ADVIEW:
                isCallIntercept = true;
                if (mAdView != null) {
                    mAdView.interceptAd();
                }
                break;
            case 25:
                Utils.showToast(R.string.db_full);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the logo and starts the WebView preparation thread. That thread does nothing until
     * consent is stored, so agreeUserPrivacy starts it again.
     */
    @Override
    public void initParam(Context context) {
        initLogoView();
        startInitializeThread();
    }

    @Override
    public void initListener(Context context) {
    }

    @Override
    public Handler initHandler() {
        return mUiHandler;
    }

    @Override
    public void checkFling(int direction) {
    }

    /**
     * Every finish() in this class, including the calls from handler cases and ad callbacks, goes
     * through cleanFinish.
     */
    @Override
    public void finish() {
        super.cleanFinish();
    }

    @Override
    public void initView(Context context) {
        logoImageView = (ImageView) findViewById(R.id.logo_image);
        mAdView = (AdLayout) findViewById(R.id.adview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.logo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it takes effect before the base class sets up the
        // activity.
        disableRestartHeartbeat();
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "SplashLogic::NOW_USER::CipherDB::onCreate");
        setSwipeBackEnable(false);

        if (getIntent() != null) {
            LogUtil.d(TAG, "superAideOption uri = " + getIntent().toUri(0));
        } else {
            LogUtil.d(TAG, "superAideOption uri = ");
        }
        // The launch intent is passed on before the consent check, so it is kept even while the
        // dialogs wait.
        LoginLogic.getInstance().setIntent(getIntent());

        // With consent already stored, no dialog is shown and start-up begins at once.
        boolean userPrivacyAgreed = PreferenceUtil.isUserPrivacyAgreed();
        if (userPrivacyAgreed) {
            gotoNextActivity();
            return;
        }

        // With the local dialog toggled off, consent is recorded without asking, and
        // agreeUserPrivacy itself starts the next step.
        boolean enableLocalPrivacyDialog = LoginToggles.isLocalPrivacyDialogEnabled();
        if (!enableLocalPrivacyDialog) {
            agreeUserPrivacy();
            return;
        }

        FrescoImageLoader.getInstance();
        // The logo is drawn again only if initParam has not already set a drawable.
        if (logoImageView.getDrawable() == null) {
            initLogoView();
        }

        // The delayed task captures the weak reference and not this, so a pending post does not
        // keep a closed splash alive. It also checks isFinishing and isDestroyed, because showing
        // a dialog on a dead activity would fail.
        final WeakReference<Activity> logoRef = mUiHandler.activityRef;
        mUiHandler.postDelayed(() -> {
            Activity activity = logoRef.get();
            if (activity instanceof Logo && !activity.isFinishing() && !activity.isDestroyed()) {
                ((Logo) activity).showLocalPrivacyGuideDialog();
            }
        }, 500);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the drawable releases the splash image along with the activity.
        logoImageView.setImageDrawable(null);
        HiApplication.getInstance().ottoEventUnregister(this);
        LogUtil.d(TAG, "SplashLogic::CipherDB::onDestroy");
    }

    @Override
    public void onResume() {
        disableRefreshCaches();
        super.onResume();
    }

    /**
     * Sets up the splash ad from the stored ad entity and shows it. Only if show() returns true
     * does the logo fade out and the show time get saved, so a failed show leaves the logo on
     * screen.
     */
    private void showAdView() {
        long startTime = System.currentTimeMillis();
        mAdView.init(SplashAdLogic.getInstance().getEntity(), new ResultCallback() {
            @Override
            public void onResult(@NonNull String extras) {
                LogUtil.w(TAG, "[LOG_SPLASH] Ad view click " + (System.currentTimeMillis() - startTime));

                // A click whose link handleInfopipelineLink does not take opens the main screen,
                // ends the splash and then opens the link, so Back from the link lands on the main
                // screen.
                if (!LinkActionUtils.handleInfopipelineLink(extras, true)) {
                    startActivity(new Intent(Logo.this, MainActivity.class));
                    finish();
                    Utils.openLink(Logo.this, extras, null, "A");
                }
            }

            // Both end callbacks come here. onFinish reports skipByUser as false and onStart
            // reports it as true. When isCallIntercept is set, the splash is not finished here.
            public final void onAdEnd(boolean skipByUser) {
                if (!isCallIntercept) {
                    LogUtil.w(TAG, "[LOG_SPLASH] Ad view lasts " + (System.currentTimeMillis() - startTime)
                            + " millisecond, and skip by user->" + skipByUser);
                    SplashUtil.finishSplash(Logo.this);
                }
            }

            @Override
            public void onFinish() {
                onAdEnd(false);
            }

            @Override
            public void onStart() {
                onAdEnd(true);
            }
        });

        LogUtil.w(TAG, "[LOG_SPLASH] Ad view init " + (System.currentTimeMillis() - startTime));

        if (mAdView.show()) {
            logoImageView.startAnimation(SplashUtil.createFadeOutAnimation());
            SplashAdLogic.getInstance().saveShowTime();
        }
    }

    /**
     * Runs the start-up initialisation and schedules the next screen.
     */
    public void startInitDataThread() {
        // Runs on the worker thread from gotoNextActivity. Screen changes go through mUiHandler
        // messages, except the in-call path and the finish calls.
        LogUtil.d(TAG, "CipherDB::startInitDataThread.");
        long startTime = System.currentTimeMillis();

        ScopeStorageUtil.migrateToScopeStorage(this);
        WebResourceManager.getInstance();
        AppResourceManager.clearResourceConfig();
        ArUpgradeLogic.checkUpgrade();
        SpilSdkInitLogic.initSdkConfig(this);
        HostReplacementManager.getInstance().refresh();
        FeatureGatesLogic.getInstance().initAbTestCache();

        // On first launch only, the notification channels are created and old WebView caches are
        // removed before routing.
        if (Utils.isFirstLaunch(this)) {
            MessageNotifier.createNotificationChannels(this);
            clearWebViewCache();

            if (LoginToggles.isGuideEnabled()) {
                // 需要引导
                mUiHandler.sendEmptyMessage(GOTO_GUIDE);
                return;
            } else {
                // With the guide turned off, the launch is marked as guided so later launches skip
                // it.
                Guide.setGuided(this);
            }
        }

        // An authorized anonymous join with a call still in progress goes back to the in-call
        // screen instead of login or main.
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            Call call = InCallPresenter.getInstance().getCurrentCall();
            if (call != null && Call.State.isInProgress(call.getState())) {
                InCallPresenter.getInstance().showInCallScreen();
                finish();
                return;
            }
        }

        // When canAutoLogin returns true, the login screen opens, and nothing below it runs.
        boolean needLogin = LoginLogic.getInstance().canAutoLogin(true);
        long delay = 0;
        if (needLogin) {
            LogUtil.d(TAG, "CipherDB::need go to Login");
            // compareAndSetFirstStart returns true once per process. Only that first start waits
            // WAIT_TIME before login; later starts go at once.
            if (HiApplication.getInstance().compareAndSetFirstStart()) {
                delay = WAIT_TIME;
            }
            mUiHandler.sendEmptyMessageDelayed(GOTO_LOGIN_DELAY, delay);
        } else {
            /*********NOT A BACK LOGIN, DIRECTLY GO TO CANTACT FRAGMENT***********/
            User user = AccountManager2.getInstance().getNowUser();
            if (user == null) {
                LogUtil.e(TAG, "CipherDB::NEW_USER IS NULL WHEN GO TO MAIN!");
            }
            // Nothing is scheduled here when there is no user or imid is not positive. The only
            // logged case is a null user.
            if ((user != null) && (user.imid > 0)) {
                // A failed database key check ends the splash with no next screen scheduled.
                if (!SqliteCipherLogic.getInstance().checkUserDBKeyValidity(this,
                        String.valueOf(user.imid))) {
                    finish();
                    return;
                }

                // On the first start, and only when a splash ad is due, the ad is shown after
                // WAIT_TIME instead of going to the main screen. The ad's callbacks then finish
                // the splash.
                if (HiApplication.getInstance().compareAndSetFirstStart()
                        && SplashAdLogic.getInstance().shouldShowSplash()) {
                    Message message = mUiHandler.obtainMessage(WEB_PAGE_SHOW);
                    mUiHandler.sendMessageDelayed(message, WAIT_TIME);
                } else {
                    if (HiApplication.getInstance().isAppPreparing()) {
                        long cost = System.currentTimeMillis() - startTime;
                        // Pads the wait so that start-up plus delay is about WAIT_TIME. With cost
                        // 300 the delay is 700; with cost 1200 the delay is 0. When the app is not
                        // preparing, the delay stays 0.
                        long delta = (cost < WAIT_TIME) ? (WAIT_TIME - cost) : 0;
                        LogUtil.d(TAG, "SplashLogicGOTO_CONTACT_DELAY " + delta + " " + cost);
                        delay = delta;
                    }
                    mUiHandler.sendEmptyMessageDelayed(GOTO_CONTACT_DELAY, delay);
                }

                // The conversation list is built on this worker thread after the jump is posted,
                // so the list is prepared while the delayed message is still waiting.
                long start = System.currentTimeMillis();
                ConversationLogic.getInstance().getConversationListAdapter(getApplicationContext());
                LogUtil.d(TAG, "SplashLogic PrepareCaches cost: " + (System.currentTimeMillis() - start));
            }
        }
    }

    /**
     * Called by both agree buttons and by onCreate when the local dialog is turned off.
     */
    public void agreeUserPrivacy() {
        PreferenceUtil.setUserPrivacyAgreed();
        // The agreement time is stored in seconds, not milliseconds.
        PreferenceUtil.setUserPrivacyAgreedTime(System.currentTimeMillis() / 1000);

        LogUtil.setLocalPrivacyPolicyAgreed(true);
        LogUtil.w("SettingLogic", "Agree local dialog, save local time");

        HiDnsLogic.getInstance().scheduleRefreshTask();

        HiApplication.getInstance().initializeAfterUserAgreement(true);
        // The agreed flag has already been saved above, so the check inside startInitializeThread
        // passes this time. Called before the flag was set, the thread would do nothing.
        startInitializeThread();

        HiApplication.getInstance().registerIncomingPhoneStateReceiver(true);

        PerformanceSDK.getInstance().setPrivacyAgreed(true);

        // The map, location and FH SDKs are each told that the user agreed, using the application
        // context.
        SDKInitializer.setAgreePrivacy(HiApplication.context, true);
        LocationClient.setAgreePrivacy(true);
        FH.setAgreePolicy(HiApplication.context, true);

        // Only the guide dialog is dismissed here.
        if (localPrivacyGuideDialog != null) {
            localPrivacyGuideDialog.dismiss();
        }

        // Runs the same start-up flow that onCreate uses when consent was already stored.
        gotoNextActivity();
    }

    private void startInitializeThread() {
        new Thread(() -> {
            // Checked again on the worker thread, so the call from initParam before consent does
            // nothing. Exceptions are logged and the thread ends.
            try {
                if (PreferenceUtil.isUserPrivacyAgreed()) {
                    clearWebViewExtractedSo();
                    WebViewController.initWebView();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "startInitializeThread exception. ", e);
            }
        }).start();
    }

    /**
     * text is a string resource id and color is a color resource id. The whole string gets the
     * color; with a null theme, getColor reads the plain resource value.
     */
    private CharSequence setColorSpan(int text, int color) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(text));
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(color, null)), 0,
                stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * Makes two spans clickable: the first 《…》 opens the user agreement and the last 《…》 opens the
     * privacy policy. For "a《X》b《Y》", the spans cover 1 to 4 and 5 to 8. The text is expected to
     * hold both bracket pairs; with only one pair, both spans cover the same range.
     */
    private CharSequence setUAAndPPSpan(int text) {
        final String textString = getString(text);
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(textString);

        // The end index is the closing bracket plus one, because the end of a span is exclusive.
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Utils.openWebUrl(Logo.this, AccountWebPages.getUserAgreementLink(Logo.this));
            }
        }, textString.indexOf("《"), textString.indexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Utils.openWebUrl(Logo.this, AccountWebPages.getPrivacyPolicyLink(Logo.this));
            }
        }, textString.lastIndexOf("《"),
        textString.lastIndexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return stringBuilder;
    }

    /**
     * Built only once; later calls reuse it. It is shown only if it is not already showing and the
     * first denied dialog is not on screen, so two consent dialogs do not stack.
     */
    public void showLocalPrivacyGuideDialog() {
        if (localPrivacyGuideDialog == null) {
            localPrivacyGuideDialog = DialogLogic.getInstance().showTopCharDialog(
                    setColorSpan(R.string.local_user_privacy_title_hi, R.color.L_1),
                    setUAAndPPSpan(R.string.local_user_privacy_guide_hi),
                    getString(R.string.user_privacy_op_disagree),
                    setColorSpan(R.string.user_privacy_click_agree, R.color.C_7),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            localPrivacyGuideDialog.dismiss();
                            showLocalPrivacyDeniedDialog();
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            agreeUserPrivacy();
                            return true;
                        }
                    }, false);
        }
        // The null check also covers the case where the creation call returned null.
        if (localPrivacyGuideDialog != null && !localPrivacyGuideDialog.isShowing()) {
            if (localPrivacyDeniedDialog == null || !localPrivacyDeniedDialog.isShowing()) {
                localPrivacyGuideDialog.show();
            }
        }
    }

    /**
     * Reached from the guide dialog's disagree button. Here, disagreeing again leads to the second
     * denied dialog and agreeing calls agreeUserPrivacy.
     */
    public void showLocalPrivacyDeniedDialog() {
        if (localPrivacyDeniedDialog == null) {
            localPrivacyDeniedDialog = DialogLogic.getInstance().showSafeDialog(Logo.this, null,
                    setUAAndPPSpan(R.string.local_user_privacy_guide_disagree_hi),
                    setColorSpan(R.string.user_privacy_click_disagree, R.color.L_5),
                    setColorSpan(R.string.user_privacy_click_agree_2, R.color.C_7),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            localPrivacyDeniedDialog.dismiss();
                            showLocalPrivacyDeniedDialog2();
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            agreeUserPrivacy();
                            return true;
                        }
                    });
            // Not cancelable, so Back or an outside tap cannot close it without a choice.
            localPrivacyDeniedDialog.setCancelable(false);
        }
        if (localPrivacyDeniedDialog != null && !localPrivacyDeniedDialog.isShowing()) {
            localPrivacyDeniedDialog.show();
        }
    }

    /**
     * The last step of the disagree path. The left button closes the app and the right button
     * returns to the guide dialog, which closes the loop.
     */
    public void showLocalPrivacyDeniedDialog2() {
        if (localPrivacyDeniedDialog2 == null) {
            localPrivacyDeniedDialog2 = DialogLogic.getInstance().showSafeDialog(Logo.this, null,
                    getString(R.string.local_user_privacy_guide_disagree_hi_2),
                    setColorSpan(R.string.user_privacy_click_exit, R.color.L_5),
                    setColorSpan(R.string.user_privacy_click_check_policy, R.color.C_7),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            closeApplication();
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            localPrivacyDeniedDialog2.dismiss();
                            showLocalPrivacyGuideDialog();
                            return true;
                        }
                    });
            localPrivacyDeniedDialog2.setCancelable(false);
        }
        if (localPrivacyDeniedDialog2 != null && !localPrivacyDeniedDialog2.isShowing()) {
            localPrivacyDeniedDialog2.show();
        }
    }

    /**
     * Every startActivity here, including those from handler cases and the ad click, goes through
     * cleanStartActivity.
     */
    @Override
    public void startActivity(Intent intent) {
        super.cleanStartActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestcode) {
        super.orignalStartActivityForResult(intent, requestcode);
    }

    /**
     * Keeps the activity only through a weak reference, so queued delayed messages do not keep it
     * in memory. Once the activity has been collected, or is not a Logo, messages are dropped.
     */
    public static class WeakActivityHandler extends Handler {
        /**
         * Public so that onCreate can capture it for its delayed dialog task.
         */
        public final WeakReference<Activity> activityRef;

        public WeakActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Activity activity = activityRef.get();
            if (activity instanceof Logo) {
                ((Logo) activity).handleMessages(msg);
            }
        }
    }
}
