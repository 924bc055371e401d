/*
 * Three failure categories, each carrying a fixed int (0, 1, 2) read through getValue.
 */
package com.baidu.eacsdk;

public enum EACLoginFailedModelType {
    EACLoginFailedModelTypeUndefined(0),  // 未定义
    EACLoginFailedModelTypePass(1),
    EACLoginFailedModelTypeEAC(2);

    private final int value;

    // 构造方法
    EACLoginFailedModelType(int value) {
        this.value = value;
    }
    // 获取值的方法
    public int getValue() {
        return value;
    }
}
