/*
 * A single-method callback that receives the cursor produced by a database search.
 */
package com.baidu.hi.search;

import android.database.Cursor;

/**
 * 本地数据库搜索的结果回调，查询完成后交回结果游标
 */
public interface CursorCallback {
    void onCursorLoaded(Cursor cursor);
}
