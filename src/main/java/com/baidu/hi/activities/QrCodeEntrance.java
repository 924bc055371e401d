/*
 * Handles an incoming code link from one of three sources: an app shortcut, a URL with a
 * recognised scheme (including NFC), or the in-app scanner with the isShownDialog extra set.
 * onCreate calls getLayoutIdInternal, which handles the intent and may start Login, an app or a
 * URL handler and finish. It returns either a layout id or -1, and the dialog's views and
 * listeners are set up only for a layout id. For scanner results the dialog shows the content:
 * type 1 opens it as a URL and type 2 requests call permission and then dials it. finish() is
 * overridden to drop the exit animation and, for scanner launches, to reset BeepOrigin and
 * broadcast a cancel action.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import app.permission.PermissionCallback;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.eapp.logic.ShortUrlLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.MessageNotifier;

import beep2.BeepOrigin;

import java.util.List;

import broadcast.BroadcastHelper;

/**
 * 扫一扫 or 网页启动的处理界面
 */
public class QrCodeEntrance extends DialogActivity implements PermissionCallback {

    private static final String TAG = "QrCodeEntrance";
    /**
     * Put into the login intent as an extra and matched again in onActivityResult.
     */
    private static final int LOGIN_REQUEST_CODE = 4567;
    /**
     * Read from the "type" extra with a default of -1; only 1 and 2 fill in the dialog text and
     * give the right button an action.
     */
    public int decodeType;
    /**
     * Turned into the start_qr_join value in onQrCodeHandled: 1 when this is 1, otherwise 2.
     */
    public int codeType;
    /**
     * The scanned text from the "content" extra, shown in the dialog and used as the URL or the
     * number to dial.
     */
    public String displayResult;
    /**
     * The url query parameter kept still encoded, so onActivityResult can decode and handle it
     * after sign-in.
     */
    private String urlStr;
    private Button mRightBtn;
    private Button mLeftBtn;
    /**
     * Set from the intent extra and cleared when a type 1 result has been handled directly, so
     * finish() then skips the reset and cancel broadcast.
     */
    private boolean isShownDialog;

