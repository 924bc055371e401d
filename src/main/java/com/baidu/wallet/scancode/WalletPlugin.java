/*
 * Runs when the scan-code display is requested. onCreate starts a background OTP time sync, then
 * either jumps straight to ShowCodeActivity when ScanCodeCache holds a token or asks the server
 * for pay-type info. From there a chain of asynchronous bean calls runs: pay-type info, then a
 * password check, then fetching the OTP key and id. Side branches load user info and bind a card,
 * let the user set a password, or open the scan-code product, and each ends in ShowCodeActivity or
 * in finishing the host activity. Fields shared across callbacks carry the server pay code, the
 * one-shot cancel flag and the PasswordController listener flags that onDestroy reads.
 */
package com.baidu.wallet.scancode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.pay.ScanCodeCallBack;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.nopassauth.OtpTokenUtils;
import com.baidu.wallet.base.statistics.StatServiceEvent;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.scancode.beans.GetKeyAndBfbIdBean;
import com.baidu.wallet.scancode.beans.GetPayTypeInfoBean;
import com.baidu.wallet.scancode.beans.OpenScanCodeBean;
import com.baidu.wallet.scancode.beans.ScanCodeBeanFactory;
import com.baidu.wallet.scancode.datamodel.GetOTPKeyAndBfbIdResponse;
import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;
import com.baidu.wallet.scancode.ui.ShowCodeActivity;
import com.baidu.wallet.scancode.utils.ScanCodeCache;

import java.util.HashMap;
import java.util.Map;

/**
 * B扫C入口类
 */
