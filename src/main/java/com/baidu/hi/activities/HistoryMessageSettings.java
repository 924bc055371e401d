/*
 * Screen for history-message settings: one switch writes two setting flags together, and three
 * rows clear the local cloud file cache, all local messages or the web cache, each first sending a
 * usage report. Settings are loaded through AsyncDataLoader. initParam requests
 * GET_SETTING_WITH_SETCHECKED to set the switch, and onPause requests GET_SETTING to refresh the
 * shared HiApplication.settings. Both requests are handled in loadData, and the other loader
 * callbacks are forwarded to DataLoaderBridge. An optional apiRoute intent extra picks one row to
 * highlight when the screen opens.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.route.PageRouter;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.Switch;

import app.async.AsyncDataLoader;

public class HistoryMessageSettings extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoadCallback {
    private static final String TAG = "HistoryMessageSettings";
    /**
     * A shared settings-logic singleton that every handler here calls. It is public static, so
     * other code can reach it through this class.
     */
    public static final SettingLogic M_LOGIC = SettingLogic.getInstance();

    /**
     * Loader request codes that loadData branches on. 200 loads the settings and also sets the
     * switch, while 201 only refreshes HiApplication.settings.
     */
    private static final int GET_SETTING_WITH_SETCHECKED = 200;
    private static final int GET_SETTING = 201;
    private RelativeLayout clearAllMsgLayout;
    private RelativeLayout clearAllFileLayout;
    private RelativeLayout clearWebLayout;

    private Switch syncSetting;

    /**
     * Only the sync switch is handled, and any other view id does nothing. A change reports open
     * or close, then applies the same value to both the show-detail and the preview settings, so
     * the two always change together.
     */
    private void setSwitchData(View v, boolean isChecked) {
        switch (v.getId()) {
            case R.id.setting_sync:
                if (isChecked) {
                    AnalyticsEvents.reportEvent90("open");
                } else {
                    AnalyticsEvents.reportEvent90("close");
                }
                HistoryMessageSettings.M_LOGIC.applyShowDetailSetting(isChecked);
                HistoryMessageSettings.M_LOGIC.applyPreviewSetting(isChecked);
                break;
            default:
                break;
        }
    }

    public void clearAllCloudFile(View view) {
        // The report key matches the apiRoute value that highlights this row in initParam, and the
        // same holds for the other two clear actions.
        SoBigDataReport.builder("10008.1.29").putString("key", "clearNativeCache").putJson("param", new JSONObject()).putInt("source", 1).send();
        // Nothing is deleted until the user confirms. The left button starts the asynchronous
        // clear of local cloud files, and the right button only closes the dialog.
        DialogLogic.getInstance().showDeleteCloudDialog(new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                // clear local cloud file cache
                HistoryMessageSettings.M_LOGIC.clearLocalFilesAsync();
                return true;
            }

            @Override
            public boolean rightLogic() {
                return true;
            }

        });
    }

    public void clearAllMessage(View view) {
        // The usage report is sent before the confirmation dialog, so it is counted even if the
        // user cancels.
        SoBigDataReport.builder("10008.1.29").putString("key", "clearLocalMessage").putJson("param", new JSONObject()).putInt("source", 1).send();
        DialogLogic.getInstance().showTopFourDialog(R.string.dialog_delete_all_message_title,
                R.string.remove_all_msgs_and_zones_text, R.string.button_delete,
                R.string.button_cancel, new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        // Runs only from the left (delete) button. The cancel button does nothing
                        // else.
                        M_LOGIC.clearUserDataAsync();
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }
                });

    }

    public void clearWebCache(View view) {
        SoBigDataReport.builder("10008.1.29").putString("key", "clearWebCache").putJson("param", new JSONObject()).putInt("source", 1).send();
        // Unlike the other two clear actions, this one has no confirmation dialog and clears at
        // once.
        M_LOGIC.clearWebCache(this);
    }

    @Override
    public void initListener(Context context) {
        // onClick is empty, so only the checked-change listener has any effect on the switch.
        syncSetting.setOnClickListener(this);
        syncSetting.setOnCheckedChangeListener(this);
    }

    @Override
    public void initParam(Context context) {
        // The load result arrives later in loadData, so the switch may show its default state
        // briefly before it is set.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_SETTING_WITH_SETCHECKED, this);
        String apiRoute = getIntent().getStringExtra("apiRoute");
        // A null or empty extra skips highlighting, and an unknown route matches no case and is
        // ignored.
        if (!TextUtils.isEmpty(apiRoute)) {
            switch (apiRoute) {
                case "clearNativeCache":
                    PageRouter.getInstance().highlightView(clearAllFileLayout, "#FFFFFF");
                    break;
                case "clearLocalMessage":
                    PageRouter.getInstance().highlightView(clearAllMsgLayout, "#FFFFFF");
                    break;
                case "clearWebCache":
                    PageRouter.getInstance().highlightView(clearWebLayout, "#FFFFFF");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initView(Context context) {
        // initParam and initListener dereference these fields, so they depend on this method
        // having run first.
        syncSetting = (Switch) findViewById(R.id.setting_sync);
        clearAllMsgLayout = (RelativeLayout) findViewById(R.id.clear_all_msg_layout);
        clearAllFileLayout = (RelativeLayout) findViewById(R.id.clear_all_file_layout);
        clearWebLayout = (RelativeLayout) findViewById(R.id.clear_web_layout);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void checkFling(int direction) {
        // Only a right fling closes the screen, and other directions are ignored.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.history_msg_settings;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the shared settings right away, on the calling thread, when nothing has set them
        // yet. The asynchronous load in initParam replaces them later.
        if (HiApplication.settings == null) {
            HiApplication.settings = M_LOGIC.getCurrentUserSettings();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reloads the settings each time the screen pauses, so the shared copy picks up any switch
        // change made here.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_SETTING, this);
    }

    @Override
    public void onLoadResult(int type, Void data) {
        // The loader callbacks below only forward to DataLoaderBridge with this activity and the
        // same type and data.
        DataLoaderBridge.onLoadResult(this, type, data);
    }

    @Override
    public Object loadDataCompat_2(int type, Object[] params) {
        return DataLoaderBridge.loadCompat(this, type, params);
    }

    @Override
    public Void loadDataCompat(int type, Object... params) {
        return DataLoaderBridge.loadDataCompat(this, type, params);
    }

    @Override
    public void loadFinish(int type, Object data) {
        DataLoaderBridge.loadFinish(this, type, data);
    }

    @Override
    public void loadFinish(int type) {
    }

    @Override
    public void loadData(int type) {
        if (type == GET_SETTING_WITH_SETCHECKED) {
            Settings2 setting = M_LOGIC.getCurrentUserSettings();
            // The shared field is assigned before the null check, so a null result also clears
            // HiApplication.settings.
            HiApplication.settings = setting;
            if (null == setting) {
                // Without settings the switch has no state to show, so the screen closes.
                finish();
                return;
            }
            // The switch shows on only when both flags are true. If either one is false, it shows
            // off. This runs on a pool thread, so the switch is set on the UI thread.
            boolean checked = setting.notificationBadge && setting.vibrateOnly;
            runOnUiThread(() -> syncSetting.setChecked(checked));
        } else if (type == GET_SETTING) {
            // This refresh only updates the shared field and does not touch the UI.
            HiApplication.settings = M_LOGIC.getCurrentUserSettings();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setSwitchData(buttonView, isChecked);
    }
}
