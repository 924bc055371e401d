// Stand-in for com.baidu.browser.core.database.Update (browser kit: an SQL update command).
package com.baidu.browser.core.database;

public class Update extends SqliteCmd {
}
