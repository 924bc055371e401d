/*
 * Screen where the user types an SMS code sent to a phone number, either to log in after domestic
 * registration or to go on to a password reset. onCreate reads the extras, wires the views and
 * starts a resend countdown. Submit is enabled only while the code field is non-empty. Submitting
 * calls either the SAPI login with RetrievePwdActivity$1 or the Hi service with a DTO and
 * RetrievePwdActivity$2. A successful reset comes back through onActivityResult, and leaving
 * through the title bar asks for confirmation first.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.sapi2.forgetpwd.HiSapiAccountManager;
import com.baidu.hi.sapi2.forgetpwd.dto.HiDynamicPwdLoginDTO;
import com.baidu.hi.sapi2.util.HiViewUtils;
import com.baidu.hi.widget.ConfirmDialog;
import com.baidu.sapi2.SapiAccountManager;

public class RetrievePwdActivity extends TitleBarActivity {

    public static final String IS_FROM_DEMESTIC = "IS_FROM_DEMESTIC";
    public static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";

    private EditText textDynamicPwd;
    private View btnClearDynamicPwd;
    TextView btnSendDynamicPwd;
    private View btnSubmit;
    private String phoneNumber;
    private String captcha;
    private String countryCode;
    private ResendCountdownTimer timeCount;

    public static final String EXTRA_CAPTCHA = "EXTRA_CAPTCHA";
    public static final String EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE";

    /**
     * Set once from the IS_FROM_DEMESTIC extra (default false). It picks the submit service and
     * decides whether login success reports RESULT_OK.
     */
    boolean isFromDemesticReg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSwipeBackEnable(false);

        setContentView(R.layout.retrieve_pwd);

        isFromDemesticReg = getIntent().getBooleanExtra(IS_FROM_DEMESTIC, false);
        if (isFromDemesticReg) {
            phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        } else {
            phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
            captcha = getIntent().getStringExtra(EXTRA_CAPTCHA);
            countryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
            // When all three extras are empty, onCreate returns before initViews, so no listeners
            // are attached and no countdown starts. If any one is present, setup continues.
            if (TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(captcha)
                    && TextUtils.isEmpty(countryCode)) {
                return;
            }
        }

        initViews();

        // The null check keeps a single timer, which getDynamicPwd restarts later and onDestroy
        // cancels.
        if (timeCount == null) {
            timeCount = new ResendCountdownTimer(this, 60000L, 1000L);
        }
        timeCount.start();
    }
    
    @Override
    protected void initView(Context context) {
    }

    @Override
    protected void initParam(Context context) {
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
    }
    
    /**
     * Registers this activity as the text, focus and click listener, so afterTextChanged,
     * onFocusChange and onClick all route back here. It must run after setContentView because it
     * looks views up by id.
     */
    protected void initViews() {

        TextView textPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
        
        textDynamicPwd = (EditText) findViewById(R.id.edit_dynamic_pwd);
        textDynamicPwd.addTextChangedListener(this);
        textDynamicPwd.setOnFocusChangeListener(this);

        btnClearDynamicPwd = findViewById(R.id.btn_clear_dynamic_pwd);
        btnClearDynamicPwd.setOnClickListener(this);

        btnSendDynamicPwd = (TextView) findViewById(R.id.btn_send_dynamic_pwd);
        btnSendDynamicPwd.setOnClickListener(this);

        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        textPhoneNumber.setText(phoneNumber);

        setSubmitBtnUsability();
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();

        // After the base handling, this shows a confirmation dialog instead of leaving directly;
        // the dialog's buttons decide between staying and finishing.
        showResendConfirmDialog();
    }

    @Override
    protected void checkFling(int direction) {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btn_clear_dynamic_pwd:
                textDynamicPwd.setText(null);
                break;

            case R.id.btn_send_dynamic_pwd:
                getDynamicPwd();
                break;

            case R.id.btn_submit:
                collapseSoftInputMethod();
                // Registration path uses the SAPI login with phone and code only; the reset path
                // uses the Hi service with captcha and country code as well.
                if (isFromDemesticReg) {
                    dynamicPwdLogin();
                } else {
                    hiDynamicPwdLogin();
                }
                break;
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
    
    private void dynamicPwdLogin() {

        // smsCode stays null only if getText returns null. An empty field would give an empty
        // string, but submit is disabled while the field is empty.
        String smsCode = null;
        if (textDynamicPwd.getText() != null) {
            smsCode = textDynamicPwd.getText().toString();
        }

        SapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(new RetrievePwdActivity$1(this), phoneNumber, smsCode);
    }
    
    private void hiDynamicPwdLogin() {

        String smsCode = null;
        if (textDynamicPwd.getText() != null) {
            smsCode = textDynamicPwd.getText().toString();
        }

        // captcha and countryCode exist only on this path, because onCreate reads them only when
        // not coming from domestic registration.
        HiDynamicPwdLoginDTO hiDynamicPwdLoginDTO = new HiDynamicPwdLoginDTO();
        hiDynamicPwdLoginDTO.captcha = captcha;
        hiDynamicPwdLoginDTO.countryCode = countryCode;
        hiDynamicPwdLoginDTO.phoneNum = phoneNumber;
        hiDynamicPwdLoginDTO.smsCode = smsCode;

        HiSapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(new RetrievePwdActivity$2(this), hiDynamicPwdLoginDTO);
    }
    
    private void getDynamicPwd() {

        // Each tap restarts the countdown before the request is sent, whatever its outcome. The
        // request passes only the callback and no phone number.
        if (timeCount == null) {
            timeCount = new ResendCountdownTimer(this, 60000L, 1000L);
        }
        timeCount.start();

        HiSapiAccountManager.getInstance().getAccountService().getDynamicPwd(new RetrievePwdActivity$3(this));
    }
    
    @Override
    public void afterTextChanged(Editable s) {

        // The identity check limits whitespace removal and clear-button updates to the code field,
        // while the submit state is refreshed on every watched change.
        if (s == textDynamicPwd.getEditableText()) {
            HiViewUtils.kickWhiteSpace(textDynamicPwd);
            HiViewUtils.setClearBtnVisibility(btnClearDynamicPwd, textDynamicPwd);
        }
        setSubmitBtnUsability();
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        super.onFocusChange(v, hasFocus);
        switch (v.getId()) {

            case R.id.edit_dynamic_pwd:
                HiViewUtils.setClearBtnVisibility(btnClearDynamicPwd, textDynamicPwd);
                break;

            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Code 102 is the reset page opened by RetrievePwdActivity$2. Only RESULT_OK is passed on,
        // and this screen then closes too; any other result leaves the user here to retry.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
    
    /**
     * Reassigned on each call to showResendConfirmDialog, and read by RetrievePwdActivity$4 and $5
     * to dismiss the dialog.
     */
    ConfirmDialog confirmDialog;

    private void showResendConfirmDialog() {

        // Skipped once the activity is finishing. Note the label swap: the negative slot gets the
        // positive text and only dismisses, while the positive slot gets the negative text and
        // finishes.
        if (!isFinishing()) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMsgText(getString(R.string.cancel_reset_tips));
            confirmDialog.setNegativeBtn(getString(R.string.cancel_reset_positive_tips),
                    new RetrievePwdActivity$4(this));
            confirmDialog.setPositiveBtn(getString(R.string.cancel_reset_negative_tips),
                    new RetrievePwdActivity$5(this));
            confirmDialog.show();
        }
    }
    
    private void setSubmitBtnUsability() {

        if (TextUtils.isEmpty(textDynamicPwd.getText())) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }
    
    @Override
    protected void onDestroy() {
        // timeCount is still null if onCreate returned early, hence the check before cancelling.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }
    
    private void collapseSoftInputMethod() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textDynamicPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
