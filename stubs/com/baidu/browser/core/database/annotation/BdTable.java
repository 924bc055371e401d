// Stand-in for com.baidu.browser.core.database.annotation.BdTable (outside SDK).
package com.baidu.browser.core.database.annotation;

public class BdTable {
}