    /**
     * Returns the layout to show, or -1 when the intent has been fully handled and no content view
     * should be set.
     */
    @LayoutRes
    private int getLayoutIdInternal() {
        Intent new_intent = getIntent();
        String appAgentId = new_intent.getStringExtra("short_cut_app_agent_id");
        // Shortcut launch: reports the click, then starts the app or opens Login depending on
        // canAutoLogin(false). appAgentId must be a decimal int string, because parseInt throws
        // otherwise.
        if (!TextUtils.isEmpty(appAgentId)) {
            String appId = new_intent.getStringExtra("short_cut_app_id");
            String appName = new_intent.getStringExtra("short_cut_app_name");
            SoBigDataReport.builder("10008.1.36")
                    .setAction("click")
                    .addString("appid", appId)
                    .addString("appAgentId", appAgentId)
                    .addString("appName", appName)
                    .send();
            if (!LoginLogic.getInstance().canAutoLogin(false)) {
                EappLogic.getInstance().startEappDefault(this, Integer.parseInt(appAgentId), null);
                QrCodeEntrance.this.finish();
            } else {
                Intent loginIntent = new Intent();
                loginIntent.setClass(this, Login.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);
                QrCodeEntrance.this.finish();
            }
            return -1;
        }

        Intent intent1 = getIntent();
        LogUtil.d(TAG, "superAideOption uri = " + intent1.toUri(0));
        // A result of -1 from the push-intent check ends the screen before any code handling.
        if (MessageNotifier.getInstance().handlePushIntent(this, intent1) == -1) {
            finish();
            return -1;
        }

        final Intent intent = getIntent();
        if (intent == null) {
            return -1;
        }

        final String scheme = intent.getScheme();
        isShownDialog = intent.getBooleanExtra("isShownDialog", false);

        // Scheme type 0 is the link path: the real target is carried in the url query parameter.
        if (QrCodeScanLogic.getInstance().getSchemeType(scheme) == 0) {
            // This static flag is set true here and false on the scanner and post-login paths.
            BeepLogic.qrFromWeb = true;
            Uri data = intent.getData();
            if (data == null) {
                QrCodeEntrance.this.finish();
                return -1;
            }
            String queryUrl = data.getQueryParameter("url");
            // A missing or empty url parameter closes the screen.
            if (queryUrl == null || queryUrl.length() == 0) {
                QrCodeEntrance.this.finish();
                return -1;
            }

            int source = -1;

            // An NFC tag launch is reported with source 4; other link launches pass -1.
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
                source = 4;
            }

            try {
                urlStr = queryUrl;
                // The parameter is URL-decoded as UTF-8 first; a malformed escape throws into the
                // catch below, which logs and finishes.
                int errorType = QrCodeScanLogic.getInstance().handleScanResult(this, java.net.URLDecoder.decode(queryUrl, "utf-8"),
                                source);
                // Outcomes: 2 keeps an empty layout open, 1 and -1 finish, 0 sends the user to
                // Login, and 3 resolves a short URL. Any other value falls through to the dialog
                // layout.
                if (errorType == 2) {
                    return R.layout.qr_code_entrance_empty;
                } else if (errorType == 1) {
                    QrCodeEntrance.this.finish();
                } else if (errorType == 0) {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(this, Login.class);
                    // After sign-in, Login opens this screen again with the same link.
                    loginIntent.putExtra("requestCode", LOGIN_REQUEST_CODE);
                    loginIntent.setData(data);
                    startActivity(loginIntent);
                    QrCodeEntrance.this.finish();
                } else if (errorType == -1) {
                    QrCodeEntrance.this.finish();
                } else if (errorType == 3) {
                    // short url: resolve to the long url first
                    if (NetworkUtil2.isNetworkActuallyConnected()) {
                        // The long URL is handled with source 0. finish() below runs right after
                        // the request is issued, without waiting for this callback.
                        ShortUrlLogic.shortToLong(queryUrl, (result, urlOp) -> {
                            if (result == ShortUrlLogic.Result.SUCCESS) {
                                try {
                                    QrCodeScanLogic.getInstance().handleScanResult(QrCodeEntrance.this,
                                            java.net.URLDecoder.decode(urlOp, "utf-8"), 0);
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "short to long " + e.getMessage());
                                    LogUtil.e(TAG, "Decode wrong url:" + urlOp);
                                    Utils.showErrorToastRes(R.string.error_default);
                                }
                            } else {
                                Utils.showErrorToastRes(result.getMessage());
                            }
                        });
                    } else {
                        Utils.showErrorToastRes(R.string.network_error);
                    }
                    QrCodeEntrance.this.finish();
                    return R.layout.qr_code_entrance_empty;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                LogUtil.e(TAG, "Decode wrong url:" + queryUrl);
                QrCodeEntrance.this.finish();
            }
        } else {
            // Scanner path; without the isShownDialog extra the screen just finishes.
            if (isShownDialog) {
                BeepLogic.qrFromWeb = false;
                decodeType = intent.getIntExtra("type", -1);
                codeType = intent.getIntExtra("code_type", -1);
                displayResult = intent.getStringExtra("content");
                LogUtil.d(TAG, "QR_DEV::action: " + decodeType + "|" + displayResult);

                // A type 1 result is tried directly first. If handleScanResult returns -1, or
                // decoding throws, the dialog layout is returned so the user can choose.
                if (decodeType == 1) {
                    try {
                        int errorType = QrCodeScanLogic.getInstance().handleScanResult(this,
                                java.net.URLDecoder.decode(displayResult, "utf-8"), 0);
                        if (errorType != -1) {
                            isShownDialog = false;
                            QrCodeEntrance.this.finish();
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                        LogUtil.e(TAG, "Decode wrong url:" + displayResult);
                    }
                } else {
                    // Non-URL types, such as a phone number, always go to the confirmation dialog.
                    return R.layout.qr_code_entrance;
                }

            } else {
                QrCodeEntrance.this.finish();

            }
        }

        return R.layout.qr_code_entrance;
    }

