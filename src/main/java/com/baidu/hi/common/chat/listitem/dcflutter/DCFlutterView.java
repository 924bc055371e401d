/*
 * Provides a Flutter view for hosting a dynamic card, backed by either a surface or a texture
 * render view; both constructors pass all arguments straight to FlutterBaseView. It reports itself
 * as a Flutter card through isFlutterDC and listens for keyboard events. Showing the keyboard does
 * nothing, while hiding it clears the rich-text listener on the SyriBexHub singleton and then
 * drops focus from this view.
 */
package com.baidu.hi.common.chat.listitem.dcflutter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.syribex.engine.widget.dcview.FlutterKeyboardCallback;
import com.baidu.hi.flutter.base.FlutterBaseView;
import com.baidu.hi.logic.SyriBexHub;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 承载动卡的 FlutterView，处理键盘展示、隐藏回调
 */
public class DCFlutterView extends FlutterBaseView implements FlutterKeyboardCallback {

    public DCFlutterView(@NonNull Context context, @NonNull FlutterSurfaceView flutterSurfaceView,
                         @NonNull String viewId, @NonNull FlutterEngine engine,
                         @NonNull AtomicInteger refCount) {
        // The shared refCount counter goes to the base class unchanged; this class never reads or
        // changes it.
        super(context, flutterSurfaceView, viewId, engine, refCount);
    }

    public DCFlutterView(@NonNull Context context, @NonNull FlutterTextureView flutterTextureView,
                         @NonNull String viewId, @NonNull FlutterEngine engine, @NonNull AtomicInteger refCount) {
        super(context, flutterTextureView, viewId, engine, refCount);
    }


    @Override
    public boolean isFlutterDC() {

        return true;
    }

    @Override
    public void onKeyBoardShow() {
    }

    @Override
    public void onKeyBoardHide() {
        // 键盘关闭时，清除设置到dynamicCardHub的富文本监听
        SyriBexHub.getInstance().setRichTextListener(null);

        // Focus is cleared only when this view or a child holds it, so hiding the keyboard does
        // not touch focus held elsewhere.
        if (hasFocus()) {
            clearFocus();
        }
    }
}
