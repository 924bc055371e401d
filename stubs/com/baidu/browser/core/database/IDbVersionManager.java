// Stand-in for com.baidu.browser.core.database.IDbVersionManager (browser kit: creates and upgrades the tables of one database file).
package com.baidu.browser.core.database;

public interface IDbVersionManager {
    void onCreate(int versionCode, android.database.sqlite.SQLiteDatabase db, String fileName);

    void onUpgrade(int oldVersion, int newVersion, android.database.sqlite.SQLiteDatabase db, String fileName);
}
