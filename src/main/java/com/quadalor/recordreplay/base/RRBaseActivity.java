/*
 * Gives activities record-replay hooks by passing mask views and EditText fields to the
 * RecordReplayDelegate singleton, which both methods reach through getInstance().
 */
package com.quadalor.recordreplay.base;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.quadalor.recordreplay.RecordReplayDelegate;

import newhome.RRTextWatchRegistry;

/**
 * 带录制回放能力的Activity基类 <br>
 * 完成对Activity基类回放能力接入
 */
public class RRBaseActivity extends FragmentActivity implements RRTextWatchRegistry {

    /**
     * 设置遮罩view<br>
     * 可一次设置多个
     * @param view maskView
     */
    public void addMaskViews(View... view){
        // Unlike the dialog version, no window is passed, so the delegate receives only the views
        // themselves.
        RecordReplayDelegate.getInstance().addMaskViews(view);
    }

    @Override
    public void addRRTextChangedListener(EditText... editText) {
        RecordReplayDelegate.getInstance().addRRTextChangedListener(editText);
    }
}
