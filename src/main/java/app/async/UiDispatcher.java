/*
 * Single-method contract for posting a Runnable to the main thread.
 */
package app.async;

/**
 * 主线程投递接口。
 */
public interface UiDispatcher {
    void postToMain(Runnable runnable);
}
