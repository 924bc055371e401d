/*
 * Runs the identity-entry step of real-name verification. It fills the header, the input area and
 * the agreement row from the cached auth info. The next button either checks the name and ID
 * number with the server or goes straight to payment-password handling. After a successful check,
 * or from the confirmation dialog, one of three password paths runs: verify an existing password,
 * open a set-password page, or show a set-password input. Server failures map state codes to
 * dialog ids, which are built in onCreateDialog and filled in onPrepareDialog from mDialogMsg. Two
 * flags record which password listener was requested, so onDestroy clears only those.
 */
package com.baidu.wallet.rnauth.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.rnauth.RNAuthFlowController;
import com.baidu.wallet.rnauth.navigation.RNAuthNavigator;
import com.baidu.wallet.rnauth.store.RNAuthDataStore;
import com.baidu.wallet.rnauth.bean.RNAuthBeanFactory;
import com.baidu.wallet.rnauth.bean.RNAuthCheckCertBean;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.ui.widget.RNAuthDialog;

public class RNAuthPublicSecurityActivity extends RNAuthUiBaseActivity implements View.OnClickListener {
    private static final String TAG = "RNAuthUiBaseActivity";
    /**
     * Set whenever showSetPwd is called from this activity; onDestroy then clears the set-password
     * listener on the shared password controller.
     */
    private boolean mShouldCleanSetPwdListener = false;
    /**
     * Set whenever showCheckPwd is called from this activity; onDestroy then clears the
     * check-password listener. It stays false on the goSetPwdPage path.
     */
    private boolean mShouldCleanCheckPwdListener = false;
    /**
     * Agreement data taken from the cached auth info in onCreate. It stays null when the response
     * had none, and then tapping the agreement text does nothing.
     */
    private RNAuthInfoResponse.BFBServiceAgreement protocol;

