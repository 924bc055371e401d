// Stand-in for com.baidu.browser.core.database.annotation.BdDbColumn (browser kit).
package com.baidu.browser.core.database.annotation;

public enum BdDbColumn {
    ;

    public static class TYPE {
    }
}
