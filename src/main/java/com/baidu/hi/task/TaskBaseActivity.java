/*
 * Base activity for task screens: it implements the TaskView progress callbacks with a single
 * reusable loading dialog and closes itself on one fling value. showProgress and dismissProgress
 * share the alert field. onDestroy dismisses any showing dialog before the activity goes away.
 */
package com.baidu.hi.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import androidx.annotation.LayoutRes;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;

import app.task.TaskView;

public abstract class TaskBaseActivity extends BaseActivity implements TaskView {


    @Override
    @LayoutRes
    public int getLayoutId() {
        return 0;
    }

    private AlertDialog alert;

    @Override
    public void showProgress(int taskFlag) {
        // A new dialog is built only when none is showing, so repeated calls keep one dialog.
        // setContentView comes after show so that the loading layout replaces the content
        // ProgressDialog sets up when it is created.
        if(alert == null || !alert.isShowing()){
            alert = new ProgressDialog(TaskBaseActivity.this);
            alert.show();
            alert.setContentView(R.layout.task_loading_layout);
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void dismissProgress() {
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
        }
    }

    @Override
    public void checkFling(int fling) {
        // Only the value 4 closes the activity; every other value is ignored.
        if (fling == 4) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        if (alert != null) {
            alert = null;
        }
        super.onDestroy();
    }


}
