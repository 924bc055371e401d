/*
 * Base for transactions run as a task: run renames the thread to getTag(), checks parameters,
 * calls doWork and times it, and on every path restores the thread name and calls onComplete.
 * Subclasses supply checkParams, doWork and getCallback; the callback hears of parameter errors
 * and thrown exceptions. Cancelling goes through cancelWorkFlow, which calls onStop, and through
 * the volatile cancelled flag.
 */
package transaction;

import com.baidu.hi.utils.LogUtil;

import app.chat.upload.UploadTransactionTask;

/**
 * 异步请求事务基础类
 *
 * 具备支持手动取消、异常处理的能力
 *
 */
public abstract class BaseTransaction implements UploadTransactionTask {
    public static final String TAG = "BaseTransaction";
    /**
     * 事务ID
     */
    public final int transactionId;

    /**
     * 手动取消任务
     */
    public volatile boolean cancelled = false;

    /**
     * 任务耗时
     */
    public long costMillis;

    /**
     * 构造函数，内部会初始化事务ID
     */
    public BaseTransaction() {
        // The id comes from hashCode() while the base constructor runs, before any subclass field
        // is set, so an override of hashCode that reads such fields sees their default values.
        transactionId = hashCode();
    }

    @Override
    public void run() {
        String current = Thread.currentThread().getName();
        try {
            // The thread carries the tag name while work runs. The old name is restored on
            // every path, in the finally block.
            Thread.currentThread().setName(getTag());

            long startTime = System.currentTimeMillis();
            LogUtil.w(TAG, "Transaction start " + startTime);

            int doWorkResult;
            if (checkParams()) {
                // The doWork result is only logged here; run sends no callback for it.
                doWorkResult = doWork();
            } else {
                // When the checks fail, doWork is never called, and the callback, if there is one,
                // gets CODE_PARAMETER_ERROR with MSG_PARAMETER_ERROR.
                doWorkResult = ResultCode.CODE_PARAMETER_ERROR;
                LogUtil.w(TAG, "StartWorkFlow Parameter Error.");
                if (getCallback() != null) {
                    getCallback().notifyResult(getId(), ResultCode.CODE_PARAMETER_ERROR, ResultCode.MSG_PARAMETER_ERROR);
                }
            }

            // 统计工作流
            costMillis = System.currentTimeMillis() - startTime;
            LogUtil.w(TAG, "Transaction cost " + costMillis + ";result=" + doWorkResult);

        } catch (Throwable t) {
            // Any Throwable, errors included, ends up here; costMillis then keeps its previous
            // value, and the callback gets CODE_EXCEPTION with the message, which may be null.
            LogUtil.e(getTag(), "End startWorkFlow Exception Error", t);

            if (getCallback() != null) {
                getCallback().notifyResult(getId(), ResultCode.CODE_EXCEPTION, t.getMessage());
            }
        } finally {
            Thread.currentThread().setName(current);
            // 无论正常退出和异常退出都会调用
            onComplete();
        }
    }

    /**
     * 取消工作流，出现异常时只记录日志。
     */
    public void cancelWorkFlow() {
        // Only onStop runs and the cancelled flag is not touched, so setCancelled must be called
        // separately for isCancelled2 to report true.
        try {
            //退场逻辑集中处理
            onStop();
        } catch (Exception e) {
            LogUtil.e(getTag(), "Final cancelWorkFlow error", e);
        }
    }

    /**
     * 准备参数，默认不做处理。
     */
    public void onSetup() {
        //default do nothing
    }

    /**
     * 参数检查
     */
    public abstract boolean checkParams();

    /**
     * 业务处理逻辑
     */
    public abstract int doWork() throws Exception;

    /**
     * @return return the callback that will handle the doWork result
     */
    public abstract TransactionCallback getCallback();

    public int getId() {
        return transactionId;
    }

    public boolean isCancelled2() {

        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * 获取事务执行耗时
     * @return the cost of transaction execute.
     */
    public long getCost() {
        return costMillis;
    }
}
