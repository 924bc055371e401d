/*
 * Shows a printable's text one character per tick, as in typing. print stores the content and
 * starts a Timer. Each PrintTimerTask run shows one more character. Once everything is shown, the
 * full text is drawn and the timer stops unless keepRunning is set. printedCount is never reset
 * here, so it carries over between print calls.
 */
package com.baidu.hi.widget.printer;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import newhome.PrintView;

public class BasePrinter<T extends BasePrintable<?>> {

    public static final String TAG = "BasePrinter";

    @NonNull
    public final PrintView printView;

    public BasePrinter(@NonNull PrintView view) {
        this.printView = view;
    }

    public T printable;

    /**
     * 打印速度。默认是20个汉字/s
     */
    public long printSpeed = 20;

    /**
     * 打印计时 定时执行
     */
    public transient Timer printTimer;

    /**
     * Number of characters already shown. It is advanced only by the timer task.
     */
    public int printedCount;

    public boolean keepRunning;

    /**
     * cancel the print timer
     */
    public final void cancelPrintTimer() {
        LogUtil.w(TAG, "clearPrintTimerTask");
        if (printTimer != null) {
            printTimer.cancel();
            printTimer = null;
        }
    }

    /**
     * 启动打印计时器
     */
    public final void startPrintTimer() {
        LogUtil.w(TAG, "startPrintTimeTask");
        if (printTimer == null) {
            // 1s分成多少个阶段
            printTimer = new Timer();
            // The period is 1000 / printSpeed ms, e.g. 20 gives 50 ms. A speed of 0 throws
            // ArithmeticException, and a speed above 1000 gives period 0, which Timer rejects.
            // Changing the speed has no effect while a timer is running.
            printTimer.schedule(new PrintTimerTask(), 0, 1000 / printSpeed); // 以x-speed ms's为一个阶段
        }
    }

    /**
     * 启动打印并设置打印内容
     *
     * @param printable printable
     * @param keepRunning keepRunning
     */
    public void print(@NonNull T printable, boolean keepRunning) {
        synchronized (this) {
            this.printable = printable;
            this.keepRunning = keepRunning;
        }
        startPrintTimer();
    }

    /**
     * 设置打印速度
     *
     * @param speed
     */
    public void setPrintSpeed(long speed) {
        this.printSpeed = speed;
    }

    /**
     * 具体打印任务
     */
    public class PrintTimerTask extends TimerTask {

        @Override
        public void run() {
            // Read once so that a print call made mid-tick does not mix two printables within this
            // step.
            final T current = printable;
            if (printedCount < current.getLength()) {
                printView.showPrintText(current.getText(0, printedCount + 1));
                printedCount++;
            } else {
                if (printedCount >= printable.getLength()) {
                    // Checks again under the same lock print uses, so keepRunning and printable
                    // are seen as they were set together.
                    synchronized (BasePrinter.this) {
                        if (printedCount >= printable.getLength()) {
                            printView.showPrintText(printable.getFullText());
                            printedCount = printable.getLength();
                            if (!keepRunning) {
                                cancelPrintTimer();
                            }
                        }
                    }
                }
            }
        }

    }
}