public final class WalletPlugin extends Plugin {
    /**
     * Also serves as the owner tag for every bean this plugin requests, which lets onDestroy
     * remove them all in one call.
     */
    private static final String TAG = WalletPlugin.class.getSimpleName();
    /**
     * Operation codes passed through checkPwdActivity; they pick which step runs once the password
     * check succeeds.
     */
    private static int NP_OPENSCANCODE = 1;
    private static int NP_BINDCARD = 2;
    private static int NP_GETOTP = 3;
    private Handler mHandler;
    /**
     * The Bundle key and the message.what value that SyncTimeThread uses to hand the synced time
     * to mHandler.
     */
    private String KEY_SYNTIME_IN_MESSAGE = "synTime";
    private int STORE_SYN_TIME = 0;
    private GetKeyAndBfbIdBean mGetOTPKeyAndBfbIdBean;
    private final String ENTER_SHOWCODE_HAS_TOKEN = "hasToken"; // 直接跳到showcode页
    private final String ENTER_SHOWCODE_NO_TOKEN = "noToken"; // 判断开通扫码产品
    private UserInfoBean mUserInfoBean;
    /**
     * Starts true and turns false after the jump to ShowCodeActivity or after one cancel notice.
     * callBack checks it, so the host gets onCancel at most once, and never once the code page was
     * reached.
     */
    private boolean needCallback = true;
    /**
     * Read from the launching intent in onCreate and forwarded unchanged as the "from_coupon"
     * extra; it may be null if the intent lacks it.
     */
    private String extra = "";
    private GetPayTypeInfoBean mGetPayTypeInfoBean;
    /**
     * Holds pay_code from the last successful pay-type response. It stays empty unless that call
     * succeeded, and it is used as the barcode only when the OTP key fetch fails.
     */
    private String serverPaycode = "";
    /**
     * The two flags are set when this plugin registers a bind-card callback or a check-password
     * listener with the PasswordController singleton, so onDestroy clears only what it registered.
     */
    private boolean mShouldCleanBindCardCallback = false;
    private boolean mShouldCleanCheckPwdListener = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needCallback = true;
        extra = getActivity().getIntent().getStringExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_FUNCTION_EXTRA");
        // Handler() binds to the looper of the thread running onCreate. Both the sync result and
        // the toasts posted from bean callbacks run on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == STORE_SYN_TIME) {
                    OtpTokenUtils.setmSyncWithServerTime(getActivity(), msg.getData().getLong(
                            KEY_SYNTIME_IN_MESSAGE));
                }
                super.handleMessage(msg);
            }
        };
        // Started only after mHandler is assigned, because the thread posts to it. The sync runs
        // alongside the flow below and its result is stored whenever it arrives.
        new SyncTimeThread().start();
        // With no token the full setup chain starts at getPayTypeInfo. With a token the code page
        // opens at once with an empty barcode. Each path logs its own statistics value.
        if (ScanCodeCache.isTokenMissing(getActivity())) {
            PayStatisticsUtil.getInstance().onEventWithValue(
                    StatServiceEvent.ENTER_SHOWCODE_ACTIVITY, ENTER_SHOWCODE_NO_TOKEN);
            getPayTypeInfo();
        } else {
            PayStatisticsUtil.getInstance().onEventWithValue(
                    StatServiceEvent.ENTER_SHOWCODE_ACTIVITY, ENTER_SHOWCODE_HAS_TOKEN);
            jumpToShowScanCodeActivity(getActivity(), "");
        }
    }

    /**
     * Shows the progress dialog, then fetches the OTP key and id. The bean is created once and
     * reused, but its callback is replaced on every call. Success saves the response and opens the
     * code page with an empty barcode; failure opens it with serverPaycode instead.
     */
    private void getOTPKeyAndBFBId() {
        WalletGlobalUtils.safeShowDialog(getActivity(), 0, "");
        if (mGetOTPKeyAndBfbIdBean == null) {
            mGetOTPKeyAndBfbIdBean = (GetKeyAndBfbIdBean) ScanCodeBeanFactory.getInstance()
                    .getBean(getActivity(), 53255, TAG);
        }

        mGetOTPKeyAndBfbIdBean.setResponseCallback(new IBeanResponseCallback() {

            @Override
            public void onBeanExecSuccess(int what, Object msg, String okMsg) {
                ScanCodeCache.saveOtpKeyAndBfbId((GetOTPKeyAndBfbIdResponse) msg,
                        getActivity());
                WalletGlobalUtils.safeDismissDialog(getActivity(), 0);
                jumpToShowScanCodeActivity(getActivity(), "");
            }

            @Override
            public void onBeanExecFailure(int what, int errCode, String errMsg) {
                WalletGlobalUtils.safeDismissDialog(getActivity(), 0);
                jumpToShowScanCodeActivity(getActivity(), serverPaycode);
                // jumpToShowScanCodeActivity has already set needCallback to false, so this call
                // finishes the activity without sending a cancel to the host.
                finishWithoutAnim();
            }
        });
        mGetOTPKeyAndBfbIdBean.execBean();

    }

    /**
     * First network step when no token is cached; the dialog shown here stays up for the bind-card
     * branch until initBindCardData dismisses it.
     */
    private void getPayTypeInfo() {
        WalletGlobalUtils.safeShowDialog(getActivity(), 0, "");
        if (mGetPayTypeInfoBean == null) {
            mGetPayTypeInfoBean = (GetPayTypeInfoBean) ScanCodeBeanFactory.getInstance()
                    .getBean(getActivity(), 53250, TAG);
        }
        // The bean is reused across retries, such as after pass normalization, so its params and
        // callback are reset on every call.
        mGetPayTypeInfoBean.setBeanParams("0", null, null, 53253);
        mGetPayTypeInfoBean.setResponseCallback(new IBeanResponseCallback() {

            @Override
            public void onBeanExecSuccess(int what, Object msg, String okMsg) {
                ScanCodeCache.savePayTypeInfo((GetPayTypeInfoResponse) msg,
                        getActivity());
                WalletGlobalUtils.safeDismissDialog(getActivity(), 0);
                if (msg != null) {
                    // The response is saved even when msg is null, but only a non-null response
                    // updates serverPaycode for use if getOTPKeyAndBFBId later fails.
                    serverPaycode = ((GetPayTypeInfoResponse) msg).pay_code;
                }
                // Success continues to a password check, and a correct password leads to
                // getOTPKeyAndBFBId.
                checkPwdActivity(getActivity(), NP_GETOTP);
            }

            @Override
            public void onBeanExecFailure(int what, final int errCode, final String errMsg) {
                // Codes 65231 and 65232 leave the dialog up and go to the user-info and bind-card
                // branch. Code 65233 asks for the password and then opens the scan-code product.
                if (errCode == 65231
                        || errCode == 65232) {
                    initBindCardData();

                } else {
                    WalletGlobalUtils.safeDismissDialog(getActivity(), 0);
                    if (errCode == 65233) {
                        checkPwdActivity(getActivity(), NP_OPENSCANCODE);
                    } else if (errCode != 65237 && errCode != 100015) {
                        // 65237和100015不在此处理
                        if (errCode == 100018) {
                            // Code 100018 drops the stored mobile password before the toast and
                            // the finish, so the next attempt must ask for it again.
                            PasswordController.getPassWordInstance().removeMobilePassWord();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String content = "";
                                    if (TextUtils.isEmpty(errMsg)) {
                                        content = ResUtils.getString(getActivity(), "fp_get_data_fail");
                                    } else {
                                        content = errMsg;
                                    }
                                    GlobalUtils.toast(getActivity(), content);
                                }
                            });
                            finishWithoutAnim();
                        } else {
                            // The message falls back to the generic fetch-failure string when the
                            // server sent none; handleFailure then picks the action by code.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String content = "";
                                    if (TextUtils.isEmpty(errMsg)) {
                                        content = ResUtils.getString(getActivity(), "fp_get_data_fail");
                                    } else {
                                        content = errMsg;
                                    }
                                    handleFailure(errCode, content);
                                }
                            });
                            // 100035 and 100036 keep the activity alive because handleFailure
                            // starts pass normalization on it, and that flow later decides between
                            // a retry and finish.
                            if (errCode != 100035 && errCode != 100036) {
                                finishWithoutAnim();
                            }
                        }
                    }
                }
            }
        });
        mGetPayTypeInfoBean.execBean();
    }

    /**
     * Maps an error code to a user-facing action. 5003 logs out and hands the error to the login
     * helper, -8 shows the no-network string, and -2, -3 and -4 show the fetch-failure string.
     * 100035 and 100036 start pass normalization, and any other code toasts errMsg as given.
     */
    private void handleFailure(int errCode, String errMsg) {
        if (errCode == 5003) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "wallet_base_please_login"));
            AccountManager.getInstance(getActivity()).logout();
            WalletLoginHelper.getInstance().handlerWalletError(5003);
        } else if (errCode == -2) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "fp_get_data_fail"));
        } else if (errCode == -3) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "fp_get_data_fail"));
        } else if (errCode == -4) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "fp_get_data_fail"));
        } else if (errCode == -8) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_no_network"));
        } else if (errCode == 100035
                || errCode == 100036) {

            // Example: errCode 100036 gives payType 2 and 100035 gives payType 1; this branch
            // admits no other value.
            int payType = 0;
            if (errCode == 100036) {
                payType = 2;
            } else {
                payType = 1;
            }
            PassUtil.passNormalized(getActivity(), errMsg, payType, new PassUtil.PassNormalize() {
                @Override
                public boolean onNormalize(Context ctx, int nextAction, Map<String, String> extraInfoMap) {
                    // If the base normalization reports success the pay-type request is retried
                    // from scratch; otherwise the plugin finishes, which sends the cancel. The
                    // method returns false in both cases.
                    if (super.onNormalize(ctx, nextAction, extraInfoMap)) {
                        WalletPlugin.this.getPayTypeInfo();
                    } else {
                        WalletPlugin.this.finish();
                    }
                    return false;
                }
            });

        } else {
            GlobalUtils.toast(getActivity(), errMsg);
        }
    }

    /**
     * 直接跳到showCode页
     * 
     * @param context
     * @param barCode
     */
    private void jumpToShowScanCodeActivity(Context context, String barCode) {
        // The barcode is empty on the token and OTP-success paths and holds serverPaycode on the
        // OTP-failure path.
        Intent intent = new Intent();
        intent.putExtra("barcode", barCode);
        intent.putExtra("from_coupon", extra);
        intent.setClass(context, ShowCodeActivity.class);
        getActivity().startActivity(intent);
        // Cleared before finishing so that callBack does not report a cancel; reaching the code
        // page counts as completion.
        needCallback = false;
        finishWithoutAnim();
    }

    /**
     * Asks for the payment password through PasswordController. On success the password is kept as
     * the mobile password and nextOP picks the next step; a value outside the three codes does
     * nothing. On failure the plugin finishes and the host is told of a cancel.
     */
    public void checkPwdActivity(Context context, final int nextOP) {
        PasswordController.getPassWordInstance().checkPwd(context, "from_b_sao_c_type",
                new PasswordController.IPwdListener() {

                    @Override
                    public void onSucceed(String pwd) {
                        PasswordController.getPassWordInstance().setMobilePassword(getActivity(), pwd);
                        if (nextOP == NP_OPENSCANCODE) {
                            openScanCode();
                        } else if (nextOP == NP_BINDCARD) {
                            bindCard();
                        } else if (nextOP == NP_GETOTP) {
                            getOTPKeyAndBFBId();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        finish();
                    }
                });
        // The listener stays registered in the singleton after this returns, so onDestroy must
        // clear it.
        mShouldCleanCheckPwdListener = true;
    }

    /**
     * With a mobile password already held, the user confirms it before binding a card. Without
     * one, the user sets a password through setPwdByUser, which goes straight to openScanCode.
     */
    private void onBindCardProContaion() {
        if (PayDataCache.getInstance().hasMobilePwd()) {
            checkPwdActivity(getActivity(), NP_BINDCARD);
        } else {
            setPwdByUser();
        }
    }

    /**
     * Starts card binding. On success it restores the mobile password from the request cached
     * under "key_pwd_request", if one is present, and opens the scan-code product whether or not
     * the password was found. On failure it finishes.
     */
    private void bindCard() {
        BaiduPay.getInstance().doBindCard(getActivity(), new BaiduPay.IBindCardCallback() {

            @Override
            public void onChangeSucceed(String token) {
                PwdRequest cachePwdRequest = (PwdRequest) BeanRequestCache.getInstance()
                        .getBeanRequestFromCache("key_pwd_request");
                if (cachePwdRequest != null) {
                    PasswordController.getPassWordInstance().setMobilePassword(getActivity(),
                            cachePwdRequest.mPayPass);
                }

                openScanCode();
            }

            @Override
            public void onChangeFailed(String msg) {
                finish();
            }

        });
    }

    /**
     * Lets the user set a payment password. openScanCode runs only when the cached password
     * request exists after success; otherwise no further step starts here.
     */
    private void setPwdByUser() {
        PasswordController.getPassWordInstance().setPasswdByUser(getActivity(),
                new BaiduPay.IBindCardCallback() {

                    @Override
                    public void onChangeSucceed(String token) {
                        PwdRequest cachePwdRequest = (PwdRequest) BeanRequestCache.getInstance()
                                .getBeanRequestFromCache("key_pwd_request");
                        if (cachePwdRequest != null) {
                            PasswordController.getPassWordInstance().setMobilePassword(
                                    getActivity(), cachePwdRequest.mPayPass);
                            openScanCode();
                        }
                    }

                    @Override
                    public void onChangeFailed(String msg) {
                        finish();
                    }
                });
        mShouldCleanBindCardCallback = true;
    }

    /**
     * Loads user info with a bean created once and reused. On success, only a response for request
     * 6 is handled: its user and easypay parts are decrypted, it is stored, and the flow continues
     * to the bind-card branch. On failure it dismisses the dialog, posts a toast and finishes.
     */
    private void initBindCardData() {
        if (mUserInfoBean == null) {
            mUserInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(getActivity(),
                    6, TAG);
        }
        mUserInfoBean.setResponseCallback(new IBeanResponseCallback() {

            @Override
            public void onBeanExecSuccess(int what, Object msg, String okMsg) {
                WalletGlobalUtils.safeDismissDialog(getActivity(), 0);
                if (what == 6) {
                    DirectPayContentResponse response = (DirectPayContentResponse) msg;
                    // Decryption runs before storeResponse, so the stored response holds the
                    // decrypted user and easypay data.
                    response.user.decrypt();
                    response.pay.easypay.decrypt();
                    response.storeResponse(getActivity());
                    onBindCardProContaion();
                }
            }

            @Override
            public void onBeanExecFailure(int what, int errCode, String errMsg) {
                WalletGlobalUtils.safeDismissDialog(getActivity(), 0);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlobalUtils.toast(getActivity(),
                                ResUtils.getString(getActivity(), "fp_get_data_fail"));
                    }
                });
                finishWithoutAnim();
            }
        });
        mUserInfoBean.execBean();
    }

    /**
     * Opens the scan-code product. A new bean is requested on every call, including retries after
     * real-name auth. Success goes on to getOTPKeyAndBFBId, and any failure other than 65242
     * toasts and finishes.
     */
    private void openScanCode() {
        WalletGlobalUtils.safeShowDialog(getActivity(), 0, "");

        OpenScanCodeBean bean = (OpenScanCodeBean) ScanCodeBeanFactory.getInstance()
                .getBean(getActivity(), 53249, TAG);
        bean.setResponseCallback(new IBeanResponseCallback() {

            @Override
            public void onBeanExecSuccess(int what, Object msg, String okMsg) {
                WalletGlobalUtils.safeDismissDialog(getActivity(), 0);
                getOTPKeyAndBFBId();
            }

            @Override
            public void onBeanExecFailure(int what, final int errCode, final String errMsg) {
                WalletGlobalUtils.safeDismissDialog(getActivity(), 0);
                // For 65242 a prompt appears only when errMsg is non-empty. With an empty message
                // nothing is shown and the activity is left open.
                if (errCode == 65242) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(errMsg)) {
                                final PromptDialog promptDialog = new PromptDialog(
                                        getActivity());
                                promptDialog.setTitle(errMsg);
                                promptDialog.setMessage(errMsg);
                                promptDialog.setNegativeBtn(
                                        ResUtils.string(getActivity(),
                                                "ebpay_know"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        promptDialog.dismiss();
                                        finishWithoutAnim();
                                    }
                                });
                                // The cached password request is captured before auth starts, so
                                // it can be put back into the cache under the same key before the
                                // retry.
                                final PwdRequest cachePwdRequest = (PwdRequest) BeanRequestCache
                                        .getInstance().getBeanRequestFromCache(
                                                "key_pwd_request");
                                promptDialog.setPositiveBtn(ResUtils.string(
                                        getActivity(), "wallet_varify_quick"),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                promptDialog.dismiss();
                                                Map<String, String> info = new HashMap<String, String>();
                                                // Fixed key-value pairs sent with the real-name auth
                                                // request.
                                                info.put("sdk_from", "512");
                                                info.put("service_type", "1039");
                                                BaiduWalletDelegate.getInstance().doRNAuth(
                                                        getActivity(), info,
                                                        new RNAuthCallBack() {
                                                            @Override
                                                            public void onRNAuthResult(
                                                                    int code, String msg) {
                                                                // Result codes 0 and 3 restore the cached request
                                                                // and retry openScanCode; any other code finishes
                                                                // the plugin.
                                                                if (code == 0 || code == 3) {
                                                                    BeanRequestCache
                                                                            .getInstance()
                                                                            .addBeanRequestToCache(
                                                                                    "key_pwd_request",
                                                                                    cachePwdRequest);
                                                                    openScanCode();
                                                                } else {
                                                                    finishWithoutAnim();
                                                                }
                                                            }
                                                        });
                                            }
                                        });
                                promptDialog.show();
                            }
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GlobalUtils.toast(getActivity(),
                                    ResUtils.getString(getActivity(), "fp_get_data_fail"));
                        }
                    });
                    finishWithoutAnim();
                }
            }
        });
        bean.execBean();
    }

    @Override
    public void onDestroy() {
        // Removes every bean registered under TAG, then clears only the PasswordController
        // callbacks this plugin set, before the base teardown.
        BeanManager.getInstance().removeAllBeans(TAG);
        if (mShouldCleanBindCardCallback) {
            PasswordController.getPassWordInstance().clearBindCardCallback();
        }
        if (mShouldCleanCheckPwdListener) {
            PasswordController.getPassWordInstance().clearCheckPwdListener();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Both finish variants close the host activity first and then report a cancel through
        // callBack, unless needCallback is already false.
        getActivity().finish();
        callBack();
    }

    @Override
    public void finishWithoutAnim() {
        getActivity().finishWithoutAnim();
        callBack();
    }

    /**
     * Sends a one-time onCancel to the scan callback held by the pay singleton, then clears that
     * callback and needCallback, so repeated finishes send nothing more.
     */
    private void callBack() {
        ScanCodeCallBack callback = BaiduPay.getInstance().getScanCallback();
        if (callback != null && needCallback) {
            /* 用户取消时通知上层应用 */
            callback.onCancel();
            BaiduPay.getInstance().setScanCallback(null);
            needCallback = false;
        }
    }

    /**
     * Inner thread that reads mHandler and the activity from the enclosing plugin, so it only
     * works once onCreate has assigned mHandler.
     */
    public class SyncTimeThread extends Thread {

        @Override
        public void run() {
            Message m = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            try {
                // Syncs from the last stored server time. If that throws, the stored value is sent
                // back unchanged, so a message is always posted.
                long syncTime = OtpTokenUtils
                        .syncTime(OtpTokenUtils.getmSyncWithServerTime(getActivity()));
                bundle.putLong(KEY_SYNTIME_IN_MESSAGE, syncTime);
            } catch (Exception e) {
                e.printStackTrace();
                bundle.putLong(KEY_SYNTIME_IN_MESSAGE,
                        OtpTokenUtils.getmSyncWithServerTime(getActivity()));
            }
            m.what = STORE_SYN_TIME;
            m.setData(bundle);
            // The handler stores the value through OtpTokenUtils.setmSyncWithServerTime on its own
            // thread.
            mHandler.sendMessage(m); // 向Handler发送消息,保存同步时间

        }

    }

}
