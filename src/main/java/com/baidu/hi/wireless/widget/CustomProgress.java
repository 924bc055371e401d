/*
 * Shows a modal progress dialog with a text line, where the text view is found in onCreate.
 */
package com.baidu.hi.wireless.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.hi.wireless.R;

public class CustomProgress extends Dialog {

    public TextView messageView;

    public CustomProgress(Context context) {
        super(context, R.style.Dialog);
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        // This fires when the dialog is cancelled, for example by the back key, since touching
        // outside is turned off below.
        setOnCancelListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_custom_progress);
        messageView = findViewById(R.id.loading_text);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        // messageView is set only in onCreate, which runs on the first show, so both setMessage
        // overloads must be called after show.
        messageView.setText(message);
    }

    public void setMessage(int messageResId) {
        messageView.setText(messageResId);
    }

}
