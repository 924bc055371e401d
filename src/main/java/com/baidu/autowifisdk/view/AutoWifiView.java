/*
 * A FrameLayout card that drives a one-tap Wi-Fi connection flow and shows whether the device is
 * on WifiConstants.TARGET_SSID. A tap either runs preflight checks and starts WifiConnector with a
 * 30-second countdown, or disconnects and re-checks the SSID five seconds later. Results from the
 * WifiConnectManager callback and the timer reach the UI only as messages to messageHandler.
 * showConnectedState and showDisconnectedState turn those results into the final UI. The fields
 * connectState (which action the button runs) and readyState (whether showDisconnectedState may
 * act) are shared by the click handler, the handler and both state methods.
 */
package com.baidu.autowifisdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.autowifisdk.R;
import com.baidu.autowifisdk.SuggestActivity;
import com.baidu.autowifisdk.WifiActivity;

import java.lang.ref.WeakReference;

import newhome.ConnectCallback;
import newhome.EventTracker;
import newhome.WifiConnectManager;
import newhome.WifiConnector;
import newhome.WifiConstants;
import newhome.WifiUtils;

public class AutoWifiView extends FrameLayout {
    public static final String TAG = "AutoWifiView";
    public int retries = 0;
    public int connectState = 0; //连接未成功
    public int readyState = 0; //1 表示已进入就绪状态
    public ImageView wifiIcon;
    public ImageView wifiStatusIcon;
    public ImageView wifiFocusIcon;
    public ImageView warningIcon;
    public TextView usernameText;
    public TextView connectButtonText;
    public TextView statusText; //按钮上面的状态文字
    public View connectButton;
    public Context context;

    public AlertDialog dialog;
    public WeakReference<Activity> activityRef;

    public ProgressBar connectProgress;
    public ProgressBar disconnectProgress;

    /**
     * Message codes for messageHandler; MSG_STATE_READY and MSG_STATE_FAIL come from the connect
     * callback's result, DEBUG_MESSAGE from its error path, and STATE_UNINVITED from the timer or
     * the delayed post-disconnect check.
     */
    public static final int MSG_STATE_READY = 1;
    private static final int MSG_STATE_FAIL = 2;
    private static final  int DEBUG_MESSAGE = 3;
    private static final int STATE_UNINVITED = 4;

