/*
 * Hosts EappFragment in a container and changes the action bar around the fragment's edit mode.
 * Messages on ActivityHandler, which initHandler returns, set isEdit. Code 131111 turns the bar
 * into cancel and confirm buttons and wires the forward button to forwarClickListener; 131110
 * restores the plain title and back icon. In edit mode, back goes through onBackPressed so the
 * fragment can consume it, and confirm calls finishEdit after a network check. Outside edit mode,
 * back finishes the activity.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.eapp.view.AllEappActivity;
import com.baidu.hi.ui.EappFragment;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;

import java.lang.ref.WeakReference;

/**
 * EappActivity
 *
 */
public class EappActivity extends BaseActivity implements EappFragment.EappTabListener {
    private EappFragment mEappFragment;
    private HiActionBar actionBar;
    /**
     * Shared by three listeners: it decides whether back finishes or passes to the fragment,
     * whether confirm does anything, and whether search only logs.
     */
    private boolean isEdit = false;

    /**
     * back_btn的点击监听
     */
    private final View.OnClickListener backClickListener = v -> {
        if (isEdit) {
            onBackPressed();
        } else {
            finish();
        }
    };

    private final ActivityHandler myHandler = new ActivityHandler(this);

    @Override
    public void enableEappTabNotification(boolean enable) {

    }

    @Override
    public void showNewEappTint(boolean isFirstTab) {

    }

    public static class ActivityHandler extends Handler {
        /**
         * The activity is held weakly, so a queued message does not keep a finished activity
         * alive; messages that arrive after it is collected are dropped.
         */
        public final WeakReference<EappActivity> activityRef;

        public ActivityHandler(EappActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            EappActivity activity = activityRef.get();
            if (activity != null) {
                activity.handlerMessage(msg);
            }
        }
    }

    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 131111:
                isEdit = true;
                actionBar.setBackTitle(actionBar.getContext().getResources().getString(R.string.cancel));
                actionBar.setForwardTitle(actionBar.getContext().getResources().getString(R.string.ok));
                actionBar.setForwardVisibility(View.VISIBLE);
                actionBar.setTitle(getResources().getString(R.string.tab_eapp_manage));
                // forwarClickListener is declared after myHandler but is read only when a message
                // is handled, after construction has assigned it.
                actionBar.setForwardListener(forwarClickListener);
                break;
            case 131110:
                isEdit = false;
                // The back listener stays backClickListener; with isEdit now false, a back tap
                // finishes the activity.
                actionBar.setBackImg(R.drawable.back_btn_selector);
                actionBar.setForwardVisibility(View.GONE);
                actionBar.setTitle(getResources().getString(R.string.tab_eapp));
                actionBar.setForwardTitle("");
                actionBar.setForwardButtonId(R.id.tips_main_apps_right);
                break;
            default:
                break;
        }
    }

    private final View.OnClickListener forwarClickListener = v -> {
        if (!isEdit) {
            return;
        }

        // With no connection, edit mode stays open and only a toast shows; the report and
        // finishEdit are skipped.
        if (!NetworkUtil2.isNetworkConnected()) {//手机无网络
            Utils.showErrorToastRes(R.string.chat_net_fail);
            return;
        }

        EappReport eappReport = new EappReport(15);
        ReportManager.getInstance().saveLog(eappReport);
        mEappFragment.finishEdit();
    };

    private final View.OnClickListener searchClickListener = v -> {
        // In edit mode a tap is only recorded as a report; the search screen does not open.
        if (isEdit) {
            EappReport eappReport = new EappReport(16);
            ReportManager.getInstance().saveLog(eappReport);
            return;
        }

        EappReport eappReport = new EappReport(8, 1);
        ReportManager.getInstance().saveLog(eappReport);

        Intent intent = new Intent(this, GlobalSearchEappActivity.class);
        cleanStartActivity(intent);
    };

    public View.OnClickListener getSearchClickListener() {
        return searchClickListener;
    }

    public void goToAllEapp(View view) {
        EappReport eappReport = new EappReport(19);
        ReportManager.getInstance().saveLog(eappReport);
        Intent intent = new Intent(this, AllEappActivity.class);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_eapp;
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initParam(Context context) {
    }

    @Override
    public void initView(Context context) {
        actionBar = findViewById(R.id.navibar_layout);
        actionBar.setCenterIconVisibility(View.GONE);
        actionBar.setBackListener(backClickListener);

        // Each run of initView creates a new EappFragment and replaces whatever R.id.container
        // holds.
        mEappFragment = new EappFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, mEappFragment);
        transaction.commit();
    }

    @Override
    public Handler initHandler() {
        return myHandler;
    }

    @Override
    public View.OnClickListener getGlobalSearchBarClickListener() {
        return getSearchClickListener();
    }

    @Override
    public void onBackPressed() {
        // 先交给fragment处理，如果没有fragment消化再传递给activity
        if (!mEappFragment.backPressed()) {
            super.onBackPressed();
        }
    }
}
