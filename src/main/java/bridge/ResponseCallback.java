package bridge;

/**
 * Callers may pass null; DefaultMessageHandler checks before calling it.
 */
public interface ResponseCallback {
    /**
     * 回调H5方法，响应数据
     * @param responseData 响应数据
     */
    void onResponse(String responseData);
}
