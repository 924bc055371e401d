/*
 * Generic single-method callback that receives one value of type T.
 */
package chat.item.holder;

/**
 * 回调的接口
 */

public interface ValueCallback2<T> {
    void accept(final T value);
}
