/*
 * Wraps one batch share as a Runnable so it can run on another thread: run passes the share logic,
 * targets, message, activities and context it was built with to
 * ShareLogic.sendToTargetsBatchStatic.
 */
package com.baidu.hi.logic;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.baidu.hi.entity.ShareMessage;

/**
 * 分享任务
 */
public final class ShareTaskRunnable implements Runnable {
    public final ShareMessage message;
    public final SparseArray targets;
    public final Activity[] activities;
    public final Context context;
    public final ShareLogic shareLogic;

    public ShareTaskRunnable(ShareLogic shareLogic, SparseArray targets, ShareMessage message, Activity[] activities, Context context) {
        // Stores the references exactly as given; the constructor copies nothing.
        this.shareLogic = shareLogic;
        this.targets = targets;
        this.message = message;
        this.activities = activities;
        this.context = context;
    }

    @Override
    public final void run() {
        ShareLogic.sendToTargetsBatchStatic(this.shareLogic, this.targets, this.message, this.activities, this.context);
    }
}
