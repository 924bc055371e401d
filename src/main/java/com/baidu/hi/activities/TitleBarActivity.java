package com.baidu.hi.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.StringRes;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;

/**
 * Base of the account screens with a title bar: the left button of the bar (onLeftBtnClick)
 * closes the screen, and a loading dialog can be shown while a request runs. Screens that build
 * their own layout keep the defaults of the BaseActivity hooks.
 */
public abstract class TitleBarActivity extends BaseActivity
        implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {
    public ProgressDialog loadingDialog;
    public final Handler titleBarHandler = new Handler(Looper.getMainLooper());

    /**
     * The left (back) button of the title bar.
     */
    protected void onLeftBtnClick() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            onLeftBtnClick();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.setSelected(hasFocus);
    }

    /**
     * Touches on the input fields are not consumed here, so the field still takes focus and the
     * caret; screens count or react to them in their own onTouch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only afterTextChanged is of interest to the screens.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only afterTextChanged is of interest to the screens.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Screens with input fields check them here.
    }

    public void showLoading(@StringRes int messageRes) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(getString(messageRes));
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return NO_LAYOUT;
    }

    @Override
    protected Handler initHandler() {
        return titleBarHandler;
    }

    @Override
    protected void initView(Context context) {
        View left = findViewById(R.id.title_btn_left);
        if (left != null) {
            left.setOnClickListener(this);
        }
    }

    @Override
    protected void initParam(Context context) {
        // Screens read their intent extras here.
    }

    @Override
    protected void initListener(Context context) {
        // Screens bind their listeners here.
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
