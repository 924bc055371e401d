/*
 * Hosts the app's main Flutter screen: it provides a long-lived Flutter engine, pushes the initial
 * route once, and routes the host's messages, Otto events, activity results and MsgChannel URIs to
 * a set of Flutter-facing receivers that onCreate registers with Flutter2HostApi. The chat
 * message, operator panel and emotion panel receivers are kept in fields, so results from camera,
 * file, location and name-card screens reach the panel and chat that started them. Login errors,
 * kickouts and malformed data end the session and send the user to a login screen. Static pause
 * time, heartbeat timing and startup-stage timestamps tie onPause, onResume and
 * onFlutterUiDisplayed together.
 */
package com.baidu.hi.flutter.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.EacLoginDelegate;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.Setting;
import com.baidu.hi.activities.album.PreviewImageDetailsForSend;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.listitem.DCFlutterHelper;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.LocationEntity;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.flutter.base.splash.DrawableSplashScreen;
import com.baidu.hi.flutter.base.splash.FlutterSplashActivity;
import com.baidu.hi.flutter.chat.operator_panel.entity.FlutterChatForwardLocationEvent;
import com.baidu.hi.flutter.chat.operator_panel.entity.FlutterChatPicUploadEvent;
import com.baidu.hi.flutter.chat.operator_panel.entity.FlutterFileUploadEvent;
import com.baidu.hi.flutter.chat.operator_panel.entity.FlutterIMBaseActivityResultEvent;
import com.baidu.hi.flutter.chat.operator_panel.entity.FlutterNameCardSelectFinishEvent;
import com.baidu.hi.flutter.main.receiver.FlutterMainPageReceiver;
import com.baidu.hi.flutter.main.report.FlutterDarkModeReport;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.WalletActivityChecker;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.receipt.ReceiptDetailActivity;
import com.baidu.hi.receipt.ReceiptMsgDetailGettedEvent;
import com.baidu.hi.receiver.HiPluginEventReceiver;
import com.baidu.hi.ui.SlidingUpPanelActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.MobileUtil;
import com.baidu.hi.utils.report.MemoryReport;
import com.baidu.hi.utils.report.StartupCostReport;
import com.baidu.hi.presenter.VoicePresenter;
import com.baidu.hi.webapp.core.flutterwebview.HiAppDelegate;
import com.baidu.hi.webapp.msg.MsgChannel;
import com.baidu.hi.widget.MessageNotifier;
import com.squareup.otto.Subscribe;

import java.io.File;

import io.flutter.embedding.engine.FlutterEngine;

import newhome.AppReceiver;
import newhome.StatusBarDelegate;
import newhome.ReportDispatcher;
import auth.session.SessionManager;
import com.baidu.hi.activities.album.PreviewPhotoCache;
import newhome.NotificationReceiver;
import newhome.SplashScreen;
import newhome.DialogPresenter;
import newhome.FileUtil;
import newhome.ConversationReceiver;
import com.baidu.hi.flutter.main.receiver.ChatMessageReceiver;
import newhome.RouteHandler;
import newhome.ThemeManager;
import newhome.QrScanManager;
import newhome.StartupTimer;
import newhome.TimeProvider;
import flutter.bridge.FlutterBindingsDelegate;
import flutter.bridge.FlutterPageEngine;
import newhome.MainActivityPresenter;
import newhome.ExtraReceiver;
import com.baidu.hi.webapp.core.flutterwebview.FlutterWebViewPlugin;
import newhome.GeneralReceiver;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import newhome.PlatformPlugin;
import newhome.SettingsReceiver;
import account2.AccountManager2;
import newhome.ListenerRegistry;
import newhome.ActivityTracker;
import newhome.PushReceiver;
import com.baidu.hi.flutter.main.receiver.OperatorPanelReceiver;
import newhome.AppFlags;
import com.baidu.hi.flutter.main.receiver.EmotionPanelReceiver;
import newhome.ChatWindowReceiver;
import newhome.IntentFactory;
import com.baidu.hi.flutter.main.receiver.MultiChatWindowNotifyReceiver;
import newhome.ContactReceiver;
import newhome.FlutterEventRegistry;
import newhome.ExtraPlugin;
import newhome.ImagePickReceiver;
import newhome.MemoryReportScheduler;
import newhome.FileReceiver;
import newhome.BackgroundTaskExecutor;

/**
 * Flutter 主界面 Activity
 */
public class FlutterMainActivity extends FlutterSplashActivity implements MsgChannel.MessageListener {

