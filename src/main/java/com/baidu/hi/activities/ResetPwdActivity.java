/*
 * Collects a new password in one field and submits it through the HiSapi account service's
 * resetPwd. The activity itself is the text, focus, touch and click listener. Each edit runs the
 * field through HiViewUtils, updates the clear button, and enables submit only for non-empty text.
 * A toggle switches the field between masked and plain text. On success the screen returns
 * RESULT_OK and closes; on failure it shows the service's message and stays open for another try.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.sapi2.forgetpwd.HiSapiAccountManager;
import com.baidu.hi.sapi2.forgetpwd.callback.HiSapiCallback;
import com.baidu.hi.sapi2.forgetpwd.result.HiSapiResult;
import com.baidu.hi.sapi2.util.HiViewUtils;

public class ResetPwdActivity extends TitleBarActivity {
    /**
     * Request code offered to callers; this class does not read it.
     */
    public static final int RESET_PWD_REQUEST_CODE = 102;

    /**
     * Holds the current display mode so the toggle can flip it; false matches the masked setup
     * done in initViews.
     */
    private boolean mIsShowPassword = false;
    private EditText pwdeText;
    private View btnClearDynamicPwd;
    private View btnSubmit;
    
    private ImageView showPasswordImage;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // The layout is set directly here, since getLayoutId returns 0.
        setContentView(R.layout.reset_pwd);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initParam(Context context) {

    }

    protected void initViews() {
        pwdeText = (EditText) findViewById(R.id.new_pwd);
        // Passing this routes events to the afterTextChanged, onFocusChange and onClick overrides
        // below.
        pwdeText.addTextChangedListener(this);
        pwdeText.setOnFocusChangeListener(this);
        pwdeText.setOnTouchListener(this);
        btnClearDynamicPwd = findViewById(R.id.new_pwd_clear);
        btnSubmit = findViewById(R.id.submit);
        btnSubmit.setOnClickListener(this);
        btnClearDynamicPwd.setOnClickListener(this);

        showPasswordImage = (ImageView) findViewById(R.id.show_password_btn);
        showPasswordImage.setOnClickListener(this);
        // 设置是否显示明文
        setupShowPassword(false);
        // Runs once at start, so submit begins disabled while the field is empty.
        setSubmitBtnUsability();
    }

    /**
     * 设置是否显示明文
     */
    private void setupShowPassword(boolean isShowPwd) {
        showPasswordImage.setImageResource(isShowPwd ? R.drawable.login_password_show_pressed : R.drawable.login_password_show_normal);
        // Swapping the transformation method can move the cursor, so the selection start is saved
        // and restored; position 0 is not restored.
        int selectionIndex = pwdeText.getSelectionStart();
        pwdeText.setTransformationMethod(isShowPwd ? new SingleLineTransformationMethod() : new PasswordTransformationMethod());
        if (selectionIndex > 0) {
            pwdeText.setSelection(selectionIndex);
        }
        mIsShowPassword = isShowPwd;
    }
    @Override
    protected void initView(Context context) {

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
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.new_pwd_clear:
                // Clearing the text triggers afterTextChanged, which disables submit again.
                pwdeText.setText(null);
                break;
            case R.id.submit:
                collapseSoftInputMethod();
                resetpwd();
                break;
                case R.id.show_password_btn:
                setupShowPassword(!mIsShowPassword);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Only edits to the password field adjust the text and the clear button; the submit state
        // is refreshed on every call.
        if (editable == pwdeText.getEditableText()) {
            HiViewUtils.kickWhiteSpace(pwdeText);
            HiViewUtils.setClearBtnVisibility(btnClearDynamicPwd, pwdeText);
        }
        setSubmitBtnUsability();
    }

    @Override
    public void onFocusChange(View paramView, boolean paramBoolean) {
        super.onFocusChange(paramView, paramBoolean);
        switch (paramView.getId()) {
            case R.id.new_pwd:
                // The clear button's visibility is recomputed whenever the field gains or loses
                // focus.
                HiViewUtils.setClearBtnVisibility(btnClearDynamicPwd, pwdeText);
                break;
        }
    }

    private void setSubmitBtnUsability() {
        if (TextUtils.isEmpty(pwdeText.getText())) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    public void resetpwd() {
        // The text is read when submit is pressed. Submit is disabled for empty text, so the
        // button cannot send an empty password.
        String newpassword = pwdeText.getText() != null ? pwdeText.getText().toString() : null;
        HiSapiAccountManager.getInstance().getAccountService().resetPwd(new HiSapiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final HiSapiResult result) {
                Toast.makeText(ResetPwdActivity.this, getString(R.string.reset_pwd_success), Toast.LENGTH_LONG).show();
                // RESULT_OK tells the caller's onActivityResult that the reset succeeded.
                setResult(RESULT_OK);
                finish();
            }

            // On failure the field keeps its text and the screen stays open, so the user can
            // submit again.
            @Override
            public void onFailure(final HiSapiResult result) {
                // 密码更改失败
                Toast.makeText(ResetPwdActivity.this, String.format("%s", result.getResultMsg()), Toast.LENGTH_SHORT).show();
                
            }

            @Override
            public void onFinish() {

            }
        },newpassword);
    }

    /**
     * 收起键盘
     */

    private void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(pwdeText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
