// Stand-in for com.baidu.browser.core.database.annotation.BdTable (browser kit): a type the SDK's own files name; its members are not written yet.
package com.baidu.browser.core.database.annotation;

public class BdTable {
}
