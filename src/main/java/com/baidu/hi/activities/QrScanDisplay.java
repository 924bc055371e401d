/*
 * Shows the text of a scan result from the "content" extra and lets the user copy it with the
 * action bar's forward button. onCreate uses qrResultText, navibar and content right after
 * super.onCreate, so it depends on initView and initParam having already run there. A code_type of
 * 2 replaces the title with the bar-code result title.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.ApplicationInfoUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.widget.HiActionBar;

public class QrScanDisplay extends BaseActivity{

    private String content;
    /**
     * Defaults to 0 when the extra is missing; only 2 changes the title.
     */
    private int codeType;

    public TextView qrResultText;
    private HiActionBar navibar;

    @Override
    public void initView(Context context) {
        qrResultText = findViewById(R.ViewIds.qr_result_text);
        navibar = findViewById(R.ViewIds.navibar_layout);
        TextView tv = (TextView) findViewById(R.ViewIds.qr_result_txt_hint);
        // The hint string is formatted with the app's label.
        tv.setText(getString(R.string.title_activity_qr_code_scan_txt_hint, ApplicationInfoUtil.getAppLabel(context)));
    }

    @Override
    public void initParam(Context context) {
        content= getIntent().getStringExtra("content");
        codeType = getIntent().getIntExtra("code_type", 0);
    }

    @Override
    public void initListener(Context context) {
        navibar.setForwardListener(v -> {
            CharSequence copy = qrResultText.getText();
            // An empty or missing text is not copied, and no toast appears.
            if(copy != null && copy.length() > 0){
                CommonUtil.copyText(QrScanDisplay.this, copy);
                Toast.makeText(QrScanDisplay.this, R.string.qr_diaplay_copy_success, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Text styling is set in code after the layout is inflated.
        qrResultText.setTextColor(Color.DKGRAY);
        qrResultText.setTextSize(18);
        qrResultText.setText(content);
        navibar.setForwardEnable(true);
        navibar.setForwardVisibility(View.VISIBLE);
        navibar.setForwardTitle(getResources().getString(R.string.qr_diaplay_copy));
        if (codeType == 2) {
            navibar.setTitle(getResources().getString(R.string.title_activity_bar_code_scan_result));
        }
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void checkFling(int direction) {
        switch (direction) {
            // A right fling closes the screen.
            case GESTURE_FLING_RIGHT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qr_scan_display;
    }
}
