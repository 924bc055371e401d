/*
 * Shows the account-balance screen. When the user is logged in, initData shows a loading dialog
 * and runs a user-info bean with response code 6. handleResponse decrypts the reply and fills the
 * balance, virtual balance, bottom links, top tip and password prompt. handleFailure turns each
 * error type into a re-login, normalization, identity-auth or close step. Click handlers open the
 * charge, withdraw and history screens or log in. Password, bind-card and auth flows all end in
 * initData, which reloads the screen. An H5 callback delivered as a sticky EventBus event receives
 * result 0 when the user presses back.
 */
package com.baidu.wallet.balance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.lightapp.ILightappInvokerCallback;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.balance.prefs.BalancePrefs;
import com.baidu.wallet.balance.ui.tip.TopTipView;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.statistics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.clickListener.ReDouAndNetErrClickListener;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.dialog.PromptTipDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for its own views and as the bind-card callback that
 * PasswordController reports to after setPasswdByUser. initData is the single reload entry for
 * every flow that succeeds.
 */
public class WalletBalanceActivity extends BeanActivity implements View.OnClickListener, BaiduPay.IBindCardCallback {

    public static final String BALANCE_FIRST = "1";
    public static final String BALANCE_TIP = "balanceatip";
    public static final String BANKCARD_FIRST = "2";
    private static final String BEAN_TAG = "WalletBalanceActivity";
    /**
     * Dialog ids passed to safeShowDialog and matched in onCreateDialog and onPrepareDialog. They
     * must not clash with -1 (the loading dialog) or 3 (the password prompt).
     */
    private static final int DIALOG_TIP_VIRTUAL_AMOUNT = 65535;
    private static final int DIALOG_WITHDRAW_NO_PWD = 65533;
    /**
     * Event name that onCreate registers as sticky and onDestroy unregisters. Events with this
     * name arrive in onModuleEvent.
     */
    public static final String H5BanlanceCallback = "H5Balance";
    private static final String RECV_TIME = "recv_time";
    public static final int REQUEST_BALANCE_CHARGE = 101;
    public static final int REQUEST_WITHDRAWBALANCE = 102;
    /**
     * Private preferences file where handleResponse stores mRecvTime under a key built per login
     * name.
     */
    public static final String SHARED_PREFERENCE_NAME = "shared_data";

    private boolean isActivityRecycled;
    private View mBalanceAccountLayout;
    private View mBalanceChargeLayout;
    private TextView mCanAmount;
    private ImageView mBalanceCashBackDetail;
    private LinearLayout mBalanceCashBackTotal;
    private ImageView mBalanceInfoImg;
    private TextView mVirtualAmountTips;
    private ScrollView mContentView;
    private LinearLayout mUnLoginLayout;
    private Button mLoginBtn;
    
    private TextView mUnLoginTips;
    private ImageButton bannerClose;
    /**
     * Set by initMobilePwdView from the latest user info and checked when the withdraw row is
     * clicked. It stays false until the first successful response.
     */
    private boolean mHasMobilePwd = false;
    private LinearLayout mSetPwdLayout;
    private TextView mSetPwdTv;

    private View mWithdrawLayout;

    private View mHistoryLayout;
    private FrameLayout mTopTipLayout;
    /**
     * Converted virtual amount from the last response. onPrepareDialog formats it into the
     * virtual-amount dialog title.
     */
    private String virtualAmount;

    private PromptDialog thirdLoginTipDialog;

