/*
 * Callback contract for reporting a data change at a position with a count of removed items, plus
 * five item-type constants.
 */
package com.baidu.hi.ui;

public interface AdapterNotifier {
    int ITEM_TYPE_1 = 1;
    int ITEM_TYPE_2 = 2;
    int ITEM_TYPE_3 = 3;
    int ITEM_TYPE_4 = 4;
    int ITEM_TYPE_5 = 5;
    /**
     * 通知数据更新
     */
    void notifyAdapterDataSetChanged(int position, int delCount);
}
