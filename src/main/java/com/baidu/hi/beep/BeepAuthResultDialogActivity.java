/*
 * Shows the dialog that follows Beep app authentication. initView fills the shared custom_dialog
 * layout, adding an inflated view with an icon and a text line. initParam picks the success or
 * failure icon and text from the isSuccess extra. initListener wires two buttons: one closes every
 * activity on the BaseActivity stack, the other dismisses the dialog and stays in the app.
 */
package com.baidu.hi.beep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.DialogActivity;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.ApplicationInfoUtil;

/**
 * @ClassName: BeepAuthResultDialogActivity
 * @Description: Beep APP认证完成后的弹窗
 */
public class BeepAuthResultDialogActivity extends DialogActivity {

    // 是否认证成功
    public static final String IS_SUCCESS = "isSuccess";

    private Button dialogLeftBtn;

    private Button dialogRightBtn;

    private TextView dialogText;

    private TextView dialogTitle;

    private ImageView dialogImage;

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_dialog;
    }

    @Override
    public void initListener(Context context) {
        // 返回app
        dialogLeftBtn.setOnClickListener(v -> {
            // Each pass finishes the top activity and removes it from the BaseActivity stack
            // before asking again; the loop ends when getTopActivity returns null.
            BaseActivity current = BaseActivity.getTopActivity();
            while (current != null) {
                current.finish();
                BaseActivity.removeActivity(current);
                current = BaseActivity.getTopActivity();
            }
        });
        // 留在本应用
        dialogRightBtn.setOnClickListener(v -> {
            // A null second activity means nothing sits under this dialog, so MainActivity is
            // started to keep the user in the app once the dialog finishes.
            BaseActivity last = BaseActivity.getSecondActivity();
            if (last == null) {
                Intent intent = new Intent(BeepAuthResultDialogActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        });
    }

    @Override
    public void initParam(Context context) {
        dialogTitle.setText(R.string.share_dialog_title);
        dialogLeftBtn.setText(R.string.share_dialog_back_to_app);
        // The right button's label is formatted with this app's label.
        dialogRightBtn.setText(getString(R.string.share_dialog_say_hi, ApplicationInfoUtil.getAppLabel(this)));
        // A missing extra reads as false, so the failure icon and text are shown.
        boolean isSuccess = getIntent().getBooleanExtra(IS_SUCCESS, false);
        dialogImage.setImageResource(isSuccess ?
                R.drawable.ic_beep_auth_success : R.drawable.ic_beep_auth_fail);
        dialogText.setText(isSuccess ? R.string.beep_verify_success : R.string.beep_error_web);
    }

    @Override
    public void initView(Context context) {
        findViewById(R.id.dialog_top).setVisibility(View.VISIBLE);
        dialogTitle = findViewById(R.id.dialog_title);
        findViewById(com.baidu.hi.R.id.custom_template_top_line).setVisibility(View.VISIBLE);

        ViewGroup viewGroup = findViewById(R.id.dialog_middle);
        viewGroup.setVisibility(View.VISIBLE);
        // Existing children of the middle area are removed so only the inflated Beep view is
        // shown.
        viewGroup.removeAllViews();
        // This local dialogText shadows the field; the field gets the title TextView found inside
        // this inflated view.
        View dialogText = View.inflate(context, com.baidu.hi.R.layout.view_beep_dialog, null);
        viewGroup.addView(dialogText);
        dialogImage = dialogText.findViewById(com.baidu.hi.R.id.beep_dialog_ok_icon);
        this.dialogText = dialogText.findViewById(com.baidu.hi.R.id.beep_dialog_title);

        findViewById(R.id.dialog_bottom).setVisibility(View.VISIBLE);
        dialogLeftBtn = findViewById(com.baidu.hi.R.id.dialog_left_bt);
        // These fields stay null until initView runs, and initParam and initListener use them.
        dialogRightBtn = findViewById(com.baidu.hi.R.id.dialog_right_bt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

}
