/*
 * Base for group-creating selection screens. In onCreate it registers itself as the
 * GroupCreatePresenter view, and in onDestroy it unregisters. It serves the presenter's calls for
 * a loading dialog, the current activity and the selectActivity field. The loading dialog is built
 * on first use, reused after that, and dismissed on destroy.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.luckymoney.Loading;
import com.baidu.hi.utils.Utils;

import app.group2.GroupCreatePresenter;

public abstract class BaseSelect extends BaseActivity implements GroupCreatePresenter.GroupCreateView {

    // 群创建的 presenter
    public final GroupCreatePresenter groupCreatePresenter = new GroupCreatePresenter();

    /**
     * Returned by getSelectActivity and null until assigned.
     */
    public SelectActivity selectActivity;


    private Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupCreatePresenter.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        groupCreatePresenter.unregister();
    }

    @Override
    public void showLoading(int messageId) {
        // The dialog is shown first. If the activity is no longer alive, loadingDialog can stay
        // null and the method stops. The description is set only for a positive messageId, so 0
        // keeps the layout's text.
        showLoading(true);
        if (loadingDialog == null) {
            return;
        }
        Loading loading = (Loading) loadingDialog.findViewById(R.ViewIds.loading);
        if (loading == null) {
            return;
        }
        loading.startRotate();
        if (messageId > 0) {
            loading.setDesc(messageId);
        }
    }

    @Override
    public void showLoading(boolean show) {

        // Does nothing once the activity is no longer alive, so no dialog is created or shown for
        // a dead window.
        if (!Utils.isActivityAlive(this)) {
            return;
        }

        // 初始化loading对话框
        if (null == loadingDialog) {
            // Built once and then reused. It cannot be cancelled by the user, and its window
            // background is transparent so only the layout shows.
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.view_loading_dialog);
            loadingDialog.setCancelable(false);
            Window dialogWindow = loadingDialog.getWindow();
            if (null != dialogWindow) {
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        if (show) {
            // Show and dismiss check isShowing first, so repeated calls with the same flag are
            // no-ops.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public SelectActivity getSelectActivity() {
        return selectActivity;
    }
}
