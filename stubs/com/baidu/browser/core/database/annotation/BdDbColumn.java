// Stand-in for com.baidu.browser.core.database.annotation.BdDbColumn (outside SDK).
package com.baidu.browser.core.database.annotation;

public enum BdDbColumn {
    ;

    public static class TYPE {
    }
}