    /**
     * Request codes matched in onActivityResult. Choose-file results go to the operator panel, and
     * send-location results go to handleLocationActivityResult.
     */
    public static final int ACTIVITY_RESULT_CHOOSE_FILE = 11;
    public static final int ACTIVITY_RESULT_CODE_SEND_LOCATION = 12;
    public static final String TAG = "FlutterMainActivity";
    /**
     * Wall-clock time of the last onPause, shared by all instances. The value 0 means no pause has
     * happened yet, and onResume then skips the heartbeat.
     */
    public static long lastPauseTime;
    /**
     * Minimum background time before onResume sends a heartbeat: 30000 ms, i.e. 30 seconds.
     */
    public static final long heartbeatIntervalMs = 30000L;
    /**
     * Receives the login-success callback from handleMessage.
     */
    protected final DialogPresenter dialogPresenter = new DialogPresenter(this);
    protected MultiChatWindowNotifyReceiver flutterMultiChatWindowNotifyReceiver;
    protected ChatMessageReceiver flutterChatMessageReceiver;
    protected OperatorPanelReceiver operatorPanelReceiver;
    protected FlutterWebViewPlugin flutterWebViewPlugin;
    /**
     * Turns a kickout platform number into the display name used in the multi-device kickout
     * message.
     */
    protected MainActivityPresenter mainActivityPresenter = new MainActivityPresenter(this);

    /**
     * Set once pushInitRoute has pushed the route, so later calls from configureFlutterEngine or
     * onFlutterUiDisplayed do nothing.
     */
    protected boolean hasInitParams = false;

    /**
     * Created at construction rather than in onCreate, so the same instance is both registered
     * with Flutter2HostApi and shown or hidden by handleMessage.
     */
    protected EmotionPanelReceiver emotionPanelReceiver = new EmotionPanelReceiver(this);

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public String getEngineId() {
        // Passed to FlutterPageEngine in provideFlutterEngine as the engine's identifier.
        return "BIFMainInitElveRen";
    }

    //状态栏
    protected StatusBarDelegate flutterStatusBarDelegate = new StatusBarDelegate(this);

