package com.baidu.hi.messagecenter.otto;

import com.baidu.hi.ArHolderB;

/**
 * 设置结果
 */

public class MCSettingResultEvent extends ArHolderB {
    public final boolean success;

    /**
     * Auto-unboxes the Boolean, so a null argument throws NullPointerException.
     */
    public MCSettingResultEvent(Boolean setSuccess) {
        this.success = setSuccess;
    }
}
