// Stand-in for com.baidu.sapi2.SapiWebView (passport account SDK): an android.webkit.WebView that
// holds the progress, no-network and timeout views the app gives it. The passport pages are not
// reachable here, so loadForgetPwd() shows the no-network view and quick login hands over to the
// app's other login at once.
package com.baidu.sapi2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.dto.PassNameValuePair;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

public class SapiWebView extends WebView {
    public static final PassNameValuePair EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER =
            new PassNameValuePair("overseas", "1");

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface ChangePwdCallback {
        void onSuccess();
    }

    public interface QuickLoginHandler {
        void handleOtherLogin();
    }

    private OnBackCallback onBackCallback;
    private OnFinishCallback onFinishCallback;
    private ChangePwdCallback changePwdCallback;
    private AuthorizationListener authorizationListener;
    private View noNetworkView;
    private View timeoutView;
    private ProgressBar progressBar;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackCallback(OnBackCallback callback) { onBackCallback = callback; }
    public void setOnFinishCallback(OnFinishCallback callback) { onFinishCallback = callback; }
    public void setChangePwdCallback(ChangePwdCallback callback) { changePwdCallback = callback; }
    public void setAuthorizationListener(AuthorizationListener listener) { authorizationListener = listener; }

    public void setNoNetworkView(View view) {
        noNetworkView = attach(noNetworkView, view);
    }

    public void setTimeoutView(View view) {
        timeoutView = attach(timeoutView, view);
    }

    public void setProgressBar(ProgressBar bar) {
        progressBar = (ProgressBar) attach(progressBar, bar);
    }

    private View attach(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            view.setVisibility(INVISIBLE);
            addView(view);
        }
        return view;
    }

    public void loadForgetPwd() {
        if (noNetworkView != null) {
            noNetworkView.setVisibility(VISIBLE);
        }
    }

    public void loadQuickLogin(QuickLoginHandler handler) {
        if (handler != null) {
            handler.handleOtherLogin();
        }
    }
}