    /**
     * 配置 Flutter 引擎，并注册当前页面需要的 WebViewPlugin。
     *
     * @param flutterEngine Flutter 引擎
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        LogUtil.i(TAG, "[configureFlutterEngine]:");
        super.configureFlutterEngine(flutterEngine);

        // 先查找引擎中是否已存在，避免重复注册
        FlutterPlugin plugin = flutterEngine.getPlugins()
                .get(FlutterWebViewPlugin.class);
        if (plugin == null) {
            // Only a newly created plugin is added to the engine. An existing FlutterWebViewPlugin
            // is reused, so the engine never holds two of them.
            flutterWebViewPlugin = new FlutterWebViewPlugin();
            flutterEngine.getPlugins().add(flutterWebViewPlugin);
        } else if (plugin instanceof FlutterWebViewPlugin) {
            flutterWebViewPlugin = (FlutterWebViewPlugin) plugin;
        }

        // A first launch pushes the route as soon as the engine is configured. A restored activity
        // instead waits for onFlutterUiDisplayed, which calls pushInitRoute again.
        if (AppFlags.enabled && !isRestored) {
            pushInitRoute();
        }
    }

    /** 回执消息详情获取结果 */
    @Subscribe
    public void goToReceiptDetail(@NonNull ReceiptMsgDetailGettedEvent event) {
        // Acts only when the event's chat id and message type match those held by the chat message
        // receiver. Events for other chats are ignored.
        ChatInformation msgInfo = event.getChatInformation();
        if (null != msgInfo
                && msgInfo.getChatId() == this.flutterChatMessageReceiver.getChatId()
                && msgInfo.getMsgType() == this.flutterChatMessageReceiver.getMsgType()
                && null != this.getContext()) {
            // Deletion is checked before success, so a deleted message shows the deleted toast
            // whatever the success flag says.
            if (event.isDeleted()) {
                LogUtil.e(TAG, "RECEIPT::goToReceiptDetail:: 已经删除");
                Utils.showToast(R.string.receipt_msg_deleted);
                return;
            }

            if (!event.isSuccess()) {
                LogUtil.e(TAG, "RECEIPT::goToReceiptDetail:: 获取失败");
                Utils.showToast(R.string.receipt_msg_get_fail);
                return;
            }

            Intent intent = new Intent(this.getContext(), ReceiptDetailActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            this.getContext().startActivity(intent);
        }
    }

    /**
     * A non-empty, digits-only reason is parsed as a code; anything else starts as the generic
     * message's resource id. That resource id matches none of the small case values, so the switch
     * returns the generic message. Examples: "51" gives the password-changed text, "abc" the
     * generic text, and an all-digit value too large for an int throws NumberFormatException and
     * also returns the generic text.
     */
    public final int getKickoutMessageRes(@Nullable String reason) {
        int code;
        try {
            code = (TextUtils.isEmpty(reason) || !TextUtils.isDigitsOnly(reason))
                    ? R.string.dialog_msg_kickout : Integer.parseInt(reason);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "", e);
            return R.string.dialog_msg_kickout;
        }
        switch (code) {
            default:
                return R.string.dialog_msg_kickout;
            case 4:
            case 5:
            case 6:
            case 11:
                return R.string.dialog_msg_kickout_account_forbidden;
            case 50:
                return R.string.dialog_msg_kickout_invalid_token;
            case 51:
                return R.string.dialog_msg_kickout_password_changed;
            case 53:
                return R.string.dialog_msg_kickout_account_cancel;
            case 56:
                return R.string.dialog_msg_eac_bind_device_limited;
            case 57:
                return R.string.hint_login_low_version;
            case 58:
                return R.string.dialog_msg_eac_bind_device_expire;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Dispatches host messages by their what value. Each message is still passed to
        // super.handleMessage afterwards.
        switch (msg.what) {
            case 0:
                LogUtil.d(TAG, "LOGIN_SUCCESS");
                dialogPresenter.onLoginSuccess();
                break;
            case 1:
                // Nothing is shown while Setting.sLogout is set. Otherwise, when arg1 is 4, arg2
                // is itself the string resource to show. When arg1 is not 4, arg2 equal to 1 picks
                // the timeout text and any other arg2 picks the password-error text.
                if (!Setting.sLogout) {
                    String errorMsg = (msg.arg1 == 4) ? getString(msg.arg2)
                            : (msg.arg2 == 1)
                            ? getString(R.string.dialog_msg_login_timeout)
                            : getString(R.string.dialog_msg_psderror_relogin);
                    logoutWithMessage(errorMsg);
                }
                break;
            case 3:
                returnToLogin();
                break;
            case 8:
                // arg1 carries the kickout platform and obj the reason string that handleKickout
                // parses.
                handleKickout(msg.arg1, (String) msg.obj);
                break;
            case 17:
                LogUtil.d(TAG, "NETWORK_EXCEPTION");
                break;
            case 2:
                Utils.showToast(R.string.malformat_data_try_again);
                handleMalformedData();
                break;
            case 36889:
                LogUtil.d(TAG, "USER_LOGOUT");
                break;
            case 4130:
                finish();
                break;
            case 25:
                Utils.showToast(R.string.db_full);
                break;
            case 458756:
                emotionPanelReceiver.hide();
                break;
            case 458754:
                emotionPanelReceiver.show();
                break;
            case 76:
                if (flutterChatMessageReceiver != null) {
                    // The message's data Bundle is handed to the chat receiver together with this
                    // activity.
                    flutterChatMessageReceiver.handleChatMessage(this, msg.getData());
                }
                break;
            case 2097286:
                applyUiMode();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

    /**
     * On cancel, the panel is cleared for every request except 5, which is this method's own
     * preview request. On any other result it reads the last camera file name, and only request 1
     * goes on to open a preview. onActivityResult reaches this method for every request code it
     * does not return from early.
     */
    public final void handleImageActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtil.e(TAG, "handleImageActivityResult requestCode " + requestCode + " resultCode " + resultCode);

        if (resultCode == RESULT_CANCELED) {
            if (requestCode != 5) {
                if (operatorPanelReceiver != null) {
                    operatorPanelReceiver.clearPanel();
                }
            }

        } else {
            // Reads the camera photo's file name from imageFileName.txt; the photo path is built
            // from Constant.PHOTO_DIR plus this name.
            String lastFileName = FileUtil.readText("imageFileName.txt", HiApplication.context);
            LogUtil.w(TAG, "handleImageActivityResult "
                    + "requestCode:" + requestCode + " resultCode:" + resultCode
                    + " data:" + data + " fileName:" + lastFileName);

            if (requestCode == 1) {
                String tempPhotoPath =
                        Constant.PHOTO_DIR + File.separator + lastFileName;

                //显示预览界面并发送
                Photo[] tempPhotos = new Photo[1];
                tempPhotos[0] = new Photo();
                tempPhotos[0].photoPath = tempPhotoPath;
                tempPhotos[0].isChecked = true;
                tempPhotos[0].isFromCamera = true;

                Intent previewIntent = new Intent(this, PreviewImageDetailsForSend.class);
                // The photo array is cached under the intent's hashCode, and the same number goes
                // in as an extra, so the preview screen can fetch the photos by that key.
                PreviewPhotoCache.cachePhotos(previewIntent.hashCode(), tempPhotos);
                previewIntent.putExtra("key_images_array_id", previewIntent.hashCode());
                previewIntent.putExtra("key_images_isfullimage", false);
                previewIntent.putExtra("from_class_name", this.getClass().getName());
                previewIntent.putExtra("select_image_type", 8);

                // Request 5 brings the preview's result back through onActivityResult. A cancel on
                // it leaves the panel as it is.
                startActivityForResult(previewIntent, 5);
            }
        }
    }

    /**
     * Handles only RESULT_OK, and then calls getExtras on data directly, so data must be non-null.
     * Missing coordinates come back as 0.0 from Bundle.getDouble.
     */
    public final void handleLocationActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.w(TAG, "onGetLocationSelectResult: " + resultCode);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                LogUtil.w(TAG, "onGetLocationSelectResult: bundle is null");
                return;
            }
            double latitude = bundle.getDouble("latitude");
            double longitude = bundle.getDouble("longitude");
            String name = bundle.getString("name");
            String address = bundle.getString("address");
            LocationEntity locationEntity = new LocationEntity(latitude, longitude, name, address);
            if (operatorPanelReceiver != null) {
                operatorPanelReceiver.setLocation(locationEntity);
            }
        }
    }

    public final void handleMalformedData() {
        LogUtil.e(TAG, "onMalData");
        // With no voice session the teardown runs on the next main-loop pass. With one,
        // startSession is called first and the teardown waits 500 ms.
        long delay = 0;
        VoicePresenter mPresenter = VoicePresenter.getInstance();
        if (mPresenter.getCurrentSession() != null) {
            delay = 500;
            mPresenter.startSession(1,
                    true, false, true);
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // A logout failure is only logged, so the app is still closed, the session cleared and
            // the login screen shown.
            try {
                LoginLogic.getInstance().doLogout(false);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
            BaseActivity.closeApplicationExceptSelfData();
            SessionManager.getInstance().clearSession();
            new EacLoginDelegate().showLogin(this);
            cleanFinish();
        }, delay);
    }

    public ListenerRegistry.Listener dispatchListener;

    /**
     * Creates and registers the listener only once. The listener's onStop passes this activity's
     * uiHandler to the memory report scheduler, and its onStart calls startMemoryReport through
     * scheduleMemoryReport. onDestroy unregisters it.
     */
    public final void registerDispatchListener() {
        if (dispatchListener == null) {
            dispatchListener = new ListenerRegistry.Listener() {
                @Override
                public void onStop() {
                    MemoryReportScheduler.getInstance(FlutterMainActivity.this)
                            .notifyHandler(FlutterMainActivity.getFlutterBaseHandler(FlutterMainActivity.this));
                }

                @Override
                public void onStart() {
                    FlutterMainActivity.scheduleMemoryReport(FlutterMainActivity.this);
                }
            };
            ListenerRegistry.getInstance().register(dispatchListener);
        }
    }

    /**
     * Reuses the existing receiver instance but registers it with Otto on every call.
     * unregisterPluginReceiver undoes this and clears the field.
     */
    public final void registerPluginReceiver() {
        if (pluginEventReceiver == null) {
            pluginEventReceiver = new HiPluginEventReceiver();
        }
        HiApplication.getInstance().ottoEventRegister(pluginEventReceiver);
    }

    public final void handleKickout(int platform, String reason) {
        // A reason of "52" returns at once, with no logout and no message.
        boolean isRM = String.valueOf(52).equals(reason);
        LogUtil.w(TAG, "[RN] isRM = " + isRM + ", platform = " + platform + ", reason = " + reason);
        if (isRM) {
            return;
        }
        // When the wallet is open, the main activity is started again with finish_self, platform
        // and reason extras. onNewIntent then builds the same message and opens the login screen.
        if (WalletActivityChecker.isWalletOpen()) {
            //用来清理钱包中的其他Activity
            Intent kickoutIntent = IntentFactory.createMainIntent(this);
            kickoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            kickoutIntent.putExtra("finish_self", true);
            kickoutIntent.putExtra("platform", platform);
            kickoutIntent.putExtra("reason", reason);
            HiApplication.context.startActivity(kickoutIntent);
            LogUtil.d(TAG, "restart MainActivity to clear wallet activity!");
        } else {
            Intent intent = new Intent();
            String errorMsg;
            // Platforms -1 and 0 use the reason-based message; an account-cancel result also
            // removes the "Login" preference. Any other platform gets the multi-device message
            // with its platform name and a flag asking the login screen to show an error dialog.
            if (platform == -1 || platform == 0) {
                int resId = getKickoutMessageRes(reason);
                if (resId == R.string.dialog_msg_kickout_account_cancel) {
                    PreferenceUtil.removeItem("Login");
                }
                errorMsg = getString(resId);
            } else {
                String platformName = mainActivityPresenter.getPlatformName(platform);
                errorMsg = String.format(getString(R.string.dialog_msg_multipeer_kickout), platformName);
                intent.putExtra("intent_key_show_error_dialog", true);
            }
            intent.putExtra("intent_key_error_msg", errorMsg);
            new EacLoginDelegate().showLoginWithIntent(this, intent);
            finish();
        }
        // Runs on both branches, after the login screen has been requested.
        BaseActivity.closeApplicationExceptContact();
        LoginLogic.getInstance().doLogout(false);
    }

    /**
     * Clears the current session if one exists, then shows the kickout dialog with the given text.
     */
    public final void logoutWithMessage(String errorMsg) {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager.getSession() != null) {
            sessionManager.clearSession();
        }
        DialogHelper.getInstance().showKickoutDialog(errorMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10:
                if (flutterChatMessageReceiver != null) {
                    flutterChatMessageReceiver.handleActivityResult(data);
                }
                return;
            case ACTIVITY_RESULT_CHOOSE_FILE:
                // A successful pick is passed to the panel. A cancel, or a missing panel receiver,
                // clears the panel instead.
                if (resultCode == RESULT_OK) {
                    if (operatorPanelReceiver != null) {
                        operatorPanelReceiver.handleIntent(data);
                        return;
                    }
                }

                if (operatorPanelReceiver != null) {
                    operatorPanelReceiver.clearPanel();
                }
                return;
            // There is no break or return here, so control falls into default and then reaches the
            // SD-card check and image handling below. Since 12 is neither 1 nor 5, that handling
            // only logs on success and clears the panel on cancel.
            case ACTIVITY_RESULT_CODE_SEND_LOCATION:
                if (resultCode == RESULT_OK) {
                    handleLocationActivityResult(requestCode, resultCode, data);
                } else {
                    if (operatorPanelReceiver != null) {
                        operatorPanelReceiver.clearPanel();
                    }
                }
            default:
                break;
        }

        // Without an SD card no image result is handled: a toast is shown and the panel is
        // cleared.
        if (MobileUtil.isSdcardAvailable()) {
            handleImageActivityResult(requestCode, resultCode, data);
        } else {
            Utils.showToast(R.string.chat_SD_none);

            if (operatorPanelReceiver != null) {
                operatorPanelReceiver.clearPanel();
            }
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.w(TAG, "onBackPressed()");
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes such as the dark-mode switch on to the WebView plugin.
        if (flutterWebViewPlugin != null) {
            flutterWebViewPlugin.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.w(TAG, "[onCreate]: savedInstanceState -> " + savedInstanceState);
        // The window is set up before super.onCreate creates the Flutter view.
        Utils.initWindow(this, -1);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);

        // Clears the static delegate cache, so delegates from an earlier instance are not reused.
        HiAppDelegate.cachedDelegates.clear();

        // 接收 MsgChannel 消息
        MsgChannel.registerListener(hashCode() + "message", this);

        registerPluginReceiver();

        Flutter2HostApi.getInstance().registerReceiver(new FlutterMainPageReceiver());
        Flutter2HostApi.getInstance().registerReceiver(new GeneralReceiver());
        Flutter2HostApi.getInstance().registerReceiver(new SettingsReceiver());

        // These three receivers are kept in fields because activity results, Otto events and
        // handleMessage call them later. The others are only registered.
        flutterChatMessageReceiver = new ChatMessageReceiver();
        Flutter2HostApi.getInstance().registerReceiver(flutterChatMessageReceiver);
        flutterMultiChatWindowNotifyReceiver = new MultiChatWindowNotifyReceiver();
        Flutter2HostApi.getInstance().registerReceiver(flutterMultiChatWindowNotifyReceiver);
        Flutter2HostApi.getInstance().registerReceiver(new PushReceiver());
        Flutter2HostApi.getInstance().registerReceiver(new NotificationReceiver());
        Flutter2HostApi.getInstance().registerReceiver(new ConversationReceiver());
        operatorPanelReceiver = new OperatorPanelReceiver();
        Flutter2HostApi.getInstance().registerReceiver(operatorPanelReceiver);
        Flutter2HostApi.getInstance().registerReceiver(new AppReceiver());
        Flutter2HostApi.getInstance().registerReceiver(emotionPanelReceiver);
        Flutter2HostApi.getInstance().registerReceiver(new ExtraReceiver());
        Flutter2HostApi.getInstance().registerReceiver(new ImagePickReceiver());
        Flutter2HostApi.getInstance().registerReceiver(new FileReceiver());
        Flutter2HostApi.getInstance().registerReceiver(new ContactReceiver());
        Flutter2HostApi.getInstance().registerReceiver(new ChatWindowReceiver());

        // Adds RouteHandler.onMessage as a handler in FlutterEventRegistry.
        FlutterEventRegistry.getInstance().addHandler(RouteHandler::onMessage);

        ThemeManager.instance.apply(ThemeManager.create(this));
        Flutter2HostApi.getInstance().registerReceiver(DCFlutterHelper.getInstance());
        Flutter2HostApi.getInstance().registerReceiver(DCFlutterHelper.firstReceiver);
        Flutter2HostApi.getInstance().registerReceiver(DCFlutterHelper.secondReceiver);

        registerDispatchListener();

        Intent intent = getIntent();

        // For a corp manager, LoginLogic's intent is handed to MessageNotifier as a push intent
        // when the screen opens.
        if (CorpLogic.getInstance().isCorpManager()) {
            LogUtil.d(TAG, "superAideOption uri logo= " +
                    (LoginLogic.getInstance().getSuperAideIntent() == null ? "" : LoginLogic.getInstance().getSuperAideIntent().toUri(0)));
            MessageNotifier.getInstance().handlePushIntent(this,
                    LoginLogic.getInstance().getSuperAideIntent());
        }

        if (intent != null) {
            // Launch source: a QR-scan shortcut starts scanning, and a splash ad opens its URL
            // when that URL is not empty.
            String from = intent.getStringExtra("from");
            if ("shortcut_start_qr_scan".equals(from)) {
                QrScanManager.getInstance().startScan(this);
            } else if ("splash_ad".equals(from)) {
                String splashAdUrl = intent.getStringExtra("splash_ad_url");
                if (!TextUtils.isEmpty(splashAdUrl)) {
                    Utils.openUrl(this, splashAdUrl, null, "A");
                }
            }
        }

        ReportDispatcher.getInstance().report(new FlutterDarkModeReport(2));
    }

    @Override
    public void onDestroy() {
        LogUtil.w(TAG, "[onDestroy]");
        super.onDestroy();

        // Undoes the Otto, listener and MsgChannel registrations made in onCreate.
        unregisterPluginReceiver();

        if (flutterMultiChatWindowNotifyReceiver != null) {
            flutterMultiChatWindowNotifyReceiver.release();
        }

        ListenerRegistry.getInstance().unregister(dispatchListener);

        MsgChannel.unregisterListener(hashCode() + "message");
    }

    @Subscribe
    public void onFlutterChatPicUploadEvent(FlutterChatPicUploadEvent event) {
        // The upload runs on a background executor. The receiver is read inside the task, at the
        // time the task runs.
        BackgroundTaskExecutor.getInstance().execute(() -> {
            if (operatorPanelReceiver != null) {
                operatorPanelReceiver.onPicUpload(event);
            }
        });
    }

    @Subscribe
    public void onFlutterFileUploadEvent(FlutterFileUploadEvent event) {
        BackgroundTaskExecutor.getInstance().execute(() -> {
            if (operatorPanelReceiver != null) {
                operatorPanelReceiver.onFileUpload(event.getPaths(), event.getChatId(), event.getChatType());
            }
        });
    }

    @Subscribe
    public void onFlutterIMBaseActivityResultEvent(FlutterIMBaseActivityResultEvent event) {
        LogUtil.w(TAG, "onFlutterIMBaseActivityResultEvent");
        // Replays an activity result delivered as an event through the same onActivityResult
        // routing.
        this.onActivityResult(event.requestCode, event.resultCode, event.data);
    }

    @Override
    public void onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed();
        LogUtil.i(TAG, "onFlutterUiDisplayed:" + System.currentTimeMillis());
        // HiApplication.uiStageCost holds the previous stage's timestamp. Each stage logs the
        // difference and stores the current time for the next stage.
        LogUtil.w(TAG, "stageThree Main#onResume ~ Main#onFlutterUiDisplayed cost " + (System.currentTimeMillis() - HiApplication.uiStageCost));
        HiApplication.uiStageCost = System.currentTimeMillis();
        // Pushes the route deferred for a restored activity. hasInitParams makes this a no-op if
        // the route was already pushed.
        pushInitRoute();
        StartupTimer.markUiDisplayed();
        // A startup cost report is sent only when StartupTimer holds a record.
        if (StartupTimer.hasCostRecord()) {
            StartupCostReport.report(StartupTimer.getCostRecord());
        }
    }

    @Subscribe
    public void onForwardLocationEvent(FlutterChatForwardLocationEvent event) {
        if (flutterChatMessageReceiver != null) {
            flutterChatMessageReceiver.onForwardLocation(event);
        }
    }

    @Subscribe
    public void onMCFunctionBarOpenEvent(MCFunctionBarOpenEvent event) {
        // Hidden events are ignored. The event's bundle, or a new one, gets the chat id and type,
        // plus the fragment class only when a name is given.
        if (!event.isShow()) {
            return;
        }
        Bundle bundle = event.getBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putLong("fragment_chat_id", event.getChatId());
        bundle.putInt("fragment_chat_type", event.getChatType());

        if (!TextUtils.isEmpty(event.getOpenFragmentName())) {
            bundle.putString("fragment_function_bar_class", event.getOpenFragmentName());
        }
        Intent intent = new Intent(this, SlidingUpPanelActivity.class);
        intent.putExtras(bundle);
        // Chooses between starting without animation and sliding up from the bottom.
        if (event.isCleanActivityAnim()) {
            cleanStartActivity(intent);
        } else {
            startActivityBottom(intent);
        }
    }

    /**
     * Invoked when the Activity receives a new Intent.
     *
     * @param intent The intent.
     */
    @Override
    public void onNewIntent(@NonNull Intent intent) {
        LogUtil.d(TAG, "onNewIntent()");
        // Stores the new intent before reading it, so later getIntent calls see it too.
        setIntent(intent);
        boolean isFinishSelf = intent.getBooleanExtra("finish_self", false);
        String reason = intent.getStringExtra("reason");
        int platform = intent.getIntExtra("platform", -1);

        // finish_self comes from handleKickout's wallet branch. The platform defaults to -1 when
        // missing, which selects the reason-based message.
        if (isFinishSelf) {
            Intent loginIntent = new Intent();
            String errorMsg;
            if (platform == -1 || platform == 0) {
                int resId = getKickoutMessageRes(reason);
                if (resId == R.string.dialog_msg_kickout_account_cancel) {
                    PreferenceUtil.removeItem("Login");
                }
                errorMsg = getString(resId);
            } else {
                String platformName = mainActivityPresenter.getPlatformName(platform);
                errorMsg = String.format(getString(R.string.dialog_msg_multipeer_kickout), platformName);
                loginIntent.putExtra("intent_key_show_error_dialog", true);
            }
            loginIntent.putExtra("intent_key_error_msg", errorMsg);
            new EacLoginDelegate().showLoginWithIntent(this, loginIntent);
            finish();
        } else {
            String action = intent.getAction();
            FlutterEngine engine = getFlutterEngine();
            // A "start" action with a live engine pushes the initial route again. Every other
            // intent goes to the superclass.
            if ("start".equals(action) && engine != null) {
                String route = getInitialRoute();
                engine.getNavigationChannel().pushRoute(route);
            } else {
                super.onNewIntent(intent);
            }
        }
    }

    @Subscribe
    public void onOnNameCardSelectFinishEvent(FlutterNameCardSelectFinishEvent event) {
        if (operatorPanelReceiver != null) {
            operatorPanelReceiver.onNameCardSelected(event);
        }
    }

    public void onPageResume(String url) {
        // Opens the page on the UI thread through the WebView plugin that configureFlutterEngine
        // stored.
        runOnUiThread(() -> flutterWebViewPlugin.openPage(url));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by onResume to decide whether to send a heartbeat.
        lastPauseTime = System.currentTimeMillis();
        ActivityTracker.getInstance().onPaused();
        LogUtil.d(TAG, "Change to background. " + lastPauseTime);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        flutterStatusBarDelegate.onPostCreate();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        flutterStatusBarDelegate.onPostResume(this);
    }

    @Subscribe
    public void onQueryLuckyMoneyDetailResponse(LuckyMoneyDetailsEvent event) {
        if (flutterChatMessageReceiver != null) {
            flutterChatMessageReceiver.onLuckyMoneyDetails(event);
        }
    }

    @MainThread
    @Override
    public void onReceive(final String message) {
        LogUtil.d(TAG, "MsgChannel::onReceive->" + message);
        if (!TextUtils.isEmpty(message)) {
            final Uri uri = Uri.parse(message);
            final String module = uri.getScheme();
            final String selector = uri.getHost();
            String type = uri.getQueryParameter("type");
            //获取到的type为string,在日志打印处需要转换为int
            String typeString = (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) ? Integer.parseInt(type) + "" : "-1";
            LogUtil.d(TAG, "MsgChannel::module->" + module + " event->" + selector + " type->" + typeString);
            if ("innerapp".equals(module) || "focus".equals(selector)) {
                RouteHandler.handleInnerApp(message);
            } else if ("selectmain".equals(selector)) {
                flutterWebViewPlugin.selectMain(module);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        flutterStatusBarDelegate.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        //取消本地消息通知
        MessageNotifier.getInstance().cancelAllNotifications();

        // Send heartbeat if app change to foreground and it's time to heartbeat.
        long currentTime = System.currentTimeMillis();
        // Example: paused at 1000 ms and resumed at 31000 ms gives a gap of 30000, which is at
        // least the interval, so a heartbeat is sent. A first resume with lastPauseTime still 0
        // never sends one.
        if (lastPauseTime != 0 && currentTime - lastPauseTime >= heartbeatIntervalMs) {
            LogUtil.w(TAG, "Change to foreground and it's time to heartbeat. " + currentTime + HiApplication.getAppStatus());
            TimeProvider.getInstance().sendHeartbeat(HiApplication.getAppStatus().name(), "Activity onResume");
        } else {
            LogUtil.w(TAG, "Change to foreground but it's too soon to heartbeat. " + currentTime + HiApplication.getAppStatus());
        }

        LogUtil.w(TAG, "stageTwo Logo#onResume ~ Main#OnResume cost " + (System.currentTimeMillis() - HiApplication.uiStageCost));
        HiApplication.uiStageCost = System.currentTimeMillis();

        StartupTimer.markResume();
    }

    @Subscribe
    public void onTryOpenLuckyMoneyResponse(LuckyMoneyTryOpenEvent event) {
        if (flutterChatMessageReceiver != null) {
            flutterChatMessageReceiver.onLuckyMoneyTryOpen(event);
        }
    }

    public final void returnToLogin() {
        // Finishes this screen, closes the rest of the app, then opens Login with the timeout text
        // as its error extra.
        finish();
        BaseActivity.closeApplication();
        Intent intent = new Intent(FlutterMainActivity.this, Login.class);
        intent.putExtra("error",
                getString(R.string.dialog_msg_login_timeout));
        scaleOutStartActivity(intent);
    }

    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        LogUtil.w(TAG, "[provideFlutterEngine]:");
        // The engine is created once per activity and then reused. pushInitRoute calls this method
        // too, and gets the same engine without adding more plugins.
        FlutterPageEngine mEngineBindings = this.mEngineBindings;
        if (mEngineBindings != null) {
            return mEngineBindings.getEngine();
        }
        FlutterEngine engine = (this.mEngineBindings = new FlutterPageEngine(this, new FlutterBindingsDelegate(),
                getDartEntrypointFunctionName(), getInitialRoute(), getEngineId())).getEngine();
        // The bindings are attached and the two plugins added only on the first call, when the
        // engine is created.
        this.mEngineBindings.attach();
        engine.getPlugins().add(new PlatformPlugin());
        engine.getPlugins().add(new ExtraPlugin());
        return engine;
    }

    /**
     * Activity 销毁时不销毁 FlutterEngine。
     *
     * @return 是否销毁FlutterEngine
     */
    @Override
    public boolean destroyEngines() {
        return false;
    }

    /**
     * Static accessors for uiHandler and startMemoryReport, used by the anonymous listener built
     * in registerDispatchListener.
     */
    public static FlutterBaseActivity.WeakActivityHandler getFlutterBaseHandler(FlutterMainActivity activity) {
        return activity.uiHandler;
    }

    public static void scheduleMemoryReport(FlutterMainActivity activity) {
        activity.startMemoryReport();
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreenIF() {
        // The logo is loaded for the current night mode. If the drawable cannot be loaded, null is
        // returned and no splash is shown.
        Drawable splashImg = ContextCompat.getDrawable(getContextForCurrentNightMode(), R.drawable.logo_auto_dark);
        if (splashImg != null) {
            return new DrawableSplashScreen(splashImg, ImageView.ScaleType.FIT_CENTER, 0L);
        }
        return null;
    }

    @UiThread
    public void pushInitRoute() {
        if (hasInitParams) {
            LogUtil.w(TAG, "pushInitRoute :: already done.");
            return;
        }

        // A restored activity must wait until the Flutter UI is displayed and must have a current
        // user. Its intent is then replaced with a fresh main intent before the route is pushed.
        if (isRestored && !isFlutterUiDisplayed) {
            LogUtil.w(TAG, "pushInitRoute :: restore and flutter UI not displayed");
            return;
        }
        if (isRestored) {
            if (AccountManager2.getInstance().getCurrentUser() == null) {
                LogUtil.w(TAG, "pushInitRoute :: current user is null.");
                return;
            }
            Intent intent = IntentFactory.createMainIntent(this);
            setIntent(intent);
        }
        // The flag is set before the push, so a call made during the push returns early.
        hasInitParams = true;
        LogUtil.w(TAG, "pushInitRoute :: isTaskRoot -> " + isTaskRoot() + " | isRestored -> " + isRestored);
        provideFlutterEngine(this).getNavigationChannel().pushRoute(getInitialRoute());
    }

    public final void startMemoryReport() {
        // Reads report_interval_minutes from the feature-gate JSON. For example, 5 gives 5 × 60 ×
        // 1000 = 300000 ms. A missing, empty, zero or negative value leaves the interval at 0, and
        // nothing is scheduled.
        String config = FeatureGatesLogic.getInstance().getRawValue("mobile_memory_report_interval");
        long intervalMillis = 0;
        if (!TextUtils.isEmpty(config)) {
            JSONObject json = JSON.parseObject(config);
            Long minutes = json.getLong("report_interval_minutes");
            if (minutes != null && minutes > 0) {
                intervalMillis = minutes * 60 * 1000;
            }
        }
        if (intervalMillis <= 0) {
            return;
        }
        // Each tick reports used, native-heap and Java-heap megabytes through ReportDispatcher on
        // this activity's uiHandler.
        MemoryReportScheduler.getInstance(this).schedule(
        intervalMillis,
        uiHandler,
        (usedMemoryMB, nativeHeapMB, javaHeapMB) -> ReportDispatcher.getInstance()
                .reportMemory(new MemoryReport(usedMemoryMB, nativeHeapMB, javaHeapMB))
        );
    }

    public final void applyUiMode() {
        // Does nothing until configureFlutterEngine has stored the plugin. After that, it passes
        // the current UI mode on to it.
        if (flutterWebViewPlugin != null) {
            int uiMode = Utils.getUiMode(this);
            flutterWebViewPlugin.setUiMode(uiMode);
        }
    }

    /**
     * Created by registerPluginReceiver and set back to null on unregister, so the next
     * registration creates a new instance.
     */
    public HiPluginEventReceiver pluginEventReceiver;

    public final void unregisterPluginReceiver() {
        if (pluginEventReceiver != null) {
            HiApplication.getInstance().ottoEventUnregister(pluginEventReceiver);
            pluginEventReceiver = null;
        }
    }
}
