/*
 * Process-wide dispatcher that carries Runnables in Message.obj over two Android Handlers. The
 * main-looper handler runs them in place. The handler on a private HandlerThread does not run them
 * but hands them to TaskExecutor. On the work side, arg1 selects plain execution, serial execution
 * or a repeating task. The what code, 0 unless a tagged method is used, is what the cancel and has
 * methods match. The constructor builds both handlers before getInstance returns, so every post
 * method can be called at once.
 */
package app.messaging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.hi.utils.TaskExecutor;

public class ThreadDispatcher {
    public HandlerThread workThread;
    public Handler workHandler;
    public Handler mainHandler;
    /**
     * These what codes for tagged posts matter only as keys for the has and cancel methods; a
     * repeating work task keeps its code across repeats.
     */
    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    public static final int MSG_3 = 3;
    public static final int MSG_31 = 31;
    public static final int MSG_32 = 32;
    public static final int MSG_33 = 33;
    public static final int MSG_34 = 34;
    public static final int MSG_35 = 35;
    public static final int MSG_36 = 36;
    public static final int MSG_37 = 37;
    public static final int MSG_38 = 38;
    public static final int MSG_39 = 39;
    public static final int MSG_40 = 40;
    public static final int MSG_41 = 41;
    public static final int MSG_44 = 44;
    public static final int MSG_46 = 46;
    public static final int MSG_47 = 47;
    public static final int MSG_48 = 48;
    public static final int MSG_51 = 51;
    public static final int MSG_53 = 53;
    public static final int MSG_54 = 54;
    public static final int MSG_55 = 55;
    public static final int MSG_56 = 56;
    public static final int MSG_57 = 57;
    public static final int MSG_58 = 58;
    public static final int MSG_59 = 59;
    public static final int MSG_60 = 60;
    public static final int MSG_61 = 61;
    public static final int MSG_62 = 62;
    public static final int MSG_63 = 63;
    public static final int MSG_64 = 64;
    public static final int MSG_65 = 65;
    public static final int MSG_69 = 69;
    public static final int MSG_70 = 70;
    public static final int MSG_71 = 71;
    public static final int MSG_72 = 72;
    public static final int MSG_73 = 73;
    public static final int MSG_74 = 74;
    public static final int MSG_75 = 75;
    public static final int MSG_76 = 76;
    public static final int MSG_77 = 77;
    public static final int MSG_78 = 78;
    public static final int MSG_79 = 79;
    public static final int MSG_80 = 80;
    public static final int MSG_81 = 81;
    public static final int MSG_82 = 82;
    public static final int MSG_83 = 83;
    public static final int MSG_84 = 84;
    public static final int MSG_85 = 85;
    public static final int MSG_86 = 86;
    public static final int MSG_87 = 87;
    public static final int MSG_88 = 88;
    public static final int MSG_89 = 89;
    public static final int MSG_90 = 90;
    public static final int MSG_91 = 91;
    public static final int MSG_92 = 92;
    public static final int MSG_93 = 93;
    public static final int MSG_94 = 94;
    public static final int MSG_95 = 95;
    public static final int MSG_96 = 96;
    public static final int MSG_97 = 97;
    public static final int MSG_98 = 98;
    public static final int MSG_99 = 99;
    public static final int MSG_100 = 100;
    /**
     * volatile, so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    public static volatile ThreadDispatcher instance;

    public ThreadDispatcher() {
        this.initMainHandler();
        this.startWorkThread();
    }

    public static ThreadDispatcher getInstance() {
        if (null == instance) {
            synchronized (ThreadDispatcher.class) {
                if (null == instance) {
                    instance = new ThreadDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Casts obj to Runnable, so a main message with any other obj throws ClassCastException.
     * Returning true tells the Handler the message is consumed.
     */
    public static boolean runMessage(Message msg) {
        Runnable task = (Runnable) msg.obj;
        task.run();
        return true;
    }

