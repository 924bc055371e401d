package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Intent;

import java.io.Serializable;

/**
 * 获取时间选择器选择结果
 */
public interface IDCTimeSelectListener extends Serializable {

    /**
     * 时间选择器选择后的回调
     */
    void onTimeSelected(int resultCode, Intent data);
}
