/*
 * Screen that shows the string passed in the content extra, with a forward button that copies it.
 * initParam reads the extra, initView finds the text view and the navigation bar, and initListener
 * attaches TextDisplay$1. onCreate then styles the text and reveals the forward button. Touches
 * are handed to dispatchTouchProcess, and a right fling in checkFling closes the screen.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.widget.NaviBar;

public class TextDisplay extends BaseActivity
{
  private String content;
  private com.baidu.hi.widget.NaviBar navibar;
  /**
   * Package-private so that TextDisplay$1 can read the displayed text.
   */
  TextView qrResultText;

  @SuppressLint({"NewApi"})
  protected void onCreate(Bundle savedInstanceState) {
    // Everything below dereferences qrResultText, navibar and content, so initView and initParam
    // must have run before this point.
    super.onCreate(savedInstanceState);
    this.qrResultText.setTextColor(-12303292);
    this.qrResultText.setTextSize(18.0F);

    this.qrResultText.setText(this.content);

    this.navibar.setForwardEnable(true);
    this.navibar.setForwardVisibility(View.VISIBLE);
    this.navibar.setForwardTitle(getResources().getString(com.baidu.hi.R.string.qr_diaplay_copy));
  }

  protected int getLayoutId()
  {
    return com.baidu.hi.R.layout.qr_scan_display;
  }

  protected void initView(Context context)
  {
    this.qrResultText = ((TextView)findViewById(com.baidu.hi.R.id.qr_result_text));
    this.navibar = ((NaviBar)findViewById(com.baidu.hi.R.id.navibar_layout));
  }

  protected void initParam(Context context)
  {
    this.content = getIntent().getStringExtra("content");
  }

  protected Handler initHandler()
  {
    return null;
  }

  protected void initListener(Context context)
  {
    this.navibar.setForwardListener(new TextDisplay$1(this));
  }

  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    return dispatchTouchProcess(ev);
  }

  protected void checkFling(int direction)
  {
    // Only a right fling closes the screen; every other fling is ignored.
    switch (direction) {
    case GESTURE_FLING_RIGHT:
      finish();
    }
  }
}