    public AutoWifiView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * connectTimer and messageHandler are field initializers, so they are built right after
     * super() and before initViews and checkConnectionState use them.
     */
    public AutoWifiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        checkConnectionState();
    }

    /**
     * Counts down 30 seconds in one-second ticks and splits the wait into three labelled stages,
     * each showing only the seconds left in that stage.
     */
    public CountDownTimer connectTimer = new CountDownTimer(30 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies to millisUntilFinished before the division, so this is whole
            // seconds minus 23; for example, 29000 ms gives 29 - 23 = 6 s. Between 23000 and 24000
            // this branch wins over the next one, so 23500 ms shows 0 s.
            if (millisUntilFinished > 23000 && millisUntilFinished < 30000) { //剩余 23-30s
                int leftTime = (int) millisUntilFinished / 1000 - 23;
                statusText.setText("配置获取中...\n(" + leftTime + "s)");
                return;
            }
            // Whole seconds minus 16; for example, 20000 ms gives 4 s, and exactly 23000 ms falls
            // through the first branch and shows 23 - 16 = 7 s.
            if (millisUntilFinished > 16000 && millisUntilFinished < 24000) {
                int leftTime = (int) millisUntilFinished / 1000 - 16;
                statusText.setText("配置写入中...\n(" + leftTime + "s)");
                return;
            }
            // The last 16 seconds show the plain remaining count, for example 9000 ms gives 9 s.
            int leftTime = (int) millisUntilFinished / 1000;
            statusText.setText("网络连接中...\n(" + leftTime + "s)");
        }

        @Override
        public void onFinish() {
            // When the 30 seconds run out, STATE_UNINVITED clears readyState and decides the UI
            // from the SSID actually connected.
            Message msg = new Message();
            msg.what = STATE_UNINVITED;
            messageHandler.sendMessage(msg);
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so
     * callback results posted from elsewhere are handled there before they touch views.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STATE_READY:
                    // While readyState is 1, showDisconnectedState does nothing, so a stray
                    // disconnect signal cannot reset the UI mid-connection; only
                    // showConnectedState or STATE_UNINVITED set it back to 0.
                    readyState = 1;
                    break;
                case MSG_STATE_FAIL:
                    // The UI is reset before the failure dialog is shown; if readyState is still
                    // 1, the reset is skipped but the dialog still appears.
                    showDisconnectedState();
                    showConnectFailDialog();
                    break;
                case DEBUG_MESSAGE:
                    // The error path does not trust the reported error alone: it reads the current
                    // SSID and shows connected if it already matches the target.
                    String currentSsid = WifiUtils.getCurrentSsid(context);
                    if (WifiConstants.TARGET_SSID.equals(currentSsid)) {
                        showConnectedState();
                        return;
                    }
                    showDisconnectedState();
                    break;
                case STATE_UNINVITED:
                    // readyState must be cleared first; otherwise showDisconnectedState below
                    // would be skipped and the UI would stay in its connecting state.
                    readyState = 0;
                    String ssid = WifiUtils.getCurrentSsid(context);
                    if (WifiConstants.TARGET_SSID.equals(ssid)) {
                        showConnectedState();
                        return;
                    }
                    showDisconnectedState();
                    break;
                default:
                    break;
            }
        }
    };

    public final void initViews(Context context) {
        // The context must be an Activity, or this cast throws; the reference is kept weak for
        // showSavedDialog.
        setActivityWeakReference((Activity) context);
        // Inflating with this as root attaches the layout directly to the view, so every
        // findViewById below searches this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.auto_wifi_layout, this);
        this.context = context;
        wifiIcon = view.findViewById(R.id.wifi_connect_icon);
        wifiStatusIcon = view.findViewById(R.id.wifi_connect_status_tv);
        wifiFocusIcon = view.findViewById(R.id.wifi_connect_focus);
        warningIcon = view.findViewById(R.id.warning_iv);
        usernameText = view.findViewById(R.id.wifi_username);
        connectButton = view.findViewById(R.id.wifi_connnect_bt);
        connectButtonText = view.findViewById(R.id.connect_button_text);
        statusText = view.findViewById(R.id.wifi_connect_status);
        connectProgress = view.findViewById(R.id.connect_button_progress);
        disconnectProgress = view.findViewById(R.id.connect_button_progress_disconnect);

        //初始化警告标识
        warningIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                event.getY();
                int width = warningIcon.getWidth();
                // Only a touch in the band from 80% to 95% of the icon's width opens the
                // suggestion screen; with a width of 100 px, x must be 81 to 94.
                if (x > width * 0.8 && x < width * 0.95) {
                    Intent intent = new Intent(context, SuggestActivity.class);
                    context.startActivity(intent);
                }
                // Returning false leaves the touch unconsumed, so other handling of the event
                // still runs.
                return false;
            }
        });

        connectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // connectState 0 means the button offers to connect; 1, set by showConnectedState,
                // means it offers to disconnect.
                if (connectState == 0) {
                    // 处理没打开wifi的情况
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // The three preflight checks run in order (Wi-Fi on, an active network, a
                    // location provider on), and the first failure shows its dialog and stops the
                    // connect.
                    if (!wifiManager.isWifiEnabled()) {
                        showWifiSwitchErrorDialog();
                        return;
                    }
                    //没有Internet访问权限的网络连接情况
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info == null || (!info.isConnectedOrConnecting())) {
                        showInternetErrorDialog();
                        return;
                    }
                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
// 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
                    boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
