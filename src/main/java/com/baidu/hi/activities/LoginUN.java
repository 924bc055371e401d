/*
 * Lets a logged-in account that has no username pick one and submit it through the SAPI account
 * service. A text watcher enables the confirm button only while the field has text. Tapping it
 * hides the keyboard and calls fillUsername with the session's bduss. The callback opens a
 * progress dialog on start and closes it on finish. It shows each result as a toast, and on
 * success or when a username already exists it returns RESULT_OK and finishes.
 */
package com.baidu.hi.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.FillUsernameCallback;
import com.baidu.sapi2.result.FillUsernameResult;

import java.util.Locale;

/**
 * @Description 设置userName
 */
public class LoginUN extends BaseActivity {
    private static final String TAG = "LoginUN";
    private TextView loginAccountTxt;
    private TextView loginAccount;
    public EditText usrname;
    private ImageView warnImage;
    private TextView warnText;
    private Button mConfirmBtn;
    private HiActionBar naviBar;
    private AlertDialog alert;

    @Override
    public int getLayoutId() {
        return R.layout.login_un;
    }

    @Override
    public Handler initHandler() {
        // This screen posts no messages, so no Handler is supplied.
        return null;
    }

    @Override
    public void initParam(final Context context) {
        // Uses views that initView assigned, so it must run after initView.
        loginAccountTxt.setText(R.string.text_login_no_username);
        // The account's display name is filled in only while a SAPI session is logged in;
        // otherwise that label keeps its layout text.
        if (SapiAccountManager.getInstance().isLogin()) {
            String name = SapiAccountManager.getInstance().getSession("displayname");
            loginAccount.setText(name);
            LogUtil.d(TAG, "Settings hi account name for " + name);
        }
        // Sets the button and hint state for the field's initial contents before any typing.
        enableLoginBt();
    }

    @Override
    public void initView(final Context context) {
        naviBar = (HiActionBar) findViewById(R.ViewIds.navibar_layout);
        loginAccountTxt = (TextView) findViewById(R.ViewIds.login_account_txt);
        loginAccount = (TextView) findViewById(R.ViewIds.login_account);
        usrname = (EditText) findViewById(R.ViewIds.un_usrname);
        warnImage = (ImageView) findViewById(R.ViewIds.warn_icon);
        warnText = (TextView) findViewById(R.ViewIds.warn_text);
        mConfirmBtn = (Button) findViewById(R.ViewIds.confirmbt);
    }

    @Override
    public void initListener(final Context context) {
        // The action bar's forward action closes the screen like the back key does.
        naviBar.setForwardListener(v -> backToLogin());
        usrname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableLoginBt();
            }
        });

        mConfirmBtn.setOnClickListener((View v) -> {
                // The keyboard is hidden before the request so it does not cover the progress
                // dialog that onStart opens.
                closeInputMethod(usrname);
                fillUsername();
            }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.disableRestartHeartbeat();
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public void onResume() {
        super.disableRefreshCaches();
        super.onResume();
    }

    public void enableLoginBt() {
        // Counts raw characters, so a field holding only spaces still enables the button.
        int count = usrname.length();
        if (count > 0) {
            mConfirmBtn.setEnabled(true);
        } else {
            // Only the empty case resets the warning icon and text; the enabled case leaves
            // whatever warning is already shown.
            mConfirmBtn.setEnabled(false);
            warnImage.setImageResource(R.drawable.tip);
            warnText.setText(R.string.un_normal_hint);
            warnText.setTextColor(getResources().getColor(R.color.s_12, null));
        }
    }

    public void closeInputMethod(final EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void fillUsername() {
        try {
            // The username is sent as typed, with no trimming, along with the session's bduss.
            SapiAccountManager.getInstance().getAccountService().fillUsername(fillUsernameCallback,
                    SapiAccountManager.getInstance().getSession("bduss"), usrname.getEditableText().toString());
        } catch (Exception e) {
            showMessage("bduss can't be empty");
            LogUtil.e(TAG, "", e);
        }
    }

    public void backToLogin() {
        closeInputMethod(usrname);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press closes the screen; the event is still passed to
        // the base handler after that.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backToLogin();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void checkFling(int direction) {
        // intentionally leave blank
    }

    public void closeLoadingAlert() {
        // The field is nulled after dismissal, so a repeated call or a call with no dialog open
        // does nothing.
        if (alert != null && alert.isShowing()) {
            alert.hide();
            alert.dismiss();
            alert = null;
        }

    }

    public void showLoadingAlert() {
        // An indeterminate dialog that back can cancel but a touch outside cannot; the cancel
        // listener is empty, so cancelling only closes the dialog.
        alert = ProgressDialog.show(this, null, getResources().getString(R.string.register_user), true);
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.setOnCancelListener(dialog -> {
            // do nothing
        });
    }

    /**
     * FillUsername Callback
     */
    private final FillUsernameCallback fillUsernameCallback = new FillUsernameCallback() {
        @Override
        public void onSuccess(FillUsernameResult result) {
            Toast.makeText(LoginUN.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
            // RESULT_OK is returned with no data, so the caller learns of success only from the
            // result code.
            setResult(RESULT_OK, null);
            finish();
        }

        @Override
        public void onUserHaveUsername(FillUsernameResult result) {
            // Formats as message then code in brackets, for example "done(5)"; the screen still
            // returns RESULT_OK because an existing username also completes this step.
            showMessage(String.format(Locale.getDefault(), "%s(%d)", result.getResultMsg(), result.getResultCode()));
            setResult(RESULT_OK, null);
            finish();
        }

        @Override
        public void onBdussExpired(FillUsernameResult result) {
            showMessage(String.format(Locale.getDefault(), "%s(%d)", result.getResultMsg(), result.getResultCode()));
            // An expired session keeps the screen open and returns focus to the field so the user
            // can try again.
            usrname.requestFocus();
        }

        @Override
        public void onFailure(FillUsernameResult result) {
            // A plain failure only shows the message and code; the screen and the field stay as
            // they are.
            showMessage(String.format(Locale.getDefault(), "%s(%d)", result.getResultMsg(), result.getResultCode()));
        }

        @Override
        public void onStart() {
            // Errors from showing the dialog are logged and not passed on, so the request itself
            // goes ahead.
            try {
                showLoadingAlert();
            } catch (Throwable t) {
                LogUtil.e(TAG, "onStart", t);
            }
        }

        @Override
        public void onFinish() {
            try {
                // Errors while closing are logged and not passed on to the account service.
                closeLoadingAlert();
            } catch (Throwable t) {
                LogUtil.e(TAG, "onFinish", t);
            }

        }
    };

    public void showMessage(String msg) {
        // Uses the outer activity as context so that the callbacks above can call this helper.
        Toast.makeText(LoginUN.this, msg, Toast.LENGTH_SHORT).show();
    }
}
