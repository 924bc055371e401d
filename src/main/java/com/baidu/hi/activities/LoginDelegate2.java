/*
 * Holds shared login-screen logic that concrete delegates extend, working against a Login activity
 * and the fragment manager taken from it at construction. Lifecycle, view setup and key handling
 * are left abstract, while the base class handles routing after login, toasts and the
 * forced-offline dialog. readIntentExtras stores requestCode and targetUri, and handleMessage
 * later uses them on message 0 to open the screen that asked for login and then close the login
 * screen. startKickoutTimer stores a message and, after a delay on a background thread, raises
 * event 12395, which handleMessage turns into showKickoutDialog reading that stored message.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.StringCheckUtils;

/**
 * 登录界面逻辑的委托基类
 */
public abstract class LoginDelegate2 {
    /**
     * 传递登录界面切换类型
     */
    public static final String VIEW_TYPE_EXTRA = "VIEW_TYPE";
    /**
     * 传递登录界面国家码
     */
    public static final String COUNTRY_CODE_EXTRA = "COUNTRY_CODE";
    /**
     * 传递登录界面手机号码
     */
    public static final String PHONE_EXTRA = "PHONE";
    public static final String TOKEN_EXTRA = "TOKEN";
    public static final String ACTION_EXTRA = "ACTION";

    /**
     * Delay in milliseconds that kickoutThread sleeps before posting the forced-offline event.
     */
    public static final int THREAD_DELAY_MS = 700;

    public static final String TAG = "LoginDelegateBase";

    public static final String ACCOUNT_TYPE_KEY = "account_type"; // 指明用户的登录方式是手机还是邮箱还是hi ID
    public static final String PASS_KEY = "pass"; // 密码
    public static final String HI_ACCOUNT_TYPE = "hi";
    public static final String TEL_ACCOUNT_TYPE = "tel";
    public static final String UNKNOWN_ACCOUNT = "unknown_account"; // 难以确定的时候的登录

    public static final String LOGIN_FROM_KEY = "login_from";

    public static final String EMAIL_FRAGMENT_TAG = "HiAccountLoginFragment_email";
    public static final String PHONE_FRAGMENT_TAG = "HiAccountLoginFragment_phone";
    public static final String PASSPORT_LOGIC_TAG = "PassportLogic";
    public static final String FRAGMENT_TAG_EXTRA = "INTENT_FRAGMENT_TAG";

    public boolean handled = false;

    public int requestCode;
    public Uri targetUri;

