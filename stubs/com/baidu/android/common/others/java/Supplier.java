// Stand-in for com.baidu.android.common.others.java.Supplier (common utilities): supplies a value.
package com.baidu.android.common.others.java;

public interface Supplier<T> {
    T get();
}
