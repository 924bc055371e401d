/*
 * Shows a dialog whose title, message, button labels and target URL all come from intent extras.
 * The left button only closes it. The right button closes it and then opens the URL, first as an
 * app link and otherwise through openUrl. The dialog also closes itself when a
 * BeepCloseDialogEvent on the Otto bus carries the same URL, and every close path goes through
 * finish, which reports the URL to BeepSdkManager.
 */
package com.baidu.hi.beep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.DialogActivity;
import com.baidu.hi.beep.event.BeepCloseDialogEvent;
import com.baidu.hi.beep.logic.BeepSdkManager;
import com.baidu.hi.utils.Utils;
import com.squareup.otto.Subscribe;

/**
 * @ClassName: BeepDialogActivity
 * @Description: Beep APP打开后的弹窗
 */
public class BeepDialogActivity extends DialogActivity implements View.OnClickListener {

    public static final String DESC = "desc";
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String LEFTBTN = "leftBtn";
    public static final String RIGHTBTN = "rightBtn";

    private Button dialogLeftBtn;
    private Button dialogRightBtn;
    private TextView dialogMsg;
    private TextView dialogTitle;
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering is needed for onBeepCloseDialogEvent to be delivered; onDestroy unregisters
        // before the activity is torn down.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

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
        dialogRightBtn.setOnClickListener(this);
        dialogLeftBtn.setOnClickListener(this);
    }

    @Override
    public void initParam(Context context) {
        final Intent intent = getIntent();
        dialogTitle.setText(intent.getStringExtra(TITLE));
        dialogMsg.setText(intent.getStringExtra(DESC));
        dialogLeftBtn.setText(intent.getStringExtra(LEFTBTN));
        dialogRightBtn.setText(intent.getStringExtra(RIGHTBTN));
        mUrl = intent.getStringExtra(URL);
        // Null becomes an empty string, so finish and the event check always receive a non-null
        // URL.
        if (mUrl == null) {
            mUrl = "";
        }
    }

    @Override
    public void initView(Context context) {
        findViewById(R.id.dialog_top).setVisibility(View.VISIBLE);
        findViewById(R.id.dialog_middle).setVisibility(View.VISIBLE);
        findViewById(R.id.dialog_bottom).setVisibility(View.VISIBLE);

        dialogTitle = findViewById(R.id.dialog_title);
        findViewById(com.baidu.hi.R.id.custom_template_top_line).setVisibility(View.VISIBLE);
        dialogMsg = findViewById(com.baidu.hi.R.id.dialog_msg);
        // Hides the parts of the shared dialog layout that this dialog does not use.
        findViewById(R.id.msg_divide_line).setVisibility(View.GONE);
        findViewById(com.baidu.hi.R.id.not_remind_layout).setVisibility(View.GONE);
        findViewById(com.baidu.hi.R.id.dialog_verifycode).setVisibility(View.GONE);
        findViewById(com.baidu.hi.R.id.dialog_edit).setVisibility(View.GONE);
        findViewById(com.baidu.hi.R.id.dialog_list).setVisibility(View.GONE);
        findViewById(com.baidu.hi.R.id.dialog_img).setVisibility(View.GONE);

        dialogLeftBtn = findViewById(com.baidu.hi.R.id.dialog_left_bt);
        dialogRightBtn = findViewById(com.baidu.hi.R.id.dialog_right_bt);
    }

    @Subscribe
    public void onBeepCloseDialogEvent(BeepCloseDialogEvent event) {
        // Only the dialog whose URL equals the event's URL closes; other Beep dialogs stay open.
        if (mUrl != null && mUrl.equals(event.getUrl())) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Overridden so that BeepSdkManager is told the dialog's URL whichever way it closes:
        // either button, or the close event.
        cleanFinish();
        BeepSdkManager.getManager().onAppDialogClosed(getApplicationContext(), mUrl);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.baidu.hi.R.id.dialog_left_bt) {
            finish();
        } else if (id == com.baidu.hi.R.id.dialog_right_bt) {
            // The dialog is finished before the link is opened; when tryOpenAppLink returns false,
            // the URL is opened with openUrl instead.
            finish();

            if (!Utils.tryOpenAppLink(this, mUrl)) {
                Utils.openUrl(this, mUrl, null);
            }
        }
    }
}
