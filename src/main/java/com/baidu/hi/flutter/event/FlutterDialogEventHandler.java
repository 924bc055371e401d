/*
 * Shows a native dialog described by Flutter JSON (title, content, buttons, cancelable flag,
 * optional key) and answers with the chosen index through the Pigeon callback. handleAsync always
 * claims the event and posts the work to the main looper, so the dialog is built on the UI thread.
 * The button count picks the form: two buttons give a two-choice dialog, one gives a single-action
 * dialog, and three or more give a list dialog. With a dialogKey, the dialog is kept in the
 * DialogRegistry singleton under that key, and the entry is removed when a button or item is
 * clicked.
 */
package com.baidu.hi.flutter.event;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.bean.FDialogData;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

public class FlutterDialogEventHandler implements FlutterEventHandler {
    public static final String TAG = "FlutterDialogEventHandler";

    /**
     * Bound to the main looper; posting through it moves dialog creation off the calling worker
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public Object handleSync(@Nullable String params) {
        return EventHandlerDefaults.handleSyncDefault(this, params);
    }

    @Override
    public boolean handleAsync(@Nullable String params, @NonNull Pigeon.ApiResult<Object> callback) {
        // Returns true before the dialog exists, so the reply arrives later through callback, not
        // as a return value.
        handler.post(() -> {
            dispatchDialog(params, callback);
        });
        return true;
    }

    private void dispatchDialog(@Nullable String params, @NonNull Pigeon.ApiResult callback) {
        showDialog(params, callback);
    }

    /**
     * Replies with an error when buttons is null or empty, and with -1 when no activity is on top.
     * Otherwise it replies on click: 0 or 1 for button dialogs, and the list position for list
     * dialogs.
     */
    public final void showDialog(@Nullable String params, @NonNull Pigeon.ApiResult<Object> callback) {
        FDialogData fDialogData = JSON.parseObject(params, new TypeReference<FDialogData>() {
        });
        List<String> buttons = fDialogData.getButtons();
        if (buttons == null || buttons.isEmpty()) {
            callback.error(new Exception("buttons is null || buttons.isEmpty" + buttons));
            return;
        }
        if (buttons.size() == 2) {
            Activity activity = ActivityStackManager.getTopActivity();

            if (activity == null) {
                // -1 tells Flutter that nothing was shown because there is no activity to host the
                // dialog.
                callback.success(-1);
                return;
            }
            Dialog dialog = DialogLogic.getInstance().showSafeFlagDialog(
                    activity, fDialogData.getTitle(), fDialogData.getContent(),
                    buttons.get(0), buttons.get(1), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            // The left button answers 0 and the right answers 1; both listener
                            // methods return true.
                            callback.success(0);
                            if (!TextUtils.isEmpty(fDialogData.getDialogKey())) {
                                DialogRegistry.getInstance().removeDialog(fDialogData.getDialogKey());
                            }
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            callback.success(1);
                            if (!TextUtils.isEmpty(fDialogData.getDialogKey())) {
                                DialogRegistry.getInstance().removeDialog(fDialogData.getDialogKey());
                            }
                            return true;
                        }
                    }, fDialogData.isCancelAble());

            // Registered right after creation on the main looper; the click handlers remove the
            // same key.
            if (!TextUtils.isEmpty(fDialogData.getDialogKey())) {
                DialogRegistry.getInstance().addDialog(fDialogData.getDialogKey(), dialog);
            }
        } else if (buttons.size() == 1) {
            Activity activity = ActivityStackManager.getTopActivity();

            if (activity == null) {
                callback.success(-1);
                return;
            }
            Dialog dialog = DialogLogic.getInstance().showActivityDialog(
                    activity, fDialogData.getTitle(), fDialogData.getContent(),
                    buttons.get(0), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            callback.success(0);
                            if (!TextUtils.isEmpty(fDialogData.getDialogKey())) {
                                DialogRegistry.getInstance().removeDialog(fDialogData.getDialogKey());
                            }
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            // A single-button dialog answers 0 from both listener paths, so
                            // Flutter sees the same result whichever path the dialog reports.
                            callback.success(0);
                            if (!TextUtils.isEmpty(fDialogData.getDialogKey())) {
                                DialogRegistry.getInstance().removeDialog(fDialogData.getDialogKey());
                            }
                            return true;
                        }
                    }, fDialogData.isCancelAble());
            if (!TextUtils.isEmpty(fDialogData.getDialogKey())) {
                DialogRegistry.getInstance().addDialog(fDialogData.getDialogKey(), dialog);
            }
        } else {
            Activity activity = ActivityStackManager.getTopActivity();

            if (activity == null) {
                callback.success(-1);
                return;
            }

            // Each button becomes a list item; for example, with buttons [a, b, c], a tap on c
            // answers 2.
            Dialog dialog = DialogLogic.getInstance().showListDialogFlag(activity,
                    fDialogData.getTitle(),
                    buttons.toArray(new String[0]),
                    (parent, view, position, id) -> {
                        reportItemClick(callback, parent, view, position, id);
                        if (!TextUtils.isEmpty(fDialogData.getDialogKey())) {
                            DialogRegistry.getInstance().removeDialog(fDialogData.getDialogKey());
                        }
                    },
                    fDialogData.isCancelAble());

            if (!TextUtils.isEmpty(fDialogData.getDialogKey())) {
                DialogRegistry.getInstance().addDialog(fDialogData.getDialogKey(), dialog);
            }
        }
    }

    /**
     * Replies with the zero-based position only; parent, view and id do not affect the answer.
     */
    public static void reportItemClick(Pigeon.ApiResult callback, AdapterView<?> parent, View view, int position, long id) {
        callback.success(position);
    }

    /**
     * Process-wide map from dialogKey to the shown Dialog; adding a second dialog under the same
     * key replaces the earlier entry.
     */
    public static class DialogRegistry {
        public static volatile DialogRegistry instance;
        /**
         * In this file, adds and removes run only in main-looper code.
         */
        public final HashMap<String, Dialog> dialogs = new HashMap<>();

        /**
         * Lazily created with double-checked locking; the volatile field makes the finished
         * instance visible to other threads.
         */
        public static DialogRegistry getInstance() {
            if (instance == null) {
                synchronized (DialogRegistry.class) {
                    if (instance == null) {
                        instance = new DialogRegistry();
                    }
                }
            }
            return instance;
        }

        /**
         * Dismisses without removing the entry; in this file only the click handlers remove
         * entries. A missing key is logged, and exceptions from dismiss are caught and logged.
         */
        public void dismissDialog(String key) {
            try {
                Dialog dialog = dialogs.get(key);
                if (dialog != null) {
                    dialog.dismiss();
                    LogUtil.w(TAG, "dismissDialog: key==" + key);
                } else {
                    LogUtil.w(TAG, "dismissDialog: is wrong dialog is null key==" + key);
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "dismissDialog: ", e);
            }
        }

        public void addDialog(String key, Dialog dialog) {
            dialogs.put(key, dialog);
        }

        public void removeDialog(String key) {
            dialogs.remove(key);
        }
    }
}
