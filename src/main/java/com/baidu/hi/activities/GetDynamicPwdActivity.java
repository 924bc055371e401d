/*
 * Handles SMS login. The user enters a phone number, plus a captcha once the passport service asks
 * for one, and submits to request a dynamic password. The activity is the click, text, focus and
 * touch listener for its own views, and passes each event to QuickLoginActivity through super
 * calls. getDynamicPwd sends the current field values with a GetDynamicPwdActivity$1 callback; on
 * failure that callback calls loadCaptchaImage, which reveals the captcha row and fetches its
 * image through GetDynamicPwdActivity$2. When a phone number arrives in the intent, the request is
 * sent right away; otherwise the quick-login view is set up.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.baidu.hi.R;
import com.baidu.hi.sapi2.util.HiViewUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.StatEvent;
import com.baidu.sapi2.utils.StatService;

public class GetDynamicPwdActivity extends QuickLoginActivity {

    /**
     * Intent extra with a phone number; when it is non-empty the field is prefilled and the
     * request is sent at once.
     */
    public static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";

    private String phoneNumber;
    private EditText textPhoneNumber;
    private View btnClearPhoneNumber;
    private View btnSubmit;

    private View middleLine;
    private View layoutCaptcha;
    /**
     * Package-private so GetDynamicPwdActivity$2 can set the decoded captcha bitmap on it.
     */
    ImageView imageCaptcha;
    private EditText textCaptcha;
    private View btnClearCaptcha;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setSwipeBackEnable(false);
        setContentView(R.layout.activity_dynamic_pwd);
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
        // Must follow setContentView, because initViews looks up views in that layout.
        initViews();
    }

    protected void initViews() {
        middleLine = findViewById(R.id.divider_middle);
        layoutCaptcha = findViewById(R.id.captcha_field);
        imageCaptcha = (ImageView) findViewById(R.id.input_captcha_image);

        View btn = findViewById(R.id.btn_reload_captcha);
        btn.setOnClickListener(this);

        btnClearCaptcha = findViewById(R.id.btn_clear_captcha);
        btnClearCaptcha.setOnClickListener(this);
        textCaptcha = (EditText) findViewById(R.id.input_captcha_text);

        textCaptcha = (EditText) findViewById(R.id.input_captcha_text);
        textCaptcha.addTextChangedListener(this);
        textCaptcha.setOnFocusChangeListener(this);
        textCaptcha.setOnTouchListener(this);

        textPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
        textPhoneNumber.addTextChangedListener(this);
        textPhoneNumber.setOnFocusChangeListener(this);
        textPhoneNumber.setOnTouchListener(this);

        btnClearPhoneNumber = findViewById(R.id.btn_clear_phone_number);
        btnClearPhoneNumber.setOnClickListener(this);

        btnSubmit = findViewById(R.id.button_submit);
        btnSubmit.setOnClickListener(this);

        btn = findViewById(R.id.service_terms);
        btn.setOnClickListener(this);

        // Submit starts disabled while the phone field is empty. The setText below fires
        // afterTextChanged, which runs this check again.
        setSubmitBtnUsability();

        if (!TextUtils.isEmpty(phoneNumber)) {
            textPhoneNumber.setText(phoneNumber);
            // Sent with whatever the captcha field holds; if the service needs a captcha, the
            // callback brings up the captcha row.
            getDynamicPwd();
        } else {
            setupQuickLoginView();
        }
        // Counts one SMS-login page view each time the views are set up.
        StatService.onEvent(StatEvent.PV_SMS_LOGIN);
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first; ids not listed below fall through with no action
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_submit:
                getDynamicPwd();
                break;
            case R.id.btn_clear_captcha:
                // Clearing fires afterTextChanged, which refreshes the clear button and submit
                // state.
                textCaptcha.setText(null);
                break;
            case R.id.btn_reload_captcha:
                loadCaptchaImage();
                break;
            case R.id.btn_clear_phone_number:
                textPhoneNumber.setText(null);
                break;
            case R.id.service_terms:
                Intent intent = new Intent(this, AgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void getDynamicPwd() {
        // Both values are read at call time, so the typed number, not the intent extra, is what
        // gets sent and later handed to RetrievePwdActivity.
        String phoneNumber = (textPhoneNumber.getText() == null) ? null
                : textPhoneNumber.getText().toString();

        String captcha = (textCaptcha.getText() == null) ? null
                : textCaptcha.getText().toString();

        SapiAccountManager.getInstance().getAccountService().getDynamicPwd(
                new GetDynamicPwdActivity$1(this, phoneNumber), phoneNumber, captcha);
    }

    /**
     * Package-private so the dynamic-password callback can call it. It shows the divider and
     * captcha row. A new image is fetched only when the account service already holds a non-empty
     * captcha key; otherwise the row appears with no new image.
     */
    final void loadCaptchaImage() {
        setSubmitBtnUsability();
        middleLine.setVisibility(View.VISIBLE);
        layoutCaptcha.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(SapiAccountManager.getInstance()
                .getAccountService().getCaptchaKey())) {
            SapiAccountManager.getInstance().getAccountService()
                    .getCaptcha(new GetDynamicPwdActivity$2(this));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so the identity of the Editable tells which one changed.
        // Submit state is refreshed after either field changes.
        if (s == textPhoneNumber.getEditableText()) {
            HiViewUtils.kickWhiteSpace(textPhoneNumber);
            HiViewUtils.setClearBtnVisibility(btnClearPhoneNumber, textPhoneNumber);
        }
        if (s == textCaptcha.getEditableText()) {
            HiViewUtils.kickWhiteSpace(textCaptcha);
            HiViewUtils.setClearBtnVisibility(btnClearCaptcha, textCaptcha);
        }
        setSubmitBtnUsability();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // The clear button refreshed is the one belonging to the field that gained or lost focus.
        switch (v.getId()) {
            case R.id.input_phone_number:
                HiViewUtils
                        .setClearBtnVisibility(btnClearPhoneNumber, textPhoneNumber);
                break;
            case R.id.input_captcha_text:
                HiViewUtils.setClearBtnVisibility(btnClearCaptcha, textCaptcha);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the finger-up counts, so one tap logs one OP_SMS_LOGIN event; both fields log the
        // same event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.input_phone_number:
                    opStat(StatEvent.OP_SMS_LOGIN);
                    break;
                case R.id.input_captcha_text:
                    opStat(StatEvent.OP_SMS_LOGIN);
                    break;
            }
        }

        // The superclass's return value decides whether the touch is consumed.
        return super.onTouch(v, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Counts one operation event with the passport statistics, as the page view is counted. */
    private void opStat(String event) {
        StatService.onEvent(event);
    }

    private void setSubmitBtnUsability() {
        // Submit is enabled exactly when the phone field has text; the captcha field plays no
        // part.
        if (!TextUtils.isEmpty(textPhoneNumber.getText())) {

            btnSubmit.setEnabled(true);

        } else {
            btnSubmit.setEnabled(false);
        }
    }

    /**
     * The hooks below return 0 or null or do nothing; this activity builds its views itself in
     * onCreate through setContentView and initViews.
     */
    @Override
    protected int getLayoutId() {
        return 0;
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

    @Override
    protected void checkFling(int direction) {

    }

    @Override
    protected ViewSwitcher getViewSwitcher() {
        return null;
    }
}
