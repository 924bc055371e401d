// Stand-in for com.baidu.browser.core.database.BdDbVersionManager (browser kit: the version entry of one database file).
package com.baidu.browser.core.database;

public class BdDbVersionManager {
    public String name;
    public int mVersionCode;
    public IDbVersionManager mController;
}
