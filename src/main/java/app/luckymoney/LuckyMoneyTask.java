/*
 * Base class for red-packet background jobs. run times and logs one pass of startWorkFlow, which
 * rejects bad parameters before execute is ever called. Failures reach the subclass's listener
 * through onFailure with the task id: LOCAL_PARAMETERS_ERROR from the parameter check, or
 * LOCAL_EXCEPTION_ERROR for anything thrown. onComplete always runs last.
 */
package app.luckymoney;

import app.chat.upload.UploadTransactionTask;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.utils.LogUtil;
import luckymoney.callback.LuckyMoneyCallback;

public abstract class LuckyMoneyTask implements UploadTransactionTask {
    public boolean started = false;
    public boolean finished = false;

    public final LmChannelCode startWorkFlow() {
        // When checkParams fails, execute is skipped. With a null listener the report is lost, but
        // the error code is still returned.
        if (!this.checkParams()) {
            LogUtil.lme(this.getTag(), "Start startWorkFlow Parameter Error.");
            if (this.getListener() != null) {
                this.getListener().onFailure(this.getTaskId(), LmChannelCode.LOCAL_PARAMETERS_ERROR,
                        LmChannelCode.LOCAL_PARAMETERS_ERROR.getName());
            }

            return LmChannelCode.LOCAL_PARAMETERS_ERROR;
        } else {
            return this.execute();
        }
    }

    @Override
    public void run() {
        try {
            // Renames the current thread to the task's tag, and the thread keeps that name after
            // the task ends.
            Thread.currentThread().setName(this.getTag());
            long startTime = System.currentTimeMillis();
            LogUtil.lme(this.getTag(), "Transaction start " + startTime);
            LmChannelCode result = this.startWorkFlow();
            long endTime = System.currentTimeMillis();
            LogUtil.lme(this.getTag(), "Transaction cost " + (endTime - startTime));
            LogUtil.lme(this.getTag(), "Transaction result " + result);
        } catch (Throwable e) {
            LogUtil.lme(this.getTag(), "End startWorkFlow Exception Error", e);
            if (this.getListener() != null) {
                this.getListener().onFailure(this.getTaskId(), LmChannelCode.LOCAL_EXCEPTION_ERROR, e.getMessage());
            }
        } finally {
            this.onComplete();
        }
    }

    public abstract int getTaskId();

    public abstract LuckyMoneyCallback getListener();

    public boolean isStarted() {
        return this.started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public abstract LmChannelCode execute();

    public abstract boolean checkParams();

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onStop() {
    }
}
