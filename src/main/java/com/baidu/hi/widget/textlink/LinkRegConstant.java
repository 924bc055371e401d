/*
 * Declares three int style codes for link display, plus an IntDef that lets lint check annotated
 * ints against them.
 */
package com.baidu.hi.widget.textlink;

import androidx.annotation.IntDef;

/**
 * 酷链的样式类型
 *
 */

public interface LinkRegConstant {

    @IntDef(value = {TYPE_ONE, TYPE_TWO, TYPE_THREE})
    @interface LinkRegType {
    }

    /**
     * 第一种类型的酷链样式
     */
    int TYPE_ONE = 1;
    /**
     * 第二种类型的酷链样式
     */
    int TYPE_TWO = 2;
    /**
     * 第三种类型的酷链样式
     */
    int TYPE_THREE = 3;
}
