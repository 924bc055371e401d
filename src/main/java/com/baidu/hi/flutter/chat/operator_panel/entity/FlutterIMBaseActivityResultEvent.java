/*
 * Immutable carrier for the request code, result code and intent of an activity result, sent as an
 * OttoEvent so a subscriber can handle it as onActivityResult would.
 */
package com.baidu.hi.flutter.chat.operator_panel.entity;

import android.content.Intent;

import com.baidu.hi.OttoEvent;

/**
 * Flutter聊天页所在Activity收到的页面结果，转给首页按onActivityResult处理
 */
public class FlutterIMBaseActivityResultEvent extends OttoEvent {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public FlutterIMBaseActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
