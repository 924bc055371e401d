package app.messaging;

/**
 * 布尔结果回调
 */
public interface BooleanCallback {
    /**
     * 结果
     *
     * @param result 结果
     */
    void onResult(boolean result);
}