    // 延迟后发出显示强制下线对话框的事件
    public final Thread kickoutThread = new Thread() {
        @Override
        public void run() {
            try {
                // Sleeps 700 ms, then sends event 12395, which handleMessage in this class maps to
                // showKickoutDialog; an interrupt during the sleep is logged and the event is not
                // sent.
                Thread.sleep(THREAD_DELAY_MS);
                UIEvent.getInstance().sendEmpty(12395);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "", e);
            }
            super.run();
        }
    };
    /**
     * Text for the next forced-offline dialog, written by startKickoutTimer and read when
     * showKickoutDialog runs.
     */
    public String kickoutMessage;
    /**
     * Second runner for kickoutThread's body, needed because a Thread object cannot be started
     * twice.
     */
    private Thread kickoutRepeatThread;

    @NonNull
    public final Login activity;

    public final FragmentManager fragmentManager;

    /**
     * fragmentManager is read from the activity once here and kept for the delegate's lifetime.
     */
    public LoginDelegate2(@NonNull final Login activity) {
        super();
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * 弱提示调用
     *
     * @param content 内容
     */
    public void showToast(final String content) {
        Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
    }

    public abstract void initView(Context context);

    /**
     * get id of ui
     *
     * @return id of res
     */
    public abstract int getLayoutId();

    public abstract void initParam(Context context);

    public abstract Handler initHandler();

    /**
     * 启动强制下线计数
     *
     * @param msg 对话框中展示的提示内容，为空时使用默认提示
     */
    public void startKickoutTimer(final String msg) {
        // The message is stored even when no new timer starts, so a dialog still pending shows the
        // latest text.
        kickoutMessage = msg;
        // The first call starts kickoutThread itself; later calls wrap it as a Runnable in a new
        // Thread, which runs the same sleep-and-send body.
        if (kickoutThread.getState() == Thread.State.NEW) {
            kickoutThread.start();
        } else if (!kickoutThread.isAlive()
                && (kickoutRepeatThread == null || !kickoutRepeatThread.isAlive())) {
            // Reached only when neither runner is alive, so calls made during a running 700 ms
            // wait add no second event.
            kickoutRepeatThread = new Thread(kickoutThread);
            kickoutRepeatThread.start();
        }
    }

    public abstract void onDestroy();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onBackPressed();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * Handles messages from the activity's handler by their numeric what code; 12395 is the code
     * kickoutThread sends.
     */
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 17:
                showAlert(3, activity.getString(R.string.alert_no_network), 0);
                break;
            case 8:
                // msg.obj is compared with the string "52", so an Integer 52 would not match and
                // the kickout toast would still show.
                if (String.valueOf(52).equals(msg.obj)) {
                    /* 错误码52时不弹出被踢提示 */
                    break;
                }
                showAlert(3, activity.getString(R.string.dialog_msg_kickout), 0);
                break;
            case 12395:
                showKickoutDialog();
                break;
            case 0:
                // 来自 二维码、群二维码、系统分享 的icon，登录完成后按请求码拉起对应界面
                if (requestCode != 0) {
                    switch (requestCode) {
                        case 4568: { // 来自系统分享
                            // Reuses the login activity's own intent and only changes its target
                            // class, so requestCode 4568 sends the same data and extras on to
                            // Share.
                            Intent intent = activity.getIntent();
                            intent.setClass(activity, Share.class);
                            activity.startActivity(intent);
                            break;
                        }
                        case 4569: { // 打开APP的二维码路由
                            // These cases build a fresh intent carrying only targetUri as data, so
                            // the login intent's other extras are not passed on.
                            Intent intent = new Intent(activity, OpenAppActivity.class)
                                    .setData(targetUri);
                            activity.startActivity(intent);
                            break;
                        }
                        case ElectronicCardShortCutActivity.LOGIN_REQUEST_CODE: { // 电子工卡桌面快捷方式
                            Intent intent = new Intent(activity, ElectronicCardActivity.class);
                            // ElectronicCardActivity gets the fromLogin and isDeskTop flags
                            // instead of targetUri.
                            intent.putExtra("fromLogin", true);
                            intent.putExtra("isDeskTop", true);
                            activity.startActivity(intent);
                            break;
                        }
                        case 4571: { // 来自系统分享的图片
                            Intent intent = activity.getIntent();
                            intent.setClass(activity, AddSysImagesToNote.class);
                            activity.startActivity(intent);
                            break;
                        }
                        case 4572: { // 预约会议
                            Intent intent = new Intent(activity, WebJoinBookMeetingActivity.class)
                                    .setData(targetUri);
                            activity.startActivity(intent);
                            break;
                        }
                        case 4573: {
                            Intent intent = new Intent(activity, LinkActionActivity.class)
                                    .setData(targetUri);
                            activity.startActivity(intent);
                            break;
                        }
                        case 4574: {
                            Intent intent = new Intent(activity, AppLinkSchemeActivity.class)
                                    .setData(targetUri);
                            activity.startActivity(intent);
                            break;
                        }
                        default: { // 扫一扫二维码
                            // Any non-zero requestCode not matched above falls back to the QR
                            // entrance with targetUri.
                            Intent intent = new Intent(activity, QrCodeEntrance.class)
                                    .setData(targetUri);
                            activity.startActivity(intent);
                            break;
                        }
                    }
                    // finish该Activity，清掉该Activity的堆栈信息
                    activity.finish();
                    // finish and removeActivity come after startActivity, so the target screen is
                    // already requested before the login screen closes.
                    BaseActivity.removeActivity(activity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 读取Intent中的参数
     *
     * @param context 上下文
     * @param intent  意图
     */
    public void readIntentExtras(Context context, Intent intent) {
        // A missing extra gives requestCode 0, which handleMessage treats as no target; getData
        // may return null, and that null is later passed to setData on the launched intent.
        requestCode = intent.getIntExtra("requestCode", 0);
        targetUri = intent.getData();
    }

    /**
     * 读取Intent中的参数
     *
     * @param intent 意图
     */
    public void readIntentExtras(final Intent intent) {
        // Performs the same two reads as the two-argument overload, which the context does not
        // affect.
        requestCode = intent.getIntExtra("requestCode", 0);
        targetUri = intent.getData();
    }

    public void showAlert(final int type, final String content, final int time) {
        // Shows content as a short toast; null or empty content shows nothing, and type and time
        // do not change the result.
        if (!TextUtils.isEmpty(content)) {
            Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示强制下线的提示框
     */
    public final void showKickoutDialog() {
        String messageContent = kickoutMessage;
        // Null or blank kickoutMessage falls back to the default kickout string, so a cleared
        // message still gets text.
        if (!StringCheckUtils.isNonBlankString(messageContent)) {
            messageContent = activity.getString(R.string.dialog_msg_kickout);
        }
        // showConfirmDialog builds the dialog from the title resource and the chosen message; show
        // is called here on what it returns.
        DialogLogic.getInstance().showConfirmDialog(
                activity, activity.getString(R.string.title_dialog_title), messageContent).show();
    }
}