    /**
     * handleResponse writes this to preferences only when it is non-null.
     */
    private String mRecvTime;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(mAct, "wallet_balance_main"));
        initHomeActionBar("bd_wallet_account_balance");
        // A saved bundle only exists when the activity is recreated, and onSaveInstanceState
        // always puts true in it.
        if (savedInstanceState != null) {
            this.isActivityRecycled = savedInstanceState.getBoolean("isActivityBankgroud", false);
        }
        PassUtil.onCreate();
        initView();
        initData();
        // Because the registration is sticky, an H5Balance event posted before this activity
        // started is still delivered. It arrives on the main thread.
        EventBus.getInstance().registerSticky(this, H5BanlanceCallback, 0, EventBus.ThreadMode.MainThread);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isActivityBankgroud", true);
    }

    /**
     * init the view
     */
    private void initView() {
        mContentView = (ScrollView) findViewById(ResUtils.id(mAct, "content"));

        mUnLoginLayout = (LinearLayout) findViewById(ResUtils.id(mAct, "bd_wallet_unlogin_layout"));
        mLoginBtn = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_balance_loginbtn"));
        mUnLoginTips = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_empty_view_tip"));
        mUnLoginTips.setText(ResUtils.getString(mAct, "bd_wallet_unlogin_tip"));

        mBalanceChargeLayout = findViewById(ResUtils.id(mAct, "bd_wallet_balance_pay_item_layout"));
        mBalanceChargeLayout.setOnClickListener(this);
        mCanAmount = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_balance"));
        mBalanceCashBackDetail = (ImageView) findViewById(ResUtils
                .id(mAct, "bd_wallet_balance_cash_back_details_img"));
        mBalanceCashBackTotal = (LinearLayout) findViewById(ResUtils
                .id(mAct, "bd_wallet_balance_cash_back_total_layout"));
        mBalanceCashBackTotal.setOnClickListener(this);
        mVirtualAmountTips = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_balance_virtual_account"));
        mBalanceInfoImg = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_balance_info_img"));
        mBalanceAccountLayout = findViewById(ResUtils.id(mAct, "bd_wallet_balance_virtual_account_layout"));
        mBalanceAccountLayout.setOnClickListener(this);

        mWithdrawLayout = findViewById(ResUtils.id(mAct, "bd_wallet_fetchcash_to_bankcard_item_layout"));
        mWithdrawLayout.setOnClickListener(this);

        bannerClose = (ImageButton) findViewById(ResUtils.id(mAct, "wallet_pay_pp_top_banner_ib"));
        bannerClose.setOnClickListener(this);
        mTopTipLayout = (FrameLayout) findViewById(ResUtils.id(mAct, "wallet_balance_top_tip_layout"));

        mSetPwdLayout = (LinearLayout) findViewById(ResUtils.id(mAct, "set_pwd_layout"));
        mSetPwdTv = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_balance_set_pwd_tips_click"));
        // Passes this activity as the result callback, so a password set here reaches
        // onChangeSucceed and reloads. The flag tells onDestroy to clear the callback that the
        // controller keeps.
        mSetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PasswordController.getPassWordInstance().setPasswdByUser(mAct, WalletBalanceActivity.this);
                mShouldCleanBindCardCallback = true;
            }
        });
    }

    /**
     * init the data
     */
    private void initData() {
        // Decides between the content view with a network fetch and the logged-out layout with a
        // login button.
        if (WalletLoginHelper.getInstance().isLogin()) {
            mContentView.setVisibility(View.VISIBLE);
            mUnLoginLayout.setVisibility(View.GONE);
            if (WalletLoginHelper.getInstance().isLogin()) {
                if (BalancePrefs.isTipShown(mAct) && WalletLoginHelper.getInstance().getLoginData() != null) {
                }
                BalancePrefs.setBannerShown(mAct, false);
            }
            // Loading dialog id -1. It is dismissed by handleResponse, or by handleFailure in
            // every branch for response code 6.
            WalletGlobalUtils.safeShowDialog(mAct, -1, "");
            // Bean id 6 is the response code that handleResponse and handleFailure match. BEAN_TAG
            // groups the bean so onDestroy can remove it.
            UserInfoBean userInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(mAct,
                    6, BEAN_TAG);
            userInfoBean.setResponseCallback(this);
            userInfoBean.setCheckPrePassSign(1, "32");
            userInfoBean.execBean();
        } else {
            mUnLoginLayout.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);

            // The login button gets its listener only in the logged-out branch.
            mLoginBtn.setOnClickListener(this);
        }

    }

    /**
     * Order matters: initBottomView may show mBalanceCashBackTotal, and initMobilePwdView runs
     * last to hide it again when no password is set.
     */
    private void resetViewData(final DirectPayContentResponse userInfoContent) {
        initBalanceView(userInfoContent);
        initBottomView(userInfoContent);
        initVirtualBalance(userInfoContent);
        initTopTip(userInfoContent);
        initMobilePwdView(userInfoContent);
    }

    private void initTopTip(final DirectPayContentResponse userInfoContent) {
        // Clearing first keeps repeated reloads from stacking tip views.
        mTopTipLayout.removeAllViews();
        if (!TextUtils.isEmpty(userInfoContent.user.stark_auth_msg)) {
            mTopTipLayout.setVisibility(View.VISIBLE);
            TopTipView topTipView = new TopTipView(getActivity(), userInfoContent.user.stark_auth_msg);
            topTipView.setOnTipClickListener(new ReDouAndNetErrClickListener() {
                @Override
                public void doClick(View paramAnonymousView) {
                    // Example: level 0 with auth_status 3 takes the bind-card path. Level 0 with
                    // status 2, or any nonzero level, starts the auth flow instead.
                    if (userInfoContent.user.stark_account_level == 0
                            && userInfoContent.user.auth_status >= 3) {// 已实名但未绑卡
                        mStatUtil.onEvent(StatServiceEvent.EVENT_STARK_ADD_CARD);
                        gotoBindCard();
                        return;
                    }
                    mStatUtil.onEvent(StatServiceEvent.EVENT_STARK_AUTH);
                    BaiduWalletDelegate.getInstance().doRNAuth(mAct, new HashMap<String, String>(), new RNAuthCallBack() {
                        @Override
                        public void onRNAuthResult(int resultCode, String resultDesc) {
                            // Result 0 reloads the whole screen. Any other result only shows the
                            // returned description.
                            if (resultCode == 0) {
                                initData();
                            } else {
                                GlobalUtils.toast(mAct, resultDesc);
                            }
                        }
                    });
                }
            });
            mTopTipLayout.addView(topTipView.createAdapterView(getActivity()));
        } else {
            mTopTipLayout.setVisibility(View.GONE);
        }
    }

    private void hideTopTipView() {
        mTopTipLayout.removeAllViews();
        mTopTipLayout.setVisibility(View.GONE);
    }

    private void initBottomView(final DirectPayContentResponse userInfoContent) {
        String totalBackContent = userInfoContent.user.getTotalBackContent();
        final String stark_balance_msg = userInfoContent.user.stark_balance_msg;
        mBalanceCashBackTotal.removeAllViews();
        // The container is hidden when both texts are empty. It is also cleared beforehand so old
        // links never remain.
        if (TextUtils.isEmpty(totalBackContent) && TextUtils.isEmpty(stark_balance_msg)) {
            mBalanceCashBackTotal.setVisibility(View.GONE);
        } else {
            TextView view = null;
            TextView view2 = null;
            if (!TextUtils.isEmpty(totalBackContent)) {
                view = (TextView) LayoutInflater.from(getActivity()).inflate(
                        ResUtils.layout(mAct, "wallet_base_layout_chargebtns"), null);
                view.setText(totalBackContent);
                view.setOnClickListener(new ReDouAndNetErrClickListener() {
                    @Override
                    public void doClick(View view) {
                        BaiduWalletServiceController.getInstance().gotoWalletService(getActivity(),
                                "8192", null);
                    }
                });
            }
            // The account-level text needs a message and a nonzero account level. With level 0 it
            // is dropped even when present.
            if (!TextUtils.isEmpty(stark_balance_msg) && userInfoContent.user.stark_account_level != 0) {
                view2 = (TextView) LayoutInflater.from(getActivity()).inflate(
                        ResUtils.layout(mAct, "wallet_base_layout_chargebtns"), null);
                view2.setText(stark_balance_msg);
                view2.setOnClickListener(new ReDouAndNetErrClickListener() {
                    @Override
                    public void doClick(View view2) {
                        mStatUtil.onEvent(StatServiceEvent.EVENT_STARK_BALANCE_QUOTA);
                        BaiduWalletDelegate.getInstance().openH5Module(mAct,
                                "https://www.wallet.example/content/mywallet/accountrank/index.html?hideShare=1", true);
                    }
                });
            }

            // With both links the row reads: first link, a separator 1px wide and 14dp tall,
            // second link. With one link that link is added alone.
            if (view != null && view2 != null) {
                mBalanceCashBackTotal.addView(view);
                View view3 = new View(mAct);
                view3.setLayoutParams(new LinearLayout.LayoutParams(1, DisplayUtils
                        .dip2px(getActivity(), 14)));
                view3.setBackgroundColor(ResUtils.getColor(getActivity(), "wallet_base_separateColor"));
                mBalanceCashBackTotal.addView(view3);
                mBalanceCashBackTotal.addView(view2);
                mBalanceCashBackTotal.setVisibility(View.VISIBLE);
            } else if (view != null) {
                mBalanceCashBackTotal.addView(view);
                mBalanceCashBackTotal.setVisibility(View.VISIBLE);
            } else if (view2 != null) {
                mBalanceCashBackTotal.addView(view2);
                mBalanceCashBackTotal.setVisibility(View.VISIBLE);
            } else {
                mBalanceCashBackTotal.setVisibility(View.GONE);
            }
        }
    }

    /**
     * init the balance view
     * 
     * @param user
     */
    private void initBalanceView(DirectPayContentResponse user) {
        if (mCanAmount != null) {
            // can_amount is passed through StringUtils.fen2Yuan and displayed as the returned
            // string.
            mCanAmount.setText(String.valueOf(StringUtils.fen2Yuan(user.user.account.can_amount)));
        }

    }

    /**
     * init the set password view
     * 
     * @param user
     */
    private void initMobilePwdView(DirectPayContentResponse user) {
        if (user.user.hasMobilePwd()) {
            mSetPwdLayout.setVisibility(View.GONE);
            mHasMobilePwd = true;
        } else {
            // Without a password the set-password prompt replaces the bottom links. This overrides
            // whatever initBottomView chose.
            mSetPwdLayout.setVisibility(View.VISIBLE);
            mBalanceCashBackTotal.setVisibility(View.GONE);
            mHasMobilePwd = false;
        }
    }

    /**
     * init the virtual balance view
     * 
     * @param user
     */
    private void initVirtualBalance(DirectPayContentResponse user) {
        // Stored even when the views below are missing, so the dialog title can still use it.
        virtualAmount = StringUtils.fen2Yuan(user.user.account.virtual_amount);
        if (mVirtualAmountTips != null && mBalanceInfoImg != null) {
            // The converted string is parsed back into a number for the check. Example: "0.00"
            // gives 0, and the row becomes INVISIBLE, which keeps its space in the layout.
            if (new BigDecimal(StringUtils.fen2Yuan(user.user.account.virtual_amount)).doubleValue() > 0) {
                mBalanceAccountLayout.setVisibility(View.VISIBLE);
                mVirtualAmountTips.setText(String.format(ResUtils.getString(mAct, "bd_wallet_balance_freeze_account_tips"),
                        virtualAmount));
            } else {
                mBalanceAccountLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // requestCode is not checked. Any RESULT_OK, from charge or withdraw, triggers a full
        // reload, while other results leave the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    @Override
    public void handleResponse(int responseCode, Object rawData, String returnString) {
        // Matches the user-info bean started in initData. Other codes are ignored here.
        if (responseCode == 6) {
            WalletGlobalUtils.safeDismissDialog(mAct, -1);
            DirectPayContentResponse userinfoResponse = (DirectPayContentResponse) rawData;
            // If user or account is missing, the loading dialog is still dismissed but no view is
            // updated.
            if (userinfoResponse != null && userinfoResponse.user != null && userinfoResponse.user.account != null) {

                // 解密数据
                userinfoResponse.user.decrypt();
                // resetViewData runs after decrypt so the views read the decrypted fields.
                resetViewData(userinfoResponse);
                // Positive stored charge and withdraw times are written back through the setters.
                // Then the charge time and receive time are reset to 0.
                long chargeTime = BalancePrefs.getChargeTime(mAct);
                long withdrawTime = BalancePrefs.getWithdrawTime(mAct);
                if (chargeTime > 0) {
                    BalancePrefs.setChargeTime(mAct, chargeTime);
                }
                if (withdrawTime > 0) {
                    BalancePrefs.setWithdrawTime(mAct, withdrawTime);
                }
                BalancePrefs.resetChargeTime(mAct, 0);
                BalancePrefs.resetRecvTime(mAct, 0);

                // The create time is saved only when the server sent a non-empty value, so an
                // empty reply keeps the earlier one.
                if (!TextUtils.isEmpty(userinfoResponse.user.account.recv_create_time)) {
                    BalancePrefs.saveRecvCreateTime(mAct, userinfoResponse.user.account.recv_create_time);
                }

                if (mRecvTime != null) {
                    SharedPreferences sharedPreferences = mAct.getSharedPreferences(SHARED_PREFERENCE_NAME,
                            Context.MODE_PRIVATE);
                    // Example key: login name "user1" gives "recv_time_user1". commit writes
                    // synchronously.
                    String recv_key = RECV_TIME + "_" + userinfoResponse.user.login_name;
                    sharedPreferences.edit().putString(recv_key, mRecvTime).commit();
                }

            }
        }
    }

    @Override
    public void handleFailure(int responseCode, final int errType, final String errorMsg) {
        if (responseCode == 6) {
            // This branch has no return. After logging out it falls through to the generic toast
            // and finish below.
            if (errType == 5003) {

                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                WalletLoginHelper.getInstance().handlerWalletError(5003);
                AccountManager.getInstance(mAct.getApplicationContext()).logout();
            } else if (errType == 5099) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                // The positive button dismisses and calls login(), which reloads on success. The
                // negative button closes the screen.
                thirdLoginTipDialog = new PromptDialog(mAct.getActivity());
                thirdLoginTipDialog.setTitleText(ResUtils.getString(mAct.getActivity(), "bd_wallet_base_third_login_title"));
                thirdLoginTipDialog.setMessage(errorMsg);
                thirdLoginTipDialog.setPositiveBtn(ResUtils.getString(mAct.getActivity(),
                        "bd_wallet_base_third_login_positive"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thirdLoginTipDialog.dismiss();
                        login();
                    }
                });
                thirdLoginTipDialog.setNegativeBtn(ResUtils.getString(mAct.getActivity(),
                        "bd_wallet_base_third_login_negative"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thirdLoginTipDialog.dismiss();
                        mAct.finish();
                    }
                });
                thirdLoginTipDialog.show();
                return;
            } else if (errType == 100035 || errType == 100036) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                // 100036 maps to type 2 and 100035 to type 1.
                int type = errType == 100036 ? 2 : 1;
                PassUtil.passNormalized(getActivity(), errorMsg, type, new PassUtil.PassNormalize() {
                    @Override
                    public boolean onNormalize(Context context, int ret, Map<String, String> extras) {
                        // A successful normalization reloads the data. Otherwise the screen
                        // closes. The method always returns false.
                        if (super.onNormalize(context, ret, extras)) {
                            initData();
                        } else {
                            finish();
                        }
                        return false;
                    }
                });
                return;
            } else if (errType == 5139 || errType == 5140) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                Map<String, String> map = new HashMap<String, String>();
                map.put("sdk_from", "4096");
                // 5140 sends service_type "9" and 5139 sends "0". On a successful auth the data is
                // reloaded, otherwise the screen closes.
                map.put("service_type", errType == 5140 ? "9" : "0");

                BaiduWalletDelegate.getInstance().doRNAuth(mAct, map, new RNAuthCallBack() {
                    @Override
                    public void onRNAuthResult(int resultCode, String resultDesc) {
                        if (resultCode == 0) {
                            initData();
                        } else {
                            finish();
                        }
                    }
                });

                return;
            }

            // Every other error type for this request shows the message, if there is one, and
            // closes the screen.
            WalletGlobalUtils.safeDismissDialog(mAct, -1);

            if (!TextUtils.isEmpty(errorMsg)) {
                GlobalUtils.toast(mAct, errorMsg);
            }
            finish();

        } else {
            // Failures of other requests are left to the base activity.
            super.handleFailure(responseCode, errType, errorMsg);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the balance preferences and cancels beans under this tag, so a late response
        // cannot reach a destroyed activity. The password controller's callback is cleared only if
        // this screen set one.
        BalancePrefs.clear(mAct);
        BeanManager.getInstance().removeAllBeans(BEAN_TAG);
        if(mShouldCleanBindCardCallback){
            PasswordController.getPassWordInstance().clearBindCardCallback();
        }
        EventBus.getInstance().unregister(this, H5BanlanceCallback);
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only the virtual-amount dialog is built here. Ids 3 and DIALOG_WITHDRAW_NO_PWD come from
        // super.onCreateDialog, which must return PromptDialog instances because onPrepareDialog
        // casts them.
        if (id == DIALOG_TIP_VIRTUAL_AMOUNT) {
            return new PromptTipDialog(mAct);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == DIALOG_TIP_VIRTUAL_AMOUNT) {
            PromptTipDialog promptTipDialog = (PromptTipDialog) dialog;
            // The title uses virtualAmount from the most recent response.
            promptTipDialog.setTitleMessage(String.format(
                    ResUtils.getString(mAct, "bd_wallet_balance_virtual_amount_dialog_title"), virtualAmount));

            promptTipDialog.setMessage(ResUtils.getString(mAct, "bd_wallet_balance_virtual_amount_dialog_tips"));
        } else if (id == 3) {
            PromptDialog alertDialog = (PromptDialog) dialog;
            alertDialog.setMessage(ResUtils.getString(mAct, "bd_wallet_balance_pwd_setting_tip"));
            alertDialog.setPositiveBtn(ResUtils.getString(mAct, "bd_wallet_balance_setting_rightnow"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            PasswordController.getPassWordInstance().setPasswdByUser(mAct, WalletBalanceActivity.this);
                            mShouldCleanBindCardCallback = true;
                            WalletGlobalUtils.safeDismissDialog(mAct, 3);
                        }
                    });
        } else if (id == DIALOG_WITHDRAW_NO_PWD) {
            PromptDialog alertDialog = (PromptDialog) dialog;
            // mDialogMsg is set in onClick right before this dialog is shown.
            alertDialog.setMessage(mDialogMsg);
            alertDialog.setPositiveBtn(ResUtils.getString(mAct,
                            "bd_wallet_withdraw_setpassword"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            PasswordController.getPassWordInstance().setPasswdByUser(mAct, WalletBalanceActivity.this);
                            mShouldCleanBindCardCallback = true;
                            WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_WITHDRAW_NO_PWD);
                        }
                    });
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onClick(View v) {
        // The network check runs before every click handled here, including login and banner
        // close.
        if (!NetworkUtils.isNetworkAvailable(mAct)) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_no_network"));
            return;
        }

        Intent intent = new Intent();
        if (v == mBalanceChargeLayout) {
            // CheckUtils.isFastDoubleClick filters a second tap, so at most one charge screen is
            // started.
            if (!CheckUtils.isFastDoubleClick()) {
                intent.setClass(mAct, BalanceChargeActivity.class);
                startActivityForResult(intent, REQUEST_BALANCE_CHARGE);
            }
        } else if (v == mWithdrawLayout) {
            if (!CheckUtils.isFastDoubleClick()) {
                // Without a mobile password, withdrawing shows the set-password dialog instead of
                // opening the withdraw screen.
                if (!mHasMobilePwd) {
                    mDialogMsg = ResUtils.getString(mAct, "bd_wallet_withdraw_no_password");
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_WITHDRAW_NO_PWD, "");
                } else {
                    intent.setClass(mAct, WithdrawBalanceToBankActivity.class);
                    startActivityForResult(intent, REQUEST_WITHDRAWBALANCE);
                }

            }
        } else if (v == mHistoryLayout) {
            if (!CheckUtils.isFastDoubleClick()) {
                intent.setClass(mAct, BalanceTransActivity.class);
                startActivity(intent);
            }
        } else if (v == mBalanceAccountLayout) {
            // Tapping the virtual-amount row has no double-click guard. It just shows the dialog
            // prepared from virtualAmount.
            WalletGlobalUtils.safeShowDialog(mAct, DIALOG_TIP_VIRTUAL_AMOUNT, "");
        } else if (v == mLoginBtn) {
            // A failed login does nothing, and the logged-out layout stays visible.
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {
                @Override
                public void onSuccess(int resultCode, String resultDesc) {
                    initData();
                }

                @Override
                public void onFail(int resultCode, String resultDesc) {

                }
            });

        } else if (v == bannerClose) {
            // Closing the banner only stores the preference. The view itself is not changed here.
            BalancePrefs.setBannerShown(mAct, false);
        }

    }

    /**
     * Set whenever this activity passes itself to setPasswdByUser, and read in onDestroy.
     */
    private boolean mShouldCleanBindCardCallback = false;

    private void gotoBindCard() {
        // Uses its own anonymous callback, not this activity. A successful bind shows a toast and
        // reloads, while a failed one is ignored.
        BaiduPay.getInstance().doBindCard(mAct, new BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed(String paramString) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_bind_success"));
                initData();
            }

            @Override
            public void onChangeFailed(String paramString) {

            }
        });
    }

    @Override
    public void onChangeSucceed(String cardNO) {
        // Reached after the password flow started from this screen succeeds. It records in
        // PayDataCache that a password now exists, then reloads.
        PayDataCache.getInstance().setHasPwd();
        initData();
    }

    @Override
    public void onChangeFailed(String cardNO) {

    }

    @Override
    public void onBackPressed() {
        // The H5 caller gets result 0 only when a callback arrived through onModuleEvent.
        // Otherwise back simply closes the screen.
        super.onBackPressed();
        if (mH5Callback != null) {
            mH5Callback.onResult(0, "");
        }
    }

    @Override
    public void initHomeActionBar(String titleId) {
        super.initHomeActionBar(titleId);
        BdActionBar mBdActionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        // The action bar's right zone opens the same transaction screen as the history row.
        mBdActionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "wallet_balance_detail_bt"));
        mBdActionBar.setRightImgZone2NotifyClickListener(new ReDouAndNetErrClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mAct, BalanceTransActivity.class);
                startActivity(intent);
            }
        });
    }

    private ILightappInvokerCallback mH5Callback = null;

    /**
     * Called by EventBus for H5Balance events. The event object is cast to
     * ILightappInvokerCallback, and a later event replaces the earlier callback.
     */
    public void onModuleEvent(EventBus.Event ev) {
        if (ev != null) {
            mH5Callback = (ILightappInvokerCallback) ev.mEventObj;
        }
    }
    
    /**
     * Used by the 5099 dialog. Unlike the login button, a failed login here closes the screen.
     */
    private void login() {
        WalletLoginHelper.getInstance().login(new ILoginBackListener() {
            @Override
            public void onFail(int resultCode, String resultDesc) {
                mAct.finish();
            }

            @Override
            public void onSuccess(int resultCode, String resultDesc) {
                initData();
            }
        });
    }
}
