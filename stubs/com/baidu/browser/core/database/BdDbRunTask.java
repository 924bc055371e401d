// Stand-in for com.baidu.browser.core.database.BdDbRunTask (browser kit: a task run on the database writing thread).
package com.baidu.browser.core.database;

public abstract class BdDbRunTask implements Runnable {
}
