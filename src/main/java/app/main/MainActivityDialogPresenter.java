/*
 * Queues the main activity's startup dialogs in a SparseArray keyed by type and shows at most one
 * of them at a time, in type order. Each show method builds its dialog only if that type is absent
 * from the map, stores it and calls showNextDialog. Each dismiss method removes its entry and
 * calls showNextDialog again, so the next queued dialog appears. checkStartupDialogs gates the
 * privacy flow on login state and the stored agreement, then queries the privacy setting off the
 * main thread. destroy dismisses every showing dialog, empties the map and drops the activity
 * reference.
 */
package app.main;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.ToDoDialogEntry;
import com.baidu.hi.task.views.TaskListActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.permission.PermissionDialog;
import com.baidu.hi.widget.PrivacyAgreementDialog;
import com.baidu.hi.widget.ToDoDialogManager;

import java.util.ArrayList;
import java.util.Calendar;

import account2.AccountManager2;
import app.permission.PermissionDialogParam;
import app.permission.PermissionUtil;

/**
 * 主Activity中对话框presenter
 */
public class MainActivityDialogPresenter {
    public static final String DIALOG_TAG = "MainActivityDialogPresenter";

    public static final int DIALOG_TYPE_PRIVACY = 0;
    public static final int DIALOG_TYPE_CLEAN_SDCARD = 1;
    public static final int DIALOG_TYPE_SECURITY_AUTH = 2;
    public static final int DIALOG_TYPE_OVERLAY_PERMISSION = 3;
    public static final int DIALOG_TYPE_4 = 4;
    /**
     * Free-space thresholds in megabytes: below HIGH a warning may appear, and below LOW it
     * appears on every check and cannot be cancelled.
     */
    public static final int SDCARD_SPACE_HIGH_MB = 300;
    public static final int SDCARD_SPACE_LOW_MB = 100;

    /**
     * Pending and showing dialogs by type; a present entry means that type is queued or on screen,
     * which is also what stops a second one of that type being built.
     */
    public final SparseArray<Dialog> dialogs = new SparseArray<>();
    /**
     * While true, showNextDialog shows nothing, but dialogs are still queued; clearing the flag
     * shows nothing by itself until the next showNextDialog call.
     */
    public boolean suppressed = false;
    public BaseActivity activity;

    public MainActivityDialogPresenter(BaseActivity bizActivity) {
        // Registers this object on the app's otto bus as soon as it is built.
        HiApplication.getInstance().ottoEventRegister(this);
        this.activity = bizActivity;
    }

