/*
 * Shows an upgrade prompt as a custom-styled dialog on top of this activity, using the message,
 * URL and upgrade-type flag taken from the launching intent. When the flag is false, option 1 is
 * used, with confirm and cancel buttons. When it is true, option 2 is used, with a confirm button
 * only. Confirming sends an HTTP request carrying the URL, but only if it passes the URL check.
 * Every way out of the dialog (either button, back, dismissal or the activity pausing) ends in
 * finish(), which always plays the exit animation.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.bean.parser.RequestParams;
import com.baidu.hi.net.http.HttpConfig;
import com.baidu.hi.net.http.HttpRequestTask;
import com.baidu.hi.utils.IpValidator;

public class ConfirmUpgradeDialog extends Activity {
    private String mTitle;

    private String mMessage;

    /**
     * Kept so onPause can dismiss the dialog; dismissing it fires the dismiss listener, which
     * finishes the activity.
     */
    private Dialog dialog;

    private String confirmText;

    private String cancelText;

    String mUrl;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getString(R.string.app_update);
        mMessage = getIntent().getStringExtra("StrMsg");
        confirmText = getString(R.string.button_confirm);
        cancelText = getString(R.string.button_cancel);
        mUrl = getIntent().getStringExtra("StrUrl");

        // A missing "iUpgradeType" extra defaults to false, so the two-button dialog is the
        // default.
        if (!getIntent().getBooleanExtra("iUpgradeType", false)) {
            showDialog(1);
        } else {
            showDialog(2);
        }
    }

    /**
     * 通过不同的option注册不同的dialog 1、确认和取消两个按钮 2、只有确认按钮
     */
    @SuppressLint("InflateParams")
    @Override
    protected Dialog onCreateDialog(int option) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View customDialogView = inflater.inflate(R.layout.custom_dialog, null);
        TextView titleView = (TextView) customDialogView.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) customDialogView.findViewById(R.id.dialog_msg);
        Button leftBtn = (Button) customDialogView.findViewById(R.id.dialog_left_bt);
        Button rightBtn = (Button) customDialogView.findViewById(R.id.dialog_right_bt);
        // 总体布局
        View dialogTop = customDialogView.findViewById(R.id.dialog_top);
        // 内容布局
        View dialogMiddle = customDialogView.findViewById(R.id.dialog_middle);
        ListView listView = (ListView) customDialogView.findViewById(R.id.dialog_list);
        // 验证码输入框
        View codeEdit = customDialogView.findViewById(R.id.dialog_verifycode);
        // 按钮布局
        View dialogBottom = customDialogView.findViewById(R.id.dialog_bottom);
        // 暂时都设置为可见
        dialogTop.setVisibility(View.VISIBLE);
        dialogMiddle.setVisibility(View.VISIBLE);
        // 标题内容
        if (IpValidator.isNotEmpty(mTitle)) {
            titleView.setText(mTitle);
        }
        // 显示信息内容
        if (IpValidator.isNotEmpty(mMessage)) {
            messageView.setText(mMessage);
        }
        messageView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // 验证码
        codeEdit.setVisibility(View.GONE);

        // customDialog初始化
        dialog = new AlertDialog.Builder(this).create();
        // Shown before setContentView so the custom view replaces the layout AlertDialog installs
        // when it is first created, instead of being overwritten by it.
        dialog.show();
        dialog.setContentView(customDialogView);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // A transparent window background lets the custom layout's own background act as the
            // dialog frame; the width comes from a dimension resource instead of the platform
            // default.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
            dialogParams.width = (int) getResources().getDimension(R.dimen.dialog_width);
            dialogWindow.setAttributes(dialogParams);
        }
        // 不同的逻辑处理初始化
        switch (option) {
        // 按钮1
        case 1:
            if (IpValidator.isNotEmpty(confirmText)) {
                leftBtn.setText(confirmText);
            }
            if (IpValidator.isNotEmpty(cancelText)) {
                rightBtn.setText(cancelText);
            }
            dialogBottom.setVisibility(View.VISIBLE);
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An invalid or null URL skips the request, but the activity still finishes,
                    // so the user is never stuck on the dialog.
                    if (IpValidator.isValidUrl(mUrl)) {
                        requestUpgrade(mUrl);
                    }
                    finish();
                }

            });
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            break;
        case 2:
            if (IpValidator.isNotEmpty(confirmText)) {
                leftBtn.setText(confirmText);
            }
            // With the cancel button gone, the confirm button gets a different background
            // selector, so it can fill the bottom area alone.
            leftBtn.setBackgroundResource(R.drawable.white_bottom_selector);
            dialogBottom.setVisibility(View.VISIBLE);
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.GONE);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IpValidator.isValidUrl(mUrl)) {
                        requestUpgrade(mUrl);
                    }
                    finish();
                }

            });
            break;
        default:
            break;
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                // Returning false lets the dialog's normal back handling continue after finish()
                // has been requested.
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog in any way also closes this activity, so no empty host screen
                // is left behind.
                finish();
            }
        });
        return dialog;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen dismisses the dialog, which finishes the activity through the dismiss
        // listener; the prompt does not come back on return.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    void requestUpgrade(String url) {
        RequestParams params = new RequestParams();
        params.addParam(1000);
        params.addParam(1);
        params.addParam(url);
        // The third argument evaluates to true only when a top activity exists and is not
        // finishing; the request runs through HttpRequestTask using the shared HttpConfig
        // instance.
        new HttpRequestTask(params, HttpConfig.getInstance(), BaseActivity.getTopActivity() != null
                && (BaseActivity.getTopActivity() == null || !BaseActivity.getTopActivity().isFinishing())).execute();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the exit animation on every path that closes this activity, including the
        // button, back and dismiss handlers.
        overridePendingTransition(R.anim.activity_exit_in, R.anim.activity_exit_out);
    }

}
