package com.baidu.hi.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.R;
import com.baidu.hi.task.models.ToDoDialogEntry;

import java.util.List;

/**
 * The reminder of due to-dos shown over the top screen: the first to-do with its time and how many
 * more there are; it can be looked up, marked done, or put off.
 */
public final class ToDoDialogManager {
    public static Dialog showing;

    public interface ToDoDialogListener {
        /**
         * Open the to-do list.
         */
        void onLookup();

        /**
         * Remind again later.
         */
        void onUpdateTime();

        /**
         * Mark the first to-do done.
         */
        void onFinish();

        void onCancel();
    }

    private ToDoDialogManager() {
    }

    /**
     * Shows the reminder unless one is showing already or there is no screen to show it on.
     */
    public static void show(@NonNull List<ToDoDialogEntry> entries, @NonNull ToDoDialogListener listener) {
        Activity activity = ActivityStackManager.getTopActivity();
        if (entries.isEmpty() || activity == null || activity.isFinishing()
                || (showing != null && showing.isShowing())) {
            return;
        }
        ToDoDialogEntry first = entries.get(0);
        StringBuilder message = new StringBuilder();
        if (first.getDate() != null) {
            message.append(first.getDate());
        }
        if (entries.size() > 1) {
            message.append(message.length() > 0 ? "\n" : "").append("+").append(entries.size() - 1);
        }
        showing = new AlertDialog.Builder(activity)
                .setTitle(first.getTitle())
                .setMessage(message)
                .setPositiveButton(R.string.todo_done, (dialog, which) -> listener.onFinish())
                .setNeutralButton(R.string.task_list_title, (dialog, which) -> listener.onLookup())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onUpdateTime())
                .setOnCancelListener(dialog -> listener.onCancel())
                .setOnDismissListener(dialog -> {
                    if (showing == dialog) {
                        showing = null;
                    }
                })
                .show();
    }
}
