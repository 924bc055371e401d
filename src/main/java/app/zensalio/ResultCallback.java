package app.zensalio;

/**
 * 结果回调
 */
public interface ResultCallback {
    /**
     * 回调 调用结果
     * @param result 调用结果
     */
    public void onResult(boolean result);
}
