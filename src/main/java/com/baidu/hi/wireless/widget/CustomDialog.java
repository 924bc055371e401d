/*
 * Implements a modal two-button dialog with an optional title and a message, built and shown
 * through Builder. The dialog's views are looked up in onCreate, which runs on the first show.
 * Builder.create therefore shows the dialog before applying text, and the show* methods do nothing
 * while a view is still null. A tap on either button dismisses the dialog first and then reports
 * onCancel (left button) or onConfirm (right button) to the DialogListener.
 */
package com.baidu.hi.wireless.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.hi.wireless.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
    public DialogListener listener;
    public TextView messageView;
    public TextView titleView;

    public CustomDialog(Context context) {
        // Uses the plugin's Dialog style.
        super(context, R.style.Dialog);
    }

    public void showTitleRes(int titleResId) {
        // A resource id of 0 means none was set, so the call is ignored. Unlike showMessageRes,
        // this also makes the title view visible.
        if (titleResId != 0 && titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleResId);
        }
    }

    public void showTitle(String title) {
        if (title != null && titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void showMessageRes(int messageResId) {
        if (messageResId != 0 && messageView != null) {
            messageView.setText(messageResId);
        }
    }

    public void showMessage(String message) {
        if (message != null && messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Each button dismisses the dialog before calling the listener, so the listener can open
        // another dialog or finish the activity. A null listener only dismisses.
        if (id == R.id.dialog_left_bt) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.dialog_right_bt) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups are what fill messageView and titleView, which the show* methods check for
        // null.
        setContentView(R.layout.plugin_custom_dialog);
        messageView = findViewById(R.id.dialog_message);
        titleView = findViewById(R.id.dialog_title);
        Button rightBt = findViewById(R.id.dialog_right_bt);
        Button leftBt = findViewById(R.id.dialog_left_bt);
        rightBt.setOnClickListener(this);
        leftBt.setOnClickListener(this);
        // Touching outside does not close the dialog, so the user must pick a button.
        setCanceledOnTouchOutside(false);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Lets callers override only the callback they need; the other one does nothing.
     */
    public static class EmptyDialogListener implements DialogListener {

        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Stores the texts and listener until create. An int left at 0 or a String left null means
     * that value is not set.
     */
    public static class Builder {
        public final Context context;
        public String titleText;
        public String messageText;
        public int titleResId;
        public int messageResId;
        public DialogListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Shows the dialog first so its views exist, then applies the configured texts.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.show();
            if (messageResId != 0) {
                dialog.showMessageRes(messageResId);
            }
            // Plain text is applied after the resource message, so it wins if both are set.
            if (messageText != null) {
                dialog.showMessage(messageText);
            }
            if (titleText != null) {
                dialog.showTitle(titleText);
            }
            // For the title the order is the reverse of the message: the resource title is applied
            // last and wins over plain text.
            if (titleResId != 0) {
                dialog.showTitleRes(titleResId);
            }
            // The listener is attached after show, but the dialog cannot be clicked until create
            // returns.
            dialog.setListener(listener);
            return dialog;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitleRes(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder setTitle(String title) {
            titleText = title;
            return this;
        }

        public Builder setMessageRes(int messageResId) {
            this.messageResId = messageResId;
            return this;
        }

        public Builder setMessage(String message) {
            messageText = message;
            return this;
        }
    }
}
