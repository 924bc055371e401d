/*
 * Shows content, an optional title and a confirm button from dialog_common_layout. The title and
 * button text set through the chained setters are applied once in onCreate, and a confirm tap is
 * passed to the listener with true.
 */
package com.baidu.hi.beep.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.beep.R;

public class DialogView extends Dialog implements View.OnClickListener {

    public final Context context;

    public TextView textView;

    public String content;

    public String titleText;

    public String positiveText;

    /**
     * Receives the dialog itself, so the handler can dismiss it.
     */
    public interface ButtonClickListener {
        void onButtonClick(Dialog dialog, boolean posBtClick);// posBtClick 为 true 表示点击了确定按钮
    }

    /**
     * May be null, in which case confirm taps do nothing.
     */
    public ButtonClickListener listener;


    public DialogView(Context context) {
        super(context);
        this.context = context;
    }

    public DialogView(Context context, int theme, String content) {
        super(context, theme);
        this.context = context;
        this.content = content;
    }

    public DialogView(Context context, int theme, String content, ButtonClickListener listener) {
        super(context, theme);
        this.context = context;
        this.content = content;
        this.listener = listener;
    }

    public DialogView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Takes effect only if called before the dialog is first created, since bindViews reads the
     * field only from onCreate.
     */
    public DialogView setTitle(String titleText) {
        this.titleText = titleText;
        return this;
    }


    public DialogView setPositiveButton(String text) {
        this.positiveText = text;
        return this;
    }

    public DialogView setNegativeButton(String text) {
        return this;
    }

    /**
     * An empty title or button text keeps the layout's own text; the content is always set, even
     * when a constructor left it null.
     */
    public final void bindViews() {
        TextView tvContent = (TextView) findViewById(R.ViewIds.content);
        TextView tvTitle = (TextView) findViewById(R.ViewIds.title);

        TextView posBtn = (TextView) findViewById(R.ViewIds.submit);
        posBtn.setOnClickListener(this);
        tvContent.setText(content);
        if (!TextUtils.isEmpty(positiveText)) {
            posBtn.setText(positiveText);
        }
        if (!TextUtils.isEmpty(titleText)) {
            tvTitle.setText(titleText);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is given this listener, so no other view reaches it.
        if (v.getId() == R.ViewIds.submit) {
            if (listener != null) {
                listener.onButtonClick(this, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        // Tapping outside cancels the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        bindViews();
    }


}
