/*
 * Callbacks for Flutter keyboard show and hide, plus a Flutter check.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

//flutter的键盘控制
public interface FlutterKeyboardCallback {

    public void onKeyBoardShow();

    public void onKeyBoardHide();

    public boolean isFlutterDC();
}
