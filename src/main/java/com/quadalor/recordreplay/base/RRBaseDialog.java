/*
 * A dialog that reports itself to the RecordReplayDelegate singleton throughout its life: show()
 * registers its window, dismiss() removes its decor view, and every touch or key event goes to the
 * delegate before normal dispatch. Mask views are sent together with this dialog's window, and
 * text watching is passed through unchanged.
 */
package com.quadalor.recordreplay.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadalor.recordreplay.RecordReplayDelegate;

import newhome.RRInputEventDispatcher;
import newhome.RRTextWatchRegistry;

/**
 * 带录制回放能力的Dialog基类<br>
 * 完成Dialog录制回放能力接入
 */
public class RRBaseDialog extends Dialog implements RRInputEventDispatcher, RRTextWatchRegistry {

    public RRBaseDialog(@NonNull Context context) {
        super(context);
    }

    public RRBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RRBaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        // The window's decor view is set up by super.show(), so recording happens only after the
        // dialog is actually on screen.
        super.show();
        RecordReplayDelegate.getInstance().recordDecorView(getWindow());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The decor view removed here comes from the same window that show() recorded.
        View decorView = getWindow().getDecorView();
        RecordReplayDelegate.getInstance().removeDecorView(decorView);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // The delegate sees the event before the dialog handles it, and the return value still
        // comes only from super, so forwarding does not change whether the event is consumed.
        rrDispatchTouchEvent(getWindow(), ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        rrDispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * 分发转移touch事件 <br>
     * @see RRInputEventDispatcher
     * @param window dialog window
     * @param ev MotionEvent
     */
    @Override
    public void rrDispatchTouchEvent(Window window, MotionEvent ev) {
        RecordReplayDelegate.getInstance().rrDispatchTouchEvent(window, ev);
    }

    /**
     * 分发转移key事件 <br>
     * @see RRInputEventDispatcher
     * @param event KeyEvent
     */
    @Override
    public void rrDispatchKeyEvent(KeyEvent event) {
        RecordReplayDelegate.getInstance().rrDispatchKeyEvent(event);
    }

    /**
     * 设置遮罩view<br>
     * 可一次设置多个
     * @param view maskView
     */
    public void addMaskViews(View... view){
        // Unlike RRBaseActivity, the dialog's window is sent along with the views, to a separate
        // delegate method.
        RecordReplayDelegate.getInstance().addMaskViewsByDialog(getWindow(), view);
    }

    @Override
    public void addRRTextChangedListener(EditText... editText) {
        RecordReplayDelegate.getInstance().addRRTextChangedListener(editText);
    }
}
