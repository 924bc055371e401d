/*
 * Coalesces repeated requests for an action. The first postAction after construction or cancelAll
 * runs at once. Later requests restart a short timer, while a long timer started by the first
 * deferred request caps the total wait, and whichever fires first cancels the other and runs the
 * action. The decision is made on a TaskExecutor thread, so the action runs there or on a Timer
 * thread, never on the caller's thread. lock guards shortTask and longTask, and ready is the
 * one-shot flag for immediate runs.
 */
package app.async;

import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 延迟合并执行：第一次请求立即执行，之后的请求由短定时器合并延迟执行，
 * 长定时器限制最长等待时间；cancelAll 之后重新允许立即执行一次
 */
public class DelayTimerController {

    public static final String TAG = "DelayTimerController";

    public final Timer shortTimer = new Timer();
    public final Timer longTimer = new Timer();

    /**
     * With the defaults, requests every 800 ms after an immediate first run at t=0 keep restarting
     * the short timer. The long timer, started by the request at t=800, therefore fires at t=3800
     * and runs the action.
     */
    public long longDelay = 3000; // 毫秒
    public long shortDelay = 1000; // 毫秒
    public final AtomicBoolean ready = new AtomicBoolean(true);
    public TimerTask shortTask;
    public TimerTask longTask;
    public final Object lock = new Object();

    /**
     * Only the latest action is kept, so a deferred run executes whatever postAction stored last,
     * not the one that scheduled the timer.
     */
    public Runnable action;

    public DelayTimerController() {

    }

    public DelayTimerController(long longDelay, long shortDelay) {
        this.longDelay = longDelay;
        this.shortDelay = shortDelay;
    }

    /**
     * 取消所有定时任务
     */
    public void cancelAll() {
        synchronized (lock) {
            try {
                if (shortTask != null) {
                    shortTask.cancel();
                    shortTask = null;
                }
                if (longTask != null) {
                    longTask.cancel();
                    longTask = null;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
            // Set inside the lock, so the next postAction after cancelAll takes the immediate path
            // even if timers were pending.
            ready.set(true); // 重置，允许立即执行一次
        }
    }

    /**
     * Exceptions are caught here because one escaping a TimerTask would end that Timer's thread
     * and make later schedule calls on it fail.
     */
    public void runAction() {
        try {
            if (this.action != null) {
                action.run();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 执行操作
     * @param action 执行的runnable
     * @param immediately 是否立即执行
     */
    public void postAction(Runnable action, boolean immediately) {
        if (action == null) {
            return;
        }
        // Stored before the hop to TaskExecutor, so two quick posts leave only the second action
        // to run.
        this.action = action;
        TaskExecutor.getInstance().execute(() -> runOrDefer(immediately));
    }

    private void runOrDefer(boolean immediately) {
        // 需要立即执行或尚未执行过时直接执行，否则交给定时任务延迟执行
        if (immediately || ready.compareAndSet(true, false)) {
            runAction();
        } else {
            scheduleTasks();
        }
    }

    public void logShow() {
        // Logs the server time and this instance each time a timer fires, for tracing which
        // controller ran.
        LogUtil.d("time----show", " time----show time = " + ServerTimeSync.getInstance().getServerTime() + ", toString = " + this);
    }

    /**
     * 短定时器计时完成后执行操作，长定时器同时取消
     * 长定时器计时完成后执行操作，短定时器同时取消
     */
    public void scheduleTasks() {
        synchronized (lock) {

            // 重置短定时器
            if (shortTask != null) {
                // Cancelling and replacing the short task restarts its countdown from now on every
                // deferred request.
                shortTask.cancel();
                shortTask = null;
            }
            shortTask = new TimerTask() {
                @Override
                public void run() {

                    logShow();


                    synchronized (lock) {
                        // The task clears its own slot and cancels the other timer under the lock
                        // so scheduleTasks sees a consistent state. The action itself runs after
                        // the lock is released, so a slow action does not block new requests.
                        shortTask = null;
                        // 相互取消
                        if (longTask != null) {
                            longTask.cancel();
                        }
                        longTask = null;
                    }
                    runAction(); // 在TimerTask的线程中执行（非UI线程）
                }
            };
            shortTimer.schedule(shortTask, shortDelay);

            // 长定时器只在未计时时启动，限制最长等待时间
            if (longTask == null) {
                longTask = new TimerTask() {
                    @Override
                    public void run() {

                        logShow();

                        synchronized (lock) {
                            // Mirror of the short task: whichever timer fires first clears both
                            // slots, so the action runs once per burst.
                            longTask = null;
                            // 相互取消
                            if (shortTask != null) {
                                shortTask.cancel();
                            }
                            shortTask = null;
                        }
                        runAction();
                    }
                };
                longTimer.schedule(longTask, longDelay);
            }
        }
    }
}
