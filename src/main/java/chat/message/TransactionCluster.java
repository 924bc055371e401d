/*
 * Runs a chat message transfer as an ordered list of elements, one at a time, from a thread pool
 * or a direct call. index points at the element to run next, and processElements turns each
 * element's result code into advancing, stopping, restarting or failing. The volatile paused and
 * cancelled flags are checked only between elements, so a stop cuts in at the next step.
 * Subclasses supply the elements and the lifecycle hooks that save state and notify listeners.
 */
package chat.message;

import com.baidu.hi.entity.ChatInformation;

import app.async.ThreadExecutor;
import download.element.DownloadElement;
import download.element.DownloadElementListener;
import download.element.UploadVideoElement;

import java.util.ArrayList;
import java.util.List;

public abstract class TransactionCluster implements DownloadElementListener, Runnable {
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_CANCELLED = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_FINISHED = 3;

    public final List<DownloadElement> elements = new ArrayList<>();
    public volatile boolean paused;//最新判断是否停止的标志
    public volatile boolean cancelled;//最新判断是否停止的标志
    public int priority;
    public boolean locked;
    public int state;
    /**
     * Index into elements of the next element to run; it equals elements.size() once every element
     * has finished.
     */
    public int index;
    public int resultCode;
    public final ChatInformation information;
    public ThreadExecutor callback;

    public TransactionCluster(ChatInformation information) {
        this(information, false);
    }

    public TransactionCluster(ChatInformation information, boolean isRetry) {
        this.information = information;
        this.paused = false;
        this.cancelled = false;
        this.state = STATUS_RUNNING;
        this.index = 0;
        // buildElements runs inside this constructor, before subclass field initializers and
        // constructor bodies, so implementations can rely only on information and isRetry.
        buildElements(isRetry);
    }

    /**
     * 初始化，增加Element元素
     */
    public abstract void buildElements(boolean isRetry);

    /**
     * 依次执行 element
     * 按情况标记状态
     */
    public final void processElements() {
        // 循环执行下载element，到最后一个element或者状态变成暂停也pause,或者出错停止自动运行
        while (index < elements.size() && !paused && !cancelled) {
            DownloadElement el = elements.get(index);
            if (el == null) {
                state = STATUS_FAILED;
                onFail();
                break;
            }
            // Result -1 fails the cluster. Results 3 and 4 stop the loop and leave index on this
            // element. Any other result advances, and result 2 also stops.
            int res = el.start(callback);
            if (res == -1) {
                state = STATUS_FAILED;
                onFail();
                break;
            } else if (res == 3) {
                // An UploadVideoElement that returns 3 sends the run back to element 1. The nested
                // processElements call does its own completion check, so this frame returns
                // without one.
                if (el instanceof UploadVideoElement) {
                    int resetIndex = 1;
                    resumeAt(resetIndex);
                    return;
                }
                break;
            } else if (res == 4) {
                break;
            }
            index++;
            onFinish();
            // index has already moved past this element, so if it was the last one, the completion
            // check below still fires after prepare.
            if (res == 2) {
                el.prepare(callback);
                break;
            }
        }
        // Example: with four elements that all return 0, index goes from 0 to 4, onFinish runs
        // four times, and then onComplete runs once.
        if (index >= elements.size()) {// 没有更多元素，完成全部任务
            state = STATUS_FINISHED;
            onComplete();
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void start() {
        state = STATUS_RUNNING;
        processElements();
    }

    public void cancel() {
        state = STATUS_CANCELLED;
        cancelled = true;
        if (index < elements.size()) {
            // Only the element at index is stopped; the elements after it never started.
            elements.get(index).pause();
        }
        onCancel();
    }

    public void resumeAt(int resetIndex) {
        index = resetIndex;
        state = STATUS_RUNNING;
        processElements();
    }

    public void addElement(DownloadElement element) {
        elements.add(element);
    }

    @Override
    public void run() {
        // Runs only while state is STATUS_RUNNING. pause and cancel set STATUS_CANCELLED, and
        // reset clears only the flags, so state must be set back before the executor can run the
        // cluster again.
        if (state == STATUS_RUNNING) {
            start();
        }
    }

    /**
     * 跳到下一个element继续执行
     */
    public void advance() {
        // Skips the current element without running it.
        index++;
        state = STATUS_RUNNING;
        processElements();
    }

    /**
     * 回到上一个element进行操作
     */
    public void rewind() {
        // index must be at least 1 here; from 0 it becomes -1 and elements.get fails.
        index--;
        state = STATUS_RUNNING;
        processElements();
    }

    /**
     * 强制停止
     * 停止正在操作的element
     */
    public void pause() {
        state = STATUS_CANCELLED;
        paused = true;
        // An element's resume() marks its task paused; its pause() cancels the task (see cancel).
        if (index < elements.size()) {
            elements.get(index).resume();
        }
        onPause();
    }

    public void reset() {
        paused = false;
        cancelled = false;
    }

    public void setCallback(ThreadExecutor callback) {
        this.callback = callback;
    }

    public abstract void onPause();

    public abstract void onCancel();

    public abstract void onFinish();

    public abstract void onFail();

    public abstract void onComplete();

    public abstract void seekTo(long whereto);

    public int getPriority() {
        return priority;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    public abstract void setPosition(long position);

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract long getPosition();

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public abstract String getName();

    public abstract int getType();

    public abstract String toXml();

    public abstract void loadVideoXml(String videoXml);

    public boolean isLocked() {
        return locked;
    }

    public ChatInformation getInformation() {
        return information;
    }

    public long getMsgDbId() {
        // No information gives 0 here and -1 from getMsgType, and TransactionManager.getPending
        // and getActive return null for both values.
        return information == null ? 0 : information.getMsgDbId();
    }

    public int getMsgType() {
        if (information == null) {
            return -1;
        } else {
            return information.getMsgType();
        }
    }
}