    @Override
    public boolean isBindCardHeadView() {
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The cached response may be null or lack auth_result_words. Each header field is guarded
        // on its own, so a missing or empty text leaves the base default in place.
        RNAuthInfoResponse response = RNAuthDataStore.getInstance().getAuthInfo();
        if (response != null && response.auth_result_words != null && !TextUtils.isEmpty(response.auth_result_words.nciicauth_title)) {
            setHeadTitle(response.auth_result_words.nciicauth_title);
        }
        if (response != null && response.auth_result_words != null && !TextUtils.isEmpty(response.auth_result_words.nciicauth_subtitle)) {
            setHeadSubTitle(response.auth_result_words.nciicauth_subtitle);
        }

        initActionBar("wallet_rn_idcard_audit_title");
        setButtonTitle(ResUtils.getString(getActivity(), "wallet_rn_auth_start_auth"));
        initView();
        setHeadImageSrc(ResUtils.drawable(getActivity(), "wallet_base_idcard_pic"));

        // With no request object held by the base activity, the flow controller is reset with the
        // application context.
        if (mRNAuthRequest == null) {
            RNAuthFlowController.reset(getApplicationContext());
        }

        if (response != null && response.auth_result_words != null && !TextUtils.isEmpty(response.auth_result_words.nciicauth_tips)) {
            setUnBindCardTip(response.auth_result_words.nciicauth_tips);
        }

        // The agreement is kept in a field because onClick later reads its link and description to
        // open the web page.
        if(response != null && response.bfb_service_agreement!=null){
            this.protocol = response.bfb_service_agreement;
            setBfbServiceProtocol(protocol);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // The dialog type created for an id here must match the cast made for the same id in
        // onPrepareDialog. Ids not listed fall back to the base class.
        Dialog dialog = null;
        switch (id) {
            case 38: {
                dialog = new RNAuthDialog(this.getActivity());
                break;
            }
            case 41:
            case 48:
            case 49: {
                dialog = new PromptDialog(getActivity());
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onPrepareDialog(final int id, Dialog dialog) {
        switch (id) {
            case 38: {
                RNAuthDialog authDialog = (RNAuthDialog) dialog;
                // The ID number is read from the input area each time the dialog is prepared, so
                // it reflects edits made since it was last shown.
                authDialog.setContent(mRealNameInputArea.getIdCard());
                authDialog.setContentTip(ResUtils.getString(getActivity(), "wallet_rn_r_u_sure_auth"));
                authDialog.setCanceledOnTouchOutside(false);
                authDialog.setNegativeBtn(ResUtils.getString(getActivity(), "ebpay_modify_info"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WalletGlobalUtils.safeDismissDialog(RNAuthPublicSecurityActivity.this, id);
                    }
                });
                authDialog.setPositiveBtn(ResUtils.getString(getActivity(), "ebpay_choose_confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before navigating. The choice then follows the
                        // same three-way order as doNext: an existing password is verified first,
                        // then a page or a popup is used to set one. Only the two show calls raise
                        // a cleanup flag.
                        WalletGlobalUtils.safeDismissDialog(RNAuthPublicSecurityActivity.this, id);
                        // 需要判断是否已设置支付密码&是否 已输入支付密码
                        if (RNAuthDataStore.getInstance().hasPayPassword()) {
                            // 弹出支付密码页输入支付密码
                            RNAuthNavigator.getInstance().showCheckPwd(RNAuthNavigator.AUTH_TYPE, RNAuthPublicSecurityActivity.this);
                            mShouldCleanCheckPwdListener = true;
                        } else if (RNAuthDataStore.getInstance().needSetPwdByPage()) {
                            // 跳转设置支付密码页
                            RNAuthNavigator.getInstance().goSetPwdPage(RNAuthPublicSecurityActivity.this.getActivity(), RNAuthNavigator.AUTH_TYPE);
                        } else {
                            // 弹出设置支付密码输入框
                            RNAuthNavigator.getInstance().showSetPwd(RNAuthNavigator.AUTH_TYPE, RNAuthPublicSecurityActivity.this);
                            mShouldCleanSetPwdListener = true;
                        }
                    }
                });
            }
            break;
            case 41: {
                PromptDialog promptDialog = (PromptDialog) dialog;
                promptDialog.setMessage(mDialogMsg);
                promptDialog.setPositiveBtn(ResUtils.getString(getActivity(), "ebpay_learn_more"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WalletGlobalUtils.safeDismissDialog(RNAuthPublicSecurityActivity.this, id);
                        // Opens a fixed H5 page through the wallet delegate after the dialog is
                        // dismissed.
                        BaiduWalletDelegate.getInstance().openH5Module(RNAuthPublicSecurityActivity.this, "https://wallet.example/hd/financial/", true);
                    }
                });
                promptDialog.setNegativeBtn(ResUtils.getString(getActivity(), "ebpay_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WalletGlobalUtils.safeDismissDialog(RNAuthPublicSecurityActivity.this, id);
                    }
                });
            }
            break;
            case 48: {
                PromptDialog promptDialog = (PromptDialog) dialog;
                // Extracts a bracketed phone number from the error text. For "call [12-34] now",
                // serviceTel becomes "12-34", the message becomes "call 12-34 now", and the dash
                // removal below gives "1234".
                String serviceTel = "";
                try {
                    // If "[" or "]" is missing, or mDialogMsg is null, an exception is caught.
                    // serviceTel then stays empty and the message is shown unchanged.
                    serviceTel = mDialogMsg.substring(mDialogMsg.indexOf("[") + 1, mDialogMsg.indexOf("]"));
                    mDialogMsg = mDialogMsg.replace("[", "").replace("]", "");
                } catch (Exception e) {
                    // 此处容错
                }
                if (!TextUtils.isEmpty(serviceTel)) {
                    serviceTel = serviceTel.replace("-", "").trim();
                }
                promptDialog.setMessage(mDialogMsg);

                // Copied into a final local because the anonymous listener below can only capture
                // effectively final variables.
                final String srvTel = serviceTel;
                promptDialog.setPositiveBtn(ResUtils.getString(getActivity(), "ebpay_contact_kefu"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WalletGlobalUtils.safeDismissDialog(RNAuthPublicSecurityActivity.this, id);
                        try {
                            // ACTION_DIAL opens the dialer with the number prefilled rather than
                            // placing the call. A failure such as no app handling the intent is
                            // caught and printed.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + srvTel));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                promptDialog.setNegativeBtn(ResUtils.getString(getActivity(), "ebpay_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WalletGlobalUtils.safeDismissDialog(RNAuthPublicSecurityActivity.this, id);
                    }
                });
            }
            break;
            case 49: {
                PromptDialog promptDialog = (PromptDialog) dialog;
                promptDialog.setMessage(mDialogMsg);
                promptDialog.setPositiveBtn(ResUtils.getString(getActivity(), "ebpay_learn_more"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WalletGlobalUtils.safeDismissDialog(RNAuthPublicSecurityActivity.this, id);
                        BaiduWalletDelegate.getInstance().openH5Module(RNAuthPublicSecurityActivity.this, "https://wallet.example/hd/financial/", true);
                    }
                });
                promptDialog.setNegativeBtn(ResUtils.getString(getActivity(), "ebpay_modify_info"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WalletGlobalUtils.safeDismissDialog(RNAuthPublicSecurityActivity.this, id);
                    }
                });
            }
            // falls through to the base preparation
            default: {
                super.onPrepareDialog(id, dialog);
            }
            break;
        }
    }

    public void initView() {
        // The input area is set up before the listeners are attached, so the next button and the
        // checkbox act on fields that are already filled.
        initInputAera();
        mAutoUnbindTips.setVisibility(View.VISIBLE);
        mButtonNext.setOnClickListener(RNAuthPublicSecurityActivity.this);

        // Each toggle is logged and then re-evaluated through checkProtocolField, which enables or
        // disables the next button.
        mProtocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mStatUtil.onEvent( "sdk_frontpage_idauth_type_write_checkbox" );
                checkProtocolField();
            }
        });

        mProtocolText.setOnClickListener(this);
    }

    private void initInputAera() {
        RNAuthInfoResponse response = RNAuthDataStore.getInstance().getAuthInfo();
        // Runs only when the cached response has repair_data. The name and ID number are
        // prefilled, and each field is locked according to the response flags.
        if (response != null && response.repair_data != null) {
            mRealNameInputArea.setTrueNameEnable(response.isTrueNameEnable());
            mRealNameInputArea.setTrueName(response.repair_data.true_name);
            mRealNameInputArea.setIdCardEnable(response.isCertEnable());
            mRealNameInputArea.setIdCard(response.repair_data.cert_code);
            if (!response.isTrueNameEnable()) {
                mRealNameInputArea.getIdTip().setVisibility(View.INVISIBLE);
            }
            if (!response.isCertEnable()) {
                mRealNameInputArea.getNameTip().setVisibility(View.INVISIBLE);
            }
            // When both fields are locked there is nothing to type, so the soft keyboard is kept
            // hidden. Otherwise the secure keyboard is bound to the ID field with the root view,
            // the scroll view and the next button.
            if (!response.isTrueNameEnable() && !response.isCertEnable()) {
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } else {
                mRealNameInputArea.getIdEditText().initSafeKeyBoardParams(mRootView, mScrollView, mButtonNext, true);
            }
            mRealNameInputArea.setCursorFocus();
        }
    }

    private void doNext() {
        // The server identity check takes priority. The password paths below run here only when
        // the data store says it is not needed; otherwise they run after a successful response in
        // handleResponse.
        if (RNAuthDataStore.getInstance().needPublicSecurityAuth()) {
            mStatUtil.onEvent( "sdk_frontpage_idauth_type_write_next" );
            doPSAuth();
        } else if (RNAuthDataStore.getInstance().hasPayPassword()) {
            // 弹出支付密码页输入支付密码
            RNAuthNavigator.getInstance().showCheckPwd(RNAuthNavigator.AUTH_TYPE, this);
            mShouldCleanCheckPwdListener = true;
        } else if (RNAuthDataStore.getInstance().needSetPwdByPage()) {
            // 跳转设置支付密码页
            RNAuthNavigator.getInstance().goSetPwdPage(this.getActivity(), RNAuthNavigator.AUTH_TYPE);
        } else {
            // 弹出设置支付密码输入框
            RNAuthNavigator.getInstance().showSetPwd(RNAuthNavigator.AUTH_TYPE, this);
            mShouldCleanSetPwdListener = true;
        }
    }

    private void setRequestData() {
        // Both values are read even when there is no request object; in that case they are
        // dropped.
        String name = mRealNameInputArea.getTrueName();
        String certificateCode = mRealNameInputArea.getIdCard();

        if (mRNAuthRequest != null) {
            mRNAuthRequest.mTruename = name;
            mRNAuthRequest.mCertificate_code = certificateCode;
        }
    }

    private void doPSAuth() {
        setRequestData();

        // Dialog id 0 stays shown until handleResponse or handleFailure dismisses it.
        WalletGlobalUtils.safeShowDialog(this, 0, "");
        // Command 2 from the factory gives the cert-check bean. It is registered under TAG, which
        // onDestroy passes to removeAllBeans.
        RNAuthCheckCertBean bean = (RNAuthCheckCertBean) RNAuthBeanFactory.getInstance().getBean(this, 2, TAG);
        mStatUtil.onEventStart("@checkCertInfoSms");
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void handleResponse(int command, Object resposeOffline, String responseString) {
        // The loading dialog is dismissed for every command before the result is handled.
        WalletGlobalUtils.safeDismissDialog(this, 0);
        if (command == 2) {
            mStatUtil.onEventEnd("@checkCertInfoSms", 0);
            // Auth state 1 marks a passed check; handleFailure sets it back to 0.
            RNAuthDataStore.getInstance().setAuthState(1);
            if (RNAuthDataStore.getInstance().hasPayPassword()) {
                RNAuthNavigator.getInstance().showCheckPwd(RNAuthNavigator.AUTH_TYPE, this);
                mShouldCleanCheckPwdListener = true;
            } else if (RNAuthDataStore.getInstance().needSetPwdByPage()) {
                RNAuthNavigator.getInstance().goSetPwdPage(this.getActivity(), RNAuthNavigator.AUTH_TYPE);
            } else {
                RNAuthNavigator.getInstance().showSetPwd(RNAuthNavigator.AUTH_TYPE, this);
                mShouldCleanSetPwdListener = true;
            }

        }
    }

    @Override
    public void handleFailure(int command, int stateCode, String errorString) {
        WalletGlobalUtils.safeDismissDialog(this, 0);
        if (command == 2) {
            mStatUtil.onEventEnd("@checkCertInfoSms", stateCode);
            RNAuthDataStore.getInstance().setAuthState(0);
            // Stored before any dialog is shown, because onPrepareDialog builds its message from
            // mDialogMsg.
            mDialogMsg = errorString;
            // Server state codes are grouped into dialog ids that onCreateDialog and
            // onPrepareDialog handle. Codes not listed go to the base failure handling.
            switch (stateCode) {
                case 2431:
                case 2435:
                case 5125:
                case 5132: {
                    WalletGlobalUtils.safeShowDialog(this, 3, "");
                    break;
                }
                case 5126: {
                    WalletGlobalUtils.safeShowDialog(this, 38, "");
                    break;
                }
                case 5131: {
                    WalletGlobalUtils.safeShowDialog(this, 49, "");
                    break;
                }
                case 5133:
                case 5135:
                case 5137: {
                    WalletGlobalUtils.safeShowDialog(this, 41, "");
                    break;
                }
                case 5136: {
                    WalletGlobalUtils.safeShowDialog(this, 48, "");
                    break;
                }
                default: {
                    super.handleFailure(command, stateCode, errorString);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonNext) {
            // The fast-double-click guard keeps a quick second tap from starting a second request
            // or password prompt.
            if (!CheckUtils.isFastDoubleClick()) {
                doNext();
            }
        } else if (v == mRealNameInputArea.mIdTip) {
            // Tapping the ID tip clears the ID number field.
            mRealNameInputArea.clearIdCard();
        } else if (v == mProtocolText) {
            mStatUtil.onEvent( "sdk_frontpage_idauth_type_write_link" );
            // Nothing opens unless an agreement with a non-empty link was stored in onCreate.
            if (protocol != null && !TextUtils.isEmpty(this.protocol.service_agreement_link)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("jump_url", protocol.service_agreement_link);
                // Every "<", ">", "《" and "》" is stripped from the description to form the page
                // title. For example, "《Service Agreement》" becomes "Service Agreement".
                intent.putExtra("webview_title_string", protocol.service_agreement_desc.replaceAll("<|>|《|》",""));
                startActivity(intent);
            }
        } else {
            super.onClick(v);
        }
    }
    private void checkProtocolField(){
        // The button is enabled when the agreement row is not visible or the box is checked. A
        // visible row with an unchecked box leaves it disabled.
        setmButtonNextEnable(mProtocolLayout.getVisibility() != View.VISIBLE || mProtocolCheckBox.isChecked());
    }
    @Override
    public void onBackPressed() {
        mStatUtil.onEvent( "Indentify_ClickBack" );
        // Backing out of this step resets the flow controller before the base handles the key.
        RNAuthFlowController.reset(this.getApplicationContext());
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Beans registered under TAG are removed first. Then only the password listeners this
        // activity asked for are cleared, as recorded by the two flags.
        BeanManager.getInstance().removeAllBeans(TAG);
        if (mShouldCleanSetPwdListener) {
            PasswordController.getPassWordInstance().clearSetPwdListener();
        }
        if (mShouldCleanCheckPwdListener) {
            PasswordController.getPassWordInstance().clearCheckPwdListener();
        }
    }
}
