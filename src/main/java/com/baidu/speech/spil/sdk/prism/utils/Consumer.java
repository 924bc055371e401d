/*
 * Single-method callback that receives one value of type T.
 */
package com.baidu.speech.spil.sdk.prism.utils;

public interface Consumer<T> {
    void accept(T value);
}
