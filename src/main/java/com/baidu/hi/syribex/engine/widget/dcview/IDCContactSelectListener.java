package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Intent;

import java.io.Serializable;

/**
 * 获取组织选择结果
 */
public interface IDCContactSelectListener extends Serializable {

    /**
     * 组织选择后的回调
     */
    void onSelectedFinish(int resultCode, Intent data);
}
