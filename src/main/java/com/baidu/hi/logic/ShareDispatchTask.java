/*
 * Captures the arguments of one share send so that it can run later as a Runnable through
 * ShareLogic.sendToTargetsStatic.
 */
package com.baidu.hi.logic;

import android.app.Activity;
import android.util.SparseArray;

import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.entity.ShareMessage;

public final class ShareDispatchTask implements Runnable {
    public final ShareLogic shareLogic;
    public final SparseArray targets;
    public final ShareMessage message;
    public final Activity[] activities;
    public final SelectActivity selectActivity;

    public ShareDispatchTask(ShareLogic shareLogic, SparseArray targets, ShareMessage message, Activity[] activities, SelectActivity selectActivity) {
        this.shareLogic = shareLogic;
        this.targets = targets;
        this.message = message;
        this.activities = activities;
        this.selectActivity = selectActivity;
    }

    @Override
    public final void run() {
        // All five captured values are passed on unchanged; the task holds the references given to
        // its constructor.
        ShareLogic.sendToTargetsStatic(this.shareLogic, this.targets, this.message, this.activities, this.selectActivity);
    }
}