    // arg1: 1 = work task, 2 = serial task, 3 = repeating work task every arg2 ms
    private boolean handleWorkMessage(Message msg) {
        Runnable tmp = (Runnable) msg.obj;
        switch (msg.arg1) {
            case 1:
            default:
                TaskExecutor.getInstance().execute(tmp);
                break;
            case 2:
                TaskExecutor.getInstance().executeSerial(tmp);
                break;
            // The task is handed to TaskExecutor, and a new message with the same what, arg1 and
            // interval is queued, because the handled message is recycled after dispatch. The next
            // run is timed from this dispatch, not from when the task finishes. An arg2 of 0 or
            // less drops the task without running it. It repeats until cancelWorkMessages(what)
            // removes the pending copy.
            case 3:
                if (msg.arg2 > 0) {
                    TaskExecutor.getInstance().execute(tmp);
                    Message message = this.workHandler.obtainMessage(msg.what);
                    message.arg1 = msg.arg1;
                    int delay = message.arg2 = msg.arg2;
                    message.obj = tmp;
                    this.workHandler.sendMessageDelayed(message, delay);
                }
        }
        return true;
    }

    public final void startWorkThread() {
        this.workThread = new HandlerThread("CustomWorkThread");
        this.workThread.start();
        this.workHandler = new Handler(this.workThread.getLooper(), (msg) -> this.handleWorkMessage(msg));
    }

    /**
     * After quit, messages sent to workHandler are no longer delivered; the handler is not
     * recreated unless startWorkThread is called again.
     */
    public void quitWorkThread() {
        if (this.workThread != null) {
            this.workThread.quit();
        }

    }

    /**
     * Removes every pending main message with this what code; untagged posts all share what 0.
     */
    public void cancelMainMessages(int what) {
        if (this.mainHandler.hasMessages(what)) {
            this.mainHandler.removeMessages(what);
        }

    }

    public void cancelWorkMessages(int what) {
        if (this.workHandler.hasMessages(what)) {
            this.workHandler.removeMessages(what);
        }

    }

    /**
     * arg1 1 sends the task to TaskExecutor.execute. The work thread only forwards it, so a slow
     * task does not hold up later messages.
     */
    public void postWork(Runnable run) {
        Message msg = this.workHandler.obtainMessage();
        msg.obj = run;
        msg.arg1 = 1;
        this.workHandler.sendMessage(msg);
    }

    public void postWorkDelayed(Runnable run, long delay) {
        Message msg = this.workHandler.obtainMessage();
        msg.obj = run;
        msg.arg1 = 1;
        this.workHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * The type argument becomes arg2, the repeat interval in ms: with delay 500 and type 1000, the
     * task first runs after 500 ms and then about every 1000 ms.
     */
    public void postWorkDelayedTagged(Runnable r, int what, long delay, int type) {
        Message msg = this.workHandler.obtainMessage(what);
        msg.obj = r;
        msg.arg1 = 3;
        msg.arg2 = type;
        this.workHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * No arg1 is set because the main handler ignores it and runs the task directly on the main
     * thread.
     */
    public void postMain(Runnable run) {
        Message msg = this.mainHandler.obtainMessage();
        msg.obj = run;
        this.mainHandler.sendMessage(msg);
    }

    public void postMainDelayedWhat(Runnable run, int what, long delay) {
        Message msg = this.mainHandler.obtainMessage(what);
        msg.obj = run;
        this.mainHandler.sendMessageDelayed(msg, delay);
    }

    public void postMainDelayed(Runnable run, long delay) {
        Message msg = this.mainHandler.obtainMessage();
        msg.obj = run;
        this.mainHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * arg1 2 routes the task to TaskExecutor.executeSerial instead of execute.
     */
    public void postSerial(Runnable run) {
        Message msg = this.workHandler.obtainMessage();
        msg.obj = run;
        msg.arg1 = 2;
        this.workHandler.sendMessage(msg);
    }

    public void postSerialDelayedWhat(Runnable run, int what, long delay) {
        Message msg = this.workHandler.obtainMessage(what);
        msg.obj = run;
        msg.arg1 = 2;
        this.workHandler.sendMessageDelayed(msg, delay);
    }

    public void postSerialDelayed(Runnable run, long delay) {
        Message msg = this.workHandler.obtainMessage();
        msg.obj = run;
        msg.arg1 = 2;
        this.workHandler.sendMessageDelayed(msg, delay);
    }

    public boolean hasMainMessages(int what) {
        return this.mainHandler.hasMessages(what);
    }

    public boolean hasWorkMessages(int what) {
        return this.workHandler.hasMessages(what);
    }

    public final void initMainHandler() {
        this.mainHandler = new Handler(Looper.getMainLooper(), (msg) -> runMessage(msg));
    }
}
