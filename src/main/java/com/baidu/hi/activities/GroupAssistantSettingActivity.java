/*
 * Lets the user turn the conversation assistant setting on or off using two buttons, one visible
 * at a time. initParam loads the current user settings through AsyncDataLoader. loadData stores
 * them in static fields and closes the screen when there are none, and loadFinish then shows the
 * matching button. A click made while the network is available disables both buttons, and sends
 * the choice through SettingAPIRouter when it differs from the stored previewEnabled. Message
 * 131094 then re-enables the buttons and reloads the settings.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.route.SettingAPIRouter;
import com.baidu.hi.utils.ActivityDelegate;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.NetworkUtil2;

import java.lang.ref.WeakReference;

import app.async.AsyncDataLoader;

public class GroupAssistantSettingActivity extends BaseActivity implements View.OnClickListener, LoadCallback {

    private final SettingLogic settingLogic = SettingLogic.getInstance();
    private final Handler handler = new WeakActivityHandler(this);

    private View btnCheck;
    private View btnNotCheck;

    /**
     * Static, so shared by every instance. loadData writes these fields and loadFinish and
     * setCheck read them.
     */
    private static boolean isChecked;

    private static Settings2 set;

    private static final int GET_SETTING = 200;

    /**
     * Swaps which button is visible, then sends the value only when no settings are loaded or the
     * value differs from previewEnabled. When the value matches, nothing is sent and the buttons
     * are enabled again at once. Otherwise they stay disabled until the response message arrives.
     */
    private void setCheck(boolean isCheckOrNot) {
        if (isCheckOrNot) {
            btnCheck.setVisibility(View.VISIBLE);
            btnNotCheck.setVisibility(View.GONE);
        } else {
            btnCheck.setVisibility(View.GONE);
            btnNotCheck.setVisibility(View.VISIBLE);
        }

        if (set == null || isCheckOrNot != set.previewEnabled) {
            SettingAPIRouter.getInstance().setConversationAssistant(isCheckOrNot);
        } else {
            setClickEnable(true);
        }
    }

    private void setClickEnable(boolean enable) {
        btnCheck.setClickable(enable);
        btnNotCheck.setClickable(enable);
    }

    public void handleMessage(Message msg) {
        // Response to the assistant setting change
        if (msg.what == 131094) {
            setClickEnable(true);
            // Reloading runs loadData and loadFinish again, so the static fields and the visible
            // button follow the stored setting after a change.
            initParam(this);
        }
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * Holds the activity weakly and drops messages once the activity has been collected.
     */
    public static class WeakActivityHandler extends Handler {
        public final WeakReference<GroupAssistantSettingActivity> activityRef;

        public WeakActivityHandler(GroupAssistantSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            GroupAssistantSettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    @Override
    public void initListener(Context context) {
        findViewById(R.ViewIds.assistant_hidden).setOnClickListener(this);
        findViewById(R.ViewIds.assistant_show).setOnClickListener(this);
    }

    @Override
    public void initParam(Context context) {
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_SETTING, this);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Without a network the click is ignored and the buttons stay enabled.
        if (!NetworkUtil2.checkNetworkAvailable()) {
            return;
        }
        // Disabled before the request goes out so repeated taps cannot send it again. setCheck or
        // the 131094 response enables them again.
        setClickEnable(false);
        switch (v.getId()) {
            case R.ViewIds.assistant_hidden:
                setCheck(false);
                break;
            case R.ViewIds.assistant_show:
                setCheck(true);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_assistant_setting;
    }

    @Override
    public void initView(Context context) {
        btnCheck = findViewById(R.ViewIds.btn_check);
        btnNotCheck = findViewById(R.ViewIds.btn_not_check);
    }

    @Override
    public void loadData(int taskid) {
        if (taskid == GET_SETTING) {
            // Also publishes the loaded settings on HiApplication.settings. A null result closes
            // the activity, and loadFinish then skips setCheck.
            HiApplication.settings = set = settingLogic.getCurrentUserSettings();
            if (set == null) {
                finish();
            } else {
                isChecked = set.previewEnabled;
            }
        }
    }

    @Override
    public void loadFinish(int taskId) {
        if (taskId == GET_SETTING && set != null) {
            // isChecked was just copied from previewEnabled, so this call only shows the matching
            // button and enables clicks without sending anything.
            setCheck(isChecked);
        }
    }

    @Override
    public void onLoadResult(int taskId, Void result) {
        ActivityDelegate.invokeOnLoadResult(this, taskId, result);
    }

    @Override
    public void loadFinish(int taskId, Object data) {
        // The loaded data is discarded, and null is passed on with the task id.
        ActivityDelegate.invokeLoadFinish(this, taskId, null);
    }

    @Override
    public Object loadDataCompat_2(int taskid, Object[] param) {
        return ActivityDelegate.invokeLoadDataCompat(this, taskid, param);
    }

    @Override
    public Void loadDataCompat(int taskid, Object... objects) {
        return ActivityDelegate.invokeLoadData(this, taskid, objects);
    }
}
