/*
 * Shows, in a dialog-styled screen, the text passed under the "text" extra; tapping the back row
 * closes it.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.utils.IntentUtil;

/**
 * 多转发文本
 **/
public class ShareMultiTextDetail extends DialogActivity {

    private LinearLayout back;
    private TextView textDetail;

    @Override
    public int getLayoutId() {
        return R.layout.share_multi_dialog_text_detail;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initView(Context context) {
        // These views must exist before initParam and initListener use them.
        back = (LinearLayout) findViewById(R.id.back);
        textDetail = (TextView) findViewById(R.id.text_detail);
    }

    @Override
    public void initParam(Context context) {
        String text = IntentUtil.readStringExtra(this, "text");
        textDetail.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off, so the screen closes through back press or the back row rather
        // than a swipe.
        setSwipeBackEnable(false);
    }

    @Override
    public void initListener(Context context) {
        back.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
