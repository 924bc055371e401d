/*
 * Hosts a SapiWebView under a navigation bar. initViews gives the web view a thin progress bar, a
 * no-network view and a timeout view with a retry button. It also routes the web view's own back
 * request to goBack. Both back paths step through web history and finish only when there is none.
 * The helpers are static, taking any context and web view.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.hi.widget.NaviBar;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.SapiUtils;
import com.nostra13.universalimageloader.utils.L;

public class WebViewActivity extends TitleBarActivity
{
  protected NaviBar naviBar;
  protected SapiWebView sapiWebView;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(com.baidu.hi.R.layout.sapi_web_view);

    initViews();
  }

  protected void initViews() {
    this.naviBar = ((NaviBar)findViewById(com.baidu.hi.R.id.navibar_layout));
    this.sapiWebView = ((SapiWebView)findViewById(com.baidu.hi.R.id.sapi_webview));

    addCustomView(this, this.sapiWebView);
    this.sapiWebView.setOnBackCallback(new WebViewActivity$1(this));
  }

  protected void setWebViewTitle(String title)
  {
    this.naviBar.setTitle(title);
  }

  protected void onLeftBtnClick()
  {
    super.onLeftBtnClick();
    goBack();
  }

  /**
   * Shared by the title-bar button and WebViewActivity$1: it goes one history step back, or
   * finishes when canGoBack is false.
   */
  final void goBack() {
    if (this.sapiWebView.canGoBack()) {
      this.sapiWebView.goBack();
    }
    else
      finish();
  }

  public static void addCustomView(Context context, SapiWebView sapiWebView)
  {
    setProgressBar(context, sapiWebView);
    setNoNetworkView(context, sapiWebView);
    setTimeoutView(context, sapiWebView);
  }

  @SuppressLint({"InflateParams"})
  public static void setNoNetworkView(Context context, SapiWebView webView) {
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with a null parent, hence the InflateParams suppression; the web view receives a
    // view that has no parent.
    View noNetworkView = inflater.inflate(com.baidu.hi.R.layout.sapi_web_no_network,
        null);
    webView.setNoNetworkView(noNetworkView);
  }

  @SuppressLint({"InflateParams"})
  public static void setTimeoutView(Context context, SapiWebView webView) {
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View timeoutView = inflater.inflate(com.baidu.hi.R.layout.sapi_web_timeout,
        null);
    // Each call builds a separate listener bound to this web view and this timeout view.
    timeoutView.findViewById(com.baidu.hi.R.id.btn_retry).setOnClickListener(new WebViewActivity$2(webView, timeoutView));

    webView.setTimeoutView(timeoutView);
  }

  public static void setProgressBar(Context context, SapiWebView webView)
  {
    // Any Throwable while building the bar is logged and swallowed, so the web view is simply left
    // without a progress bar.
    try {
      ProgressBar progressBar = new ProgressBar(context, null, 16842872);

      // Width -1 is MATCH_PARENT, the height is 2 dp converted to pixels by dip2px, and the bar
      // sits at x 0, y 0.
      AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(-1, SapiUtils.dip2px(context, 2.0F), 0, 0);

      progressBar.setLayoutParams(lp);

      webView.setProgressBar(progressBar);
    } catch (Throwable e) {
      L.e(e);
    }
  }

  protected int getLayoutId()
  {
    return 0;
  }

  protected void initView(Context context)
  {
  }

  protected void initParam(Context context)
  {
  }

  protected Handler initHandler()
  {
    return null;
  }

  protected void initListener(Context context)
  {
  }

  protected void checkFling(int direction)
  {
  }
}