    /**
     * Fills the dialog according to decodeType; for any value other than 1 or 2 the layout's own
     * texts stay.
     */
    private void initViewInternal() {
        TextView titleText = findViewById(R.ViewIds.dialog_title);
        TextView contentText = findViewById(R.ViewIds.qr_content);
        mLeftBtn = findViewById(R.ViewIds.dialog_left_bt);
        mRightBtn = findViewById(R.ViewIds.dialog_right_bt);
        if (decodeType == 1) {
            titleText.setText(R.string.capture_is_access);
            contentText.setText(displayResult);
            mLeftBtn.setText(R.string.capture_access_cancel);
            mRightBtn.setText(R.string.capture_access);
            if (reportVisualizationUrlScanned()) {
                mLeftBtn.setText("进入埋点可视化");
            }

        } else if (decodeType == 2) {
            titleText.setText(R.string.capture_is_call);
            contentText.setText(displayResult);
            mLeftBtn.setText(R.string.capture_access_cancel);
            mRightBtn.setText(R.string.capture_call);
        }
    }

    private void initListenerInternal() {
        // The left button is the cancel action; finish() also sends the cancel broadcast when
        // isShownDialog is still set.
        mLeftBtn.setOnClickListener(v -> {
            if (reportVisualizationUrlScanned()) {
                UIEvent.getInstance().sendString(131328, displayResult);
                ToastUtils.showCustomTextToast(HiApplication.context, "已进入埋点可视化模式");
            }
            QrCodeEntrance.this.finish();

        });
        mRightBtn.setOnClickListener(v -> onQrCodeHandled());
    }

    /**
     * 处理扫一扫结果
     */
    private void onQrCodeHandled() {
        // Example: a missing code_type extra gives codeType -1, so start_qr_join is 2.
        if (decodeType == 1) {
            Bundle joinBundle = new Bundle();
            joinBundle.putInt("start_qr_join",
                    codeType == 1
                            ? 1 : 2);
            Utils.openUrl(this, displayResult, joinBundle);
            finish();
        } else if (decodeType == 2) {
            // 申请通话权限
            PermissionUtil.PermissionRequestImpl.of(this).callPhone()
                    .setCallback(this)
                    .setMainThread(true)
                    .check2();
        }
    }

    private boolean reportVisualizationUrlScanned() {
        return false;
    }

    /**
     * Left empty so flings do not close the dialog; onCreate also turns off swipe-back.
     */
    @Override
    public void checkFling(int direction) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutIdInternal = getLayoutIdInternal();
        // Views and listeners are looked up only after setContentView, because initViewInternal
        // needs the dialog layout.
        if (layoutIdInternal != -1) {
            setContentView(layoutIdInternal);
            initViewInternal();
            initListenerInternal();
            setSwipeBackEnable(false);
        }
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void initView(Context context) {
    }

    @Override
    public void initParam(Context context) {
    }

    @Override
    public void initListener(Context context) {
    }

    /**
     * The layout is chosen in onCreate from getLayoutIdInternal, so these base-class hooks return
     * nothing.
     */
    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * 关闭activity 进退屏蔽
     */
    @Override
    public void finish() {
        super.finish();
        // Scanner launches reset BeepOrigin and announce the cancel through a broadcast.
        if (isShownDialog) {
            BeepOrigin.getInstance().reset();
            BroadcastHelper.send(new Intent("com.baidu.hi.qr.event.QR_SCAN_RESULT_CANCEL"));
        }

        // Zero animations make the dialog vanish without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫码的目标地址需要登录，登录成功后立即处理其扫码结果
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                BeepLogic.qrFromWeb = false;
                QrCodeScanLogic.getInstance().handleScanResult(QrCodeEntrance.this,
                        java.net.URLDecoder.decode(urlStr, "utf-8"), 0);
            } catch (Exception e) {
                LogUtil.e(TAG, "Decode wrong url:" + urlStr);
            }
        }
        // The screen closes whatever the request code or result was.
        finish();
    }


    @Override
    public void onPermissionGranted(final int requestCode, final List<String> permissions, Object[] extra) {
        // Dials only when the granted permissions include the call group, then closes the dialog.
        if (PermissionGroups.listContainsGroup(permissions, PermissionGroups.PERMISSIONS_CALL_PHOTO)) {
            // 通话
            SystemIntentUtil.startTelCall(this, displayResult);
            QrCodeEntrance.this.finish();
            return;
        }
    }

    @Override
    public void onPermissionDenied(final int requestCode, final List<String> permissions, final Object[] extra, final boolean[] rationales) {
    }
}
