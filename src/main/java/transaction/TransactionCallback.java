package transaction;

/**
 * 事务回调接口
 *
 */
public interface TransactionCallback {
    /**
     * 事务回调方法
     * @param taskId 由事务触发生成的任务ID
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void notifyResult(int taskId, int errorCode,  String errorMsg);
}
