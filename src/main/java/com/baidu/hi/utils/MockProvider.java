package com.baidu.hi.utils;

import java.util.List;

/**
 * 接口 mock
 */
public interface MockProvider {
    /**
     * 获取所有 MockAction
     * @return List<MockAction>
     */
    List<MockAction> fetchCode();

    /**
     * 处理
     * @param action MockAction
     */
    void handle(MockAction action);
}
