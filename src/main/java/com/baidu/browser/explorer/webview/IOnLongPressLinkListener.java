/*
 * Callbacks for long presses on page content, one per target kind, each given the pressed item as
 * a string.
 */
package com.baidu.browser.explorer.webview;

public abstract interface IOnLongPressLinkListener
{
  public abstract void onLongPressEmail(String email);

  public abstract void onLongPressGEO(String address);

  public abstract void onLongPressImgAnchor(String image);

  public abstract void onLongPressNumber(String number);

  public abstract void onLongPressSrcAnchor(String src);
}
