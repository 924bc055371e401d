/*
 * Returns false for any callback, including null, without inspecting it.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

public final class FlutterWidgetUtil {

    public static boolean isFlutterWidget(FlutterKeyboardCallback flutterKC){
       return false;
    }
}
