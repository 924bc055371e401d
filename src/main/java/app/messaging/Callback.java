package app.messaging;

/**
 * 无参回调
 */
public interface Callback {
    /**
     * 回调
     */
    void onComplete();
}