    private void openAppSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        activity.startActivity(intent);
        // The clean-storage dialog stays open unless free space already meets LOW when the
        // settings screen is launched; dismissCleanSdcardDialog checks the same condition again.
        if (Utils.getAvailableStorageMb() >= SDCARD_SPACE_LOW_MB) {
            dismissCleanSdcardDialog();
        }
    }

    private void showPrivacyAgreementDialog() {
        if (dialogs.get(DIALOG_TYPE_PRIVACY) == null) {
            LogUtil.w(DIALOG_TAG, "SettingLogic addUserPrivacyAgreementDialog");
            Dialog dialog = new PrivacyAgreementDialog(activity, this);
            dialogs.put(DIALOG_TYPE_PRIVACY, dialog);
            showNextDialog();
        }
    }

    public void showLowStorageDialog() {
        if (dialogs.get(DIALOG_TYPE_CLEAN_SDCARD) != null) {
            return;
        }

        // Without storage permission the check is skipped entirely, so no dialog is queued.
        if (!PermissionUtil.hasStoragePermission(activity)) {
            return;
        }
        long sdcardSize = Utils.getAvailableStorageMb();
        LogUtil.d(DIALOG_TAG, "checkSDCardSize=" + sdcardSize);
        if (sdcardSize >= SDCARD_SPACE_HIGH_MB) {
            return;
        }
        // Between LOW and HIGH the warning is limited to once per day: the day of year is stored
        // and compared. Below LOW this branch is skipped, so the dialog is queued on every call.
        if (sdcardSize >= SDCARD_SPACE_LOW_MB) {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            if (PreferenceUtil.getInt("key_storage_size_check", -1) == day) {//当天提示过
                return;
            }
            PreferenceUtil.putInt("key_storage_size_check", day);
        }

        LogUtil.d(DIALOG_TAG, "addCleanSDCardDialog");
        PermissionDialog permissionDialog = new PermissionDialog(activity);
        PermissionDialogParam param = new PermissionDialogParam();
        param.setTitle(activity.getString(R.string.permission_disk_reminder));
        String highSpace = String.valueOf(SDCARD_SPACE_LOW_MB);
        // Worked example: 150 MB free gives a cancelable dialog whose message quotes 300; 60 MB
        // free gives a non-cancelable one that quotes 100.
        if (sdcardSize >= SDCARD_SPACE_LOW_MB) {
            param.setCancelable(true);
            highSpace = String.valueOf(SDCARD_SPACE_HIGH_MB);
        }
        param.setMessage(activity.getString(R.string.permission_disk_space_less, highSpace));
        param.setKeepOpen(true);
        param.setIconRes(R.drawable.ic_storage_permission);
        param.setTipText(activity.getString(R.string.permission_check_storage));
        param.setShowCancel(false);
        param.setNegativeText(activity.getString(R.string.permission_clean_storage));
        param.setNegativeText(activity.getString(R.string.permission_check_open));
        param.setNegativeListener(this::openAppSettings);
        permissionDialog.setDialogParam(param);
        dialogs.put(DIALOG_TYPE_CLEAN_SDCARD, permissionDialog);
        showNextDialog();
    }

    public void showSecurityAuthDialog() {
        // Queued only when the corp requires authentication, the remind-later time is due and no
        // such dialog is already queued; showNextDialog runs in every case.
        if (CorpLogic.getInstance().isAuthRequired(true)
                && PreferenceUtil.isSecurityAuthRemindDue()
                && dialogs.get(DIALOG_TYPE_SECURITY_AUTH) == null) {
            LogUtil.d(DIALOG_TAG, "addSecurityAuthDialog");
            Dialog dialog = DialogLogic.getInstance().showTopResFlagFourDialog(
                    R.string.do_auth_title,
                    R.string.alert_corp_message,
                    R.string.alert_corp_tomorrow_remind,
                    R.string.alert_corp_now,
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            // Remind-later records the deferral and closes the dialog; the other
                            // button opens the auth page and closes it too.
                            PreferenceUtil.setSecurityAuthRemindLater(true);
                            dismissSecurityAuthDialog();
                            return false;
                        }

                        @Override
                        public boolean rightLogic() {
                            CorpLogic.getInstance().gotoAuthPageFromContext(activity);
                            dismissSecurityAuthDialog();
                            return false;
                        }
                    },
                    false);
            dialogs.put(DIALOG_TYPE_SECURITY_AUTH, dialog);
        }
        showNextDialog();
    }
    public void showToDoDialog(@NonNull ArrayList<ToDoDialogEntry> entries) {
        if (BaseActivity.getTopActivity() instanceof TaskListActivity) {
            return;
        }
        LogUtil.i(DIALOG_TAG, "ToDoDialogEntry showToDoDialog list:" + entries.size());
        ToDoDialogManager.show(entries, new ToDoDialogManager.ToDoDialogListener() {
            @Override
            public void onLookup() {
                Intent taskIntent = new Intent(activity, TaskListActivity.class);
                activity.startActivity(taskIntent);
            }

            @Override
            public void onUpdateTime() {

            }

            @Override
            public void onFinish() {
                // Only the first entry is finished, whatever the size of the list.
                ToDoDialogEntry todoDialogEntry = entries.get(0);
                LogUtil.d("ToDoDialogEntry", "onClickFinishId:" + todoDialogEntry.getTaskId());
                LogUtil.d("ToDoDialogEntry", "onClickFinish:" + todoDialogEntry);
                TaskLogic.getInstance().finishTaskById(todoDialogEntry.getTaskId(), null);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Skipped under the same PreferenceUtil.isPrivacyAgreed() check used in checkStartupDialogs.
     */
    public void schedulePrivacyDialog() {
        if (PreferenceUtil.isPrivacyAgreed()) {
            return;
        }
        // Posts to the UI thread so this method can be called from a background thread; the dialog
        // itself is built and queued there.
        activity.runOnUiThread(this::showPrivacyAgreementDialog);
    }

    public void dismissCleanSdcardDialog() {
        Dialog dialog = dialogs.get(DIALOG_TYPE_CLEAN_SDCARD);
        // Dismissal also requires free space to be back at LOW or above; otherwise the dialog
        // stays and nothing else is shown.
        if (dialog != null && dialog.isShowing() && Utils.getAvailableStorageMb() >= SDCARD_SPACE_LOW_MB) {
            LogUtil.d(DIALOG_TAG, "dismissCleanSdcardDialog");
            dialog.dismiss();
            dialogs.remove(DIALOG_TYPE_CLEAN_SDCARD);
            showNextDialog();
        }
    }

    public void dismissOverlayPermissionDialog() {
        Dialog dialog = dialogs.get(DIALOG_TYPE_OVERLAY_PERMISSION);
        if (dialog != null && dialog.isShowing()) {
            LogUtil.d(DIALOG_TAG, "dismissOverlayPermissionDialog");
            dialog.dismiss();
            dialogs.remove(DIALOG_TYPE_OVERLAY_PERMISSION);
            showNextDialog();
        }
    }

    public void dismissPrivacyDialog() {
        Dialog dialog = dialogs.get(DIALOG_TYPE_PRIVACY);
        if (dialog != null && dialog.isShowing()) {
            LogUtil.d(DIALOG_TAG, "dismiss privacy dialog");
            dialogs.remove(DIALOG_TYPE_PRIVACY);
            dialog.dismiss();
            showNextDialog();
        }

    }

    public void dismissSecurityAuthDialog() {
        Dialog dialog = dialogs.get(DIALOG_TYPE_SECURITY_AUTH);
        if (dialog != null && dialog.isShowing()) {
            LogUtil.d(DIALOG_TAG, "dismissSecurityAuthDialog");
            dialog.dismiss();
            dialogs.remove(DIALOG_TYPE_SECURITY_AUTH);
            showNextDialog();
        }
    }

    public void destroy() {
        activity = null;
        // Dismisses only dialogs that are currently on screen; queued ones are dropped by the
        // clear below without ever being shown.
        for (int i = 0; i < dialogs.size(); i++) {
            Dialog dialog = dialogs.valueAt(i);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }


    public synchronized void showNextDialog() {
        if (suppressed) {
            return;
        }
        // Walks the types from PRIVACY to OVERLAY_PERMISSION in priority order and acts on the
        // first queued one: if it is already showing, the lower types wait; otherwise it is shown.
        // Example: privacy absent, clean-storage queued but hidden, auth queued: clean-storage is
        // shown and auth waits for its dismissal. Type 4 lies outside this range and is never
        // shown here.
        for (int i = DIALOG_TYPE_PRIVACY; i <= DIALOG_TYPE_OVERLAY_PERMISSION; i++) {
            Dialog dialog = dialogs.get(i);
            if (dialog == null) {
                continue;
            }
            if (dialog.isShowing()) {
                return;
            }
            LogUtil.d(DIALOG_TAG, "showNextDialog " + i);
            dialog.show();
            break;
        }
    }

    public void checkStartupDialogs() {
        // The forced flag clears any stored agreement and queues the privacy dialog, skipping the
        // login checks below.
        if (Constant.FORCE_PRIVACY_DIALOG) {
            PreferenceUtil.setPrivacyAgreed(false);
            schedulePrivacyDialog();
            return;
        }

        // Stops when a privacy dialog is already queued, no user is logged in, login is not
        // complete, or checkAppId("2") matches while autoLogin is off.
        if (dialogs.get(DIALOG_TYPE_PRIVACY) != null) {
            return;
        }
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            return;
        }

        if (!HiApplication.isAppStatusXPLoginOk()) {
            return;
        }

        if (HiApplication.getInstance().checkAppId("2") && !nowUser.autoLogin) {
            return;
        }
        //隐私策略同意了，就不在获取
        if (PreferenceUtil.isPrivacyAgreed()) {
            return;
        }
        // The privacy query runs on TaskExecutor, with this presenter passed to SettingLogic.
        TaskExecutor.getInstance().execute(this::registerAccountListener);
    }

    private void registerAccountListener() {
        SettingLogic.getInstance().queryUserPrivacy(this);
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
