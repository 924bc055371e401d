/*
 * Finishes its activity when a send or close event message arrives. Messages are handled on the
 * main looper, and the activity is held only through a weak reference, so a pending message does
 * not keep it reachable.
 */
package com.baidu.hi.file.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 选文件各页面共用的UIEvent处理：12414（发送）和12415（返回/关闭）时关闭所在页面，
 * 只弱引用页面
 */
public class FileHandler extends Handler {

    public static final int EVENT_SEND = 12414;

    public static final int EVENT_CLOSE = 12415;

    public final WeakReference<Activity> activityRef;

    public FileHandler(Activity activity) {
        // The main looper is used whatever thread constructs the handler, so finish always runs on
        // the UI thread.
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        Activity activity = activityRef.get();
        // A collected activity, or one already finishing, is skipped so finish is not requested
        // twice; any other message code is ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (msg.what == EVENT_SEND || msg.what == EVENT_CLOSE) {
            activity.finish();
        }
    }
}
