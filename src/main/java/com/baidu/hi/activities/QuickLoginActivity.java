/*
 * Base for login screens that can show a SAPI quick-login web view when shared accounts exist. A
 * subclass supplies a ViewSwitcher whose first child is its own login view. setupQuickLoginView
 * adds the web view as the second child and displays it. Back and the title bar's left button go
 * back from the regular view to the quick-login view, and otherwise close the screen.
 */
package com.baidu.hi.activities;

import android.view.KeyEvent;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

public abstract class QuickLoginActivity extends TitleBarActivity {

    protected void setupQuickLoginView() {
        // With no share accounts nothing is added, so the switcher keeps one child and back always
        // finishes.
        if (SapiAccountManager.getInstance().getShareAccounts().size() > 0) {
            SapiWebView sapiWebView = new SapiWebView(this);
            getViewSwitcher().addView(sapiWebView);
            getViewSwitcher().setDisplayedChild(1);
            // 设置回调
            sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
                @Override
                public void onFinish() {
                    QuickLoginActivity.this.finish();
                }
            });
            sapiWebView.setAuthorizationListener(new AuthorizationListener() {
                @Override
                public void onSuccess() {
                    Toast.makeText(QuickLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                
                @Override
                public void onFailed(int resultCode, String resultMsg) {
                    Toast.makeText(QuickLoginActivity.this, String.format("登录失败(%d:%s)", resultCode, resultMsg), Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
            // set other login callback
            sapiWebView.loadQuickLogin(new SapiWebView.QuickLoginHandler() {
                @Override
                public void handleOtherLogin() {
                    // Choosing another login method switches to child 0, the subclass's own login
                    // view.
                    getViewSwitcher().setDisplayedChild(0);
                }
            });
        }
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        goBack();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void goBack() {
        // Two children means the quick-login view was added; from child 0 the user returns to it
        // instead of leaving.
        if (getViewSwitcher().getChildCount() == 2 && getViewSwitcher().getDisplayedChild() == 0) {
            getViewSwitcher().setDisplayedChild(1);
        } else {
            finish();
        }
    }

    protected abstract ViewSwitcher getViewSwitcher();
}
