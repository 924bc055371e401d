// Stand-in for com.baidu.browser.explorer.main.normal.ProgressUpdater (browser kit: moves the page progress bar).
package com.baidu.browser.explorer.main.normal;

public class ProgressUpdater implements Runnable {
    private final int progress;

    public ProgressUpdater(Object controller, int progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
    }
}
