/*
 * Shows the forgotten-password flow of a SapiWebView on its own screen. onCreate sets the layout,
 * turns off swipe-back and then wires the web view, so setupViews must run after setContentView or
 * the view lookup finds nothing. Back presses step through the web view's history first, and when
 * the flow finishes, the password change succeeds, or the history runs out, the activity closes.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.sapi2.util.SapiWebViewUtil;
import com.baidu.sapi2.SapiWebView;

public class ForgetPwdWebView extends BaseActivity {
    private SapiWebView sapiWebView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd_web_view);
        setSwipeBackEnable(false);
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.forgetpwd_web_view;
    }

    @Override
    protected void initView(final Context context) {

    }

    @Override
    protected void initParam(final Context context) {

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(final Context context) {

    }

    @Override
    protected void checkFling(int direction) {

    }

    protected void setupViews() {
        // The id comes from the sapi2 R class, so the inflated layout must contain that view;
        // otherwise the result is null and the calls below fail.
        sapiWebView = (SapiWebView) findViewById(com.baidu.hi.sapi2.R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                goBack();
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                goToLogin();
            }
        });
        sapiWebView.setChangePwdCallback(new SapiWebView.ChangePwdCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(ForgetPwdWebView.this, com.baidu.hi.sapi2.R.string.sapi_passport_forget_password_success, Toast.LENGTH_SHORT).show();
                goToLogin();
            }
        });
        sapiWebView.loadForgetPwd();
    }

    /**
     * For example, back on the first page has no history to return to, so the activity is closed
     * instead.
     */
    final void goBack() {
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            goToLogin();
        }
    }

    final void goToLogin() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is handed to the base class's dispatchTouchProcess, whose result is returned
        // as-is.
        return dispatchTouchProcess(ev);
    }
}