// 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
                    boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    // Either the GPS or the network provider is enough; the connect is blocked
                    // only when both are off.
                    if (!gps && !network) {
                        showLocationErrorDialog();
                        return;
                    }
                    // The button is hidden and made unclickable so the flow cannot be started
                    // twice; showConnectedState or showDisconnectedState restore it.
                    connectButton.setClickable(false);
                    connectButton.setVisibility(GONE);
                    connectButtonText.setVisibility(GONE);
                    statusText.setVisibility(VISIBLE);
                    WifiConnector.startConnect();
                    EventTracker.track("connectWifi", "一键连接btn的点击");
                    // The timer is started after startConnect; if no result cancels it first,
                    // onFinish sends STATE_UNINVITED after 30 s.
                    connectTimer.start();
                } else { //执行断开连接的逻辑
                    connectButtonText.setVisibility(GONE);
                    disconnectProgress.setVisibility(VISIBLE);
                    WifiUtils.disconnect(context, WifiConstants.TARGET_SSID);
                    EventTracker.track("disconnectWifi", "断开连接btn的点击");
                    Message msg = new Message();
                    msg.what = STATE_UNINVITED;
                    // Disconnect gives no callback here, so the SSID is re-read after 5000 ms
                    // through STATE_UNINVITED; showConnectedState clears this pending message if
                    // it runs first.
                    messageHandler.sendMessageDelayed(msg, 5000);
                }
            }
        });
    }

    public final void showConnectedState() {
        try {
            // Clearing the saved-config flag here keeps showDisconnectedState from offering the
            // saved-config dialog after a connection has succeeded.
            WifiConnectManager.INSTANCE.setConfigSaved(0);
            WifiConnectManager.INSTANCE.markConnected();
            connectTimer.cancel();
            // Passing null removes every pending message and callback on this handler, including a
            // delayed post-disconnect check and results still queued.
            messageHandler.removeCallbacksAndMessages(null);
            connectButton.setVisibility(VISIBLE);
            connectButton.setClickable(true);
            // readyState is reset so later disconnect signals can update the UI again.
            readyState = 0;
            connectButtonText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            disconnectProgress.setVisibility(View.GONE);
            connectState = 1;
            connectButtonText.setText("断开连接");
            connectButtonText.setTextColor(Color.parseColor("#3377FF"));
            connectButton.setBackgroundResource(R.drawable.button_selector_disconnect);
            wifiFocusIcon.setVisibility(INVISIBLE);
            wifiIcon.setImageResource(R.drawable.wifi_icon_success);
            wifiStatusIcon.setImageResource(R.drawable.wifi_status_tv_connect);
            // Only the dialog held in the field is dismissed; that is the one showSavedDialog
            // creates, while the other dialogs are local and stay open.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showDisconnectedState() {
        // The whole reset is skipped while readyState is 1, which means a callback reported ready
        // and the flow is still waiting for the outcome.
        if (readyState == 0) {
            // The saved-config dialog appears only when the flag is 1 and the view was not already
            // connected; showSavedDialog clears the flag, so it shows at most once per flag set.
            if (WifiConnectManager.INSTANCE.getConfigSaved() == 1 && connectState == 0) {
                showSavedDialog();
            }
            // Pending messages and the countdown are cleared before the idle UI is restored, so a
            // late tick or check cannot overwrite it.
            messageHandler.removeCallbacksAndMessages(null);
            connectTimer.cancel();
            connectButton.setVisibility(View.VISIBLE);
            connectButton.setClickable(true);
            connectButtonText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            disconnectProgress.setVisibility(View.GONE);
            connectState = 0;
            connectButtonText.setText("一键联网");
            connectButtonText.setTextColor(Color.parseColor("#FFFFFF"));
            connectButton.setBackgroundResource(R.drawable.button_selector);
            wifiIcon.setImageResource(R.drawable.wifi_icon);
            wifiStatusIcon.setImageResource(R.drawable.wifi_status_tv_no_connect);
            wifiFocusIcon.setVisibility(VISIBLE);
        }
    }

    public final void checkConnectionState() {
        try {
            //判断当前是否连接wifi
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                wifiIcon.setImageResource(R.drawable.wifi_icon_error);
                warningIcon.setVisibility(GONE);
                wifiStatusIcon.setImageResource(R.drawable.wifi_status_tv_error);
                wifiFocusIcon.setImageResource(R.drawable.wifi_status_tv_error_focus);
                connectButton.setVisibility(GONE);
            } else {
                // The first UI comes from the SSID the device is on now, before any callback has
                // fired.
                String ssid = WifiUtils.getCurrentSsid(context);
                if (WifiConstants.TARGET_SSID.equals(ssid)) {
                    //当前状态已连接，展示已连接视图
                    showConnectedState();
                } else {
                    showDisconnectedState();
                }
                // The callback never touches views itself; each outcome becomes a message so the
                // UI work runs on messageHandler's thread.
                ConnectCallback stateChangeCallback = new ConnectCallback() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            Message msg = new Message();
                            msg.what = MSG_STATE_READY;
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = MSG_STATE_FAIL;
                            messageHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(int wifiState, String wifiErrorMessage) {
                        //重置连接状态，否则会一直在连接的过程中
                        Message msg = new Message();
                        msg.what = DEBUG_MESSAGE;
                        messageHandler.sendMessage(msg);
                    }
                };
                // Registering replaces whatever callback the shared WifiConnectManager instance
                // held, so the most recently checked view receives the results.
                WifiConnectManager.INSTANCE.setCallback(stateChangeCallback);
            }
            // The username line is filled only when the account has properties; an exception
            // anywhere in this method is caught and only printed.
            if (WifiConnectManager.INSTANCE.getAccount().getProperties() != null){
                usernameText.setText("用户名：" + (String) WifiConnectManager.INSTANCE.getAccount().getProperties().get("username"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showConnectFailDialog() {
        // The failure dialog is skipped when WifiActivity reports it is not running.
        if (WifiActivity.isActivityRunning() == false) {
            return;
        }
        EventTracker.track("connectFail", "连接失败的弹窗次数");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.error_dialog, null);
        builder.setView(view);
        TextView confirmButton = view.findViewById(R.id.dialog_button_negative);
        TextView cancel = view.findViewById(R.id.cancel);
        // This dialog is local, so showConnectedState's dismiss of the field does not close it.
        AlertDialog dialog = builder.create();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(25f);
        drawable.setColor(Color.parseColor("#11141A"));
        dialog.getWindow().setBackgroundDrawable(drawable);
        //宽度跟随屏幕宽度
        dialog.show();
        WindowManager.LayoutParams LayoutParams = dialog.getWindow().getAttributes();
        // The width is the screen width minus 30 dp on each side; on a 1080 px screen with density
        // 3, (int)(3 * 30) = 90, so 1080 - 180 = 900 px.
        LayoutParams.width = context.getResources().getDisplayMetrics().widthPixels
                - (int) (context.getResources().getDisplayMetrics().density * 30.0F) * 2;
        dialog.getWindow().setAttributes(LayoutParams);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button calls startConnect again and closes the dialog; it does not
                // hide the connect button or start the countdown as the main click does.
                WifiConnector.startConnect();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Builds a confirmation dialog with the default background; OK opens the suggestion screen
     * without dismissing the dialog, and cancel only closes it.
     */
    public final void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.delete_dialog, null);
        builder.setView(view);
        TextView ok = view.findViewById(R.id.dialog_ok);
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        AlertDialog dialog = builder.create();
        dialog.show();

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SuggestActivity.class);
                context.startActivity(intent);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the saved-config notice at most once per saved flag, and only while the host Activity
     * is alive.
     */
    public final void showSavedDialog() {
        Activity activity = activityRef.get();
        //Activity 不可用时不弹窗
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The flag is cleared before the dialog is built, so a later showDisconnectedState does
        // not show it again.
        WifiConnectManager.INSTANCE.setConfigSaved(0);
        EventTracker.track("wifiConfigSave", "baidu连接信息已保存");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Reuses the connect-failure layout: cancel is hidden, the message is replaced and the
        // confirm button becomes a close button.
        View view = LayoutInflater.from(context).inflate(R.layout.error_dialog, null);
        builder.setView(view);
        TextView tip = view.findViewById(R.id.dialog_message);
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setVisibility(GONE);
        tip.setText("配置已保存，删除已连WiFi或开关一下系统WLAN按钮后即可恢复正常");
        // Stored in the field rather than a local so showConnectedState can dismiss it if a
        // connection succeeds while it is open.
        dialog = builder.create();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(25f);
        drawable.setColor(Color.parseColor("#11141A"));
        dialog.getWindow().setBackgroundDrawable(drawable);
        TextView confirmButton = view.findViewById(R.id.dialog_button_negative);
        confirmButton.setText("关闭");
        dialog.show();
        //宽度跟随屏幕宽度
        WindowManager.LayoutParams LayoutParams = dialog.getWindow().getAttributes();
        LayoutParams.width = context.getResources().getDisplayMetrics().widthPixels
                - (int) (context.getResources().getDisplayMetrics().density * 30.0F) * 2;
        dialog.getWindow().setAttributes(LayoutParams);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shown when there is no active network or it is not connecting; it offers only a close
     * button.
     */
    public final void showInternetErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.internet_error_dialog, null);
        builder.setView(view);
        TextView cancel = view.findViewById(R.id.cancel);
        AlertDialog dialog = builder.create();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(25f);
        drawable.setColor(Color.parseColor("#11141A"));
        dialog.getWindow().setBackgroundDrawable(drawable);
        //宽度跟随屏幕宽度
        dialog.show();
        WindowManager.LayoutParams LayoutParams = dialog.getWindow().getAttributes();
        LayoutParams.width = context.getResources().getDisplayMetrics().widthPixels
                - (int) (context.getResources().getDisplayMetrics().density * 30.0F) * 2;
        dialog.getWindow().setAttributes(LayoutParams);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A weak reference lets the Activity be collected even while this view still exists;
     * showSavedDialog checks for null before using it.
     */
    public void setActivityWeakReference(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Shown when both location providers are off; confirm opens the system location settings
     * screen.
     */
    public final void showLocationErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.positioning_error_dialog, null);
        builder.setView(view);
        TextView confirmButton = view.findViewById(R.id.dialog_button_negative);
        TextView cancel = view.findViewById(R.id.cancel);
        AlertDialog dialog = builder.create();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(25f);
        drawable.setColor(Color.parseColor("#11141A"));
        dialog.getWindow().setBackgroundDrawable(drawable);
        //宽度跟随屏幕宽度
        dialog.show();
        WindowManager.LayoutParams LayoutParams = dialog.getWindow().getAttributes();
        LayoutParams.width = context.getResources().getDisplayMetrics().widthPixels
                - (int) (context.getResources().getDisplayMetrics().density * 30.0F) * 2;
        dialog.getWindow().setAttributes(LayoutParams);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shown when Wi-Fi is off; confirm turns it on directly if CHANGE_WIFI_STATE is granted, or
     * otherwise asks for that permission.
     */
    public final void showWifiSwitchErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.wifiswitch_error_dialog, null);
        builder.setView(view);
        TextView confirmButton = view.findViewById(R.id.dialog_button_open);
        TextView cancel = view.findViewById(R.id.cancel);
        AlertDialog dialog = builder.create();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(25f);
        drawable.setColor(Color.parseColor("#11141A"));
        dialog.getWindow().setBackgroundDrawable(drawable);
        //宽度跟随屏幕宽度
        dialog.show();
        WindowManager.LayoutParams LayoutParams = dialog.getWindow().getAttributes();
        LayoutParams.width = context.getResources().getDisplayMetrics().widthPixels
                - (int) (context.getResources().getDisplayMetrics().density * 30.0F) * 2;
        dialog.getWindow().setAttributes(LayoutParams);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Request code 1 identifies this request in the Activity's permission result; the
                // permission request also needs the context to be an Activity.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CHANGE_WIFI_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限，申请权限
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.CHANGE_WIFI_STATE},
                            1);
                } else {
                    // 有权限，直接启用WiFi
                    enableWifi();
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns Wi-Fi on only when a WifiManager is available and Wi-Fi is off, so calling it while
     * Wi-Fi is on does nothing.
     */
    public final void enableWifi() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Converts dp to pixels by the display density and rounds to the nearest pixel; 30 dp at
     * density 2.75 gives 82.5, which rounds to 83.
     */
    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

}
