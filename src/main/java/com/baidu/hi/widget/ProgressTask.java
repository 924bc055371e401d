/*
 * Timer task whose run posts the toolbar's updateToolBar onto the view's UI thread, since Timer
 * runs tasks on its own background thread.
 */
package com.baidu.hi.widget;

import java.util.TimerTask;

/**
 * 更新播放进度信息的定时器
 *
 */
public class ProgressTask extends TimerTask {

    public final VideoPlayerToolBar videoPlayerToolBar;

    public ProgressTask(VideoPlayerToolBar videoPlayerToolBar) {
        this.videoPlayerToolBar = videoPlayerToolBar;
    }

    @Override
    public void run() {
        this.videoPlayerToolBar.post(() -> ProgressTask.this.videoPlayerToolBar.updateToolBar());
    }

}
